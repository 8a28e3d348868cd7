// Stand-in for the material-intro-screen library (com.materialintroscreen): the next button shakes when the slide cannot be left.
package com.materialintroscreen.animations.wrappers;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.materialintroscreen.animations.ViewTranslationWrapper;

public class NextButtonTranslationWrapper extends ViewTranslationWrapper {
    public NextButtonTranslationWrapper(View view) {
        super(view);
        setErrorTranslation((v, percentage) -> {
            TranslateAnimation shake = new TranslateAnimation(0, 10 * v.getResources().getDisplayMetrics().density, 0, 0);
            shake.setDuration(400);
            shake.setInterpolator(new CycleInterpolator(3));
            v.startAnimation(shake);
        });
    }
}
