/*
 * Binds AutogramBasicCVActivity's toolbar and fragment container for ButterKnife.bind. The
 * constructor looks both up by id, casting them to Toolbar and FrameLayout and throwing if either
 * is missing or of another type. unbind sets both fields back to null.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class AutogramBasicCVActivity_ViewBinding implements Unbinder {
    private AutogramBasicCVActivity target;

    @UiThread
    public AutogramBasicCVActivity_ViewBinding(AutogramBasicCVActivity target) {
        // Without a source view, lookups search the window's decor view, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AutogramBasicCVActivity_ViewBinding(AutogramBasicCVActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.content_autogram_basic_cv, "field 'mFragmentContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AutogramBasicCVActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mFragmentContainer = null;
    }
}
