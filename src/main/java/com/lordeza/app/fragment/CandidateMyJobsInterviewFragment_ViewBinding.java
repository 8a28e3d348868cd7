/*
 * Copies the views with ids lvExpMyJobs, loadingPanel, emptyScreenTextPanel and emptyScreenText
 * from the inflated layout into the fragment's fields, checking the type of the two typed ones.
 * The quoted field names go into the error raised when a required view is missing. unbind sets the
 * same four fields back to null.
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

public class CandidateMyJobsInterviewFragment_ViewBinding implements Unbinder {
  private CandidateMyJobsInterviewFragment target;

  @UiThread
  public CandidateMyJobsInterviewFragment_ViewBinding(CandidateMyJobsInterviewFragment target,
      View source) {
    this.target = target;

    target.lvExpMyJobs = Utils.findRequiredViewAsType(source, R.id.lvExpMyJobs, "field 'lvExpMyJobs'", AnimatedExpandableListView.class);
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mLoadingPanel'");
    target.emptyScreenTextPanel = Utils.findRequiredView(source, R.id.emptyScreenTextPanel, "field 'emptyScreenTextPanel'");
    target.emptyScreenText = Utils.findRequiredViewAsType(source, R.id.emptyScreenText, "field 'emptyScreenText'", AutoGramTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateMyJobsInterviewFragment target = this.target;
    // The target is cleared first, so a second call throws instead of clearing again. The
    // fragment's onDestroyView nulls its Unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvExpMyJobs = null;
    target.mLoadingPanel = null;
    target.emptyScreenTextPanel = null;
    target.emptyScreenText = null;
  }
}
