/*
 * Binds the views of a CandidateEducationEditFragment layout onto the fragment's fields and sends
 * clicks on five of them to the fragment's handler methods. The constructor looks up each view by
 * id inside the source view and casts it to the widget type the field expects. For each clickable
 * view it also keeps its own reference, so unbind can detach that listener later. unbind clears
 * the fragment's fields and those listeners and may run only once.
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

public class CandidateEducationEditFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared to null by unbind; a null value is how a second unbind call
   * is detected.
   */
  private CandidateEducationEditFragment target;

  /**
   * References are kept only for views that get a click listener, so unbind can remove each
   * listener without reading the fragment's fields it has just nulled.
   */
  private View txtEducationFromView;

  private View txtEducationToView;

  private View imgDeleteView;

  private View btnUpdateView;

  private View btnSkipView;

  /**
   * Every lookup uses a required-view call, so a layout missing any of these ids fails here with
   * an exception whose message includes the description string.
   */
  @UiThread
  public CandidateEducationEditFragment_ViewBinding(final CandidateEducationEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtInstitutionName = Utils.findRequiredViewAsType(source, R.id.txtInstitutionName, "field 'txtInstitutionName'", AutoGramEditText.class);
    // The description names both the field and the handler because this one view serves both, and
    // a lookup failure should point at both.
    view = Utils.findRequiredView(source, R.id.txtEducationFrom, "field 'txtEducationFrom' and method 'onPressEducationFrom'");
    target.txtEducationFrom = Utils.castView(view, R.id.txtEducationFrom, "field 'txtEducationFrom'", AutoGramEditText.class);
    txtEducationFromView = view;
    // The debouncing listener drops repeat taps that arrive while an earlier click is still being
    // handled, so the handler runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressEducationFrom(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtEducationTo, "field 'txtEducationTo' and method 'onPressEducationTo'");
    target.txtEducationTo = Utils.castView(view, R.id.txtEducationTo, "field 'txtEducationTo'", AutoGramEditText.class);
    txtEducationToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressEducationTo(clicked);
      }
    });
    target.txtDegreeName = Utils.findRequiredViewAsType(source, R.id.txtDegreeName, "field 'txtDegreeName'", AutoGramEditText.class);
    target.txtFieldName = Utils.findRequiredViewAsType(source, R.id.txtFieldName, "field 'txtFieldName'", AutoGramEditText.class);
    // The spinners are only stored on the fragment; no listener is attached to them here.
    target.grade_spinner = Utils.findRequiredViewAsType(source, R.id.grade_spinner, "field 'grade_spinner'", MaterialBetterSpinner.class);
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'onPressDelete'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageButton.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressDelete(clicked);
      }
    });
    target.education_type_spinner = Utils.findRequiredViewAsType(source, R.id.education_type_spinner, "field 'education_type_spinner'", MaterialBetterSpinner.class);
    target.txtCGPA = Utils.findRequiredViewAsType(source, R.id.txtCGPA, "field 'txtCGPA'", AutoGramEditText.class);
    // The two containers are bound as plain View, so no cast to a widget type is done.
    target.submitContainer = Utils.findRequiredView(source, R.id.submitContainer, "field 'submitContainer'");
    target.skipContainer = Utils.findRequiredView(source, R.id.skipContainer, "field 'skipContainer'");
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressUpdate(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onPressSkip'");
    target.btnSkip = Utils.castView(view, R.id.btnSkip, "field 'btnSkip'", Button.class);
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressSkip(clicked);
      }
    });
  }

  /**
   * CallSuper makes any subclass override call this method, so the fields and listeners here still
   * get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    CandidateEducationEditFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInstitutionName = null;
    target.txtEducationFrom = null;
    target.txtEducationTo = null;
    target.txtDegreeName = null;
    target.txtFieldName = null;
    target.grade_spinner = null;
    target.imgDelete = null;
    target.education_type_spinner = null;
    target.txtCGPA = null;
    target.submitContainer = null;
    target.skipContainer = null;
    target.btnUpdate = null;
    target.btnSkip = null;

    // Each listener is removed before its reference is dropped, because the anonymous listener
    // captures the fragment and the view would otherwise keep it reachable.
    txtEducationFromView.setOnClickListener(null);
    txtEducationFromView = null;
    txtEducationToView.setOnClickListener(null);
    txtEducationToView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
  }
}
