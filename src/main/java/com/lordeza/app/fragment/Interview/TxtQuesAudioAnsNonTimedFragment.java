/*
 * Shows one interview question as HTML in a WebView, records the spoken answer from the
 * microphone, and then offers the answer for review, playback or upload. An integer mState is
 * picked in onActivityCreated from the interview and answer data. doRefreshScreen turns that state
 * into a screen-building method, and user taps and async callbacks change mState and call
 * refreshScreenView again, which acts only in modes 1 and 2. A new take is written to
 * mAudioTempPath and renamed to mAudioPath once accepted, either locally in mode 1 or after the
 * chain requestUploadUrlAndUpload, uploadAnswerToServer and InterviewAnswerUploadTask. The
 * MediaRecorder and MediaPlayer are fields shared by these steps, guarded by the
 * isRecorderPrepared, isRecording, isMediaPlayerPrepared and isBackGroundRunning flags.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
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
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as mState, mMode, mListener, mCandiInterviewQADO, mCandidateInterview, the timer
 * handlers, mQuestionStartTime, mQuestionEndTime and progressDialog belong to QuestionFragment and
 * are read and written throughout this class.
 */
public class TxtQuesAudioAnsNonTimedFragment extends QuestionFragment {

    protected static final int SAMPLING_RATE = 44100;

    /**
     * Only its visibility and animation are touched; it is never looked up in initScreenControls,
     * so the null checks around it skip it unless a subclass assigns it.
     */
    protected CustomImageView recording;
    protected CustomImageView startRec;
    /**
     * Built and prepared on an AsyncTask worker thread by prepareRecorder, started in
     * doStartAudioRecording, and set back to null by releaseRecorder or by a failed construction.
     */
    protected MediaRecorder mRecorder;

    protected CustomImageView mAudControl;
    /**
     * A new player is created by each prepareMediaPlayer call. releaseMediaPlayer, onDestroy and
     * the error listener release it and set it to null, while onStop only stops and resets it.
     */
    protected MediaPlayer mediaPlayer;

    /**
     * Final location of the accepted answer for this question. A recording reaches it only by
     * rename from mAudioTempPath, in uploadAudioToServer (mode 1) or in an upload success
     * callback.
     */
    protected String mAudioPath;
    /**
     * Every new take is written here. A file left at this path is a take not yet accepted, which
     * initGiveInterViewScreenState turns into the submit state 7.
     */
    protected String mAudioTempPath;

    /**
     * Its keep-screen-on flag is switched on in onResume and off in onPause.
     */
    protected View questionViewContainer;
    /**
     * Holds the countdown and record or stop controls; state methods hide it once the review panel
     * is shown.
     */
    protected View timerCtlsContainer;

    protected ConstraintLayout layoutStartRecording;
    protected ConstraintLayout layoutRecordingInProgress;

    protected AutoGramTextView timerTime;
    protected AutoGramTextView txtPromptReview;
    protected AutoGramTextView txtUserPrompt;
    protected AutoGramTextView txtUserPrompt2;

    protected Button btnSkip;

    protected CustomImageView stopRec;
    protected CustomImageView imageViewStopBG;
    protected View containerRecStop;
    protected View viewBorder;
    protected ConstraintLayout layoutStopRec;

    /**
     * True only between a successful prepare() in prepareRecorder and the next releaseRecorder.
     */
    protected boolean isRecorderPrepared = false;
    /**
     * Set only after mRecorder.start() succeeds. releaseRecorder calls stop() and stores the end
     * time only while it is true.
     */
    protected boolean isRecording = false;
    /**
     * True from onPrepared until release, reset or error. togglePlayback uses it to choose between
     * play/pause and preparing a new source.
     */
    protected boolean isMediaPlayerPrepared = false;
    /**
     * True while a prepareAsync is pending. It makes a second prepareMediaPlayer call return at
     * once and keeps releaseMediaPlayer from tearing the player down mid-preparation.
     */
    protected boolean isBackGroundRunning = false;
    /**
     * The panel with submit, next and discard buttons and the play control.
     */
    protected View reviewCtlsContainer;
    protected WebView webViewQuestion;

    protected Button btnSubmitInterview;
    protected Button btnDiscardInterview;
    protected Button btnNext;

    /**
     * Kept from onCreateOptionsMenu so setQuestionPosition can change the index item; it stays
     * null until the menu has been created.
     */
    protected Menu mMenu = null;

    /**
     * Packs the question and interview ids, mode, display index, think time and re-record flag
     * into the argument bundle that onCreate reads back under the same keys.
     */
    public static TxtQuesAudioAnsNonTimedFragment newInstance(String questionId, String interviewId, int interviewMode, String questionIndex, int questionThinkTime, int questionCanReRecord) {
        TxtQuesAudioAnsNonTimedFragment fragment = new TxtQuesAudioAnsNonTimedFragment();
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

    /**
     * Reads the arguments stored by newInstance. A think time of zero or below falls back to 20;
     * this includes a missing key, which Bundle.getInt returns as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run, which is where the question index is shown.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mMode = getArguments().getInt("interviewMode");
            mQuestionIndex = getArguments().getString("questionIndex");
            mQuestionThinkTime = getArguments().getInt("questionThinkTime");
            mQuestionCanReRecord = getArguments().getInt("questionCanReRecord");
            if (mQuestionThinkTime <= 0) {
                mQuestionThinkTime = 20;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_txt_ques_audio_ans_non_timed, container, false);
        return mView;
    }

    /**
     * The host activity must implement QuestionFragmentListener. Any other host fails here,
     * because skip, submit and hardware-failure results are all sent through mListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuestionFragmentListener) {
            mListener = (QuestionFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement QuestionFragmentListener");
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed with the view hierarchy and set to null, so the null checks in
        // the state methods skip it afterwards.
        if (webViewQuestion != null) {
            webViewQuestion.destroy();
            webViewQuestion = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach, such as upload results, skip the
        // mListener calls that are guarded by null checks.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the up arrow, shows the interview title once it is loaded, and keeps the screen on
     * while this question is in front.
     */
    @Override
    public void onResume() {
        Log.d("autogram", "Audio Answer OnResume Called");
        // Casts the host to AppCompatActivity and expects it to have a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        if (mCandidateInterview != null) {
            actionBar.setTitle(mCandidateInterview.title);
        }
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
     * Only a player that is playing is stopped and reset. The object itself is kept; with
     * isMediaPlayerPrepared false, the next togglePlayback goes through prepareMediaPlayer, which
     * releases it first.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Each MediaPlayer call has its own try, because stop or reset throws
            // IllegalStateException in an unexpected player state and one failure must not skip
            // the next step.
            try {
                mediaPlayer.stop();
            } catch (RuntimeException e) {

            }
            try {
                mediaPlayer.reset();
            } catch (RuntimeException e) {

            }
            isMediaPlayerPrepared = false;
        }
    }

    /**
     * Stops, resets and releases the player, and removes pending ticks of both countdowns so
     * neither runs after destroy. It then releases the recorder, which also stores the end time if
     * a take was running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (RuntimeException e) {

                }
            }
            try {
                mediaPlayer.reset();
            } catch (RuntimeException e) {

            }
            try {
                mediaPlayer.release();
            } catch (RuntimeException e) {

            }
            mediaPlayer = null;

        }
        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        releaseRecorder();
    }

    /**
     * Builds both audio paths, sets the allowed answer time, picks the start state for the current
     * mode, and then wires the views and renders. mCandiInterviewQADO must already be set when
     * this runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The temp id is the question id plus "-temp"; for example, id 42 gives 42-temp. The
        // pending and the accepted file are therefore built from different ids.
        String tempAudioRecId = String.format("%s%s", mCandiInterviewQADO.id, "-temp");
        String userId = Utils.getUserId(AutoGramApp.getContext());
        // A null temp path is handled later: prepareRecorder then returns a failure message
        // instead of recording.
        mAudioTempPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId, mCandiInterviewQADO.interviewId, tempAudioRecId);
        mAudioPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId, mCandiInterviewQADO.interviewId, mCandiInterviewQADO.id);
        try {
            // The server timer is in seconds and is turned into milliseconds, so "90" becomes
            // 90000. An empty value or one that fails Integer.parseInt falls back to 60000.
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.timer)) {
                mAllowedQASessionTime = Integer.parseInt(mCandiInterviewQADO.timer);
                mAllowedQASessionTime = mAllowedQASessionTime * 1000L;

                Log.d("autogram", "Successfully SET ANSWER TIME FROM SERVER : " + mAllowedQASessionTime);
            } else {
                mAllowedQASessionTime = 60000L;
                Log.d("autogram", "Failed to SET ANSWER TIME FROM SERVER. Setting deafult time: " + mAllowedQASessionTime);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            mAllowedQASessionTime = 60000L;
            Log.d("autogram", "Failed to SET ANSWER TIME FROM SERVER. Setting deafult time: " + mAllowedQASessionTime);
        }

        // The state must be chosen after the paths exist, because initGiveInterViewScreenState and
        // initPractiseInterViewScreenState test the files at those paths. Mode 3 sets its state
        // through the parent class.
        if (mMode == 2) {//Actual Interview
            initGiveInterViewScreenState();
        } else if (mMode == 3) {//Evaluate Interview
            initEvaluateInterViewScreenState();
        } else if (mMode == 1) {//Practice
            initPractiseInterViewScreenState();
        }

        // Views are looked up before refreshScreenView, since every state method reads these
        // fields.
        initScreenControls();
        refreshScreenView();
    }

    @Override
    protected void updateUIWithCountDownTime(String remainingTime) {
        timerTime.setText(remainingTime);
    }

    /**
     * Besides updating the time text, each call restarts a 1000 ms grow-and-shrink pulse on the
     * record button.
     */
    @Override
    protected void updateRecordingTime(String remainingTime) {
        timerTime.setText(remainingTime);
        if (startRec != null) {
            AnimationSet growAndShrinkAnimation = Utils.getGrowAndShrinkAnimation(1000L);
            startRec.startAnimation(growAndShrinkAnimation);
        }
    }

    @Override
    protected void refreshScreenView() {
        // In any mode other than 1 or 2 nothing is redrawn here, so changes to mState have no
        // visible effect.
        if (mMode == 2 || mMode == 1) {
            doRefreshScreen();
        }
    }

    /**
     * Reports false unconditionally for this fragment.
     */
    @Override
    protected boolean isHardWareReadyToStartInterview() {
        return false;
    }

    @Override
    protected void initEvaluateInterViewScreenState() {
        super.initEvaluateInterViewScreenState();
    }

    /**
     * The checks run in priority order. interviewStatus 2 or above freezes the question into
     * playback state 10. Otherwise, an expired deadline gives 11. Otherwise, a leftover temp take
     * gives submit state 7. Otherwise, no stored answer gives record state 3 and a stored answer
     * gives review state 8. So a frozen interview with a temp file still lands in 10, not 7.
     */
    @Override
    protected void initGiveInterViewScreenState() {
        //Check if current interview is expired or not.
        if (mCandidateInterview.interviewStatus >= 2) {
            mIsFreezed = true;
            mState = 10;
        } else if (hasInterviewDeadLine() && mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0) {
            mState = 11;
        } else if (!Utils.isStringNullOrEmpty(mAudioTempPath) && Utils.fileMediaExists(mAudioTempPath)) {
            mState = 7;
        } else if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            mState = 3;
        } else {
            mState = 8;
        }
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        // Practice checks only the accepted local file: present gives review state 8, absent gives
        // record state 3. A stored server answer is not looked at.
        if (!Utils.isStringNullOrEmpty(mAudioPath) && Utils.fileMediaExists(mAudioPath)) {
            mState = 8;
        } else {
            mState = 3;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_audio_recorder, menu);
        // Kept so setQuestionPosition, which also runs later, can reach the index item.
        mMenu = menu;
        setQuestionPosition();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    protected void setQuestionPosition() {
        if (mMenu != null) {
            // The ques_index item is shown, titled with mQuestionIndex, only in mode 2 with a
            // non-empty index.
            if (mMode == 2 && !Utils.isStringNullOrEmpty(mQuestionIndex)) {
                mMenu.findItem(R.id.ques_index).setVisible(true).setTitle(mQuestionIndex);
            }
        }
    }

    /**
     * Looks up each control and attaches its click handlers. Views wrapped in null checks may be
     * absent from the layout. layoutStartRecording, txtUserPrompt, timerTime, reviewCtlsContainer,
     * btnSubmitInterview, btnNext and mAudControl are dereferenced without a check in this class,
     * so the layout must contain them.
     */
    protected void initScreenControls() {
        questionViewContainer = mView.findViewById(R.id.questionViewContainer);
        webViewQuestion = mView.findViewById(R.id.webViewQuestion);
        initWebView(webViewQuestion);
        // The question HTML is loaded once here; the state methods only change the WebView's
        // visibility.
        String questionHTMLToLoad = getQuestionHTMLToLoad();
        populateWebView(webViewQuestion, questionHTMLToLoad);

        timerCtlsContainer = mView.findViewById(R.id.timerCtlsContainer);

        layoutStartRecording = mView.findViewById(R.id.layoutStartRecording);
        layoutStartRecording.setClickable(true);
        layoutStartRecording.setFocusable(true);
        // Tapping this area and tapping startRec both go through onStartRecordingPressed, which
        // ignores presses during a take.
        layoutStartRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartRecordingPressed();
            }
        });

        layoutRecordingInProgress = mView.findViewById(R.id.layoutRecordingInProgress);

        txtUserPrompt = mView.findViewById(R.id.txtUserPrompt);

        timerTime = mView.findViewById(R.id.timerTime);
        txtPromptReview = mView.findViewById(R.id.txtPromptReview);

        btnSkip = mView.findViewById(R.id.btnSkip);

        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
            // Skipping tries to delete any pending temp take before telling the listener. A failed
            // delete is only logged and does not stop the skip.
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.fileDelete(mAudioTempPath)) {
                        Log.d("autogram", "Successfully deleted " + mAudioTempPath);
                    } else {
                        Log.e("autogram", "Failed to delete " + mAudioTempPath);
                    }
                    if (mListener != null) {
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            });
        }

        imageViewStopBG = mView.findViewById(R.id.imageViewStopBG);

        layoutStopRec = mView.findViewById(R.id.layoutStopRec);
        if (layoutStopRec != null) {
            layoutStopRec.setFocusable(true);
            layoutStopRec.setClickable(true);
            layoutStopRec.setVisibility(View.GONE);
            // Acts only during a take. State 6 makes doRefreshScreen call
            // doStopAudioRecording(true), which stops and then either uploads or offers review.
            layoutStopRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isRecording) {
                        mState = 6;
                        refreshScreenView();
                    }
                }
            });
        }

        startRec = mView.findViewById(R.id.startRec);
        if (startRec != null) {
            startRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStartRecordingPressed();
                }
            });
        }

        containerRecStop = mView.findViewById(R.id.containerRecStop);
        if (containerRecStop != null) {
            containerRecStop.setVisibility(View.GONE);
        }

        reviewCtlsContainer = mView.findViewById(R.id.reviewCtlsContainer);

        btnSubmitInterview = mView.findViewById(R.id.btnSubmitInterview);
        btnSubmitInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAudioToServer();
            }
        });

        btnNext = mView.findViewById(R.id.btnNext);
        // If a take was started and stopped here (mQuestionEndTime later than mQuestionStartTime,
        // set by releaseRecorder and doStartAudioRecording), moving on asks for confirmation and
        // deletes the temp file. Otherwise it skips at once.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuestionEndTime - mQuestionStartTime > 0) {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Utils.fileDelete(mAudioTempPath)) {
                                        Log.d("autogram", "Successfully deleted " + mAudioTempPath);
                                    } else {
                                        Log.e("autogram", "Failed to delete " + mAudioTempPath);
                                    }
                                    if (mediaPlayer.isPlaying()) {
                                        releaseMediaPlayer();
                                    }
                                    if (mListener != null) {
                                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                    }
                                }
                            }).setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
                } else {
                    if (mListener != null) {
                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }
        });

        btnDiscardInterview = mView.findViewById(R.id.btnDiscardInterview);
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
            // After confirmation the player is released. 1000 ms later state 3 prepares the
            // recorder again, and the new take goes to the same temp path.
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
                                    releaseMediaPlayer();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mState = 3;
                                            refreshScreenView();
                                        }
                                    }, 1000L);
                                }
                            }).setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
                }
            });
        }

        mAudControl = mView.findViewById(R.id.videoPlayBackControl);
        // The control prepares a source on the first tap and plays or pauses on later taps; see
        // togglePlayback.
        mAudControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    /**
     * A missing temp file, or one that fileMediaExists rejects, ends in the invalid-media error.
     * Mode 1 accepts the take locally by renaming it to mAudioPath, logs an analytics event, and
     * reports submission. Every other mode uploads the temp file.
     */
    protected void uploadAudioToServer() {
        if (mAudioTempPath == null || Utils.fileMediaExists(mAudioTempPath) == false) {
            showInvalidMediaMessageAndQuit();
        } else if (mMode == 1) {
            Utils.fileRename(mAudioTempPath, mAudioPath);
            // qtimed is compared ignoring case, so "YES" also counts as timed; it must be non-null
            // here.
            if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Practised_Question");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Practised Question");
                params.putString(FirebaseAnalytics.Param.VALUE, mCandiInterviewQADO.id);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Prac Timed Audio");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } else {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Practised_Question");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Practised Question");
                params.putString(FirebaseAnalytics.Param.VALUE, mCandiInterviewQADO.id);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Prac Non Timed Audio");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
            if (mListener != null) {
                mListener.onSubmitQuestion(mCandiInterviewQADO.id);
            }
        } else {
            //Upload Answer to server.
            requestUploadUrlAndUpload(mAudioTempPath);
        }
    }

    /**
     * Maps each state number to the method that builds it: 3 prepares the recorder, 4 shows record
     * controls, 5 starts and 6 stops a take, 7 offers a pending take for submit, 8 reviews a
     * stored answer, 10 is playback only and 11 runs submitInterview. Any other value, 9 included,
     * does nothing.
     */
    protected void doRefreshScreen() {
        switch (mState) {
            case 3: {
                startPreparingRecorder();
                break;
            }

            case 4: {
                showRecordControls();
                break;
            }

            case 5: {
                doStartAudioRecording();
                break;
            }
            case 6: {
                doStopAudioRecording(true);
                break;
            }

            case 7: {
                submitAnswer();
                break;
            }
            case 8: {
                reviewAudioAnswer();
                break;
            }
            case 10: {
                playAnswer();
                break;
            }
            case 11: {
                submitInterview();
            }
            default:
                break;
        }
    }

    /**
     * Hides the question and review panel, then builds the MediaRecorder on an AsyncTask worker
     * thread. onPostExecute runs back on the main thread and moves to state 4 on success or shows
     * the failure dialog.
     */
    protected void startPreparingRecorder() {
        //Prepare Surface
        Log.d("autogram", "PREPARING RECORDING SURFACE");
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.GONE);
        }
        if (reviewCtlsContainer != null) {
            if (reviewCtlsContainer.getVisibility() == View.VISIBLE) {
                reviewCtlsContainer.setVisibility(View.GONE);
            }
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                Log.d("autogram", "startPreparingRecorder...");
            }

            @Override
            protected String doInBackground(Void... params) {
                return prepareRecorder();
            }

            @Override
            protected void onPostExecute(String errorTrace) {
                onRecorderPrepared(errorTrace);
            }

            protected void onRecorderPrepared(String errorTrace) {
                // Success is judged by isRecorderPrepared, not by the returned text. That text is
                // "" on success and otherwise the exception message, which can be null.
                if (isRecorderPrepared) {
                    Log.d("autogram", "RecordingSurface Prepared...");
                    mState = 4;
                    refreshScreenView();
                } else {
                    String errorPreFix = "Media Recorder Failed to start.";
                    // The error is packed as key=value pairs joined by semicolons, for example
                    // error=Media Recorder Failed to
                    // start.;InterviewId=7;QuestionId=42;stackTrace=..., and this text is shown or
                    // reported later.
                    String errorMessage = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", errorPreFix, mInterviewId, mQuestionId, errorTrace);
                    showRecorderInitFailedAndQuit(errorMessage);
                }
            }
        }.execute();
    }

    /**
     * Only swaps the stop image between enabled and disabled looks; callers set clickability
     * separately.
     */
    protected void enableStopRecButton(Boolean bTrue) {
        if (imageViewStopBG != null) {
            if (bTrue)
                imageViewStopBG.setImageResource(R.drawable.stop_button);
            else
                imageViewStopBG.setImageResource(R.drawable.stop_button_disabled);
        }
    }

    /**
     * Shows the question and the start-recording area. The stop control is made visible but
     * unclickable, with the disabled image, only when it was not already visible, so it cannot
     * stop a take that has not begun; doStartAudioRecording enables it later.
     */
    private void showRecordControls() {
        //Enable Timer Controls View
        Log.d("autogram", "SHOWING QUESTION TEXT");
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }
        if (timerCtlsContainer != null) {
            timerCtlsContainer.setVisibility(View.VISIBLE);
        }


        if (layoutStartRecording != null) {
            layoutStartRecording.setVisibility(View.VISIBLE);
        }

        if (layoutRecordingInProgress != null) {
            layoutRecordingInProgress.setVisibility(View.GONE);
        }

        //Hide Review Controls View
        if (reviewCtlsContainer != null) {
            if (reviewCtlsContainer.getVisibility() == View.VISIBLE) {
                reviewCtlsContainer.setVisibility(View.GONE);
            }
        }

        if (txtUserPrompt != null) {
            txtUserPrompt.setVisibility(View.VISIBLE);
            txtUserPrompt.setText(getString(R.string.prompt_click_below_answer));
        }
        if (layoutStopRec != null) {
            if (layoutStopRec.getVisibility() != View.VISIBLE) {
                layoutStopRec.setVisibility(View.VISIBLE);
                layoutStopRec.setClickable(false);
                enableStopRecButton(false);
            }
        }

        if (stopRec != null)
            stopRec.setVisibility(View.VISIBLE);

        if (containerRecStop != null && containerRecStop.getVisibility() != View.VISIBLE) {
            containerRecStop.setVisibility(View.VISIBLE);
        }
        if (startRec != null) {
            startRec.setVisibility(View.VISIBLE);
        }
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
        }
    }

    /**
     * Without a prepared player, it picks a source in this order: temp take, accepted file, then
     * the remote URL of the stored answer. It only prepares that source; onPrepared does not start
     * playback, so a second tap plays. With no source the tap does nothing.
     */
    private void togglePlayback() {
        if (isMediaPlayerPrepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            setAudioControlImage();
        } else {
            String path = "";
            if (Utils.fileMediaExists(mAudioTempPath)) {
                path = mAudioTempPath;
            } else if (Utils.fileMediaExists(mAudioPath)) {
                path = mAudioPath;
            } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                path = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
            }
            if (Utils.isStringNullOrEmpty(path)) {
                return;
            }
            prepareMediaPlayer(path);
        }
    }

    /**
     * In mode 2 the user sees a fixed localized message, while the detailed errorTrace is still
     * what gets reported. With a live activity, confirming the dialog releases the recorder,
     * deletes the temp file, marks the question unvisited and sends the report, which ends in
     * onHardwareFailed. Without one, the same cleanup follows a toast and onHardwareFailed is
     * called at once with no report.
     */
    protected void showRecorderInitFailedAndQuit(final String errorTrace) {
        FragmentActivity currentValidActivity = getValidActivity();
        String errorMessage = errorTrace;
        if (mMode == 2) {
            errorMessage = AutoGramApp.getContext().getString(R.string.initialisingRecorderFailed2);
        }
        if (currentValidActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(AutoGramApp.getContext().getString(R.string.error)).
                    setMessage(errorMessage).setCancelable(false).
                    setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Set The Recorder Free
                            releaseRecorder();
                            if (!Utils.isStringNullOrEmpty(mAudioTempPath) && (Utils.fileExists(mAudioTempPath))) {
                                Utils.fileDelete(mAudioTempPath);
                            }
                            //Set Question UnViewed
                            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
                            doSubmitAudioRecordingFailedReport(errorTrace);
                        }
                    }).create().
                    show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), errorMessage);
            if (!Utils.isStringNullOrEmpty(mAudioTempPath) && (Utils.fileExists(mAudioTempPath))) {
                Utils.fileDelete(mAudioTempPath);
            }
            //Set Question UnViewed
            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
            if (mListener != null) {
                mListener.onHardwareFailed(mCandiInterviewQADO.id);
            }
        }
    }

    /**
     * Follows the same flow as showRecorderInitFailedAndQuit, but the reported text is always the
     * plain invalid-media string, whatever the mode, while mode 2 only changes what is displayed.
     */
    protected void showInvalidMediaMessageAndQuit() {
        FragmentActivity currentValidActivity = getValidActivity();
        String errorMessage = AutoGramApp.getContext().getString(R.string.error_media_type_invalid);
        if (mMode == 2) {
            errorMessage = AutoGramApp.getContext().getString(R.string.error_media_type_invalid2);
        }
        if (currentValidActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(currentValidActivity);
            builder.setTitle(AutoGramApp.getContext().getString(R.string.error)).
                    setMessage(errorMessage).setCancelable(false).
                    setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Set The Recorder Free
                            releaseRecorder();
                            if (!Utils.isStringNullOrEmpty(mAudioTempPath) && (Utils.fileExists(mAudioTempPath))) {
                                Utils.fileDelete(mAudioTempPath);
                            }
                            //Set Question UnViewed
                            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);

                            doSubmitAudioRecordingFailedReport(AutoGramApp.getContext().getString(R.string.error_media_type_invalid));
                        }
                    }).create().
                    show();
        } else {
            Utils.showToast(AutoGramApp.getContext(), errorMessage);
            if (!Utils.isStringNullOrEmpty(mAudioTempPath) && (Utils.fileExists(mAudioTempPath))) {
                Utils.fileDelete(mAudioTempPath);
            }
            //Set Question UnViewed
            DBUtils.getInstance().setQuestionIsNotVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId);
            if (mListener != null) {
                mListener.onHardwareFailed(mCandiInterviewQADO.id);
            }
        }
    }


    /**
     * Does nothing while a preparation is still running. mediaPlayer and isMediaPlayerPrepared are
     * cleared together, so a prepared flag always means a non-null player.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer == null) {
            return;
        }

        // For example, a call made after prepareMediaPlayer but before onPrepared finds
        // isBackGroundRunning true and the player unprepared, and leaves the player and flags as
        // they are. Idle and prepared players are torn down.
        if (isMediaPlayerPrepared || !isBackGroundRunning) {
            // stop() is only called on a playing player; reset and release run either way, each
            // guarded on its own.
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (RuntimeException e) {

                }
            }
            try {
                mediaPlayer.reset();
            } catch (RuntimeException e) {

            }
            try {
                mediaPlayer.release();
            } catch (RuntimeException e) {

            }
            mediaPlayer = null;
            isMediaPlayerPrepared = false;
            Log.d("autogram", "MEDIA PLAYER STOPPED");
        }
    }

    /**
     * Runs on the AsyncTask worker thread and returns "" on success or an error text. Each failure
     * path leaves mRecorder null and isRecorderPrepared false, through releaseRecorder once the
     * object exists.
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
        } catch (RuntimeException ex) {
            mRecorder = null;
            isRecorderPrepared = false;
            return ex.getMessage();
        }
        try {
            // Follows the order MediaRecorder requires: audio source, then output format, then
            // output file and encoder, then prepare(). The result is 3GPP with AAC, written to
            // mAudioTempPath.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mAudioTempPath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        } catch (IllegalStateException ex) {
            releaseRecorder();
            isRecorderPrepared = false;
            return ex.getMessage();
        } catch (RuntimeException ex) {
            releaseRecorder();
            isRecorderPrepared = false;
            return ex.getMessage();
        } catch (Exception ex) {
            releaseRecorder();
            isRecorderPrepared = false;
            return ex.getMessage();
        }
        try {
            mRecorder.prepare();
            isRecorderPrepared = true;
            Log.d("autogram", "Media is ready to RECORD.");
            return "";
        } catch (IllegalStateException ex) {
            releaseRecorder();
            isRecorderPrepared = false;
            return ex.getMessage();
        } catch (IOException ex) {
            releaseRecorder();
            isRecorderPrepared = false;
            return ex.getMessage();
        } catch (RuntimeException ex) {
            releaseRecorder();
            isRecorderPrepared = false;
            return ex.getMessage();
        }
    }

    /**
     * Switches to the in-progress layout with an enabled stop control, replaces the
     * question-reading countdown with the answer countdown, and then starts the recorder.
     */
    protected void doStartAudioRecording() {
        Log.d("autogram", "Starting Audio Recording.");
        txtUserPrompt.setText(getString(R.string.prompt_answer));
        if (timerCtlsContainer != null) {
            timerCtlsContainer.setVisibility(View.VISIBLE);
        }
        if (layoutStartRecording != null) {
            layoutStartRecording.setVisibility(View.GONE);
        }

        if (layoutRecordingInProgress != null) {
            layoutRecordingInProgress.setVisibility(View.VISIBLE);
        }

        //Hide Review Controls View
        if (reviewCtlsContainer != null) {
            if (reviewCtlsContainer.getVisibility() == View.VISIBLE) {
                reviewCtlsContainer.setVisibility(View.GONE);
            }
        }
        if (layoutStopRec != null) {
            layoutStopRec.setVisibility(View.VISIBLE);
            layoutStopRec.setClickable(true);
            enableStopRecButton(true);
        }
        if (stopRec != null)
            stopRec.setVisibility(View.VISIBLE);

        if (containerRecStop != null) {
            containerRecStop.setVisibility(View.VISIBLE);
        }
        if (recording != null) {
            recording.setVisibility(View.VISIBLE);
        }
        timerTime.setVisibility(View.VISIBLE);
        if (startRec != null) {
            startRec.setVisibility(View.VISIBLE);
        }
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
        }
        //Stop The Countdown time is on...
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        //Start The Answer Recording count down
        mTimerQASessionHandler = new Handler();
        mStartCountDownTime = System.currentTimeMillis();
        // btnNext compares this start time with mQuestionEndTime to tell whether a take was made.
        mQuestionStartTime = mStartCountDownTime;
        String timeString = Utils.getTimeString(mAllowedQASessionTime);
        timerTime.setText(timeString);
        mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 1000L);

        try {
            mRecorder.start();
            int currentOrientation = AutoGramApp.getContext().getResources().getConfiguration().orientation;
            // Orientation is locked to portrait once the take has started, which keeps a rotation
            // from recreating the activity during recording.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isRecording = true;
            onStartedAudioRecording();
        } catch (RuntimeException ex) {
            doStopAudioRecording(false);
            if (!Utils.isStringNullOrEmpty(mAudioTempPath) && (Utils.fileExists(mAudioTempPath))) {
                Utils.fileDelete(mAudioTempPath);
            }
            String errorPreFix = "Media Recorder Failed to start.";
            String errorMessage = String.format("error=%s;InterviewId=%s;QuestionId=%s;stackTrace=%s", errorPreFix, mInterviewId, mQuestionId, ex.getLocalizedMessage());
            showRecorderInitFailedAndQuit(errorMessage);
        }
    }

    /**
     * Writes the take's start time to the database row for this question and interview;
     * releaseRecorder writes the matching end time.
     */
    protected void onStartedAudioRecording() {
        long time = System.currentTimeMillis();
        DBUtils.getInstance().setQAStartTime(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, time);
    }

    /**
     * Cancels both countdowns and the pulse animations, then releaseRecorder stops the recorder
     * and stores the end time. With bUpload, a question whose mQuestionCanReRecord is not 1 is
     * uploaded at once. With 1, the take is loaded for playback and state 7 offers submit or
     * discard.
     */
    protected void doStopAudioRecording(boolean bUpload) {
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }
        if (recording != null) {
            recording.clearAnimation();
        }
        if (startRec != null) {
            startRec.clearAnimation();
        }
        setAudioControlImage();
        releaseRecorder();
        if (bUpload) {
            if (mQuestionCanReRecord != 1) {
                uploadAudioToServer();
            } else {
                // submitAnswer, reached through state 7, calls prepareMediaPlayer again; that
                // second call returns early while this preparation is still pending.
                prepareMediaPlayer(mAudioTempPath);
                mState = 7;
                refreshScreenView();
            }
        }
    }

    /**
     * With a null mRecorder it does nothing, so onDestroy and the error dialogs can call it
     * freely. Only a running take is stopped, and only then are isRecording cleared and the end
     * time written. A failed stop() is ignored so that reset and release still happen.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            if (isRecording) {
                try {
                    mRecorder.stop();
                } catch (RuntimeException ex) {

                }
                Log.d("autogram", "Stopping Audio Recording.");
                isRecording = false;
                mQuestionEndTime = System.currentTimeMillis();
                DBUtils.getInstance().setQAEndTime(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, mQuestionEndTime);
            }
            try
            {
                mRecorder.reset();
            } catch (RuntimeException e) {

            }
            mRecorder.release();
            mRecorder = null;
            isRecorderPrepared = false;
            Log.d("autogram", "MEDIA RECORDER RELEASED");
        }
    }

    /**
     * State 7 shows the review panel with submit instead of next, and offers discard only when the
     * interview-level canrerecord is 1. It then loads the temp take for playback.
     */
    protected void submitAnswer() {
        Log.d("autogram", "SUBMIT ANSWER");
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }
        timerCtlsContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);

        btnSubmitInterview.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        if (btnDiscardInterview != null) {
            if(mCandidateInterview != null && mCandidateInterview.canrerecord == 1){
                btnDiscardInterview.setVisibility(View.VISIBLE);
            }
            else
                btnDiscardInterview.setVisibility(View.GONE);
        }
        prepareMediaPlayer(mAudioTempPath);
    }

    /**
     * State 11 still lets a pending temp take be submitted. Otherwise only next is offered, and
     * playback prefers the local accepted file, then the server answer. With neither, the
     * not-answered text replaces the play control.
     */
    protected void submitInterview() {
        Log.d("autogram", "SUBMIT INTERVIEW");
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }
        timerCtlsContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }
        if (!Utils.isStringNullOrEmpty(mAudioTempPath) && Utils.fileMediaExists(mAudioTempPath)) {
            btnSubmitInterview.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            prepareMediaPlayer(mAudioTempPath);
        } else {
            btnSubmitInterview.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            if (Utils.fileMediaExists(mAudioPath)) {
                prepareMediaPlayer(mAudioPath);
            } else if(!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)){
                prepareMediaPlayer( NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer));
            }
            else{
                if (txtPromptReview != null) {
                    txtPromptReview.setText(getString(R.string.error_not_answerr_msg));
                    txtPromptReview.setVisibility(View.VISIBLE);
                }
                if (mAudControl != null) {
                    mAudControl.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * State 8 reviews an accepted answer. Playback prefers the local file, then the server answer
     * URL, and otherwise the not-answered text is shown. Unlike submitInterview, the play control
     * stays visible in that case.
     */
    private void reviewAudioAnswer() {
        Log.d("autogram", "REVIEW AUDIO ANSWER");
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }

        timerCtlsContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);

        btnSubmitInterview.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        if (btnDiscardInterview != null) {
            if(mCandidateInterview != null && mCandidateInterview.canrerecord == 1){
                btnDiscardInterview.setVisibility(View.VISIBLE);
            }
            else
                btnDiscardInterview.setVisibility(View.GONE);
        }
        // Show the history answer
        if (Utils.fileMediaExists(mAudioPath)) {
            prepareMediaPlayer(mAudioPath);
        } else if(!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)){
            prepareMediaPlayer( NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer));
        }
        else
        {
            if (txtPromptReview != null) {
                txtPromptReview.setText(getString(R.string.error_not_answerr_msg));
                txtPromptReview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * State 10 never records. In mode 1 only the local accepted file can be played. In other modes
     * a stored answer is required; the local file is preferred, and streaming is tried only when
     * the network is available, otherwise a toast is shown. With no answer, next is shown and the
     * play control is hidden.
     */
    protected void playAnswer() {
        Log.d("autogram", "PLAYING AUDIO ANSWER");
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }
        if (mMode == 1) {
            if (Utils.fileMediaExists(mAudioPath)) {
                timerCtlsContainer.setVisibility(View.GONE);
                reviewCtlsContainer.setVisibility(View.VISIBLE);

                btnSubmitInterview.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);

                if (btnDiscardInterview != null) {
                    btnDiscardInterview.setVisibility(View.GONE);
                }
                prepareMediaPlayer(mAudioPath);
            } else {
                timerCtlsContainer.setVisibility(View.GONE);
                reviewCtlsContainer.setVisibility(View.VISIBLE);

                btnSubmitInterview.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
                // Next gets the plain next label here, since no answer exists to move past.
                btnNext.setText(getText(R.string.next));
                if (txtPromptReview != null) {
                    txtPromptReview.setText(getString(R.string.error_not_answerr_msg));
                    txtPromptReview.setVisibility(View.VISIBLE);
                }
                if (btnDiscardInterview != null) {
                    btnDiscardInterview.setVisibility(View.GONE);
                }
                mAudControl.setVisibility(View.GONE);
            }
        } else {
            if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                timerCtlsContainer.setVisibility(View.GONE);
                reviewCtlsContainer.setVisibility(View.VISIBLE);
                btnSubmitInterview.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setText(getText(R.string.next));
                if (txtPromptReview != null) {
                    txtPromptReview.setText(getString(R.string.error_not_answerr_msg));
                    txtPromptReview.setVisibility(View.VISIBLE);
                }
                if (btnDiscardInterview != null) {
                    btnDiscardInterview.setVisibility(View.GONE);
                }
                mAudControl.setVisibility(View.GONE);
            } else {
                timerCtlsContainer.setVisibility(View.GONE);
                reviewCtlsContainer.setVisibility(View.VISIBLE);

                btnSubmitInterview.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);

                if (btnDiscardInterview != null) {
                    btnDiscardInterview.setVisibility(View.GONE);
                }

                // Show the history answer
                if (Utils.fileMediaExists(mAudioPath)) {
                    prepareMediaPlayer(mAudioPath);
                } else {
                    if (Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                        prepareMediaPlayer(NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer));
                    } else {
                        Utils.showToast(getActivity(), R.string.error_failed_to_show_interview_no_internet_connection);
                    }
                }
            }
        }
    }

    /**
     * Runs asynchronously: prepareAsync returns at once, and onPrepared or onError later clears
     * isBackGroundRunning. A call while another preparation is pending is ignored, and an existing
     * player is released first. The progress dialog shown here is closed by either listener or by
     * any exception during setup.
     */
    protected void prepareMediaPlayer(String mediaPath) {
        Log.d("autogram", "PREPARE MEDIA PLAYER CALLED");
        try {
            if (isBackGroundRunning) {
                return;
            }
            if (null != mediaPlayer) {
                releaseMediaPlayer();
            }
            isBackGroundRunning = true;
            showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);
            mediaPlayer = new MediaPlayer();
            // Playback is not started here; the play icon is shown and the next togglePlayback tap
            // starts it.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("autogram", "MEDIA PLAYER PREPARED");
                    setAudioControlImage();
                    isBackGroundRunning = false;
                    isMediaPlayerPrepared = true;
                    Log.d("autogram", "MEDIA PLAYER PREPARED");
                    cancleProgressDialog();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("autogram", "MEDIA PLAYER COMPLETED LISTINING");
                    // Puts the play icon back, so the next tap, which calls start() on the
                    // completed player, plays from the beginning.
                    mAudControl.setVisibility(View.VISIBLE);
                    mAudControl.setImageResource(R.drawable.ic_action_play_new);
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
            // afterwards.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Utils.showToast(AutoGramApp.getContext(), R.string.initialisingPlayerFailed);
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isMediaPlayerPrepared = false;
                    isBackGroundRunning = false;
                    cancleProgressDialog();
                    Log.d("autogram", "MEDIA PLAYER PREP FAILED");
                    return true;
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // mediaPath may be a local file path or a remote URL from
            // NetworkUtil.getMediaRemoteURL; both go through Uri.parse.
            mediaPlayer.setDataSource(AutoGramApp.getContext(), Uri.parse(mediaPath));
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
     * Always makes the control visible. The pause icon appears only for a prepared player that is
     * playing; every other case shows play.
     */
    protected void setAudioControlImage() {
        mAudControl.setVisibility(View.VISIBLE);
        if (isMediaPlayerPrepared && mediaPlayer.isPlaying()) {
            mAudControl.setImageResource(R.drawable.ic_action_pause_new);
        } else {
            mAudControl.setImageResource(R.drawable.ic_action_play_new);
        }
    }

    /**
     * Plays or pauses mediaPlayer directly, so it must be non-null, and sets the matching icon
     * when the control exists.
     */
    protected void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (mAudControl != null) {
                mAudControl.setImageResource(R.drawable.ic_action_play_new);
            }
        } else {
            mediaPlayer.start();
            if (mAudControl != null) {
                mAudControl.setImageResource(R.drawable.ic_action_pause);
            }
        }
    }

    /**
     * Handles a JSON upload response off the main thread. It writes the returned interview and its
     * questions into the database and marks this question answered; back on the main thread, it
     * renames the temp file and reports submission. Weak references let the activity and fragment
     * be collected while it runs.
     */
    private static class InterviewAnswerUploadTask extends AsyncTask<JSONObject, Void, String> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<TxtQuesAudioAnsNonTimedFragment> fragmentRef;
        /**
         * Captured on the main thread before the work starts, so doInBackground does not read the
         * fragment.
         */
        private String questionId;

        InterviewAnswerUploadTask(FragmentActivity activity, TxtQuesAudioAnsNonTimedFragment fragment) {
            this.activityRef = new WeakReference<FragmentActivity>(activity);
            this.fragmentRef = new WeakReference<TxtQuesAudioAnsNonTimedFragment>(fragment);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs inside execute(), which is called right after construction from
            // uploadAnswerToServer's callback, so the fragment reference is still held here.
            questionId = fragmentRef.get().mCandiInterviewQADO.id;
        }

        @Override
        protected String doInBackground(JSONObject... jsonObjects) {
            return parseInterviewResponse(jsonObjects);
        }

        @Override
        protected void onPostExecute(String message) {
            onUploadResultHandled(message);
        }

        protected String parseInterviewResponse(JSONObject... jsonObjects) {
            String message = "";
            // Only the first argument is used; a null object gives an empty message and no
            // database writes.
            JSONObject jsonObject = jsonObjects[0];
            try {
                if (jsonObject != null && jsonObject.has("details")) {
                    JSONObject detailsObj = jsonObject.getJSONObject("details");
                    if (detailsObj != null) {
                        CandiInterviewDO candiInterviewDO = JSONUtil.jsonToCandidateInterview(detailsObj);
                        if (candiInterviewDO != null) {
                            DBUtils.getInstance().updateCandidateInterviewInDBFromServer(candiInterviewDO);
                            String interviewId = candiInterviewDO.id;
                            //Update Questions UnderInterview.
                            ArrayList<CandiInterviewQADO> questions_answer = candiInterviewDO.questions_answer;
                            DBUtils.getInstance().updateInterviewQAInDBFromServer(questions_answer, interviewId);
                            DBUtils.getInstance().setQuestionAnsweredStatus(questionId, interviewId);
                        }
                    }
                }
                if (jsonObject != null && jsonObject.has("message")) {
                    // A JSONException part-way keeps any database writes already done and returns
                    // the message read so far, which is usually empty.
                    message = jsonObject.getString("message");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return message;
        }

        /**
         * Stops when the activity is gone or finishing or the fragment has been collected.
         * Otherwise it shows any server message, accepts the take, closes the dialog and reports
         * submission.
         */
        protected void onUploadResultHandled(String message) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            TxtQuesAudioAnsNonTimedFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!Utils.isStringNullOrEmpty(message)) {
                Utils.showToast(AutoGramApp.getContext(), message);
            }
            // The rename happens only on success paths, so an upload failure leaves the take at
            // mAudioTempPath.
            Utils.fileRename(fragment.mAudioTempPath, fragment.mAudioPath);
            fragment.cancleProgressDialog();
            if (fragment.mListener != null) {
                fragment.mListener.onSubmitQuestion(fragment.mCandiInterviewQADO.id);
            }
        }
    }

    /**
     * Uploads in two steps: first it asks the server for an upload URL, passing 2 to
     * getURLtoUploadCandiMedia, then it sends the file there. A missing or empty "url", or a
     * failure, closes the dialog and still calls onSubmitQuestion, so the listener moves on
     * without the upload.
     */
    private void requestUploadUrlAndUpload(final String audioAnswerPath) {
        cancleProgressDialog();
        progressDialog = null;
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg), 1);
        // progressDialog is dereferenced right after showProgressBar, so that call must leave it
        // non-null.
        progressDialog.setProgress(0);
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map parsedResponseObject, Context context) {
                Log.d("autogram", parsedResponseObject.toString());
                Object urlObj = parsedResponseObject.get("url");
                boolean canCallNext = true;
                String remoteUploadURL = "";
                // remoteUploadURL is assigned inside the test. Only a non-empty URL starts the
                // upload and skips the immediate onSubmitQuestion below.
                if (urlObj != null && !Utils.isStringNullOrEmpty((remoteUploadURL = (String) urlObj))) {
                    uploadAnswerToServer(audioAnswerPath, remoteUploadURL);
                    canCallNext = false;
                }
                if (canCallNext) {
                    cancleProgressDialog();
                    if (mListener != null) {
                        mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                    }
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {

            }
        };
        NetworkUtil.getURLtoUploadCandiMedia(networkAction, 2, AutoGramApp.getContext());
    }

    /**
     * Uploads the file under the field name "a_audio" with the login token and the question and
     * interview ids. The Map success callback shows the message, copies any returned "answer",
     * renames the temp file and reports submission. The JSONObject success callback hands the
     * response to InterviewAnswerUploadTask, which renames and reports after updating the
     * database.
     */
    private void uploadAnswerToServer(String audioAnswerPath, String serviceUrl) {
        NetworkAction mediaUploadNetworkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map parsedResponseObject, Context context) {
                Object message = parsedResponseObject.get("message");
                if (message != null) {
                    Utils.showToast(context, (String) message);
                    // The returned answer is copied only when a message is also present.
                    if (parsedResponseObject.containsKey("answer"))
                        mCandiInterviewQADO.answer = parsedResponseObject.get("answer").toString();
                }
                Utils.fileRename(mAudioTempPath, mAudioPath);
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                new InterviewAnswerUploadTask(mActivity, TxtQuesAudioAnsNonTimedFragment.this).execute(jsonObject);
            }

            @Override
            public void onProgress(long progress, Context context) {
                Log.d("autogram", String.format("Percentage Upload: %d", progress));
                // The same long value that is logged is cast to int for the dialog, which
                // requestUploadUrlAndUpload started at 0.
                progressDialog.setProgress((int) progress);
            }
        };
        Context mContext = AutoGramApp.getContext();
        String userToken = Utils.getLoginToken(mContext);
        NetworkUtil.uploadInterviewMediaFileToServer(serviceUrl, userToken, "a_audio", audioAnswerPath, mCandiInterviewQADO.id, mInterviewId,
                mediaUploadNetworkAction, mContext);
    }

    /**
     * Logs an analytics failure event, timed or non-timed by qtimed, then sends errorTrace and the
     * user id to NetworkUtil.logExceptionReport. Each completion callback, whether success or
     * failure, closes the dialog and calls onHardwareFailed, so the listener hears once the report
     * attempt ends.
     */
    protected void doSubmitAudioRecordingFailedReport(String errorTrace) {
        showProgressBar(getString(R.string.candi_upload_err_log_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map parsedResponseObject, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onHardwareFailed(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onHardwareFailed(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onHardwareFailed(mCandiInterviewQADO.id);
                }
            }
        };

        Bundle params = new Bundle();
        if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Timed_Audio");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Timed Audio");
        } else {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Failed_Non_Timed_Audio");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Failed Non Timed Audio");
        }
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Interview Failed");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        Context mContext = AutoGramApp.getContext();
        String userId = Utils.getUserId(mContext);
        NetworkUtil.logExceptionReport(userId, errorTrace, networkAction, mContext);
    }

    /**
     * A press during a take does nothing. With a prepared recorder the take starts (state 5).
     * Otherwise the recorder is prepared first, which ends in state 4, so a second press is needed
     * to start recording.
     */
    protected void onStartRecordingPressed() {
        if (!isRecording) {
            if (isRecorderPrepared) {
                mState = 5;
                refreshScreenView();
            } else {
                startPreparingRecorder();
            }
            // From the first press on, the timer text stops taking clicks.
            timerTime.setClickable(false);
        }
    }

    /**
     * Empty override: this fragment shows nothing for a hardware-failure alert; its failure paths
     * use their own dialogs.
     */
    @Override
    protected void alertUserHardwareFailed() {
    }

    /**
     * Empty override: no alert is shown here when there is no connection; playAnswer shows its own
     * toast for that case.
     */
    @Override
    protected void alertUserNoInternetConnection() {
    }
}
