/*
 * Binds the interview recording fragment's view fields from an inflated layout and routes clicks
 * on eight of those views to the fragment's single onClick method. The constructor looks up each
 * required id in the source view, casts it to the field's declared type and stores it on the
 * target. For the clickable ones it also keeps the view locally and attaches a debounced listener.
 * unbind reverses all of this and may be called only once, so the fragment must tell the views
 * apart by id inside onClick.
 */
package com.lordeza.app.fragment.Interview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.widget.CustomImageView;

public class AudioRecordingTestFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private AudioRecordingTestFragment target;

  /**
   * Clickable views are held here as well as on the target because unbind nulls the target fields
   * first and still needs these references to remove the listeners.
   */
  private View startRecView;
  private View txtStartRecordingView;
  private View layoutStopRecView;
  private View layoutSkipView;
  private View layoutSubmitInterviewView;
  private View layoutNextView;
  private View layoutDiscardInterviewView;
  private View audioPlayBackControlView;

  /**
   * Must run on the UI thread after the layout is inflated; a missing id makes Utils throw
   * IllegalStateException, with the quoted description naming the field that failed.
   */
  @UiThread
  public AudioRecordingTestFragment_ViewBinding(final AudioRecordingTestFragment target,
      View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, so it must be stored in its own field
    // before being reassigned.
    View view;
    // findRequiredViewAsType finds and casts in one step; a view of the wrong class also throws
    // instead of assigning.
    target.questionViewContainer = Utils.findRequiredViewAsType(source, R.id.questionViewContainer, "field 'questionViewContainer'", LinearLayout.class);
    target.webViewQuestion = Utils.findRequiredViewAsType(source, R.id.webViewQuestion, "field 'webViewQuestion'", WebView.class);
    target.timerCtlsLayout = Utils.findRequiredViewAsType(source, R.id.timerCtlsLayout, "field 'timerCtlsLayout'", LinearLayout.class);
    target.txtUserPrompt = Utils.findRequiredViewAsType(source, R.id.txtUserPrompt, "field 'txtUserPrompt'", AutoGramTextView.class);
    target.layoutRecording = Utils.findRequiredViewAsType(source, R.id.layoutRecording, "field 'layoutRecording'", ConstraintLayout.class);
    target.imageViewRecordBG = Utils.findRequiredViewAsType(source, R.id.imageViewRecordBG, "field 'imageViewRecordBG'", CustomImageView.class);
    // The description names both the field and the handler method, so a failed lookup reports
    // which binding broke.
    view = Utils.findRequiredView(source, R.id.startRec, "field 'startRec' and method 'onClick'");
    // castView is used here instead of findRequiredViewAsType because the uncast view is still
    // needed to attach the listener and to keep for unbind.
    target.startRec = Utils.castView(view, R.id.startRec, "field 'startRec'", CustomImageView.class);
    startRecView = view;
    // A debounced listener ignores a click that arrives before the main thread re-enables clicks
    // after the previous one, so a rapid double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same method with the view that was tapped, so
        // onClick has to switch on its id.
        target.onClick(p0);
      }
    });
    target.layoutStartRecording = Utils.findRequiredViewAsType(source, R.id.layoutStartRecording, "field 'layoutStartRecording'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.txtStartRecording, "field 'txtStartRecording' and method 'onClick'");
    target.txtStartRecording = Utils.castView(view, R.id.txtStartRecording, "field 'txtStartRecording'", AutoGramTextView.class);
    txtStartRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutRecordingInProgress = Utils.findRequiredViewAsType(source, R.id.layoutRecordingInProgress, "field 'layoutRecordingInProgress'", ConstraintLayout.class);
    target.timerTime = Utils.findRequiredViewAsType(source, R.id.timerTime, "field 'timerTime'", AutoGramTextView.class);
    // Bound as a plain View with no cast, since the field only needs the base type.
    target.verticalLine1 = Utils.findRequiredView(source, R.id.verticalLine1, "field 'verticalLine1'");
    target.txtRecordingInProgress = Utils.findRequiredViewAsType(source, R.id.txtRecordingInProgress, "field 'txtRecordingInProgress'", AutoGramTextView.class);
    view = Utils.findRequiredView(source, R.id.layoutStopRec, "field 'layoutStopRec' and method 'onClick'");
    target.layoutStopRec = Utils.castView(view, R.id.layoutStopRec, "field 'layoutStopRec'", ConstraintLayout.class);
    layoutStopRecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSkip, "field 'layoutSkip' and method 'onClick'");
    target.layoutSkip = Utils.castView(view, R.id.layoutSkip, "field 'layoutSkip'", ConstraintLayout.class);
    layoutSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textSkip = Utils.findRequiredViewAsType(source, R.id.textSkip, "field 'textSkip'", AutoGramTextView.class);
    target.reviewCtlsLayout = Utils.findRequiredViewAsType(source, R.id.reviewCtlsLayout, "field 'reviewCtlsLayout'", LinearLayout.class);
    target.txtPromptReview = Utils.findRequiredViewAsType(source, R.id.txtPromptReview, "field 'txtPromptReview'", AutoGramTextView.class);
    view = Utils.findRequiredView(source, R.id.layoutSubmitInterview, "field 'layoutSubmitInterview' and method 'onClick'");
    target.layoutSubmitInterview = Utils.castView(view, R.id.layoutSubmitInterview, "field 'layoutSubmitInterview'", ConstraintLayout.class);
    layoutSubmitInterviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutNext, "field 'layoutNext' and method 'onClick'");
    target.layoutNext = Utils.castView(view, R.id.layoutNext, "field 'layoutNext'", ConstraintLayout.class);
    layoutNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutDiscardInterview, "field 'layoutDiscardInterview' and method 'onClick'");
    target.layoutDiscardInterview = Utils.castView(view, R.id.layoutDiscardInterview, "field 'layoutDiscardInterview'", ConstraintLayout.class);
    layoutDiscardInterviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audioPlayBackControl, "field 'audioPlayBackControl' and method 'onClick'");
    target.audioPlayBackControl = Utils.castView(view, R.id.audioPlayBackControl, "field 'audioPlayBackControl'", CustomImageView.class);
    audioPlayBackControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecordingTestFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference is cleared before anything else, so the check above trips on any
    // later call.
    this.target = null;

    // Nulling the fragment's fields lets the old view tree be garbage collected while the fragment
    // object stays alive.
    target.questionViewContainer = null;
    target.webViewQuestion = null;
    target.timerCtlsLayout = null;
    target.txtUserPrompt = null;
    target.layoutRecording = null;
    target.imageViewRecordBG = null;
    target.startRec = null;
    target.layoutStartRecording = null;
    target.txtStartRecording = null;
    target.layoutRecordingInProgress = null;
    target.timerTime = null;
    target.verticalLine1 = null;
    target.txtRecordingInProgress = null;
    target.layoutStopRec = null;
    target.layoutSkip = null;
    target.textSkip = null;
    target.reviewCtlsLayout = null;
    target.txtPromptReview = null;
    target.layoutSubmitInterview = null;
    target.layoutNext = null;
    target.layoutDiscardInterview = null;
    target.audioPlayBackControl = null;

    // The anonymous listeners capture the fragment, so removing them breaks the view-to-fragment
    // reference before the stored views are dropped.
    startRecView.setOnClickListener(null);
    startRecView = null;
    txtStartRecordingView.setOnClickListener(null);
    txtStartRecordingView = null;
    layoutStopRecView.setOnClickListener(null);
    layoutStopRecView = null;
    layoutSkipView.setOnClickListener(null);
    layoutSkipView = null;
    layoutSubmitInterviewView.setOnClickListener(null);
    layoutSubmitInterviewView = null;
    layoutNextView.setOnClickListener(null);
    layoutNextView = null;
    layoutDiscardInterviewView.setOnClickListener(null);
    layoutDiscardInterviewView = null;
    audioPlayBackControlView.setOnClickListener(null);
    audioPlayBackControlView = null;
  }
}
