/*
 * Connects the fragment's four view fields to views looked up by id in the inflated layout, and
 * clears them again. The constructor fetches each view as required, so a missing id or wrong view
 * type fails at bind time. unbind nulls the fields, and a second call throws.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class CandidateMyJobsFragment_ViewBinding implements Unbinder {
  private CandidateMyJobsFragment target;

  @UiThread
  public CandidateMyJobsFragment_ViewBinding(CandidateMyJobsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_jobs_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mLoadingPanel'");
    target.emptyScreenTextPanel = Utils.findRequiredView(source, R.id.emptyScreenTextPanel, "field 'emptyScreenTextPanel'");
    target.emptyScreenText = Utils.findRequiredViewAsType(source, R.id.emptyScreenText, "field 'emptyScreenText'", AutoGramTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateMyJobsFragment target = this.target;
    // A cleared target marks an earlier unbind, so repeating it is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingPanel = null;
    target.emptyScreenTextPanel = null;
    target.emptyScreenText = null;
  }
}
