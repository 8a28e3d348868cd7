/*
 * Binds the views of the candidate basic-info registration layout into the fields of a
 * CandiRegisBasicInfoFragment, and routes clicks on the date-of-birth field and the update button
 * to its handler methods. The constructor looks up each view by id in the given source view and
 * casts it. It keeps the two clickable views so that unbind can detach their listeners later.
 * unbind nulls every bound field and listener, and can run only once per binding.
 */
package com.lordeza.app.fragment.Registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.widget.SearchableEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class CandiRegisBasicInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private CandiRegisBasicInfoFragment fragment;

  /**
   * Kept apart from the fragment's own field so the click listener can still be cleared after the
   * fragment's references are nulled.
   */
  private View txtDobView;

  private View btnUpdateView;

  /**
   * Each lookup is required: a missing id or a view of another type fails here with a message
   * naming the field, rather than later as a null field.
   */
  @UiThread
  public CandiRegisBasicInfoFragment_ViewBinding(final CandiRegisBasicInfoFragment fragment,
      View source) {
    this.fragment = fragment;

    fragment.txtCandidateName = Utils.findRequiredViewAsType(source, R.id.txtCandidateName, "field 'txtCandidateName'", AutoGramEditText.class);
    fragment.candidateGender_spinner = Utils.findRequiredViewAsType(source, R.id.candidateGender_spinner, "field 'candidateGender_spinner'", MaterialBetterSpinner.class);
    View view;
    // One lookup serves both the field and the click handler, hence the combined description used
    // in any failure message.
    view = Utils.findRequiredView(source, R.id.txtDOB, "field 'txtDOB' and method 'onPressTxtDob'");
    fragment.txtDOB = Utils.castView(view, R.id.txtDOB, "field 'txtDOB'", AutoGramEditText.class);
    txtDobView = view;
    // The debouncing listener drops repeated clicks arriving in quick succession, so one burst of
    // taps triggers onPressTxtDob once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onPressTxtDob(p0);
      }
    });
    fragment.candidateCurrentLocation_edittext = Utils.findRequiredViewAsType(source, R.id.candidateCurrentLocation_edittext, "field 'candidateCurrentLocation_edittext'", SearchableEditText.class);
    fragment.candidateHomeTown_edittext = Utils.findRequiredViewAsType(source, R.id.candidateHomeTown_edittext, "field 'candidateHomeTown_edittext'", SearchableEditText.class);
    fragment.candidateHighestEducation_spinner = Utils.findRequiredViewAsType(source, R.id.candidateHighestEducation_spinner, "field 'candidateHighestEducation_spinner'", MaterialBetterSpinner.class);
    fragment.candidateTotalExperience_spinner = Utils.findRequiredViewAsType(source, R.id.candidateTotalExperience_spinner, "field 'candidateTotalExperience_spinner'", MaterialBetterSpinner.class);
    fragment.txtCandidateDesignation = Utils.findRequiredViewAsType(source, R.id.txtCandidateDesignation, "field 'txtCandidateDesignation'", AutoGramEditText.class);
    fragment.candidateCurrentSalary_spinner = Utils.findRequiredViewAsType(source, R.id.candidateCurrentSalary_spinner, "field 'candidateCurrentSalary_spinner'", MaterialBetterSpinner.class);
    fragment.candidateDesignationWrapper = Utils.findRequiredViewAsType(source, R.id.candidateDesignationWrapper, "field 'candidateDesignationWrapper'", TextInputLayout.class);
    fragment.txtViewWecomeCandi = Utils.findRequiredViewAsType(source, R.id.txtViewWecomeCandi, "field 'txtViewWecomeCandi'", AutoGramTextView.class);
    fragment.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    fragment.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onPressUpdate(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandiRegisBasicInfoFragment fragment = this.fragment;
    // Throwing here makes a double unbind a visible error instead of a silent no-op.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.txtCandidateName = null;
    fragment.candidateGender_spinner = null;
    fragment.txtDOB = null;
    fragment.candidateCurrentLocation_edittext = null;
    fragment.candidateHomeTown_edittext = null;
    fragment.candidateHighestEducation_spinner = null;
    fragment.candidateTotalExperience_spinner = null;
    fragment.txtCandidateDesignation = null;
    fragment.candidateCurrentSalary_spinner = null;
    fragment.candidateDesignationWrapper = null;
    fragment.txtViewWecomeCandi = null;
    fragment.scrollView = null;
    fragment.btnUpdate = null;

    // Detaching the listeners drops the anonymous classes' reference to the fragment, so these
    // views no longer keep it reachable.
    txtDobView.setOnClickListener(null);
    txtDobView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
