/*
 * Abstract base for a question screen in an interview flow that subclasses finish with the
 * concrete UI. On activity creation it records camera availability and loads or builds the
 * interview and question records according to mMode. Three Handler-driven Runnables count down the
 * prep, think and answer phases; each re-posts itself every second and, once time runs out, moves
 * mState forward and calls the subclass's refreshScreenView. A separate deadline timer runs only
 * between onResume and onPause and shows the remaining time in the action bar. Helper methods
 * build HTML from the question text and set up the WebViews that display it.
 */
package com.lordeza.app.fragment.Interview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordeza.app.CameraUtils;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.fragment.RateInterviewFragment;

import java.util.Locale;

public abstract class QuestionFragment extends BaseInterviewFragment{
    // the fragment initialization parameters
    protected static final String ARG_PARAM1 = "questionId";
    /**
     * Bundle keys for the initialization arguments; nothing in this class reads them, so the id,
     * mode and timer fields must already be filled when onActivityCreated runs.
     */
    protected static final String ARG_PARAM2 = "interviewId";
    protected static final String ARG_PARAM3 = "interviewMode";
    protected static final String ARG_PARAM4 = "questionIndex";
    protected static final String ARG_PARAM5 = "questionThinkTime";
    protected static final String ARG_PARAM6 = "questionCanReRecord";


    /**
     * Must be non-null by onActivityCreated, which otherwise throws AssertionError before any
     * database lookup.
     */
    protected String mInterviewId;
    protected String mQuestionId;
    protected String mQuestionIndex;
    /**
     * Mode 2 is the only mode that can start the deadline timer, and modes 1 and 4 build the
     * interview record locally instead of loading it.
     */
    protected int mMode; //(1:Practice, 2:Interview, 3:Evaluate, 4:video Profiler)
    protected CandiInterviewQADO mCandiInterviewQADO;
    protected CandiInterviewDO mCandidateInterview;
    protected int mQuestionThinkTime; // in sec, multiply with 1000 to get millsec
    protected int mQuestionCanReRecord;
    /**
     * Set in onActivityCreated from CameraUtils; the front-camera flag can only be true when a
     * camera exists at all.
     */
    protected boolean mHasCamera;
    protected boolean mHasFrontCamera;

    // element active in this screen state
    protected static final int STATE_VIEW_INSTRUCTIONS   = 1;
    protected static final int STATE_VIEW_CAMERA_PREVIEW = 2;
    protected static final int STATE_VIEW_PREP_RECORDER  = 3;
    protected static final int STATE_VIEW_QUESTION       = 4;
    protected static final int STATE_ANSWER_QUESTION     = 5;
    protected static final int STATE_STOP_ANS_QUESTION   = 6; //record the answer
    protected static final int STATE_SUBMIT_ANSWER       = 7;
    protected static final int STATE_CANDI_REVIEW_ANSWER = 8;
    protected static final int STATE_EVATUATOR_REVIEW_ANSWER = 9;
    protected static final int STATE_FREEZED             = 10;
    protected static final int STATE_SUBMIT_INTERVIEW             = 11;

    /**
     * Holds one of the STATE_ constants; the countdown runnables advance it from
     * STATE_VIEW_QUESTION to STATE_ANSWER_QUESTION to STATE_STOP_ANS_QUESTION, each time followed
     * by refreshScreenView.
     */
    protected int mState;

    /**
     * Reset to false at the end of onActivityCreated.
     */
    protected boolean mIsFreezed;

    // Interview submit timer
    protected Handler mTimerInterviewSubmitHandler;
    /**
     * This class never creates these three handlers, so each one has to be set before its runnable
     * is first posted, or the re-post call fails.
     */
    protected Handler mTimerPrepTimeCountDownHandler;
    protected Handler mTimerReadQuestionCountDownHandler;
    protected Handler mTimerQASessionHandler;

    // count down time
    protected long            mStartCountDownTime = 0;
    protected static final int DEFAULT_PREP_TIMER_TIME = 5 * 1000;
    protected static final int DEFAULT_ANS_QUES_TIMER_TIME = 1 * 60 * 1000;
    /**
     * Seconds, not ms; mode 4 stores it as the text "120" in the question's timer field.
     */
    protected static final int DEFAULT_VIDEO_PROFILE_TIMER_TIME = 2*60; // sec

    /**
     * Milliseconds, compared directly with elapsed wall-clock ms in timerAnswerRunnable.
     */
    protected long            mAllowedQASessionTime = 0;
    protected long            mQuestionStartTime = 0;
    protected long            mQuestionEndTime = 0;

    /**
     * Counts down the fixed 5000 ms prep time. Example: started 3200 ms ago gives 5000 - 3200 =
     * 1800 ms shown, then another tick in one second.
     */
    protected Runnable timerPrepForTimedQuesRunnable = new Runnable() {
        public void run() {
            long millis             = DEFAULT_PREP_TIMER_TIME - (System.currentTimeMillis() - mStartCountDownTime);
            boolean startCountDown = true;

            // Exactly 0 ms still counts as running, so the countdown ends only on the first tick
            // where the value goes negative.
            if (millis < 0) {
                startCountDown = false;
                millis         = 0;
            }

            String countDown = Utils.getTimeString(millis);
            if (startCountDown) {
                updateUIWithCountDownTime(countDown);
                // The remaining time is recomputed from the wall clock on every tick, so late
                // delivery of a delayed post does not add up to drift.
                mTimerPrepTimeCountDownHandler.postDelayed(this, 1000);
            } else {
                // check for H/W ready state
                if(isHardWareReadyToStartInterview()) {
                    //check network availability
                    if (Utils.isNetworkAvailable(getActivity()) == true) {
                        mState = STATE_VIEW_QUESTION;
                        refreshScreenView();
                    } else {
                        alertUserNoInternetConnection();
                    }
                }else{
                    alertUserHardwareFailed();
                }
            }
        }
    };

    /**
     * Counts down the think time. Example: mQuestionThinkTime 30 with 12500 ms elapsed gives 30000
     * - 12500 = 17500 ms remaining.
     */
    protected Runnable timerReadQuestionRunnable = new Runnable() {
        public void run() {
            long millis             = System.currentTimeMillis() - mStartCountDownTime;
            // mQuestionThinkTime is in seconds, so it is scaled to ms to match the elapsed value.
            millis             = mQuestionThinkTime * 1000 - millis;
            boolean startCountDown = true;

            if (millis < 0) {
                startCountDown = false;
                millis         = 0;
            }

            String countDown = Utils.getTimeString(millis);
            if (startCountDown) {
                updateUIWithCountDownTime(countDown);
                mTimerReadQuestionCountDownHandler.postDelayed(this, 1000);
            } else {
                mState = STATE_ANSWER_QUESTION;
                refreshScreenView();
            }
        }
    };

    /**
     * Counts down the answer recording window against mAllowedQASessionTime, logging each tick and
     * passing the text to updateRecordingTime rather than the general countdown hook.
     */
    protected Runnable timerAnswerRunnable = new Runnable() {
        public void run() {
            long millis             = System.currentTimeMillis() - mStartCountDownTime;
            millis             = mAllowedQASessionTime - millis;
            boolean startCountDown = true;
            Log.d("autogram", "TIME LEFT TO ANSWER : " + millis);

            if (millis < 0) {
                startCountDown = false;
                millis         = 0;
            }

            String countDown = Utils.getTimeString(millis);
            if (startCountDown) {
                updateRecordingTime(countDown);
                mTimerQASessionHandler.postDelayed(this, 1000);
            } else {
                mState = STATE_STOP_ANS_QUESTION;
                refreshScreenView();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (CameraUtils.getInstance(getActivity()).checkCameraHardware()) {
            mHasCamera = true;

            if (CameraUtils.getInstance(getActivity()).hasFrontCamera()) {
                mHasFrontCamera = true;
            } else {
                mHasFrontCamera = false;
            }
        } else {
            mHasCamera       = false;
            mHasFrontCamera = false;
        }

        // interviewId and questionId must be set
        if (mInterviewId == null) {
            throw new AssertionError("Interview cannot be null");
        }
        if (mQuestionId == null) {
            throw new AssertionError("Question cannot be null");
        }

        // Practice loads only the question, by id alone; the interview is a bare object holding
        // just the id.
        if (mMode == 1) {
            mCandiInterviewQADO = DBUtils.getInstance().getInterviewQuestionfromDB(mQuestionId);
            mCandidateInterview              = new CandiInterviewDO();
            mCandidateInterview.id           = mInterviewId;
        }
        else if (mMode == 4) {
            mCandidateInterview              = new CandiInterviewDO();
            mCandidateInterview.id           = mInterviewId;
            mCandiInterviewQADO = new CandiInterviewQADO();
            mCandiInterviewQADO.interviewId = mInterviewId;
            mCandiInterviewQADO.id = mQuestionId;
            mCandiInterviewQADO.timer = String.format(Locale.ENGLISH, "%d", DEFAULT_VIDEO_PROFILE_TIMER_TIME);
        }
        else{
            // Every other mode loads both the interview and the question from the database.
            mCandidateInterview              = DBUtils.getInstance().getInterview(mInterviewId);
            mCandiInterviewQADO = DBUtils.getInstance().getQuestion(mQuestionId, mInterviewId);
        }

        // A lookup that returns null aborts here, so the rest of the class dereferences both
        // records without null checks.
        if (mCandidateInterview == null) {
            throw new AssertionError("Interview cannot be null");
        }
        if (mCandiInterviewQADO == null) {
            throw new AssertionError("Question cannot be null");
        }

        mIsFreezed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with stopInterviewSubmitTimer in onPause, so the deadline timer runs only while
        // the fragment is resumed.
        startInterviewSubmitTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopInterviewSubmitTimer();
    }

    /**
     * Passes the question's current score, which is read from the question record loaded in
     * onActivityCreated.
     */
    protected void showRatingDialog(){
        RateInterviewFragment.newInstance(mQuestionId, mCandiInterviewQADO.score)
                .show(mActivity.getSupportFragmentManager(), "RateInterviewFragment");
    }

    /**
     * Wraps the question title in a bold 18px paragraph; the title is inserted as raw HTML, so
     * markup inside it renders, and images are scaled to the view width by the style block.
     */
    protected String getQuestionTitleHTMLToLoad() {
        StringBuilder stringBuilder = new StringBuilder();

        String   html   = "<html><head>"
                + "<style>img{display: inline; height: auto; max-width: 100%;}"+
                       "</style></head><body>";

        stringBuilder.append(html);

        String qtitle = mCandiInterviewQADO.qtitle;

        stringBuilder.append("<p style = \"font-family:segoeui,georgia,garamond,serif;font-size:18px;font-style:bold;\">");
        stringBuilder.append(qtitle);
        stringBuilder.append("</p>");

        html   = "</body></html>";
        stringBuilder.append(html);

        String html2Load = stringBuilder.toString();

        return html2Load;
    }

    /**
     * Same page as the title version but with the description and a normal font style.
     */
    protected String getQuestionDescHTMLToLoad() {
        StringBuilder stringBuilder = new StringBuilder();

        String   html   = "<html><head>"
                + "<style>img{display: inline; height: auto; max-width: 100%;}"+
                "</style></head><body>";

        stringBuilder.append(html);

        String qtitle = mCandiInterviewQADO.qdesc;

        stringBuilder.append("<p style = \"font-family:segoeui,georgia,garamond,serif;font-size:18px;font-style:normal;\">");
        stringBuilder.append(qtitle);
        stringBuilder.append("</p>");

        html   = "</body></html>";
        stringBuilder.append(html);

        String html2Load = stringBuilder.toString();

        return html2Load;
    }

    /**
     * Both title and description non-empty puts them together in one paragraph; only one non-empty
     * delegates to the matching single-field builder; neither yields a page with an empty body.
     */
    protected String getQuestionHTMLToLoad() {
        StringBuilder stringBuilder = new StringBuilder();

        String   html   = "<html><head>"
                + "<style>img{display: inline; height: auto; max-width: 100%;}"+
                "</style></head><body>";

        stringBuilder.append(html);

        String qtitle = mCandiInterviewQADO.qtitle;
        String qdesc = mCandiInterviewQADO.qdesc;

        if (!Utils.isStringNullOrEmpty(qtitle) && !Utils.isStringNullOrEmpty(qdesc)) {
            stringBuilder.append("<p style = \"font-family:segoeui,georgia,garamond,serif;font-size:18px;font-style:normal;\">");
            stringBuilder.append(qtitle);
            stringBuilder.append(qdesc);
            stringBuilder.append("</p>");
        }
        else if (!Utils.isStringNullOrEmpty(qtitle)) {
            return getQuestionTitleHTMLToLoad();
        } else if (!Utils.isStringNullOrEmpty(qdesc)) {
            return getQuestionDescHTMLToLoad();
        }

        html   = "</body></html>";
        stringBuilder.append(html);

        String html2Load = stringBuilder.toString();

        return html2Load;
    }

    /**
     * Runs only for an interview in mode 2 with a deadline. A non-null handler means a chain is
     * already posted, so a second one is not started.
     */
    private void startInterviewSubmitTimer() {
        if(!hasInterviewDeadLine())
            return;

        if(mTimerInterviewSubmitHandler != null)
            return;

        long  totalRemainingInSec      = mCandidateInterview.interviewTotalRemainingTimeInSec();
        // With no time left, the title shows "Submit Interview" and no timer is scheduled.
        if(totalRemainingInSec <= 0){
            ((AppCompatActivity)mActivity).getSupportActionBar().setTitle("Submit Interview");
            return;
        }

        mTimerInterviewSubmitHandler = new Handler();
        mTimerInterviewSubmitHandler.postDelayed(timerInterviewSubmitRunnable, 1000);
    }

    /**
     * Nulls the handler after removing the callback so that the next onResume passes the guard and
     * starts a fresh chain; the action bar title is cleared.
     */
    private void stopInterviewSubmitTimer() {
        if (mTimerInterviewSubmitHandler != null) {
            mTimerInterviewSubmitHandler.removeCallbacks(timerInterviewSubmitRunnable);
            mTimerInterviewSubmitHandler = null;
            ((AppCompatActivity)mActivity).getSupportActionBar().setTitle("");
        }
    }

    /**
     * Each second it reads the remaining total time and shows either the deadline countdown or the
     * grace countdown. It stops posting once the total goes negative.
     */
    private Runnable timerInterviewSubmitRunnable = new Runnable() {
        public void run() {
            long totalRemainingInSec      = mCandidateInterview.interviewTotalRemainingTimeInSec();
            Log.d("autogram", "TIME LEFT TO SUMBIT INTERVIEW : " + totalRemainingInSec);
            boolean startCountDown = true;

            if (totalRemainingInSec < 0) {
                startCountDown = false;
                totalRemainingInSec         = 0;
            }

            if (startCountDown) {
                long deadlineRemainingInSec      = mCandidateInterview.interviewDeadLineRemainingTimeInSec();
                String  title;
                // While the deadline has not passed, the deadline countdown is shown; after it,
                // the total remaining time is shown as grace. Example: deadline -30 s and total
                // 600 s gives "Grace time" built from 600 s.
                if(deadlineRemainingInSec >= 0){
                    String countDown = Utils.getHourSecTimeString(deadlineRemainingInSec);
                    title = String.format(Locale.ENGLISH, "Deadline: %s", countDown);
                    ((AppCompatActivity)mActivity).getSupportActionBar().setTitle(title);
                }else{
                    String countDown = Utils.getHourSecTimeString(totalRemainingInSec);
                    title = String.format(Locale.ENGLISH, "Grace time: %s", countDown);
                    ((AppCompatActivity)mActivity).getSupportActionBar().setTitle(title);
                }
                // A total of exactly 0 still re-posts, so "Submit Interview" appears on the first
                // negative tick.
                mTimerInterviewSubmitHandler.postDelayed(this, 1000);
            } else {
                String title = String.format(Locale.ENGLISH, "Submit Interview");
                ((AppCompatActivity)mActivity).getSupportActionBar().setTitle(title);
            }
        }
    };

    /**
     * True only in mode 2 with a loaded interview that reports a deadline, so practice, evaluate
     * and video-profile screens never start the deadline timer.
     */
    protected boolean hasInterviewDeadLine() {
        if(mMode == 2 &&
                mCandidateInterview != null && mCandidateInterview.hasInterviewDeadLine())
            return true;
        else
            return false;
    }

    /**
     * Callbacks through which the screen reports submit, skip, error, hardware failure and pause
     * to its host; mListener is not assigned in this class.
     */
    public interface QuestionFragmentListener {
        void onSubmitQuestion(String QuestionId);

        void onHardwareFailed(String reason);

        void onErrorQuestion(String questionId);

        void onSkipQuestion(String questionId);

        void onPauseInterview();
    }

    protected QuestionFragmentListener mListener;
    /**
     * Hooks used by the countdown runnables: the hardware and network alerts end the prep phase on
     * failure, and the two update methods receive the formatted countdown text each second.
     */
    protected abstract void alertUserHardwareFailed();
    protected abstract boolean isHardWareReadyToStartInterview();
    protected abstract void alertUserNoInternetConnection();
    protected abstract void refreshScreenView();
    protected abstract void updateUIWithCountDownTime(String countDowTime);
    protected abstract void updateRecordingTime(String countDowTime);

    //method is overriden in derived class if needed
    protected void initVideoProfileViewScreenState() {
    }

    //method is overriden in derived class if needed
    protected void initPractiseInterViewScreenState() {
    }

    protected void initEvaluateInterViewScreenState() {
    }

    //method is overriden in derived class if needed
    protected void initGiveInterViewScreenState() {
    }

    protected void populateTimerAlertInstruction() {}

    /**
     * Keeps link navigation inside the same WebView: every URL is loaded in place and true is
     * returned, so no other app is asked to handle it.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView webView) {
        if (webView != null) {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAppCachePath(AutoGramApp.getContext().getFilesDir()
                    .getAbsolutePath() + "/cache");
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDatabasePath(AutoGramApp.getContext().getFilesDir()
                    .getAbsolutePath() + "/databases");
            webView.setWebViewClient(new myWebClient());
            webView.setWebChromeClient(new WebChromeClient());
        }
    }

    /**
     * Skips loading when there is no HTML or no view, so callers can pass either without checking.
     */
    protected void populateWebView(WebView webView, String html2Load) {
        if ((Utils.isStringNullOrEmpty(html2Load) == false) && (webView != null)) {
            webView.loadDataWithBaseURL("", html2Load, "text/html", "utf-8", "");
        }
    }

    /**
     * Requires a non-null view and blanks it by loading about:blank.
     */
    protected void clearWebView(WebView instructionWebView) {
        instructionWebView.loadUrl("about:blank");
    }

    /**
     * Builds a fixed notice page for timed questions: a header with a heading and a "Please Note"
     * line, then a square-bulleted list of three rules about recording in time, skipping and not
     * re-recording.
     */
    protected String getTimerAlertHTMLToLoad() {
        StringBuilder stringBuilder = new StringBuilder();

        String   html   = "<html><head>"
                + "<style>img{display: inline; height: auto; max-width: 100%;}"+
                "</style></head><body>";

        stringBuilder.append(html);
        String qtitle = mCandiInterviewQADO.qtitle;
        html   = "<header>";
        stringBuilder.append(html);
        html   = "<h2>";
        stringBuilder.append(html);
        String questionTitle = "This is a timed question.";
        stringBuilder.append(questionTitle);
        html   = "</h2>";
        stringBuilder.append(html);
        html   = "<p><h4><u>Please Note</u></h4></p>";
        stringBuilder.append(html);
        html   = "<p>";
        stringBuilder.append(html);
        html   = "</header>";
        stringBuilder.append(html);
        html   = "<p><h5><ul>";
        stringBuilder.append(html);
        html   = "<li type=\"square\">";
        stringBuilder.append(html);
        String  text = "You need to <b><u>record</u></b> your answer in <b><u>stipulated time</u></b>.";
        stringBuilder.append(text);
        html   = "</li>";
        stringBuilder.append(html);

        html   = "<li type=\"square\">";
        stringBuilder.append(html);
        text = "If you skip, it will be considered failure to answer this question.";
        stringBuilder.append(text);
        html   = "</li>";
        stringBuilder.append(html);

        html   = "<li type=\"square\">";
        stringBuilder.append(html);
        text = "Re-record of answer is not allowed.";
        stringBuilder.append(text);
        html   = "</li>";
        stringBuilder.append(html);

        html   = "</ul></h5></p>";
        stringBuilder.append(html);

        html   = "</body></html>";
        stringBuilder.append(html);

        String html2Load = stringBuilder.toString();

        return html2Load;
    }
}
