/*
 * Runs one question of a video interview: the question text is shown in a web view while the
 * camera records the spoken answer, which can then be reviewed, replayed, re-recorded or
 * submitted. The integer mState picks the screen, and each transition sets it and calls
 * refreshScreenView, which runs one step: 2 opens the camera and preview, the preview callback
 * moves to 3 where the MediaRecorder is prepared, 4 shows the question, 5 starts and 6 stops
 * recording, 7 offers the fresh temp file, 8 and 10 play a saved or remote answer, and 11 shows
 * the submit-interview view. A recording is written to mVideoTempPath and renamed to mVideoPath
 * once kept: locally in mode 1, after upload in the other modes. Camera, recorder and preview are
 * one shared set of resources, freed together through releaseAndStopCam on pause, stop, switch and
 * failure. Hardware and media failures send a report to the server and hand control back through
 * the QuestionFragmentListener.
 */
package com.lordeza.app.fragment.Interview;

import android.annotation.SuppressLint;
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
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.CameraUtils;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.view.CameraPreview;
import com.lordeza.app.widget.CustomImageView;
import com.lordeza.app.widget.SoundLevelView;
import com.sprylab.android.widget.TextureVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Activities that contain this fragment must implement the
// {@link com.lordeza.app.fragment.Interview.QuestionFragment.QuestionFragmentListener}
// interface
// to handle interaction events.
// Use the {@link TxtQuesVideoAnsExNonTimedFragment#newInstance} factory method to
// create an instance of this fragment.
public class TxtQuesVideoAnsExNonTimedFragment extends QuestionFragment implements View.OnTouchListener, CameraPreview.PreviewReadyCallback {
    /**
     * Weight of the newest reading in getAmplitudeEMA: 0.6 keeps 60% of the new value and 40% of
     * the previous smoothed level on each update.
     */
    protected static final double EMA_FILTER = 0.6;
    /**
     * Smoothed level carried from one getAmplitudeEMA call to the next; nothing in this class
     * resets it, so a new recording starts from whatever level the last one ended on.
     */
    protected double mEMA = 0.0;

    /**
     * View that shows the camera feed. prepareMediaRecorder takes its holder surface as the
     * recorder preview, so it must exist before state 3 runs; createCameraPreview adds it to
     * interviewRecContainer and releaseCameraAndPreview removes it.
     */
    private CameraPreview cameraPreview;
    /**
     * Open camera, or null. Callers of openCamera test this field, not the returned text, to know
     * whether opening worked; releaseMediaRecorder locks it back after the recorder is freed.
     */
    protected Camera mCamera;
    /**
     * Built fresh by each prepareMediaRecorder call and set to null by releaseMediaRecorder;
     * getRawAmplitude also reads it while recording.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Starts as 1, the value of Camera.CameraInfo.CAMERA_FACING_FRONT; startCameraPreview falls
     * back to the back camera when the device has no front camera, and the switch-camera menu item
     * flips it between the two.
     */
    private int cameraId = 1;
    /**
     * Panels whose visibility each state step sets; they are bound in initScreenControls, which
     * must run before any step that touches them.
     */
    protected View mLoadingPanel, questionViewContainer, reviewCtlsContainer, videoViewContainer;
    protected View viewBorder;
    protected FrameLayout interviewRecContainer;
    protected WebView webViewQuestion;
    /**
     * timerTime shows both the read-question countdown and the recording clock; txtUserPrompt
     * carries the instruction text that changes per state.
     */
    protected AutoGramTextView statusText, textSkip, txtUserPrompt, txtInitCamera, timerTime;
    protected Button btnSubmitInterview, btnNext;
    /**
     * Temp file the recorder writes to, and the saved path it is renamed to once the answer is
     * kept; both come from onActivityCreated using the user, interview and question ids.
     */
    protected String mVideoPath, mVideoTempPath;
    /**
     * isRecorderPrepared is true only between a successful MediaRecorder.prepare and the next
     * releaseMediaRecorder, and isRecording only between a successful start and the stop that
     * follows; previewRunning follows the preview view's lifetime.
     */
    protected boolean isRecording = false, isRecorderPrepared = false, previewRunning = false, isPaused = false;
    /**
     * Display orientation in degrees returned by CameraUtils when the camera opens;
     * prepareMediaRecorder turns it into the recorder orientation hint.
     */
    protected int rotation = 0;
    protected AutogramButton btnOkGotIt;
    protected CustomImageView videoPlayBackControl, mVideoPic, startRec, imageViewStopBG;
    protected TextureVideoView mVideoView;
    /**
     * Layout containers of the recording, skip and discard controls; several of them are optional
     * in the layout and are null-checked before use.
     */
    protected ConstraintLayout recordingPanel, layoutRecordingInProgress, layoutStartRecording, btnSkip, flControlContainer, videoContainer, layoutDiscardInterview, stopRec, layoutInstruction;
    protected LinearLayout llVolumeControlContainer;
    protected View containerRecStop;
    /**
     * isMediaPlayerReady becomes true once a video has been prepared and started, and decides
     * whether the play button resumes the current player or prepares a new source; each path that
     * stops playback clears it.
     */
    protected boolean isMediaPlayerReady = false, isError = false;
    /**
     * Length of the last recording in milliseconds, end time minus start time; doSubmitVideo sends
     * it in whole seconds.
     */
    protected long mVLength = 0;
    protected CustomImageView recording;
    protected SoundLevelView mVolume;
    protected Menu mMenu = null;
    /**
     * Passed with the rounded level to SoundLevelView.setLevel during recording and on resume;
     * stopping the recorder passes 0 for both values.
     */
    protected int mThreshold = 4;

    /**
     * Prepared listener with no body; prepareVideoPlayer installs its own callbacks on the video
     * view.
     */
    protected MediaPlayer.OnPreparedListener PreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {

        }
    };

    protected MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int arg1, int arg2) {
            // Returning false reports the error as not handled, so MediaPlayer then calls its
            // completion listener.
            return false;
        }
    };


    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param questionId
     *      Question Id.
     * @param interviewId
     *      InterviewId.
     * @param interviewMode
     *      interview Mode.
     * @param questionIndex
     *      Question Index.
     * @param questionThinkTime
     *      question think time.
     * @param questionCanReRecord
     *      Flag question re record option.
     * @return A new instance of fragment TxtQuesVideoAnsExNonTimedFragment.
     */
    public static TxtQuesVideoAnsExNonTimedFragment newInstance(String questionId,
                                                                String interviewId,
                                                                int interviewMode,
                                                                String questionIndex,
                                                                int questionThinkTime,
                                                                int questionCanReRecord) {
        // Parameters travel in the arguments Bundle so a recreated fragment gets the same values
        // back; onCreate reads them under the same keys.
        TxtQuesVideoAnsExNonTimedFragment fragment = new TxtQuesVideoAnsExNonTimedFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putInt("interviewMode", interviewMode);
        args.putString("questionIndex", questionIndex);
        args.putInt("questionThinkTime", questionThinkTime);
        args.putInt("questionCanReRecord", questionCanReRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity receives the skip, submit and hardware-failure events, so attaching to
        // any other host fails at once instead of when the first event fires.
        if (context instanceof QuestionFragmentListener) {
            mListener = (QuestionFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement QuestionFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu add the switch-camera and question-index items to the host's
        // menu.
        setHasOptionsMenu(true);
        // Without arguments every question field keeps its default and the think-time fallback
        // below is not applied.
        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mMode = getArguments().getInt("interviewMode");
            mQuestionIndex = getArguments().getString("questionIndex");
            mQuestionThinkTime = getArguments().getInt("questionThinkTime");
            mQuestionCanReRecord = getArguments().getInt("questionCanReRecord");

            // Zero or negative think time falls back to 20; an argument of 0, for example, becomes
            // 20.
            if (mQuestionThinkTime <= 0) {
                mQuestionThinkTime = 20;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_txt_ques_video_ans_ex_non_timed, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mCandiInterviewQADO must already be set at this point, as both file paths and the answer
        // time are read from it.
        String userId = Utils.getUserId(AutoGramApp.getContext());

        mVideoTempPath = NetworkUtil.createVideoTempAnswerPath(AutoGramApp.getContext(), userId,
                mCandiInterviewQADO.interviewId, mCandiInterviewQADO.id);
        mVideoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId,
                mCandiInterviewQADO.interviewId, mCandiInterviewQADO.id);

        // The loading panel is optional in the layout, so each use of it is null-checked.
        mLoadingPanel = mView.findViewById(R.id.loadingPanel);

        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }

        try {
            // The server timer is in seconds, so "90" becomes 90000 ms. Empty or non-numeric text
            // gives the 60000 ms default, and any string that parseInt still rejects, such as one
            // too large for an int, lands in the catch and gets the same default.
            String sAnswerTime = mCandiInterviewQADO.timer;
            if (!Utils.isStringNullOrEmpty(sAnswerTime) && Utils.isStringNumeric(sAnswerTime)) {
                mAllowedQASessionTime = Integer.parseInt(mCandiInterviewQADO.timer);

                // convert to milliseconds.
                mAllowedQASessionTime = mAllowedQASessionTime * 1000L;
                Log.d("autogram", "Successfully SET ANSWER TIME FROM SERVER : " + mAllowedQASessionTime);
            } else {
                mAllowedQASessionTime = 60000L; // default answer time.
            }
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            mAllowedQASessionTime = 60000L; // default answer time.
            Log.d("autogram", "Failed to SET ANSWER TIME FROM SERVER. Setting deafult time: " + mAllowedQASessionTime);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_video_recorder, menu);
        // Kept so showSwitchCamera and setQuestionPosition can change items later; both do nothing
        // until this has run.
        mMenu = menu;
        // The switch item stays hidden until state 4 shows it with the recorder ready.
        showSwitchCamera(false);
        setQuestionPosition();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.switch_camera:
                // Switching needs both a camera and a front camera; otherwise the item is consumed
                // with no effect.
                if (mHasCamera && mHasFrontCamera) {
                    // Cancels the read-question countdown so it cannot fire while the camera is
                    // being reopened.
                    if (mTimerReadQuestionCountDownHandler != null) {
                        mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
                    }

                    // With playback active the video is stopped first. In both branches the camera
                    // and recorder are freed, and one second later cameraId flips between front
                    // and back and state 2 reopens the preview on the other camera.
                    if (isMediaPlayerReady) {
                        mVideoView.stopPlayback();
                        releaseAndStopCam();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The ready flag is cleared only when the delayed reopen runs, not
                                // at the moment playback stops.
                                isMediaPlayerReady = false;
                                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                                } else {
                                    cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                                }

                                mState = 2;
                                refreshScreenView();
                            }
                        }, 1000L);
                    } else {
                        releaseAndStopCam();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                                } else {
                                    cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                                }
                                mState = 2;
                                refreshScreenView();
                            }
                        }, 1000L);
                    }
                }

                // Returning true marks the switch item as handled even when no switch was
                // possible.
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Clears the level meter so a value from an earlier recording is not shown on return.
        if (mVolume != null) {
            mVolume.setLevel(0, mThreshold);
        }

        Log.d("autogram", "Video Answer OnResume Called");
        ((AppCompatActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The mode sets mState before views are bound: modes 2 and 1 derive it from the interview
        // and the files on disk, mode 3 uses the evaluate initialiser and mode 4 the video-profile
        // one. Controls are rebuilt and the screen refreshed on each resume, so the flow restarts
        // from that state; a temp file kept from a stopped recording, for example, resumes
        // straight at state 7.
        if (mMode == 2) {
            initGiveInterViewScreenState();
        } else if (mMode == 3) {
            initEvaluateInterViewScreenState();
        } else if (mMode == 1) {
            initPractiseInterViewScreenState();
        } else if (mMode == 4) {
            initVideoProfileViewScreenState();
        }
        initScreenControls();
        // Keeps the display on while the question is visible; onPause turns this off again.
        if (questionViewContainer != null) {
            questionViewContainer.setKeepScreenOn(true);
        }
        refreshScreenView();

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("autogram", "Video Answer OnPause Called");
        // A recorder that is prepared but not recording leaves a temp file with no answer, which
        // is deleted. A recording in progress is stopped and its file kept, so the next onResume
        // can find it and open state 7. Passing false frees the hardware without moving to the
        // submit screen.
        if (isRecorderPrepared) {
            if (!isRecording && !Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            doStopVideoRecording(false);
        }
        // Set on each pause.
        isPaused = true;
        if (questionViewContainer != null) {
            questionViewContainer.setKeepScreenOn(false);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("autogram", "Video Answer OnStop Called");
        // Playback and camera are both released when the fragment leaves the screen; onResume
        // reopens the camera through state 2 when the state calls for it.
        if (isMediaPlayerReady) {
            mVideoView.stopPlayback();
            isMediaPlayerReady = false;
        }

        if (mCamera != null) {
            releaseAndStopCam();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The recorder goes first because releaseMediaRecorder locks the camera, which must still
        // be open at that point; the web view is destroyed and dropped so the next view creation
        // builds a new one.
        releaseMediaRecorder();
        releaseCameraAndPreview();
        if (webViewQuestion != null) {
            webViewQuestion.destroy();
            webViewQuestion = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops late network or dialog callbacks from reaching a detached
        // host, as each of them checks for null first.
        mListener = null;
    }

    @Override
    protected void initGiveInterViewScreenState() {
        // Checks run in priority order: a submitted interview (status 2 or above) is frozen in
        // state 10; a passed deadline goes to state 11; a playable temp file goes to submission
        // (7); a server answer goes to review (8); otherwise recording starts from the camera
        // preview (2).
        if (mCandidateInterview.interviewStatus >= 2) {
            // this interview was already made and submitted.
            mIsFreezed = true;
            mState = 10;
        } else if (hasInterviewDeadLine() && mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0) {
            // the interview deadline has passed.
            mState = 11;
        } else if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            // if local temp file exists.
            mState = 7;
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            // temp local file does not exist, but has answer url, show this video.
            mState = 8;
        } else {
            mState = 2;
        }
    }

    @Override
    protected void initEvaluateInterViewScreenState() {
        super.initEvaluateInterViewScreenState();
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        // Runs the evaluate initialiser first, then overrides mState: a saved file (8) wins over a
        // temp file (7), and with neither the flow starts at state 2.
        super.initEvaluateInterViewScreenState();
        if (!Utils.isStringNullOrEmpty(mVideoPath) && Utils.fileMediaExists(mVideoPath)) {
            // if local saved file exists.
            mState = 8;
        } else if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            // if local temp file exists.
            mState = 7;
        } else {
            mState = 2;
        }
    }

    @Override
    protected void updateUIWithCountDownTime(String counterTime) {
        // Called by the countdown to show the remaining time.
        timerTime.setText(counterTime);
    }

    @Override
    protected void updateRecordingTime(String counterTime) {
        // Called on each recording tick: shows the clock, pulses the record icon with a one-second
        // grow-and-shrink animation and moves the level meter.
        timerTime.setText(counterTime);

        if (startRec != null) {
            AnimationSet animation = Utils.getGrowAndShrinkAnimation(1000L);
            startRec.startAnimation(animation);
        }

        // update the sound if recording.
        if (mVolume != null) {
            // The smoothed level is rounded for the meter, so 3.6 becomes 4 and 2.4 becomes 2.
            double amplitude = getAmplitudeEMA();
            Log.d("autogram", String.format("AMP : %.2f", amplitude));

            int amp = (int) Math.round(amplitude);
            Log.d("autogram", String.format("Round AMP : %d", amp));
            mVolume.setLevel(amp, mThreshold);
        }
    }

    @Override
    protected void refreshScreenView() {
        // Only modes 1, 2 and 4 drive the recording state machine; in mode 3 a refresh changes
        // nothing in this class.
        if (mMode == 2 ||
            mMode == 1 ||
            mMode == 4) {
            doRefreshCandiGiveInterviewScreen();
        }
    }

    protected void doRefreshCandiGiveInterviewScreen() {
        // Each state performs one step, and the steps set the next state and call back here: 2
        // opens the camera, the preview callback sets 3, a prepared recorder sets 4, the record
        // button sets 5 and the stop button 6. Any state without a case, such as 9, does nothing.
        switch (mState) {
            case 2:
                // start camera preview.
                showSwitchCamera(false);
                startCameraPreview();
                break;
            case 3:
                // start preparing recording surface.
                startPreparingRecordingSurface();
                showSwitchCamera(false);
                break;
            case 4:
                // once preparing done, show the question text.
                showSwitchCamera(true);
                showQuestionText();
                break;
            case 5:
                // start recording.
                showSwitchCamera(false);
                doStartVideoRecording();
                break;
            case 6:
                // stop recording.
                showSwitchCamera(false);
                doStopVideoRecording(true);
                break;
            case 7:
                // submit answer.
                showSwitchCamera(false);
                submitAnswer();
                break;
            case 8:
                // answer already submitted, review answer now.
                showSwitchCamera(false);
                showReviewAnswer();
                break;
            case 10:
                // Play back answer.
                showSwitchCamera(false);
                playAnswer();
                break;
            case 11:
                // submit interview.
                showSwitchCamera(false);
                submitInterview();
                break;
            default:
                break;
        }
    }

    protected void startCameraPreview() {
        // Without a front camera the back camera is used, whatever cameraId held before.
        if (!mHasFrontCamera) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        Log.d("autogram", "Starting Camera Preview");

        // Shows only the camera area and loading panel while the camera opens.
        interviewRecContainer.setVisibility(View.VISIBLE);
        webViewQuestion.setVisibility(View.INVISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.VISIBLE);
        }
        // A camera that is already open skips straight to preparing the recorder (state 3); a
        // newly opened one moves on only when the preview calls onPreviewReady.
        if (mCamera == null) {
            String sErrorDetails = openCamera(cameraId);
            if (mCamera != null) {
                createCameraPreview();
            } else {
                // for now, treating the open camera error as camera failed during preview.
                if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                    Utils.fileDelete(mVideoTempPath);
                }
                // Failure text is built as key=value pairs separated by semicolons, the same
                // layout used by each hardware failure report in this class.
                showCameraInitFailedAndQuit(String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Failed to Open.", mInterviewId, mQuestionId, sErrorDetails));
            }
        } else {
            mState = 3;
            refreshScreenView();
        }

    }

    /**
     * Returns the recorder's current maximum amplitude, scaled down.
     */
    private double getRawAmplitude() {
        // Without a recorder the level is 0. Otherwise the peak amplitude since the previous call
        // is divided by 2700, so 5400 becomes 2.0.
        if (mediaRecorder != null) {
            double amp = mediaRecorder.getMaxAmplitude();
            return amp / 2700.0;
        }
        return 0.0;
    }

    /**
     * Blends the new reading with the stored level: a stored 2.0 and a new reading of 4.0 give 0.6
     * × 4.0 + 0.4 × 2.0 = 3.2, which is kept for the next call.
     */
    public double getAmplitudeEMA() {
        double amp = getRawAmplitude();
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    /**
     * Starts true; nothing in this class changes it.
     */
    protected boolean hadReadInstruction = true;

    /**
     * Start preparing recording surface:
     */
    protected void startPreparingRecordingSurface() {
        // Shows the camera area and the initialising text, then prepares the recorder one second
        // later. Success moves to state 4; failure deletes any temp file and shows the camera
        // failure dialog with the recorder's error text.
        Log.d("autogram", "PREPARING RECORDING SURFACE");
        interviewRecContainer.setVisibility(View.VISIBLE);
        webViewQuestion.setVisibility(View.INVISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.VISIBLE);
        }

        Log.d("autogram", "startPreparingRecordingSurface...");
        txtInitCamera.setVisibility(View.VISIBLE);

        // delay one second before preparing recording surface.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Returns an empty string on success and the failure message otherwise; success is
                // read from isRecorderPrepared, not from this text.
                String sErrorDetails = prepareMediaRecorder();
                txtInitCamera.setVisibility(View.GONE);
                if (isRecorderPrepared) {
                    Log.d("autogram", "RecordingSurface Prepared...");
                    mState = 4;
                    refreshScreenView();
                } else {

                    // for now, treating the open camera error as camera failed during preview.
                    if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                        Utils.fileDelete(mVideoTempPath);
                    }
                    String error = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Failed to Open.", mInterviewId, mQuestionId, sErrorDetails);
                    showCameraInitFailedAndQuit(error);
                }
            }
        }, 1000L);

    }

    /**
     * Show Question Text:
     */
    protected void showQuestionText() {
        // Shows the question together with the record controls and hides the loading panel.
        Log.d("autogram", "SHOWING QUESTION TEXT");
        interviewRecContainer.setVisibility(View.VISIBLE);
        webViewQuestion.setVisibility(View.VISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        recordingPanel.setVisibility(View.VISIBLE);
        layoutStartRecording.setVisibility(View.VISIBLE);
        layoutRecordingInProgress.setVisibility(View.GONE);

        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }

        if (startRec != null) {
            startRec.setVisibility(View.VISIBLE);
        }

        // In modes 1 and 2 the stop control is shown but disabled until recording starts and
        // skipping is hidden; other modes hide the stop control and offer skip instead.
        if (mMode == 2 ||
                mMode == 1) {
            stopRec.setVisibility(View.VISIBLE);
            stopRec.setEnabled(false);
            enableStopRecButton(false);
            if (containerRecStop != null) {
                containerRecStop.setVisibility(View.VISIBLE);
            }
            if (btnSkip != null) {
                btnSkip.setVisibility(View.GONE);
            }
        } else {
            stopRec.setVisibility(View.GONE);
            if (containerRecStop != null) {
                containerRecStop.setVisibility(View.GONE);
            }
            if (btnSkip != null) {
                btnSkip.setVisibility(View.VISIBLE);
                if (textSkip != null) {
                    textSkip.setText(getString(R.string.action_skip));
                }
            }
        }

        videoViewContainer.setVisibility(View.GONE);
        if (txtUserPrompt != null) {
            txtUserPrompt.setText(getString(R.string.prompt_click_below_answer));
            txtUserPrompt.setVisibility(View.VISIBLE);
        }
    }

    protected void showSwitchCamera(boolean mShow) {
        // Does nothing until the options menu exists. On devices without both a camera and a front
        // camera the item stays hidden whatever mShow asks for.
        if (mMenu != null) {
            if (mHasCamera && mHasFrontCamera) {
                mMenu.findItem(R.id.switch_camera).setVisible(mShow);
            } else {
                mMenu.findItem(R.id.switch_camera).setVisible(false);
            }
        }
    }

    /**
     * Creates the camera preview and adds it to the recording container.
     */
    private void createCameraPreview() {
        if (mCamera != null) {
            // Builds the preview only while the host activity is alive; the preview reports
            // through onPreviewReady, which moves the flow to state 3.
            interviewRecContainer = (FrameLayout) mView.findViewById(R.id.interviewRecContainer);
            Log.d("autogram", "Creating Camera Preview");
            // Create our Preview view and set it as the content of our activity.
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                cameraPreview = new CameraPreview(mActivity, mCamera, cameraId, this);
                Log.d("autogram", "Successfully Created Camera Preview");
                interviewRecContainer.addView(cameraPreview);
                // Set once the preview view has been added; releaseCameraAndPreview clears it.
                previewRunning = true;
            } else {
                showCameraInitFailedAndQuit(String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Preview failed.", mInterviewId, mQuestionId, "Camera is null"));
            }

        } else {
            // Without a camera any temp file is removed before the failure dialog so no partial
            // answer is left on disk.
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            showCameraInitFailedAndQuit(String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Preview failed.", mInterviewId, mQuestionId, "Camera is null"));
        }

    }

    /**
     * Submit Interview:
     */
    // Show submit interview only if there exists a video file to be submitted.
    protected void submitInterview() {
        // Only a playable temp file is offered for submission; otherwise the screen falls back to
        // playAnswer, which shows either a stored answer or the not-answered message.
        if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            Log.d("autogram", "SUBMIT ANSWER : VIDEO VIEW VISIBLE");
        } else {
            playAnswer();
            return;
        }

        // Hides the camera and record controls and shows the review controls with the submit
        // button and the temp file's thumbnail.
        interviewRecContainer.setVisibility(View.GONE);
        webViewQuestion.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        if (layoutDiscardInterview != null) {
            layoutDiscardInterview.setVisibility(View.GONE);
        }

        videoViewContainer.setVisibility(View.VISIBLE);
        displayVideoThumbnail(mVideoTempPath);
    }

    /**
     * Submit Answer:
     */
    protected void submitAnswer() {
        // Shows the recorded temp file with the submit button and its thumbnail, but does not load
        // it for playback; the play button does that in state 7.
        Log.d("autogram", "SUBMIT ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        webViewQuestion.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);

        if (layoutDiscardInterview != null) {

            // In mode 2 the discard (re-record) control appears only when the interview allows
            // re-recording (canrerecord 1); other modes always show it.
            if (mMode == 2) {
                if (mCandidateInterview != null && mCandidateInterview.canrerecord == 1) {
                    layoutDiscardInterview.setVisibility(View.VISIBLE);
                } else {
                    layoutDiscardInterview.setVisibility(View.GONE);
                }
            } else {
                layoutDiscardInterview.setVisibility(View.VISIBLE);
            }
        }

        videoViewContainer.setVisibility(View.VISIBLE);
        displayVideoThumbnail(mVideoTempPath);
    }

    protected void showQuestionNotAnswered() {
        // Replaces the video area with the not-answered message and a next button; no playback
        // control remains.
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        //Set message
        txtUserPrompt.setText(R.string.error_not_answerr_msg);
        videoPlayBackControl.setVisibility(View.GONE);
        btnSubmitInterview.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        txtUserPrompt.setVisibility(View.VISIBLE);
        txtUserPrompt.setTextColor(getResources().getColor(R.color.titleTextColor));

        if (layoutDiscardInterview != null) {
            layoutDiscardInterview.setVisibility(View.GONE);
        }
    }

    /**
     * Play Answer:
     */
    // Show Play Answer only if there exists a video file to be played back.
    protected void playAnswer() {
        // In mode 1 only the local saved file is played. In other modes a server answer is
        // required: it plays from the local copy if there is one, or else streams from its remote
        // URL when the network is up. With no answer, the not-answered message is shown.
        Log.d("autogram", "PLAYING ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        webViewQuestion.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(R.string.prompt_review_ans);
        txtUserPrompt.setVisibility(View.VISIBLE);

        if (mMode == 1) {
            // see if video exists.
            boolean bFileExists = Utils.fileMediaExists(mVideoPath);
            if (bFileExists) {
                recordingPanel.setVisibility(View.GONE);
                reviewCtlsContainer.setVisibility(View.VISIBLE);
                btnSubmitInterview.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);

                if (layoutDiscardInterview != null) {
                    layoutDiscardInterview.setVisibility(View.GONE);
                }
                videoViewContainer.setVisibility(View.VISIBLE);
                displayVideoThumbnail(mVideoPath);

                prepareVideoPlayer(mVideoPath);
            } else {
                showQuestionNotAnswered();
                videoViewContainer.setVisibility(View.GONE);
            }
        } else {
            // An empty server answer means nothing was submitted for this question.
            if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                showQuestionNotAnswered();
            } else {
                recordingPanel.setVisibility(View.GONE);
                reviewCtlsContainer.setVisibility(View.VISIBLE);
                btnSubmitInterview.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);

                if (layoutDiscardInterview != null) {
                    layoutDiscardInterview.setVisibility(View.GONE);
                }
                videoViewContainer.setVisibility(View.VISIBLE);

                // see if video exists.
                boolean bFileExists = Utils.fileMediaExists(mVideoPath);
                if (bFileExists) {
                    displayVideoThumbnail(mVideoPath);
                    prepareVideoPlayer(mVideoPath);
                } else {
                    // Without a network the review panel stays visible but no video loads; only a
                    // toast explains why.
                    if (Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                        prepareVideoPlayer(NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer));
                    } else {
                        Utils.showToast(getActivity(), R.string.error_failed_to_show_interview_no_internet_connection);
                    }
                }
            }
        }
    }

    /**
     * Show Review Answer:
     */
    private void showReviewAnswer() {
        // Like the submit screen but with a next button; the answer is prepared from the local
        // file, else from the server URL, and only when neither exists is the not-answered text
        // shown in the status line.
        Log.d("autogram", "REVIEW ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        webViewQuestion.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);

        if (layoutDiscardInterview != null) {

            if (mMode == 2) {
                if (mCandidateInterview != null && mCandidateInterview.canrerecord == 1) {
                    layoutDiscardInterview.setVisibility(View.VISIBLE);
                } else {
                    layoutDiscardInterview.setVisibility(View.GONE);
                }
            } else {
                layoutDiscardInterview.setVisibility(View.VISIBLE);
            }
        }
        videoViewContainer.setVisibility(View.VISIBLE);

        // see if video exists.
        boolean bFileExists = Utils.fileMediaExists(mVideoPath);
        // Playback starts by itself once prepared, as prepareVideoPlayer's prepared callback calls
        // start.
        if (bFileExists) {
            displayVideoThumbnail(mVideoPath);
            prepareVideoPlayer(mVideoPath);
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            // the local file may not exist, so play the answer URI sent by the back end.
            prepareVideoPlayer(NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer));
        } else {
            statusText.setText(getString(R.string.error_not_answerr_msg));
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last raw touch position, so each move event shifts the overlay by the distance since the
     * previous event rather than since the touch began.
     */
    protected int _xPrevPos;
    protected int _yPrevPos;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Dragging moves the video overlay by changing its right and bottom margins. Returning
        // true on every event keeps the rest of the gesture coming to this listener.
        if (videoContainer == null || questionViewContainer == null) {
            return false;
        }
        // Raw screen coordinates are used, so the overlay moving under the finger does not change
        // the measured distance.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                ConstraintLayout.LayoutParams lParamDown = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
                _xPrevPos = X;
                _yPrevPos = Y;
                break;
            case MotionEvent.ACTION_MOVE:
                ConstraintLayout.LayoutParams lParamMove = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // Update the offset using the previous values and update the RIGHT and BOTTOM Margins.
                // the layout is anchored to the right/bottom corner.
                int xDiff = X - _xPrevPos;
                int yDiff = Y - _yPrevPos;
                // Moving the finger right by xDiff shrinks the right margin by the same amount: a
                // margin of 100 and an xDiff of 30 give 70.
                int rightMargin = lParamMove.rightMargin - xDiff;
                int bottomMargin = lParamMove.bottomMargin - yDiff;

                // Check the bounds of the container. Stop the right/bottom margin from going out of bounds.
                int videoW = videoContainer.getWidth();
                int containerW = questionViewContainer.getWidth();
                int videoH = videoContainer.getHeight();
                int containerH = questionViewContainer.getHeight();
                int containerVvideoH = flControlContainer.getHeight();
                // Largest margins that keep the overlay inside the container. With a container
                // 1000 wide and a video 300 wide, raw_offseX is 700; a requested margin of 750
                // makes offseX -50, so it is clamped to 700. The bottom limit also subtracts the
                // control container height, for example 1600 - 400 - 200 = 1000.
                int raw_offseX = containerW - videoW;
                int raw_offseY = containerH - videoH;
                int offseX = raw_offseX - rightMargin;
                int offseY = raw_offseY  - bottomMargin - containerVvideoH;

                // Negative margins clamp to 0, pinning the overlay at the right or bottom edge.
                if (rightMargin < 0) {
                    rightMargin = 0;
                } else if (offseX < 0) {
                    rightMargin = raw_offseX;
                }

                if (bottomMargin < 0) {
                    bottomMargin = 0;
                } else if (offseY < 0) {
                    bottomMargin = raw_offseY - containerVvideoH;
                }

                lParamMove.rightMargin = rightMargin;
                lParamMove.bottomMargin = bottomMargin;

                // The new position becomes the reference for the next move event.
                _xPrevPos = X;
                _yPrevPos = Y;
                view.setLayoutParams(lParamMove);
                view.invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    protected void setQuestionPosition() {
        // Only in mode 2 with a non-empty index is the question position shown in the menu;
        // otherwise the item keeps the visibility set in the menu file.
        if (mMenu != null) {
            if (mMode == 2) {
                if (!Utils.isStringNullOrEmpty(mQuestionIndex)) {
                    mMenu.findItem(R.id.ques_index).setVisible(true).setTitle(mQuestionIndex);
                }
            }
        }
    }

    /**
     * Binds each view and listener; runs on every onResume, so each setOnClickListener replaces
     * the previous listener, and the question HTML is loaded into the web view again. It ends by
     * hiding the main panels so the refresh that follows shows only what the current state needs.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initScreenControls() {
        // video
        flControlContainer = (ConstraintLayout) mView.findViewById(R.id.flControlContainer);
        videoContainer = (ConstraintLayout) mView.findViewById(R.id.videoContainer);
        // The video overlay is dragged through onTouch.
        videoContainer.setOnTouchListener(this);

        llVolumeControlContainer = (LinearLayout) mView.findViewById(R.id.llVolumeControlContainer);
        mVolume = (SoundLevelView) mView.findViewById(R.id.volume);

        // Camera.
        interviewRecContainer = (FrameLayout) mView.findViewById(R.id.interviewRecContainer);
        txtInitCamera = (AutoGramTextView) mView.findViewById(R.id.txtInitCamera);

        questionViewContainer = mView.findViewById(R.id.questionViewContainer);

        webViewQuestion = (WebView) mView.findViewById(R.id.webViewQuestion);
        webViewQuestion.setVisibility(View.VISIBLE);
        // The web view is set up before the question HTML is loaded into it.
        initWebView(webViewQuestion);
        String htmData = getQuestionHTMLToLoad();
        populateWebView(webViewQuestion, htmData);

        // Recording.
        recordingPanel = (ConstraintLayout) mView.findViewById(R.id.recordingPanel);
        txtUserPrompt = (AutoGramTextView) mView.findViewById(R.id.txtUserPrompt);
        layoutStartRecording = (ConstraintLayout) mView.findViewById(R.id.layoutStartRecording);
        if (layoutStartRecording != null) {
            layoutStartRecording.setFocusable(true);
            layoutStartRecording.setClickable(true);
            // The start-recording layout and the record icon both call onClickStartRecording,
            // which ignores clicks while recording.
            layoutStartRecording.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickStartRecording();
                }
            });
        }
        layoutRecordingInProgress = (ConstraintLayout) mView.findViewById(R.id.layoutRecordingInProgress);
        timerTime = (AutoGramTextView) mView.findViewById(R.id.timerTime);

        imageViewStopBG = (CustomImageView) mView.findViewById(R.id.imageViewStopBG);
        stopRec = (ConstraintLayout) mView.findViewById(R.id.stopRec);
        stopRec.setFocusable(true);
        stopRec.setClickable(true);

        // Stop acts only during a recording, moving to state 6.
        stopRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    mState = 6;
                    refreshScreenView();
                }
            }
        });

        btnSkip = (ConstraintLayout) mView.findViewById(R.id.btnSkip);
        textSkip = (AutoGramTextView) mView.findViewById(R.id.textSkip);
        btnSkip.setFocusable(true);
        btnSkip.setClickable(true);
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
            // Skipping discards any temp recording before the listener moves on, so the unsent
            // answer is not found again on a later visit.
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.fileDelete(mVideoTempPath)) {
                        Log.d("autogram", "Successfully deleted " + mVideoTempPath);
                    } else {
                        Log.e("autogram", "Failed to delete " + mVideoTempPath);
                    }
                    if (mListener != null) {
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            });
        }

        startRec = (CustomImageView) mView.findViewById(R.id.startRec);
        if (startRec != null) {
            startRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickStartRecording();
                }
            });
        }

        containerRecStop = mView.findViewById(R.id.containerRecStop);
        if (containerRecStop != null) {
            containerRecStop.setVisibility(View.GONE);
        }
        // Review.
        reviewCtlsContainer = mView.findViewById(R.id.reviewCtlsContainer);
        btnSubmitInterview = (Button) mView.findViewById(R.id.btnSubmitInterview);
        btnSubmitInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadVideoToServer();
            }
        });

        btnNext = (Button) mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive gap between end and start times means a recording was made and
                // stopped here, so the user confirms before it is discarded; without one the
                // question is skipped at once.
                if (mQuestionEndTime - mQuestionStartTime > 0) {
                    // show alert to verify that the user wants to leave current screen.
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Utils.fileDelete(mVideoTempPath)) {
                                        Log.d("autogram", "Successfully deleted " + mVideoTempPath);
                                    } else {
                                        Log.e("autogram", "Failed to delete " + mVideoTempPath);
                                    }

                                    // Playback is stopped before leaving so the video view does
                                    // not keep playing.
                                    if (isMediaPlayerReady) {
                                        mVideoView.stopPlayback();
                                        isMediaPlayerReady = false;
                                    }

                                    if (mListener != null) {
                                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                    }
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
                } else {
                    if (mListener != null) {
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }
        });

        layoutDiscardInterview = (ConstraintLayout) mView.findViewById(R.id.layoutDiscardInterview);
        if (layoutDiscardInterview != null) {
            layoutDiscardInterview.setFocusable(true);
            layoutDiscardInterview.setClickable(true);
            layoutDiscardInterview.setVisibility(View.GONE);
            layoutDiscardInterview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-answering needs a camera. After confirmation the flow returns to state 2,
                    // after a one-second pause when playback must first be stopped.
                    if (!mHasCamera) {
                        Utils.showToast(getActivity(), R.string.noCamera_reanswer_not_allowed);
                        return;
                    }

                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_re_ans_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.interview_re_ans_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isMediaPlayerReady) {
                                        mVideoView.stopPlayback();
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                isMediaPlayerReady = false;
                                                mState = 2;
                                                refreshScreenView();
                                            }
                                        }, 1000L);
                                    } else {
                                        mState = 2;
                                        refreshScreenView();
                                    }
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
                }
            });
        }

        videoViewContainer = mView.findViewById(R.id.videoViewContainer);

        statusText = (AutoGramTextView) mView.findViewById(R.id.statusText);
        mVideoView = (TextureVideoView) mView.findViewById(R.id.video_view);
        mVideoPic = (CustomImageView) mView.findViewById(R.id.picVideoScreenShot);
        videoPlayBackControl = (CustomImageView) mView.findViewById(R.id.videoPlayBackControl);
        videoPlayBackControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A playing video pauses; a prepared but paused one resumes. Without a prepared
                // player a source is chosen by state, as the comment below states.
                if (mVideoView.isPlaying()) {
                    videoPlayBackControl.setImageResource(R.drawable.ic_video_play);
                    mVideoView.pause();
                } else {
                    // See if it was paused and left in a state ready to play.
                    if (isMediaPlayerReady) {
                        mVideoView.start();
                        videoPlayBackControl.setImageResource(R.drawable.ic_video_pause);
                        mVideoPic.setVisibility(View.GONE);
                    } else {
                        // Without a prepared player, state 7 plays the fresh temp file. States 8, 9
                        // and 10 play the saved file, then the server answer, and otherwise show a
                        // not-answered dialog. Other states do nothing.
                        if (mState == 7) {
                            // The temp file is used only in state 7, just after recording.
                            String path = mVideoTempPath;
                            // user clicked play right after recording the video.
                            prepareVideoPlayer(path);
                        } else if (mState == 10 || mState == 9 || mState == 8) {
                            // in this case user is reviewing answer again.

                            // see if video exists.
                            boolean bFileExists = Utils.fileMediaExists(mVideoPath);
                            // The local saved file wins over the server answer.
                            if (bFileExists) {
                                prepareVideoPlayer(mVideoPath);
                            } else {
                                if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                                    prepareVideoPlayer(NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer));
                                } else {
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(AutoGramApp.getContext().getString(R.string.error_not_answerr_title))
                                            .setMessage(AutoGramApp.getContext().getString(R.string.error_not_answerr_msg))
                                            .setCancelable(false)
                                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        }
                    }
                }
            }
        });

        // init views.
        interviewRecContainer.setVisibility(View.GONE);
        // Every main panel starts hidden; refreshScreenView then shows only what the current state
        // needs.
        webViewQuestion.setVisibility(View.INVISIBLE);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
    }

    /**
     * Display the thumbnail of the video file in the question answer
     * section.
     */
    protected void displayVideoThumbnail(String inputVideoPath) {
        // Does nothing for an empty path or a missing file. The thumbnail is sized to 80% of the
        // screen width, so 1080 px gives 864.
        if (!Utils.isStringNullOrEmpty(inputVideoPath) && Utils.fileMediaExists(inputVideoPath)) {
            mVideoPic.setVisibility(View.VISIBLE);
            int inDimension = (int) (Utils.getScreenWidth(mActivity.getApplicationContext()) * 0.8);
            Bitmap videoThumbnail = Utils.createVideoThumbnail(inputVideoPath, inDimension);
            if (videoThumbnail != null) {
                mVideoPic.setImageBitmap(videoThumbnail);
            }
        }
    }

    protected void uploadVideoToServer() {
        // A missing or unplayable temp file cannot be submitted; the invalid-media dialog ends the
        // question instead.
        if (mVideoTempPath == null || !Utils.fileMediaExists(mVideoTempPath)) {
            showInvalidMediaMessageAndQuit();
            return;
        }

        // Mode 1 keeps the answer on the device only: the temp file is renamed to the saved path,
        // an analytics event records a timed or non-timed practice, and the listener is told the
        // question was submitted. Other modes upload, first asking the server for a destination
        // URL.
        if (mMode == 1) {
            // rename the temp file to save file and submit success.
            Utils.fileRename(mVideoTempPath, mVideoPath);

            // qtimed must be non-null here; only a case-insensitive "yes" counts as timed.
            if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
                Bundle answerResp = new Bundle();
                answerResp.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Practised_Question");
                answerResp.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Practised Question");
                answerResp.putString(FirebaseAnalytics.Param.VALUE, mCandiInterviewQADO.id);
                answerResp.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Prac Timed Video");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, answerResp);
            } else {
                Bundle answerResp = new Bundle();
                answerResp.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Practised_Question");
                answerResp.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Practised Question");
                answerResp.putString(FirebaseAnalytics.Param.VALUE, mCandiInterviewQADO.id);
                answerResp.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Prac Non Timed Video");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, answerResp);
            }

            if (mListener != null) {
                mListener.onSubmitQuestion(mCandiInterviewQADO.id);
            }
        } else {
            // request an upload URL for the temp file.
            getURLToSubmitVideo(mVideoTempPath);
        }
    }

    /**
     * Open the camera with the given id.
     */
    protected String openCamera(int id) {
        // Returns the failure message, but the same default text also comes back after a
        // successful open, so callers judge success by mCamera.
        String errormessage = "Open Camera Failed";
        try {
            // Any previous camera and recorder are freed first, as a camera already held cannot be
            // opened again.
            releaseAndStopCam();
            mCamera = null;
            try {
                mCamera = Camera.open(id);
            } catch (RuntimeException runtimeException) {
                String message = runtimeException.getMessage();
                errormessage = message;
                mCamera = null;
                return errormessage;
            }

            if (mCamera != null) {
                Log.d("autogram", "Camera Opened.");
                // If the activity is going away, the new camera is released at once and mCamera is
                // left null.
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                    mCamera.release();
                    mCamera = null;
                    return "Open Camera Failed";
                }
                // Sets the preview orientation and keeps the degrees for the recorder's
                // orientation hint.
                rotation = CameraUtils.getInstance(mActivity).setCameraDisplayOrientation(mActivity, cameraId, mCamera);
            }

        } catch (Exception e) {
            Log.e(getString(R.string.app_name), "FAILED TO OPEN CAMERA");
            e.printStackTrace();
            errormessage = e.getMessage();
            mCamera = null;
        }

        return errormessage;
    }

    /**
     * Show dialogue Message that camera could not be intialised.
     */
    protected void showCameraInitFailedAndQuit(final String sErrorDetails) {
        // With a live activity, OK frees the camera, deletes the temp file, marks the question not
        // visited and sends a failure report, whose callbacks then move on. Without an activity
        // the same cleanup runs at once after a toast, but no report is sent and the listener is
        // told directly: hardware failure in mode 2, a skip otherwise.
        FragmentActivity activity = getValidActivity();
        String message = AutoGramApp.getContext().getString(R.string.initCameraFailedMsg);
        // Mode 2 uses its own wording.
        if (mMode == 2) {
            message = AutoGramApp.getContext().getString(R.string.initCameraFailedMsg2);
        }
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(AutoGramApp.getContext().getString(R.string.initCameraFailedTitle))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cleanUP();
                            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                                Utils.fileDelete(mVideoTempPath);
                            }
                            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
                            doSubmitVideoRecordingFailedReport(sErrorDetails);

                        }
                    })
                    .create()
                    .show();

        } else {
            Utils.showToast(AutoGramApp.getContext(), message);
            cleanUP();
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
            if (mListener != null) {
                if (mMode == 2) {
                    mListener.onHardwareFailed(mCandiInterviewQADO.id);
                } else {
                    // Skip this question and move on.
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        }
        // progress.
        dismissView(mLoadingPanel);
    }

    /**
     * Show dialogue Message that recordingSurface initiation failed
     */
    protected void showRecordingFailedAndQuit(final String sErrorDetails) {
        // Same flow as the camera failure dialog, with recorder-specific text.
        FragmentActivity activity = getValidActivity();
        String message = AutoGramApp.getContext().getString(R.string.initialisingRecorderFailed);
        if (mMode == 2) {
            message = AutoGramApp.getContext().getString(R.string.initialisingRecorderFailed2);
        }
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(AutoGramApp.getContext().getString(R.string.initialisingRecorderFailedTitle))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cleanUP();
                            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                                Utils.fileDelete(mVideoTempPath);
                            }
                            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
                            doSubmitVideoRecordingFailedReport(sErrorDetails);
                        }
                    })
                    .create()
                    .show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), message);
            cleanUP();
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
            if (mListener != null) {
                if (mMode == 2) {
                    mListener.onHardwareFailed(mCandiInterviewQADO.id);
                } else {
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        }
        // progress.
        dismissView(mLoadingPanel);
    }

    /**
     * Show dialogue Message that this media type cannot be uploaded to server.
     */
    protected void showInvalidMediaMessageAndQuit() {
        // Same flow again, used when the temp file cannot be submitted.
        FragmentActivity activity = getValidActivity();
        String message = AutoGramApp.getContext().getString(R.string.error_media_type_invalid);
        if (mMode == 2) {
            message = AutoGramApp.getContext().getString(R.string.error_media_type_invalid2);
        }
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(AutoGramApp.getContext().getString(R.string.error))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cleanUP();
                            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                                Utils.fileDelete(mVideoTempPath);
                            }
                            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
                            // The report carries the generic invalid-media text, not detailed
                            // error text.
                            doSubmitVideoRecordingFailedReport(AutoGramApp.getContext().getString(R.string.error_media_type_invalid));
                        }
                    })
                    .create()
                    .show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), message);
            cleanUP();
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
            if (mListener != null) {
                if (mMode == 2) {
                    mListener.onHardwareFailed(mCandiInterviewQADO.id);
                } else {
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }

        }
        // progress.
        dismissView(mLoadingPanel);
    }

    /**
     * Show dialogue Message that no camera present.
     */
    protected void showNoCameraMessageAndQuit() {
        // Unlike the other failure paths, this leaves the temp file and the visited flag alone and
        // skips in every mode.
        FragmentActivity activity = getValidActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(AutoGramApp.getContext().getString(R.string.noCameraText))
                    .setMessage(AutoGramApp.getContext().getString(R.string.noCameraDesc))
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cleanUP();
                            if (mListener != null) {
                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                            }
                        }
                    })
                    .create()
                    .show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), AutoGramApp.getContext().getString(R.string.noCameraDesc));
            cleanUP();
            if (mListener != null) {
                mListener.onSkipQuestion(mCandiInterviewQADO.id);
            }
        }
        // progress.
        dismissView(mLoadingPanel);
    }

    /**
     * Prepare the media recorder.
     */
    private String prepareMediaRecorder() {
        // Steps run in the order MediaRecorder requires: camera unlock and attach, sources, output
        // format, then size, rate and encoders, output file and preview surface, and last prepare.
        // Any failure frees the recorder, which locks the camera back, clears isRecorderPrepared
        // and returns the exception message; success returns an empty string.
        if (mCamera == null) {
            isRecorderPrepared = false;
            return "Recorder failed to Prepared.";
        }

        try {
            mediaRecorder = new MediaRecorder();
        } catch (RuntimeException runtimeException) {
            String errorMessage = runtimeException.getMessage();
            mediaRecorder = null;
            isRecorderPrepared = false;
            return errorMessage;
        }

        try {
            // The camera must be unlocked before the recorder can take it over;
            // releaseMediaRecorder locks it back.
            mCamera.unlock();
        } catch (NullPointerException nullException) {
            String errorMessage = nullException.getMessage();
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        } catch (Exception exception) {
            String errorMessage = exception.getMessage();
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        }

        try {

            mediaRecorder.setCamera(mCamera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // 640×480 at 30 frames a second, H.264 video at 512000 bit/s and AAC audio at 8000
            // bit/s in an MPEG-4 file.
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoEncodingBitRate(512000);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(8000);

            // The back camera takes the display rotation as is; the front one mirrors it, so a
            // rotation of 90 gives (360 - 90) % 360 = 270, while 0 stays 0.
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mediaRecorder.setOrientationHint(rotation);
            } else {
                mediaRecorder.setOrientationHint((360 - rotation) % 360);
            }

            // The recorder writes to the temp path; only keeping the answer renames it to
            // mVideoPath.
            mediaRecorder.setOutputFile(mVideoTempPath);

            // Needs cameraPreview, so this works only after createCameraPreview has run.
            mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        } catch (IllegalStateException illegalState) {
            String errorMessage = illegalState.getMessage();
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        } catch (RuntimeException runtimeException) {
            String errorMessage = runtimeException.getMessage();
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        } catch (Exception exception) {
            String errorMessage = exception.getMessage();
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        }

        try {
            mediaRecorder.prepare();
            isRecorderPrepared = true;
            return "";
        } catch (IllegalStateException illegalStateException) {
            String errorMessage = illegalStateException.getMessage();
            Log.d("autogram", "IllegalStateException preparing MediaRecorder: " + errorMessage);
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        } catch (IOException ioexception) {
            String errorMessage = ioexception.getMessage();
            Log.d("autogram", "IOException preparing MediaRecorder: " + errorMessage);
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        } catch (Exception exception) {
            String errorMessage = exception.getMessage();
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return errorMessage;
        }
    }

    /**
     * Use this method to enable or disable the shutter button.
     */
    protected void enableStopRecButton(Boolean enable) {
        // Only the stop button's background image changes; clickability is set on stopRec itself.
        if (imageViewStopBG != null) {
            if (enable) {
                imageViewStopBG.setImageResource(R.drawable.stop_button);
            } else {
                imageViewStopBG.setImageResource(R.drawable.stop_button_disabled);
            }
        }
    }

    /**
     * Start Recording.
     */
    protected void doStartVideoRecording() {
        // A call while recording stops instead; without a prepared recorder the camera failure
        // path runs.
        if (isRecording) {
            //Stop Recording
            doStopVideoRecording(true);
        } else if (isRecorderPrepared) {
            Log.d("autogram", "Starting Video Recording");

            // The prompt text differs in mode 4 and is hidden three seconds later through
            // hidePrompt.
            if (txtUserPrompt != null) {
                if (mMode == 4) {
                    txtUserPrompt.setText(getString(R.string.prompt_record_PROFILE));
                } else {
                    txtUserPrompt.setText(getString(R.string.prompt_answer));
                }
                txtUserPrompt.setVisibility(View.VISIBLE);

                // hide it after 3 sec.
                txtUserPrompt.postDelayed(hidePrompt, 3000);
            }

            if (recording != null) {
                recording.setVisibility(View.VISIBLE);
            }
            stopRec.setVisibility(View.VISIBLE);
            stopRec.setEnabled(true);
            enableStopRecButton(true);

            if (containerRecStop != null) {
                containerRecStop.setVisibility(View.VISIBLE);
            }
            layoutStartRecording.setVisibility(View.GONE);
            layoutRecordingInProgress.setVisibility(View.VISIBLE);
            if (startRec != null) {
                startRec.setVisibility(View.VISIBLE);
            }

            // never allow to skip while recording.
            if (btnSkip != null) {
                btnSkip.setVisibility(View.GONE);
            }

            // The read-question countdown gives way to the answer timer, which shows the full
            // allowed time at once, for example 60000 ms, and ticks first after one second.
            if (mTimerReadQuestionCountDownHandler != null) {
                mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
            }
            mTimerQASessionHandler = new Handler();
            // Start time is taken before the recorder starts; doStopVideoRecording subtracts it
            // from the end time to get mVLength.
            mStartCountDownTime = System.currentTimeMillis();
            mQuestionStartTime = mStartCountDownTime;

            // Start VideoLength.
            mVLength = 0;
            String counter = Utils.getTimeString(mAllowedQASessionTime);
            timerTime.setText(counter);

            mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 1000);
            try {
                mediaRecorder.start();
                // The recording is kept only if the activity is still alive; otherwise it is
                // stopped at once and reported as a recorder failure.
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                    doStopVideoRecording(false);
                    String errorMessage = String.format("%s", "Media Recorder Failed to start.");
                    showRecordingFailedAndQuit(errorMessage);
                } else {
                    // Fixes the screen to portrait; the recorder's orientation hint was already
                    // set from the rotation at prepare time.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    isRecording = true;

                    // Stores the start time in the database for this question.
                    onStartedVideoRecording();
                }
            } catch (RuntimeException runtimeException) {
                doStopVideoRecording(false);
                String error = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Media Recorder Failed to start.", mInterviewId, mQuestionId, runtimeException.getLocalizedMessage());
                showRecordingFailedAndQuit(error);
            }
        } else {
            // Reached when the recorder never prepared: the hardware is freed and the failure is
            // treated as a camera error.
            doStopVideoRecording(false);

            // for now, treating the open camera error as camera failed during preview.
            String sErrorString = "Media Recorder failed while preparing recording surface.";
            showCameraInitFailedAndQuit(String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", sErrorString, mInterviewId, mQuestionId, sErrorString));
        }
    }

    protected void onStartedVideoRecording() {
        long videoStartTime = System.currentTimeMillis();
        DBUtils.getInstance().setQAStartTime(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, videoStartTime);
    }

    /**
     * Stop Recording.
     */
    protected void doStopVideoRecording(boolean bReleaseAndStopCam) {
        // Cancels both timers, hides the record panel and frees camera, recorder and preview. Only
        // a running recording is stopped and its end time saved. With false nothing more happens,
        // which the pause and failure paths use; with true the length is computed and the flow
        // moves on.
        Log.d("autogram", "STOPPING RECORDING");
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }

        recordingPanel.setVisibility(View.GONE);

        if (mediaRecorder != null) {
            // stop recording
            if (isRecording) {
                try {

                    // stop can throw when too little was recorded; the error is swallowed and the
                    // flags still reset below.
                    mediaRecorder.stop();
                    if (mVolume != null) {
                        mVolume.setLevel(0, 0);
                    }
                } catch (RuntimeException runtimeException) {
                    // Ignored.
                }
                Log.d("autogram", "Stopping Video Recording.");
                isRecording = false;

                mQuestionEndTime = System.currentTimeMillis();
                // The end time is saved in the database alongside the start time from
                // onStartedVideoRecording.
                DBUtils.getInstance().setQAEndTime(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, mQuestionEndTime);
            }
        }

        releaseAndStopCam();

        if (recording != null) {
            recording.clearAnimation();
        }
        if (startRec != null) {
            startRec.clearAnimation();
        }

        if (bReleaseAndStopCam) {
            // A start of 10000 and an end of 55300 give mVLength 45300 ms.
            mVLength = mQuestionEndTime - mQuestionStartTime;

            if (mMode == 2 ||
                    mMode == 1) {

                // In modes 1 and 2 a question without re-record goes straight to upload; otherwise
                // state 7 lets the user review or record again. Other modes always go to state 7.
                if (mQuestionCanReRecord == 1) {
                    mState = 7;
                    refreshScreenView();
                } else {
                    uploadVideoToServer();
                }
            } else {
                mState = 7;
                refreshScreenView();
            }
        }
    }

    /**
     * Posted three seconds after recording starts.
     */
    protected Runnable hidePrompt = new Runnable() {
        public void run() {

            if (txtUserPrompt != null) {
                txtUserPrompt.setVisibility(View.GONE);
            }
        }
    };

    protected Runnable showPrompt = new Runnable() {
        // Shows the prompt again only if it is hidden.
        public void run() {

            if (txtUserPrompt != null) {
                if (txtUserPrompt.getVisibility() != View.VISIBLE) {
                    txtUserPrompt.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    protected void prepareVideoPlayer(String videoPath) {
        // Sets the source and installs the callbacks. Playback starts by itself once prepared,
        // which is when isMediaPlayerReady becomes true; the buffering text shows until then.
        Log.d("autogram", "PREPARED VIDEO PLAYER CALLED");
        statusText.setText(getString(R.string.prompt_buffering));
        statusText.setVisibility(View.VISIBLE);
        mVideoPic.setVisibility(View.GONE);
        mVideoView.setVideoPath(videoPath);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {

                    Log.d("autogram", "MEDIA PLAYER ON PREPARED LISTENER CALLED");
                    statusText.setVisibility(View.GONE);

                    // Keeps the CPU awake during playback through a partial wake lock.
                    mediaPlayer.setWakeMode(mActivity.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    if (mediaPlayer.isPlaying()) {
                        try {
                            mediaPlayer.stop();
                        } catch (RuntimeException runtimeException) {
                        }
                        try {
                            mediaPlayer.release();
                        } catch (RuntimeException runtimeException) {
                        }
                        mediaPlayer = new MediaPlayer();
                    }

                    // With looping off the completion callback fires at the end and resets the
                    // play icon.
                    if (mediaPlayer.isLooping()) {
                        mediaPlayer.setLooping(false);
                    }

                    mediaPlayer.start();

                    isMediaPlayerReady = true;

                    videoPlayBackControl.setImageResource(R.drawable.ic_video_pause);
                    mVideoPic.setVisibility(View.GONE);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("autogram", "MEDIA PLAYER ON PREPARED ERROR LISTENER CALLED");
                // Returning true marks the error handled, so the completion listener does not also
                // run; the screenshot and play icon come back.
                isError = true;
                statusText.setVisibility(View.GONE);
                videoPlayBackControl.setImageResource(R.drawable.ic_video_play);
                mVideoPic.setVisibility(View.VISIBLE);

                Utils.showToast(getActivity(), R.string.initialisingPlayerFailed);
                return true;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("autogram", "VIDEOVIEW COMPLETED PLAYING");
                // Only the icon resets; isMediaPlayerReady stays true, so the next tap restarts
                // the same player from the beginning.
                videoPlayBackControl.setImageResource(R.drawable.ic_video_play);
            }
        });
    }

    protected void getURLToSubmitVideo(final String videoPath) {
        // Any earlier dialog is dropped before a new progress bar is shown for the upload.
        cancleProgressDialog();
        progressDialog = null;
        // show spinner and disable bar.
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg), 1);
        progressDialog.setProgress(0);

        NetworkUtil.getURLtoUploadCandiMedia(new NetworkAction() {
            @Override
            public void onSuccess(Map responseMapData, Context context) {
                boolean errorResponse = true;
                Log.d("autogram", responseMapData.toString());
                // A non-empty "url" entry starts the upload to that address. A missing or empty
                // one, like a network failure, closes the dialog and still advances to the next
                // question without uploading.
                Object resultObject = responseMapData.get("url");
                if (resultObject != null) {
                    String resultURL = (String) resultObject;
                    if (!Utils.isStringNullOrEmpty(resultURL)) {
                        errorResponse = false;
                        doSubmitVideo(videoPath, resultURL);
                    }
                }

                if (errorResponse) {
                    cancleProgressDialog();
                    if (mListener != null) {
                        mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onProgress(long progress, Context context) {
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
            }
        }, 2, AutoGramApp.getContext());
    }

    /**
     * Submit Video to server.
     */
    protected void doSubmitVideo(String videoPath, String remoteURL) {
        // Either success callback closes the dialog, renames the temp file to the saved path and
        // advances; failure advances without renaming, leaving the temp file in place for the next
        // visit.
        showProgressBar(getString(R.string.candi_update_profile_msg));

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map responseMapData, Context context) {
                Object messageObject = responseMapData.get("message");
                if (messageObject != null) {
                    Utils.showToast(context, (String) messageObject);


                    // The server's answer reference replaces the local one only when a message
                    // came with it.
                    if (responseMapData.containsKey("answer")) {
                        mCandiInterviewQADO.answer = responseMapData.get("answer").toString();
                    }
                }
                Utils.fileRename(mVideoTempPath, mVideoPath);
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onFailure(String errorCode, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onProgress(long progress, Context context) {
                Log.d("autogram", String.format("Percentage Upload: %d", progress));
                // Progress arrives as a whole number and is shown on the dialog as is.
                progressDialog.setProgress((int) progress);
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {

                    JSONObject subjsonObject = null;
                    // When "details" is present, the interview and its questions are rewritten
                    // from the server copy and this question is marked answered.
                    if (response != null && response.has("details")) {

                        subjsonObject = response.getJSONObject("details");

                        if (subjsonObject != null) {
                            CandiInterviewDO candiInterviewDO = JSONUtil.jsonToCandidateInterview(subjsonObject);
                            if (candiInterviewDO != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(candiInterviewDO);
                                String interviewId = candiInterviewDO.id;
                                ArrayList<CandiInterviewQADO> questionList = candiInterviewDO.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(questionList, interviewId);
                                // question has been answered, let it be known.
                                DBUtils.getInstance().setQuestionAnsweredStatus(mCandiInterviewQADO.id, interviewId);
                            }
                        }
                    }

                    if (response != null && response.has("message")) {
                        Utils.showToast(context, response.getString("message"));
                    }
                } catch (JSONException ex) {
                    // A malformed reply is logged and the flow goes on to rename and advance.
                    ex.printStackTrace();
                }
                Utils.fileRename(mVideoTempPath, mVideoPath);
                // dismiss progress.
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }
        };

        Context context = AutoGramApp.getContext();
        String auth_token = Utils.getLoginToken(context);

        // Whole seconds by integer division, so 45300 ms is sent as 45.
        long recordingTimeLength = mVLength / 1000;
        NetworkUtil.uploadInterviewVideoFileToServer(remoteURL, auth_token, "a_video",
                videoPath, mCandiInterviewQADO.id, mInterviewId, recordingTimeLength, networkAction, context);

    }

    /**
     * Submit Recording failed to server.
     */
    protected void doSubmitVideoRecordingFailedReport(String sExeptionReport) {
        // Sends the error text for the failed recording. Whatever the outcome, the dialog closes
        // and the listener hears hardware failure in mode 2 or a skip otherwise; an analytics
        // event tagged by mode 4 or by timed or non-timed question is logged first.
        showProgressBar(getString(R.string.candi_upload_err_log_msg));

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map responseMapData, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    if (mMode == 2) {
                        mListener.onHardwareFailed(mCandiInterviewQADO.id);
                    } else {
                        // Skip this question and move on.
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, Context context) {
                Utils.showToast(context, errorCode);
                cancleProgressDialog();
                if (mListener != null) {
                    if (mMode == 2) {
                        mListener.onHardwareFailed(mCandiInterviewQADO.id);
                    } else {
                        // Skip this question and move on.
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }

            @Override
            public void onProgress(long progress, Context context) {
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    if (mMode == 2) {
                        mListener.onHardwareFailed(mCandiInterviewQADO.id);
                    } else {
                        // Skip this question and move on.
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }
        };

        if (mMode == 4) {
            Bundle answerResp = new Bundle();
            answerResp.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Video_Profile");
            answerResp.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Video Profile");
            answerResp.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Interview Failed");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, answerResp);
        } else {
            Bundle answerResp = new Bundle();

            // qtimed must be non-null here as well.
            if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
                answerResp.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Timed_Video");
                answerResp.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Timed Video");
            } else {
                answerResp.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Non_Timed_Video");
                answerResp.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Non Timed Video");
            }

            answerResp.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Interview Failed");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, answerResp);
        }

        Context context = AutoGramApp.getContext();
        String userId = Utils.getUserId(context);
        NetworkUtil.logExceptionReport(userId, sExeptionReport, networkAction, context);
    }

    protected void cleanUP() {
        // Cleanup here only frees camera, recorder and preview.
        releaseAndStopCam();
    }

    /**
     * Release the media recorder.
     */
    private void releaseMediaRecorder() {
        // Stops a running recording, then resets and releases the recorder, ignoring errors from
        // each step so the teardown always finishes. The camera is locked back for this process
        // and isRecorderPrepared cleared.
        if (mediaRecorder != null) {

            if (isRecording) {
                try {
                    //Stop Recording
                    mediaRecorder.stop();
                    if (mVolume != null) {
                        mVolume.setLevel(0, 0);
                    }
                } catch (IllegalStateException ignored) {
                }
                isRecording = false;
            }

            try {
                mediaRecorder.reset();   // clear recorder configuration
            } catch (RuntimeException runtimeException) {
            }

            try {
                mediaRecorder.release(); // release the recorder object
            } catch (RuntimeException runtimeException) {
            }

            mediaRecorder = null;

            if (mCamera != null) {
                mCamera.lock();
            }
            isRecorderPrepared = false;
            Log.d("autogram", "MEDIA RECORDER RELEASED");
        }
    }

    /**
     * Release camera preview.
     */
    private void releaseCameraAndPreview() {
        // Stops the preview before releasing the camera, then removes the preview view so a new
        // one can be added on the next open.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
            } catch (RuntimeException runtimeException) {
            }
            previewRunning = false;
            try {
                mCamera.release();        // release the camera for other applications
            } catch (RuntimeException runtimeException) {
            }
            mCamera = null;
            Log.d("autogram", "CAMERA RELEASED");
        }

        if (cameraPreview != null) {
            // interviewRecContainer must be bound whenever a preview exists.
            interviewRecContainer.removeView(cameraPreview);
            cameraPreview = null;
            Log.d("autogram", "PREVIEW RELEASED");
        }
    }

    protected void releaseAndStopCam() {
        // Shared teardown for camera switching, stopping and failures; the recorder goes before
        // the camera because freeing it locks the camera back.
        releaseMediaRecorder();
        releaseCameraAndPreview();
        // progress.
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPreviewReady() {
        // Preview callback: the camera feed is live, so the recorder can now be prepared in state
        // 3.
        Log.d("autogram", "ON SUCCESSFULLY START PREVIEW CALL BACK. Now Start Recording");
        mState = 3;
        refreshScreenView();
    }

    protected void onClickStartRecording() {
        // Without a camera nothing starts, and a click while recording is ignored. With no open
        // camera the flow restarts at the preview; with a prepared recorder recording starts; with
        // a camera but no recorder, preparation runs first and recording then needs another click
        // once state 4 shows.
        if (!mHasCamera) {
            Utils.showToast(getActivity(), R.string.noCameraDesc);
            return;
        }

        // guard against multiple clicks by user.
        if (isRecording) {
            return;
        }

        if (mCamera == null) {
            mState = 2;
            refreshScreenView();
        } else {
            if (isRecorderPrepared) {
                mState = 5;
                refreshScreenView();
            } else {
                startPreparingRecordingSurface();
            }
        }
    }

    @Override
    protected void alertUserHardwareFailed() {

    }

    @Override
    protected void alertUserNoInternetConnection() {

    }

    @Override
    protected boolean isHardWareReadyToStartInterview() {
        // Reports the hardware as not ready in every case.
        return false;
    }
}
