/*
 * Copies views from an inflated layout into the fields of a
 * CandidateNameAndExperienceRegisterFragment and routes taps on the submit button to that
 * fragment's submit method. The constructor looks up each required view by id in the source view
 * and stores it, cast to its field's type, on the target. unbind reverses that work. It nulls each
 * bound field, detaches the click listener and drops the target reference, so it can succeed only
 * once per binding.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class CandidateNameAndExperienceRegisterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value means the bindings are already cleared.
   */
  private CandidateNameAndExperienceRegisterFragment target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View btnSubmitView;

  @UiThread
  public CandidateNameAndExperienceRegisterFragment_ViewBinding(
      final CandidateNameAndExperienceRegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has the wrong
    // type, so a layout mismatch fails here instead of leaving a null field. The quoted
    // description appears in that error message.
    target.txtCandidateName = Utils.findRequiredViewAsType(source, R.id.txtCandidateName, "field 'txtCandidateName'", AutoGramEditText.class);
    target.rlFreshers = Utils.findRequiredViewAsType(source, R.id.rlFreshers, "field 'rlFreshers'", RelativeLayout.class);
    target.imgFreshers = Utils.findRequiredViewAsType(source, R.id.imgFreshers, "field 'imgFreshers'", ImageView.class);
    target.txtFreshers1 = Utils.findRequiredViewAsType(source, R.id.txtFreshers1, "field 'txtFreshers1'", AutoGramTextView.class);
    target.txtFreshers2 = Utils.findRequiredViewAsType(source, R.id.txtFreshers2, "field 'txtFreshers2'", AutoGramTextView.class);
    target.rlExperience = Utils.findRequiredViewAsType(source, R.id.rlExperience, "field 'rlExperience'", RelativeLayout.class);
    target.imgExperience = Utils.findRequiredViewAsType(source, R.id.imgExperience, "field 'imgExperience'", ImageView.class);
    target.txtExperience1 = Utils.findRequiredViewAsType(source, R.id.txtExperience1, "field 'txtExperience1'", AutoGramTextView.class);
    target.txtExperience2 = Utils.findRequiredViewAsType(source, R.id.txtExperience2, "field 'txtExperience2'", AutoGramTextView.class);
    target.candidateTotalExperience_spinner = Utils.findRequiredViewAsType(source, R.id.candidateTotalExperience_spinner, "field 'candidateTotalExperience_spinner'", MaterialBetterSpinner.class);
    target.candidateCurrentSalary_spinner = Utils.findRequiredViewAsType(source, R.id.candidateCurrentSalary_spinner, "field 'candidateCurrentSalary_spinner'", MaterialBetterSpinner.class);
    target.candidateDesignationWrapper = Utils.findRequiredViewAsType(source, R.id.candidateDesignationWrapper, "field 'candidateDesignationWrapper'", TextInputLayout.class);
    target.txtCandidateDesignation = Utils.findRequiredViewAsType(source, R.id.txtCandidateDesignation, "field 'txtCandidateDesignation'", AutoGramEditText.class);
    // The "method 'submit'" text names what needed the view, for the error raised when the button
    // is missing.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'submit'");
    btnSubmitView = view;
    // A debouncing listener drops taps that arrive while an earlier tap is still being handled, so
    // one quick burst of taps does not call submit several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateNameAndExperienceRegisterFragment target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCandidateName = null;
    target.rlFreshers = null;
    target.imgFreshers = null;
    target.txtFreshers1 = null;
    target.txtFreshers2 = null;
    target.rlExperience = null;
    target.imgExperience = null;
    target.txtExperience1 = null;
    target.txtExperience2 = null;
    target.candidateTotalExperience_spinner = null;
    target.candidateCurrentSalary_spinner = null;
    target.candidateDesignationWrapper = null;
    target.txtCandidateDesignation = null;

    // The anonymous listener captures the fragment. Removing it stops the button from keeping the
    // fragment reachable after unbinding.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
