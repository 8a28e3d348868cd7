/*
 * Binds CandidateSignInOTPFragment's view fields and its submit click to the inflated layout, and
 * unbind undoes both. The constructor looks up each view by id and fails with the given field
 * description when a view is missing or has the wrong type. unbind nulls the fields and removes
 * the click listener, so the fragment no longer holds views after its view is gone.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutogramButton;

public class CandidateSignInOTPFragment_ViewBinding implements Unbinder {
  private CandidateSignInOTPFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewSubmitButton;

  @UiThread
  public CandidateSignInOTPFragment_ViewBinding(final CandidateSignInOTPFragment target,
      View source) {
    this.target = target;

    View view;
    target.editTextMobileNumber = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'editTextMobileNumber'", AutoGramEditText.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submit_button' and method 'onSubmitPressed'");
    target.submit_button = Utils.castView(view, R.id.submit_button, "field 'submit_button'", AutogramButton.class);
    viewSubmitButton = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap sends only one OTP request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitPressed(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateSignInOTPFragment target = this.target;
    // A second unbind call throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextMobileNumber = null;
    target.ccp = null;
    target.submit_button = null;

    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;
  }
}
