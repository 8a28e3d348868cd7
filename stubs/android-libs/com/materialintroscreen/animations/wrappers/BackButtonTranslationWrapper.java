// Stand-in for the material-intro-screen library (com.materialintroscreen): the back button fades in while leaving the first slide.
package com.materialintroscreen.animations.wrappers;

import android.view.View;

import com.materialintroscreen.animations.ViewTranslationWrapper;

public class BackButtonTranslationWrapper extends ViewTranslationWrapper {
    public BackButtonTranslationWrapper(View view) {
        super(view);
        setEnterTranslation((v, percentage) -> v.setAlpha(percentage));
        setDefaultTranslation((v, percentage) -> v.setAlpha(1f));
        setExitTranslation((v, percentage) -> v.setAlpha(1f));
    }
}
