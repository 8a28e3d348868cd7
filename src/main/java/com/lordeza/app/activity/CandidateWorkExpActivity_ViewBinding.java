/*
 * Fills CandidateWorkExpActivity's toolbar and root view fields from their ids in a view tree, and
 * nulls them on unbind. The lookup fails when binding if either view is missing or the toolbar id
 * does not hold a Toolbar. unbind clears the target as well, so calling it twice throws
 * IllegalStateException.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class CandidateWorkExpActivity_ViewBinding implements Unbinder {
  private CandidateWorkExpActivity target;

  @UiThread
  public CandidateWorkExpActivity_ViewBinding(CandidateWorkExpActivity target) {
    // With no source view given, the search covers the activity's whole window from its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CandidateWorkExpActivity_ViewBinding(CandidateWorkExpActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRootLayout = Utils.findRequiredView(source, R.id.content_root, "field 'mRootLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateWorkExpActivity target = this.target;
    // The target is set to null just below, so this check stops any second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRootLayout = null;
  }
}
