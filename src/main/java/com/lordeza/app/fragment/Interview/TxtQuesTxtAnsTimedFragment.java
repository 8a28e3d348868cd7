/*
 * Runs one timed text-answer interview question in stages: a countdown for reading the question,
 * then a timed answer session, then submission or a read-only review. Arguments from newInstance
 * are read in onCreate, and onActivityCreated turns the question's timer string into the answer
 * time in milliseconds. initGiveInterViewScreenState or initPractiseInterViewScreenState chooses a
 * numeric mState, and doRefreshScreen sends each mState to its display routine. Typed text is kept
 * in mCandiInterviewQADO.atosubmit through onCheckAnswer and sent with doSubmitAnswer. The
 * countdowns are Handler posts one second apart, and doStopAnswerSession cancels them.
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

public class TxtQuesTxtAnsTimedFragment extends TxtQuesTxtAnsNonTimedFragment {

    protected View viewTimerQAAlertContainer;
    protected ConstraintLayout readQuestionTimerContainer;
    protected AutoGramTextView readQuestionTimer;
    protected AutoGramTextView timerTime;
    protected CustomImageView startRec;

    protected View flControlContainer;
    protected View timerCtlsContainer;
    protected View reviewCtlsContainer;

    protected AutoGramTextView txtReadQuesPrompt1;


    protected Button btnStartTimerQA;
    protected Button btnAnswerLater;

    protected AutoGramTextView txtUserPrompt2;
    protected AutoGramTextView txtPromptReview;
    protected AutoGramTextView txtUserPrompt;
    /**
     * True from doStartAnswerSession until doStopAnswerSession. onSubmitAnswerClicked reads it to
     * decide whether an empty answer only shows a toast (session running) or also tells the
     * listener the question is submitted.
     */
    protected boolean isAnswerSessionOn = false;

    protected View viewBorder;

    protected Button btnNext;

    // TIMER Screen

    private AutoGramTextView txtQuestionType, txtTimeAllowed, txtNote;
    private ConstraintLayout instructionContainer;

    /**
     * Packs the question identity, mode, think time and re-record count under the keys that
     * onCreate reads back, so a recreated fragment gets the same values.
     */
    public static TxtQuesTxtAnsTimedFragment newInstance(String quesId, String interviewId, int mode, String qIndex, int thinkTime, int allowedRecords) {
        TxtQuesTxtAnsTimedFragment fragment = new TxtQuesTxtAnsTimedFragment();
        Bundle args = new Bundle();
        args.putString("questionId", quesId);
        args.putString("interviewId", interviewId);
        args.putInt("interviewMode", mode);
        args.putString("questionIndex", qIndex);
        args.putInt("questionThinkTime", thinkTime);
        args.putInt("questionCanReRecord", allowedRecords);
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

            // Only applied when arguments exist. A think time of 0 or below becomes 20 seconds, so
            // the read countdown and the "secs to read" instruction never show zero.
            if (mQuestionThinkTime <= 0) {
                // Default preparation time in seconds
                mQuestionThinkTime = 20;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement QuestionFragmentListener, or attaching fails with a
        // RuntimeException. mListener is cleared in onDetach, which is why every listener call
        // below checks for null first.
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

        // Set Answer Session Time
        try {
            // The server timer is in seconds and is scaled to milliseconds, so "45" gives 45000. A
            // missing value or one that does not parse as a number falls back to 60000 (one
            // minute).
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_txt_ques_txt_ans_timed, container, false);
        return mView;
    }


    // GIVE INTERVIEW
    @Override
    protected void initGiveInterViewScreenState() {
        // Checks run in priority order. An interview status of 2 or more freezes the question
        // (state 10) before the deadline or the question's own fields are looked at.
        if (mCandidateInterview.interviewStatus >= 2) {
            mIsFreezed = true;
            mState = 10;
            return;
        }

        // When the interview has a deadline and no time is left, state 11 shows the saved answer
        // or review without freezing the question.
        if(hasInterviewDeadLine() && mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0L) {
            mState = 11;
            return;
        }

        // CASE 1: Question has been seen
        if (mCandiInterviewQADO.qseen == 1) {
            // A question already seen cannot be read again. A pending answer in atosubmit goes to
            // the submit prompt (7); otherwise the question is frozen in review (10). qseen is set
            // to 1 in showAnsweredState, so leaving during the answer session lands here later.
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
                // Answer has been given
                mState = 7;
            } else {
                // No answer given: question is freezed
                mIsFreezed = true;
                mState = 10;
            }
            return;
        }

        // CASE 2: Question has not been seen. Initially show the Question for preparation time
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            // We should not come to this case since question is not seen.
            mIsFreezed = true;
            mState = 10;

            return;
        } else {
            // NO ANSWER has been given.
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
                // Unseen and unanswered: a pending atosubmit goes straight to the submit prompt;
                // otherwise state 4 starts the read countdown.
                mState = 7;
            } else {
                mState = 4;
            }
        }
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        // Practice mode ignores qseen and deadlines. Only a pending atosubmit matters: if present
        // the question is frozen in review, otherwise it starts at the read countdown.
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
            // Answer has been given. Cannot be modified
            mIsFreezed = true;
            mState = 10;
        } else {
            // Initially show the Question for preparation time
            mIsFreezed = false;
            mState = 4;
        }
    }

    @Override
    protected void initScreenControls() {
        viewTimerQAAlertContainer = mView.findViewById(R.id.viewTimerQAAlertContainer);

        txtQuestionType = (AutoGramTextView) mView.findViewById(R.id.txtQuestionType);
        txtTimeAllowed = (AutoGramTextView) mView.findViewById(R.id.txtTimeAllowed);
        txtNote = (AutoGramTextView) mView.findViewById(R.id.txtNote);
        // ORs the underline flag into the existing paint flags so the other text flags are kept.
        txtNote.setPaintFlags(txtNote.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        instructionContainer = (ConstraintLayout) mView.findViewById(R.id.instructionContainer);

        readQuestionTimerContainer = (ConstraintLayout) mView.findViewById(R.id.readQuestionTimerContainer);
        readQuestionTimer = (AutoGramTextView) mView.findViewById(R.id.readQuestionTimer);
        flControlContainer = mView.findViewById(R.id.flControlContainer);

        txtReadQuesPrompt1 = (AutoGramTextView) mView.findViewById(R.id.txtReadQuesPrompt1);

        btnStartTimerQA = (Button) mView.findViewById(R.id.btnStartTimerQA);
        btnStartTimerQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network the dialog cannot be cancelled, and its only button skips the
                // question. The timed session therefore never starts offline.
                if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(AutoGramApp.getContext().getString(R.string.noInternetText))
                            .setMessage(AutoGramApp.getContext().getString(R.string.noInternetDesc))
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mListener != null) {
                                        //skip this question
                                        mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                    }
                                }
                            })
                            .create()
                            .show();
                    return;
                }

                // State 4 leads doRefreshScreen to startReadQuestionCountdown.
                mState = 4;
                refreshScreenView();

            }
        });

        btnAnswerLater = (Button) mView.findViewById(R.id.btnAnswerLater);
        btnAnswerLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    //skip this question
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });

        // The parent wires its shared controls, such as the question view, the text input and the
        // submit button, between this class's alert-screen controls and its timer controls.
        super.initScreenControls();

        reviewCtlsContainer = mView.findViewById(R.id.reviewCtlsContainer);
        timerCtlsContainer = mView.findViewById(R.id.timerCtlsContainer);
        txtUserPrompt = (AutoGramTextView) mView.findViewById(R.id.txtUserPrompt);
        txtUserPrompt.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.titleTextColor));

        // The instruction alert starts hidden. Only showTimerAlert (state 1) makes it visible.
        viewTimerQAAlertContainer.setVisibility(View.GONE);

        viewBorder = mView.findViewById(R.id.viewBorder);

        timerTime = (AutoGramTextView) mView.findViewById(R.id.timerTime);
        if (timerTime != null) {
            timerTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking on timer : Just added for UX
                }
            });
        }

        // Like btnAnswerLater, this only asks the listener to skip the question. No answer is
        // submitted from here.
        btnNext = (Button) mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    //skip this question
                    mListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });

    }


    /**
     * Fills the alert screen with a time summary and seven instruction rows. Example: a think time
     * of 20 and timer "45" produce "You have 20 secs to read and 45 secs to answer the question.".
     * A missing or unparseable timer shows 60.
     */
    protected void getTimerAlertInstructionToDisplay() {
        long openTime = mQuestionThinkTime;
        long closeTime = 60;
        try {
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.timer)) {
                closeTime = Integer.parseInt(mCandiInterviewQADO.timer);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        String questionType = "This is a timed text question.";
        txtQuestionType.setText(questionType);
        String messageFormat = "You have %d secs to read and %d secs to answer the question.";
        String message = String.format(Locale.ENGLISH, messageFormat, openTime, closeTime);
        txtTimeAllowed.setText(message);

        List<String> instructions = new ArrayList<>(10);
        instructions.add(0, "You need a network connection to answer this question.");
        instructions.add(1, "You need to select your answer in stipulated time.");
        instructions.add(2, "You need to type your answer.");
        instructions.add(3, "If you skip, it will be considered failure to answer this question.");
        instructions.add(4, "Re-answer is not allowed.");
        instructions.add(5, "Avoid pressing the Home button while answering this question.");
        instructions.add(6, "Avoid taking call while answering this question.");

        // Each instruction is a tick image followed by its text, stacked below the previous one.
        ConstraintLayout prevInstructionLayout = null;
        for (int i = 0; i < instructions.size(); i++) {
            String instruction = instructions.get(i);

            // Each row is a ConstraintLayout with width 0 (match constraints), stretched between
            // the container's start and end edges.
            ConstraintLayout instructionLayout = new ConstraintLayout(mActivity);
            instructionLayout.setId(View.generateViewId());
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            instructionLayout.setLayoutParams(layoutParams);
            // Add instruction Layout to container.
            instructionContainer.addView(instructionLayout);

            // Constraint outer layout to parent
            ConstraintSet parentConstraint = new ConstraintSet();
            // The clone happens after addView, so the new row is already a child and the
            // ConstraintSet can hold its constraints.
            parentConstraint.clone(instructionContainer);

            // The first row hangs from the container's top and each later row from the bottom of
            // the previous one, both with a dimension5 gap. Without this chain every row would
            // stack at the top.
            if (i == 0) {
                parentConstraint.connect(instructionLayout.getId(), ConstraintSet.TOP, instructionContainer.getId(), ConstraintSet.TOP, (int) getResources().getDimension(R.dimen.dimension5));
            } else {
                parentConstraint.connect(instructionLayout.getId(), ConstraintSet.TOP, prevInstructionLayout.getId(), ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen.dimension5));
            }
            parentConstraint.connect(instructionLayout.getId(), ConstraintSet.START, instructionContainer.getId(), ConstraintSet.START, 0);
            parentConstraint.connect(instructionLayout.getId(), ConstraintSet.END, instructionContainer.getId(), ConstraintSet.END, 0);

            parentConstraint.constrainDefaultWidth(instructionLayout.getId(), 0);

            // Add Image to Instruction layout
            AppCompatImageView tickImage = new AppCompatImageView(mActivity);
            tickImage.setId(View.generateViewId());
            tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick_inside_circle));
            tickImage.setScaleType(ImageView.ScaleType.FIT_XY);
            layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tickImage.setLayoutParams(layoutParams);
            instructionLayout.addView(tickImage);

            // Add TextView Layout to container.
            AutoGramTextView textView = new AutoGramTextView(mActivity);
            textView.setId(View.generateViewId());
            textView.setText(instruction);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            layoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            instructionLayout.addView(textView);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(instructionLayout);
            // Inside a row the tick sits at the start and the text fills the space to its right.
            // Tying the tick's top and bottom to the text centres it on the text, even when the
            // text wraps to several lines.
            constraintSet.connect(tickImage.getId(), ConstraintSet.START, instructionLayout.getId(), ConstraintSet.START, 0);

            constraintSet.connect(textView.getId(), ConstraintSet.TOP, instructionLayout.getId(), ConstraintSet.TOP, 5);
            constraintSet.connect(textView.getId(), ConstraintSet.START, tickImage.getId(), ConstraintSet.END, (int) getResources().getDimension(R.dimen.dimension5));
            constraintSet.connect(textView.getId(), ConstraintSet.END, instructionLayout.getId(), ConstraintSet.END, (int) getResources().getDimension(R.dimen.dimension5));

            constraintSet.connect(tickImage.getId(), ConstraintSet.TOP, textView.getId(), ConstraintSet.TOP, 5);
            constraintSet.connect(tickImage.getId(), ConstraintSet.BOTTOM, textView.getId(), ConstraintSet.BOTTOM, 5);

            constraintSet.applyTo(instructionLayout);

            // Applied after the row's own constraints, and it rewrites the container's constraints
            // from the clone taken after addView.
            parentConstraint.applyTo(instructionContainer);

            prevInstructionLayout = instructionLayout;
        }

    }


    @Override
    protected void doRefreshScreen() {
        // Maps each mState to its screen. Values not listed, including 0, change nothing.
        switch (mState) {
            case 1:
                showTimerAlert();
                break;

            case 4:
                startReadQuestionCountdown();
                break;

            case 5:
                showAnsweredState();
                break;

            case 6:
                stopAnswerAndSubmit();
                break;

            case 7:
                showSubmitPrompt();
                break;

            case 10:
                // State 10 runs showAnswer and then falls into the state 11 path. submitInterview
                // then shows the submit prompt or the answer again, depending on atosubmit.
                showAnswer();
                // falls through

            case 11:
                submitInterview();
                break;

            default:
                break;
        }
    }

    private void showTimerAlert() {
        viewTimerQAAlertContainer.setVisibility(View.VISIBLE);
        questionViewContainer.setVisibility(View.GONE);

        getTimerAlertInstructionToDisplay();
    }

    /**
     * Shows only the question, hides the input and the answer controls, and shows the full think
     * time before the first tick. mStartCountDownTime is the base the posted runnable can count
     * from. The first tick comes one second later.
     */
    private void startReadQuestionCountdown() {
        viewTimerQAAlertContainer.setVisibility(View.GONE);
        questionViewContainer.setVisibility(View.VISIBLE);
        showCompactQuestionView();

        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }

        txtInputContainer.setVisibility(View.GONE);
        readQuestionTimerContainer.setVisibility(View.VISIBLE);
        flControlContainer.setVisibility(View.GONE);
        txtUserPrompt.setText(getString(R.string.prompt_answer_session_will_start));

        mTimerReadQuestionCountDownHandler = new Handler(); // Start timer
        mStartCountDownTime = System.currentTimeMillis();

        String timeForQuestionToAppear = Utils.getTimeString(mQuestionThinkTime * 1000);
        timerTime.setText(timeForQuestionToAppear);
        mTimerReadQuestionCountDownHandler.postDelayed(timerReadQuestionRunnable, 1000L);
    }

    private void showAnsweredState() {

        // The seen flag is sent without waiting for a result. Success only logs the response, and
        // failure is ignored.
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                Log.d("autogram", jsonObject.toString());
            }

            @Override
            public void onSuccess(Map map, Context context) {
            }

            @Override
            public void onFailure(String message, Context context) {
            }

            @Override
            public void onProgress(long bytesWritten, Context context) {
            }
        };

        Context context = AutoGramApp.getContext();
        NetworkUtil.setTimedQuestionSeen(Utils.getLoginToken(context), mCandiInterviewQADO.id,
                mCandiInterviewQADO.interviewId, networkAction, context);
        // Marked seen both in memory and in the database, with the current time. Reopening the
        // question then goes through the qseen == 1 branch and cannot restart the read countdown.
        mCandiInterviewQADO.qseen = 1;
        long currentTime = System.currentTimeMillis();
        DBUtils.getInstance().setQuestionIsVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, currentTime); // Update in DB

        doStartAnswerSession();
    }


    protected void doStartAnswerSession() {
        Log.d("autogram", "Starting Audio Recording.");
        readQuestionTimerContainer.setVisibility(View.GONE);

        showCompactQuestionView();

        flControlContainer.setVisibility(View.VISIBLE);
        timerCtlsContainer.setVisibility(View.VISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        txtInputContainer.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(getString(R.string.prompt_answer));
        timerTime.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.VISIBLE);
        if (startRec != null) {
            startRec.setVisibility(View.VISIBLE);
        }

        // Stops the read countdown so its runnable cannot run alongside the answer timer.
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }

        mTimerQASessionHandler = new Handler(); // Start timer
        // Both the countdown base and the question start time are set to the same moment.
        // mQuestionEndTime, set in doStopAnswerSession, closes that span.
        mStartCountDownTime = System.currentTimeMillis();
        mQuestionStartTime = mStartCountDownTime;

        // Shows the full allowed time first, for example 45000 ms for timer "45".
        // timerAnswerRunnable is posted one second later.
        String timeRemainingForCandidateResponse = Utils.getTimeString(mAllowedQASessionTime);
        timerTime.setText(timeRemainingForCandidateResponse);
        mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 1000L);
        isAnswerSessionOn = true;

    }

    private void stopAnswerAndSubmit() {
        doStopAnswerSession();
        // Submits whatever text is pending in atosubmit once the session is stopped. With none,
        // the listener is told the question is submitted with no answer.
        final String answer = mCandiInterviewQADO.atosubmit;
        if (!Utils.isStringNullOrEmpty(answer)) {
            doSubmitAnswer(answer);
        } else {
            if (mListener != null) {
                mListener.onSubmitQuestion(mCandiInterviewQADO.id);
            }
        }
    }

    protected void doStopAnswerSession() {
        // Safe to call whether or not either countdown was started, because both handlers are
        // checked for null first.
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

    private void showSubmitPrompt() {
        viewTimerQAAlertContainer.setVisibility(View.GONE);
        Log.d("autogram", "SUBMIT ANSWER");
        if (webViewQuestion != null) {
            webViewQuestion.setVisibility(View.VISIBLE);
        }
        readQuestionTimerContainer.setVisibility(View.GONE);

        flControlContainer.setVisibility(View.VISIBLE);
        timerCtlsContainer.setVisibility(View.VISIBLE);
        reviewCtlsContainer.setVisibility(View.GONE);
        btnSubmitInterview.setVisibility(View.VISIBLE);
        txtUserPrompt.setText(getString(R.string.prompt_submit_ans));
        timerTime.setVisibility(View.GONE);

        // The pending answer can no longer be edited. Only the submit button remains for it.
        toEnableTextAnswer(false);
    }

    @Override
    protected void submitInterview() {
        // Chooses between the submit prompt (answer pending) and the read-only answer. In both
        // cases the discard button is hidden and text input is disabled.
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
            // Answer has been saved
            showSubmitPrompt();
        } else {
            // No saved answer: show answer
            showAnswer();
        }
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }
        toEnableTextAnswer(false);
    }

    @Override
    protected void updateUIWithCountDownTime(String timeStr) {
        // Receives the read-countdown text for readQuestionTimer, while updateRecordingTime drives
        // timerTime during the answer session.
        readQuestionTimer.setText(timeStr);
    }

    @Override
    protected void updateRecordingTime(String timeStr) {
        timerTime.setText(timeStr);

        if (startRec != null) {
            // Each time update restarts a one-second grow-and-shrink animation on startRec when
            // that view exists, which matches the one-second tick.
            final AnimationSet r = Utils.getGrowAndShrinkAnimation(1000L);
            startRec.startAnimation(r);
        }
    }

    @Override
    protected void onCheckAnswer(String text) {
        // If answer is already freezed
        if(mState == 10 || mState == 11) {
            return;
        }
        mCandiInterviewQADO.atosubmit = text;
    }

    @Override
    protected void onSubmitAnswerClicked() {
        String answer = mCandiInterviewQADO.atosubmit;
        // A non-empty answer is submitted before the session stops, so the timers are cancelled
        // only after doSubmitAnswer is called. With an empty answer and the session still running,
        // only the toast is shown and the countdown keeps going.
        if (!Utils.isStringNullOrEmpty(answer)) {
            doSubmitAnswer(answer);

            if(isAnswerSessionOn) {
                doStopAnswerSession();
            }
        } else {
            Utils.showToast(getActivity(), R.string.error_answer_text_invalid_answer);
            if (mListener != null) {
                if(!isAnswerSessionOn) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }
        }
    }

    @Override
    protected void showAnswer() {
        // Hides both the read timer and the answer-timer controls before the parent shows the
        // answer, so no countdown stays visible in review.
        readQuestionTimerContainer.setVisibility(View.GONE);
        txtUserPrompt.setText(getString(R.string.prompt_review_ans));
        btnSubmitInterview.setVisibility(View.VISIBLE);
        timerCtlsContainer.setVisibility(View.GONE);
        super.showAnswer();
    }

}
