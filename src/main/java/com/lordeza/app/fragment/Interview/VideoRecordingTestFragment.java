/*
 * Runs a device self-test in which the user records a short video, plays it back and then reports
 * success, failure or a skip to the host activity through OnVideoRecordingTestFragmentListener.
 * Control moves through integer states held in mState: each transition sets mState and calls
 * refreshScreenView, which runs the step for that state. The usual path opens the camera, waits
 * for the preview callback, prepares a MediaRecorder after a one-second delay and shows the
 * prompt. It then records until the user stops or the 30-second answer timer runs out, releases
 * camera and recorder, and replays the temporary file for review. Camera, recorder, timer handlers
 * and playback flags are shared fields, so the release steps must run before the camera is
 * reopened or switched.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.blogc.android.views.ExpandableTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.CameraUtils;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.view.CameraPreview;
import com.lordeza.app.widget.CustomImageView;
import com.lordeza.app.widget.SoundLevelView;
import com.sprylab.android.widget.TextureVideoView;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the preview-ready callback so the state machine advances only after the camera
 * preview surface exists; the host context must implement the listener interface, or onAttach
 * throws.
 */
public class VideoRecordingTestFragment extends BaseInterviewFragment implements CameraPreview.PreviewReadyCallback {

    /**
     * Length of the recording window in milliseconds. onActivityCreated copies it into
     * mAllowedQASessionTime, and divided by 30 it also gives the 1000 ms pause used before
     * switching cameras or finishing playback.
     */
    protected static final int DEFAULT_ANS_QUES_TIMER_TIME = 30 * 1000; // 30 seconds
    /**
     * Reading window in milliseconds, counted down by timerReadQuestionRunnable from
     * mStartCountDownTime.
     */
    protected static final int DEFAULT_READ_QUES_TIMER_TIME = 20 * 1000; // 1/3 minute

    /**
     * Exponential moving average of the scaled recorder amplitude; reset to zero each time
     * recording starts so the previous session does not bias the level meter.
     */
    private double smoothedAmplitude = 0;
    private OnVideoRecordingTestFragmentListener listener;

    /**
     * Screen states stored in mState and dispatched by refreshScreenView; they must stay distinct
     * because the switch there uses them as case labels.
     */
    protected static final int STATE_VIEW_INSTRUCTIONS = 1;
    protected static final int STATE_VIEW_CAMERA_PREVIEW = STATE_VIEW_INSTRUCTIONS + 1; // 2
    protected static final int STATE_VIEW_PREP_RECORDER = STATE_VIEW_CAMERA_PREVIEW + 1; // 3
    protected static final int STATE_VIEW_QUESTION = STATE_VIEW_PREP_RECORDER + 1; // 4
    protected static final int STATE_ANSWER_QUESTION = STATE_VIEW_QUESTION + 1; // 5
    protected static final int STATE_STOP_ANS_QUESTION = STATE_ANSWER_QUESTION + 1; // 6
    /**
     * The remaining states are offsets from STATE_ANSWER_QUESTION, giving 7, 8, 9, 10 and 11, so
     * they follow STATE_STOP_ANS_QUESTION without overlap. refreshScreenView has no case for
     * STATE_EVATUATOR_REVIEW_ANSWER or STATE_VIEW_INSTRUCTIONS, so those values leave the screen
     * unchanged.
     */
    protected static final int STATE_SUBMIT_ANSWER = STATE_ANSWER_QUESTION + 2;
    protected static final int STATE_CANDI_REVIEW_ANSWER = STATE_ANSWER_QUESTION + 3;
    protected static final int STATE_EVATUATOR_REVIEW_ANSWER = STATE_ANSWER_QUESTION + 4;
    protected static final int STATE_FREEZED = STATE_ANSWER_QUESTION + 5;
    protected static final int STATE_SUBMIT_INTERVIEW = STATE_ANSWER_QUESTION + 6;
    /**
     * Camera to open; 1 equals Camera.CameraInfo.CAMERA_FACING_FRONT, so the front camera is tried
     * first, and startCameraPreview falls back to CAMERA_FACING_BACK (0) when there is no front
     * camera. It also selects the orientation-hint formula in prepareMediaRecorder.
     */
    private int cameraId = 1;
    /**
     * Set in onCreateView and cleared in onDestroyView; unbinding nulls the bound view fields,
     * which is why several later callbacks check views for null.
     */
    Unbinder unbinder;
    @BindView(R.id.videoViewContainer)
    FrameLayout videoViewContainer;

    @BindView(R.id.layoutDiscardInterview)
    ConstraintLayout layoutDiscardInterview;
    @BindView(R.id.layoutSubmitInterview)
    ConstraintLayout layoutSubmitInterview;
    /**
     * True only between a successful mediaRecorder.start() and the next stop or release; the start
     * and stop handlers read it to ignore repeated taps.
     */
    protected boolean isRecording = false;
    /**
     * Set by prepareMediaRecorder only after prepare() succeeds and cleared whenever the recorder
     * is released, so doStartVideoRecording refuses a recorder that is not in the prepared state.
     */
    protected boolean isRecorderPrepared = false;
    protected boolean previewRunning = false; // to know if to display preview
    protected boolean isPaused = false; // to know if the app is paused.
    @BindView(R.id.llVolumeControlContainer)
    LinearLayout llVolumeControlContainer;
    @BindView(R.id.loadingPanel)
    RelativeLayout mLoadingPanel;
    protected int rotation = 0;

    /**
     * Open camera, or null once released; most flows test it to decide whether to reopen the
     * camera or go straight to preparing the recorder.
     */
    protected Camera mCamera;
    /**
     * Preview view added to interviewRecContainer; its surface is given to the recorder as preview
     * display, and releaseCamera removes it again.
     */
    private CameraPreview cameraPreview;
    private MediaRecorder mediaRecorder;
    /**
     * Runs the delayed steps (recorder preparation, camera switch); onPause and onDestroyView
     * clear all its callbacks so none runs after the fragment stops.
     */
    private final Handler mDelayHandler = new Handler();
    /**
     * Set in the player's prepared listener; togglePlayback, the switch-camera action and submit
     * or discard read it to decide whether playback must be stopped first.
     */
    protected boolean isMediaPlayerReady = false;
    protected boolean isError = false;


    /**
     * Kept from onCreateOptionsMenu so showSwitchCamera can toggle the switch item; while it is
     * null, showSwitchCamera does nothing.
     */
    protected Menu mMenu = null;


    /**
     * ui elements
     */
    @BindView(R.id.timerTime)
    AutoGramTextView timerTime;

    @BindView(R.id.startRec)
    CustomImageView startRec;
    @BindView(R.id.stopRec)
    ConstraintLayout stopRec;

    @BindView(R.id.txtUserPrompt)
    AutoGramTextView txtUserPrompt;
    @BindView(R.id.interviewRecContainer)
    FrameLayout interviewRecContainer;

    @BindView(R.id.video_view)
    TextureVideoView mVideoView;
    @BindView(R.id.statusText)
    AutoGramTextView statusText;
    @BindView(R.id.picVideoScreenShot)
    CustomImageView mVideoPic;
    @BindView(R.id.txtInitCamera)
    AutoGramTextView txtInitCamera;

    @BindView(R.id.recordingPanel)
    ConstraintLayout recordingPanel;
    @BindView(R.id.layoutStartRecording)
    ConstraintLayout layoutStartRecording;
    @BindView(R.id.layoutRecordingInProgress)
    ConstraintLayout layoutRecordingInProgress;
    @BindView(R.id.layoutRecording)
    ConstraintLayout layoutRecording;
    @BindView(R.id.questionViewContainer)
    ConstraintLayout questionViewContainer;
    @BindView(R.id.reviewCtlsContainer)
    ConstraintLayout reviewCtlsContainer;

    /**
     * Current screen state, one of the STATE_ constants; always set before refreshScreenView is
     * called.
     */
    protected int mState;
    protected int mMode;

    @BindView(R.id.volume)
    SoundLevelView mVolume;

    /**
     * Recording target: the recorder writes here and the submit screen replays it. mVideoPath is a
     * separate answer path read by playAnswer and showReviewAnswerScreen.
     */
    protected String mVideoTempPath;

    protected String mVideoPath;
    /**
     * Timer handlers; each is checked for null before callbacks are posted to or removed from it.
     * mTimerQASessionHandler is created anew in doStartVideoRecording.
     */
    protected Handler mTimerQASessionHandler, mTimerReadQuestionCountDownHandler, mTimerInterviewSubmitHandler,
            mTimerPrepTimeCountDownHandler;
    protected boolean mHasCamera = false, mHasFrontCamera = false;
    @BindView(R.id.videoPlayBackControl)
    CustomImageView videoPlayBackControl;
    @BindView(R.id.expandableTextView)
    ExpandableTextView textQuestion;

    @BindView(R.id.button_toggle)
    ImageButton buttonToggle;

    @BindView(R.id.btnSkip)
    ConstraintLayout btnSkip;
    @BindView(R.id.layoutNext)
    ConstraintLayout layoutNext;

    /**
     * Start of the running countdown in epoch milliseconds, shared by both timer runnables;
     * doStartVideoRecording sets it just before posting timerAnswerRunnable.
     */
    protected long mStartCountDownTime = 0;
    /**
     * Answer limit in milliseconds, set to DEFAULT_ANS_QUES_TIMER_TIME in onActivityCreated.
     */
    protected long mAllowedQASessionTime = 0;

    protected long mQuestionStartTime = 0, mQuestionEndTime = 0;

    /**
     * A smoothed, rounded amplitude at or below this value counts as too quiet;
     * updateRecordingTime then asks the user to speak louder, and the value is also passed to the
     * level view as its threshold.
     */
    private int speakThreshold = 4;

    protected MediaPlayer.OnPreparedListener PreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
        }
    };

    protected MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    public VideoRecordingTestFragment() {
        // Required empty public constructor
    }

    public static VideoRecordingTestFragment newInstance(String param1, String param2) {

        return new VideoRecordingTestFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, and any other host fails fast here, so later
        // listener calls only need to guard against the null set in onDetach.
        if (context instanceof OnVideoRecordingTestFragmentListener) {
            listener = (OnVideoRecordingTestFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVideoRecordingTestFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates without attaching; ButterKnife then binds every @BindView field and @OnClick
        // method to this view, so no bound field may be used before this point.
        View view = inflater.inflate(R.layout.fragment_video_recording_test, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Runs after the views are bound: detects camera hardware, builds the recording paths for the
     * signed-in user and makes the action layouts clickable. The state machine itself starts
     * later, in onResume.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // check to see if we can use the front facing camera
        if (CameraUtils.getInstance(mActivity).checkCameraHardware()) {
            mHasCamera = true;

            if (CameraUtils.getInstance(mActivity).hasFrontCamera()) {
                mHasFrontCamera = true;
            } else {
                mHasFrontCamera = false;
            }
        } else {
            mHasCamera = false;
            mHasFrontCamera = false;
        }


        // Both paths are built from the user id; the temporary path is the one the recorder writes
        // to and the one that skip, submit and discard delete.
        String userId = Utils.getUserId(AutoGramApp.getContext());
        mVideoTempPath = NetworkUtil.createVideoTempAnswerPath(AutoGramApp.getContext(), userId, "AG_Test_Video_Rec", "AG_Test_Video_Rec");
        mVideoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, "AG_Test_Video_Rec","AG_Test_Video_Rec");
        // Layouts do not take clicks by default, so each layout handled in onClick is made
        // clickable and focusable here.
        layoutDiscardInterview.setClickable(true);
        layoutDiscardInterview.setFocusable(true);
        stopRec.setClickable(true);
        stopRec.setFocusable(true);

        btnSkip.setClickable(true);
        btnSkip.setFocusable(true);
        layoutStartRecording.setFocusable(true);
        layoutStartRecording.setClickable(true);
        layoutSubmitInterview.setFocusable(true);
        layoutSubmitInterview.setClickable(true);

        // INVISIBLE rather than GONE keeps the loading panel's space in the layout.
        mLoadingPanel.setVisibility(View.INVISIBLE);

        mAllowedQASessionTime = DEFAULT_ANS_QUES_TIMER_TIME;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Every resume restarts the flow: panels are hidden, the level meter is zeroed and the state
     * is reset to STATE_VIEW_CAMERA_PREVIEW, because onPause has already stopped recording and
     * released camera and recorder.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity context = getValidActivity();
        if (null != context) {
            ActionBar smartActionBar = ((AppCompatActivity) context).getSupportActionBar();
            if (smartActionBar != null) {
                smartActionBar.setDisplayHomeAsUpEnabled(false);
                smartActionBar.setTitle("Test Video Recording");
            }
        }
        if(questionViewContainer!=null) {
            // Keeps the display awake while the question container is shown, so the screen does
            // not turn off during recording or playback.
            questionViewContainer.setKeepScreenOn(true);
        }



        textQuestion.setInterpolator(new OvershootInterpolator());
        // Renders the fixed HTML heading and paragraph from getQuestionHTMLToLoad.
        textQuestion.setText(Html.fromHtml(getQuestionHTMLToLoad()));

        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.GONE);
        recordingPanel.setVisibility(View.GONE);
        layoutRecordingInProgress.setVisibility(View.GONE);
        layoutStartRecording.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);



        mState = STATE_VIEW_CAMERA_PREVIEW;
        // A level of zero against the threshold shows the meter as silent before any recording.
        mVolume.setLevel(0,speakThreshold );

        // Now refresh the screen view for STATE_VIEW_CAMERA_PREVIEW
        refreshScreenView();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.fragment_video_recorder, menu);
        mMenu = menu;
        // Hidden at first; showQuestionScreen enables it, since switching is offered only before
        // recording starts.
        showSwitchCamera(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending delayed steps are dropped first so a queued recorder preparation or camera
        // switch cannot run against a released camera; recording then stops without moving to the
        // submit screen.
        mDelayHandler.removeCallbacksAndMessages(null);
        doStopVideoRecording(false);


    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Timer runnables are removed before unbinding, because they update bound views that
        // unbind sets to null.
        mDelayHandler.removeCallbacksAndMessages(null);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so late callbacks, such as the network report or a delayed submit, skip the
        // listener instead of calling a detached host.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.switch_camera) {

            // Switching needs both a camera and a front camera; otherwise the tap is consumed with
            // no effect.
            if (mHasCamera && mHasFrontCamera) {
                // stop timers if they are running ... for SWITCHING CAMERA, Question should be stopped.
                if (mTimerReadQuestionCountDownHandler != null) {
                    mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
                }

                //if media player is running, stop it, cleanup , and then switch cameras
                if (isMediaPlayerReady) {
                    // Playback is stopped and the camera released before the delay; the delayed
                    // runnable then flips cameraId, for example 1 (front) becomes 0 (back), and
                    // restarts at STATE_VIEW_CAMERA_PREVIEW, which opens the new camera.
                    mVideoView.stopPlayback();
                    releaseRecordingAndCamera();
                    // give the media player time to clean up.
                    mDelayHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    isMediaPlayerReady = false;
                                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                                    } else {
                                        cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                                    }
                                    mState = STATE_VIEW_CAMERA_PREVIEW;
                                    refreshScreenView();
                                }
                            }, DEFAULT_ANS_QUES_TIMER_TIME / 30);

                } else {
                    // Same switch with no player to stop; the delay is DEFAULT_ANS_QUES_TIMER_TIME
                    // / 30 = 30000 / 30 = 1000 ms.
                    releaseRecordingAndCamera();
                    mDelayHandler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                                    } else {
                                        cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                                    }
                                    mState = STATE_VIEW_CAMERA_PREVIEW;
                                    refreshScreenView();
                                }
                            }, DEFAULT_ANS_QUES_TIMER_TIME / 30);


                }


            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single dispatcher for the state machine: callers set mState and then call this. Each case
     * sets the switch-camera item's visibility and runs one step, and several steps end by setting
     * the next state and calling back here, either directly or from a delayed callback.
     */
    protected void refreshScreenView() {
        switch (mState) {

            case STATE_VIEW_CAMERA_PREVIEW:
                showSwitchCamera(false);
                // Show Camera Preview
                startCameraPreview();
                break;

            case STATE_VIEW_PREP_RECORDER:
                // Option too, should not be switched at this point
                startPreparingRecordingSurface();
                showSwitchCamera(false);
                break;

            case STATE_VIEW_QUESTION:
                showSwitchCamera(true);
                showQuestionScreen();
                break;

            case STATE_ANSWER_QUESTION:
                showSwitchCamera(false);
                doStartVideoRecording();
                break;

            case STATE_STOP_ANS_QUESTION:
                showSwitchCamera(false);
                doStopVideoRecording(true); // true is for subimit it
                break;

            case STATE_SUBMIT_ANSWER:
                showSwitchCamera(false);
                showSubmitAnswerScreen();
                break;

            case STATE_CANDI_REVIEW_ANSWER:
                showSwitchCamera(false);
                // show the user the Answer Screen. Only this one will allow replaying of the user answer
                showReviewAnswerScreen();
                break;

            // The STATE_FREEZED case replays the stored answer at mVideoPath rather than the
            // temporary file.
            case STATE_FREEZED:
                showSwitchCamera(false);
                playAnswer();
                break;

            case STATE_SUBMIT_INTERVIEW:
                showSwitchCamera(false);
                submitInterview();
                break;
        }

    }


    /**
     * Opens the camera if needed and attaches a preview; the flow then continues in
     * onPreviewReady, not here. When a camera is already open the preview step is skipped and the
     * state jumps to STATE_VIEW_PREP_RECORDER.
     */
    protected void startCameraPreview() {

        // fall back to the back camera when there is no front camera
        if (!mHasFrontCamera) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        Log.d("autogram","Starting Camera Preview");
        interviewRecContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);

        // The loading panel stays visible until showQuestionScreen or a release hides it.
        if(mLoadingPanel!=null){
            mLoadingPanel.setVisibility(View.VISIBLE);
        }
        String errMsg;

        if (mCamera == null) {

            errMsg = openCamera(cameraId);

            if (mCamera == null) {
                // camera could not be opened or is in use: report the failure.
                if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                    Utils.fileDelete(mVideoTempPath);
                }
                // The report text has the form error=...;stackTrace=..., with the message returned
                // by openCamera as its second part.
                showCameraInitFailedAndQuit(String.format("error=%s;stackTrace=%s", "Camera Failed to Open.", errMsg));

            } else {
                // CAMERA is available add preview surface to view container ....
                addCameraPreview();
            }

        } else {

            mState = STATE_VIEW_PREP_RECORDER;
            refreshScreenView();
        }
    }

    /**
     * Prepares the media recorder surface after a short delay.
     */
    protected void startPreparingRecordingSurface() {
        // The 1000 ms delay lets the preview surface settle before the recorder takes the camera.
        // On success the state moves to STATE_VIEW_QUESTION; otherwise any partial temp file is
        // deleted and the failure dialog is shown.
        Log.d("autogram","PREPARING RECORDING SURFACE");
        interviewRecContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
        if(mLoadingPanel!=null){
            mLoadingPanel.setVisibility(View.VISIBLE);
        }
        Log.d("autogram", "startPreparingRecordingSurface...");
        // Made visible right after being hidden above, so the initialising text shows during the
        // delay and is hidden again when the runnable runs.
        txtInitCamera.setVisibility(View.VISIBLE);


        // 1000 milliseconds gap
        mDelayHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Returns an empty string on success or an exception message on failure;
                        // success is judged by isRecorderPrepared, not by the text.
                        String errMsg = prepareMediaRecorder();
                        txtInitCamera.setVisibility(View.GONE);

                        if (isRecorderPrepared) {

                            Log.d("autogram","RecordingSurface Prepared...");
                            mState = STATE_VIEW_QUESTION;
                            refreshScreenView();

                        } else {

                            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                                Utils.fileDelete(mVideoTempPath);
                            }
                            String errMs = String.format("error=%s;stackTrace=%s", "Camera Failed to Open.", errMsg);
                            showCameraInitFailedAndQuit(errMs);
                        }

                    }
                }, 1000);


    }

    /**
     * Ready-to-record screen: question expanded, start and skip controls shown, timer reset to
     * 00:00, and the loading panel hidden now that the recorder is prepared.
     */
    private void showQuestionScreen() {

        Log.d("autogram","SHOWING QUESTION TEXT");
        interviewRecContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.VISIBLE);
        textQuestion.expand();
        buttonToggle.setImageResource(R.drawable.ic_small_up);
        recordingPanel.setVisibility(View.VISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        layoutStartRecording.setVisibility(View.VISIBLE);
        layoutRecordingInProgress.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);

        stopRec.setVisibility(View.GONE);
        timerTime.setVisibility(View.VISIBLE);
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }
        if (startRec != null) {
            startRec.setVisibility(View.VISIBLE);
        }
        if (btnSkip != null) {
            btnSkip.setVisibility(View.VISIBLE);
        }
        videoViewContainer.setVisibility(View.GONE);
        timerTime.setText("00:00");
        txtUserPrompt.setText(getString(R.string.prompt_click_below_to_record));
        txtUserPrompt.setVisibility(View.VISIBLE);


    }

    /**
     * Wraps the open camera in a preview and adds it to the container. This fragment is passed as
     * the callback, so the preview's onPreviewReady call advances the state; the null branch
     * repeats the guard from startCameraPreview.
     */
    private void addCameraPreview() {

        if (mCamera == null) {

            // Camera is not available. Return an error out.
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            showCameraInitFailedAndQuit(String.format("error=%s;stackTrace=%s", "Camera Preview failed.", "Camera is null"));
            return;
        } else {

            cameraPreview = new CameraPreview(mActivity, mCamera, cameraId, this);

            interviewRecContainer.addView(cameraPreview);

            previewRunning = true;
            // Now delegate refresh of screen view to preview surface ready call back method.
        }
    }

    /**
     * Reached through STATE_SUBMIT_INTERVIEW: shows the review screen for the temporary recording
     * with submit shown and discard hidden, without starting playback. When the temp file holds no
     * media, nothing changes.
     */
    protected void submitInterview() {

        if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            Log.d("autogram","SUBMIT ANSWER : VIDEO VIEW VISIBLE");
            interviewRecContainer.setVisibility(View.GONE);
            questionViewContainer.setVisibility(View.VISIBLE);
            textQuestion.collapse();
            buttonToggle.setImageResource(R.drawable.ic_small_down);
            recordingPanel.setVisibility(View.GONE);
            reviewCtlsContainer.setVisibility(View.VISIBLE);
            txtUserPrompt.setText(R.string.is_video_play_back_ok);
            layoutSubmitInterview.setVisibility(View.VISIBLE);
            layoutNext.setVisibility(View.GONE);
            if(layoutDiscardInterview!=null){
                layoutDiscardInterview.setVisibility(View.GONE);
            }
            videoViewContainer.setVisibility(View.VISIBLE);
            displayVideoThumbnail(mVideoTempPath);

        }


    }

    /**
     * Review screen right after recording, reached through STATE_SUBMIT_ANSWER: submit and discard
     * are both shown, and the temporary file is loaded into the player when it holds media.
     */
    private void showSubmitAnswerScreen() {

        // If giving an answer, then show the video view. ...
        Log.d("autogram","SUBMIT ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        textQuestion.collapse();
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(R.string.is_video_play_back_ok);
        layoutSubmitInterview.setVisibility(View.VISIBLE);
        layoutNext.setVisibility(View.GONE);
        if(layoutDiscardInterview!=null){
            layoutDiscardInterview.setVisibility(View.VISIBLE);
        }
        videoViewContainer.setVisibility(View.VISIBLE);
        displayVideoThumbnail(mVideoTempPath);
        if (Utils.fileMediaExists(mVideoTempPath)) {
            /**
             * show the status text and image
             * setup using appropriate prepared listener
             * initialise the answer screen
             */
            prepareVideoPlayer(mVideoTempPath, true); // play after its prepared...
            // prepareVideoPlayer only sets the path and listeners, and playback starts in its
            // prepared listener. If a player from an earlier prepare is still flagged ready,
            // togglePlayback starts it; otherwise, with the temp file present, it calls
            // prepareVideoPlayer on the same path again.
            togglePlayback();
        }


    }


    /**
     * Fallback when no answer file exists: hides playback and submit and leaves only next.
     */
    private void showVideoNotRecordedScreen() {
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(R.string.error_video_not_recorded_msg);
        videoPlayBackControl.setVisibility(View.GONE);
        layoutSubmitInterview.setVisibility(View.GONE);
        layoutNext.setVisibility(View.VISIBLE);
        if(layoutDiscardInterview!=null){
            layoutDiscardInterview.setVisibility(View.GONE);
        }
    }


    /**
     * Plays the stored answer at mVideoPath with only next enabled; when it has no media, the
     * not-recorded screen is shown instead.
     */
    protected void playAnswer() {
        Log.d("autogram","PLAYING ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        textQuestion.collapse();
        buttonToggle.setImageResource(R.drawable.ic_small_down);
        if (Utils.fileMediaExists(mVideoPath)) {
            recordingPanel.setVisibility(View.GONE);
            reviewCtlsContainer.setVisibility(View.VISIBLE);
            txtUserPrompt.setText(R.string.is_video_play_back_ok);
            layoutSubmitInterview.setVisibility(View.GONE);
            layoutNext.setVisibility(View.VISIBLE);
            if(layoutDiscardInterview!=null){
                layoutDiscardInterview.setVisibility(View.GONE);
            }
            videoViewContainer.setVisibility(View.VISIBLE);
            displayVideoThumbnail(mVideoPath);
            prepareVideoPlayer(mVideoPath, false);
        } else {
            showVideoNotRecordedScreen();
            videoViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Review of the stored answer with next and discard; a missing file shows an error text in the
     * status line instead of a dialog.
     */
    private void showReviewAnswerScreen() {

        // If giving an answer, then show the video view. ...
        Log.d("autogram","REVIEW ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        textQuestion.collapse();
        buttonToggle.setImageResource(R.drawable.ic_small_down);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        layoutSubmitInterview.setVisibility(View.GONE);
        layoutNext.setVisibility(View.VISIBLE);
        if(layoutDiscardInterview!=null){
            layoutDiscardInterview.setVisibility(View.VISIBLE);
        }
        videoViewContainer.setVisibility(View.VISIBLE);

        if (Utils.fileMediaExists(mVideoPath)) {

            displayVideoThumbnail(mVideoPath);
            /**
             * show the status text and image
             * setup using appropriate prepared listener
             * initialise the answer screen
             */
            prepareVideoPlayer(mVideoPath, false); // play after its prepared...
            togglePlayback();
        } else {
            statusText.setText(getString(R.string.error_not_answerr_msg));
            statusText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * ButterKnife routes clicks from all listed views here. startRec and layoutStartRecording both
     * start recording, and timerTime starts it only while it shows the start prompt.
     */
    @OnClick({R.id.btnSkip, R.id.stopRec, R.id.startRec,R.id.timerTime,R
            .id.videoPlayBackControl,
            R.id.button_toggle,R.id.layoutStartRecording,R.id.layoutDiscardInterview,R.id.layoutSubmitInterview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timerTime:
                startRecordingFromTimer();
                break;
            case R.id.videoPlayBackControl:
                togglePlayback();
                break;
            case R.id.btnSkip:
                skipTestVideoRecording();
                break;
            case R.id.stopRec:
                onStopRecordingClicked();
                break;
            case R.id.button_toggle:
                toggleQuestionText();
                break;
            case R.id.layoutDiscardInterview:
                discardTestVideoRecording();
                break;
            case R.id.layoutSubmitInterview:
                submitTestVideoRecording();
                break;
            case R.id.layoutStartRecording:
                startRecordingRequested();
                break;
            case R.id.startRec:
                // call function that will prepare the surface and start recording.
                startRecordingRequested();
                break;


        }
    }

    /**
     * The arrow icon tracks the expanded state: up when expanded, down when collapsed.
     */
    private void toggleQuestionText() {
        if (textQuestion.isExpanded()) {
            textQuestion.collapse();
            buttonToggle.setImageResource(R.drawable.ic_small_down);
        } else {
            textQuestion.expand();
            buttonToggle.setImageResource(R.drawable.ic_small_up);
        }
    }

    /**
     * Tapping the timer starts recording only while its text equals the start-recording prompt,
     * compared ignoring case; any countdown text makes it do nothing.
     */
    private void startRecordingFromTimer() {
        if (isRecording){
            return;
        }

        String timerText = timerTime.getText().toString();

        if(Utils.isStringNullOrEmpty(timerText)){
            return;
        }

        // we can interact with it - depending on text
        if(!timerText.equalsIgnoreCase(getString(R.string.prompt_start_recording))){
            return;
        }


        // startRecording here and now
        if (mCamera == null) {
            // Camera not instantiated .. this sequence will make the instance, but cannot shoot the video yet.
            mState = STATE_VIEW_CAMERA_PREVIEW;
            // Returns before the click is disabled, so the timer stays tappable while the camera
            // flow restarts.
            refreshScreenView();
            return;
        } else {

            if (isRecorderPrepared) {
                mState = STATE_ANSWER_QUESTION;
                refreshScreenView();
            } else {

                startPreparingRecordingSurface();

            }
        }
        // Disabled once preparation or recording has been started, so this view cannot trigger a
        // second start.
        timerTime.setClickable(false);
    }

    /**
     * Stopping applies only while recording; the stop state releases the recorder and moves to the
     * submit screen.
     */
    private void onStopRecordingClicked() {
        if (isRecording) {
            mState = STATE_STOP_ANS_QUESTION;
            refreshScreenView();
        }
    }

    /**
     * Deletes the temporary recording, with the result only logged, and tells the host the test
     * was skipped.
     */
    private void skipTestVideoRecording(){
        if (Utils.fileDelete(mVideoTempPath)) {
            Log.d("autogram", "Successfully deleted " + mVideoTempPath);
        } else {
            Log.e("autogram", "Failed to delete " + mVideoTempPath);
        }
        if(listener!=null){
            listener.onSkipTestVideoRecording();
        }

    }

    /**
     * Same start logic as startRecordingFromTimer, without the text check but with a toast when
     * the device has no camera.
     */
    private void startRecordingRequested() {
        if (!mHasCamera) {
            Utils.showToast(mActivity, R.string.noCameraDesc);
            return;
        }
        if (isRecording){
            return;
        }

        // startRecording here and now
        if (mCamera == null) {
            // Camera not instantiated .. this sequence will make the instance, but cannot shoot the video yet.
            mState = STATE_VIEW_CAMERA_PREVIEW;
            refreshScreenView();
            return;
        } else {

            if (isRecorderPrepared) {
                // go straight to recording the answer.
                mState = STATE_ANSWER_QUESTION;
                refreshScreenView();
            } else {

                startPreparingRecordingSurface();

            }
        }
        timerTime.setClickable(false);

    }

    /**
     * With a prepared player, playback is stopped, and after 1000 ms the temp file is deleted and
     * the host notified of success; without one, the host is notified at once and the file is left
     * in place.
     */
    private void submitTestVideoRecording() {
        if(isMediaPlayerReady){
            mVideoView.stopPlayback();
            // A separate Handler rather than mDelayHandler, so this callback is not among those
            // cleared in onPause and onDestroyView.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            isMediaPlayerReady = false;

                            if(null!=mVideoTempPath&&Utils.fileMediaExists(mVideoTempPath)){
                                Utils.fileDelete(mVideoTempPath);
                            }
                            if(listener!=null){
                                listener.onSuccessTestVideoRecording();
                            }
                        }
                    }, DEFAULT_ANS_QUES_TIMER_TIME / 30);

        }
        else {
            if(listener!=null){
                listener.onSuccessTestVideoRecording();
            }
        }
    }

    /**
     * Mirror of submitTestVideoRecording that reports failure instead of success.
     */
    private void discardTestVideoRecording() {
        if(isMediaPlayerReady){
            mVideoView.stopPlayback();
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            isMediaPlayerReady = false;

                            if(null!=mVideoTempPath&&Utils.fileMediaExists(mVideoTempPath)){
                                Utils.fileDelete(mVideoTempPath);
                            }
                            if(listener!=null){
                                listener.onFailedTestVideoRecording();
                            }
                        }
                    }, DEFAULT_ANS_QUES_TIMER_TIME / 30);

        }
        else {
            if(listener!=null){
                listener.onFailedTestVideoRecording();
            }
        }
    }

    /**
     * Pauses when playing. Otherwise it starts the prepared player, or prepares the temp file
     * (playback then begins in the prepared listener), or, with no recording, shows a
     * non-cancelable dialog.
     */
    private void togglePlayback() {
        if (mVideoView.isPlaying()) {
            videoPlayBackControl.setImageResource(R.drawable.ic_action_play_new);
            mVideoView.pause();

        } else {

            // isMediaPlayerReady is set to true once the player has been prepared.
            if (isMediaPlayerReady) {
                mVideoView.start();
                videoPlayBackControl.setImageResource(R.drawable.ic_action_pause_new);
                mVideoPic.setVisibility(View.GONE);

            } else {
                if(mVideoTempPath!=null&&Utils.fileMediaExists(mVideoTempPath)) {
                    prepareVideoPlayer(mVideoTempPath, true); // play after its prepared...
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(AutoGramApp.getContext().getString(R.string.error_not_answerr_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.error_not_answerr_msg))
                            .setCancelable(false)
                            .setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }


    }



    /**
     * Called on each answer-timer tick, every 200 ms: writes the remaining time, restarts the
     * record-button animation and updates prompt and level meter from the smoothed amplitude.
     * Example: a smoothed 4.4 rounds to 4, not above threshold 4, so the speak-louder prompt
     * shows; 4.6 rounds to 5 and shows the in-progress text.
     */
    protected void updateRecordingTime(String currTimeText) {

        // update the start recording button here to
        timerTime.setText(currTimeText);

        if(startRec!=null){
            // The animation is restarted on every tick, so the button keeps animating while time
            // is counted down.
            AnimationSet animation = Utils.getGrowAndShrinkAnimation(1000);
            startRec.startAnimation(animation);
        }
        double ampRec = getAmplitudeEMA();
        Log.d("autogram",String.format("AMP : %.2f", ampRec));
        int amp = (int)Math.round(ampRec);
        Log.d("autogram",String.format("Round AMP : %d", amp));
        if(amp <= speakThreshold ){

            // change the text of the user prompt to inform user to speak loud
            txtUserPrompt.setText(getString(R.string.recording_speak_loud));

            // The text changes at once, but visibility changes through the 200 ms delayed
            // runnables, and only when the current visibility differs.
            if(txtUserPrompt.getVisibility()!=View.VISIBLE){
                txtUserPrompt.postDelayed(showPrompt,200);
            }

        }
        else{
            txtUserPrompt.setText(getString(R.string.recording_in_progress));

            if(txtUserPrompt.getVisibility()!=View.GONE) {
                txtUserPrompt.postDelayed(hidePrompt, 200);
            }
        }
        mVolume.setLevel(amp,speakThreshold);


    }
    protected void updateUIWithCountDownTime(String currtimeText) {

        // update the start recording button here to
        timerTime.setText(currtimeText);


    }

    /**
     * With no camera or no front camera the item is always hidden; otherwise the requested
     * visibility applies.
     */
    protected void showSwitchCamera(boolean enable) {
        if (mMenu != null) {
            if (!mHasCamera || !mHasFrontCamera) {
                mMenu.findItem(R.id.switch_camera).setVisible(false);
            } else {
                mMenu.findItem(R.id.switch_camera).setVisible(enable);
            }
        }
    }

    /**
     * Counts down the reading window once a second from mStartCountDownTime, then moves to
     * STATE_ANSWER_QUESTION, which starts recording. Example: 7500 ms elapsed leaves 20000 - 7500
     * = 12500 ms to show, and another tick is posted.
     */
    protected Runnable timerReadQuestionRunnable = new Runnable() {

        @Override
        public void run() {
            long timeRemaining = DEFAULT_READ_QUES_TIMER_TIME - (System.currentTimeMillis() - mStartCountDownTime);

            boolean canContinue = true;
            // A negative remainder is clamped to 0 for display and ends the countdown.
            if (timeRemaining < 0) {
                canContinue = false;
                timeRemaining = 0;
            }


            String timeRemainingDisplay = Utils.getTimeString(timeRemaining);

            if (canContinue) {

                updateUIWithCountDownTime(timeRemainingDisplay);
                if ( mTimerReadQuestionCountDownHandler != null ) {
                    mTimerReadQuestionCountDownHandler.postDelayed(this, 1000); // 1 second delay
                }
            } else {
                // reading time is over: move on to answering the question.
                mState = STATE_ANSWER_QUESTION;
                refreshScreenView();

            }
        }
    };

    /**
     * Checks the answer time every 200 ms as remaining = mAllowedQASessionTime - elapsed. Example:
     * with 30000 ms allowed and 29900 ms elapsed, 100 ms remain and updateRecordingTime runs; at
     * 30100 ms the remainder is -100, so the state becomes STATE_STOP_ANS_QUESTION and recording
     * stops and moves to review.
     */
    protected Runnable timerAnswerRunnable = new Runnable() {

        @Override
        public void run() {
            long timeSoFar = System.currentTimeMillis() - mStartCountDownTime;
            long timeRemaining =  mAllowedQASessionTime - timeSoFar;

            Log.d("autogram", "TIME LEFT TO ANSWER : " + timeRemaining);
            boolean canContinue = true;
            if ( timeRemaining < 0 ) {
                canContinue = false;
                timeRemaining = 0;
            }

            String timeRemainingDisplay = Utils.getTimeString(timeRemaining);

            if ( canContinue ) {

                updateRecordingTime(timeRemainingDisplay);

                // Reposting itself keeps the loop running; doStopVideoRecording and onDestroyView
                // end it by removing the callback.
                if ( mTimerQASessionHandler != null ) {
                    mTimerQASessionHandler.postDelayed(this, 200); // 200 milliseconds delay
                }
            } else {

                mState = STATE_STOP_ANS_QUESTION;

                refreshScreenView();

            }
        }
    };

    /**
     *  Hides the  user prompt message
     *
     */
    protected Runnable hidePrompt = new Runnable() {
        public void run() {


            // The null check covers delayed runs after ButterKnife unbinding has nulled the view;
            // showPrompt below guards the same way.
            if(txtUserPrompt!=null&&txtUserPrompt.getVisibility()!=View.GONE) {
                txtUserPrompt.setVisibility(View.GONE);
            }
        }
    };

    protected Runnable showPrompt = new Runnable() {
        public void run() {
            if(txtUserPrompt!=null&&txtUserPrompt.getVisibility()!=View.VISIBLE) {
                txtUserPrompt.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Called by the preview once its surface is ready. Only then can the recorder use that
     * surface, so recorder preparation starts here.
     */
    @Override
    public void onPreviewReady() {


        Log.d("autogram","ON SUCCESSFULLY START PREVIEW CALL BACK. Now Start Recording");

        mState = STATE_VIEW_PREP_RECORDER;
        refreshScreenView();
    }

    /**
     * Thumbnail width is 80% of the screen width, for example (int)(1080 * 0.8) = 864 pixels; a
     * null thumbnail leaves the previous image in place.
     */
    protected void displayVideoThumbnail(String videoTempPath) {
        if(Utils.isStringNullOrEmpty(videoTempPath)){
            return;
        }
        if(Utils.fileMediaExists(videoTempPath)) {
            mVideoPic.setVisibility(View.VISIBLE);
            int nScreenWidth = Utils.getScreenWidth(mActivity.getApplicationContext());
            Bitmap vidoeThumb = Utils.createVideoThumbnail(videoTempPath, (int)(((double)nScreenWidth)*0.8));

            if(vidoeThumb!=null){
                mVideoPic.setImageBitmap(vidoeThumb);
            }
        }
    }

    private void releaseResources() {

        releaseRecordingAndCamera();
    }

    /**
     * The recorder is released before the camera, because releasing the recorder relocks the
     * camera, which must still be open then.
     */
    private void releaseRecordingAndCamera() {
        releaseMediaRecorder();
        releaseCamera();
        if(mLoadingPanel!=null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Calls stop only while recording, because stop on a recorder that never started throws
     * IllegalStateException; reset and release then run in separate try blocks so one failure does
     * not skip the rest.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            if (isRecording) {
                try {
                    mediaRecorder.stop();
                    mVolume.setLevel(0,0);
                    } catch (IllegalStateException e) {
                    //supressed on release.
                }
                    isRecording = false;
            }
            try {
                mediaRecorder.reset();   // clear recorder configuration
            }
            catch (RuntimeException e){
                //supressed on release.
            }


            try {
                mediaRecorder.release();
            }
            catch (RuntimeException e){
                //supressed on release.
            }

            mediaRecorder = null;

            // Relocking takes the camera back after prepareMediaRecorder unlocked it for the
            // recorder; isRecorderPrepared is cleared because a new recorder must be prepared
            // before the next start.
            if(mCamera!=null) {
                mCamera.lock();           // lock camera for later use
            }
            isRecorderPrepared = false;
            Log.d("autogram","MEDIA RECORDER RELEASED");
        }
    }

    /**
     * Stops the preview and clears its callback before release. The preview view is removed even
     * when no camera is open, so the next startCameraPreview adds a fresh one.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
            } catch (RuntimeException e) {
                //supressed on release.
            }

            previewRunning = false;

            try {
                mCamera.release();
            }  catch (RuntimeException e) {
                //supressed on release.
            }


            mCamera = null;
            Log.d("autogram","CAMERA RELEASED");
        }
        if(cameraPreview!=null){
            interviewRecContainer.removeView(cameraPreview);
            cameraPreview = null;
            Log.d("autogram","PREVIEW RELEASED");
        }
    }

    /**
     * Builds the fixed HTML for the question text, an h1 title, a line break and an h5 paragraph;
     * no input affects it.
     */
    protected String getQuestionHTMLToLoad() {

        String htmlToLoad = "";

        StringBuilder sb = new StringBuilder();

        sb.append("<h1>")
                .append("Record Your Video")
                .append("</h1 >")
                .append("<br>");

        sb.append("<p>")
                .append("<h5>")
                .append("Test if you can record and playback the recorded video!!")
                .append("</h5>")
                .append("</p>");


        htmlToLoad = sb.toString();
        return htmlToLoad;
    }

    /**
     * Non-cancelable dialog whose only exit is OK, which releases camera and recorder and sends
     * errMsg as an error report. The loading panel is hidden at once because the flow stops here.
     */
    protected void showCameraInitFailedAndQuit(final String errMsg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(AutoGramApp.getContext().getString(R.string.initCameraFailedTitle))
                .setMessage(AutoGramApp.getContext().getString(R.string.initCameraFailedMsg))
                .setCancelable(false)
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // release everything and report the failure

                                releaseResources();
                                doSubmitVideoRecordingFailedReport(errMsg);

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

        if(mLoadingPanel!=null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same as showCameraInitFailedAndQuit but with the recorder-failure text; used when
     * mediaRecorder.start() throws.
     */
    protected void showRecordingFailedAndQuit(final String errMsg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(AutoGramApp.getContext().getString(R.string.initialisingRecorderFailedTitle))
                .setMessage(AutoGramApp.getContext().getString(R.string.initialisingRecorderFailed))
                .setCancelable(false)
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // release everything and report the failure

                                releaseResources();
                                doSubmitVideoRecordingFailedReport(errMsg);

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Like the other failure dialogs, except that OK reports failure straight to the host without
     * sending a report.
     */
    protected void showNoCameraMessageAndQuit() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(AutoGramApp.getContext().getString(R.string.noCameraText))
                .setMessage(AutoGramApp.getContext().getString(R.string.noCameraDesc))
                .setCancelable(false)
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // release everything and report the failure

                                releaseResources();
                                if(listener!=null){
                                    listener.onFailedTestVideoRecording();
                                }
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

        if(mLoadingPanel!=null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows progress, logs an analytics SELECT_CONTENT event tagged as a failed device video test,
     * then sends the error text with the user id. All three result callbacks close the progress
     * and report failure to the host, so the test ends as failed whatever the network outcome;
     * only onFailure also shows a toast.
     */
    protected void doSubmitVideoRecordingFailedReport(String erroMsg) {
        showProgressBar( getString(R.string.candi_upload_err_log_msg));
        NetworkAction callBack = new NetworkAction() {
            @Override
            public void onSuccess(Map data, final Context context) {
                cancleProgressDialog();

                if(listener!=null){
                    listener.onFailedTestVideoRecording();
                }

            }

            @Override
            public void onFailure(String data, final Context context) {
                Utils.showToast(context, data);
                cancleProgressDialog();

                if(listener!=null){
                    listener.onFailedTestVideoRecording();
                }
            }

            @Override
            public void onSuccess(JSONObject data, final Context context) {
                cancleProgressDialog();

                if(listener!=null){
                    listener.onFailedTestVideoRecording();
                }
            }

            @Override
            public void onProgress(long bytesWritten, final Context context) {

            }
        };

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Device_Video_Test");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Device Video Test");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Interview Failed");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        Context ctx = AutoGramApp.getContext();
        String candiLoginId = Utils.getUserId(ctx);

        NetworkUtil.logExceptionReport(candiLoginId, erroMsg, callBack, ctx);
    }


    /**
     * Releases any open recorder and camera before opening, so at most one camera is held. Callers
     * judge success by mCamera: the returned text keeps its default value on success and holds the
     * exception message when opening fails. On success the display orientation is set, and the
     * rotation it returns is kept for the recorder's orientation hint.
     */
    protected String openCamera(int cameraId) {
        String errMsg = "Open Camera Failed";

        try {

            releaseRecordingAndCamera();

            mCamera = null;
            try {
                mCamera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                errMsg = e.getMessage();
                mCamera = null;
            }

            if (mCamera != null) {
                Log.d("autogram", "Camera Opened.");
                rotation = CameraUtils.getInstance(mActivity).setCameraDisplayOrientation(mActivity,
                        this.cameraId, mCamera);
            }

        } catch (Exception e) {

            Log.e(getString(R.string.app_name), "FAILED TO OPEN CAMERA");
            e.printStackTrace();
            errMsg = e.getMessage();
            mCamera = null;
        }

        return errMsg;

    }



    /**
     * Divides MediaRecorder.getMaxAmplitude, the peak since the previous call, by 2700; for
     * example a peak of 13500 gives 5.0. Returns 0 when no recorder exists.
     */
    private double getRecorderAmplitude() {

        if (mediaRecorder != null) {

            return ((double) mediaRecorder.getMaxAmplitude()) / 2700.0;
               } else {
            return 0;
        }

    }

    /**
     * Weights the new sample by 0.6: new = 0.6 * amp + 0.4 * old. Example: old 0 and amp 5.0 give
     * 3.0; a second amp of 5.0 gives 0.6 * 5 + 0.4 * 3 = 4.2.
     */
    public double getAmplitudeEMA() {
        double alpha = 0.6;
        double amp = getRecorderAmplitude();
        smoothedAmplitude = alpha * amp + ( 1 - alpha ) * smoothedAmplitude;
        return smoothedAmplitude;
    }
    /**
     * Configures a new MediaRecorder on the open camera in the order MediaRecorder requires:
     * camera, sources, format, encoders and sizes, output file, preview surface, then prepare. On
     * success it sets isRecorderPrepared and returns an empty string; any failure releases the
     * recorder, clears the flag and returns the exception message, which may be null.
     */
    private String prepareMediaRecorder() {

        if (mCamera == null) {
            isRecorderPrepared = false;
            return "Recorder failed to Prepared.";

        }

        // Releasing any earlier recorder also relocks the camera, so the unlock below starts from
        // a known state.
        releaseMediaRecorder();

        try {

            mediaRecorder = new MediaRecorder();
        }
        catch (RuntimeException e){
            mediaRecorder = null;
            isRecorderPrepared = false;
            return e.getMessage();
        }

        // Step 1: Unlock and set camera to MediaRecorder
        try {

            // Unlocking lets the recorder take the camera; releaseMediaRecorder relocks it later.
            mCamera.unlock();
        } catch (NullPointerException e) {

            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (Exception e) {
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        }


        try {
            mediaRecorder.setCamera(mCamera);

            // Step 2: Set sources
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);


            // Step 3: Set output format and encoding parameters
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // Fixed 640x480 at 30 fps, H.264 video at 512000 bit/s and AAC audio at 8000 bit/s;
            // these calls must come after setOutputFormat.
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoFrameRate(30);

            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoEncodingBitRate(512000);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(8000);


            // The back camera uses rotation unchanged. The front camera uses (360 - rotation) %
            // 360, so 90 becomes 270, and the modulo keeps 0 at 0 instead of 360.
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mediaRecorder.setOrientationHint(rotation);
            } else {
                // front camera: compensate the mirrored orientation
                mediaRecorder.setOrientationHint((360 - rotation) % 360);
            }


            // Step 4: Set the output file
            mediaRecorder.setOutputFile(mVideoTempPath);


            // Step 5: Set the preview output
            mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        }
        catch (IllegalStateException e) {
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        }
        catch (RuntimeException e) {
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (Exception e) {
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        }

        // Step 6: Prepare configured MediaRecorder
        try {
            // prepare() needs the output file and preview surface set above; only a clean return
            // marks the recorder ready.
            mediaRecorder.prepare();
            isRecorderPrepared = true;
            return "";
        } catch (IllegalStateException e) {
            String errMsg = e.getMessage();
            Log.d("autogram", "IllegalStateException preparing MediaRecorder: " + errMsg);
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errMsg;
        } catch (IOException e) {
            String errMsg = e.getMessage();
            Log.d("autogram", "IOException preparing MediaRecorder: " + errMsg);
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errMsg;
        } catch (Exception e) {
            String errMsg = e.getMessage();
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errMsg;
        }
    }

    /**
     * Starts the answer recording. A call while already recording stops and submits instead, and a
     * call without a prepared recorder tears down, deletes the temp file and shows the failure
     * dialog. Otherwise it shows the recording controls, starts the answer timer and then the
     * recorder.
     */
    protected void doStartVideoRecording() {


        // accidental calls
        if (isRecording) {
            doStopVideoRecording(true);
            return;
        }

        if (!isRecorderPrepared) {
            // it may well be that we have removed camera from the displayed view.
            doStopVideoRecording(false);
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            showCameraInitFailedAndQuit(String.format("Video Recording Test error=%s;stackTrace=%s", "Media Recorder failed while preparing recording surface.", "Media Recorder failed while preparing recording surface."));
            return;
        }

        textQuestion.collapse();
        buttonToggle.setImageResource(R.drawable.ic_small_down);
        Log.d("autogram", "Starting Video Recording");


        txtUserPrompt.setVisibility(View.VISIBLE);
        // The prompt is shown now and hidden 3 s later; later ticks of updateRecordingTime show it
        // again while the level stays low.
        txtUserPrompt.postDelayed(hidePrompt, 3000);


        if(startRec!=null){
            startRec.setVisibility(View.VISIBLE);
        }


        recordingPanel.setVisibility(View.VISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        layoutStartRecording.setVisibility(View.GONE);
        layoutRecordingInProgress.setVisibility(View.VISIBLE);

        if(btnSkip!=null){
            btnSkip.setVisibility(View.GONE);
        }
        stopRec.setVisibility(View.VISIBLE);

        // Any reading countdown is cancelled so it cannot set STATE_ANSWER_QUESTION again during
        // recording.
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }

        // A fresh handler for each session. timerTime first shows the full allowed time, and the
        // first tick runs 200 ms after the start time is taken.
        mTimerQASessionHandler = new Handler();
        mStartCountDownTime = System.currentTimeMillis();
        mQuestionStartTime = mStartCountDownTime;


        String timerRemaining = Utils.getTimeString(mAllowedQASessionTime);

        timerTime.setText(timerRemaining);

        mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 200);


        try {

            // If start throws, doStopVideoRecording(false) removes the timer already posted and
            // releases camera and recorder.
            mediaRecorder.start();
            smoothedAmplitude = 0.0;

            // If successful here, then get the phone to lock in this orientation, for the rest of the recording
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            // Set only after start succeeds, so stop and release call mediaRecorder.stop() only on
            // a started recorder.
            this.isRecording = true;
            onStartedVideoRecording();

        } catch (RuntimeException re) {
            // create report of this startup problem...

            doStopVideoRecording(false);
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            txtUserPrompt.setText(getString(R.string.recording_failed));
            showRecordingFailedAndQuit(String.format("Video Recording Test error=%s;stackTrace=%s", "Media Recorder Failed to start.", re.getLocalizedMessage()));
        }
    }

    /**
     * Hook run after a successful start; subclasses can override it.
     */
    protected void onStartedVideoRecording() {

        txtUserPrompt.setText(getString(R.string.recording_in_progress));
    }

    /**
     * Stops both timers, stops the recorder if it is recording, releases recorder and camera and
     * clears the button animation. With doSubmit true it moves to STATE_SUBMIT_ANSWER to review
     * the take; onPause and the failure paths pass false so the screen does not advance.
     */
    protected void doStopVideoRecording(final boolean doSubmit) {
        Log.d("autogram", "STOPPING RECORDING");
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }

        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        // Exceptions from stop are swallowed so the flag reset and the release below always run.
        if (mediaRecorder != null) {
            if (isRecording) {
                try {
                    mediaRecorder.stop();
                    mVolume.setLevel(0,0);
                } catch (IllegalStateException e) {
                    //supressed on release.
                } catch (RuntimeException stopException) {
                    //handle cleanup here
                } catch (Exception e) {
                    //handle others
                }

                Log.d("autogram", "Stopping Video Recording.");
                isRecording = false;
                // End time of the answer, taken only when a recording was actually stopped.
                mQuestionEndTime = System.currentTimeMillis();

            }




        }
        // The camera is released after every stop, so a later recording must go through
        // STATE_VIEW_CAMERA_PREVIEW again.
        releaseRecordingAndCamera();
        if(startRec!=null){
            startRec.clearAnimation();
        }

        if(doSubmit){
            mState = STATE_SUBMIT_ANSWER;
            refreshScreenView();
        }

    }


    /**
     * Sets the video path on the TextureVideoView and installs prepared, error and completion
     * listeners. Playback starts in the prepared listener, which also sets isMediaPlayerReady; a
     * buffering text shows until the player is prepared or fails.
     */
    protected void prepareVideoPlayer(final String vidoePath, final boolean autoPlay) {
        Log.d("autogram", "PREPARED VIDEO PLAYER CALLED");
        statusText.setText(getString(R.string.prompt_buffering));
        statusText.setVisibility(View.VISIBLE);
        mVideoPic.setVisibility(View.GONE);
        mVideoView.setVideoPath(vidoePath);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // the video is loaded, hide the status text and start playing.

                    Log.d("autogram","MEDIA PLAYER ON PREPARED LISTENER CALLED");
                    statusText.setVisibility(View.GONE);
                    // A partial wake lock keeps the CPU running during playback.
                    mp.setWakeMode(mActivity.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    if (mp.isPlaying()) {
                        try {
                            mp.stop();
                        } catch (RuntimeException stopException) {
                            //handle cleanup here
                        }

                        try {
                            mp.release();
                        } catch (RuntimeException releaseE) {
                            //handle cleanup here
                        } finally {
                            mp = new MediaPlayer();
                        }
                    }

                    // Looping is turned off so the completion listener fires at the end and resets
                    // the play icon.
                    if (mp.isLooping()) {
                        mp.setLooping(false);
                    }

                    mp.start();

                    // Read by togglePlayback and by submit, discard and camera switch, which stop
                    // playback first while it is set.
                    isMediaPlayerReady = true;
                    videoPlayBackControl.setImageResource(R.drawable.ic_action_pause_new);
                    mVideoPic.setVisibility(View.GONE);
                }
                catch (Exception e) {
                    // capture the failure of having started the media player for trying to play  the answer
                    e.printStackTrace();
                }
            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener; the thumbnail and play icon are restored and a toast is shown.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                Log.d("autogram","MEDIA PLAYER ON PREPARED ERROR LISTENER CALLED");
                isError = true;
                statusText.setVisibility(View.GONE);
                videoPlayBackControl.setImageResource(R.drawable.ic_action_play_new);
                mVideoPic.setVisibility(View.VISIBLE);
                Utils.showToast(getActivity(), R.string.initialisingPlayerFailed);
                return true;
            }
        });

        // Only the icon is reset; isMediaPlayerReady stays true, so the next toggle calls
        // mVideoView.start() instead of preparing again.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d("autogram","VIDEOVIEW COMPLETED PLAYING");
                videoPlayBackControl.setImageResource(R.drawable.ic_action_play_new);
            }
        });
    }
    /**
     * Implemented by the host activity, as checked in onAttach. Each method ends the test with one
     * outcome: success after submit, failure after discard or a failed step, or skip.
     */
    public interface OnVideoRecordingTestFragmentListener {
        void onSuccessTestVideoRecording();
        void onFailedTestVideoRecording();
        void onSkipTestVideoRecording();
    }



}
