/*
 * Base screen for a single interview question. It loads the interview and the question from the
 * local database, chooses a starting mode, and runs timed questions through a chain of countdowns.
 * For a timed, unanswered question the stages are an intro alert, a 5-second preparation
 * countdown, a 10-second reading countdown, and then an answer timer whose length comes from the
 * question record. Each stage is a Runnable that reposts itself every second on its own Handler.
 * When its time runs out it sets mQASessiontMode and calls refreshScreenView, which is empty here,
 * so the screen only changes where a subclass overrides it.
 */
package com.lordeza.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;

public class InterviewBasicFragment extends BasicFragment {
    /**
     * Durations in milliseconds: 5 s preparation, 10 s reading, and a 30 s answer time used when
     * the question's timer value cannot be parsed.
     */
    protected static final int COUNT_DOWN_TIME = 5000;
    protected static final int COUNT_DOWN_READ_QUES = 10000;
    protected static final int DEFAULT_QA_TIME = 30000;
    /**
     * All ten mode values 0 to 9 are distinct because screen modes (4 to 9) and timer stages (0 to
     * 3) share the single mQASessiontMode field.
     */
    protected static final int MODE_QA_INPROGRESS = 5;
    protected static final int MODE_QA_COMPLETED = 6;
    protected static final int MODE_QA_EVALUATE = 7;
    protected static final int MODE_QA_REVIEW = 8;
    protected static final int MODE_QA_FREEZED = 9;
    protected static final int MODE_QA_MAIN_SCREEN = 4;
    protected static final int MODE_TIMER_QA_INTRO = 0;
    protected static final int MODE_TIMER_QA_COUNT_DOWN = 1;
    protected static final int MODE_TIMER_READ_Q_COUNT_DOWN = 2;
    protected static final int MODE_TIMER_PREPARE_SURFACE = 3;

    /**
     * Current screen or timer stage, one of the MODE_ constants; the runnables below advance it
     * and refreshScreenView is expected to render it.
     */
    protected int mQASessiontMode;

    //interview manager
    protected String mInterviewId;
    protected CandiInterviewDO mCandidateInterview;

    //Question Manager
    protected String mQuestionId;
    protected long mQuestionStartTime = 0;
    protected long mQuestionEndTime = 0;

    protected CandiInterviewQADO mCandiInterviewQADO;
    protected Button btnNext;
    protected Button btnSubmitInterview;
    protected Button btnDiscardInterview;
    /**
     * True when the loaded interview's interviewStatus is 2 or 3.
     */
    protected boolean mIsFreezed;
    protected TextView txtCountDownTimer;
    protected TextView txtQATimer;
    /**
     * Start timestamps from System.currentTimeMillis for each countdown stage;
     * allowedQASessionTime is the answer window in milliseconds.
     */
    protected long startCountDownTime;
    protected long startCountDownReadQuestionTime;
    protected long startQASessionTime;
    protected long allowedQASessionTime;

    protected View viewQuestionContainer;
    protected View viewCountDownTimerContainer;
    protected View viewTimerQAAlertContainer;
    protected WebView webViewQuestion;
    protected WebView webViewTimerQAAlert;
    protected Button btnStartTimerQA;
    protected View audioCtlsContainer;
    protected View videoCtlsContainer;

    /**
     * Each handler stays null until the method that starts its stage creates it; the
     * removeCallbacks calls below are null-checked for that reason.
     */
    protected Handler timerPrepTimeCountDownHandler;
    protected Handler timerReadQuestionCountDownHandler;
    protected Handler timerQASessionHandler;

    protected boolean mIsTimed;
    protected boolean mIsAnswered;

    protected Button btnAnswerLater;
    /**
     * Set to true in onActivityCreated when mInterviewMode equals "employerView", ignoring case.
     */
    protected boolean isEmployerEvalViewMode = false;
    protected String mInterviewMode;
    protected NumberPicker mNumberpicker;

    protected AutoGramTextView txtTimedQuestion;
    protected AutoGramTextView txtPauseInterview;

    /**
     * mQuestionId, mInterviewId and mInterviewMode must be set before this runs. The order of
     * steps matters: the interview and question records are loaded first, then the starting mode,
     * then the answer time, and last the first-view mark.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fails fast with an AssertionError rather than querying the database with a null question
        // id.
        if (mQuestionId == null) throw new AssertionError("Question cannot be null");

        if (mInterviewMode != null && mInterviewMode.equalsIgnoreCase("employerView")) {
            isEmployerEvalViewMode = true;
        }

        // Employer view and candidate view read the interview through different DBUtils lookups,
        // keyed by the same id.
        if (isEmployerEvalViewMode)
            mCandidateInterview = DBUtils.getInstance().getInterview(mInterviewId);
        else
            mCandidateInterview = DBUtils.getInstance().getCandidateInterview(mInterviewId);

        mCandiInterviewQADO = DBUtils.getInstance().getQuestion(mQuestionId, mInterviewId);
        mIsFreezed = mCandidateInterview.interviewStatus == 3 || mCandidateInterview.interviewStatus == 2;

        if (mCandiInterviewQADO == null) throw new AssertionError("Question cannot be null");

        allowedQASessionTime = DEFAULT_QA_TIME;
        mQASessiontMode = MODE_QA_MAIN_SCREEN;
        mIsTimed = false;
        // Starting mode by qtimed and answer: "yes" without an answer starts at the timer intro;
        // "yes" or "no" with an answer opens review and sets mIsAnswered; any other case keeps the
        // main screen. mIsTimed becomes true only for "yes".
        if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
            mIsTimed = true;
            if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer))
                mQASessiontMode = MODE_TIMER_QA_INTRO;
            else {
                mIsAnswered = true;
                mQASessiontMode = MODE_QA_REVIEW;
            }
        } else if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("no")) {
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                mQASessiontMode = MODE_QA_REVIEW;
                mIsAnswered = true;
            }
        }

        // The server timer is in seconds and is converted to milliseconds, e.g. "45" gives 45000.
        // Null, empty, non-numeric or out-of-int-range text throws NumberFormatException and falls
        // back to 30000.
        try {
            allowedQASessionTime = Integer.parseInt(mCandiInterviewQADO.timer);
            allowedQASessionTime = allowedQASessionTime * 1000;
            Log.d("autogram", "Successfully SET ANSWER TIME FROM SERVER : " + allowedQASessionTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            allowedQASessionTime = DEFAULT_QA_TIME;
            Log.d("autogram", "Failed to SET ANSWER TIME FROM SERVER. Setting deafult time: " + allowedQASessionTime);
        }

        // The first view is recorded only once: the in-memory flag is set, and the database row
        // gets the current time, so later openings skip this write.
        if (mCandiInterviewQADO.qseen == 0) {
            mCandiInterviewQADO.qseen = 1;
            long currentTime = System.currentTimeMillis();
            DBUtils.getInstance().setQuestionIsVisited(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, currentTime);
        }
    }

    /**
     * Preparation tick. With startCountDownTime at t, a tick at t+1002 gives difference 3998,
     * shows it and reposts. A tick at t+5003 gives -3 and moves to the reading stage. A difference
     * of exactly 0 is not negative, so it shows 0 and ticks once more.
     */
    protected Runnable timerPrepForTimedQuesRunnable = new Runnable() {
        @Override
        public void run() {

            long duration = (System.currentTimeMillis() - startCountDownTime);

            boolean proceedToReadQuestion = true;

            long difference = COUNT_DOWN_TIME - duration;

            if (difference < 0) {
                proceedToReadQuestion = false;
            }

            // Negative remainders are clamped so the label never shows less than zero.
            String time = Utils.getTimeString(difference < 0 ? 0 : difference);

            if (proceedToReadQuestion) {
                updateUIWithCountDownTime(time);
                timerPrepTimeCountDownHandler.postDelayed(this, 1000);
            } else {
                //proceed to read question and choose media input
                mQASessiontMode = MODE_TIMER_READ_Q_COUNT_DOWN;
                refreshScreenView();
            }
        }
    };

    /**
     * Reading tick, the same scheme over 10 s. On expiry the answer input type picks the next
     * mode: audio and text go straight to MODE_QA_INPROGRESS, and video goes first to surface
     * preparation. Any other input type leaves the mode unchanged but still calls
     * refreshScreenView.
     */
    protected Runnable timerReadQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = (System.currentTimeMillis() - startCountDownReadQuestionTime);
            boolean proceedToAnswer = true;

            long difference = COUNT_DOWN_READ_QUES - duration;

            if (difference < 0) {
                proceedToAnswer = false;
            }

            String time = Utils.getTimeString(difference < 0 ? 0 : difference);
            if (proceedToAnswer) {
                updateUIWithCountDownTime(time);
                timerReadQuestionCountDownHandler.postDelayed(this, 1000);
            } else {
                // choose the next mode from the answer input type
                if (mCandiInterviewQADO.ainput.equalsIgnoreCase("audio")) {
                    mQASessiontMode = MODE_QA_INPROGRESS;
                } else if (mCandiInterviewQADO.ainput.equalsIgnoreCase("video")) {
                    mQASessiontMode = MODE_TIMER_PREPARE_SURFACE;
                } else if (mCandiInterviewQADO.ainput.equalsIgnoreCase("text")) {
                    mQASessiontMode = MODE_QA_INPROGRESS;
                }
                refreshScreenView();
            }
        }
    };

    /**
     * Answer tick over allowedQASessionTime; on expiry it marks the question completed. No method
     * here sets startQASessionTime or creates timerQASessionHandler, so whoever starts this timer
     * must do both first.
     */
    protected Runnable timerAnswerRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = (System.currentTimeMillis() - startQASessionTime);
            long difference = allowedQASessionTime - duration;
            boolean timeToAnswerCurrentQuestion = true;

            Log.d("autogram", "TIME LEFT TO ANSWER : " + difference);

            if (difference < 0) {
                timeToAnswerCurrentQuestion = false;
            }

            String time = Utils.getTimeString(difference < 0 ? 0 : difference);

            if (timeToAnswerCurrentQuestion) {
                updateUIWithQACountDownTime(time);
                timerQASessionHandler.postDelayed(this, 1000);
            } else {
                mQASessiontMode = MODE_QA_COMPLETED;
                refreshScreenView();
            }
        }
    };

    /**
     * Both countdown stages share this one label, so the reading stage simply overwrites the
     * preparation text.
     */
    protected void updateUIWithCountDownTime(String time) {
        txtCountDownTimer.setText(time);
    }

    protected void updateUIWithQACountDownTime(String time) {
        txtQATimer.setText(time);
    }

    /**
     * Inserts the question title and description into a small HTML page as they are. The result is
     * never empty, so the emptiness checks in the callers always pass.
     */
    protected String getQuestionHTMLToLoad() {
        String header = "<html><head><style>img{display: inline; height: auto; max-width: 100%;}</style></head><body><header><h2 style=\"color:blue;\">"
                + mCandiInterviewQADO.qtitle + "</h2 ></header>"
                + "<p><h5 style=\"color:blue;\">"
                + mCandiInterviewQADO.qdesc
                + "</h5>"
                + "</p>"
                + "</body></html>";
        return header;
    }

    /**
     * Shows only the alert container, hiding the question and the countdown, and loads the fixed
     * notice with an empty base URL.
     */
    protected void showTimerAlert() {
        viewQuestionContainer.setVisibility(View.GONE);
        viewCountDownTimerContainer.setVisibility(View.GONE);
        viewTimerQAAlertContainer.setVisibility(View.VISIBLE);

        String header = buildTimedQuestionAlertHtml();
        webViewTimerQAAlert.loadDataWithBaseURL("", header, "text/html", "utf-8", "");

    }

    /**
     * Fixed notice for timed questions; it has no fields from the question record.
     */
    private String buildTimedQuestionAlertHtml() {
        return "<html><head><style>img{display: inline; height: auto; max-width: 100%;}</style></head><body>"
                + "<header>"
                + "<h2>"
                + "This is a timed question."
                + "</h2>"
                + "<p><h4><u>Please Note</u></h4></p>"
                + "<p>"
                + "</header>"
                + "<p><h5>"
                + "1) You need to <b><u>record</u></b> your answer in <b><u>stipulated time</u></b>."
                + "<br>2)If you skip, it will be considered failure to answer this question."
                + "<br>3) Re-record of answer is not allowed."
                + "</h5></p>"
                + "</body></html>";
    }

    /**
     * Starts the 5 s preparation stage. A fresh Handler is made on each call, the label starts at
     * the full 5 s, and the first tick fires after one second.
     */
    protected void showPrepTimedQuestionCountDown() {
        viewQuestionContainer.setVisibility(View.GONE);
        viewCountDownTimerContainer.setVisibility(View.VISIBLE);
        viewTimerQAAlertContainer.setVisibility(View.GONE);
        timerPrepTimeCountDownHandler = new Handler();
        startCountDownTime = System.currentTimeMillis();
        String header = Utils.getTimeString(COUNT_DOWN_TIME);
        txtCountDownTimer.setText(header);
        timerPrepTimeCountDownHandler.postDelayed(timerPrepForTimedQuesRunnable, 1000);
    }

    /**
     * Shows the question while hiding navigation and submit or discard buttons, so the candidate
     * cannot leave during reading. Only videoCtlsContainer is null-checked, since it is the one
     * control here that may be absent.
     */
    protected void showQuestionReadCountDown() {
        viewQuestionContainer.setVisibility(View.VISIBLE);

        viewCountDownTimerContainer.setVisibility(View.GONE);
        viewTimerQAAlertContainer.setVisibility(View.GONE);

        String header = getQuestionHTMLToLoad();
        if (!Utils.isStringNullOrEmpty(header)) {
            webViewQuestion.loadDataWithBaseURL("", header, "text/html", "utf-8", "");

        }
        if (videoCtlsContainer != null) videoCtlsContainer.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        btnSubmitInterview.setVisibility(View.GONE);
        btnDiscardInterview.setVisibility(View.GONE);

        // Removes any pending preparation tick so it cannot switch the mode again once reading has
        // begun.
        if (timerPrepTimeCountDownHandler != null)
            timerPrepTimeCountDownHandler.removeCallbacks(timerPrepForTimedQuesRunnable);

        // Starts the 10 s reading stage the same way, on its own new handler and with its own
        // start time.
        timerReadQuestionCountDownHandler = new Handler();
        startCountDownReadQuestionTime = System.currentTimeMillis();
        String cntDownTimerTime = Utils.getTimeString(COUNT_DOWN_READ_QUES);
        txtCountDownTimer.setText(cntDownTimerTime);
        timerReadQuestionCountDownHandler.postDelayed(timerReadQuestionRunnable, 1000);
    }

    /**
     * Plain question display: the Next button is shown, pending preparation and answer ticks are
     * cancelled, and both timer labels are blanked.
     */
    protected void displayQuestion() {
        viewQuestionContainer.setVisibility(View.VISIBLE);
        viewCountDownTimerContainer.setVisibility(View.GONE);
        viewTimerQAAlertContainer.setVisibility(View.GONE);

        String header = getQuestionHTMLToLoad();
        if (!Utils.isStringNullOrEmpty(header)) {
            webViewQuestion.loadDataWithBaseURL("", header, "text/html", "utf-8", "");
            viewQuestionContainer.setVisibility(View.VISIBLE);

        }

        btnNext.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.GONE);
        btnDiscardInterview.setVisibility(View.GONE);

        if (timerPrepTimeCountDownHandler != null)
            timerPrepTimeCountDownHandler.removeCallbacks(timerPrepForTimedQuesRunnable);

        if (timerQASessionHandler != null)
            timerQASessionHandler.removeCallbacks(timerAnswerRunnable);

        txtCountDownTimer.setText("");
        txtQATimer.setText("");
    }

    /**
     * Opens the rating dialog through the host activity's support fragment manager, passing the
     * question id and its current score.
     */
    protected void showRatingDialog() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        RateInterviewFragment rateInterviewFragment = RateInterviewFragment.newInstance(mQuestionId, mCandiInterviewQADO.score);
        rateInterviewFragment.show(fm, "RateInterviewFragment");
    }

    /**
     * No-op hook that every stage change calls; it only affects the screen where a subclass
     * overrides it.
     */
    protected void refreshScreenView() {

    }
}
