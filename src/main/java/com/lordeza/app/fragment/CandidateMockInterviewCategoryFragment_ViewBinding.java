/*
 * Connects the four view fields of CandidateMockInterviewCategoryFragment to views of the inflated
 * layout, and clears them again. The fragment gets an instance from ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView.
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

public class CandidateMockInterviewCategoryFragment_ViewBinding implements Unbinder {
  private CandidateMockInterviewCategoryFragment target;

  @UiThread
  public CandidateMockInterviewCategoryFragment_ViewBinding(CandidateMockInterviewCategoryFragment target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these IDs makes binding fail instead
    // of leaving a field null.
    target.rvMockCategory = Utils.findRequiredViewAsType(source, R.id.mock_category_recycler_view, "field 'rvMockCategory'", RecyclerView.class);
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mLoadingPanel'");
    target.emptyScreenTextPanel = Utils.findRequiredView(source, R.id.emptyScreenTextPanel, "field 'emptyScreenTextPanel'");
    target.emptyScreenText = Utils.findRequiredViewAsType(source, R.id.emptyScreenText, "field 'emptyScreenText'", AutoGramTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateMockInterviewCategoryFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMockCategory = null;
    target.mLoadingPanel = null;
    target.emptyScreenTextPanel = null;
    target.emptyScreenText = null;
  }
}
