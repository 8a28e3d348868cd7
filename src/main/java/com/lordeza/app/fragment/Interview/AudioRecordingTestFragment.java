/*
 * Runs a short microphone test screen. It prepares a MediaRecorder on a background task, shows an
 * instruction prompt, records into a temp file for a fixed time, then replays the take and reports
 * success, failure or skip to the hosting activity. The integer mState selects what the screen
 * does, and refreshScreenView acts on it. Button handlers, the async prepare task and the
 * countdown runnables set mState and then call refreshScreenView. Boolean flags track the recorder
 * and player lifetimes, block a second preparation while one is running, and are cleared by the
 * release methods.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.widget.AudioRecorderAndPlayer;
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Screen for a single recording test. It expects its host activity to implement
 * OnAudioRecordingTestFragmentListener, and it drives both a MediaRecorder and a MediaPlayer,
 * which are released in onDestroy.
 */
public class AudioRecordingTestFragment extends BaseInterviewFragment {

    protected int mMode;
    /**
     * Screen state codes held in mState. refreshScreenView acts only on PREP_RECORDER,
     * VIEW_QUESTION, ANSWER_QUESTION, STOP_ANS_QUESTION, SUBMIT_ANSWER, CANDI_REVIEW_ANSWER,
     * FREEZED and SUBMIT_INTERVIEW; any other value reaches its default branch and changes
     * nothing.
     */
    protected static final int STATE_VIEW_INSTRUCTIONS = 0x01;
    protected static final int STATE_VIEW_CAMERA_PREVIEW = 0x02;
    protected static final int STATE_VIEW_PREP_RECORDER = 0x03;
    protected static final int STATE_VIEW_QUESTION = 0x04;
    protected static final int STATE_ANSWER_QUESTION = 0x05;
    protected static final int STATE_STOP_ANS_QUESTION = 0x06;
    protected static final int STATE_SUBMIT_ANSWER = 0x07;
    protected static final int STATE_CANDI_REVIEW_ANSWER = 0x08;
    protected static final int STATE_EVATUATOR_REVIEW_ANSWER = 0x09;
    protected static final int STATE_FREEZED = 0x0A;
    protected static final int STATE_SUBMIT_INTERVIEW = 0x0B;

    /**
     * Current screen state. setupViews starts it at STATE_VIEW_PREP_RECORDER, and every later
     * change is followed by a call to refreshScreenView.
     */
    protected int mState;

    protected AudioRecorderAndPlayer mRecorderAndPlayer;
    /**
     * The recorder writes to mAudioTempPath. Both paths are built in setupViews under the same
     * folder name, and togglePlayback tries the temp path first, then mAudioPath.
     */
    protected String mAudioPath, mAudioTempPath;
    /**
     * Created in prepareRecorder and set back to null by releaseRecorder, so each take needs a
     * fresh preparation.
     */
    protected MediaRecorder mRecorder;
    /**
     * mTimerQASessionHandler is created anew in doStartAudioRecording. doStopAudioRecording and
     * onDestroyView remove its pending answer-timer callback.
     */
    protected Handler mTimerQASessionHandler, mTimerInterviewSubmitHandler, mTimerReadQuestionCountDownHandler, mTimerPrepTimeCountDownHandler;
    protected MediaPlayer mediaPlayer;
    /**
     * Set true only after MediaRecorder.prepare succeeds, and cleared on every release or failure
     * path. The record buttons use it to choose between starting a recording and preparing again.
     */
    protected boolean isRecorderPrepared = false;
    /**
     * True between a successful MediaRecorder.start and releaseRecorder. It makes the record
     * buttons ignore taps and tells releaseRecorder to call stop.
     */
    protected boolean isRecording = false;
    /**
     * True only from the player's onPrepared callback until release or error. togglePlayback and
     * setAudioControlImage read it before touching mediaPlayer.
     */
    protected boolean isMediaPlayerPrepared = false;
    /**
     * Blocks a second RecorderPrepareTask while one is in flight; onPostExecute resets it.
     */
    private boolean isRecorderPreparing = false;

    /**
     * Reading countdown length in milliseconds, used directly by timerReadQuestionRunnable.
     */
    protected static final int DEFAULT_READ_QUES_TIMER_TIME = 20000; //20secs
    /**
     * Recording limit in milliseconds, copied into mAllowedQASessionTime by setupViews.
     */
    protected static final int DEFAULT_ANS_QUES_TIMER_TIME = 10000;  //10sec

    /**
     * Set while an asynchronous player preparation is running. prepareMediaPlayer returns early
     * while it is true, so overlapping calls do not replace a player that is still preparing.
     */
    protected boolean isBackGroundRunning = false;

    /**
     * mStartCountDownTime is the wall-clock start that both countdown runnables subtract from.
     * mQuestionStartTime and mQuestionEndTime record when recording started and when
     * releaseRecorder stopped it.
     */
    protected long mStartCountDownTime = 0,
            mAllowedQASessionTime = 0,
            mQuestionStartTime = 0,
            mQuestionEndTime = 0;

    Unbinder unbinder;

    /**
     * Shows the remaining time as formatted by Utils.getTimeString.
     */
    @BindView(R.id.timerTime)
    AutoGramTextView timerTime;

    @BindView(R.id.txtPromptReview)
    AutoGramTextView txtPromptReview;

    @BindView(R.id.txtRecordingInProgress)
    AutoGramTextView txtRecordingInProgress;

    @BindView(R.id.txtUserPrompt)
    AutoGramTextView txtUserPrompt;

    @BindView(R.id.textSkip)
    AutoGramTextView textSkip;

    /**
     * Displays the instruction HTML from getQuestionHTMLToLoad, with JavaScript and automatic
     * image loading enabled in setupViews.
     */
    @BindView(R.id.webViewQuestion)
    WebView webViewQuestion;

    @BindView(R.id.txtStartRecording)
    AutoGramTextView txtStartRecording;

    @BindView(R.id.verticalLine1)
    View verticalLine1;

    @BindView(R.id.imageViewRecordBG)
    CustomImageView imageViewRecordBG;

    @BindView(R.id.audioPlayBackControl)
    CustomImageView audioPlayBackControl;

    @BindView(R.id.layoutSubmitInterview)
    ConstraintLayout layoutSubmitInterview;

    @BindView(R.id.layoutNext)
    ConstraintLayout layoutNext;

    @BindView(R.id.startRec)
    CustomImageView startRec;

    @BindView(R.id.layoutSkip)
    ConstraintLayout layoutSkip;

    @BindView(R.id.layoutStopRec)
    ConstraintLayout layoutStopRec;

    @BindView(R.id.layoutDiscardInterview)
    ConstraintLayout layoutDiscardInterview;

    @BindView(R.id.layoutRecording)
    ConstraintLayout layoutRecording;

    @BindView(R.id.layoutStartRecording)
    ConstraintLayout layoutStartRecording;

    @BindView(R.id.layoutRecordingInProgress)
    ConstraintLayout layoutRecordingInProgress;

    /**
     * timerCtlsLayout holds the recording controls, while reviewCtlsLayout holds playback and
     * submit; the state methods show one group and hide the other.
     */
    @BindView(R.id.timerCtlsLayout)
    LinearLayout timerCtlsLayout;

    @BindView(R.id.reviewCtlsLayout)
    LinearLayout reviewCtlsLayout;

    /**
     * Keeps the screen on while the fragment is resumed.
     */
    @BindView(R.id.questionViewContainer)
    LinearLayout questionViewContainer;


    /**
     * Takes no arguments; recording paths and timing come from setupViews.
     */
    public static AudioRecordingTestFragment newInstance() {
        // make sure the fragment does not need any arguments!
        return new AudioRecordingTestFragment();
    }

    /**
     * Fails fast with a RuntimeException if the host cannot receive the success, failure and skip
     * callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAudioRecordingTestFragmentListener) {
            listener = (OnAudioRecordingTestFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAudioRecordingTestFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * ButterKnife must bind before setupViews, because setupViews dereferences the bound views
     * without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_recording_test, container, false);

        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    /**
     * mState is still STATE_VIEW_PREP_RECORDER at this point, so this call starts recorder
     * preparation. mActivity, which the prepare task uses, comes from the base class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshScreenView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets the action bar title and turns keep-screen-on on. The null check covers a call made
     * when the views are not bound.
     */
    @Override
    public void onResume() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Test Audio Recording");

        if (questionViewContainer != null) {
            questionViewContainer.setKeepScreenOn(true);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (questionViewContainer != null) {
            questionViewContainer.setKeepScreenOn(false);
        }

        super.onPause();
    }

    /**
     * Acts only if playback is in progress. After reset the player is idle, so the prepared flag
     * is cleared; a paused player is left prepared.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (RuntimeException ignored) {
            }
            try {
                mediaPlayer.reset();
            } catch (RuntimeException ignored) {
            }
            isMediaPlayerPrepared = false;
        }
    }

    /**
     * Removes pending timer callbacks before unbinding, so the runnables do not later write to
     * views that are gone. The recorder and player stay alive until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Releases the recorder first, which also stops an active recording, then the player.
     */
    @Override
    public void onDestroy() {
        releaseRecorder();
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Every listener call site checks for null, so clicks or dialogs after detach do nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Dispatches all bound clicks. layoutSubmitInterview and layoutNext both report success,
     * layoutDiscardInterview reports failure, and layoutSkip reports skip.
     */
    @OnClick({R.id.layoutDiscardInterview, R.id.layoutSkip, R.id.layoutStopRec, R.id.layoutSubmitInterview, R.id.layoutNext, R.id.startRec, R.id.txtStartRecording, R.id.audioPlayBackControl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutNext:
                goToNextStep();
                break;
            case R.id.layoutStopRec:
                stopRecordingRequested();
                break;
            case R.id.layoutSubmitInterview:
                submitTestAudioRecording();
                break;
            case R.id.layoutSkip:
                skipTestAudioRecording();
                break;
            case R.id.startRec:
                onRecordButtonClick();
                break;
            case R.id.txtStartRecording:
                onStartRecordingTextClick();
                break;
            case R.id.audioPlayBackControl:
                onAudioControlClick();
                break;
            case R.id.layoutDiscardInterview:
                discardTestAudioRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Builds both file paths from the current user id and sets the answer limit. It loads the
     * instruction HTML and makes the action layouts clickable while hiding skip, stop, discard and
     * the in-progress banner until a state shows them.
     */
    private void setupViews() {
        String audioNameTemp = String.format("%s%s", "AG_Test_Audio_Rec", "-temp");
        String candidateId = Utils.getUserId(AutoGramApp.getContext());
        mAudioTempPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), candidateId, "AG_Test_Audio_Rec", audioNameTemp);
        mAudioPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), candidateId, "AG_Test_Audio_Rec", "AG_Test_Audio_Rec");

        mAllowedQASessionTime = DEFAULT_ANS_QUES_TIMER_TIME;

        mState = STATE_VIEW_PREP_RECORDER;
        webViewQuestion.getSettings().setLoadsImagesAutomatically(true);
        webViewQuestion.getSettings().setJavaScriptEnabled(true);
        webViewQuestion.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        String questionHTLMToLoad = getQuestionHTMLToLoad();
        if (!Utils.isStringNullOrEmpty(questionHTLMToLoad)) {
            // The HTML is inline, so the base URL and history URL are left empty.
            webViewQuestion.loadDataWithBaseURL("", questionHTLMToLoad, "text/html", "utf-8", "");
        }

        layoutStopRec.setFocusable(true);
        layoutStopRec.setClickable(true);

        layoutSkip.setFocusable(true);
        layoutSkip.setClickable(true);

        layoutSubmitInterview.setFocusable(true);
        layoutSubmitInterview.setClickable(true);

        layoutNext.setFocusable(true);
        layoutNext.setClickable(true);

        layoutDiscardInterview.setFocusable(true);
        layoutDiscardInterview.setClickable(true);

        layoutSkip.setVisibility(View.GONE);
        layoutStopRec.setVisibility(View.GONE);
        layoutDiscardInterview.setVisibility(View.GONE);

        layoutRecordingInProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * If no recorder is ready, this starts preparation instead of recording. When preparation
     * finishes the task moves to the question state, not to recording, so the user taps again to
     * start.
     */
    private void onRecordButtonClick() {
        if (isRecording) {
            return;
        }

        if (isRecorderPrepared) {
            mState = STATE_ANSWER_QUESTION;
            refreshScreenView();
        } else {
            startPreparingRecorder();
        }
        timerTime.setClickable(false);
    }

    /**
     * Ignored unless a recording is running, so a tap after the timer has already stopped the take
     * does nothing.
     */
    private void stopRecordingRequested() {
        if (isRecording) {
            mState = STATE_STOP_ANS_QUESTION;
            refreshScreenView();//SUBMIT THE ANSWER
        }
    }

    private void skipTestAudioRecording() {
        if (listener != null) {
            listener.onSkipTestAudioRecording();
        }
    }

    private void submitTestAudioRecording() {
        if (listener != null) {
            listener.onSuccessTestAudioRecording();
        }
    }

    private void goToNextStep() {
        if (listener != null) {
            listener.onSuccessTestAudioRecording();
        }
    }

    private void onAudioControlClick() {
        togglePlayback();
    }

    private void discardTestAudioRecording() {
        if (listener != null) {
            listener.onFailedTestAudioRecording();
        }
    }

    /**
     * Same rule as onRecordButtonClick. The text stays unclickable until showQuestionState enables
     * it again, which blocks repeated taps while preparation runs.
     */
    private void onStartRecordingTextClick() {
        if (isRecording) {
            return;
        }

        if (isRecorderPrepared) {
            mState = STATE_ANSWER_QUESTION;
            refreshScreenView();
        } else {
            startPreparingRecorder();
        }

        txtStartRecording.setClickable(false);
    }

    /**
     * Central state dispatcher. Every state change in this class goes through it, and each branch
     * calls one method that sets view visibility and may start recorder or player work.
     */
    protected void refreshScreenView() {
        switch (mState) {
            case STATE_VIEW_PREP_RECORDER:
                startPreparingRecorder();
                break;
            case STATE_VIEW_QUESTION:
                showQuestionState();
                break;
            case STATE_ANSWER_QUESTION:
                doStartAudioRecording();
                break;
            case STATE_STOP_ANS_QUESTION:
                doStopAudioRecording(true);
                break;
            case STATE_SUBMIT_ANSWER:
                submitAnswer();
                break;
            case STATE_CANDI_REVIEW_ANSWER:
                showReviewState();
                break;
            // FREEZED runs playAnswer and then submitInterview, so submitInterview's visibility
            // settings win. Its prepareMediaPlayer call returns early if playAnswer's preparation
            // is still running, because isBackGroundRunning is already true.
            case STATE_FREEZED:
                playAnswer();
                // continues into STATE_SUBMIT_INTERVIEW
            case STATE_SUBMIT_INTERVIEW:
                submitInterview();
                break;
            default:
                break;
        }
    }

    /**
     * The isRecorderPreparing guard makes repeated calls harmless. The question and review views
     * stay hidden until the task's result moves the screen on.
     */
    protected void startPreparingRecorder() {
        if (isRecorderPreparing) {
            return;
        }
        isRecorderPreparing = true;
        Log.d("autogram", "PREPARING RECORDING SURFACE");
        webViewQuestion.setVisibility(View.GONE);
        reviewCtlsLayout.setVisibility(View.GONE);
        new RecorderPrepareTask(mActivity, this).execute();
    }

    /**
     * Shown once the recorder is prepared. It offers start recording and skip, and re-enables the
     * start text that onStartRecordingTextClick disabled.
     */
    private void showQuestionState() {
        Log.d("autogram", "SHOWING QUESTION TEXT");
        webViewQuestion.setVisibility(View.VISIBLE);
        reviewCtlsLayout.setVisibility(View.GONE);
        timerCtlsLayout.setVisibility(View.VISIBLE);
        txtUserPrompt.setVisibility(View.VISIBLE);
        layoutStopRec.setVisibility(View.GONE);
        layoutStartRecording.setVisibility(View.VISIBLE);
        layoutRecordingInProgress.setVisibility(View.INVISIBLE);
        if (startRec != null) {
            startRec.setVisibility(View.VISIBLE);
        }
        if(layoutSkip!=null) {
            layoutSkip.setVisibility(View.VISIBLE);
        }

        txtUserPrompt.setText(getString(R.string.prompt_click_below_to_record));
        txtStartRecording.setText(getString(R.string.prompt_start_recording));
        txtStartRecording.setClickable(true);
    }

    /**
     * Reached right after a take stops normally. It shows submit and discard and plays the temp
     * file as soon as the player is prepared.
     */
    protected void submitAnswer() {
        Log.d("autogram", "SUBMIT ANSWER");
        webViewQuestion.setVisibility(View.VISIBLE);
        timerCtlsLayout.setVisibility(View.GONE);
        reviewCtlsLayout.setVisibility(View.VISIBLE);
        layoutSubmitInterview.setVisibility(View.VISIBLE);
        layoutNext.setVisibility(View.GONE);
        if(layoutDiscardInterview!=null) {
            layoutDiscardInterview.setVisibility(View.VISIBLE);
        }
        prepareMediaPlayer(mAudioTempPath, true); //PREPARE AND THEN PLAY
    }

    /**
     * Prepares playback of mAudioPath without starting it. If that file is missing, it shows the
     * not-answered message in the review prompt instead.
     */
    private void showReviewState() {
        Log.d("autogram", "REVIEW AUDIO ANSWER");
        webViewQuestion.setVisibility(View.VISIBLE);
        timerCtlsLayout.setVisibility(View.GONE);
        reviewCtlsLayout.setVisibility(View.VISIBLE);
        layoutSubmitInterview.setVisibility(View.GONE);
        layoutNext.setVisibility(View.VISIBLE);
        if(layoutDiscardInterview!=null) {
            layoutDiscardInterview.setVisibility(View.VISIBLE);
        }
        if (Utils.fileMediaExists(mAudioPath)) {
            //PREPARE
            prepareMediaPlayer(mAudioPath, false); //PREPARE ONLY
        } else {
            txtPromptReview.setText(getString(R.string.error_not_answerr_msg));
            txtPromptReview.setVisibility(View.VISIBLE); //SHOW AN ERROR MESSAGE
        }
    }

    /**
     * With mAudioPath present, it shows the review controls with Next and no discard, and prepares
     * without playing. Otherwise it returns to the timer controls, shows the not-answered message
     * and relabels skip as Next.
     */
    protected void playAnswer() {
        Log.d("autogram", "PLAYING AUDIO ANSWER");
        webViewQuestion.setVisibility(View.VISIBLE);
        if (Utils.fileMediaExists(mAudioPath)) {
            timerCtlsLayout.setVisibility(View.GONE);
            reviewCtlsLayout.setVisibility(View.VISIBLE);
            layoutSubmitInterview.setVisibility(View.GONE);
            layoutNext.setVisibility(View.VISIBLE);
            if(layoutDiscardInterview!=null) {
                layoutDiscardInterview.setVisibility(View.GONE);
            }

            prepareMediaPlayer(mAudioPath, false); //PREPARE AND NOT PLAY,, USER HAS TO PRESS PLAY TO LISTEN..

        } else {
            /*AUDIO ANSWER NOT RECORDED USER SKIPPED IT.. SO FINISH THIS QUESTION..*/
            timerCtlsLayout.setVisibility(View.VISIBLE);
            reviewCtlsLayout.setVisibility(View.GONE);
            layoutRecording.setVisibility(View.GONE);
            txtUserPrompt.setText(getString(R.string.error_not_answerr_msg));
            txtUserPrompt.setVisibility(View.VISIBLE);
            if(layoutSkip!=null) {
                layoutSkip.setVisibility(View.VISIBLE);
                textSkip.setText(getText(R.string.next));
            }
        }
    }

    /**
     * Chooses by the temp file. When the temp file is missing, it shows Next and plays mAudioPath
     * if that exists, or shows the error and hides the play control. When the temp file exists, it
     * shows submit and prepares the temp file.
     */
    protected void submitInterview() {
        Log.d("autogram", "SUBMIT INTERVIEW");

        webViewQuestion.setVisibility(View.VISIBLE);
        timerCtlsLayout.setVisibility(View.GONE);
        reviewCtlsLayout.setVisibility(View.VISIBLE);
        if(layoutDiscardInterview!=null) {
            layoutDiscardInterview.setVisibility(View.GONE);
        }

        if (Utils.isStringNullOrEmpty(mAudioTempPath) || !Utils.fileMediaExists(mAudioTempPath)) {
            layoutSubmitInterview.setVisibility(View.GONE);
            layoutNext.setVisibility(View.VISIBLE);

            if (Utils.fileMediaExists(mAudioPath)) {
                prepareMediaPlayer(mAudioPath, false); //PREPARE AND NOT PLAY,, CANDIDATE HAS TO PRESS PLAY TO LISTEN.
            } else {
                //SHOW AN ERROR MESSAGE..

                txtPromptReview.setText(getString(R.string.error_not_answerr_msg));
                txtPromptReview.setVisibility(View.VISIBLE);
                if(audioPlayBackControl!=null) {
                    audioPlayBackControl.setVisibility(View.GONE);
                }
            }
        } else {
            layoutSubmitInterview.setVisibility(View.VISIBLE);
            layoutNext.setVisibility(View.GONE);
            prepareMediaPlayer(mAudioTempPath, false); //PREPARE ONLY,, CANDIDATE HAS TO PRESS PLAY TO LISTEN.
        }
    }

    /**
     * Once prepared, this toggles between pause and start and updates the icon. Before that, it
     * picks the temp file, then mAudioPath, and prepares it with auto-play; if neither exists, it
     * returns without doing anything.
     */
    private void togglePlayback() {
        if (isMediaPlayerPrepared) {//WAS PREPARATION SUCCESSFUL
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            setAudioControlImage();
        } else {
            String audioPath = "";
            if (Utils.fileMediaExists(mAudioTempPath)) {
                audioPath = mAudioTempPath;
            } else {
                if (Utils.fileMediaExists(mAudioPath)) {
                    audioPath = mAudioPath;
                }
            }

            if (Utils.isStringNullOrEmpty(audioPath)) {
                return;
            }

            prepareMediaPlayer(audioPath, true); //PREPARE AND PLAY
        }
    }

    /**
     * Builds the instruction page from two string resources. The style rule caps image width at
     * 100% so images fit the WebView. In this class the result is never empty, so setupViews
     * always loads it.
     */
    protected String getQuestionHTMLToLoad() {
        String html = "<html><head><style>img{display: inline; height: auto; max-width: 100%;}</style></head><body>" + "<p style = \"font-family:segoeui,georgia,garamond,serif;" + "font-size:18px;font-style:bold;" + "\">" +
                this.getString(R.string.rec_your_voice) + "</p>"
                + "<p style = \"font-family:segoeui,georgia,garamond,serif;" + "font-size:16px;font-style:normal;" +
                "\">" + this.getString(R.string.play_back_your_voice) + "</p>" + "</body></html>";
        return html;
    }

    /**
     * Shows a dialog that cannot be cancelled. Its only button releases any recorder and reports
     * failure to the host.
     */
    protected void showRecorderInitFailedAndQuit(String exception) {
        new AlertDialog.Builder(mActivity)
                .setTitle(AutoGramApp.getContext().getString(R.string.initialisingRecorderFailedTitle))
                .setMessage(AutoGramApp.getContext().getString(R.string.initialisingRecorderFailed))
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        releaseRecorder();

                        if (listener != null) {
                            listener.onFailedTestAudioRecording();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Prepares the recorder off the main thread. The weak references let the fragment and activity
     * be collected if the screen goes away before the task ends.
     */
    private static class RecorderPrepareTask extends AsyncTask<Void, Void, String> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<AudioRecordingTestFragment> fragmentRef;

        RecorderPrepareTask(FragmentActivity context, AudioRecordingTestFragment fragment) {
            activityRef = new WeakReference<>(context);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            Log.d("autogram", "startPreparingRecorder...");
        }

        /**
         * prepareRecorder does file and device setup, which is why it runs here and not on the
         * main thread.
         */
        @Override
        protected String doInBackground(Void... unusedVoid) {
            return fragmentRef.get().prepareRecorder();
        }

        /**
         * Clears the preparing flag before anything else, so a later startPreparingRecorder is not
         * blocked even when the result is then discarded.
         */
        @Override
        protected void onPostExecute(String error) {
            AudioRecordingTestFragment preparedFragment = fragmentRef.get();
            if (preparedFragment != null) {
                preparedFragment.isRecorderPreparing = false;
            }
            handleRecorderResult(error);
        }

        /**
         * Drops the result if the activity is gone or finishing, or if the fragment has been
         * collected. If the fragment's view is gone, it frees the recorder that was just prepared.
         */
        protected void handleRecorderResult(String error) {
            final FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            AudioRecordingTestFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.getView() == null) {
                fragment.releaseRecorder();
                return;
            }

            // Success is judged by isRecorderPrepared, not by the returned string, which only
            // feeds the failure text.
            if (fragment.isRecorderPrepared) {
                Log.d("autogram", "RecordingSurface Prepared...");
                fragment.mState = STATE_VIEW_QUESTION;
                fragment.refreshScreenView();
            } else {
                String exception = String.format("error=%s;stackTrace=%s", "Media Recorder Failed to start.", error);
                fragment.showRecorderInitFailedAndQuit(exception);
            }
        }
    }

    /**
     * Returns an empty string on success, or a message on failure. Every failure path leaves
     * mRecorder null and isRecorderPrepared false.
     */
    private String prepareRecorder() {
        if (mAudioTempPath == null) {
            mRecorder = null;
            isRecorderPrepared = false;
            return "Audio Recorder failed. SD card not mounted.";
        }

        Log.d("autogram", "Recording to be saved at " + mAudioTempPath);
        try {
            mRecorder = new MediaRecorder();
        } catch (RuntimeException e) {
            mRecorder = null;
            isRecorderPrepared = false;
            return e.getMessage();
        }

        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, all before prepare.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mAudioTempPath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } catch (IllegalStateException e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (RuntimeException e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (Exception e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        }

        try {
            mRecorder.prepare();
            isRecorderPrepared = true;
            Log.d("autogram", "Media is ready to RECORD.");
            return "";
        } catch (IllegalStateException e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (IOException e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (RuntimeException e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        }
    }

    /**
     * Shows the in-progress controls, cancels any reading countdown, and starts the one-second
     * answer countdown before starting the recorder. If start throws, doStopAudioRecording(false)
     * removes that countdown again.
     */
    protected void doStartAudioRecording() {
        Log.d("autogram", "Starting Audio Recording.");
        layoutStopRec.setVisibility(View.VISIBLE);
        layoutRecording.setVisibility(View.VISIBLE);
        layoutStartRecording.setVisibility(View.INVISIBLE);
        layoutRecordingInProgress.setVisibility(View.VISIBLE);
        startRec.setVisibility(View.VISIBLE);
        layoutSkip.setVisibility(View.GONE);

        //FIRST REMOVE THE QUESTION READING TIMER..
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }

        mTimerQASessionHandler = new Handler();
        // Shared with timerAnswerRunnable, which measures elapsed time from this value.
        mStartCountDownTime = System.currentTimeMillis();
        mQuestionStartTime = mStartCountDownTime;

        String timeLeftStr = Utils.getTimeString(mAllowedQASessionTime);
        timerTime.setText(timeLeftStr);
        mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 1000L);

        try {
            mRecorder.start();

            // isRecording is set only after start succeeds, so releaseRecorder does not call stop
            // on a recorder that never started.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isRecording = true;
            txtUserPrompt.setText(getString(R.string.recording_in_progress));

            onStartedAudioRecording();
        } catch (RuntimeException e) {
            //HANDLE ERROR
            doStopAudioRecording(false);
            //DELETE THE TEMP RECORDING FILE
            if (!Utils.isStringNullOrEmpty(mAudioTempPath) && Utils.fileExists(mAudioTempPath)) {
                Utils.fileDelete(mAudioTempPath);
            }

            String exception = String.format("error=%s;stackTrace=%s", "Media Recorder Failed to start.", e.getLocalizedMessage());
            txtUserPrompt.setText(getString(R.string.recording_failed));
            showRecorderInitFailedAndQuit(exception);
        }
    }

    /**
     * Hook that runs after a successful start; here it repeats the in-progress prompt.
     */
    protected void onStartedAudioRecording() {
        txtUserPrompt.setText(getString(R.string.recording_in_progress));
    }

    /**
     * Cancels both countdowns, stops the pulsing record animation, shows the playback control and
     * releases the recorder. Only when navigateNext is true does it move on to
     * STATE_SUBMIT_ANSWER; the failure path passes false.
     */
    protected void doStopAudioRecording(boolean navigateNext) {
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }

        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable); //STOP THE COUNTDOWN TIME
        }

        if (startRec != null) {
            startRec.clearAnimation();
        }
        setAudioControlImage();
        releaseRecorder(); //RELEASE RECORDER

        if (navigateNext) {
            mState = STATE_SUBMIT_ANSWER;
            refreshScreenView();
        }
    }

    /**
     * Safe to call more than once, since the null check makes later calls do nothing. A fresh
     * prepareRecorder is needed before the next recording.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            if (isRecording) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // captured, for example right after start. That is swallowed so the reset and
                    // release below still run.
                    mRecorder.stop();
                } catch (RuntimeException ignored) {
                }
                Log.d("autogram", "Stopping Audio Recording.");
                isRecording = false;
                mQuestionEndTime = System.currentTimeMillis();
            }

            try {
                mRecorder.reset();
            } catch (RuntimeException ignored) {
            }

            mRecorder.release();
            mRecorder = null;
            isRecorderPrepared = false;
            Log.d("autogram", "MEDIA RECORDER RELEASED");
        }
    }

    /**
     * Reading countdown measured from mStartCountDownTime. For example, with a start at 0 and a
     * run at 5000 ms, 15000 ms remain and it reposts itself. Once elapsed time passes 20000 ms, it
     * switches to STATE_ANSWER_QUESTION.
     */
    protected Runnable timerReadQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            long timeTaken = currentTime - mStartCountDownTime;

            long timeLeft = DEFAULT_READ_QUES_TIMER_TIME - timeTaken;

            boolean isOverTime = false;
            if (timeLeft < 0) {
                timeLeft = 0;
                isOverTime = true;
            }

            String timeLeftStr = Utils.getTimeString(timeLeft);
            if (!isOverTime) {
                updateUIWithCountDownTime(timeLeftStr);
                mTimerReadQuestionCountDownHandler.postDelayed(this, 1000); //POST UPDATED TIME REPEATABLY..
            } else {
                //START ANSWERING THE QUESTION..
                mState = STATE_ANSWER_QUESTION;
                refreshScreenView();
            }
        }
    };

    /**
     * Answer countdown. For example, 3005 ms after the start, timeLeft is 10000 - 3005 = 6995, so
     * it updates the label and reposts. A value of exactly 0 still reposts; only a negative value
     * stops the take through STATE_STOP_ANS_QUESTION.
     */
    protected Runnable timerAnswerRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            long timeTaken = currentTime - mStartCountDownTime;
            long timeLeft = mAllowedQASessionTime - timeTaken;
            Log.d("autogram", "TIME LEFT TO ANSWER : " + timeLeft);

            boolean isOverTime = false;
            if (timeLeft < 0) {
                timeLeft = 0;
                isOverTime = true;
            }

            String timeLeftStr = Utils.getTimeString(timeLeft);
            if (!isOverTime) {
                updateRecordingTime(timeLeftStr);
                mTimerQASessionHandler.postDelayed(this, 1000L); //POST UPDATED TIME REPEATABLY..
            } else {
                //MOVE TO THE NEXT VIEW.. NEXT ACTION
                mState = STATE_STOP_ANS_QUESTION;
                refreshScreenView();
            }
        }
    };

    /**
     * Shows the pause icon only when the player is prepared and playing; in every other case,
     * including a null or unprepared player, it shows play.
     */
    protected void setAudioControlImage() {
        audioPlayBackControl.setVisibility(View.VISIBLE);
        if (isMediaPlayerPrepared && mediaPlayer.isPlaying()) {
            audioPlayBackControl.setImageResource(R.drawable.ic_action_pause_new);
        } else {
            audioPlayBackControl.setImageResource(R.drawable.ic_action_play_new);
        }
    }

    protected void updateUIWithCountDownTime(String timeLeftText) {
        timerTime.setText(timeLeftText);
    }

    /**
     * Restarts a one-second grow-and-shrink animation on each tick, matching the one-second repost
     * interval of timerAnswerRunnable.
     */
    protected void updateRecordingTime(String timeLeftTxt) {
        timerTime.setText(timeLeftTxt);
        if(startRec!=null){
            AnimationSet mAnimationSet = Utils.getGrowAndShrinkAnimation(1000L);
            startRec.startAnimation(mAnimationSet);
        }
    }

    /**
     * Replaces any existing player and prepares a new one asynchronously with a progress dialog.
     * isBackGroundRunning guards against overlapping calls and is cleared in onPrepared, onError
     * or the catch blocks. playOnPrepareCompletion makes onPrepared start playback through
     * togglePlayback.
     */
    protected void prepareMediaPlayer(String audioPath, final Boolean playOnPrepareCompletion) {
        Log.d("autogram", "PREPARE MEDIA PLAYER CALLED");
        try {
            if (isBackGroundRunning) {
                return;
            }

            isBackGroundRunning = true;

            if (mediaPlayer != null) {
                releaseMediaPlayer();
            }

            showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);

            //Initialize MediaPlayer
            mediaPlayer = new MediaPlayer();
            // Sets isMediaPlayerPrepared before calling togglePlayback, so that call takes the
            // start branch instead of preparing again.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    Log.d("autogram", "MEDIA PLAYER PREPARED");
                    setAudioControlImage();
                    isBackGroundRunning = false;
                    isMediaPlayerPrepared = true;
                    Log.d("autogram", "MEDIA PLAYER PREPARED");
                    cancleProgressDialog();
                    if (playOnPrepareCompletion) {
                        togglePlayback();
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    Log.d("autogram", "MEDIA PLAYER COMPLETED LISTINING");
                    audioPlayBackControl.setVisibility(View.VISIBLE);
                    audioPlayBackControl.setImageResource(R.drawable.ic_action_play_new);
                }
            });

            // Frees the player and clears both flags. Returning true marks the error as handled,
            // so the completion listener is not called.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Displays error toast.
                    Utils.showToast(AutoGramApp.getContext(), R.string.initialisingPlayerFailed);
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isMediaPlayerPrepared = false;
                    isBackGroundRunning = false;
                    cancleProgressDialog();
                    Log.d("autogram", "MEDIA PLAYER PREP FAILED");
                    return true;//DISBLE THE ON COMPLETION LISTENER ON FAILURE
                }
            });

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The path is passed as a Uri. A failure here or in prepareAsync is caught below,
            // where the flags are reset and the progress dialog is closed.
            mediaPlayer.setDataSource(AutoGramApp.getContext(), Uri.parse(audioPath));
            mediaPlayer.prepareAsync();
        } catch (IOException ex) {
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            cancleProgressDialog();
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");

            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            cancleProgressDialog();
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");

            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            cancleProgressDialog();
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");

            ex.printStackTrace();
        } catch (Exception ex) {
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            cancleProgressDialog();
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");

            ex.printStackTrace();
        }
    }

    /**
     * Calls stop only when the player is prepared and playing, since stop on an unprepared player
     * throws. Reset and release errors are ignored so the reference and flag are always cleared.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer == null) {
            return;
        }

        if (isMediaPlayerPrepared) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (RuntimeException ignored) {
                }
            }
        }

        try {
            mediaPlayer.reset();
        } catch (RuntimeException ignored) {
        }

        try {
            mediaPlayer.release();
        } catch (RuntimeException ignored) {
        }

        mediaPlayer = null;
        isMediaPlayerPrepared = false;
        Log.d("autogram", "MEDIA PLAYER STOPPED");
    }


    /**
     * Callbacks to the host: success from submit or Next, failure from discard or a recorder
     * error, and skip from the skip button.
     */
    public interface OnAudioRecordingTestFragmentListener {
        void onSuccessTestAudioRecording();

        void onFailedTestAudioRecording();

        void onSkipTestAudioRecording();
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnAudioRecordingTestFragmentListener listener;
}
