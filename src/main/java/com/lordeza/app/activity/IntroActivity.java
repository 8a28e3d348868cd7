/*
 * Runs a five-slide introduction made of image-only pages, then sends the user to the login
 * screen. Skip and Done both run the library's own handling first and then call goToLogin.
 */
package com.lordeza.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.lordeza.app.R;
import com.lordeza.app.fragment.AppIntroFragment;

public class IntroActivity extends AppIntro {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addSlide(AppIntroFragment.newInstance(R.drawable.img_slide_1));
    addSlide(AppIntroFragment.newInstance(R.drawable.img_slide_2));
    addSlide(AppIntroFragment.newInstance(R.drawable.img_slide_3));
    addSlide(AppIntroFragment.newInstance(R.drawable.img_slide_4));
    addSlide(AppIntroFragment.newInstance(R.drawable.img_slide_5));
    // Colours the bottom bar and its separator line, shows Skip, enables the next/done button and
    // fades between slides.
    setBarColor(Color.parseColor("#ed7d31"));
    setSeparatorColor(Color.parseColor("#2196F3"));
    showSkipButton(true);
    setProgressButtonEnabled(true);
    setFadeAnimation();

  }

  @Override
  public void onSkipPressed(Fragment currentFragment) {
    super.onSkipPressed(currentFragment);
    goToLogin();
  }

  @Override
  public void onDonePressed(Fragment currentFragment) {
    super.onDonePressed(currentFragment);
    goToLogin();
  }

  @Override
  public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    super.onSlideChanged(oldFragment, newFragment);
  }

  private void goToLogin() {
    final Intent intent = new Intent(this, LoginActivity.class);
    startActivity(intent);
    // Finishing here removes the intro from the back stack, so pressing Back on the login screen
    // does not return to it.
    finish();
  }

}
