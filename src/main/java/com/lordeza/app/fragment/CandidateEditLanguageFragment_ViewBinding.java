/*
 * Connects the language edit fragment to its layout: it fills the fragment's view fields and
 * routes clicks on the update and delete buttons to onPressUpdate and onPressDelete. The two
 * button views are also kept here, so unbind can detach their click listeners as well as null the
 * fragment's fields.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.widget.SearchableEditText;

public class CandidateEditLanguageFragment_ViewBinding implements Unbinder {
  private CandidateEditLanguageFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View btnUpdateView;

  private View imgDeleteView;

  @UiThread
  public CandidateEditLanguageFragment_ViewBinding(final CandidateEditLanguageFragment target,
      View source) {
    this.target = target;

    View view;
    target.language_edittext = Utils.findRequiredViewAsType(source, R.id.language_edittext, "field 'language_edittext'", SearchableEditText.class);
    target.checkbox_can_read = Utils.findRequiredViewAsType(source, R.id.checkbox_can_read, "field 'checkbox_can_read'", CheckBox.class);
    target.checkbox_can_write = Utils.findRequiredViewAsType(source, R.id.checkbox_can_write, "field 'checkbox_can_write'", CheckBox.class);
    target.chkBasicSpeak = Utils.findRequiredViewAsType(source, R.id.chkBasicSpeak, "field 'chkBasicSpeak'", CheckBox.class);
    target.chkFluentSpeak = Utils.findRequiredViewAsType(source, R.id.chkFluentSpeak, "field 'chkFluentSpeak'", CheckBox.class);
    // The field text names both the field and the handler, so a missing view reports which of the
    // two could not be wired.
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", AutogramButton.class);
    btnUpdateView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been fully
    // handled, so a quick double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressUpdate(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'onPressDelete'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageButton.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressDelete(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateEditLanguageFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.language_edittext = null;
    target.checkbox_can_read = null;
    target.checkbox_can_write = null;
    target.chkBasicSpeak = null;
    target.chkFluentSpeak = null;
    target.btnUpdate = null;
    target.imgDelete = null;

    // Listeners are removed so the button views no longer hold handlers that reference the
    // fragment.
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
  }
}
