/*
 * Fills CandidateLanguageActivity's two bound fields with views and clears them again. The
 * one-argument constructor searches the window's decor view, while the other searches any given
 * view; each required lookup fails if its id is missing or, for the toolbar, of another type.
 * unbind nulls both fields and throws if called a second time.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class CandidateLanguageActivity_ViewBinding implements Unbinder {
    private CandidateLanguageActivity target;

    @UiThread
    public CandidateLanguageActivity_ViewBinding(CandidateLanguageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CandidateLanguageActivity_ViewBinding(CandidateLanguageActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRootLayout = Utils.findRequiredView(source, R.id.content_root, "field 'mRootLayout'");
    }

    @CallSuper
    @Override
    public void unbind() {
        CandidateLanguageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRootLayout = null;
    }
}
