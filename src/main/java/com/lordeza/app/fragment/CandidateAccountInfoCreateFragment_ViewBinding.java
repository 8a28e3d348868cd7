/*
 * Fills the fragment's four edit texts and update button with views found by id in source, failing
 * if any is missing or of the wrong type, and sends clicks on the button to onPressUpdate through
 * a debouncing listener. unbind clears those fields and the click listener, and throws if called a
 * second time.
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
import com.lordeza.app.customfonts.AutogramButton;

public class CandidateAccountInfoCreateFragment_ViewBinding implements Unbinder {
  private CandidateAccountInfoCreateFragment target;

  /**
   * Kept so unbind can remove the click listener after the target's fields are cleared.
   */
  private View updateButtonView;

  @UiThread
  public CandidateAccountInfoCreateFragment_ViewBinding( final CandidateAccountInfoCreateFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", AutoGramEditText.class);
    target.txtCandidateEmail = Utils.findRequiredViewAsType(source, R.id.txtCandidateEmail, "field 'txtCandidateEmail'", AutoGramEditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", AutoGramEditText.class);
    target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'txtConfirmPassword'", AutoGramEditText.class);
    // The button is looked up as a plain View so the same reference is used for both the listener
    // and the cast field.
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", AutogramButton.class);
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressUpdate(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateAccountInfoCreateFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUserName = null;
    target.txtCandidateEmail = null;
    target.txtPassword = null;
    target.txtConfirmPassword = null;
    target.btnUpdate = null;

    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
  }
}
