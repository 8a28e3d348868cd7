/*
 * ButterKnife binding for the fragment: the constructor finds the four views in the inflated
 * layout and stores them in the fragment's fields, and unbind clears those fields again.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.widget.AnimatedExpandableListView;

public class CandidateMockInterviewExpandableFragment_ViewBinding implements Unbinder {
  private CandidateMockInterviewExpandableFragment target;

  @UiThread
  public CandidateMockInterviewExpandableFragment_ViewBinding(
      CandidateMockInterviewExpandableFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or has another type, so a layout
    // mismatch fails during binding rather than later.
    target.expListView = Utils.findRequiredViewAsType(source, R.id.lvExp, "field 'expListView'", AnimatedExpandableListView.class);
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mLoadingPanel'");
    target.emptyScreenTextPanel = Utils.findRequiredView(source, R.id.emptyScreenTextPanel, "field 'emptyScreenTextPanel'");
    target.emptyScreenText = Utils.findRequiredViewAsType(source, R.id.emptyScreenText, "field 'emptyScreenText'", AutoGramTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateMockInterviewExpandableFragment target = this.target;
    // A second unbind throws, which is why the fragment nulls its unbinder after calling it once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expListView = null;
    target.mLoadingPanel = null;
    target.emptyScreenTextPanel = null;
    target.emptyScreenText = null;
  }
}
