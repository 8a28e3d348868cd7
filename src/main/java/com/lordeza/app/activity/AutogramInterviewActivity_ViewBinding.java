/*
 * Binds the four view fields of AutogramInterviewActivity to views found by id under a root view,
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * that root, so it has to run after the content view is set.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class AutogramInterviewActivity_ViewBinding implements Unbinder {
  private AutogramInterviewActivity target;

  @UiThread
  public AutogramInterviewActivity_ViewBinding(AutogramInterviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutogramInterviewActivity_ViewBinding(AutogramInterviewActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field when the id is absent or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.content_autogram_interviews, "field 'mRootLayout'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pagerAutoGramInterviews, "field 'mViewPager'", ViewPager.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentConatinerAutoGramInterviews, "field 'mFragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutogramInterviewActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRootLayout = null;
    target.mViewPager = null;
    target.mFragmentContainer = null;
  }
}
