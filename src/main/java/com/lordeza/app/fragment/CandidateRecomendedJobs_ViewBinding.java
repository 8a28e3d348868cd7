/*
 * Binds the views of a CandidateRecomendedJobs instance to its fields by resource id with
 * ButterKnife and releases them again. The constructor assigns each target field from the source
 * view, and unbind sets the same fields back to null; unbind must follow construction and works
 * only once.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class CandidateRecomendedJobs_ViewBinding implements Unbinder {
  private CandidateRecomendedJobs target;

  @UiThread
  public CandidateRecomendedJobs_ViewBinding(CandidateRecomendedJobs target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is absent from source, with
    // the quoted field name in the message; the AsType variant also casts the view to the given
    // class.
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mLoadingPanel'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recomended_jobs_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyScreenTextPanel = Utils.findRequiredView(source, R.id.emptyScreenTextPanel, "field 'emptyScreenTextPanel'");
    target.emptyScreenText = Utils.findRequiredViewAsType(source, R.id.emptyScreenText, "field 'emptyScreenText'", AutoGramTextView.class);
    target.fabFilterJobs = Utils.findRequiredViewAsType(source, R.id.fabFilterJobs, "field 'fabFilterJobs'", FloatingActionButton.class);
    target.filterOptionsPanel = Utils.findRequiredViewAsType(source, R.id.filterOptionsPanel, "field 'filterOptionsPanel'", ConstraintLayout.class);
    target.campusPlacement = Utils.findRequiredViewAsType(source, R.id.campusPlacement, "field 'campusPlacement'", AutoGramTextView.class);
    target.newJobs = Utils.findRequiredViewAsType(source, R.id.newJobs, "field 'newJobs'", AutoGramTextView.class);
    target.interShip = Utils.findRequiredViewAsType(source, R.id.interShip, "field 'interShip'", AutoGramTextView.class);
    target.horLine1 = Utils.findRequiredView(source, R.id.horLine1, "field 'horLine1'");
    target.dummyOffsetY = Utils.findRequiredView(source, R.id.dummyOffsetY, "field 'dummyOffsetY'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateRecomendedJobs target = this.target;
    // A second unbind finds target already null and throws, so a repeated release fails loudly
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first, then each view field on the fragment, so
    // neither keeps the views reachable.
    this.target = null;

    target.mLoadingPanel = null;
    target.mRecyclerView = null;
    target.emptyScreenTextPanel = null;
    target.emptyScreenText = null;
    target.fabFilterJobs = null;
    target.filterOptionsPanel = null;
    target.campusPlacement = null;
    target.newJobs = null;
    target.interShip = null;
    target.horLine1 = null;
    target.dummyOffsetY = null;
  }
}
