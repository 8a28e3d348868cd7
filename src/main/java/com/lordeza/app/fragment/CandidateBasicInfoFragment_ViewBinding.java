/*
 * Binds the candidate profile fragment's fields to views in an inflated layout and later releases
 * them. The constructor looks up each view by resource id and stores it straight into the
 * fragment's fields, so it must run after the layout is inflated and before the fragment reads any
 * of those fields. unbind nulls the same set of fields so the fragment keeps no views once its
 * view is gone, and it may run only once per binding.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.widget.CustomCircleImageView;

/**
 * Keeps the fragment it filled so unbind can reach the same instance. The fragment's bound fields
 * cannot be private, since they are assigned directly from this class.
 */
public class CandidateBasicInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private CandidateBasicInfoFragment target;

  /**
   * Every lookup is a required one. If an id is absent from source, or the view there is not of
   * the given class, the library throws IllegalStateException naming the quoted field. A layout
   * change that drops or retypes one of these views therefore fails here, not later as a null
   * field.
   */
  @UiThread
  public CandidateBasicInfoFragment_ViewBinding(CandidateBasicInfoFragment target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", AutoGramTextView.class);
    target.txtDesignation = Utils.findRequiredViewAsType(source, R.id.txtDesignation, "field 'txtDesignation'", AutoGramTextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", AutoGramTextView.class);
    target.txtTotalExp = Utils.findRequiredViewAsType(source, R.id.txtTotalExp, "field 'txtTotalExp'", AutoGramTextView.class);
    target.txtProfileComplete = Utils.findRequiredViewAsType(source, R.id.txtProfileComplete, "field 'txtProfileComplete'", AutoGramTextView.class);
    target.txtProfileCompletePercentage = Utils.findRequiredViewAsType(source, R.id.txtProfileCompletePercentage, "field 'txtProfileCompletePercentage'", AutoGramTextView.class);
    target.mProgressBarProfileCompletion = Utils.findRequiredViewAsType(source, R.id.progressBarProfileComp, "field 'mProgressBarProfileCompletion'", ProgressBar.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", AutoGramTextView.class);
    target.txtEmailVerified = Utils.findRequiredViewAsType(source, R.id.txtEmailVerified, "field 'txtEmailVerified'", AutoGramTextView.class);
    target.txtMobile = Utils.findRequiredViewAsType(source, R.id.txtMobile, "field 'txtMobile'", AutoGramTextView.class);
    target.txtResumeHeadLine = Utils.findRequiredViewAsType(source, R.id.txtResumeHeadLine, "field 'txtResumeHeadLine'", AutoGramTextView.class);
    target.txtIndustry = Utils.findRequiredViewAsType(source, R.id.txtIndustry, "field 'txtIndustry'", AutoGramTextView.class);
    target.txtPrefLocation = Utils.findRequiredViewAsType(source, R.id.txtPrefLocation, "field 'txtPrefLocation'", AutoGramTextView.class);
    target.txtPrefCTC = Utils.findRequiredViewAsType(source, R.id.txtPrefCTC, "field 'txtPrefCTC'", AutoGramTextView.class);
    target.txtNoticePeriod = Utils.findRequiredViewAsType(source, R.id.txtNoticePeriod, "field 'txtNoticePeriod'", AutoGramTextView.class);
    target.imageViewCandidate = Utils.findRequiredViewAsType(source, R.id.imageViewCandidate, "field 'imageViewCandidate'", CustomCircleImageView.class);
    target.btnEditresume_headline = Utils.findRequiredViewAsType(source, R.id.btnEditresume_headline, "field 'btnEditresume_headline'", ImageButton.class);
    target.btnEditWorkDetails = Utils.findRequiredViewAsType(source, R.id.btnEditWorkDetails, "field 'btnEditWorkDetails'", ImageButton.class);
    target.btnEditBasicInfo = Utils.findRequiredViewAsType(source, R.id.btnEditBasicInfo, "field 'btnEditBasicInfo'", ImageButton.class);
    // These two are stored as plain View, so any view type at those ids is accepted; only their
    // presence is checked.
    target.pref_ctcLayout = Utils.findRequiredView(source, R.id.ll_pref_ctc, "field 'pref_ctcLayout'");
    target.notice_PeriodLayout = Utils.findRequiredView(source, R.id.ll_notice_period, "field 'notice_PeriodLayout'");
    target.btnExportPDF = Utils.findRequiredViewAsType(source, R.id.btnExportPDF, "field 'btnExportPDF'", AutogramButton.class);
  }

  /**
   * The annotation requires any subclass that overrides this to call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    CandidateBasicInfoFragment target = this.target;
    // A second call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer keeps the fragment reachable.
    this.target = null;

    // Every field set in the constructor is nulled here; a field added to one list has to be added
    // to the other.
    target.txtName = null;
    target.txtDesignation = null;
    target.txtLocation = null;
    target.txtTotalExp = null;
    target.txtProfileComplete = null;
    target.txtProfileCompletePercentage = null;
    target.mProgressBarProfileCompletion = null;
    target.txtEmail = null;
    target.txtEmailVerified = null;
    target.txtMobile = null;
    target.txtResumeHeadLine = null;
    target.txtIndustry = null;
    target.txtPrefLocation = null;
    target.txtPrefCTC = null;
    target.txtNoticePeriod = null;
    target.imageViewCandidate = null;
    target.btnEditresume_headline = null;
    target.btnEditWorkDetails = null;
    target.btnEditBasicInfo = null;
    target.pref_ctcLayout = null;
    target.notice_PeriodLayout = null;
    target.btnExportPDF = null;
  }
}
