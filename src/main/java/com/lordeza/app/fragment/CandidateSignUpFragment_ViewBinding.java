/*
 * Binds CandidateSignUpFragment's view fields to the inflated layout and wires four click
 * handlers: sign up, terms, sign in and registered user. Each lookup fails with the given field
 * description when the id is missing or the view has the wrong type. unbind nulls every field and
 * removes each listener, using the view references kept for that purpose, so the fragment holds no
 * views after its view is destroyed.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;

public class CandidateSignUpFragment_ViewBinding implements Unbinder {
  private CandidateSignUpFragment target;

  /**
   * These four view references exist only so that unbind can remove the click listeners from the
   * same views they were set on.
   */
  private View viewSignUpButton;

  private View viewAgreeTermCondition;

  private View viewSignIn;

  private View viewRegisteredUser;

  @UiThread
  public CandidateSignUpFragment_ViewBinding(final CandidateSignUpFragment target, View source) {
    this.target = target;

    View view;
    target.editTextMobileNumber = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'editTextMobileNumber'", AutoGramEditText.class);
    target.chkTermsCondition = Utils.findRequiredViewAsType(source, R.id.chkTermsCondition, "field 'chkTermsCondition'", CheckBox.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    view = Utils.findRequiredView(source, R.id.sign_up_button, "field 'sign_up_button' and method 'onPressSignUp'");
    target.sign_up_button = Utils.castView(view, R.id.sign_up_button, "field 'sign_up_button'", AutogramButton.class);
    viewSignUpButton = view;
    // The debouncing listener ignores a second click arriving before the first is handled, so a
    // double tap sends one sign-up request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPressSignUp(v);
      }
    });
    // The same pattern repeats for each clickable view: find it, cast it into the field, keep the
    // view, attach a debounced listener that calls the fragment method.
    view = Utils.findRequiredView(source, R.id.txtAgreeTermCondition, "field 'txtAgreeTermCondition' and method 'onPressAgreement'");
    target.txtAgreeTermCondition = Utils.castView(view, R.id.txtAgreeTermCondition, "field 'txtAgreeTermCondition'", AutoGramTextView.class);
    viewAgreeTermCondition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPressAgreement(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSignIn, "field 'txtSignIn' and method 'onSignInPressed'");
    target.txtSignIn = Utils.castView(view, R.id.txtSignIn, "field 'txtSignIn'", AutoGramTextView.class);
    viewSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignInPressed(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtRegisteredUser, "field 'txtRegisteredUser' and method 'onDoHaveAccountClicked'");
    target.txtRegisteredUser = Utils.castView(view, R.id.txtRegisteredUser, "field 'txtRegisteredUser'", AutoGramTextView.class);
    viewRegisteredUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoHaveAccountClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateSignUpFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what makes saveState in the fragment return null once the view is
    // gone.
    target.editTextMobileNumber = null;
    target.chkTermsCondition = null;
    target.ccp = null;
    target.sign_up_button = null;
    target.txtAgreeTermCondition = null;
    target.txtSignIn = null;
    target.txtRegisteredUser = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the fragment.
    viewSignUpButton.setOnClickListener(null);
    viewSignUpButton = null;
    viewAgreeTermCondition.setOnClickListener(null);
    viewAgreeTermCondition = null;
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewRegisteredUser.setOnClickListener(null);
    viewRegisteredUser = null;
  }
}
