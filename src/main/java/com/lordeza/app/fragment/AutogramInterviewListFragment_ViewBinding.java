/*
 * Binds the fragment's four view fields to views in the inflated layout by resource id, and clears
 * them again on unbind. ButterKnife.bind in onCreateView runs the constructor; unbind may run
 * once, and a second call throws IllegalStateException.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class AutogramInterviewListFragment_ViewBinding implements Unbinder {
  private AutogramInterviewListFragment target;

  @UiThread
  public AutogramInterviewListFragment_ViewBinding(AutogramInterviewListFragment target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong type fails at bind time;
    // viewLoadingPanel is kept as a plain View.
    target.rvInterview = Utils.findRequiredViewAsType(source, R.id.my_interviews_recycler_view, "field 'rvInterview'", RecyclerView.class);
    target.flEmptyScreenTextPanel = Utils.findRequiredViewAsType(source, R.id.emptyScreenTextPanel, "field 'flEmptyScreenTextPanel'", FrameLayout.class);
    target.tvEmptyScreenText = Utils.findRequiredViewAsType(source, R.id.emptyScreenText, "field 'tvEmptyScreenText'", AutoGramTextView.class);
    target.viewLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'viewLoadingPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AutogramInterviewListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call hit the check above.
    this.target = null;

    target.rvInterview = null;
    target.flEmptyScreenTextPanel = null;
    target.tvEmptyScreenText = null;
    target.viewLoadingPanel = null;
  }
}
