/*
 * Connects CandidateAccountInfoEditFragment's annotated fields and click handler to its inflated
 * layout. The constructor finds each required view, checks its type, assigns it to the fragment
 * and wraps btnUpdate's click in a debouncing listener that calls onPressUpdate. unbind nulls
 * those fields and removes the listener.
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

public class CandidateAccountInfoEditFragment_ViewBinding implements Unbinder {
  private CandidateAccountInfoEditFragment target;

  private View btnUpdateView;

  @UiThread
  public CandidateAccountInfoEditFragment_ViewBinding(final CandidateAccountInfoEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", AutoGramEditText.class);
    target.txtCandidateEmail = Utils.findRequiredViewAsType(source, R.id.txtCandidateEmail, "field 'txtCandidateEmail'", AutoGramEditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", AutoGramEditText.class);
    target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'txtConfirmPassword'", AutoGramEditText.class);
    // The button view is also kept in btnUpdateView, so unbind can still remove its listener after
    // target.btnUpdate has been nulled.
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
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
    CandidateAccountInfoEditFragment target = this.target;
    // target is nulled on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUserName = null;
    target.txtCandidateEmail = null;
    target.txtPassword = null;
    target.txtConfirmPassword = null;
    target.btnUpdate = null;

    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
