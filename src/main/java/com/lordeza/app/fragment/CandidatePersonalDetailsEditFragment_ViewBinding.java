/*
 * Binds the views of a candidate personal-details edit fragment to that fragment's fields and
 * wires two of those views to its click handlers. The constructor looks up each required view in
 * the source hierarchy by id, casts it to the field's type and stores it on the target. For the
 * date-of-birth field and the update button it also keeps its own reference and attaches a
 * debounced listener that forwards to onPressDOB or onPressUpdate. unbind reverses all of this
 * exactly once: it nulls the target's fields, detaches both listeners and forgets the target.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.widget.SearchableEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class CandidatePersonalDetailsEditFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so its being null is also how a second unbind call is detected.
   */
  private CandidatePersonalDetailsEditFragment target;

  /**
   * Held separately from target.txtDOB so unbind can still remove the listener after the target's
   * fields have been cleared.
   */
  private View txtDOBView;

  private View btnUpdateView;

  @UiThread
  public CandidatePersonalDetailsEditFragment_ViewBinding(final CandidatePersonalDetailsEditFragment target,
      View source) {
    this.target = target;

    View view;
    // The required lookups fail with an exception carrying the quoted description if the id is
    // absent from the layout or has the wrong view type, rather than leaving a null field.
    target.candidateGender_spinner = Utils.findRequiredViewAsType(source, R.id.candidateGender_spinner, "field 'candidateGender_spinner'", MaterialBetterSpinner.class);
    target.candidateHomeTown_edittext = Utils.findRequiredViewAsType(source, R.id.candidateHomeTown_edittext, "field 'candidateHomeTown_edittext'", SearchableEditText.class);
    target.candidateMaritialStatus_spinner = Utils.findRequiredViewAsType(source, R.id.candidateMaritialStatus_spinner, "field 'candidateMaritialStatus_spinner'", MaterialBetterSpinner.class);
    target.txtSkype = Utils.findRequiredViewAsType(source, R.id.txtSkype, "field 'txtSkype'", AutoGramEditText.class);
    target.txtAadhar = Utils.findRequiredViewAsType(source, R.id.txtAadhar, "field 'txtAadhar'", AutoGramEditText.class);
    // A single lookup serves both the field and the click handler, which is why the description
    // names both.
    view = Utils.findRequiredView(source, R.id.txtDOB, "field 'txtDOB' and method 'onPressDOB'");
    target.txtDOB = Utils.castView(view, R.id.txtDOB, "field 'txtDOB'", AutoGramEditText.class);
    txtDOBView = view;
    // The debouncing listener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap calls onPressDOB once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPressDOB(v);
      }
    });
    target.txtPincode = Utils.findRequiredViewAsType(source, R.id.txtPincode, "field 'txtPincode'", AutoGramEditText.class);
    target.txtPermanentAddress = Utils.findRequiredViewAsType(source, R.id.txtPermanentAddress, "field 'txtPermanentAddress'", AutoGramEditText.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPressUpdate(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first because the field is nulled before the target's views are cleared.
    CandidatePersonalDetailsEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.candidateGender_spinner = null;
    target.candidateHomeTown_edittext = null;
    target.candidateMaritialStatus_spinner = null;
    target.txtSkype = null;
    target.txtAadhar = null;
    target.txtDOB = null;
    target.txtPincode = null;
    target.txtPermanentAddress = null;
    target.btnUpdate = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, and through
    // them the fragment, reachable.
    txtDOBView.setOnClickListener(null);
    txtDOBView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
