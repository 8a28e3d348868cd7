/*
 * Runs one interview question that shows its text while the candidate answers on video. Control
 * moves through a numbered state machine driven from refreshScreenView. onResume picks a starting
 * state from the mode and from which answer files or server answer exist, binds the views, then
 * refreshes. Each state handler sets up the screen, and camera callbacks, delayed handlers or
 * button taps then move mState on and refresh again. The camera, its preview surface and a
 * MediaRecorder writing to a temp path are shared by the recording states, and the recorder must
 * be released before the camera. A finished answer is renamed locally, reviewed or uploaded, and
 * the outcome goes to the host listener as a submitted, skipped or hardware-failed question.
 */
package com.lordeza.app.fragment.Interview;

import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import at.blogc.android.views.ExpandableTextView;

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

/**
 * States used here: 2 opens the camera and preview, 3 prepares the recorder, 4 shows the question
 * with the record button, 5 starts recording and 6 stops it. State 7 reviews the temp recording
 * with a submit button, 8 reviews a kept or server answer, 10 plays the answer read-only and 11
 * offers submission of a leftover recording. Any other value makes
 * doRefreshCandiGiveInterviewScreen do nothing. The usual run is 2, 3, 4, 5, 6, then 7 or an
 * upload.
 */
public class TxtQuesVideoAnsNonTimedFragment extends QuestionFragment implements
        CameraPreview.PreviewReadyCallback {

    /**
     * Weight given to the newest amplitude sample in getAmplitudeEMA; the remaining 0.4 goes to
     * the previous smoothed value.
     */
    protected static final double EMA_FILTER = 0.6;
    private CameraPreview cameraPreview;
    /**
     * Smoothed microphone level carried from one recording tick to the next; nothing here resets
     * it between recordings.
     */
    protected double mEMA = 0.0;
    /**
     * Display rotation in degrees returned when the camera was opened; prepareMediaRecorder turns
     * it into the recorder's orientation hint.
     */
    protected int rotation = 0;
    protected AutoGramTextView timerTime;
    protected ConstraintLayout stopRec;
    protected View containerRecStop;
    protected Button btnNext;
    protected AutogramButton btnOkGotIt;
    protected ConstraintLayout btnSkip;
    protected AutoGramTextView textSkip;
    protected AutoGramTextView statusText;
    protected View videoViewContainer;
    protected CustomImageView mVideoPic;
    protected CustomImageView imageViewStopBG;
    /**
     * Held from openCamera until releaseCameraPreview. Null means no camera is open, which
     * startCameraPreview and onClickStartRecording use to decide whether to open one.
     */
    protected Camera mCamera;
    protected ExpandableTextView textQuestion;
    protected FrameLayout interviewRecContainer;
    protected View questionViewContainer;
    protected TextureVideoView mVideoView;
    protected ConstraintLayout recordingPanel;
    protected ConstraintLayout layoutDiscardInterview;
    protected ConstraintLayout layoutInstruction;
    protected ConstraintLayout layoutStartRecording;
    protected ConstraintLayout layoutRecordingInProgress;
    protected AutoGramTextView txtUserPrompt;
    protected Button btnSubmitInterview;
    protected View reviewCtlsContainer;
    protected View mLoadingPanel;
    protected CustomImageView startRec;
    protected CustomImageView recording;
    protected ImageButton buttonToggle;
    protected View viewBorder;
    protected AutoGramTextView txtInitCamera;
    protected CustomImageView videoPlayBackControl;
    /**
     * Created in prepareMediaRecorder and set back to null by releaseMediaRecorder; while it
     * exists its peak amplitude feeds the volume meter.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Used both as the camera id passed to Camera.open and as the value compared with
     * CAMERA_FACING_BACK (0) when the orientation hint is chosen. It starts at 1, is forced to 0
     * when there is no front camera, and flips between 0 and 1 on each switch_camera tap.
     */
    private int cameraFacing = 1;
    /**
     * Final location of a kept answer; a file here makes practice mode reopen at review and lets
     * playback work without the network.
     */
    protected String mVideoPath;
    /**
     * Output file of the recorder; a playable file here means an answer was recorded but not yet
     * submitted.
     */
    protected String mVideoTempPath;
    protected boolean hadReadInstruction = true;
    /**
     * Answer length in milliseconds, end time minus start time of the last recording;
     * doSubmitVideo sends it to the server in whole seconds.
     */
    protected long mVLength = 0;
    protected boolean isRecording = false;
    /**
     * Set only when prepareMediaRecorder reaches a successful prepare() and cleared by
     * releaseMediaRecorder; onClickStartRecording and doStartVideoRecording use it to decide
     * whether recording can start at once.
     */
    protected boolean isRecorderPrepared = false;
    protected boolean previewRunning = false;
    protected boolean isPaused = false;
    /**
     * True once the video view's prepared listener has started playback. The play control then
     * resumes instead of preparing again, and switching camera, discarding or skipping stop
     * playback first when it is set.
     */
    protected boolean isMediaPlayerReady = false;
    protected boolean isError = false;
    protected Menu mMenu = null;
    /**
     * Passed as the second argument of mVolume.setLevel on resume and on every recording tick;
     * stopping the recorder passes 0 instead.
     */
    protected int mThreshold = 4;
    protected LinearLayout llVolumeControlContainer;
    protected SoundLevelView mVolume;
    protected MediaPlayer.OnPreparedListener PreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
        }
    };
    protected MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };
    /**
     * Posted on the prompt view 3000 ms after recording starts, to hide the recording prompt
     * again.
     */
    protected Runnable hidePrompt = new Runnable() {
        @Override
        public void run() {
            if (txtUserPrompt != null) {
                txtUserPrompt.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Makes the prompt visible only when it is not already visible, leaving a shown prompt
     * untouched.
     */
    protected Runnable showPrompt = new Runnable() {
        @Override
        public void run() {
            if (txtUserPrompt != null && txtUserPrompt.getVisibility() != View.VISIBLE) {
                txtUserPrompt.setVisibility(View.VISIBLE);
            }
        }
    };

    public TxtQuesVideoAnsNonTimedFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the question and interview ids, mode, display index, think time and re-record flag
     * into the argument bundle under the keys onCreate reads back; a fragment built without these
     * arguments keeps its default field values.
     */
    public static TxtQuesVideoAnsNonTimedFragment newInstance(String questionId, String interviewId, int mode,
                                                              String qIndex, int questionThinkTime, int qrerecord) {
        TxtQuesVideoAnsNonTimedFragment fragment = new TxtQuesVideoAnsNonTimedFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putInt("interviewMode", mode);
        args.putString("questionIndex", qIndex);
        args.putInt("questionThinkTime", questionThinkTime);
        args.putInt("questionCanReRecord", qrerecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement QuestionFragmentListener, because every submit, skip
        // and hardware-failure outcome here goes through mListener; attaching to any other host
        // throws at once.
        if (context instanceof QuestionFragment.QuestionFragmentListener) {
            mListener = (QuestionFragment.QuestionFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement QuestionFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mMode = getArguments().getInt("interviewMode");
            mQuestionIndex = getArguments().getString("questionIndex");
            mQuestionThinkTime = getArguments().getInt("questionThinkTime");
            mQuestionCanReRecord = getArguments().getInt("questionCanReRecord");

            // A missing key reads back as 0, so an absent or non-positive think time becomes 20;
            // for example questionThinkTime -5 is stored as 20.
            if (mQuestionThinkTime <= 0) {
                // Default think time when none is given
                mQuestionThinkTime = 20;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_txt_ques_video_ans_non_timed, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both paths are built from the same user, interview and question ids. The recorder writes
        // into the temp path, and the answer is renamed to the final path after practice
        // submission or a successful upload, so which file exists later tells onResume which state
        // to start in.
        String userId = Utils.getUserId(AutoGramApp.getContext());
        mVideoTempPath = NetworkUtil.createVideoTempAnswerPath(AutoGramApp.getContext(), userId, mCandiInterviewQADO.interviewId, mCandiInterviewQADO.id);
        mVideoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, mCandiInterviewQADO.interviewId, mCandiInterviewQADO.id);

        mLoadingPanel = mView.findViewById(R.id.loadingPanel);
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }

        try {
            String timerAns = mCandiInterviewQADO.timer;
            // The server timer is in seconds and is converted to milliseconds: "90" gives 90000.
            // An empty or non-numeric value falls back to 60000, one minute.
            if (!Utils.isStringNullOrEmpty(timerAns) && Utils.isStringNumeric(timerAns)) {
                mAllowedQASessionTime = Integer.parseInt(mCandiInterviewQADO.timer);
                mAllowedQASessionTime *= 1000; // Convert to milliseconds
                Log.d("autogram", "Successfully SET ANSWER TIME FROM SERVER : " + mAllowedQASessionTime);
            } else {
                mAllowedQASessionTime = 60 * 1000; // Set default to be One minute
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mAllowedQASessionTime = 60 * 1000; // Set default to be One minute
            Log.d("autogram", "Failed to SET ANSWER TIME FROM SERVER. Setting deafult time: " + mAllowedQASessionTime);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_video_recorder, menu);
        // mMenu must be stored before showSwitchCamera and setQuestionPosition run, since both do
        // nothing while it is null. The switch-camera item starts hidden and is shown again only
        // in state 4.
        mMenu = menu;
        showSwitchCamera(false);
        setQuestionPosition();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switching releases the recorder and camera, then after 1000 ms flips cameraFacing
        // between 1 and 0 and restarts from state 2, which opens the other camera. The pending
        // read-question countdown is cancelled first so it does not run while the camera is being
        // replaced. Only devices with both a camera and a front camera switch, but the item counts
        // as handled either way.
        if (item.getItemId() == R.id.switch_camera) {
            if (mHasCamera && mHasFrontCamera) {

                if (mTimerReadQuestionCountDownHandler != null) {
                    mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
                }

                // With a video loaded, playback is stopped before the camera is released, and the
                // ready flag is cleared together with the camera flip after the delay.
                if (isMediaPlayerReady) {
                    mVideoView.stopPlayback();
                    releaseAndStopCam();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isMediaPlayerReady = false;
                            if (cameraFacing == 1) {
                                cameraFacing = 0;
                            } else {
                                cameraFacing = 1;
                            }
                            mState = 2;
                            refreshScreenView();
                        }
                    }, 1000);
                } else {
                    releaseAndStopCam();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraFacing == 1) {
                                cameraFacing = 0;
                            } else {
                                cameraFacing = 1;
                            }
                            mState = 2;
                            refreshScreenView();
                        }
                    }, 1000);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The whole screen setup runs again on every resume: the volume meter is reset to 0, the
        // up arrow is hidden, the mode picks the starting state, the views are rebound and the
        // state handler runs. Because onStop releases the camera, returning from the background
        // starts again from whatever state the mode initialiser picks.
        if (mVolume != null) {
            mVolume.setLevel(0, mThreshold);
        }
        Log.d("autogram", "Video Answer OnResume Called");
        ((AppCompatActivity) mActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Modes 2, 3, 1 and 4 each choose their own starting mState; any other mode leaves mState
        // as it was.
        if (mMode == 2) {
            initGiveInterViewScreenState();
        } else if (mMode == 3) {
            initEvaluateInterViewScreenState();
        } else if (mMode == 1) {
            initPractiseInterViewScreenState();
        } else if (mMode == 4) {
            initVideoProfileViewScreenState();
        }
        // Views must be bound before refreshScreenView, because the state handlers use fields such
        // as interviewRecContainer, recordingPanel and stopRec without null checks.
        initScreenControls();

        if (questionViewContainer != null) {
            questionViewContainer.setKeepScreenOn(true);
        }

        refreshScreenView();

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("autogram", "Video Answer OnPause Called");
        // A recorder that is prepared but not recording has produced no answer, so its temp file
        // is removed; an answer being recorded is kept. doStopVideoRecording(false) stops the
        // timers, stops the recorder and saves the end time, then releases the camera without
        // submitting. On return, the give-interview initialiser can find the temp file and resume
        // at state 7.
        if (isRecorderPrepared) {
            if (!isRecording && !Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            doStopVideoRecording(false);
        }
        isPaused = true;
        if (questionViewContainer != null) {
            questionViewContainer.setKeepScreenOn(false);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("autogram", "Video Answer OnStop Called");
        // Stops playback and releases the camera when the fragment is no longer visible. Clearing
        // the flag makes a later tap on the play control prepare the player again.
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
        // The recorder goes first because releaseMediaRecorder re-locks mCamera, which
        // releaseCameraPreview then frees.
        releaseMediaRecorder();
        releaseCameraPreview();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected void initGiveInterViewScreenState() {

        // Conditions are checked in order and the first match wins. A submitted interview (status
        // 2 or higher) is frozen at state 10 even if a temp recording exists, and an interview
        // past its deadline goes to 11. Otherwise a temp recording leads to review at 7, a server
        // answer to 8, and no answer at all to 2.
        if (mCandidateInterview.interviewStatus >= 2) {
            // 1. If user submitted interview, he can no longer work on it.
            mIsFreezed = true;
            mState = 10;
        } else if (hasInterviewDeadLine() && mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0) {
            // 2. If user runs out of time, more than allowed time for this interview, then stop him
            mState = 11;
        } else if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            // 3. If candidate had started this interview and has a recorded answer
            mState = 7;
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            // 4. Candidate already has a recorded answer on the server, play back this answer
            mState = 8;
        } else {
            // 5. Candidate is new to this interview, So start him from beginning.
            mState = 2;
        }
    }

    @Override
    protected void initEvaluateInterViewScreenState() {
        super.initEvaluateInterViewScreenState();
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        // After the base evaluate setup, mState is overwritten. A kept practice file wins over a
        // temp recording, so a question practised earlier reopens at 8 even when a newer temp file
        // exists.
        super.initEvaluateInterViewScreenState();
        // Candidate had practiced this question before
        if (!Utils.isStringNullOrEmpty(mVideoPath) && Utils.fileMediaExists(mVideoPath)) {
            mState = 8;// Auto play
        } else if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            mState = 7;
        } else {
            mState = 2;
        }
    }

    @Override
    protected void updateUIWithCountDownTime(String ts) {
        timerTime.setText(ts);
    }

    /**
     * Called with the formatted time on each recording tick. Besides updating the text, it
     * restarts a 1000 ms grow-and-shrink pulse on the record icon and passes the smoothed
     * microphone level to the meter.
     */
    @Override
    protected void updateRecordingTime(String ts) {
        timerTime.setText(ts);

        if (startRec != null) {
            long duration = 1000;
            AnimationSet s = Utils.getGrowAndShrinkAnimation(duration);
            startRec.startAnimation(s);
        }

        if (mVolume != null) {
            // The smoothed amplitude is rounded to a whole level: 1.6 becomes 2 and 1.4 becomes 1.
            double amplitude = getAmplitudeEMA();
            Log.d("autogram", String.format("AMP : %.2f", amplitude));
            int level = (int) Math.round(amplitude);
            Log.d("autogram", String.format("Round AMP : %d", level));
            mVolume.setLevel(level, mThreshold);
        }
    }

    @Override
    protected void refreshScreenView() {
        // Only modes 2, 1 and 4 run the state handlers; in mode 3 a refresh changes nothing on
        // screen here.
        if (mMode == 2 || mMode == 1 || mMode == 4) {
            doRefreshCandiGiveInterviewScreen();
        }
    }

    protected void doRefreshCandiGiveInterviewScreen() {
        // Each case sets the switch-camera item before acting, and only state 4, which waits for
        // the user to start, allows switching.
        switch (mState) {
            case 2:
                showSwitchCamera(false);
                startCameraPreview();
                break;
            case 3:
                startPreparingRecordingSurface();
                showSwitchCamera(false);
                break;
            case 4:
                showSwitchCamera(true);
                showQuestionText();
                break;
            case 5:
                showSwitchCamera(false);
                doStartVideoRecording();
                break;
            case 6:
                showSwitchCamera(false);
                doStopVideoRecording(true);
                break;
            case 7:
                showSwitchCamera(false);
                submitAnswer();
                break;
            case 8:
                showSwitchCamera(false);
                reviewAnswer();
                break;
            case 10:
                showSwitchCamera(false);
                playAnswer();
                break;
            case 11:
                showSwitchCamera(false);
                submitInterview();
                break;
        }
    }

    protected void startCameraPreview() {

        // Without a front camera, cameraFacing is forced to 0 before opening. The recording
        // container and loading panel are shown while everything else is hidden. If the camera
        // opens, the preview is added and onPreviewReady later moves on to state 3. If it does
        // not, any temp file is deleted and a report carrying the open error text is sent before
        // leaving the question.
        if (!mHasFrontCamera) {
            cameraFacing = 0;
        }
        Log.d("autogram", "Starting Camera Preview");
        interviewRecContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.VISIBLE);
        }

        if (mCamera == null) {
            String errorDetails = openCamera(cameraFacing);
            if (mCamera != null) {
                createCameraPreview();
            } else {
                if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                    Utils.fileDelete(mVideoTempPath);
                }
                String errMsg = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Failed to Open.", mInterviewId, mQuestionId, errorDetails);
                showCameraInitFailedAndQuit(errMsg);
            }
        } else { // Camera is already open, go on to prepare the recording surface
            // An already open camera skips preview setup and goes straight to preparing the
            // recorder.
            mState = 3;
            refreshScreenView();
        }
    }

    private double getRawAmplitude() {
        if (mediaRecorder != null) {
            // Reads the peak amplitude since the previous call and scales it down by 2700, so a
            // peak of 5400 gives 2.0. With no recorder the level is 0, which also pulls the
            // smoothed value toward 0.
            return (mediaRecorder.getMaxAmplitude()) / 2700.0;
        } else {
            return 0;
        }
    }

    public double getAmplitudeEMA() {
        double amp = getRawAmplitude();
        // Exponential moving average: a previous value of 1.0 and a new sample of 2.0 give 0.6 ×
        // 2.0 + 0.4 × 1.0 = 1.6.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    protected void startPreparingRecordingSurface() {
        Log.d("autogram", "PREPARING RECORDING SURFACE");
        interviewRecContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.VISIBLE);
        }

        Log.d("autogram", "startPreparingRecordingSurface...");
        // txtInitCamera is hidden with the other views and then shown again as the initialising
        // message while the recorder is prepared.
        txtInitCamera.setVisibility(View.VISIBLE);

        // Give the preview a moment to start before preparing the recorder.
        Handler h = new Handler();
        // After 1000 ms the recorder is prepared on the handler's thread. Success moves to state
        // 4; failure deletes any temp file and reports the error text returned by
        // prepareMediaRecorder.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                String errorDetails = prepareMediaRecorder();
                txtInitCamera.setVisibility(View.GONE);
                if (isRecorderPrepared) {
                    Log.d("autogram", "RecordingSurface Prepared...");
                    mState = 4;
                    refreshScreenView();
                } else {
                    if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                        Utils.fileDelete(mVideoTempPath);
                    }
                    String errMsg = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Failed to Open.", mInterviewId, mQuestionId, errorDetails);
                    showCameraInitFailedAndQuit(errMsg);
                }
            }
        }, 1000);
    }

    protected void showQuestionText() {
        Log.d("autogram", "SHOWING QUESTION TEXT");
        interviewRecContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.VISIBLE);
        // The question is expanded while the screen waits for recording to start and is collapsed
        // again when recording starts and on the review screens, with the toggle icon kept in
        // step.
        if (textQuestion != null) {
            textQuestion.expand();
            buttonToggle.setImageResource(R.drawable.ic_small_up);
        }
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
        // In modes 2 and 1 the stop control is shown greyed and disabled, and no skip button is
        // offered. In other modes, such as 4, the stop control is hidden and a skip button is
        // shown instead.
        if (mMode == 2 || mMode == 1) {
            // Allow candidate to stop recording as soon as he launch the camera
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

    /**
     * Only devices with both a camera and a front camera can show the switch item; on others it
     * stays hidden whatever v is. Before the menu exists this call does nothing.
     */
    protected void showSwitchCamera(boolean v) {
        if (mMenu != null) {
            if (mHasCamera && mHasFrontCamera) {
                mMenu.findItem(R.id.switch_camera).setVisible(v);
            } else {
                mMenu.findItem(R.id.switch_camera).setVisible(false);
            }
        }
    }

    private void createCameraPreview() {

        // A null camera here is reported as a preview failure, and any temp file is removed before
        // leaving the question.
        if (mCamera == null) {
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            String errMsg = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Preview failed.", mInterviewId, mQuestionId, "Camera is null");
            showCameraInitFailedAndQuit(errMsg);
            return;
        }
        interviewRecContainer = (FrameLayout) mView.findViewById(R.id.interviewRecContainer);
        Log.d("autogram", "Creating Camera Preview");
        // The activity must still be alive to build a preview view, so a missing, finishing or
        // destroyed activity is treated as a preview failure.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            String errMsg = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Camera Preview failed.", mInterviewId, mQuestionId, "Camera is null");
            showCameraInitFailedAndQuit(errMsg);
            return;
        }
        // The preview gets this fragment as its ready callback. It sits in the container, and its
        // surface is what prepareMediaRecorder later hands to the recorder as the preview display.
        cameraPreview = new CameraPreview(mActivity, mCamera, cameraFacing, this);
        Log.d("autogram", "Successfully Created Camera Preview");
        interviewRecContainer.addView(cameraPreview);
        previewRunning = true;
    }

    protected void submitInterview() {
        // State 11: while a temp recording is still on disk, the candidate gets the submit button
        // but no discard option; without one, the stored answer is played read-only.
        if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            Log.d("autogram", "SUBMIT ANSWER : VIDEO VIEW VISIBLE");
            interviewRecContainer.setVisibility(View.GONE);
            questionViewContainer.setVisibility(View.VISIBLE);
            if (textQuestion != null) {
                textQuestion.collapse();
                buttonToggle.setImageResource(R.drawable.ic_small_down);
            }
            recordingPanel.setVisibility(View.GONE);
            reviewCtlsContainer.setVisibility(View.VISIBLE);
            btnSubmitInterview.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            if (layoutDiscardInterview != null) {
                layoutDiscardInterview.setVisibility(View.GONE);
            }

            videoViewContainer.setVisibility(View.VISIBLE);
            displayVideoThumbnail(mVideoTempPath);
        } else {
            playAnswer();
        }
    }

    /**
     * State 7 reviews the fresh recording: the question is collapsed, the submit button shown and
     * a thumbnail of the temp file drawn. Playback starts only when the play control is tapped,
     * which then prepares the temp path.
     */
    protected void submitAnswer() {
        Log.d("autogram", "SUBMIT ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        if (textQuestion != null) {
            textQuestion.collapse();
            buttonToggle.setImageResource(R.drawable.ic_small_down);
        }
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        if (layoutDiscardInterview != null) {
            // In mode 2, discarding is offered only when the interview's canrerecord is 1; in any
            // other mode it is always offered.
            if (mMode == 2) {
                // We allow candidate to discard answer for this question, if
                // re-record is allowed for this interview.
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

    /**
     * For a question with nothing to play: shows the not-answered message with a Next button, and
     * hides the play control, submit and discard.
     */
    protected void showQuestionNotAnswered() {
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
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
     * State 10, and the fallback of state 11: read-only playback with only a Next button. Mode 1
     * plays the kept practice file. Other modes need a server answer; they prefer a kept local
     * copy, stream the remote URL when the network is up, and otherwise only show a toast, leaving
     * the video area empty.
     */
    protected void playAnswer() {
        Log.d("autogram", "PLAYING ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(R.string.prompt_review_ans);
        txtUserPrompt.setVisibility(View.VISIBLE);

        if (textQuestion != null) {
            textQuestion.collapse();
            buttonToggle.setImageResource(R.drawable.ic_small_down);
        }

        if (mMode == 1) {
            if (Utils.fileMediaExists(mVideoPath)) {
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
            // Otherwise play the answer stored on the server.
            if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                // NO ANSWER STORED ON THE SERVER FOR THIS QUESTION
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
                if (Utils.fileMediaExists(mVideoPath)) {
                    displayVideoThumbnail(mVideoPath);
                    prepareVideoPlayer(mVideoPath);
                } else {
                    if (Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                        String url = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
                        prepareVideoPlayer(url);
                    } else {
                        Utils.showToast(getActivity(), R.string.error_failed_to_show_interview_no_internet_connection);
                    }
                }
            }
        }
    }

    /**
     * State 8 reviews an existing answer with Next, plus discard under the same re-record rule as
     * state 7. Unlike playAnswer, the remote URL is prepared without a network check. With neither
     * a file nor a server answer, the status text says the question was not answered.
     */
    private void reviewAnswer() {
        Log.d("autogram", "REVIEW ANSWER : VIDEO VIEW VISIBLE");
        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        if (textQuestion != null) {
            textQuestion.collapse();
            buttonToggle.setImageResource(R.drawable.ic_small_down);
        }
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);

        if (layoutDiscardInterview != null) {
            if (mMode == 2) {
                // We allow candidate to discard answer for this question,
                // if re-record is allowed for this interview.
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
        if (Utils.fileMediaExists(mVideoPath)) {
            displayVideoThumbnail(mVideoPath);
            prepareVideoPlayer(mVideoPath);
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            String url = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
            prepareVideoPlayer(url);
        } else {
            statusText.setText(getString(R.string.error_not_answerr_msg));
            statusText.setVisibility(View.VISIBLE);
        }
    }

    protected void setQuestionPosition() {
        if (mMenu != null) {
            // The question number appears in the menu only in mode 2, and only when an index was
            // passed.
            if (mMode == 2 && !Utils.isStringNullOrEmpty(mQuestionIndex)) {
                mMenu.findItem(R.id.ques_index).setVisible(true).setTitle(mQuestionIndex);
            }
        }
    }

    protected void initScreenControls() {

        // Binds every view and listener. Because this runs on each resume, the listeners are set
        // afresh each time. Lookups without null checks, such as textQuestion, stopRec and
        // btnNext, need those ids to be in the layout.
        llVolumeControlContainer = (LinearLayout) mView.findViewById(R.id.llVolumeControlContainer);
        mVolume = (SoundLevelView) mView.findViewById(R.id.volume);
        interviewRecContainer = (FrameLayout) mView.findViewById(R.id.interviewRecContainer);
        txtInitCamera = (AutoGramTextView) mView.findViewById(R.id.txtInitCamera);
        questionViewContainer = mView.findViewById(R.id.questionViewContainer);
        textQuestion = (ExpandableTextView) mView.findViewById(R.id.expandableTextView);
        textQuestion.setInterpolator(new OvershootInterpolator());
        textQuestion.setVisibility(View.VISIBLE);
        buttonToggle = (ImageButton) mView.findViewById(R.id.button_toggle);
        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textQuestion != null) {
                    if (textQuestion.isExpanded()) {
                        textQuestion.collapse();
                        buttonToggle.setImageResource(R.drawable.ic_small_down);
                    } else {
                        textQuestion.expand();
                        buttonToggle.setImageResource(R.drawable.ic_small_up);
                    }
                }
            }
        });

        // The question title and description are wrapped in HTML by getQuestionHTMLToLoad and
        // rendered with Html.fromHtml.
        textQuestion.setText(Html.fromHtml(getQuestionHTMLToLoad()));
        recordingPanel = (ConstraintLayout) mView.findViewById(R.id.recordingPanel);

        txtUserPrompt = (AutoGramTextView) mView.findViewById(R.id.txtUserPrompt);

        layoutStartRecording = (ConstraintLayout) mView.findViewById(R.id.layoutStartRecording);
        if (layoutStartRecording != null) {
            layoutStartRecording.setFocusable(true);
            layoutStartRecording.setClickable(true);
            // Both the start layout and the startRec icon lead to onClickStartRecording, which
            // checks the camera and recorder before changing state.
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
        // Stop acts only while recording and moves to state 6, whose handler stops the recorder
        // and then reviews or uploads; taps at any other time are ignored.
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
        // Skip deletes the temp answer file, logging whether that worked, and asks the host to
        // skip this question by its id.
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delete this question saved video answer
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

        reviewCtlsContainer = mView.findViewById(R.id.reviewCtlsContainer);
        btnSubmitInterview = (Button) mView.findViewById(R.id.btnSubmitInterview);
        // Submit hands the temp recording to uploadVideoToServer, which renames it in mode 1 and
        // uploads it in other modes.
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
                // Once a recording has finished in this fragment its end time lies after its start
                // time, so leaving asks for confirmation; Yes deletes the temp file, stops
                // playback and skips. Without a finished recording, Next skips straight away.
                if (mQuestionEndTime - mQuestionStartTime > 0) {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // delete this question saved video answer
                                    if (Utils.fileDelete(mVideoTempPath)) {
                                        Log.d("autogram", "Successfully deleted " + mVideoTempPath);
                                    } else {
                                        Log.e("autogram", "Failed to delete " + mVideoTempPath);
                                    }

                                    if (isMediaPlayerReady) {
                                        mVideoView.stopPlayback();
                                        isMediaPlayerReady = false;
                                    }
                                    if (mListener != null) {
                                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                    }
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();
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
                    // Re-answering needs a camera. After confirmation the flow restarts at state
                    // 2, which opens the camera and leads to recording again. The temp file is not
                    // deleted here; its path is reused as the next recording's output file.
                    if (!mHasCamera) {
                        Utils.showToast(getActivity(), R.string.noCamera_reanswer_not_allowed);
                        return;
                    }
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_re_ans_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.interview_re_ans_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // With a video loaded, playback is stopped first and the
                                    // restart waits 1000 ms, clearing the ready flag at that
                                    // point.
                                    if (isMediaPlayerReady) {
                                        mVideoView.stopPlayback();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isMediaPlayerReady = false;
                                                mState = 2;
                                                refreshScreenView();
                                            }
                                        }, 1000);
                                    } else {
                                        mState = 2;
                                        refreshScreenView();
                                    }
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();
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
                // When no player is prepared yet, the source is chosen by state: state 7 plays the
                // temp recording, states 10, 9 and 8 play the kept file, then the server answer, then
                // a "not answered" dialog. In other states the tap does nothing.
                if (mVideoView.isPlaying()) {
                    videoPlayBackControl.setImageResource(R.drawable.ic_video_play);
                    mVideoView.pause();
                } else {
                    if (isMediaPlayerReady) {
                        mVideoView.start();
                        videoPlayBackControl.setImageResource(R.drawable.ic_video_pause);
                        mVideoPic.setVisibility(View.GONE);
                    } else if (mState == 7) {
                        String url = mVideoTempPath;
                        prepareVideoPlayer(url);
                    } else if (mState == 10 || mState == 9 || mState == 8) {
                        if (Utils.fileMediaExists(mVideoPath)) {
                            String url = mVideoPath;
                            prepareVideoPlayer(url);
                        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                            String url = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
                            prepareVideoPlayer(url);
                        } else {
                            new AlertDialog.Builder(mActivity)
                                    .setTitle(AutoGramApp.getContext().getString(R.string.error_not_answerr_title))
                                    .setMessage(AutoGramApp.getContext().getString(R.string.error_not_answerr_msg))
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                        }
                    }
                }
            }
        });

        // Everything starts hidden; the state handler run by refreshScreenView decides what
        // becomes visible.
        interviewRecContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.GONE);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
    }

    protected void displayVideoThumbnail(String videoPath) {
        if (!Utils.isStringNullOrEmpty(videoPath) && Utils.fileMediaExists(videoPath)) {
            mVideoPic.setVisibility(View.VISIBLE);
            // The thumbnail is sized to 80% of the screen width: a 1080-pixel-wide screen gives
            // 864.0, cast to 864. A missing or non-media file leaves the picture as it was, and so
            // does a null thumbnail.
            double w = Utils.getScreenWidth(mActivity.getApplicationContext()) * 0.8;
            Bitmap thumbnail = Utils.createVideoThumbnail(videoPath, (int) w);
            if (thumbnail != null) {
                mVideoPic.setImageBitmap(thumbnail);
            }
        }
    }

    protected void uploadVideoToServer() {

        // Needs a playable temp recording; otherwise only a toast is shown. Mode 1 keeps the
        // answer locally by renaming the temp file to the final path, logs an analytics event
        // tagged timed or non-timed from qtimed, and reports the question submitted. Other modes
        // upload the temp file.
        if (mVideoTempPath != null && Utils.fileMediaExists(mVideoTempPath)) {
            if (mMode == 1) {
                Utils.fileRename(mVideoTempPath, mVideoPath);
                if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Practised_Question");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Practised Question");
                    params.putString(FirebaseAnalytics.Param.VALUE, mCandiInterviewQADO.id);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Prac Timed Video");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } else {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Practised_Question");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Practised Question");
                    params.putString(FirebaseAnalytics.Param.VALUE, mCandiInterviewQADO.id);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Prac Non Timed Video");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                }

                if (mListener != null) {
                    // User had practiced this question, go to the next question
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            } else {
                String videoPath = mVideoTempPath;
                getURLToSubmitVideo(videoPath);
            }
        } else {
            Utils.showToast(getActivity(), R.string.error_media_type_invalid);
        }
    }

    /**
     * Frees any recorder and camera first, then opens the camera with the given id. The returned
     * text is only for error reports: it is the exception message on failure but stays "Open
     * Camera Failed" on success as well, so callers check mCamera rather than the string. A camera
     * opened while the activity is finishing is released again and reported as failed.
     */
    protected String openCamera(int cameraFacing) {
        String t = "Open Camera Failed";
        try {
            releaseAndStopCam();
            mCamera = null;
            try {
                mCamera = Camera.open(cameraFacing);
            } catch (RuntimeException e) {
                String exceptionMsg = e.getMessage();
                mCamera = null;
                return exceptionMsg;
            }
            if (mCamera != null) {
                Log.d("autogram", "Camera Opened.");
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                    String exceptionMsg = "Open Camera Failed";
                    mCamera.release();
                    mCamera = null;
                    return exceptionMsg;
                }
                // Orientation is set from the cameraFacing field, the same value
                // startCameraPreview passes as the argument; the returned rotation is stored for
                // the recorder's orientation hint.
                rotation = CameraUtils.getInstance(mActivity).setCameraDisplayOrientation(mActivity, this.cameraFacing, mCamera);
            }
        } catch (Exception e) {
            Log.e(getString(R.string.app_name), "FAILED TO OPEN CAMERA");
            e.printStackTrace();
            t = e.getMessage();
            mCamera = null;
        }
        return t;
    }

    /**
     * Shows the camera failure, worded differently in mode 2, in a dialog that cannot be
     * cancelled; its OK releases the camera and sends the report. Without a live activity, a toast
     * replaces the dialog and both steps happen at once. The loading panel is dismissed
     * immediately, not when OK is tapped.
     */
    protected void showCameraInitFailedAndQuit(final String errMsg) {

        FragmentActivity activity = getValidActivity();
        String msg = AutoGramApp.getContext().getString(R.string.initCameraFailedMsg);
        if (mMode == 2) {
            msg = AutoGramApp.getContext().getString(R.string.initCameraFailedMsg2);
        }

        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(AutoGramApp.getContext().getString(R.string.initCameraFailedTitle))
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cleanUP();
                            doSubmitVideoRecordingFailedReport(errMsg);
                        }
                    }).create().show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), msg);
            cleanUP();
            doSubmitVideoRecordingFailedReport(errMsg);
        }
        dismissView(mLoadingPanel);
    }

    /**
     * Follows the same flow as the camera failure, with recorder wording. The report then moves
     * the host to hardware failure in mode 2 and to skipping the question otherwise.
     */
    protected void showRecordingFailedAndQuit(final String errMsg) {
        FragmentActivity activity = getValidActivity();
        String msg = AutoGramApp.getContext().getString(R.string.initialisingRecorderFailed);
        if (mMode == 2) {
            msg = AutoGramApp.getContext().getString(R.string.initialisingRecorderFailed2);
        }

        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(AutoGramApp.getContext().getString(R.string.initialisingRecorderFailedTitle))
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cleanUP();
                            doSubmitVideoRecordingFailedReport(errMsg);
                        }
                    }).create().show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), msg);
            cleanUP();
            doSubmitVideoRecordingFailedReport(errMsg);
        }
        dismissView(mLoadingPanel);
    }

    /**
     * For devices without a camera: after OK, or straight away without a live activity, the camera
     * is released and the question is skipped without sending any report.
     */
    protected void showNoCameraMessageAndQuit() {
        FragmentActivity activity = getValidActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(AutoGramApp.getContext().getString(R.string.noCameraText))
                    .setMessage(AutoGramApp.getContext().getString(R.string.noCameraDesc))
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cleanUP();
                            if (mListener != null) {
                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                            }
                        }
                    }).create().show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), AutoGramApp.getContext().getString(R.string.noCameraDesc));
            cleanUP();
            if (mListener != null) {
                mListener.onSkipQuestion(mCandiInterviewQADO.id);
            }
        }

        dismissView(mLoadingPanel);
    }

    /**
     * Builds the recorder for mCamera and records into mVideoTempPath. The return value is error
     * text for reports and is empty on success; callers decide by isRecorderPrepared. Once the
     * recorder exists, each failure releases it, which also re-locks the camera.
     */
    private String prepareMediaRecorder() {

        if (mCamera == null) {
            isRecorderPrepared = false;
            return "Recorder failed to Prepared.";
        }
        try {
            mediaRecorder = new MediaRecorder();
        } catch (RuntimeException e) {
            mediaRecorder = null;
            isRecorderPrepared = false;
            return e.getMessage();
        }

        try {
            // The camera must be unlocked so the recorder can take it over; releaseMediaRecorder
            // locks it again.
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
            // MediaRecorder needs this order: camera and sources, then output format, then size,
            // frame rate and encoders, then output file and preview surface, and only then
            // prepare. Calls made out of order throw IllegalStateException, which is caught below.
            mediaRecorder.setCamera(mCamera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // Fixed settings: 640×480 at 30 frames per second, H.264 video at 512000 bit/s and AAC
            // audio at 8000 bit/s, in an MPEG-4 container.
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoFrameRate(30);

            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoEncodingBitRate(512000);

            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(8000);

            // The front camera is mirrored, so its orientation hint is inverted.
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mediaRecorder.setOrientationHint(rotation);
            } else {
                // Front camera example: rotation 90 gives (360 - 90) % 360 = 270, and rotation 0
                // gives 0 rather than 360 because of the modulo.
                mediaRecorder.setOrientationHint((360 - rotation) % 360);
            }
            mediaRecorder.setOutputFile(mVideoTempPath);
            // Uses the surface of the preview built in createCameraPreview; without a preview, the
            // resulting exception is caught and treated as a failure.
            mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (RuntimeException e) {
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (Exception e) {
            releaseMediaRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        }

        // Prepare configured MediaRecorder
        try {
            // Only a successful prepare sets the flag. An IOException here, for example from an
            // unwritable output path, is reported like any other failure.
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
     * Switches the stop button background between the enabled and disabled images; it does not
     * change whether stopRec accepts clicks.
     */
    protected void enableStopRecButton(Boolean v) {
        if (imageViewStopBG != null) {
            if (v) {
                imageViewStopBG.setImageResource(R.drawable.stop_button);
            } else {
                imageViewStopBG.setImageResource(R.drawable.stop_button_disabled);
            }
        }
    }

    /**
     * State 5 handler. If recording is already running, this stops and submits instead. With a
     * prepared recorder it switches the panel to recording, cancels the read-question countdown,
     * starts the answer countdown and then starts the recorder. Without a prepared recorder, the
     * camera is released and the failure reported.
     */
    protected void doStartVideoRecording() {
        if (isRecording) {
            // Check is we were recording, then stop recording
            doStopVideoRecording(true);
        } else if (isRecorderPrepared) {
            if (textQuestion != null) {
                textQuestion.collapse();
                buttonToggle.setImageResource(R.drawable.ic_small_down);
            }
            Log.d("autogram", "Starting Video Recording");
            if (txtUserPrompt != null) {
                if (mMode == 4) {
                    txtUserPrompt.setText(getString(R.string.prompt_record_PROFILE));
                } else {
                    txtUserPrompt.setText(getString(R.string.prompt_answer));
                }
                txtUserPrompt.setVisibility(View.VISIBLE);
                // The prompt is hidden again after 3000 ms by hidePrompt.
                txtUserPrompt.postDelayed(hidePrompt, 3000);
            }
            // start recording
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

            if (btnSkip != null) {
                btnSkip.setVisibility(View.GONE);
            }
            // Stop reading question for this interview
            if (mTimerReadQuestionCountDownHandler != null) {
                mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
            }

            // Start counting for the answer for this interview
            mTimerQASessionHandler = new Handler();
            // The countdown start and the question start share one timestamp, so the length
            // computed at stop counts from here. The full allowed time is shown before the first
            // tick, which timerAnswerRunnable receives after 1000 ms.
            mStartCountDownTime = System.currentTimeMillis();
            mQuestionStartTime = mStartCountDownTime;
            mVLength = 0;
            String ts = Utils.getTimeString(mAllowedQASessionTime);
            timerTime.setText(ts);
            // Count down each second, to display on the UI
            mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 1000);

            // If the activity is going away right after start, the recording is stopped without
            // submitting, its file deleted and a recorder failure reported. A RuntimeException
            // from start takes the same route, with the exception text in the report. isRecording
            // is still false on both paths, so the stop step does not call stop on the recorder.
            try {
                mediaRecorder.start();
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                    doStopVideoRecording(false);
                    if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                        Utils.fileDelete(mVideoTempPath);
                    }
                    String errMsg = String.format("%s", "Media Recorder Failed to start.");
                    showRecordingFailedAndQuit(errMsg);
                    return;
                }
                // Keep portrait orientation while recording
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Portrait is requested for the recording, and the start time goes to the database
                // only after start has succeeded.
                isRecording = true;
                onStartedVideoRecording();
            } catch (final RuntimeException e) {
                doStopVideoRecording(false);
                if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                    Utils.fileDelete(mVideoTempPath);
                }
                String errMsg = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Media Recorder Failed to start.", mInterviewId, mQuestionId, e.getLocalizedMessage());
                showRecordingFailedAndQuit(errMsg);
            }
        } else {
            // Recorder was not prepared, report the failure and quit
            doStopVideoRecording(false);
            if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                Utils.fileDelete(mVideoTempPath);
            }
            String errMsg = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Media Recorder failed while preparing recording surface.", mInterviewId, mQuestionId, "Media Recorder failed while preparing recording surface.");
            showCameraInitFailedAndQuit(errMsg);
        }
    }

    /**
     * Stores the wall-clock start time for this question and interview in the database;
     * doStopVideoRecording stores the matching end time.
     */
    protected void onStartedVideoRecording() {
        long started = System.currentTimeMillis();
        DBUtils.getInstance().setQAStartTime(
                mCandiInterviewQADO.id,
                mCandiInterviewQADO.interviewId, started);
    }

    /**
     * Stops both countdowns, hides the recording panel, stops the recorder if it is running, then
     * releases the recorder and camera. With submit false (pause and start failures) it ends
     * there. With submit true, a failed stop is reported instead of submitted; otherwise the
     * answer goes to review at state 7 or straight to upload.
     */
    protected void doStopVideoRecording(boolean submit) {

        Log.d("autogram", "STOPPING RECORDING");

        //##1 Stop count down timer
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }

        //##2 Stop recording
        recordingPanel.setVisibility(View.GONE);
        String stopError = null;
        if (mediaRecorder != null) {
            if (isRecording) {
                try {
                    mediaRecorder.stop();
                    if (mVolume != null) {
                        mVolume.setLevel(0, 0);
                    }
                } catch (final RuntimeException stopException) {
                    //If stop is called when we are not ready, it may result in unknown RuntimeException.
                    stopError = String.valueOf(stopException.getLocalizedMessage());
                    // A failed stop leaves an unusable file, so it is deleted; the error text is
                    // kept for the report made on the submit path.
                    if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileExists(mVideoTempPath)) {
                        Utils.fileDelete(mVideoTempPath);
                    }
                }
                Log.d("autogram", "Stopping Video Recording.");
                isRecording = false;
                mQuestionEndTime = System.currentTimeMillis();
                // Length example: a start of 10000 ms and an end of 45500 ms give 35500 ms. The
                // end time is saved to the database even when stop threw.
                mVLength = mQuestionEndTime - mQuestionStartTime;
                DBUtils.getInstance().setQAEndTime(
                        mCandiInterviewQADO.id,
                        mCandiInterviewQADO.interviewId,
                        mQuestionEndTime);
            }
        }

        //##3 Release Camera
        releaseAndStopCam();


        // The pulse animations started on each tick are cleared so the icons stop moving.
        if (recording != null) {
            recording.clearAnimation();
        }
        if (startRec != null) {
            startRec.clearAnimation();
        }

        //##4 submit video
        if (submit) {
            if (stopError != null) {
                String errMsg = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", "Media Recorder Failed to stop.", mInterviewId, mQuestionId, stopError);
                showRecordingFailedAndQuit(errMsg);
                return;
            }
            // Recomputed here so that a submit where this call stopped nothing, because
            // isRecording was already false, still uses the last start and end times.
            mVLength = mQuestionEndTime - mQuestionStartTime;
            if (mMode == 2 || mMode == 1) {
                // If re-recording is allowed, let the candidate review the
                // answer first; otherwise upload it right away.
                if (mQuestionCanReRecord == 1) {
                    // In modes 2 and 1 the review step exists only when the re-record argument is
                    // 1, and other values upload at once. The remaining modes, such as 4, always
                    // go to review.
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
     * Loads a local path or a remote URL into the video view. Buffering text is shown until the
     * prepared listener starts playback. The listeners are replaced on each call, so only the
     * latest source's callbacks apply.
     */
    protected void prepareVideoPlayer(String videoUrl) {
        Log.d("autogram", "PREPARED VIDEO PLAYER CALLED");
        statusText.setText(getString(R.string.prompt_buffering));
        statusText.setVisibility(View.VISIBLE);
        mVideoPic.setVisibility(View.GONE);

        mVideoView.setVideoPath(videoUrl);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    Log.d("autogram", "MEDIA PLAYER ON PREPARED LISTENER CALLED");
                    statusText.setVisibility(View.GONE);
                    // A partial wake lock keeps the CPU running during playback; the app needs the
                    // WAKE_LOCK permission for this call.
                    mediaPlayer.setWakeMode(mActivity.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    if (mediaPlayer.isPlaying()) {
                        try {
                            mediaPlayer.stop();
                        } catch (RuntimeException e) {
                        }

                        try {
                            mediaPlayer.release();
                        } catch (RuntimeException e) {
                        }

                        mediaPlayer = new MediaPlayer();
                    }
                    // Looping is turned off so completion fires and the control returns to the
                    // play icon.
                    if (mediaPlayer.isLooping()) {
                        mediaPlayer.setLooping(false);
                    }
                    mediaPlayer.start();
                    // Once set, later taps on the control pause and resume this player instead of
                    // preparing again. An exception before this point is printed and leaves the
                    // flag unset.
                    isMediaPlayerReady = true;
                    videoPlayBackControl.setImageResource(R.drawable.ic_video_pause);
                    mVideoPic.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Returning true marks the error as handled, so the video view shows no error dialog of
        // its own. The thumbnail and play icon come back, and a toast reports the failure.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.d("autogram", "MEDIA PLAYER ON PREPARED ERROR LISTENER CALLED");
                isError = true;
                statusText.setVisibility(View.GONE);
                videoPlayBackControl.setImageResource(R.drawable.ic_video_play);
                mVideoPic.setVisibility(View.VISIBLE);
                Utils.showToast(getActivity(), R.string.initialisingPlayerFailed);
                return true;
            }
        });

        // Only the icon changes on completion; isMediaPlayerReady stays true, so the next tap
        // calls start on the same player.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d("autogram", "VIDEOVIEW COMPLETED PLAYING");
                videoPlayBackControl.setImageResource(R.drawable.ic_video_play);
            }
        });
    }

    /**
     * Two-step upload: this first asks for an upload URL, then doSubmitVideo sends the file there.
     * Any dialog still showing is cancelled and a horizontal progress dialog opened. setProgress
     * right after relies on showProgressBar having assigned progressDialog.
     */
    protected void getURLToSubmitVideo(final String videoPath) {
        cancleProgressDialog();
        progressDialog = null;
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg), ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);

        NetworkUtil.getURLtoUploadCandiMedia(new NetworkAction() {

            @Override
            public void onSuccess(Map map, Context context) {
                Log.d("autogram", map.toString());
                String url = "";
                Object o = map.get("url");
                boolean hasError = false;
                // A missing or empty "url" counts as an error. On an error or a failed request the
                // dialog closes and the question is still reported as submitted, with the temp
                // file left in place, so in mode 2 a later visit finds it and starts at state 7.
                if (o == null || Utils.isStringNullOrEmpty(url = (String) o)) {
                    hasError = true;
                }
                if (hasError) {
                    cancleProgressDialog();
                    if (mListener != null) {
                        mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                    }
                } else {
                    doSubmitVideo(videoPath, url);
                }
            }

            @Override
            public void onFailure(String reason, Context context) {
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
     * Uploads the file together with the login token, question and interview ids and the length in
     * seconds. A success renames the temp file to the final path and reports the question
     * submitted. A failure also reports it submitted but keeps the temp file.
     */
    protected void doSubmitVideo(String videoPath, String url) {
        showProgressBar(getString(R.string.candi_update_profile_msg));
        NetworkAction callBack = new NetworkAction() {

            @Override
            public void onSuccess(Map map, Context context) {

                // For a map response, any "message" is shown as a toast, and "answer" is copied
                // into the question record only when a message is present.
                Object o = map.get("message");
                if (o != null) {
                    Utils.showToast(context, (String) o);
                    if (map.containsKey("answer")) {
                        mCandiInterviewQADO.answer = map.get("answer").toString();
                    }
                }
                //If answer was uploaded successfully, then move the answered file to the right directory
                Utils.fileRename(mVideoTempPath, mVideoPath);

                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onFailure(String reason, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onProgress(long percentage, Context context) {
                Log.d("autogram", String.format("Percentage Upload: %d", percentage));
                // Progress arrives as a percentage and drives the horizontal progress dialog.
                progressDialog.setProgress((int) percentage);
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
                // For a JSON response, the returned interview details refresh the interview and
                // its question list in the database and mark this question answered. A
                // JSONException skips the rest of that parsing, but the file is still renamed and
                // the question reported submitted.
                try {
                    if (response != null && response.has("details")) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO mInterview = JSONUtil.jsonToCandidateInterview(details);
                            if (mInterview != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(mInterview);
                                String interviewId = mInterview.id;
                                ArrayList<CandiInterviewQADO> listInterviewQA = mInterview.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(listInterviewQA, interviewId);
                                DBUtils.getInstance().setQuestionAnsweredStatus(mCandiInterviewQADO.id, interviewId);

                            }
                        }
                    }
                    if (response != null && response.has("message")) {
                        Utils.showToast(context, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //If answer was uploaded successfully, then move the answered file to the right directory
                Utils.fileRename(mVideoTempPath, mVideoPath);

                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

        };

        Context context = AutoGramApp.getContext();
        String mAuthToken = Utils.getLoginToken(context);
        // Whole seconds by integer division, so 35500 ms is sent as 35.
        long vLengthSecond = mVLength / 1000;
        NetworkUtil.uploadInterviewVideoFileToServer(url, mAuthToken,
                "a_video", videoPath, mCandiInterviewQADO.id, mInterviewId, vLengthSecond, callBack, context);
    }

    /**
     * Sends an error report for the user to the server and logs an analytics event. Map success,
     * JSON success and failure all move on the same way: mode 2 reports hardware failure and other
     * modes skip the question. A failure also shows its reason in a toast.
     */
    protected void doSubmitVideoRecordingFailedReport(String errMsg) {
        showProgressBar(getString(R.string.candi_upload_err_log_msg));

        NetworkAction callBack = new NetworkAction() {

            @Override
            public void onSuccess(Map map, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    if (mMode == 2) {
                        mListener.onHardwareFailed(mCandiInterviewQADO.id);
                    } else {
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }

            @Override
            public void onFailure(String reason, Context context) {
                Utils.showToast(context, reason);
                cancleProgressDialog();
                if (mListener != null) {
                    if (mMode == 2) {
                        mListener.onHardwareFailed(mCandiInterviewQADO.id);
                    } else {
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }

            @Override
            public void onProgress(long percentage, Context context) {

            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    if (mMode == 2) {
                        mListener.onHardwareFailed(mCandiInterviewQADO.id);
                    } else {
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }

        };

        // Mode 4 logs a video profile failure. Other modes tag the event timed or non-timed by
        // comparing qtimed case-insensitively with "yes".
        if (mMode == 4) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Video_Profile");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Video Profile");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Interview Failed");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } else {
            Bundle params = new Bundle();
            if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Timed_Video");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Timed Video");
            } else {
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Non_Timed_Video");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Non Timed Video");
            }
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Interview Failed");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        Context context = AutoGramApp.getContext();
        String mUserId = Utils.getUserId(context);
        NetworkUtil.logExceptionReport(mUserId, errMsg, callBack, context);
    }

    /**
     * Releases the recorder, camera and preview before leaving the question.
     */
    protected void cleanUP() {
        releaseAndStopCam();
    }

    /**
     * Stops a running recorder, then resets and releases it; reset and release each swallow
     * runtime exceptions so teardown goes on past them. Locking the camera again hands it back
     * after prepareMediaRecorder unlocked it. With no recorder nothing happens, so repeated calls
     * do no harm.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            if (isRecording) {
                try {
                    mediaRecorder.stop();
                    if (mVolume != null) {
                        mVolume.setLevel(0, 0);
                    }
                } catch (final IllegalStateException stopException) {
                    //Do nothing Just try to continue
                }
                isRecording = false;
            }

            try {
                mediaRecorder.reset(); // clear recorder configuration
            } catch (RuntimeException e) {

            }

            try {
                mediaRecorder.release(); // release the recorder object
            } catch (RuntimeException e) {

            }
            mediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock(); // lock camera for later use
            }

            isRecorderPrepared = false;
            Log.d("autogram", "MEDIA RECORDER RELEASED");
        }
    }

    /**
     * Stops the preview, clears its callback and releases the camera, then removes the preview
     * view from the container. The camera half runs only when a camera is held and the view half
     * only when a preview exists, so each can run without the other.
     */
    private void releaseCameraPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
            } catch (RuntimeException iie) {

            }

            previewRunning = false;

            try {
                mCamera.release();
            } catch (RuntimeException e) {

            }
            mCamera = null;
            Log.d("autogram", "CAMERA RELEASED");
        }

        if (cameraPreview != null) {
            interviewRecContainer.removeView(cameraPreview);
            cameraPreview = null;
            Log.d("autogram", "PREVIEW RELEASED");
        }
    }

    /**
     * The recorder goes first and then the camera and preview, because releasing the recorder
     * re-locks the still-held camera. The loading panel is hidden since nothing is loading after
     * teardown.
     */
    protected void releaseAndStopCam() {
        releaseMediaRecorder();
        releaseCameraPreview();

        if (mLoadingPanel != null) {
            mLoadingPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * CameraPreview calls this once its preview is running. Recorder preparation needs that
     * surface, so the move to state 3 happens here.
     */
    @Override
    public void onPreviewReady() {
        Log.d("autogram", "ON SUCCESSFULLY START PREVIEW CALL BACK. Now Start Recording");
        // Now prepare Camera for recording
        mState = 3;
        refreshScreenView();
    }

    @Override
    protected String getQuestionHTMLToLoad() {
        // Puts the title in a black h2 header and the description in h5, for Html.fromHtml in
        // initScreenControls.
        return "<html><body><header><h2 style=\"color:black;\">"
                + mCandiInterviewQADO.qtitle
                + "</h2 ></header><p><h5>"
                + mCandiInterviewQADO.qdesc
                + "</h5></p></body></html>";
    }

    /**
     * The checks run in order: no camera shows a toast, an active recording ignores the tap, and a
     * closed camera restarts from state 2. A prepared recorder moves to state 5; otherwise the
     * recorder is prepared, which leads to state 4 and needs another tap.
     */
    protected void onClickStartRecording() {
        if (!mHasCamera) {
            // We cannot launch the recording photo panel if there is no camera
            Utils.showToast(getActivity(), R.string.noCameraDesc);
            return;
        }
        if (isRecording) {
            return;
        }
        if (mCamera == null) {
            // Camera is not open yet, start it first
            mState = 2;
            refreshScreenView();
            return;
        }
        if (isRecorderPrepared) {
            mState = 5;
            // Launch recording
            refreshScreenView();
        } else {
            startPreparingRecordingSurface();
        }
    }

    @Override
    protected boolean isHardWareReadyToStartInterview() {
        return false;
    }

    @Override
    protected void alertUserHardwareFailed() {

    }

    @Override
    protected void alertUserNoInternetConnection() {

    }
}
