/*
 * Connects CandidateSignInFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and routes clicks on four of those views to the
 * fragment's handler methods. unbind reverses this by nulling the fragment's fields and removing
 * the click listeners, and it can be called only once.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;

public class CandidateSignInFragment_ViewBinding implements Unbinder {
  private CandidateSignInFragment target;

  /**
   * The four clickable views are kept here as well as in the fragment, so unbind can still remove
   * their listeners after it has cleared the fragment's fields.
   */
  private View registerUserView;

  private View signUpView;

  private View signInButtonView;

  private View otpLoginView;

  @UiThread
  public CandidateSignInFragment_ViewBinding(final CandidateSignInFragment target, View source) {
    this.target = target;

    View view;
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", AutoGramEditText.class);
    target.txtUserPwd = Utils.findRequiredViewAsType(source, R.id.txtUserPwd, "field 'txtUserPwd'", AutoGramEditText.class);
    // findRequiredView throws with this description if the id is missing from the layout, so a
    // layout that lacks any bound view fails at bind time.
    view = Utils.findRequiredView(source, R.id.txtRegisterUser, "field 'txtRegisterUser' and method 'onPressRegisterUser'");
    target.txtRegisterUser = Utils.castView(view, R.id.txtRegisterUser, "field 'txtRegisterUser'", AutoGramTextView.class);
    registerUserView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier one is
    // still being handled, so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressRegisterUser(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSignUp, "field 'txtSignUp' and method 'onPressSignUp'");
    target.txtSignUp = Utils.castView(view, R.id.txtSignUp, "field 'txtSignUp'", AutoGramTextView.class);
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressSignUp(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'btnSignIn' and method 'onPressSignIn'");
    target.btnSignIn = Utils.castView(view, R.id.sign_in_button, "field 'btnSignIn'", AutogramButton.class);
    signInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressSignIn(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOTPLogin, "field 'btnOTPLogin' and method 'onPressOTPLogin'");
    target.btnOTPLogin = Utils.castView(view, R.id.btnOTPLogin, "field 'btnOTPLogin'", AutogramButton.class);
    otpLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressOTPLogin(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateSignInFragment target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUserName = null;
    target.txtUserPwd = null;
    target.txtRegisterUser = null;
    target.txtSignUp = null;
    target.btnSignIn = null;
    target.btnOTPLogin = null;

    registerUserView.setOnClickListener(null);
    registerUserView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    otpLoginView.setOnClickListener(null);
    otpLoginView = null;
  }
}
