/*
 * Runs a timed audio-answer question on top of the non-timed text-question fragment by choosing a
 * numbered screen state and dispatching on it. onCreate reads the arguments that newInstance
 * stores. The init methods then pick a starting state from the interview status, the deadline, the
 * seen flag, any stored answer and whether a recorded file exists. doRefreshScreen maps each state
 * to one step: instruction alert, recorder preparation, read countdown, recording, stop, submit,
 * playback or interview submit. Fields such as mState, mIsFreezed and the views are shared with
 * the superclass, and most overrides adjust visibility before delegating to it.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TxtQuesAudioAnsTimedFragment extends TxtQuesAudioAnsNonTimedFragment {
    /**
     * Start button on the instruction alert. With a network it moves the flow to state 3; without
     * one, the dialog's ok button skips the question.
     */
    protected Button btnStartTimerQA;
    protected Button btnAnswerLater;
    /**
     * Container for the instruction alert. It is hidden at setup and shown only by state 1.
     */
    protected View viewTimerQAAlertContainer;
    protected CustomImageView btnFullScreenQuestion;

    private AutoGramTextView questionTypeText;
    private AutoGramTextView timeAllowedText;
    private AutoGramTextView noteText;
    private ConstraintLayout instructionContainer;
    /**
     * Holds the read-question countdown. It is hidden again when recording starts, on submit and
     * on playback.
     */
    protected ConstraintLayout readQuestionTimerContainer;
    protected AutoGramTextView readQuestionTimer;
    protected ConstraintLayout flControlContainer;
    protected AutoGramTextView txtReadQuesPrompt1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TxtQuesAudioAnsTimedFragment.
     */
    public static TxtQuesAudioAnsTimedFragment newInstance(String param1, String param2, int param3, String param4, int param5, int param6) {
        TxtQuesAudioAnsTimedFragment fragment = new TxtQuesAudioAnsTimedFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate. param3 is the mode, param5 the
        // think time in seconds, and param6 the re-record flag.
        args.putString("questionId", param1);
        args.putString("interviewId", param2);
        args.putInt("interviewMode", param3);
        args.putString("questionIndex", param4);
        args.putInt("questionThinkTime", param5);
        args.putInt("questionCanReRecord", param6);
        fragment.setArguments(args);
        return fragment;
    }

    public TxtQuesAudioAnsTimedFragment() {
        // Required empty public constructor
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

            // Think time is in seconds: it is multiplied by 1000 for display and shown as secs. A
            // missing, zero or negative value becomes 20, so an argument of 0 gives a 20 second
            // read window.
            if (mQuestionThinkTime <= 0) {
                mQuestionThinkTime = 20;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_txt_ques_audio_ans_timed, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here, before any
        // views are built.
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
        // Cleared so that the skip handlers, which check for null, stop calling into a detached
        // host.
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
        // The checks run in priority order: a status of 2 or more wins over the deadline, which
        // wins over per-question state. State 10 is playback with the screen frozen; state 11
        // submits the interview.
        if (mCandidateInterview.interviewStatus >= 2) {
            mIsFreezed = true;
            mState = 10;
        } else if (hasInterviewDeadLine() && (mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0)) {
            mState = 11;
        } else {
            // A seen question cannot start over; qseen is set once recording starts, in
            // onStartedAudioRecording. With a temp recording on disk it goes to submit (7);
            // without one it is frozen on playback.
            if (mCandiInterviewQADO.qseen == 1) {
                if (Utils.isStringNullOrEmpty(mAudioTempPath) || !Utils.fileMediaExists(mAudioTempPath)) {
                    mIsFreezed = true;
                    mState = 10;
                } else {
                    mState = 7;
                }
            } else {
                // For an unseen question, a stored answer freezes the screen on playback.
                // Otherwise an existing temp recording is submitted, and no recording leads to
                // recorder preparation (3).
                if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                    mIsFreezed = true;
                    mState = 10;
                } else {
                    if (Utils.isStringNullOrEmpty(mAudioTempPath) || !Utils.fileMediaExists(mAudioTempPath)) {
                        mState = 3;
                    } else {
                        mState = 7;
                    }
                }
            }
        }
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        // Practice mode ignores status and deadline. Only an existing saved answer file decides
        // between frozen playback and a fresh recording.
        if (!Utils.isStringNullOrEmpty(mAudioPath) && Utils.fileMediaExists(mAudioPath)) {
            mIsFreezed = true;
            mState = 10;
        } else {
            mIsFreezed = false;
            mState = 3;
        }
    }

    @Override
    protected void initScreenControls() {
        viewTimerQAAlertContainer =  mView.findViewById(R.id.viewTimerQAAlertContainer);
        questionTypeText = mView.findViewById(R.id.txtQuestionType);
        timeAllowedText = mView.findViewById(R.id.txtTimeAllowed);
        noteText = mView.findViewById(R.id.txtNote);
        // Adds the underline flag while keeping the view's existing paint flags.
        noteText.setPaintFlags(noteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        instructionContainer = mView.findViewById(R.id.instructionContainer);

        readQuestionTimerContainer = mView.findViewById(R.id.readQuestionTimerContainer);
        readQuestionTimer = mView.findViewById(R.id.readQuestionTimer);
        flControlContainer = mView.findViewById(R.id.flControlContainer);
        txtReadQuesPrompt1 = mView.findViewById(R.id.txtReadQuesPrompt1);

        btnStartTimerQA = (Button) mView.findViewById(R.id.btnStartTimerQA);
        btnStartTimerQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the answer is not started. The dialog cannot be cancelled, so
                // its only exit is ok, which skips this question through the host.
                if(!Utils.isNetworkAvailable(AutoGramApp.getContext())){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                            .setTitle(AutoGramApp.getContext().getString(R.string.noInternetText))
                            .setMessage(AutoGramApp.getContext().getString(R.string.noInternetDesc))
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mListener != null) {
                                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                    }
                                }
                            });
                    AlertDialog alert = dialog.create();
                    alert.show();
                }else{
                    // With a network, the flow goes straight to recorder preparation.
                    mState = 3;
                    refreshScreenView();
                }
            }
        });

        btnAnswerLater = (Button) mView.findViewById(R.id.btnAnswerLater);
        btnAnswerLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Skipping goes through the host listener with the question's id; nothing
                    // happens while detached.
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });

        // Runs after this class binds its own views. The prompt colour and the hidden alert below
        // are set afterwards, so they override whatever the superclass setup left.
        super.initScreenControls();

        txtUserPrompt.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.titleTextColor));
        viewTimerQAAlertContainer.setVisibility(View.GONE);
    }

    protected void getTimerAlertInstructionToDisplay(){
        long thinkSeconds = mQuestionThinkTime;
        // Allowed session time is in milliseconds, unlike think time. For example, a think time of
        // 20 and 90000 ms give "You have 20 secs to read and 90 secs to answer the question."
        // Locale.ENGLISH keeps the digits in ASCII.
        long answerSeconds = mAllowedQASessionTime / 1000;
        questionTypeText.setText("This is a timed audio question.");
        timeAllowedText.setText(String.format(Locale.ENGLISH, "You have %d secs to read and %d secs to answer the question.", thinkSeconds, answerSeconds));

        List<String> instructions = new ArrayList<>(10);
        instructions.add(0, "You need a functional microphone to answer this question.");
        instructions.add(1, "You need a network connection to answer this question.");
        instructions.add(2, "You need to record your answer in stipulated time.");
        instructions.add(3, "If you skip, it will be considered failure to answer this question.");
        instructions.add(4, "Re-record of answer is not allowed.");
        instructions.add(5, "Avoid pressing the Home button while answering this question.");
        instructions.add(6, "Avoid taking call while answering this question.");

        // Each row is chained under the previous one. previousView is read only from the second
        // row on, so its null start value is never dereferenced. Each call appends its rows to
        // instructionContainer.
        ConstraintLayout previousView = null;
        for (int index = 0; index < instructions.size(); ++index){

            final String instructionStr = instructions.get(index);

            ConstraintLayout constraintLayout = new ConstraintLayout(mActivity);
            // Generated ids are needed because ConstraintSet addresses views by id.
            constraintLayout.setId(View.generateViewId());
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraintLayout.setLayoutParams(params);

            // The row must already be a child before cloning, because clone copies constraints
            // only for the container's current children.
            instructionContainer.addView(constraintLayout);
            ConstraintSet constraintSetContainer = new ConstraintSet();
            constraintSetContainer.clone(instructionContainer);
            // The first row anchors to the container top and later rows to the previous row's
            // bottom, each with a dimension5 gap.
            if (index == 0){
                constraintSetContainer.connect(constraintLayout.getId(), ConstraintSet.TOP, instructionContainer.getId(), ConstraintSet.TOP, (int)getResources().getDimension(R.dimen.dimension5));
            } else {
                constraintSetContainer.connect(constraintLayout.getId(), ConstraintSet.TOP, previousView.getId(), ConstraintSet.BOTTOM, (int)getResources().getDimension(R.dimen.dimension5));
            }
            constraintSetContainer.connect(constraintLayout.getId(), ConstraintSet.START, instructionContainer.getId(), ConstraintSet.START, 0);
            constraintSetContainer.connect(constraintLayout.getId(), ConstraintSet.END, instructionContainer.getId(), ConstraintSet.END, 0);
            // With start and end pinned and a match-constraint width, the row spans the full
            // container width.
            constraintSetContainer.constrainDefaultWidth(constraintLayout.getId(), ConstraintSet.MATCH_CONSTRAINT);


            AppCompatImageView imageView = new AppCompatImageView(mActivity);
            imageView.setId(View.generateViewId());
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.tick_inside_circle));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams1);
            constraintLayout.addView(imageView);


            AutoGramTextView autoGramTextView = new AutoGramTextView(mActivity);
            autoGramTextView.setId(View.generateViewId());
            autoGramTextView.setText(instructionStr);
            autoGramTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            autoGramTextView.setLayoutParams(layoutParams2);
            constraintLayout.addView(autoGramTextView);


            // Inside each row, the tick sits at the start and the text fills the space between the
            // tick and the end. Pinning the tick's top and bottom to the text centres it on the
            // text's height. The literal 5 margins are in pixels.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(imageView.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START, 0);
            constraintSet.connect(autoGramTextView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, 5);
            constraintSet.connect(autoGramTextView.getId(), ConstraintSet.START, imageView.getId(), ConstraintSet.END, (int)getResources().getDimension(R.dimen.dimension5));
            constraintSet.connect(autoGramTextView.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END, (int)getResources().getDimension(R.dimen.dimension5));
            constraintSet.connect(imageView.getId(), ConstraintSet.TOP, autoGramTextView.getId(), ConstraintSet.TOP, 5);
            constraintSet.connect(imageView.getId(), ConstraintSet.BOTTOM, autoGramTextView.getId(), ConstraintSet.BOTTOM, 5);
            constraintSet.applyTo(constraintLayout);

            constraintSetContainer.applyTo(instructionContainer);

            previousView = constraintLayout;
        }
    }

    @Override
    protected void doRefreshScreen(){
        // Only these state numbers act; any other value, including 2, 8 and 9, leaves the screen
        // unchanged.
        switch (mState) {
            case 1:
                showTimerAlert();
                break;
            case 3:
                startPreparingRecorder();
                break;
            case 4:
                startReadQuestionCountdown();
                break;
            case 5:
                startAnswerRecording();
                break;
            case 6:
                doStopAudioRecording(true);
                break;
            case 7:
                submitAnswer();
                break;
            case 10:
                playAnswer();
                break;
            case 11:
                submitInterview();
                break;
            default:
                break;
        }
    }

    private void showTimerAlert(){
        viewTimerQAAlertContainer.setVisibility(View.VISIBLE);
        // The question view is hidden while the instructions are on screen.
        if (questionViewContainer != null && questionViewContainer.getVisibility() == View.VISIBLE) {
            questionViewContainer.setVisibility(View.GONE);
        }

        getTimerAlertInstructionToDisplay();
    }

    @Override
    protected void startPreparingRecorder(){
        // The alert is hidden first, so recorder preparation starts with the instructions off
        // screen whichever path reached state 3.
        viewTimerQAAlertContainer.setVisibility(View.GONE);
        super.startPreparingRecorder();
    }

    private void startReadQuestionCountdown(){

        if (viewTimerQAAlertContainer != null && viewTimerQAAlertContainer.getVisibility() == View.VISIBLE) {
            viewTimerQAAlertContainer.setVisibility(View.GONE);
        }
        // The question and its web view are revealed only when the read countdown begins. The
        // record controls stay hidden until recording starts.
        questionViewContainer.setVisibility(View.VISIBLE);
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }
        if (readQuestionTimerContainer != null && readQuestionTimerContainer.getVisibility() == View.VISIBLE) {
            readQuestionTimerContainer.setVisibility(View.VISIBLE);
        }
        if (flControlContainer != null && flControlContainer.getVisibility() == View.VISIBLE) {
            flControlContainer.setVisibility(View.GONE);
        }
        txtReadQuesPrompt1.setText(getString(R.string.prompt_recording_will_start));
        // A new Handler is created for each countdown, and mStartCountDownTime records when the
        // countdown began. The first label shows the full think time, for example 20 seconds
        // passed as 20000 ms. The first tick is posted one second later.
        mTimerReadQuestionCountDownHandler = new Handler();
        mStartCountDownTime = System.currentTimeMillis();
        String timeStr = Utils.getTimeString(mQuestionThinkTime * 1000);
        timerTime.setText(timeStr);
        mTimerReadQuestionCountDownHandler.postDelayed(timerReadQuestionRunnable, 1000);
    }

    /**
     * Hides the read timer, shows the controls and starts recording.
     */
    private void startAnswerRecording() {
        if (readQuestionTimerContainer != null && readQuestionTimerContainer.getVisibility() == View.VISIBLE) {
            readQuestionTimerContainer.setVisibility(View.GONE);
        }
        if (flControlContainer != null && flControlContainer.getVisibility() != View.VISIBLE) {
            flControlContainer.setVisibility(View.VISIBLE);
        }
        doStartAudioRecording();
    }

    @Override
    protected void updateUIWithCountDownTime(String timeStr){
        // Countdown ticks go to readQuestionTimer, while the first value set in
        // startReadQuestionCountdown goes to timerTime.
        readQuestionTimer.setText(timeStr);
    }

    @Override
    protected void onStartedAudioRecording(){
        // The callback only logs a successful reply; failures and progress are ignored, so
        // recording continues whatever the server answers.
        NetworkAction action=new NetworkAction() {
            @Override
            public void onSuccess(JSONObject object, Context context) {
                Log.d("autogram", object.toString());
            }

            @Override
            public void onFailure(String error, Context context) {

            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess(Map map, Context context) {

            }
        };
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        NetworkUtil.setTimedQuestionSeen(loginToken, mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, action, context);
        // The local flag and database row are set at once, without waiting for the server. This
        // qseen value is what initGiveInterViewScreenState checks to keep a seen question from
        // starting over.
        mCandiInterviewQADO.qseen = 1;
        long currentTime = System.currentTimeMillis();
        DBUtils.getInstance().setQuestionIsVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, currentTime);
    }

    @Override
    protected void submitAnswer(){
        // Hides the alert and the read countdown before the superclass submits, whichever state
        // led here.
        viewTimerQAAlertContainer.setVisibility(View.GONE);
        readQuestionTimerContainer.setVisibility(View.GONE);
        super.submitAnswer();
    }

    @Override
    protected void submitInterview(){
        // Reached when the deadline has passed. A temp recording on disk is still submitted;
        // otherwise the screen falls back to playback.
        if (!Utils.isStringNullOrEmpty(mAudioTempPath) && Utils.fileMediaExists(mAudioTempPath)){
            submitAnswer();
        } else {
            playAnswer();
        }
    }

    @Override
    protected void updateRecordingTime(String message){
        timerTime.setText(message);
        // Each update restarts a one-second grow-and-shrink animation on the record button, when
        // that button exists.
        if (startRec != null) {
            AnimationSet mAnimationSet = Utils.getGrowAndShrinkAnimation(1000L);
            startRec.startAnimation(mAnimationSet);
        }
    }

    @Override
    protected void playAnswer(){
        // Playback shows the control row and hides the alert and read timer, whichever state led
        // here.
        if (viewTimerQAAlertContainer != null && viewTimerQAAlertContainer.getVisibility() == View.VISIBLE) {
            viewTimerQAAlertContainer.setVisibility(View.GONE);
        }
        if (readQuestionTimerContainer != null && readQuestionTimerContainer.getVisibility() == View.VISIBLE) {
            readQuestionTimerContainer.setVisibility(View.GONE);
        }
        if (flControlContainer != null && flControlContainer.getVisibility() != View.VISIBLE) {
            flControlContainer.setVisibility(View.VISIBLE);
        }
        super.playAnswer();
    }

}
