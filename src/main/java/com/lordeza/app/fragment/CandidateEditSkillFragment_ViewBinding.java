/*
 * Connects CandidateEditSkillFragment's view fields and click handlers to the views in its layout.
 * The constructor looks up each view by id, casts it, stores it in the fragment and routes clicks
 * on the delete and update buttons to onPressDelete and onPressUpdate. unbind reverses all of this
 * and may run only once.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class CandidateEditSkillFragment_ViewBinding implements Unbinder {
  private CandidateEditSkillFragment target;

  private View imgDeleteView;
  private View btnUpdateView;

  @UiThread
  public CandidateEditSkillFragment_ViewBinding(final CandidateEditSkillFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, the call throws, and the description
    // string names the field in that error.
    target.txtSkillName = Utils.findRequiredViewAsType(source, R.id.txtSkillName, "field 'txtSkillName'", AutoGramEditText.class);
    target.candidateSkillProfi_spinner = Utils.findRequiredViewAsType(source, R.id.candidateSkillProfi_spinner, "field 'candidateSkillProfi_spinner'", MaterialBetterSpinner.class);
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'onPressDelete'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageButton.class);
    // The view is kept here so that unbind can still remove its listener after the fragment's
    // field has been set to null.
    imgDeleteView = view;
    // The debouncing listener drops a click that closely follows another, so a double tap does not
    // open two delete dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressDelete(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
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
    CandidateEditSkillFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSkillName = null;
    target.candidateSkillProfi_spinner = null;
    target.imgDelete = null;
    target.btnUpdate = null;

    // Removing the listeners stops these views from calling into a fragment whose view fields are
    // now null.
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
