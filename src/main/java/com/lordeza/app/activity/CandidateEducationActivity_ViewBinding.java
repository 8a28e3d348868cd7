/*
 * Binds the two @BindView fields of CandidateEducationActivity by looking up required views by id
 * in a source view; unbind clears them again.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class CandidateEducationActivity_ViewBinding implements Unbinder {
    private CandidateEducationActivity target;

    /**
     * With no source given, views are looked up in the window's decor view.
     */
    @UiThread
    public CandidateEducationActivity_ViewBinding(CandidateEducationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CandidateEducationActivity_ViewBinding(CandidateEducationActivity target, View source) {
        this.target = target;

        // ButterKnife throws if a required id is missing, using the description text in its
        // message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRootLayout = Utils.findRequiredView(source, R.id.content_root, "field 'mRootLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CandidateEducationActivity target = this.target;
        // The target is nulled first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRootLayout = null;
    }
}
