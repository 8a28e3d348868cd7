/*
 * Connects AutogramBasicCVFragment's view fields to the views in its inflated layout and later
 * disconnects them. The constructor looks up each id in the given root view and assigns the view
 * to the matching field. unbind sets every one of those fields to null and forgets the target, so
 * it may run only once per binding.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.widget.CustomImageView;

public class AutogramBasicCVFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind, and null marks the binding as cleared.
   */
  private AutogramBasicCVFragment target;

  @UiThread
  public AutogramBasicCVFragment_ViewBinding(AutogramBasicCVFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is missing
    // from source or the view has a different type. A layout change that drops or retypes one of
    // these views therefore fails here, when binding.
    target.txtBasicInfo = Utils.findRequiredViewAsType(source, R.id.txtBasicInfo, "field 'txtBasicInfo'", AutoGramTextView.class);
    target.imageViewBasicInfo = Utils.findRequiredViewAsType(source, R.id.imageViewBasicInfo, "field 'imageViewBasicInfo'", CustomImageView.class);
    target.txtPersonalInfo = Utils.findRequiredViewAsType(source, R.id.txtPersonalInfo, "field 'txtPersonalInfo'", AutoGramTextView.class);
    target.imageViewPersonalInfo = Utils.findRequiredViewAsType(source, R.id.imageViewPersonalInfo, "field 'imageViewPersonalInfo'", CustomImageView.class);
    target.txtEducation = Utils.findRequiredViewAsType(source, R.id.txtEducation, "field 'txtEducation'", AutoGramTextView.class);
    target.imageViewAddEducation = Utils.findRequiredViewAsType(source, R.id.imageViewAddEducation, "field 'imageViewAddEducation'", CustomImageView.class);
    target.imageViewEducation = Utils.findRequiredViewAsType(source, R.id.imageViewEducation, "field 'imageViewEducation'", CustomImageView.class);
    target.txtWorkExp = Utils.findRequiredViewAsType(source, R.id.txtWorkExp, "field 'txtWorkExp'", AutoGramTextView.class);
    target.imageViewAddWork = Utils.findRequiredViewAsType(source, R.id.imageViewAddWork, "field 'imageViewAddWork'", CustomImageView.class);
    target.imageViewWorkExp = Utils.findRequiredViewAsType(source, R.id.imageViewWorkExp, "field 'imageViewWorkExp'", CustomImageView.class);
    target.txtLangauge = Utils.findRequiredViewAsType(source, R.id.txtLangauge, "field 'txtLangauge'", AutoGramTextView.class);
    target.imageViewAddLanguage = Utils.findRequiredViewAsType(source, R.id.imageViewAddLanguage, "field 'imageViewAddLanguage'", CustomImageView.class);
    target.imageViewLanguage = Utils.findRequiredViewAsType(source, R.id.imageViewLanguage, "field 'imageViewLanguage'", CustomImageView.class);
    target.txtSkill = Utils.findRequiredViewAsType(source, R.id.txtSkill, "field 'txtSkill'", AutoGramTextView.class);
    target.imageViewAddSkill = Utils.findRequiredViewAsType(source, R.id.imageViewAddSkill, "field 'imageViewAddSkill'", CustomImageView.class);
    target.imageViewSkill = Utils.findRequiredViewAsType(source, R.id.imageViewSkill, "field 'imageViewSkill'", CustomImageView.class);
    target.btnExportPDF = Utils.findRequiredViewAsType(source, R.id.btnExportPDF, "field 'btnExportPDF'", AutogramButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutogramBasicCVFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above catches any repeat call.
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object itself is still
    // referenced.
    target.txtBasicInfo = null;
    target.imageViewBasicInfo = null;
    target.txtPersonalInfo = null;
    target.imageViewPersonalInfo = null;
    target.txtEducation = null;
    target.imageViewAddEducation = null;
    target.imageViewEducation = null;
    target.txtWorkExp = null;
    target.imageViewAddWork = null;
    target.imageViewWorkExp = null;
    target.txtLangauge = null;
    target.imageViewAddLanguage = null;
    target.imageViewLanguage = null;
    target.txtSkill = null;
    target.imageViewAddSkill = null;
    target.imageViewSkill = null;
    target.btnExportPDF = null;
  }
}
