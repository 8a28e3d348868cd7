// Stand-in for the material-intro-screen library (com.materialintroscreen): a view with its enter (first slide), exit (towards the last slide), default and error translations.
package com.materialintroscreen.animations;

import android.view.View;

public class ViewTranslationWrapper {
    private final View view;
    private IViewTranslation enterTranslation;
    private IViewTranslation exitTranslation;
    private IViewTranslation defaultTranslation;
    private IViewTranslation errorTranslation;

    public ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation translation) {
        enterTranslation = translation;
        return this;
    }

    public ViewTranslationWrapper setExitTranslation(IViewTranslation translation) {
        exitTranslation = translation;
        return this;
    }

    public ViewTranslationWrapper setDefaultTranslation(IViewTranslation translation) {
        defaultTranslation = translation;
        return this;
    }

    public ViewTranslationWrapper setErrorTranslation(IViewTranslation translation) {
        errorTranslation = translation;
        return this;
    }

    public void enterTranslate(float percentage) {
        apply(enterTranslation, percentage);
    }

    public void exitTranslate(float percentage) {
        apply(exitTranslation, percentage);
    }

    public void defaultTranslate(float percentage) {
        apply(defaultTranslation, percentage);
    }

    public void error() {
        apply(errorTranslation, 1f);
    }

    private void apply(IViewTranslation translation, float percentage) {
        if (translation != null) {
            translation.translate(view, percentage);
        }
    }
}
