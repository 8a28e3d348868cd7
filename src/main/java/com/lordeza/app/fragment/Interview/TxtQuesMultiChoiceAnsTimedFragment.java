/*
 * Runs a timed multiple-choice interview question through phases keyed by the integer mState: an
 * instructions alert, a read-question countdown, an answer session with its own timer, a submit
 * phase and a frozen review. The init*ScreenState methods pick the starting phase from the stored
 * question record, and doRefreshScreen hands each phase to a method that switches container
 * visibility and starts or cancels Handler-posted timers. The chosen option sits in
 * mCandiInterviewQADO.atosubmit until it is submitted, while doStartAnswerSession and
 * doStopAnswerSession bracket the answer timer and record its start and end times. Arguments must
 * come through newInstance, and the host activity must implement QuestionFragmentListener.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

/**
 * Builds on the non-timed variant, reusing its question view, radio group and submit button, and
 * overrides the state initialisers and the refresh dispatch to add the timing phases.
 */
public class TxtQuesMultiChoiceAnsTimedFragment extends TxtQuesMultiChoiceAnsNonTimedFragment {

    protected View flControlContainer;
    protected View timerCtlsContainer, reviewCtlsContainer;
    private  AutoGramTextView txtQuestionType, txtTimeAllowed, txtNote;
    private ConstraintLayout instructionContainer;
    protected ConstraintLayout readQuestionTimerContainer;
    protected View viewBorder, viewTimerQAAlertContainer;
    protected Button btnNext, btnStartTimerQA, btnAnswerLater;
    protected CustomImageView startRec;
    protected AutoGramTextView readQuestionTimer, txtUserPrompt, txtPromptReview, txtReadQuesPrompt1, timerTime;



    /**
     * True only between doStartAnswerSession and doStopAnswerSession; onSubmitAnswerClicked uses
     * it to choose between stopping the timer and notifying the listener.
     */
    protected boolean isAnswerSessionOn = false;

    /**
     * The bundle keys here must match the ones onCreate reads; isReRecord is stored under
     * "questionCanReRecord".
     */
    public static TxtQuesMultiChoiceAnsTimedFragment newInstance(String questionId, String interviewId, int mode, String questionIndex, int questionThinkTime, int isReRecord) {
        TxtQuesMultiChoiceAnsTimedFragment fragment = new TxtQuesMultiChoiceAnsTimedFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putInt("interviewMode", mode);
        args.putString("questionIndex", questionIndex);
        args.putInt("questionThinkTime", questionThinkTime);
        args.putInt("questionCanReRecord", isReRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mQuestionId = getArguments().getString("questionId");
            this.mInterviewId = getArguments().getString("interviewId");
            this.mMode = getArguments().getInt("interviewMode");
            this.mQuestionIndex = getArguments().getString("questionIndex");
            this.mQuestionThinkTime = getArguments().getInt("questionThinkTime");
            mQuestionCanReRecord = getArguments().getInt("questionCanReRecord");
            // getInt returns 0 for a missing key, so an absent, zero or negative think time all
            // fall back to 20 seconds.
            if (mQuestionThinkTime <=0) {
                mQuestionThinkTime = 20;
            }

        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.mView = inflater.inflate(R.layout.fragment_txt_ques_multi_choice_ans_timed, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails at once rather than on
        // the first skip or submit.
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
        // Cleared on detach so the skip and submit paths, which all check for null, do nothing
        // once the fragment is gone.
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The server sends the answer time in seconds as a string, so "45" becomes 45000 ms;
            // null, empty or non-numeric text falls back to 60000 ms. mCandiInterviewQADO must
            // already be set when this runs, because it is dereferenced here.
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.timer)) {
                mAllowedQASessionTime = Integer.parseInt(mCandiInterviewQADO.timer);
                mAllowedQASessionTime *= 1000; //convert seconds to ms
                Log.d("autogram", "Successfully SET ANSWER TIME FROM SERVER : " + mAllowedQASessionTime);
            } else {
                mAllowedQASessionTime = 60000;
                Log.d("autogram", "Failed to SET ANSWER TIME FROM SERVER. Setting deafult time: " + mAllowedQASessionTime);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mAllowedQASessionTime = 60000;
            Log.d("autogram", "Failed to SET ANSWER TIME FROM SERVER. Setting deafult time: " + mAllowedQASessionTime);
        }

    }

    @Override
    protected void initGiveInterViewScreenState() {
        // An interview status of 2 or more freezes every question, whatever its own record holds.
        if (mCandidateInterview.interviewStatus >= 2) {
            mIsFreezed = true;
            mState = 10;
            return;
        }
        // A qseen of 1 means the question was already shown once, so reopening it never restarts
        // the timers. A stored selection not yet submitted resumes at the submit phase (7);
        // otherwise the screen is frozen (10).
        if (mCandiInterviewQADO.qseen == 1) {
            if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer) && !Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) { //success
                mState = 7;
            } else { //failed
                mIsFreezed = true;
                mState = 10;
            }
            // Returning here means the fresh read countdown (state 4) is reachable only while
            // qseen is not 1.
            return;
        }
        //ANSWER HAS ALREADY BEEN SUBMITTED - SCREEN IS FREEZED
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            mIsFreezed = true;
            mState = 10;
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) { //SCREEN IS NOT FROZEN
            mState = 7;
        } else {
            mState = 4;

        }
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        //RESPONSE HAS ALREADY BEEN SUBMITTED
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
            mIsFreezed = true;
            mState = 10;
        } else { //RESPONSE HAS NOT BEEN SUBMITTED
            mIsFreezed = false;
            mState = 4;

        }
    }

    @Override
    protected void initScreenControls() {

        // The alert and start controls are looked up and wired before super.initScreenControls;
        // the answer and review controls follow after it.
        viewTimerQAAlertContainer = mView.findViewById(R.id.viewTimerQAAlertContainer);
        txtQuestionType = (AutoGramTextView) mView.findViewById(R.id.txtQuestionType);
        txtTimeAllowed = (AutoGramTextView) mView.findViewById(R.id.txtTimeAllowed);
        txtNote = (AutoGramTextView) mView.findViewById(R.id.txtNote);
        txtNote.setPaintFlags( txtNote.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );

        instructionContainer = (ConstraintLayout)mView.findViewById(R.id.instructionContainer);
        readQuestionTimerContainer = (ConstraintLayout) mView.findViewById(R.id.readQuestionTimerContainer);
        readQuestionTimer = (AutoGramTextView) mView.findViewById(R.id.readQuestionTimer);

        flControlContainer = mView.findViewById(R.id.flControlContainer);

        txtReadQuesPrompt1 = (AutoGramTextView)mView.findViewById(R.id.txtReadQuesPrompt1);
        txtPromptReview = (AutoGramTextView) mView.findViewById(R.id.txtPromptReview);
        btnStartTimerQA = (Button)mView.findViewById(R.id.btnStartTimerQA);
        btnStartTimerQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a non-cancelable dialog appears whose only button skips the
                // question through the listener, so the timed phases never start offline.
                if (! Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(AutoGramApp.getContext().getString(R.string.noInternetText))
                            .setMessage(AutoGramApp.getContext().getString(R.string.noInternetDesc))
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if ( mListener != null) {
                                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                        return;
                                    }

                                }
                            }).create();
                    alertDialog.show();
                    return;
                }
                // With a network, moving to state 4 and redrawing starts the read-question
                // countdown through doRefreshScreen.
                mState = 4;
                refreshScreenView();

            }
        });
        btnAnswerLater = (Button)mView.findViewById(R.id.btnAnswerLater);
        btnAnswerLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering later skips the question at once, with no network check.
                if ( mListener != null) {
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });
        super.initScreenControls();
        reviewCtlsContainer = mView.findViewById(R.id.reviewCtlsContainer);
        timerCtlsContainer = mView.findViewById(R.id.timerCtlsContainer);
        txtUserPrompt = (AutoGramTextView) mView.findViewById(R.id.txtUserPrompt);
        txtUserPrompt.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.titleTextColor));
        txtPromptReview = (AutoGramTextView) mView.findViewById(R.id.txtPromptReview);
        txtPromptReview.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.titleTextColor));
        // The alert stays hidden until state 1 shows it.
        viewTimerQAAlertContainer.setVisibility(View.GONE);
        viewBorder = mView.findViewById(R.id.viewBorder);
        timerTime = (AutoGramTextView) mView.findViewById(R.id.timerTime);
        // timerTime is null-checked because the layout may lack it; setting a listener that does
        // nothing makes the view absorb its taps.
        if (timerTime != null) {
            timerTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //do nothing
                }
            });
        }

        btnNext = (Button)mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Next skips the question the same way Answer Later does.
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });
    }

    /**
     * Fills the alert with timing text and rule rows. The read time is the think time in seconds;
     * the answer time is reparsed here from the timer string, in seconds, defaulting to 60. With a
     * think time of 20 and timer "90", the text says 20 secs to read and 90 secs to answer.
     */
    protected void getTimerAlertInstructionToDisplay() {
        long readTime = mQuestionThinkTime;
        long ansTime = 60;

        try {
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.timer)) {
               ansTime = Integer.parseInt(mCandiInterviewQADO.timer);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        txtQuestionType.setText("This is a timed multi-choice question.");
        txtTimeAllowed.setText( String.format(Locale.ENGLISH, "You have %d secs to read and %d secs to answer the question.",readTime, ansTime));
        List<String> rules = new ArrayList<>(10);
        rules.add(0, "You need a network connection to answer this question.");
        rules.add(1, "This is a timed question with multi choice answers.");
        rules.add(2, "You need to select your answer in stipulated time.");
        rules.add(3, "If you skip, it will be considered failure to answer this question.");
        rules.add(4, "Re-answer is not allowed.");
        rules.add(5, "Avoid pressing the Home button while answering this question.");
        rules.add(6, "Avoid taking call while answering this question.");
        // Rows are chained vertically: the first row's top is tied to the container's top, and
        // each later row's top to the previous row's bottom, using a dimension5 margin.
        // previousLayout is always set before it is read at i > 0.
        ConstraintLayout previousLayout = null;
        for (int i = 0 ; i < rules.size(); i++) {
            String rule = rules.get(i);
            ConstraintLayout ruleContainer = new ConstraintLayout(mActivity);
            // Generated IDs make each row, bullet and text addressable, which ConstraintSet
            // connections need.
            int containerId = View.generateViewId();
            ruleContainer.setId(containerId);
            ConstraintLayout.LayoutParams lpc = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ruleContainer.setLayoutParams(lpc);
            instructionContainer.addView(ruleContainer);

            // Cloning after addView puts the new row into the set along with the constraints the
            // earlier rows already have, so applying the set keeps them. Rows are only ever
            // appended, so each call adds seven more.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(instructionContainer);
            if (i == 0) {

                constraintSet.connect(ruleContainer.getId(), ConstraintSet.TOP, instructionContainer.getId(), ConstraintSet.TOP, (int)getResources().getDimension(R.dimen.dimension5));
            } else {
                constraintSet.connect(ruleContainer.getId(), ConstraintSet.TOP, previousLayout.getId(), ConstraintSet.BOTTOM, (int)getResources().getDimension(R.dimen.dimension5));
            }

            constraintSet.connect(ruleContainer.getId(), ConstraintSet.START, instructionContainer.getId(), ConstraintSet.START, 0);
            constraintSet.connect(ruleContainer.getId(), ConstraintSet.END, instructionContainer.getId(), ConstraintSet.END, 0);
            constraintSet.constrainDefaultWidth(ruleContainer.getId(), ConstraintSet.MATCH_CONSTRAINT_SPREAD);


            //ADD BULLET DOT
            AppCompatImageView ivBullet = new AppCompatImageView(mActivity);
            int dotId = View.generateViewId();
            ivBullet.setId(dotId);
            ivBullet.setImageDrawable(getResources().getDrawable(R.drawable.tick_inside_circle));
            ivBullet.setScaleType(ImageView.ScaleType.FIT_XY);
            ConstraintLayout.LayoutParams lpi = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ivBullet.setLayoutParams(lpi);
            ruleContainer.addView(ivBullet);


            AutoGramTextView txtAlertRule = new AutoGramTextView(mActivity);
            int txtId = View.generateViewId();
            txtAlertRule.setId(txtId);
            txtAlertRule.setText(rule);
            txtAlertRule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ConstraintLayout.LayoutParams lpsr = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            txtAlertRule.setLayoutParams(lpsr);
            ruleContainer.addView(txtAlertRule);

            // Inside a row the bullet sits at the start and the zero-width text stretches from the
            // bullet to the row's end; tying the bullet's top and bottom to the text's centres it
            // vertically on the text.
            ConstraintSet rulesConstraintSet = new ConstraintSet();
            rulesConstraintSet.clone(ruleContainer);
            rulesConstraintSet.connect(ivBullet.getId(), ConstraintSet.START, ruleContainer.getId(), ConstraintSet.START, 0);
            rulesConstraintSet.connect(txtAlertRule.getId(), ConstraintSet.TOP, ruleContainer.getId(), ConstraintSet.TOP, 5);
            rulesConstraintSet.connect(txtAlertRule.getId(), ConstraintSet.START, ivBullet.getId(), ConstraintSet.END, (int)getResources().getDimension(R.dimen.dimension5));
            rulesConstraintSet.connect(txtAlertRule.getId(), ConstraintSet.END, ruleContainer.getId(), ConstraintSet.END, (int)getResources().getDimension(R.dimen.dimension5));
            rulesConstraintSet.connect(ivBullet.getId(), ConstraintSet.TOP, txtAlertRule.getId(), ConstraintSet.TOP, (int) 5);
            rulesConstraintSet.connect(ivBullet.getId(), ConstraintSet.BOTTOM, txtAlertRule.getId(), ConstraintSet.BOTTOM, 5);
            rulesConstraintSet.applyTo(ruleContainer);
            // The row's inner constraints are applied first, then the outer set places the row
            // itself in the container.
            constraintSet.applyTo(instructionContainer);
            previousLayout = ruleContainer;
        }
    }

    @Override
    protected void doRefreshScreen() {
        // States 1, 4, 5, 7, 6 and 10 map to their phases; any other value leaves the screen as it
        // is.
        switch (this.mState) {
            case 1:
                showTimerAlert();
                break;

            case 4:
                startReadQuestionCountdown();
                break;
            case 5:
                showAnsweredState();
                break;

            case 7:
                showSubmitPhase();
                break;

            case 6:
                submitTimedAnswer();
                break;

            case 10:
                showAnswer();
                break;

        }
    }

    private void showTimerAlert() {

        viewTimerQAAlertContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.GONE);
        getTimerAlertInstructionToDisplay();

    }

    /**
     * The radio group is hidden so no option can be picked while reading. The display starts at
     * the full think time, for example 20 seconds gives Utils.getTimeString(20000), and the first
     * tick of timerReadQuestionRunnable runs one second later.
     */
    private void startReadQuestionCountdown() {

        viewTimerQAAlertContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        showCompactQuestionView();
        webViewQTitle.setVisibility(View.VISIBLE);
        radioGroupContainer.setVisibility(View.GONE);
        readQuestionTimerContainer.setVisibility(View.VISIBLE);
        flControlContainer.setVisibility(View.GONE);
        txtReadQuesPrompt1.setText(getString(R.string.prompt_answer_session_will_start));
        // A new Handler is made each time and mStartCountDownTime is reset, so the countdown is
        // measured from this call.
        mTimerReadQuestionCountDownHandler = new Handler();
        mStartCountDownTime = System.currentTimeMillis();
        String timeString = Utils.getTimeString(mQuestionThinkTime*1000);
        timerTime.setText(timeString);
        mTimerReadQuestionCountDownHandler.postDelayed(timerReadQuestionRunnable, 1000);

    }

    private void showAnsweredState() {
        // The callback only logs a success and ignores failures, so qseen, the visit timestamp and
        // the answer session all go ahead whatever the server replies.
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
                Log.d("autogram", response.toString());
            }

            @Override
            public void onSuccess(Map response, Context context) {

            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
            }
        };
        Context context = AutoGramApp.getContext();
        String token = Utils.getLoginToken(context);
        NetworkUtil.setTimedQuestionSeen(token, mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, networkAction, context);
        // Once qseen is 1, reopening the question goes through the qseen branch of
        // initGiveInterViewScreenState: it resumes at submit if a selection is stored, otherwise
        // it is frozen.
        mCandiInterviewQADO.qseen = 1;
        long currentTime = System.currentTimeMillis();
        DBUtils.getInstance().setQuestionIsVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, currentTime);
        doStartAnswerSession();
    }

    /**
     * Switches from the read countdown to the answer timer and shows the options and the submit
     * button.
     */
    protected void doStartAnswerSession() {
        Log.d("autogram", "Starting Audio Recording.");
        //question timer to answer timer
        readQuestionTimerContainer.setVisibility(View.GONE);
        showCompactQuestionView();
        flControlContainer.setVisibility(View.VISIBLE);
        timerCtlsContainer.setVisibility(View.VISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        radioGroupContainer.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(getString(R.string.prompt_answer));
        timerTime.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.VISIBLE);

        if ( startRec != null) {
            startRec.setVisibility(View.VISIBLE);
        }

        // Cancelling the read countdown first stops a pending read tick from firing after the
        // answer session has begun.
        if (mTimerReadQuestionCountDownHandler!= null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        mTimerQASessionHandler = new Handler();
        mStartCountDownTime = System.currentTimeMillis();
        // The countdown start and the question start are the same instant, and doStopAnswerSession
        // later records mQuestionEndTime against it.
        mQuestionStartTime = mStartCountDownTime;
        // The display starts at the full allowed time, for example 60000 ms by default, and the
        // first answer tick is posted one second later.
        String timeString = Utils.getTimeString(mAllowedQASessionTime);
        timerTime.setText(timeString);
        mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 1000);
        isAnswerSessionOn = true;
    }



    /**
     * Timers are stopped before submitting so no further tick runs. A stored selection goes to
     * doSubmitAnswer; without one, the listener is told the question is done with no answer.
     */
    private void submitTimedAnswer() {
        doStopAnswerSession();
        String responseStr = mCandiInterviewQADO.atosubmit;
        if (!Utils.isStringNullOrEmpty(responseStr)) {
            doSubmitAnswer(responseStr);
        } else {
            if (mListener != null) {
                mListener.onSubmitQuestion(mCandiInterviewQADO.id);
            }
        }
    }

    /**
     * The null checks let this run even if a timer was never created; each call overwrites
     * mQuestionEndTime and clears the session flag.
     */
    protected void doStopAnswerSession() {
        //CANCEL QA TIMER
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        if (mTimerQASessionHandler != null) {
           mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }
        if (startRec != null) {
            startRec.clearAnimation();
        }
        mQuestionEndTime = System.currentTimeMillis();
        isAnswerSessionOn = false;
    }

    /**
     * Used when a selection was stored but not submitted: no timer starts, the time display is
     * hidden and the options are disabled, leaving only submit.
     */
    private void showSubmitPhase() {
        viewTimerQAAlertContainer.setVisibility(View.GONE);
        Log.d("autogram", "SUBMIT ANSWER");
        webViewQTitle.setVisibility(View.VISIBLE);
        readQuestionTimerContainer.setVisibility(View.GONE);
        flControlContainer.setVisibility(View.VISIBLE);
        timerCtlsContainer.setVisibility(View.VISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        btnSubmitInterview.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(getString(R.string.prompt_submit_ans));
        timerTime.setVisibility(View.GONE); //time will not be visible in it
        toEnableMultiChoiceAnswer(false);

    }

    @Override
    protected void updateUIWithCountDownTime(String seconds) {
        // Read-countdown ticks write to readQuestionTimer, while answer-session ticks go to
        // timerTime through updateRecordingTime.
        readQuestionTimer.setText(seconds);
    }

    @Override
    protected void updateRecordingTime(String timeStr) {
        // Each answer tick updates the time and, if startRec is set, replays a one-second
        // grow-and-shrink animation on it.
        timerTime.setText(timeStr);
        if ( startRec != null) {
            AnimationSet animationSet = Utils.getGrowAndShrinkAnimation(1000);
            startRec.startAnimation(animationSet);
        }
    }

    @Override
    protected void onCheckAnswer(String ans) {
        // A selection is only held locally; nothing is sent until submit.
        mCandiInterviewQADO.atosubmit = ans;
    }

    /**
     * With a selection, it is submitted first and the running timer is stopped afterwards. Without
     * one, a toast is shown; if the timer is still running the user stays on the screen to pick,
     * otherwise the listener is told to move on.
     */
    @Override
    protected void onSubmitAnswerClicked() {
        String responseStr = mCandiInterviewQADO.atosubmit;
        if (!Utils.isStringNullOrEmpty(responseStr)) {
            doSubmitAnswer(responseStr);
            if (isAnswerSessionOn) {
                doStopAnswerSession();
            }
        } else {
            Utils.showToast(getActivity(), R.string.error_answer_text_invalid_answer);
            if (mListener != null &&  !isAnswerSessionOn) {
                mListener.onSubmitQuestion(mCandiInterviewQADO.id);
            }
        }
    }

    @Override
    protected void showAnswer() {
        // The timer controls give way to the review controls before the inherited answer display
        // runs.
        readQuestionTimerContainer.setVisibility(View.GONE);
        timerCtlsContainer.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.VISIBLE);
        txtPromptReview.setText(getString(R.string.prompt_review_ans));
        super.showAnswer();
    }

}
