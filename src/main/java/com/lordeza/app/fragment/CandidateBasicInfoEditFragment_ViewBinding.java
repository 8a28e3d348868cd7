/*
 * Connects CandidateBasicInfoEditFragment's annotated fields to views found in the inflated layout
 * and routes update-button clicks to onPressUpdate. The constructor does all the lookups, failing
 * on any missing or wrongly typed view, and unbind reverses them. Unbind nulls the fields and
 * removes the click listener, and may run only once per binding.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.widget.SearchableEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class CandidateBasicInfoEditFragment_ViewBinding implements Unbinder {
  private CandidateBasicInfoEditFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own btnUpdate field has been
   * nulled.
   */
  private View btnUpdateView;

  /**
   * Must run on the UI thread. Each required lookup throws if its id is absent from the source
   * view or has the wrong type.
   */
  @UiThread
  public CandidateBasicInfoEditFragment_ViewBinding(final CandidateBasicInfoEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtCandidateName = Utils.findRequiredViewAsType(source, R.id.txtCandidateName, "field 'txtCandidateName'", AutoGramEditText.class);
    target.candidateCurrentLocation_edittext = Utils.findRequiredViewAsType(source, R.id.candidateCurrentLocation_edittext, "field 'candidateCurrentLocation_edittext'", SearchableEditText.class);
    target.candidateHighestEducation_spinner = Utils.findRequiredViewAsType(source, R.id.candidateHighestEducation_spinner, "field 'candidateHighestEducation_spinner'", MaterialBetterSpinner.class);
    target.candidateTotalExperience_spinner = Utils.findRequiredViewAsType(source, R.id.candidateTotalExperience_spinner, "field 'candidateTotalExperience_spinner'", MaterialBetterSpinner.class);
    target.candidateDesignationWrapper = Utils.findRequiredViewAsType(source, R.id.candidateDesignationWrapper, "field 'candidateDesignationWrapper'", TextInputLayout.class);
    target.txtCandidateDesignation = Utils.findRequiredViewAsType(source, R.id.txtCandidateDesignation, "field 'txtCandidateDesignation'", AutoGramEditText.class);
    target.candidateCurrentSalary_spinner = Utils.findRequiredViewAsType(source, R.id.candidateCurrentSalary_spinner, "field 'candidateCurrentSalary_spinner'", MaterialBetterSpinner.class);
    // The button is looked up as a plain View first because it serves both as a bound field and as
    // a click source.
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap doesn't submit the profile
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressUpdate(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateBasicInfoEditFragment target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCandidateName = null;
    target.candidateCurrentLocation_edittext = null;
    target.candidateHighestEducation_spinner = null;
    target.candidateTotalExperience_spinner = null;
    target.candidateDesignationWrapper = null;
    target.txtCandidateDesignation = null;
    target.candidateCurrentSalary_spinner = null;
    target.btnUpdate = null;

    // Removing the listener stops a click after unbind from calling onPressUpdate, whose view
    // fields are now null.
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
