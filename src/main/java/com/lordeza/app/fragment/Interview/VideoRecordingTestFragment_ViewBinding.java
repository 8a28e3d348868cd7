/*
 * Connects the view fields of a VideoRecordingTestFragment to the views in its inflated layout and
 * sends clicks on nine of them to the fragment's onClick. The constructor performs all lookups and
 * listener setup against a given root view. unbind reverses this by nulling every field and
 * detaching each listener. The two calls must come in that order: unbind may run only once after
 * construction, and it throws if called again.
 */
package com.lordeza.app.fragment.Interview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.blogc.android.views.ExpandableTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.widget.CustomImageView;
import com.lordeza.app.widget.SoundLevelView;
import com.sprylab.android.widget.TextureVideoView;

/**
 * Holds the fragment and the clickable views, so unbind can release both later.
 */
public class VideoRecordingTestFragment_ViewBinding implements Unbinder {
  private VideoRecordingTestFragment target;

  /**
   * Only views that received click listeners are kept here. Each is stored so its listener can be
   * removed in unbind.
   */
  private View buttonToggleView;

  private View videoPlayBackControlView;

  private View startRecView;

  private View layoutStartRecordingView;

  private View timerTimeView;

  private View stopRecView;

  private View btnSkipView;

  private View layoutSubmitInterviewView;

  private View layoutDiscardInterviewView;

  @UiThread
  public VideoRecordingTestFragment_ViewBinding(final VideoRecordingTestFragment target,
      View source) {
    // The target is stored so a later unbind can detect a repeated call.
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing from the layout or the
    // view has a different type. A layout change therefore shows up here rather than as a later
    // null.
    target.interviewRecContainer = Utils.findRequiredViewAsType(source, R.id.interviewRecContainer, "field 'interviewRecContainer'", FrameLayout.class);
    target.txtInitCamera = Utils.findRequiredViewAsType(source, R.id.txtInitCamera, "field 'txtInitCamera'", AutoGramTextView.class);
    target.videoViewContainer = Utils.findRequiredViewAsType(source, R.id.videoViewContainer, "field 'videoViewContainer'", FrameLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", TextureVideoView.class);
    target.mVideoPic = Utils.findRequiredViewAsType(source, R.id.picVideoScreenShot, "field 'mVideoPic'", CustomImageView.class);
    target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", AutoGramTextView.class);
    target.questionViewContainer = Utils.findRequiredViewAsType(source, R.id.questionViewContainer, "field 'questionViewContainer'", ConstraintLayout.class);
    target.textQuestion = Utils.findRequiredViewAsType(source, R.id.expandableTextView, "field 'textQuestion'", ExpandableTextView.class);
    // Clickable views are found once and then cast for the field. The same view object gets the
    // listener and is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.button_toggle, "field 'buttonToggle' and method 'onClick'");
    target.buttonToggle = Utils.castView(view, R.id.button_toggle, "field 'buttonToggle'", ImageButton.class);
    buttonToggleView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // main thread. The fragment's onClick tells sources apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llVolumeControlContainer = Utils.findRequiredViewAsType(source, R.id.llVolumeControlContainer, "field 'llVolumeControlContainer'", LinearLayout.class);
    target.mVolume = Utils.findRequiredViewAsType(source, R.id.volume, "field 'mVolume'", SoundLevelView.class);
    target.txtUserPrompt = Utils.findRequiredViewAsType(source, R.id.txtUserPrompt, "field 'txtUserPrompt'", AutoGramTextView.class);
    view = Utils.findRequiredView(source, R.id.videoPlayBackControl, "field 'videoPlayBackControl' and method 'onClick'");
    target.videoPlayBackControl = Utils.castView(view, R.id.videoPlayBackControl, "field 'videoPlayBackControl'", CustomImageView.class);
    videoPlayBackControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLoadingPanel = Utils.findRequiredViewAsType(source, R.id.loadingPanel, "field 'mLoadingPanel'", RelativeLayout.class);
    target.recordingPanel = Utils.findRequiredViewAsType(source, R.id.recordingPanel, "field 'recordingPanel'", ConstraintLayout.class);
    target.layoutRecording = Utils.findRequiredViewAsType(source, R.id.layoutRecording, "field 'layoutRecording'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.startRec, "field 'startRec' and method 'onClick'");
    target.startRec = Utils.castView(view, R.id.startRec, "field 'startRec'", CustomImageView.class);
    startRecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutStartRecording, "field 'layoutStartRecording' and method 'onClick'");
    target.layoutStartRecording = Utils.castView(view, R.id.layoutStartRecording, "field 'layoutStartRecording'", ConstraintLayout.class);
    layoutStartRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutRecordingInProgress = Utils.findRequiredViewAsType(source, R.id.layoutRecordingInProgress, "field 'layoutRecordingInProgress'", ConstraintLayout.class);
    // The timer text is clickable too and goes to the same onClick as the buttons.
    view = Utils.findRequiredView(source, R.id.timerTime, "field 'timerTime' and method 'onClick'");
    target.timerTime = Utils.castView(view, R.id.timerTime, "field 'timerTime'", AutoGramTextView.class);
    timerTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stopRec, "field 'stopRec' and method 'onClick'");
    target.stopRec = Utils.castView(view, R.id.stopRec, "field 'stopRec'", ConstraintLayout.class);
    stopRecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkip, "field 'btnSkip' and method 'onClick'");
    target.btnSkip = Utils.castView(view, R.id.btnSkip, "field 'btnSkip'", ConstraintLayout.class);
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.reviewCtlsContainer = Utils.findRequiredViewAsType(source, R.id.reviewCtlsContainer, "field 'reviewCtlsContainer'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutSubmitInterview, "field 'layoutSubmitInterview' and method 'onClick'");
    target.layoutSubmitInterview = Utils.castView(view, R.id.layoutSubmitInterview, "field 'layoutSubmitInterview'", ConstraintLayout.class);
    layoutSubmitInterviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This layout is bound as a field only, with no click listener attached.
    target.layoutNext = Utils.findRequiredViewAsType(source, R.id.layoutNext, "field 'layoutNext'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutDiscardInterview, "field 'layoutDiscardInterview' and method 'onClick'");
    target.layoutDiscardInterview = Utils.castView(view, R.id.layoutDiscardInterview, "field 'layoutDiscardInterview'", ConstraintLayout.class);
    layoutDiscardInterviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The method may run only once. Later calls throw because the target has already been cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoRecordingTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second call fails at the check above even if the cleanup
    // below throws.
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a layout that is no longer in
    // use.
    target.interviewRecContainer = null;
    target.txtInitCamera = null;
    target.videoViewContainer = null;
    target.mVideoView = null;
    target.mVideoPic = null;
    target.statusText = null;
    target.questionViewContainer = null;
    target.textQuestion = null;
    target.buttonToggle = null;
    target.llVolumeControlContainer = null;
    target.mVolume = null;
    target.txtUserPrompt = null;
    target.videoPlayBackControl = null;
    target.mLoadingPanel = null;
    target.recordingPanel = null;
    target.layoutRecording = null;
    target.startRec = null;
    target.layoutStartRecording = null;
    target.layoutRecordingInProgress = null;
    target.timerTime = null;
    target.stopRec = null;
    target.btnSkip = null;
    target.reviewCtlsContainer = null;
    target.layoutSubmitInterview = null;
    target.layoutNext = null;
    target.layoutDiscardInterview = null;

    // Each listener holds the fragment through its onClick call. Removing the listeners lets the
    // fragment be released even if the views outlive it.
    buttonToggleView.setOnClickListener(null);
    buttonToggleView = null;
    videoPlayBackControlView.setOnClickListener(null);
    videoPlayBackControlView = null;
    startRecView.setOnClickListener(null);
    startRecView = null;
    layoutStartRecordingView.setOnClickListener(null);
    layoutStartRecordingView = null;
    timerTimeView.setOnClickListener(null);
    timerTimeView = null;
    stopRecView.setOnClickListener(null);
    stopRecView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
    layoutSubmitInterviewView.setOnClickListener(null);
    layoutSubmitInterviewView = null;
    layoutDiscardInterviewView.setOnClickListener(null);
    layoutDiscardInterviewView = null;
  }
}
