/*
 * Runs one interview question whose answer is a video recorded with the device camera: it shows
 * the question, previews the camera, records to a temporary file and uploads it. Control moves
 * through the integer mQASessiontMode, which button handlers and surfaceCreated set before calling
 * refreshScreenView, and refreshScreenView dispatches to the matching screen or recording step.
 * Those steps share the camera, the MediaRecorder and the flags cameraOpened, previewStarted,
 * recorderPrepared and recording, and must keep them in step. The camera is opened and previewed
 * before prepareRecorder unlocks it for the recorder, and releaseRecorder stops the recorder
 * before it releases the camera. A submitted answer first gets an upload URL, then goes through
 * submitAnswerVideo, after which the temp file is renamed to the final path and the host activity
 * is told through OnInterviewTextVideoFragmentListener.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lordeza.app.CameraUtils;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.AutogramProgressDialog;
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so that a camera preview started before the SurfaceView's
 * surface existed can be attached once the surface is created.
 */
public class InterviewTextVideoFragment extends InterviewBasicFragment implements SurfaceHolder.Callback {

    /**
     * Host activity, set in onAttach and cleared in onDetach; every use is null-checked, so dialog
     * or network callbacks that arrive after detach do nothing.
     */
    private OnInterviewTextVideoFragmentListener listener;
    private int recordingStage;
    private MediaRecorder mediaRecorder;
    private CamcorderProfile camcorderProfile;
    private String tempVideoPath;
    private String finalVideoPath;
    private CustomImageView audioRecButton;
    private CustomImageView stopRecButton;
    private CustomImageView audControlButton;
    private View cameraViewContainer;
    private CustomImageView videoThumbnail;
    private AutoGramTextView notAnsweredText;

    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT; // go with front camera as default
    /**
     * cameraOpened is true only between a non-null Camera.open in openCamera and releaseCamera.
     * previewStarted is set by startCameraPreview and cleared when prepareRecorder hands the
     * camera to the recorder or when the camera is released.
     */
    boolean cameraOpened = false;
    boolean previewStarted = false;
    boolean paused = false;
    /**
     * Display rotation in degrees, computed in startCameraPreview and turned into the recording's
     * orientation hint by prepareRecorder.
     */
    int cameraRotation = 0;
    private Camera camera;

    private SurfaceHolder surfaceHolder;
    /**
     * recorderPrepared is set only after MediaRecorder.prepare succeeds and is cleared in
     * releaseRecorder. recording is set after start runs at the end of the countdown and is
     * cleared wherever stop is called.
     */
    private boolean recorderPrepared = false;
    private boolean recording = false;
    private boolean isPendingUpload = false;


    private boolean isFinished = false;


    public InterviewTextVideoFragment() {
        super();
    }

    /**
     * Stores the ids and the mode under the same argument keys that onCreate reads back, so the
     * framework keeps them when it re-creates the fragment.
     */
    public static InterviewTextVideoFragment newInstance(String questionId, String interviewId, String interviewMode) {
        InterviewTextVideoFragment fragment = new InterviewTextVideoFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putString("interviewMode", interviewMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment starts in mode 0, untimed and unanswered; refreshScreenView and the
        // button handlers read these base class fields.
        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mInterviewMode = getArguments().getString("interviewMode");
            mQASessiontMode = 0;
            mIsTimed = false;
            mIsAnswered = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the up arrow and refreshes the menu each time the fragment resumes. The title is
        // set only once the interview record has been loaded into mCandidateInterview.
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        appCompatActivity.getSupportActionBar().invalidateOptionsMenu();
        if (mCandidateInterview != null) {
            appCompatActivity.getSupportActionBar().setTitle(mCandidateInterview.title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An active recording goes through stopRecording, so the submit and play controls and the
        // thumbnail are in place on return. A recorder that is prepared but not started is
        // released on its own. Both paths end in releaseRecorder, which also frees the camera.
        if (recording) {
            stopRecording();
        } else if (recorderPrepared) {
            releaseRecorder();
        }
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees a camera that onPause left open, for example when no recorder was prepared, so it
        // is not held while the fragment is stopped.
        if (camera != null) {
            releaseCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only this profile's videoFrameRate is used, as the preview frame rate in
        // startCameraPreview.
        camcorderProfile = CamcorderProfile.get(1);

        SurfaceView cameraView = (SurfaceView) mView.findViewById(R.id.CameraView);
        surfaceHolder = cameraView.getHolder();
        // Registers for surface callbacks. The surface may not exist yet, which is why
        // surfaceCreated attaches a preview that has already started.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        TextView readyTime;
        readyTime = (TextView) mView.findViewById(R.id.readyTime);
        readyTime.setVisibility(View.INVISIBLE);
        notAnsweredText = (AutoGramTextView) mView.findViewById(R.id.txtNotAnswered);
        notAnsweredText.setVisibility(View.GONE);
        // Names both files after the question: for an id of "42" the recording goes to the
        // "42-temp" path and is renamed to the "42" path after upload. mCandiInterviewQADO must
        // already be set at this point.
        String filename = String.format("%s%s", mCandiInterviewQADO.id, "-temp");
        String userId = Utils.getUserId(AutoGramApp.getContext());
        tempVideoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, mCandiInterviewQADO.interviewId, filename);
        finalVideoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, mCandiInterviewQADO.interviewId, mCandiInterviewQADO.id);

        viewTimerQAAlertContainer = mView.findViewById(R.id.viewTimerQAAlertContainer);
        btnStartTimerQA = (Button) mView.findViewById(R.id.btnStartTimerQA);
        btnStartTimerQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 starts the timed-question flow in the base class.
                mQASessiontMode = 1;
                refreshScreenView();
            }
        });

        btnAnswerLater = (Button) mView.findViewById(R.id.btnAnswerLater);
        btnAnswerLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping here leaves the question unanswered and lets the host move to the next
                // one.
                if (listener != null) {
                    listener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });

        viewCountDownTimerContainer = mView.findViewById(R.id.viewCountDownTimerContainer);
        txtCountDownTimer = (TextView) mView.findViewById(R.id.txtCountDownTimer);
        viewQuestionContainer = mView.findViewById(R.id.viewQuestionContainer);
        cameraViewContainer = mView.findViewById(R.id.CameraViewContainer);
        videoThumbnail = (CustomImageView) mView.findViewById(R.id.videoPic);
        // Scales the countdown digits to a tenth of the screen width, for example 108 for a screen
        // 1080 pixels wide.
        float fontSize = Utils.getScreenWidth(AutoGramApp.getContext())/10;
        txtCountDownTimer.setTextSize(fontSize);

        txtPauseInterview = (AutoGramTextView) mView.findViewById(R.id.txtPauseInterview);
        txtPauseInterview.setPaintFlags(txtPauseInterview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Linkify.addLinks(txtPauseInterview, Linkify.ALL );

        txtPauseInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.interview_pause_title))
                        .setMessage(AutoGramApp.getContext().getString(R.string.interview_pause_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming a pause first discards any unsent recording, then
                                // asks the host to pause the interview.
                                if (Utils.fileDelete(tempVideoPath)){
                                    Log.d("autogram", "Successfully deleted " + tempVideoPath);
                                }else{
                                    Log.e("autogram", "Failed to delete " + tempVideoPath);
                                }
                                if (listener != null) {
                                    listener.onPauseInterview();
                                }
                            }

                        })
                        .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                        .show();
            }
        });

        txtTimedQuestion = (AutoGramTextView) mView.findViewById(R.id.txtTimedQuestion);
        txtTimedQuestion.setVisibility(View.GONE);
        if (mIsTimed){
            txtTimedQuestion.setVisibility(View.VISIBLE);
        }

        videoCtlsContainer = mView.findViewById(R.id.videoCtlsContainer);
        audioCtlsContainer = mView.findViewById(R.id.videoCtlsContainer);
        txtQATimer = (TextView) mView.findViewById(R.id.txtQATimer);
        webViewQuestion = (WebView) mView.findViewById(R.id.webViewQuestion);
        if(webViewQuestion != null) {
            WebSettings webSettings = webViewQuestion.getSettings();
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webViewQuestion.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Alpha 0 makes the page background fully transparent, so the layout behind the
            // question shows through.
            webViewQuestion.setBackgroundColor(0x00ffffff);
            webViewQuestion.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        btnNext = (Button) mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive once startRecordingCountdown has stamped the start time and
                // releaseRecorder the later end time, which means a local take exists that
                // skipping would throw away.
                long duration = mQuestionEndTime - mQuestionStartTime;
                if (isEmployerEvalViewMode) { // for employer
                    // Employers rate only interviews with status 2 whose question has an answer;
                    // in every other case the button just advances.
                    if (mCandidateInterview.interviewStatus == 2 && mIsAnswered){ // show rating dialog only if the question has answer
                        showRatingDialog();
                    }else{
                        if (listener != null) {
                            listener.onSkipQuestion(mCandiInterviewQADO.id);
                        }
                    }
                }else{ // for candidate
                    // Asks for confirmation because answering yes deletes the temporary recording
                    // before the skip.
                    if (duration > 0) {
                        new AlertDialog.Builder(mActivity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                                .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Utils.fileDelete(tempVideoPath)){
                                            Log.d("autogram", "Successfully deleted " + tempVideoPath);
                                        }else{
                                            Log.e("autogram", "Failed to delete " + tempVideoPath);
                                        }
                                        if (listener != null) {
                                            listener.onSkipQuestion(mCandiInterviewQADO.id);
                                        }
                                    }
                                })
                                .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                                .show();
                    } else {
                        if (listener != null) {
                            listener.onSkipQuestion(mCandiInterviewQADO.id);
                        }
                    }
                }
            }
        });

        btnSubmitInterview = (Button) mView.findViewById(R.id.btnSubmitInterview);
        btnSubmitInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when the temporary recording exists on disk; otherwise the invalid
                // media toast is shown.
                if ((tempVideoPath != null && Utils.fileExists(tempVideoPath))){
                    uploadAnswerVideo(tempVideoPath);
                }else{
                    Utils.showToast(getActivity(), R.string.error_media_type_invalid);
                }
            }
        });

        btnDiscardInterview = (Button) mView.findViewById(R.id.btnDiscardInterview);
        btnDiscardInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.interview_re_ans_title))
                        .setMessage(AutoGramApp.getContext().getString(R.string.interview_re_ans_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-answering moves to mode 4, which shows the question again and
                                // reopens the camera if it was released.
                                mQASessiontMode = 4;
                                refreshScreenView();
                            }

                        })
                        .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                        .show();
            }
        });

        audioRecButton = (CustomImageView) mView.findViewById(R.id.audRec);
        audioRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 5 runs toggleRecording, which prepares the recorder if needed and starts
                // the countdown.
                mQASessiontMode = 5;
                refreshScreenView();
            }
        });


        stopRecButton  = (CustomImageView) mView.findViewById(R.id.stopRec);
        stopRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 6 runs stopRecording, which releases the recorder and camera and shows the
                // take's thumbnail.
                mQASessiontMode = 6;
                refreshScreenView();
            }
        });

        audControlButton = (CustomImageView) mView.findViewById(R.id.audControl);
        audControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play control acts by mode: in 7 it plays again, from 6 or 8 it switches to
                // 7, whose refresh calls finishRecording to hand the video to the host, and in
                // review mode 9 it plays directly. Taps in any other mode are ignored.
                if (mQASessiontMode == 7){
                    refreshScreenView();
                }else if (mQASessiontMode == 6 ||
                        mQASessiontMode == 8){
                    mQASessiontMode = 7;
                    refreshScreenView();
                }else if (mQASessiontMode == 9){
                    finishRecording();
                }
            }
        });
        //Flip camera
        CustomImageView flip = (CustomImageView) mView.findViewById(R.id.flipVideoCamera);
        // Without a front camera the flip control is removed and recording uses the back camera.
        if (!CameraUtils.getInstance(getActivity()).hasFrontCamera()) {
            flip.setVisibility(View.GONE);
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK; // go to back camera if front not exists
        }else{
            flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.e( "autogram", "flip.setOnClickListener is clicked" + cameraOpened );
                    // Stays disabled until onPostExecute, so a second tap cannot start an
                    // overlapping camera switch.
                    v.setEnabled(false);
                    final AsyncTask<Void,Void,Void> toggleCamera  = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute(){
                            progressDialog = new AutogramProgressDialog( mActivity );
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage(AutoGramApp.getContext().getString(R.string.initialising));
                            progressDialog.show(); // show progress dialog
                        }

                        @Override
                        protected Void doInBackground(Void... nothing){
                            // toggle camera
                            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) { // to back camera
                                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                            }else { // to front camera
                                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                            }
                            // Frees the current camera before the other one is opened; openCamera
                            // releases again as a second guard.
                            if (camera != null) {
                                releaseCamera();
                            }
                            openCamera(cameraId);
                            Log.e( "autogram", "openCamera is clicked" );
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void nothing){
                            // Back on the main thread: re-enables the control, closes the dialog
                            // and previews the newly opened camera, which also recomputes
                            // cameraRotation for the next recording.
                            v.setEnabled(true);
                            progressDialog.cancel();
                            startCameraPreview();
                        }


                    };
                    toggleCamera.execute();
                }
            });
        }
        // A frozen question opens straight in review mode 9.
        if (mIsFreezed){
            mQASessiontMode = 9;
        }
        refreshScreenView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated looks up every control in mView, so the layout has to be inflated here
        // first.
        mView = inflater.inflate(R.layout.fragment_interview_text_video, container, false); // Inflate the layout for this fragment
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; if it does not, attaching fails at once
        // with a RuntimeException.
        if (context instanceof OnInterviewTextVideoFragmentListener) {
            listener = (OnInterviewTextVideoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInterviewTextVideoFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    protected void updateUIWithCountDownTime(String timeString) {
        txtCountDownTimer.setText(timeString);
    }

    @Override
    protected void updateUIWithQACountDownTime(String timeString) {
        txtQATimer.setText(timeString);
    }

    /**
     * Every mode change passes through here. Employer evaluation always shows the review and
     * returns early. Otherwise it sets the next button label and runs the step for the current
     * mode.
     */
    @Override
    protected void refreshScreenView(){
        // go to employer evaluation mode
        if (isEmployerEvalViewMode){
            showAnswerReview();
            // Shows the stored score, for example "Score: 7/10", in the place of the pause link.
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.score)){
                txtPauseInterview.setText(String.format("Score: %s/10", mCandiInterviewQADO.score));
                txtPauseInterview.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The label reads skip while no answer is stored and next once one exists.
        if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            btnNext.setText(AutoGramApp.getContext().getString(R.string.action_skip_interview));
        }else{
            btnNext.setText(AutoGramApp.getContext().getString(R.string.action_next_interview));
        }
        notAnsweredText.setVisibility(View.GONE);
        // Modes 0 to 2 call the base class timer screens, 3 and 4 show the question with a live
        // camera, 5 to 8 are the record, stop, play and playback-screen steps, and 9 is review.
        // Any other value does nothing.
        switch (mQASessiontMode) {
            case 0:
                showTimerAlert();
                break;
            case 1:
                showPrepTimedQuestionCountDown();
                break;
            case 2:
                showQuestionReadCountDown();
                break;
            case 3:
                displayQuestion();
                if (videoCtlsContainer!=null) {
                    videoCtlsContainer.setVisibility(View.VISIBLE);
                }
                // With the camera open and previewing, surfaceCreated can move mode 3 on to
                // recording once the surface is ready.
                if (!cameraOpened) {
                    openCamera(cameraId);
                    startCameraPreview();
                }
                // falls through
            case 4:
                displayQuestion();
                if (!cameraOpened) {
                    openCamera(cameraId);
                    startCameraPreview();
                }
                break;
            case 5:
                Log.d("autogram", "Recording about to start.");
                toggleRecording();
                break;
            case 6:
                stopRecording();
                break;
            case 7:
                finishRecording();
                break;
            case 8:
                playRecordedVideo();
                break;
            case 9:
                showAnswerReview();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the question page by inserting the title and description as they are. The CSS shrinks
     * inline images to the view width and keeps their aspect ratio.
     */
    @Override
    protected String getQuestionHTMLToLoad() {
        String CSS = "<style>img{display: inline; height: auto; max-width: 100%;}</style>";
        String questionText = "<html><head>"
                + CSS
                + "</head><body><header><h4 style=\"color:black;\">" + mCandiInterviewQADO.qtitle + "</h4 ></header><p><h5 style=\"color:black;\">" + mCandiInterviewQADO.qdesc + "</h5></p></body></html>";
        return  questionText;
    }

    @Override
    protected void displayQuestion(){
        // After the base display, puts the controls into the ready-to-record state: record button
        // and camera preview shown, stop, play and thumbnail hidden.
        super.displayQuestion();
        audioRecButton.setVisibility(View.VISIBLE);
        stopRecButton.setVisibility(View.GONE);
        audControlButton.setVisibility(View.GONE);
        videoThumbnail.setVisibility(View.GONE);
        cameraViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Starts recording, or stops it if a recording is running.
     */
    private void toggleRecording() {
        // Hides navigation, submit and discard so no other action can run while a take is being
        // started or stopped.
        displayQuestion();
        btnNext.setVisibility(View.GONE);
        btnSubmitInterview.setVisibility(View.GONE);
        btnDiscardInterview.setVisibility(View.GONE);
        Log.e("autogram", "Onclick recording " + recording);
        if(recording) {
            try {
                // stop throws a RuntimeException when no valid data was recorded, and the partial
                // file is then deleted.
                mediaRecorder.stop();
            }catch ( RuntimeException stopException) {
                // handle cleanup so that recording fails
                Utils.fileDelete(tempVideoPath);
            }
            // this may still throw a re-connect exception if preview is not ready yet
            if (cameraOpened) {
                try {
                    // reconnect takes the camera back from the recorder after prepareRecorder
                    // unlocked it.
                    camera.reconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            recording = false;
            Log.v("autogram", "Recording Stopped");
            // Let's prepareRecorder so we can record again
            prepareRecorderInBackground();
        } else {
            Log.v("autogram", "Recording Started");
            if (!cameraOpened) {  // double check that the camera is open
                openCamera(cameraId);
                startCameraPreview();
            }
            // A recorder that is already prepared, for example by prepareRecorderInBackground
            // after an earlier take, starts the countdown at once. Otherwise the recorder is
            // prepared off the main thread, and the countdown starts only if prepare succeeded.
            if (recorderPrepared) {
                startRecordingCountdown();
            } else {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingRecorder), 0);
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        prepareRecorder(tempVideoPath);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        cancleProgressDialog();
                        if (recorderPrepared){
                            startRecordingCountdown();
                        } else {
                            Utils.showToast(AutoGramApp.getContext(), R.string.initialisingRecorderFailed);
                        }
                    }
                }.execute();
            }
        }
    }

    private void stopRecording() {
        // Timed questions cannot be re-recorded, so discard is hidden for them. The match ignores
        // case, so "Yes" also counts.
        if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
            btnDiscardInterview.setVisibility(View.GONE);
        } else {
            btnDiscardInterview.setVisibility(View.VISIBLE);
        }
        btnSubmitInterview.setVisibility(View.VISIBLE);
        audioRecButton.setVisibility(View.GONE);
        stopRecButton.setVisibility(View.GONE);
        audControlButton.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        // Releases the recorder and camera first, so the thumbnail is read from a finished file.
        releaseRecorder();
        showVideoThumbnail(tempVideoPath);
    }

    private void finishRecording() {
        // Picks the newest copy available: the unsent temp file, then the uploaded final file,
        // then the server URL built from the stored answer. If none of these exists, the host is
        // not called.
        String videoPath = "";
        if (Utils.fileExists(tempVideoPath)) {
            videoPath = tempVideoPath;
        } else if (Utils.fileExists(finalVideoPath)) {
            videoPath = finalVideoPath;
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            videoPath = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
        }
        if (!Utils.isStringNullOrEmpty(videoPath) && listener != null) {
            listener.onPlayVideo(videoPath);
        }
    }

    private void playRecordedVideo() {
        displayQuestion();
        // Same discard rule as stopRecording, decided here by mIsTimed.
        if (mIsTimed){
            btnDiscardInterview.setVisibility(View.GONE);
        }else{
            btnDiscardInterview.setVisibility(View.VISIBLE);
        }
        btnNext.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.GONE);
        audioRecButton.setVisibility(View.GONE);
        stopRecButton.setVisibility(View.GONE);
        audControlButton.setVisibility(View.VISIBLE);
        // A local final file gives a real thumbnail. An answer that exists only on the server gets
        // the generic video icon.
        if (Utils.fileExists(finalVideoPath)){
            showVideoThumbnail(finalVideoPath);
        }else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)){
            showVideoPlaceholder();
        }
    }

    private void showAnswerReview() {
        displayQuestion();
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText(AutoGramApp.getContext().getString(R.string.next));
        btnSubmitInterview.setVisibility(View.GONE);
        audioRecButton.setVisibility(View.GONE);
        stopRecButton.setVisibility(View.GONE);
        audControlButton.setVisibility(View.GONE);
        txtPauseInterview.setVisibility(View.GONE);
        notAnsweredText.setVisibility(View.GONE);
        // Three outcomes: a local final file gives a thumbnail with play, a server-only answer
        // gives the placeholder with play, and no answer hides the media area and shows the
        // not-answered label.
        if (Utils.fileExists(finalVideoPath)) {
            showVideoThumbnail(finalVideoPath);
            audControlButton.setVisibility(View.VISIBLE);
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            showVideoPlaceholder();
            audControlButton.setVisibility(View.VISIBLE);
        } else {
            videoThumbnail.setVisibility(View.GONE);
            cameraViewContainer.setVisibility(View.GONE);
            notAnsweredText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares the recorder again after a stop, so the next record tap can start the countdown
     * without waiting. The result is seen only through recorderPrepared.
     */
    private void prepareRecorderInBackground() {
        // prepare the recorder again in the background so we can record again
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Void doInBackground(Void... params) {
                prepareRecorder(tempVideoPath);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute();
    }

    private void prepareRecorder(String saveToPath) {
        // With no save path the toast reports missing storage and no recorder is created.
        if (saveToPath == null) {
            Utils.showToast(AutoGramApp.getContext(), R.string.sdcardNotMounted);
            return;
        }
        Log.d("autogram", "Recording to be saved at " + saveToPath);
        mediaRecorder = new MediaRecorder();
        // The preview is stopped and the camera unlocked before it is given to the recorder. This
        // hand-over has to come before any source is set.
        if (cameraOpened) {
            previewStarted = false;
            camera.stopPreview();
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }
        // MediaRecorder requires the sources before the output format, and the format before size,
        // frame rate and encoders; any other order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // fixed video settings for both front and back
        mediaRecorder.setVideoSize(640, 480);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The front camera uses the complementary angle: a rotation of 90 gives 270, and 0 gives
        // 360 % 360 = 0.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mediaRecorder.setOrientationHint(cameraRotation);
        } else {
            mediaRecorder.setOrientationHint((360 - cameraRotation) % 360);
        }
        if (tempVideoPath == null) {
            Utils.showToast(AutoGramApp.getContext(), R.string.sdcardNotMounted);
        }
        mediaRecorder.setOutputFile(tempVideoPath);
        // The recorder draws its preview on the same surface the camera preview used.
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

        try {
            // prepare is the last step. Only its success sets recorderPrepared, which
            // toggleRecording checks before starting the countdown.
            mediaRecorder.prepare();
            recorderPrepared = true;
            Log.d("autogram", "Media is ready to RECORD.");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("autogram", "Media prepare() failed");
            recorderPrepared = false;
        }
    }

    private void startRecordingCountdown() {
        // Start times are stamped now, before the 3-second lead-in, so the measured duration
        // includes the countdown.
        timerQASessionHandler = new Handler();
        startQASessionTime = System.currentTimeMillis();
        mQuestionStartTime = startQASessionTime;
        btnSubmitInterview.setVisibility(View.GONE);
        btnDiscardInterview.setVisibility(View.GONE);
        audioRecButton.setVisibility(View.GONE);
        stopRecButton.setVisibility(View.VISIBLE);
        audControlButton.setVisibility(View.GONE);
        recordingStage = 2;
        Log.d("autogram", "Starting Audio Recording.");
        // Three-second lead-in that ticks once a second. millisUntilFinished is cut down to whole
        // seconds, so 2999 ms shows "02", and a single digit always gets a leading zero.
        CountDownTimer readyTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // seconds left, with a leading zero
                TextView readyTime;
                readyTime = (TextView) mView.findViewById(R.id.readyTime);
                readyTime.setVisibility(View.VISIBLE);
                int seconds = (int) (millisUntilFinished / 1000);
                StringBuilder text = new StringBuilder();
                if (seconds < 10) text.append(0);
                text.append(seconds);
                readyTime.setText(text.toString());
            }

            @Override
            public void onFinish() {
                TextView readyTime;
                readyTime = (TextView) mView.findViewById(R.id.readyTime);
                readyTime.setVisibility(View.INVISIBLE);
                if (mediaRecorder == null) {
                    return; // recorder was released during the countdown
                }
                // Recording begins only here. The recording flag is set after start, so a start
                // that throws leaves it false.
                mediaRecorder.start();
                stopRecButton.setVisibility(View.VISIBLE);
                // Locks the orientation the screen has now for the length of the recording;
                // releaseRecorder hands rotation back to the sensor.
                if (AutoGramApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Shows the full allowed answer time, then posts the base class
                // timerAnswerRunnable to run one second later.
                String timerString = Utils.getTimeString(allowedQASessionTime);
                txtQATimer.setText(timerString);
                timerQASessionHandler.postDelayed(timerAnswerRunnable, 1000);
                recording = true;
            }
        };
        readyTimer.start();
        // The flip control is hidden for the countdown and the recording, and releaseRecorder
        // shows it again.
        setFlipCameraVisible(false);
    }

    /**
     * Tears down in dependency order: stops a running take and stamps mQuestionEndTime, resets and
     * releases the recorder, then releases the camera it used. It then undoes the orientation
     * lock, the flip visibility and the answer timer that startRecordingCountdown set up. With no
     * recorder it only releases the camera and resets that UI state.
     */
    private void releaseRecorder() {
        showPlayButton();
        if (mediaRecorder != null) {
            if (recording) {
                try {
                    mediaRecorder.stop();
                }catch ( RuntimeException stopException) {
                    // handle cleanup so that recording fails
                    Utils.fileDelete(tempVideoPath);
                }
                Log.d("autogram", "Stopping Audio Recording.");
                recording = false;
                mQuestionEndTime = System.currentTimeMillis();
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            recorderPrepared = false;
        }
        if (cameraOpened) {
            releaseCamera();
        }
        setFlipCameraVisible(true);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (timerQASessionHandler != null) {
            timerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }
    }

    /**
     * Always releases any held camera first. Without a front camera the requested id is ignored
     * and the back camera is opened. Failures, such as the camera being in use, are logged and
     * leave cameraOpened false, so later steps try to open it again.
     */
    private void openCamera(int intCameraId) {
        try {
            releaseCamera();
            if (CameraUtils.getInstance( getActivity() ).hasFrontCamera() ) {
                camera = Camera.open(intCameraId);
            } else {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            if (camera != null ) {
                videoThumbnail.setVisibility(View.GONE);
                cameraViewContainer.setVisibility(View.VISIBLE);
                cameraOpened = true;
                Log.d("autogram", "Camera Opened.");
            }
        } catch (Exception e) {
            Log.e( getString(R.string.app_name), "FAILED TO OPEN CAMERA" );
            e.printStackTrace();
        }
    }

    /**
     * Clears the handle and both flags together, so the cameraOpened checks elsewhere reopen the
     * camera the next time it is needed.
     */
    private void releaseCamera() {
        if (camera != null) {
            previewStarted = false;
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraOpened = false;
            Log.d("autogram", "Camera Released");
        }
    }

    private void startCameraPreview() {
        try {
            // Applies the profile's frame rate and the first preview size the device lists, then
            // records the display rotation for the next recording.
            Camera.Parameters params = camera.getParameters();
            params.setPreviewFrameRate(camcorderProfile.videoFrameRate);
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            Camera.Size firstPreviewSize = sizes.get(0);
            params.setPreviewSize(firstPreviewSize.width, firstPreviewSize.height);
            camera.setParameters(params);
            // calculated the correct camera rotation, so we can save it in the
            // recording
            cameraRotation =
                CameraUtils.getInstance(mActivity).setCameraDisplayOrientation(mActivity, cameraId, camera);
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            // Set before startPreview, so surfaceCreated can attach a surface that appears later
            // and restart the preview.
            previewStarted = true;
            camera.startPreview();
        } catch (IOException e) {
            Log.e("autogram", "Camera Preview Failed to Start.");
            Log.e("autogram", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("autogram", "surfaceCreated");
        try {
            // Attaches a preview that was started before the surface existed. Mode 3 moves on to 5
            // here, so recording starts as soon as the camera is showing.
            if (cameraOpened && previewStarted) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                Log.d("autogram", "Camera Preview Started with Success.");
                if (mQASessiontMode == 3) {
                    mQASessiontMode = 5;
                    refreshScreenView();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.v("autogram", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("autogram", "surfaceDestroyed");
    }

    private void uploadAnswerVideo(final String videoPath){
        // Replaces any open dialog with a new one from showProgressBar; the setProgress call below
        // depends on showProgressBar assigning progressDialog.
        cancleProgressDialog();
        progressDialog = null;
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_video_msg), 1);
        progressDialog.setProgress(0);
        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
            public void onSuccess(Map responseMap, Context context) {
                boolean failed = false;
                Log.d("autogram", responseMap.toString());
                Object objUrl = responseMap.get("url");
                if (objUrl != null) {
                    String url = (String) objUrl;
                    if (!Utils.isStringNullOrEmpty(url)){
                        submitAnswerVideo(videoPath, url);
                    }else{
                        failed = true;
                    }
                }else{
                    failed = true;
                }
                if (failed){
                    Utils.showToast(context, R.string.unknown_error);
                    cancleProgressDialog();
                }
            }

            @Override
            public void onFailure(String response, Context context) {
                Utils.showToast(context, response);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        };
        // Requests an upload URL; the action above receives it and continues to submitAnswerVideo.
        NetworkUtil.getURLtoUploadCandiMedia(action, 2, AutoGramApp.getContext());
    }

    /**
     * Uploads the file to the given URL as type "a_video" for this question and interview. Both
     * success overloads end the same way: they rename the temp file to the final path, close the
     * dialog and report the question as submitted. Failure only shows the message and keeps the
     * temp file for another try.
     */
    private void submitAnswerVideo(String videoPath, String uploadURL){

        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {
                    // A JSON reply with "details" refreshes the interview, all of its questions
                    // and this question's answered status in the local database.
                    if (response != null && response.has("details")) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO interviewDO = JSONUtil.jsonToCandidateInterview(details);
                            if (interviewDO != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interviewDO);
                                String interviewId = interviewDO.id;
                                ArrayList<CandiInterviewQADO> interviewQADOArrayList = interviewDO.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(interviewQADOArrayList, interviewId);
                                DBUtils.getInstance().setQuestionAnsweredStatus(mCandiInterviewQADO.id, interviewId);
                            }

                        }
                    }
                    if (response != null && response.has("message")) {
                        Utils.showToast(context, response.getString("message"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Runs even when parsing failed above, because the JSONException is caught first.
                Utils.fileRename(tempVideoPath, finalVideoPath);
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onSuccess(Map responseMap, Context context) {
                Object objMsg = responseMap.get("message");
                if (objMsg != null) {
                    Utils.showToast(context, (String)objMsg);
                    // A Map reply updates only the in-memory answer, and only when it also carries
                    // a message.
                    if (responseMap.containsKey("answer")){
                        mCandiInterviewQADO.answer = responseMap.get("answer").toString();
                    }
                }
                Utils.fileRename(tempVideoPath, finalVideoPath);
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onFailure(String response, Context context) {
                Utils.showToast(context, response);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
                Log.d("autogram", String.format("Percentage Upload: %d", progress));
                // Progress arrives as a long and is narrowed to the dialog's int progress.
                progressDialog.setProgress((int) progress);
            }
        };
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        String type = "a_video";
        NetworkUtil.uploadInterviewMediaFileToServer(uploadURL, loginToken, type, videoPath, mCandiInterviewQADO.id, mInterviewId, action, context);
    }

    /**
     * INVISIBLE keeps the control's space in the layout during recording. On devices without a
     * front camera the control is always GONE, as in onActivityCreated.
     */
    private void setFlipCameraVisible(boolean isVisible){
        if (mView == null){
            return; // screen is destroyed
        }
        CustomImageView flipCameraImageView =
                (CustomImageView) mView.findViewById(R.id.flipVideoCamera);
        if (CameraUtils.getInstance(getActivity()).hasFrontCamera() ) { // if device has front camera
            if (flipCameraImageView != null) {
                if (isVisible){
                    flipCameraImageView.setVisibility(View.VISIBLE);
                } else {
                    flipCameraImageView.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            Log.d("autogram", "Device don't have a front camera");
            if (flipCameraImageView != null) {
                flipCameraImageView.setVisibility(View.GONE);
            }
        }
    }

    private void showVideoThumbnail(String videoPath){
        // Needs a non-empty path to a file that exists; otherwise the current view is left as it
        // is. The thumbnail height is 80% of the screen width, for example 864 on a screen 1080
        // pixels wide, and a null bitmap keeps the previous image.
        if (!Utils.isStringNullOrEmpty(videoPath) && Utils.fileExists(videoPath)) {
            videoThumbnail.setVisibility(View.VISIBLE);
            cameraViewContainer.setVisibility(View.GONE);
            int height = (int) (0.8 * Utils.getScreenWidth(AutoGramApp.getContext()));
            if (height > 0) {
                Bitmap thumbnail = Utils.createVideoThumbnail(videoPath, height);
                if (thumbnail != null) {
                    videoThumbnail.setImageBitmap(thumbnail);
                }
            }
        }
    }

    /**
     * Used when the answer exists only on the server, so no local thumbnail can be made.
     */
    private void showVideoPlaceholder(){
        videoThumbnail.setVisibility(View.VISIBLE);
        cameraViewContainer.setVisibility(View.GONE);
        videoThumbnail.setImageResource(R.drawable.ic_action_video_dark);
    }

    /**
     * Called from releaseRecorder, so every stop or release shows the play control.
     */
    private void showPlayButton(){
        audControlButton.setVisibility(View.VISIBLE);
        audControlButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Callbacks to the host activity: pausing the interview, playing a video path that may be a
     * local file or a remote URL, and moving past a question that was skipped or submitted.
     */
    public interface OnInterviewTextVideoFragmentListener {
        void onPauseInterview();

        void onPlayVideo(String videoPath);

        void onSkipQuestion(String questionId);

        void onSubmitQuestion(String questionId);
    }
}
