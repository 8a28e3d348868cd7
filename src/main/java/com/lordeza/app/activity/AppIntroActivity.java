/*
 * Portrait-locked intro screen that shows five image slides and then a sign-up slide. It replaces
 * the base class's page-change wiring so that reaching the sign-up slide ends the intro flow, and
 * pages that still need permissions or cannot advance snap back. The sign-up slide reports a login
 * or register choice. Once no permissions remain to grant, that choice opens LoginActivity with a
 * candi_auth_type extra and closes this activity.
 */
package com.lordeza.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.View;

import com.materialintroscreen.MaterialIntroActivity;
import com.materialintroscreen.SlideFragment;
import com.materialintroscreen.animations.IViewTranslation;
import com.materialintroscreen.animations.wrappers.BackButtonTranslationWrapper;
import com.materialintroscreen.animations.wrappers.PageIndicatorTranslationWrapper;
import com.materialintroscreen.animations.wrappers.SkipButtonTranslationWrapper;
import com.materialintroscreen.animations.wrappers.ViewPagerTranslationWrapper;
import com.materialintroscreen.listeners.IFinishListener;
import com.materialintroscreen.listeners.IPageScrolledListener;
import com.materialintroscreen.listeners.IPageSelectedListener;
import com.materialintroscreen.listeners.ViewBehavioursOnPageChangeListener;
import com.materialintroscreen.listeners.scrollListeners.ParallaxScrollListener;
import com.lordeza.app.R;
import com.lordeza.app.fragment.AppIntro.IntroCustomSlide;
import com.lordeza.app.fragment.AppIntro.SignUpCustomSlide;

public class AppIntroActivity extends MaterialIntroActivity implements SignUpCustomSlide.OnSignUpCustomSlideListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableLastSlideAlphaExitTransition(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The back button only fades in with page progress: its alpha follows the enter percentage
        // from 0 to 1.
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, @FloatRange(from = 0.0, to = 1.0) float percentage) {
                        view.setAlpha(percentage);
                    }
                });

        // Slides appear in the order added; only the last is a SignUpCustomSlide, which the page
        // listener and permission callback recognise by type rather than by position.
        addSlide(IntroCustomSlide.newInstance(R.drawable.img_slide_1));
        addSlide(IntroCustomSlide.newInstance(R.drawable.img_slide_2));
        addSlide(IntroCustomSlide.newInstance(R.drawable.img_slide_3));
        addSlide(IntroCustomSlide.newInstance(R.drawable.img_slide_4));
        addSlide(IntroCustomSlide.newInstance(R.drawable.img_slide_5));
        addSlide(SignUpCustomSlide.newInstance(R.drawable.image_slide_6));
    }

    @Override
    protected void initOnPageChangeListeners() {
        // Rebuilds the back, indicator, pager and skip wrappers around the inherited views before
        // they are registered below.
        backButtonTranslationWrapper = new BackButtonTranslationWrapper(backButton);
        pageIndicatorTranslationWrapper = new PageIndicatorTranslationWrapper(pageIndicator);
        viewPagerTranslationWrapper = new ViewPagerTranslationWrapper(viewPager);
        skipButtonTranslationWrapper = new SkipButtonTranslationWrapper(skipButton);

        overScrollLayout.registerFinishListener(new IFinishListener() {
            @Override
            public void doOnFinish() {
                performFinish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewBehavioursOnPageChangeListener(adapter)
                .registerViewTranslationWrapper(nextButtonTranslationWrapper)
                .registerViewTranslationWrapper(backButtonTranslationWrapper)
                .registerViewTranslationWrapper(pageIndicatorTranslationWrapper)
                .registerViewTranslationWrapper(viewPagerTranslationWrapper)
                .registerViewTranslationWrapper(skipButtonTranslationWrapper)
                .registerOnPageScrolled(new IPageScrolledListener() {
                    @Override
                    public void pageScrolled(final int position, float offset) {
                        // The check is posted to run after the current scroll callback, so
                        // setCurrentItem does not move the pager while it is still dispatching
                        // this scroll.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                // A page that still has needed permissions, or whose
                                // canMoveFurther is false, pulls the pager back to itself with a
                                // smooth scroll and clears the indicator's partial joining state.
                                if (adapter.getItem(position).hasNeededPermissionsToGrant() || !adapter.getItem(position).canMoveFurther()) {
                                    viewPager.setCurrentItem(position, true);
                                    pageIndicator.clearJoiningFractions();
                                }
                            }
                        });
                    }
                })
                .registerOnPageScrolled(new ColorTransitionScrollListener())
                .registerOnPageScrolled(new ParallaxScrollListener(adapter))
                .registerPageSelectedListener(new IPageSelectedListener() {
                    @Override
                    public void pageSelected(int position) {
                        // Selecting the sign-up slide forces the next button into its finish state
                        // and calls performFinish; other pages get the standard next-button
                        // behaviour and finish only when the adapter reports that position should
                        // finish.
                        if (adapter.getItem(position) instanceof SignUpCustomSlide) {
                            nextButtonForceFinish();
                            performFinish();
                        } else {
                            nextButtonBehaviour(position, adapter.getItem(position));
                            if (adapter.shouldFinish(position)) {
                                performFinish();
                            }
                        }
                    }
                }));
    }

    /**
     * Every finish path in this class, whether overscroll or page selection, lands in onFinish,
     * which defers to the base implementation.
     */
    @Override
    protected void performFinish() {
        onFinish();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSelectCandidateLogin() {
        // If the current slide still has permissions to grant, it requests them and navigation
        // waits; after all are granted, onSuccessAllPermissionGrant repeats the launch using the
        // slide's getSelectedAuthType value.
        int curSlideNo = viewPager.getCurrentItem();
        SlideFragment currentFragment = adapter.getItem(curSlideNo);

        if (currentFragment.hasAnyPermissionsToGrant()) {
            currentFragment.askForPermissions();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // 1 marks the login choice; onSelectCandidateRegister sends 0 in the same extra.
            intent.putExtra("candi_auth_type", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSelectCandidateRegister() {
        int curSlideNo = viewPager.getCurrentItem();
        SlideFragment currentFragment = adapter.getItem(curSlideNo);

        if (currentFragment.hasAnyPermissionsToGrant()) {
            currentFragment.askForPermissions();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("candi_auth_type", 0);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onSuccessAllPermissionGrant() {
        int curSlideNo = viewPager.getCurrentItem();
        SlideFragment currentFragment = adapter.getItem(curSlideNo);

        if (currentFragment instanceof SignUpCustomSlide) {
            int candiAuthType = ((SignUpCustomSlide) currentFragment).getSelectedAuthType();
            // Only auth types 0 and 1 launch LoginActivity; any other value, or a current slide
            // that is not the sign-up slide, leaves the intro open.
            if (candiAuthType == 0 || candiAuthType == 1) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("candi_auth_type", candiAuthType);
                    startActivity(intent);
                    finish();
                }
        }

    }
}
