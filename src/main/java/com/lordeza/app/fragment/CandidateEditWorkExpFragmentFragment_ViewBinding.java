/*
 * Binds a work-experience editing fragment to its inflated layout. The constructor looks up each
 * required view under the given root, stores it in the fragment's fields, and attaches debounced
 * click listeners that forward to the fragment's handler methods. unbind reverses this by nulling
 * those fields and detaching the six listeners. Until the constructor has run, the fragment's
 * bound fields stay unset, and a second unbind throws.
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
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.widget.SearchableEditText;

public class CandidateEditWorkExpFragmentFragment_ViewBinding implements Unbinder {
  private CandidateEditWorkExpFragmentFragment target;

  /**
   * Each clickable view is also kept here, apart from the fragment's field, so unbind can still
   * remove its listener after the fragment's own references are cleared.
   */
  private View viewCompanyFrom;

  private View viewCompanyTo;

  private View viewCurrentCompany;

  private View viewDelete;

  private View viewUpdate;

  private View viewSkip;

  @UiThread
  public CandidateEditWorkExpFragmentFragment_ViewBinding(
      final CandidateEditWorkExpFragmentFragment target, View source) {
    this.target = target;

    // A reused local that holds each clickable view while it is cast into the fragment field,
    // saved for unbind and given its listener.
    View view;
    // findRequiredViewAsType fails with an exception if the id is absent from the layout or the
    // view is of another class, and the description string names the field in that error.
    target.companyIndustry_edittext = Utils.findRequiredViewAsType(source, R.id.companyIndustry_edittext, "field 'companyIndustry_edittext'", SearchableEditText.class);
    target.workLoc_edittext = Utils.findRequiredViewAsType(source, R.id.workLoc_edittext, "field 'workLoc_edittext'", SearchableEditText.class);
    target.txtCompanyName = Utils.findRequiredViewAsType(source, R.id.txtCompanyName, "field 'txtCompanyName'", AutoGramEditText.class);
    target.txtJobTitle = Utils.findRequiredViewAsType(source, R.id.txtJobTitle, "field 'txtJobTitle'", AutoGramEditText.class);
    // The description names both the field and the handler method, so a missing-view error points
    // at both uses of this id.
    view = Utils.findRequiredView(source, R.id.txtCompanyFrom, "field 'txtCompanyFrom' and method 'onPressCompanyFrom'");
    target.txtCompanyFrom = Utils.castView(view, R.id.txtCompanyFrom, "field 'txtCompanyFrom'", AutoGramEditText.class);
    viewCompanyFrom = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a quick double tap reaches onPressCompanyFrom only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressCompanyFrom(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCompanyTo, "field 'txtCompanyTo' and method 'onPressCompanyTo'");
    target.txtCompanyTo = Utils.castView(view, R.id.txtCompanyTo, "field 'txtCompanyTo'", AutoGramEditText.class);
    viewCompanyTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressCompanyTo(clickedView);
      }
    });
    // The checkbox is wired through a click listener rather than a checked-change listener, so the
    // handler runs on each user tap but not on programmatic setChecked calls.
    view = Utils.findRequiredView(source, R.id.checkbox_current_company, "field 'checkbox_current_company' and method 'onPressIsCurrentCompney'");
    target.checkbox_current_company = Utils.castView(view, R.id.checkbox_current_company, "field 'checkbox_current_company'", CheckBox.class);
    viewCurrentCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressIsCurrentCompney(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'onPressDelete'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageButton.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressDelete(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", AutogramButton.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressUpdate(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onPressSkip'");
    target.btnSkip = Utils.castView(view, R.id.btnSkip, "field 'btnSkip'", AutogramButton.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressSkip(clickedView);
      }
    });
    // The two containers are bound as plain View with no cast and no listener.
    target.submitContainer = Utils.findRequiredView(source, R.id.submitContainer, "field 'submitContainer'");
    target.skipContainer = Utils.findRequiredView(source, R.id.skipContainer, "field 'skipContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a second call finds null and
    // throws instead of clearing twice.
    CandidateEditWorkExpFragmentFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.companyIndustry_edittext = null;
    target.workLoc_edittext = null;
    target.txtCompanyName = null;
    target.txtJobTitle = null;
    target.txtCompanyFrom = null;
    target.txtCompanyTo = null;
    target.checkbox_current_company = null;
    target.imgDelete = null;
    target.btnUpdate = null;
    target.btnSkip = null;
    target.submitContainer = null;
    target.skipContainer = null;

    // Listeners are removed through the saved views because the fragment's fields were just
    // nulled, and this drops the anonymous listeners' references to the fragment.
    viewCompanyFrom.setOnClickListener(null);
    viewCompanyFrom = null;
    viewCompanyTo.setOnClickListener(null);
    viewCompanyTo = null;
    viewCurrentCompany.setOnClickListener(null);
    viewCurrentCompany = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
  }
}
