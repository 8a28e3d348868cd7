// Stand-in for the material-intro-screen library (com.materialintroscreen): the skip button fades out towards the last slide.
package com.materialintroscreen.animations.wrappers;

import android.view.View;

import com.materialintroscreen.animations.ViewTranslationWrapper;

public class SkipButtonTranslationWrapper extends ViewTranslationWrapper {
    public SkipButtonTranslationWrapper(View view) {
        super(view);
        setEnterTranslation((v, percentage) -> v.setAlpha(1f));
        setDefaultTranslation((v, percentage) -> v.setAlpha(1f));
        setExitTranslation((v, percentage) -> v.setAlpha(1f - percentage));
    }
}
