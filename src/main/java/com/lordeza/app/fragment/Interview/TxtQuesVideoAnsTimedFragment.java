/*
 * Runs the timed version of a question screen where the question is text and the answer is
 * recorded as video, with a fixed thinking period before recording starts. The arguments from
 * newInstance are read back in onCreate, and one of the init...ScreenState methods picks a numeric
 * mState from the interview status, any saved answer and which video files exist on disk.
 * doRefreshCandiGiveInterviewScreen then maps that state to one step: camera preview, surface
 * preparation, read-question countdown, recording, stop, answer submission, playback or interview
 * submission. State, file paths and most views are fields shared with the superclass. This class
 * adds only the timer and control views it looks up in initScreenControls.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.SoundLevelView;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a visible thinking countdown on top of the non-timed flow. The views in the fields below
 * are found in initScreenControls, so they stay null until that method has run.
 */
public class TxtQuesVideoAnsTimedFragment extends TxtQuesVideoAnsExNonTimedFragment {
    private AutoGramTextView timeAllowedText;
    private AutoGramTextView questionTypeText;
    protected ConstraintLayout timerCtlsContainer;
    protected AutoGramTextView txtReadQuesPrompt1;
    protected AutoGramTextView readQuestionTimer;
    private ConstraintLayout controlContainer;

    public TxtQuesVideoAnsTimedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TxtQuesVideoAnsTimedFragment.
     */
    public static TxtQuesVideoAnsTimedFragment newInstance(String questionId, String interviewId, int mode, String questionIndex, int questionThinkTime, int questionCanReRecord) {
        TxtQuesVideoAnsTimedFragment fragment = new TxtQuesVideoAnsTimedFragment();

        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putInt("interviewMode", mode);
        args.putString("questionIndex", questionIndex);
        args.putInt("questionThinkTime", questionThinkTime);
        args.putInt("questionCanReRecord", questionCanReRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mMode = getArguments().getInt("interviewMode");
            mQuestionIndex = getArguments().getString("questionIndex");
            mQuestionThinkTime = getArguments().getInt("questionThinkTime");
            mQuestionCanReRecord = getArguments().getInt("questionCanReRecord");
            // Any missing or non-positive think time becomes 20 seconds. For example, an argument
            // of 0 gives a first countdown display of 20 * 1000 = 20000 ms.
            if (mQuestionThinkTime <= 0) {
                mQuestionThinkTime = 20; //default thinking time
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_txt_ques_video_ans_timed, container, false);
        return mView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, and attaching to any other context fails
        // at once with a RuntimeException.
        if (context instanceof QuestionFragment.QuestionFragmentListener) {
            mListener = (QuestionFragment.QuestionFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement QuestionFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared so the detached fragment no longer points at its old activity.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
       super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initGiveInterViewScreenState() {
        // The branches are checked in order, so a frozen, already-answered question wins over an
        // expired deadline.
        mIsFreezed = false;
        // The question is frozen into playback (state 10) either when the interview status is 2 or
        // higher, or when an answer string is already stored.
        if ((mCandidateInterview.interviewStatus >= 2) || !Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            mIsFreezed = true;
            mState = 10;
        } else if (hasInterviewDeadLine() && mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0) {
            mState = 11;
        }else if (mCandiInterviewQADO.qseen == 1) {
            if (Utils.isStringNullOrEmpty(mVideoTempPath) || !Utils.fileMediaExists(mVideoTempPath)) {
                mIsFreezed = true;
                mState = 10;
            } else {
                mState = 7;
            }
        } else {
            // Otherwise the question is fresh, and the screen starts from camera preview (state
            // 2).
            mState = 2;
        }
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        mIsFreezed = false;
        // In practice mode only files on disk matter. A final video freezes into playback, a temp
        // video goes to submission, and anything else restarts at preview.
        if (!Utils.isStringNullOrEmpty(mVideoPath) && Utils.fileMediaExists(mVideoPath)) {
            mIsFreezed = true;
            mState = 10;
        } else if (!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            mState = 7;
        } else {
            mState = 2;
        }
    }

    @Override
    protected void showQuestionText() {
        Log.d("autogram", "SHOWING QUESTION TEXT");
        interviewRecContainer.setVisibility(View.VISIBLE);
        webViewQuestion.setVisibility(View.VISIBLE);
        timerCtlsContainer.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        stopRec.setVisibility(View.GONE);
        // These three views are null-checked and the others are not, because not every one is
        // present in each layout state.
        if (mLoadingPanel != null)
            mLoadingPanel.setVisibility(View.INVISIBLE);
        if (startRec != null)
            startRec.setVisibility(View.VISIBLE);
        if (btnSkip != null)
            btnSkip.setVisibility(View.VISIBLE);
        videoViewContainer.setVisibility(View.GONE);
    }

    @Override
    protected void initScreenControls() {
        llVolumeControlContainer = (LinearLayout) mView.findViewById(R.id.llVolumeControlContainer);
        mVolume = (SoundLevelView) mView.findViewById(R.id.volume);
        timerCtlsContainer = (ConstraintLayout) mView.findViewById(R.id.timerCtlsContainer);
        readQuestionTimer = (AutoGramTextView)mView. findViewById(R.id.readQuestionTimer);
        txtReadQuesPrompt1 = (AutoGramTextView)mView. findViewById(R.id.txtReadQuesPrompt1);
        controlContainer = (ConstraintLayout) mView.findViewById(R.id.flControlContainer);
        questionTypeText = (AutoGramTextView)mView. findViewById(R.id.txtQuestionType);
        timeAllowedText = (AutoGramTextView)mView. findViewById(R.id.txtTimeAllowed);
        // This class's own lookups run before the superclass version.
        super.initScreenControls();

    }


    @Override
    protected void doRefreshCandiGiveInterviewScreen() {
        // The state numbers map to steps as follows: 2 preview, 3 prepare surface, 4 countdown, 5
        // record, 6 stop, 7 submit, 10 play back and 11 submit the interview. Any other value,
        // such as 8, leaves the screen unchanged.
        switch (mState) {
            case 2: {
                showSwitchCamera(false);
                startCameraPreview();
                break;
            }
            case 3: {
                showSwitchCamera(false);
                startPreparingRecordingSurface();
                break;

            }
            case 4: {
                // The camera switch is shown only during the thinking countdown (state 4).
                showSwitchCamera(true);
                startReadQuestionCountdown();
                break;
            }
            case 5: {
                showSwitchCamera(false);
                startAnswerRecording();
                break;
            }
            case 6: {
                showSwitchCamera(false);
                doStopVideoRecording(true);
                break;
            }
            case 7: {
                showSwitchCamera(false);
                submitAnswer();
                break;
            }
            case 10: {
                showSwitchCamera(false);
                playAnswer();
                break;
            }
            case 11: {
                showSwitchCamera(false);
                submitInterview();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void startCameraPreview() {
        super.startCameraPreview();

    }

    @Override
    protected void startPreparingRecordingSurface() {
        super.startPreparingRecordingSurface();

    }

    /**
     * Shows the question and timer while hiding the recording controls, then schedules
     * timerReadQuestionRunnable for one second later. The Handler is bound to the looper of the
     * calling thread.
     */
    private void startReadQuestionCountdown() {
        interviewRecContainer.setVisibility(View.VISIBLE);
        videoViewContainer.setVisibility(View.GONE);
        webViewQuestion.setVisibility(View.VISIBLE);
        timerCtlsContainer.setVisibility(View.VISIBLE);
        txtUserPrompt.setVisibility(View.GONE);
        llVolumeControlContainer.setVisibility(View.GONE);
        controlContainer.setVisibility(View.GONE);
        txtInitCamera.setVisibility(View.GONE);
        txtReadQuesPrompt1.setText(getString(R.string.prompt_recording_will_start));
        if (btnSkip != null)
            btnSkip.setVisibility(View.GONE);


        mTimerReadQuestionCountDownHandler = new Handler();

        String strTime;
        // A zero mStartCountDownTime marks the first entry, which records the start and shows the
        // full think time. Later entries show the time remaining. For example, with 20 s allowed
        // and 5000 ms elapsed, 20000 - 5000 = 15000 ms is displayed.
        if (mStartCountDownTime == 0) {
            mStartCountDownTime = System.currentTimeMillis();
            long millis = mQuestionThinkTime * 1000;
            strTime = Utils.getTimeString(millis);
            readQuestionTimer.setText(strTime);
        } else {
            long millis = mQuestionThinkTime * 1000L - (System.currentTimeMillis() - mStartCountDownTime);
            strTime = Utils.getTimeString(millis);
            readQuestionTimer.setText(strTime);
        }

        readQuestionTimer.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.colortextOrange));

        mTimerReadQuestionCountDownHandler.postDelayed(timerReadQuestionRunnable, 1000);

    }

    @Override
    protected void submitAnswer() {
        // The countdown panel is hidden before the superclass submission takes over the screen.
        timerCtlsContainer.setVisibility(View.GONE);
        super.submitAnswer();
    }

    @Override
    protected void submitInterview() {
        // This is reached when the deadline has passed. A pending temp recording is submitted, and
        // without one the saved answer is played back.
        if (Utils.isStringNullOrEmpty(mVideoTempPath) || !Utils.fileMediaExists(mVideoTempPath)) {
            playAnswer();
        } else {
            submitAnswer();
        }
    }

    @Override
    protected void playAnswer() {
        timerCtlsContainer.setVisibility(View.GONE);
        super.playAnswer();
    }

    @Override
    protected void updateUIWithCountDownTime(String strTime) {
        // This is the hook through which the countdown's time string is written to the timer view.
        readQuestionTimer.setText(strTime);
    }

    /**
     * Swaps the countdown panel for the recording panel and volume meter, then starts video
     * recording.
     */
    private void startAnswerRecording() {

        timerCtlsContainer.setVisibility(View.GONE);
        webViewQuestion.setVisibility(View.VISIBLE);
        txtUserPrompt.setVisibility(View.VISIBLE);
        llVolumeControlContainer.setVisibility(View.VISIBLE);
        controlContainer.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.VISIBLE);
        layoutStartRecording.setVisibility(View.GONE);
        layoutStartRecording.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        doStartVideoRecording();
    }

    @Override
    protected void onStartedVideoRecording() {


        // The server callback only logs a successful JSON response. Map responses, progress and
        // failures are ignored, so a failed network call does not undo the local marking below.
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                Log.d("autogram", jsonObject.toString());
            }


            @Override
            public void onSuccess(Map responseMapObject, Context context) {

            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
            }
        };

        // The question is marked seen in memory, in the local database (with the current time) and
        // on the server. A later initGiveInterViewScreenState will therefore take the qseen branch
        // and not offer a fresh start.
        mCandiInterviewQADO.qseen = 1;
        long currentTime = System.currentTimeMillis();
        DBUtils.getInstance().setQuestionIsVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, currentTime);
        Context context = AutoGramApp.getContext();
        NetworkUtil.setTimedQuestionSeen(Utils.getLoginToken(context), mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, networkAction, context);


    }

    /**
     * This is called with each recording-time update. It refreshes the elapsed time, pulses the
     * start button and pushes the current sound level to the meter.
     */
    @Override
    protected void updateRecordingTime(String strTime) {
        timerTime.setText(strTime);
        if ((startRec != null) ) {
            // Two 500 ms scale animations are built, shrinking to 70% and growing back to full
            // size around the view's centre. AnimationSet(true) makes them share the linear
            // interpolator.
            ScaleAnimation fade_in = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fade_in.setDuration(500);
            ScaleAnimation fade_out = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fade_out.setDuration(500);
            AnimationSet animation = new AnimationSet(true);
            animation.setInterpolator(new LinearInterpolator());
            animation.addAnimation(fade_in);
            animation.addAnimation(fade_out);
            startRec.startAnimation(animation);
        }


        if (mVolume != null) {
            // The smoothed amplitude is rounded to an int level, so 12.6 becomes 13. It is passed
            // to the meter together with mThreshold.
            double amplitude = getAmplitudeEMA();
            Log.d("autogram", String.format("AMP : %.2f", amplitude));
            int amp = (int) Math.round(amplitude);
            Log.d("autogram", String.format("Round AMP : %d", amp));
            mVolume.setLevel(amp, mThreshold);
        }
    }
}
