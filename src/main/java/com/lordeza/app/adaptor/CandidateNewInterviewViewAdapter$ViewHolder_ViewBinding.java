/*
 * Connects a CandidateNewInterviewViewAdapter.ViewHolder to its row view: the constructor looks up
 * each of the holder's eight fields in the source view by id, seven of them as AutoGramTextView
 * and ll_score as a plain View. unbind later sets those same fields back to null.
 */
package com.lordeza.app.adaptor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class CandidateNewInterviewViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CandidateNewInterviewViewAdapter.ViewHolder target;

  @UiThread
  public CandidateNewInterviewViewAdapter$ViewHolder_ViewBinding(CandidateNewInterviewViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, and the error names the quoted field.
    target.jobTitle = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'jobTitle'", AutoGramTextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyName'", AutoGramTextView.class);
    target.timeJobPosting = Utils.findRequiredViewAsType(source, R.id.timeJobPosting, "field 'timeJobPosting'", AutoGramTextView.class);
    target.interviewTitle = Utils.findRequiredViewAsType(source, R.id.interviewTitle, "field 'interviewTitle'", AutoGramTextView.class);
    target.finishByTime = Utils.findRequiredViewAsType(source, R.id.finishByTime, "field 'finishByTime'", AutoGramTextView.class);
    target.interviewStatus = Utils.findRequiredViewAsType(source, R.id.interviewStatus, "field 'interviewStatus'", AutoGramTextView.class);
    target.ll_score = Utils.findRequiredView(source, R.id.ll_score, "field 'll_score'");
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", AutoGramTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateNewInterviewViewAdapter.ViewHolder target = this.target;
    // Each binding can be cleared once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobTitle = null;
    target.companyName = null;
    target.timeJobPosting = null;
    target.interviewTitle = null;
    target.finishByTime = null;
    target.interviewStatus = null;
    target.ll_score = null;
    target.score = null;
  }
}
