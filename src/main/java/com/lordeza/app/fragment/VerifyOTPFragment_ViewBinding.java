/*
 * Binds the OTP fragment's view fields to views in its layout and routes clicks on the resend
 * label and verify button to onResendOTP and onPressVerifyOTP. The constructor does all lookups
 * and wiring. unbind reverses them once, nulling the fragment's fields and detaching both
 * listeners.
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
import com.lordeza.app.customfonts.AutoGramTextView;

public class VerifyOTPFragment_ViewBinding implements Unbinder {
  private VerifyOTPFragment target;

  private View resendOtpView;
  private View verifyOtpButtonView;

  @UiThread
  public VerifyOTPFragment_ViewBinding(final VerifyOTPFragment target, View source) {
    this.target = target;


    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type, so a layout change surfaces at bind time.
    target.editTextVerifyOTP_1 = Utils.findRequiredViewAsType(source, R.id.enterOTP_1, "field 'editTextVerifyOTP_1'", AutoGramEditText.class);
    target.editTextVerifyOTP_2 = Utils.findRequiredViewAsType(source, R.id.enterOTP_2, "field 'editTextVerifyOTP_2'", AutoGramEditText.class);
    target.editTextVerifyOTP_3 = Utils.findRequiredViewAsType(source, R.id.enterOTP_3, "field 'editTextVerifyOTP_3'", AutoGramEditText.class);
    target.editTextVerifyOTP_4 = Utils.findRequiredViewAsType(source, R.id.enterOTP_4, "field 'editTextVerifyOTP_4'", AutoGramEditText.class);
    View view = Utils.findRequiredView(source, R.id.resendOTP, "field 'resendOTP' and method 'onResendOTP'");
    target.resendOTP = Utils.castView(view, R.id.resendOTP, "field 'resendOTP'", AutoGramTextView.class);
    // The raw view is kept so unbind can remove its click listener. DebouncingOnClickListener
    // ignores repeated clicks in quick succession, so a double tap does not send two requests.
    resendOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendOTP(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_otp_button, "field 'verify_otp_button' and method 'onPressVerifyOTP'");
    target.verify_otp_button = Utils.castView(view, R.id.verify_otp_button, "field 'verify_otp_button'", Button.class);
    verifyOtpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPressVerifyOTP(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyOTPFragment target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.editTextVerifyOTP_1 = null;
    target.editTextVerifyOTP_2 = null;
    target.editTextVerifyOTP_3 = null;
    target.editTextVerifyOTP_4 = null;
    target.resendOTP = null;
    target.verify_otp_button = null;

    resendOtpView.setOnClickListener(null);
    resendOtpView = null;
    verifyOtpButtonView.setOnClickListener(null);
    verifyOtpButtonView = null;
  }
}
