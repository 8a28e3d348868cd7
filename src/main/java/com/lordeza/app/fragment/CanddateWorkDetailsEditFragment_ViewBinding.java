/*
 * Connects a fragment's input widgets and its update button to the views inside an inflated
 * layout, and later disconnects them. The constructor looks up each required view in `source` and
 * stores it in a field of `target`. It also makes taps on the update button call `onPressUpdate`.
 * `unbind` later nulls those fields and removes the button listener, and it may run only once per
 * binding.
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
import com.lordeza.app.widget.MultiEditTextSearch;
import com.lordeza.app.widget.SearchableEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class CanddateWorkDetailsEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first `unbind`; the null value is how a second `unbind` call is detected.
   */
  private CanddateWorkDetailsEditFragment target;

  /**
   * Kept separately from `target.btnUpdate` so that `unbind` can still remove the click listener
   * after the target's field has been cleared.
   */
  private View btnUpdateView;

  @UiThread
  public CanddateWorkDetailsEditFragment_ViewBinding(final CanddateWorkDetailsEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.candidateIndustry_edittext = Utils.findRequiredViewAsType(source, R.id.candidateIndustry_edittext, "field 'candidateIndustry_edittext'", SearchableEditText.class);
    target.candidatePreffredLoc_edittext = Utils.findRequiredViewAsType(source, R.id.candidatePreffredLoc_edittext, "field 'candidatePreffredLoc_edittext'", MultiEditTextSearch.class);
    target.candidateExpectedCTC_spinner = Utils.findRequiredViewAsType(source, R.id.candidateExpectedCTC_spinner, "field 'candidateExpectedCTC_spinner'", MaterialBetterSpinner.class);
    target.candidateNoticePeriod_spinner = Utils.findRequiredViewAsType(source, R.id.candidateNoticePeriod_spinner, "field 'candidateNoticePeriod_spinner'", MaterialBetterSpinner.class);
    // Butter Knife's required lookup throws if the layout has no `btnUpdate` view, so a missing id
    // fails here at bind time rather than later on click.
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    // The debouncing listener suppresses taps that come in quick succession, so a double tap on
    // update does not call `onPressUpdate` twice.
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
    CanddateWorkDetailsEditFragment target = this.target;
    // A second call finds `target` already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.candidateIndustry_edittext = null;
    target.candidatePreffredLoc_edittext = null;
    target.candidateExpectedCTC_spinner = null;
    target.candidateNoticePeriod_spinner = null;
    target.btnUpdate = null;

    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
