/*
 * Connects InterviewSysTestFragment's annotated fields to views found in an inflated layout and
 * clears them again. The constructor looks up each view by its id and assigns it with the expected
 * type; unbind sets every one of those fields back to null. The fragment creates this binding in
 * onCreateView and calls unbind in onDestroyView, so the fields are usable only between those two
 * calls.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class InterviewSysTestFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; cleared on unbind so a second unbind can be detected.
   */
  private InterviewSysTestFragment target;

  /**
   * Must run on the UI thread, as it reads the view tree passed in as source.
   */
  @UiThread
  public InterviewSysTestFragment_ViewBinding(InterviewSysTestFragment target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helper, which fails with an error naming the
    // field when the id is missing or the view has another type, so a layout missing any of these
    // ids cannot be bound.
    target.testNetworkLayout = Utils.findRequiredViewAsType(source, R.id.testNetworkLayout, "field 'testNetworkLayout'", RelativeLayout.class);
    target.testAudioLayout = Utils.findRequiredViewAsType(source, R.id.testAudioLayout, "field 'testAudioLayout'", RelativeLayout.class);
    target.testVideoLayout = Utils.findRequiredViewAsType(source, R.id.testVideoLayout, "field 'testVideoLayout'", RelativeLayout.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'mCancelButton'", AppCompatButton.class);
    target.mProceedButton = Utils.findRequiredViewAsType(source, R.id.btnProceed, "field 'mProceedButton'", AppCompatButton.class);
    target.mExpLayoutTestNetwork = Utils.findRequiredViewAsType(source, R.id.expandableLayout_testNetwork, "field 'mExpLayoutTestNetwork'", ExpandableRelativeLayout.class);
    target.mLayoutTestNetworkParent = Utils.findRequiredViewAsType(source, R.id.layoutTestNetworkParent, "field 'mLayoutTestNetworkParent'", LinearLayout.class);
    target.txtTestNetwork = Utils.findRequiredViewAsType(source, R.id.txtTestNetwork, "field 'txtTestNetwork'", AutoGramTextView.class);
    target.txtNetworkTestStatus = Utils.findRequiredViewAsType(source, R.id.txtNetworkTestStatus, "field 'txtNetworkTestStatus'", AutoGramTextView.class);
    target.btnStartNetworkTest = Utils.findRequiredViewAsType(source, R.id.btnStartNetworkTest, "field 'btnStartNetworkTest'", AppCompatButton.class);
    target.imgNetworkTestStatus = Utils.findRequiredViewAsType(source, R.id.imgNetworkTestStatus, "field 'imgNetworkTestStatus'", ImageView.class);
    target.mExpLayoutTestAudio = Utils.findRequiredViewAsType(source, R.id.expandableLayout_testAudio, "field 'mExpLayoutTestAudio'", ExpandableRelativeLayout.class);
    target.mLayoutTestAudioParent = Utils.findRequiredViewAsType(source, R.id.layoutTestAudioParent, "field 'mLayoutTestAudioParent'", LinearLayout.class);
    target.txtTestAudio = Utils.findRequiredViewAsType(source, R.id.txtTestAudio, "field 'txtTestAudio'", AutoGramTextView.class);
    target.txtAudioTestStatus = Utils.findRequiredViewAsType(source, R.id.txtAudioTestStatus, "field 'txtAudioTestStatus'", AutoGramTextView.class);
    target.btnStartAudioTest = Utils.findRequiredViewAsType(source, R.id.btnStartAudioTest, "field 'btnStartAudioTest'", AppCompatButton.class);
    target.imgAudioTestStatus = Utils.findRequiredViewAsType(source, R.id.imgAudioTestStatus, "field 'imgAudioTestStatus'", ImageView.class);
    target.mExpLayoutTestVideo = Utils.findRequiredViewAsType(source, R.id.expandableLayout_testVideo, "field 'mExpLayoutTestVideo'", ExpandableRelativeLayout.class);
    target.mLayoutTestVideoParent = Utils.findRequiredViewAsType(source, R.id.layoutTestVideoParent, "field 'mLayoutTestVideoParent'", LinearLayout.class);
    target.txtTestVideo = Utils.findRequiredViewAsType(source, R.id.txtTestVideo, "field 'txtTestVideo'", AutoGramTextView.class);
    target.txtVideoTestStatus = Utils.findRequiredViewAsType(source, R.id.txtVideoTestStatus, "field 'txtVideoTestStatus'", AutoGramTextView.class);
    target.btnStartVideoTest = Utils.findRequiredViewAsType(source, R.id.btnStartVideoTest, "field 'btnStartVideoTest'", AppCompatButton.class);
    target.imgVideoTestStatus = Utils.findRequiredViewAsType(source, R.id.imgVideoTestStatus, "field 'imgVideoTestStatus'", ImageView.class);
  }

  /**
   * Subclasses overriding unbind must call this version so the fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    InterviewSysTestFragment target = this.target;
    // Unbinding twice throws instead of silently doing nothing; the fragment avoids this by
    // nulling its unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the fragment.
    this.target = null;

    // Nulling every bound view releases the view tree once the fragment's view is destroyed; any
    // field used after this point is null.
    target.testNetworkLayout = null;
    target.testAudioLayout = null;
    target.testVideoLayout = null;
    target.mCancelButton = null;
    target.mProceedButton = null;
    target.mExpLayoutTestNetwork = null;
    target.mLayoutTestNetworkParent = null;
    target.txtTestNetwork = null;
    target.txtNetworkTestStatus = null;
    target.btnStartNetworkTest = null;
    target.imgNetworkTestStatus = null;
    target.mExpLayoutTestAudio = null;
    target.mLayoutTestAudioParent = null;
    target.txtTestAudio = null;
    target.txtAudioTestStatus = null;
    target.btnStartAudioTest = null;
    target.imgAudioTestStatus = null;
    target.mExpLayoutTestVideo = null;
    target.mLayoutTestVideoParent = null;
    target.txtTestVideo = null;
    target.txtVideoTestStatus = null;
    target.btnStartVideoTest = null;
    target.imgVideoTestStatus = null;
  }
}
