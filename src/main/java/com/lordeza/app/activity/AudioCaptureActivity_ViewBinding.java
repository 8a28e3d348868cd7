/*
 * Binds AudioCaptureActivity's view fields for ButterKnife. The constructor looks up each view by
 * id under the source view and assigns it straight into a field of the activity. unbind sets every
 * one of those fields back to null. The binder keeps the activity in target until unbind clears
 * it, so each binder can be unbound only once.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.widget.CustomImageView;

public class AudioCaptureActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind. Null means this binder has already been unbound.
     */
    private AudioCaptureActivity target;

    @UiThread
    public AudioCaptureActivity_ViewBinding(AudioCaptureActivity target) {
        // Without an explicit source view, lookups search the whole window through its decor view,
        // so the activity's layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioCaptureActivity_ViewBinding(AudioCaptureActivity target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException if the id is absent, naming the field from
        // the quoted description. mContentMain and verticalLine1 stay plain View. The AsType
        // lookups also cast to the given class and throw if the view has a different type.
        target.mContentMain = Utils.findRequiredView(source, R.id.content_main, "field 'mContentMain'");
        target.supportLibToolbar = Utils.findRequiredViewAsType(source, R.id.supportLibToolbar, "field 'supportLibToolbar'", Toolbar.class);
        target.txtQuestionView = Utils.findRequiredViewAsType(source, R.id.txtQuestionView, "field 'txtQuestionView'", AutoGramTextView.class);
        target.txtUserPrompt = Utils.findRequiredViewAsType(source, R.id.txtUserPrompt, "field 'txtUserPrompt'", AutoGramTextView.class);
        target.recordingPanel = Utils.findRequiredViewAsType(source, R.id.recordingPanel, "field 'recordingPanel'", ConstraintLayout.class);
        target.imageViewRecordingPanelBG = Utils.findRequiredViewAsType(source, R.id.imageViewRecordingPanelBG, "field 'imageViewRecordingPanelBG'", CustomImageView.class);
        target.layoutRecording = Utils.findRequiredViewAsType(source, R.id.layoutRecording, "field 'layoutRecording'", ConstraintLayout.class);
        target.imageViewRecordBG = Utils.findRequiredViewAsType(source, R.id.imageViewRecordBG, "field 'imageViewRecordBG'", CustomImageView.class);
        // The layout id is startRec while the field is imageViewStartRec, so a change to that id
        // in the layout must be matched here rather than in the field name.
        target.imageViewStartRec = Utils.findRequiredViewAsType(source, R.id.startRec, "field 'imageViewStartRec'", CustomImageView.class);
        target.layoutStartRecording = Utils.findRequiredViewAsType(source, R.id.layoutStartRecording, "field 'layoutStartRecording'", ConstraintLayout.class);
        target.txtStartRecording = Utils.findRequiredViewAsType(source, R.id.txtStartRecording, "field 'txtStartRecording'", AutoGramTextView.class);
        target.layoutRecordingInProgress = Utils.findRequiredViewAsType(source, R.id.layoutRecordingInProgress, "field 'layoutRecordingInProgress'", ConstraintLayout.class);
        target.timerTime = Utils.findRequiredViewAsType(source, R.id.timerTime, "field 'timerTime'", AutoGramTextView.class);
        target.verticalLine1 = Utils.findRequiredView(source, R.id.verticalLine1, "field 'verticalLine1'");
        target.txtRecordingInProgress = Utils.findRequiredViewAsType(source, R.id.txtRecordingInProgress, "field 'txtRecordingInProgress'", AutoGramTextView.class);
        target.layoutStopRec = Utils.findRequiredViewAsType(source, R.id.layoutStopRec, "field 'layoutStopRec'", ConstraintLayout.class);
        target.layoutSkip = Utils.findRequiredViewAsType(source, R.id.layoutSkip, "field 'layoutSkip'", ConstraintLayout.class);
        target.textSkip = Utils.findRequiredViewAsType(source, R.id.textSkip, "field 'textSkip'", AutoGramTextView.class);
        target.reviewPanel = Utils.findRequiredViewAsType(source, R.id.reviewPanel, "field 'reviewPanel'", ConstraintLayout.class);
        target.imageViewreviewCtlsBG = Utils.findRequiredViewAsType(source, R.id.imageViewreviewCtlsBG, "field 'imageViewreviewCtlsBG'", CustomImageView.class);
        target.audioPlayBackControl = Utils.findRequiredViewAsType(source, R.id.audioPlayBackControl, "field 'audioPlayBackControl'", CustomImageView.class);
        target.layoutSubmitInterview = Utils.findRequiredViewAsType(source, R.id.layoutSubmitInterview, "field 'layoutSubmitInterview'", ConstraintLayout.class);
        target.layoutDiscardInterview = Utils.findRequiredViewAsType(source, R.id.layoutDiscardInterview, "field 'layoutDiscardInterview'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioCaptureActivity target = this.target;
        // Copying target to a local and clearing the field before nulling the views makes a second
        // unbind fail loudly instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this block the activity's view fields read null, so code running after unbind must
        // not touch them.
        target.mContentMain = null;
        target.supportLibToolbar = null;
        target.txtQuestionView = null;
        target.txtUserPrompt = null;
        target.recordingPanel = null;
        target.imageViewRecordingPanelBG = null;
        target.layoutRecording = null;
        target.imageViewRecordBG = null;
        target.imageViewStartRec = null;
        target.layoutStartRecording = null;
        target.txtStartRecording = null;
        target.layoutRecordingInProgress = null;
        target.timerTime = null;
        target.verticalLine1 = null;
        target.txtRecordingInProgress = null;
        target.layoutStopRec = null;
        target.layoutSkip = null;
        target.textSkip = null;
        target.reviewPanel = null;
        target.imageViewreviewCtlsBG = null;
        target.audioPlayBackControl = null;
        target.layoutSubmitInterview = null;
        target.layoutDiscardInterview = null;
    }
}
