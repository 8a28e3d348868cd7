/*
 * Attaches the seven views of a mock interview row to the holder's fields when it is built, and
 * clears them all on unbind. Six lookups use the resource id under source and cast the view to
 * AutoGramTextView. ll_score is fetched as a plain View with no cast. The quoted text names the
 * field in the error raised when an id is missing, and unbind may run only once.
 */
package com.lordeza.app.adaptor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class CandidateMockInterviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which nulls it so a repeated call can be detected.
   */
  private CandidateMockInterviewAdapter.ViewHolder target;

  @UiThread
  public CandidateMockInterviewAdapter$ViewHolder_ViewBinding(CandidateMockInterviewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.interviewStatus = Utils.findRequiredViewAsType(source, R.id.interviewStatus, "field 'interviewStatus'", AutoGramTextView.class);
    target.interviewTitle = Utils.findRequiredViewAsType(source, R.id.interviewTitle, "field 'interviewTitle'", AutoGramTextView.class);
    target.finishByMsg = Utils.findRequiredViewAsType(source, R.id.finishByMsg, "field 'finishByMsg'", AutoGramTextView.class);
    target.finishByTime = Utils.findRequiredViewAsType(source, R.id.finishByTime, "field 'finishByTime'", AutoGramTextView.class);
    target.timeJobPosting = Utils.findRequiredViewAsType(source, R.id.timeJobPosting, "field 'timeJobPosting'", AutoGramTextView.class);
    // Plain lookup with no cast, because the field is declared as View.
    target.ll_score = Utils.findRequiredView(source, R.id.ll_score, "field 'll_score'");
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", AutoGramTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateMockInterviewAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.interviewStatus = null;
    target.interviewTitle = null;
    target.finishByMsg = null;
    target.finishByTime = null;
    target.timeJobPosting = null;
    target.ll_score = null;
    target.score = null;
  }
}
