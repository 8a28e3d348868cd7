/*
 * Connects CandidateLoginFragment to its inflated layout: it looks up both buttons by id, stores
 * them in the fragment's fields and routes their clicks to onRegisterPressed and onLoginPressed.
 * unbind undoes all of this and can run only once.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class CandidateLoginFragment_ViewBinding implements Unbinder {
  private CandidateLoginFragment target;

  private View registerView;

  private View loginView;

  @UiThread
  public CandidateLoginFragment_ViewBinding(final CandidateLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onRegisterPressed'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", AppCompatButton.class);
    registerView = view;
    // DebouncingOnClickListener passes the click on through doClick; the button view is kept so
    // unbind can remove this listener later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam casts the clicked view to AppCompatButton to match the parameter type of the
        // fragment's handler.
        target.onRegisterPressed(Utils.<AppCompatButton>castParam(clickedView, "doClick", 0, "onRegisterPressed", 0, AppCompatButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onLoginPressed'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", AppCompatButton.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLoginPressed(Utils.<AppCompatButton>castParam(clickedView, "doClick", 0, "onLoginPressed", 0, AppCompatButton.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateLoginFragment target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRegister = null;
    target.btnLogin = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
