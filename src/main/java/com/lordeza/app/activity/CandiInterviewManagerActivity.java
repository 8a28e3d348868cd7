/*
 * Runs one candidate interview. It takes an interview id from the launching intent or the saved
 * state, loads the interview and its questions from the local database, and finishes with result
 * 1001 if any of these is missing. A fresh start goes first to the hardware test screen when the
 * interview status is 0, and otherwise to the intro. After that, each fragment reports back
 * through a listener callback, and the callback picks the next screen: a question fragment chosen
 * by answer type, the submit screen, the summary, or a server submit. Every screen change goes
 * through showFragmentSafely. When a commit throws, it stores a retry that onPostResume runs once.
 */
package com.lordeza.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.fragment.Interview.AudioRecordingTestFragment;
import com.lordeza.app.fragment.Interview.CandidateInterviewSubmitFragment;
import com.lordeza.app.fragment.Interview.CandidateInterviewSummaryFragment;
import com.lordeza.app.fragment.Interview.InterviewIntroFragment;
import com.lordeza.app.fragment.Interview.QuestionFragment;
import com.lordeza.app.fragment.Interview.TxtQuesAudioAnsNonTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesAudioAnsTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesMultiChoiceAnsNonTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesMultiChoiceAnsTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesTxtAnsNonTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesTxtAnsTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesVideoAnsExNonTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesVideoAnsTimedFragment;
import com.lordeza.app.fragment.Interview.VideoRecordingTestFragment;
import com.lordeza.app.fragment.InterviewSysTestFragment;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class to conduct interview
 */
public class CandiInterviewManagerActivity extends BasicActivity implements AudioRecordingTestFragment.OnAudioRecordingTestFragmentListener,
        CandidateInterviewSubmitFragment.OnCandidateInterviewSubmitFragmentListener, CandidateInterviewSummaryFragment.OnCandidateMyInterviewQuestionsFragmentListener,
        InterviewIntroFragment.OnConductInterviewIntroListener, QuestionFragment.QuestionFragmentListener, VideoRecordingTestFragment.OnVideoRecordingTestFragmentListener,
        InterviewSysTestFragment.OnHardwareTestListener {

    /**
     * Key for every database lookup in this activity. It comes from the "autogramInterview" extra,
     * or from "InterviewId" when the activity is recreated.
     */
    private String interviewId;
    /**
     * Cached question list. getNextQuestion reloads it from the database, and getQuestionAfter and
     * createQuestionFragment search this cached copy by id and by position.
     */
    private List<CandiInterviewQADO> questions;
    /**
     * Reloaded from the database before most navigation decisions, because the status and deadline
     * change while the question fragments run.
     */
    private CandiInterviewDO interview;
    /**
     * Read from the "autogramOpeningType" extra. A value of 2 lets onInterviewContinue show the
     * summary once no questions remain.
     */
    int displayType = 0;

    /* SharedPreferences is a way of storing data in key and value pair. It would not remove value when app terminates */
    SharedPreferences preferences;
    /* Preferences editor helps to modify the any changes */
    SharedPreferences.Editor preferencesEditor;

    /**
     * Steps run in a fixed order: resolve the id, load the interview, then load its questions. Any
     * failure shows a toast and finishes with 1001. The first screen is chosen only on a fresh
     * start, because on recreation the fragment manager brings back the current fragment.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_conduct);

        /* Initializing sharedPreferences with name as rateUs */
        preferences = getSharedPreferences("rateUs", MODE_PRIVATE);
        /* Initializing editor object of preferences */
        preferencesEditor = preferences.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));

        // A fresh start reads the intent extras. A recreated activity reads the keys written in
        // onSaveInstanceState instead.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null || extras.get("autogramInterview") == null) {
                Utils.showToast(this, R.string.invalidinterviewid);
                finishWithResult(1001);
                return;
            }

            interviewId = extras.getString("autogramInterview");
            if (extras.get("autogramOpeningType") != null)
                displayType = extras.getInt("autogramOpeningType", 0);
        } else {
            if (savedInstanceState.get("InterviewId") != null)
                interviewId = savedInstanceState.getString("InterviewId");
            if (savedInstanceState.get("displayType") != null)
                displayType = savedInstanceState.getInt("displayType");

            // The test results and check flags are restored so that a rebuilt system-test fragment
            // receives the same values it had before.
            if (savedInstanceState.get("InternetTestResult") != null)
                internetTestResult = savedInstanceState.getInt("InternetTestResult");
            if (savedInstanceState.get("AudioTestResult") != null)
                audioTestResult = savedInstanceState.getInt("AudioTestResult");
            if (savedInstanceState.get("VideoTestResult") != null)
                videoTestResult = savedInstanceState.getInt("VideoTestResult");

            if (savedInstanceState.get("ToCheckAudio") != null)
                checkAudio = savedInstanceState.getBoolean("ToCheckAudio");
            if (savedInstanceState.get("ToCheckVideo") != null)
                checkVideo = savedInstanceState.getBoolean("ToCheckVideo");
        }

        // This check also covers a restored bundle that had no interview id.
        if (Utils.isStringNullOrEmpty(interviewId)) {
            Utils.showToast(this, R.string.invalidinterviewid);
            finishWithResult(1001);
            return;
        }

        interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        if (interview == null) {
            Utils.showToast(this, R.string.nointerviewfound);
            finishWithResult(1001);
            return;
        }

        // Records whether the interview was already finished when the activity opened.
        // onInterviewContinue and onSkipQuestion use this flag to decide between the summary and
        // the normal flow.
        if (interview.interviewStatus >= 2)
            interviewCompleted = true;

        questions = DBUtils.getInstance().getQuestionsForInterview(interviewId);
        if (questions == null || questions.size() <= 0) {
            Utils.showToast(this, R.string.noquestionfound);
            finishWithResult(1001);
            return;
        }

        // Skipped on recreation, since the restored fragment is already shown.
        if (savedInstanceState == null) {
            // Status 0 means the interview has not been started. Active questions (status 1) are
            // scanned to see whether any need an audio or video answer, and the scan stops once
            // both are found. For example, answer types [text, audio, video] set checkAudio at the
            // second question and checkVideo at the third. The flags then go to the system-test
            // fragment.
            if (interview.interviewStatus == 0) {
                for (int i = 0; i < questions.size(); i++) {
                    CandiInterviewQADO question = questions.get(i);
                    if (question != null && question.status == 1) {
                            if (question.ainput.equalsIgnoreCase("audio")) {
                                checkAudio = true;
                            } else if (question.ainput.equalsIgnoreCase("video")) {
                                checkVideo = true;
                            }
                    }
                    if (checkAudio && checkVideo)
                        break;
                }
                showInterviewSysTest(false);
            } else {
                showInterviewIntro();
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs a fragment transaction that showFragmentSafely could not commit earlier, now that the
     * state can be changed again. The task is cleared so it runs only once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mOnReplaceFragmentTask != null) {
            mOnReplaceFragmentTask.run();
            mOnReplaceFragmentTask = null;
        }
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("InterviewId", interviewId);
        outState.putInt("displayType", displayType);

        outState.putInt("InternetTestResult", internetTestResult);
        outState.putInt("AudioTestResult", audioTestResult);
        outState.putInt("VideoTestResult", videoTestResult);

        outState.putBoolean("ToCheckAudio", checkAudio);
        outState.putBoolean("ToCheckVideo", checkVideo);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar home button goes through onBackPressed, so it follows the same rules as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Back leaves the activity only while the submit, summary or system-test screen is visible. On
     * the intro, question or recording-test screens, the press is consumed and nothing happens.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = fm.findFragmentByTag("CandidateInterviewSubmitFragment");
        if (fragment != null && fragment.isVisible()) {
            super.onBackPressed();
            return;
        }

        fragment = fm.findFragmentByTag("CandidateInterviewSummaryFragment");
        if (fragment != null && fragment.isVisible()) {
            super.onBackPressed();
            return;
        }


        fragment = fm.findFragmentByTag("InterviewSysTestFragment");
        if (fragment != null && fragment.isVisible()) {
            super.onBackPressed();
            return;
        }
    }

    /**
     * Test result codes passed to InterviewSysTestFragment. All three start at 1. The
     * recording-test callbacks below set audioTestResult or videoTestResult to 2 on success and 3
     * on failure.
     */
    private int internetTestResult = 1, audioTestResult = 1, videoTestResult = 1;
    /**
     * Set in onCreate from the answer types of the active questions. They decide which device
     * checks the system-test screen asks for.
     */
    private boolean checkAudio = false, checkVideo = false;

    /**
     * When isAdd is true, the fragment is added on top of the current one instead of replacing it.
     * Every caller in this class passes false.
     */
    private void showInterviewSysTest(boolean isAdd) {
        Fragment fragment = InterviewSysTestFragment.newInstance(checkAudio, checkVideo, internetTestResult, audioTestResult, videoTestResult);
        if (isAdd) {
            showFragmentSafely(fragment, "InterviewSysTestFragment", true, R.id.content_main);
        } else {
            showFragmentSafely(fragment, "InterviewSysTestFragment", false, R.id.content_main);
        }
    }

    private void showAudioRecordingTest() {
        Fragment fragment = AudioRecordingTestFragment.newInstance();

        showFragmentSafely(fragment, "AudioRecordingTestFragment", false, R.id.content_main);
    }

    private void showVideoRecordingTest() {
        Fragment fragment = VideoRecordingTestFragment.newInstance(null, null);

        showFragmentSafely(fragment, "AudioRecordingTestFragment", false, R.id.content_main);
    }

    /**
     * Reloads the interview first. If its status is 1, 2 or 3, or its deadline has passed, the
     * intro is skipped and the flow continues as if the candidate pressed continue. Otherwise the
     * intro receives the question count, which is 0 for an empty list.
     */
    private void showInterviewIntro() {
        interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        if (interview.interviewStatus == 3 || interview.interviewStatus == 1
                || interview.interviewStatus == 2
                || (interview.hasInterviewDeadLine() && interview.interviewTotalRemainingTimeInSec() <= 0L)) {
            onInterviewContinue();
            return;
        }

        int totalQuestions = questions == null || questions.size() <= 0 ? 0 : questions.size();

        Fragment fragment = InterviewIntroFragment.newInstance(interviewId, null, totalQuestions);

        showFragmentSafely(fragment, "InterviewIntroFragment", false, R.id.content_main);
    }

    /**
     * A null fragment means an empty or unknown answer type, or an empty submitId. In that case
     * the flow moves to the end screens rather than to the following question.
     */
    private void showQuestion(CandiInterviewQADO question, String submitId) {
        Fragment fragment = createQuestionFragment(question, submitId);
        if (fragment != null)
            showFragmentSafely(fragment, "InterviewTextAudioFragment", false, R.id.content_main);
        else
            showNextScreen();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity with
     * 1010.
     */
    private void showCompletionDialog() {

        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.great_title)).setCancelable(false)
                .setMessage(AutoGramApp.getContext().getString(R.string.success_interview_completed))
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSuccessfullySubmitInterview();
                    }
                }).show();

    }

    /**
     * Decides the end of the flow from fresh database state. Status 2 shows the completion dialog.
     * If no question has a locally saved answer waiting to upload, the interview is submitted to
     * the server at once. Otherwise the submit screen is shown.
     */
    private void showNextScreen() {
        interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        if (interview.interviewStatus == 2) {
            showCompletionDialog();
            return;
        }

        if (areAllQuestionsAnswered()) {
            submitInterview();
            return;
        }

        showSubmitFragment();
    }

    private void showSubmitFragment() {
        showFragmentSafely(CandidateInterviewSubmitFragment.newInstance(interviewId), "CandidateInterviewSubmitFragment", false, R.id.content_main);
    }

    private void showSummaryFragment() {
        Fragment fragment = CandidateInterviewSummaryFragment.newInstance(interviewId, null);
        showFragmentSafely(fragment, "CandidateInterviewSummaryFragment", false, R.id.content_main);
    }

    /**
     * Starts at the first usable question from index 0. If there is none, for example because the
     * deadline has passed, the activity finishes with 1001.
     */
    @Override
    public void onInterviewStartSuccess() {
        CandiInterviewQADO question = getNextQuestion(0);
        if (question != null)
            showQuestion(question, interviewId);
        else {
            Utils.showToast(this, R.string.noquestionfound);
            finishWithResult(1001);
        }
    }

    @Override
    public void onInterviewStartEvaluation() {

    }

    private boolean interviewCompleted = false;
    /**
     * Resumes at the first usable question. If none is left, the summary is shown only when the
     * opening type is "6" or displayType is 2, the status is at least 2, and the interview was
     * already finished when the activity opened. Every other case goes to showNextScreen.
     */
    @Override
    public void onInterviewContinue() {
        interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        CandiInterviewQADO question = getNextQuestion(0);
        if (question != null) {
            showQuestion(question, interviewId);
        } else if ((interview.opening_type.equalsIgnoreCase("6") || displayType == 2) &&
                interview.interviewStatus >= 2 && interviewCompleted) {
            showSummaryFragment();
        } else {
            showNextScreen();
        }
    }

    @Override
    public void onInterviewStartFailed() {
        Utils.showToast(this, R.string.error_starting_interview);
    }

    /**
     * Finds the question by a case-insensitive linear search on its id. An unknown id leaves the
     * current screen unchanged. The caller's submitId is passed on, not interviewId.
     */
    @Override
    public void onInterviewQuestion(String nextQuestionId, String submitId) {
        CandiInterviewQADO question = null;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).id.equalsIgnoreCase(nextQuestionId)) {
                question = questions.get(i);
                break;
            }
        }

        if (question != null)
            showQuestion(question, submitId);
    }

    /**
     * Moves to the first usable question after the one just submitted. When none follows, the end
     * screens are shown.
     */
    @Override
    public void onSubmitQuestion(String submitId) {
        CandiInterviewQADO question = getQuestionAfter(submitId);
        if (question != null)
            showQuestion(question, interviewId);
        else
            showNextScreen();
    }

    /**
     * An opening type "6" interview that was already finished jumps straight to the summary. Other
     * interviews move on exactly as after a submit.
     */
    @Override
    public void onSkipQuestion(String submitId) {
        if (interview.opening_type.equalsIgnoreCase("6")
                && interview.interviewStatus >= 2 && interviewCompleted) {
            showSummaryFragment();
            return;
        }

        CandiInterviewQADO question = getQuestionAfter(submitId);
        if (question != null)
            showQuestion(question, interviewId);
        else
            showNextScreen();
    }

    @Override
    public void onErrorQuestion(String submitId) {

    }

    /**
     * Finishes without setting a result, unlike the other exit paths, which all go through
     * finishWithResult.
     */
    @Override
    public void onPauseInterview() {
        this.finish();
    }

    @Override
    public void onSuccessfullySubmitInterview() {
        finishWithResult(1010);
    }

    @Override
    public void onLaterSubmitInterview() {
        finishWithResult(1012);
    }

    @Override
    public void onClose() {
        finishWithResult(1002);
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("autogram", "Home button pressed");
        super.onUserLeaveHint();
    }

    @Override
    public void onHardwareFailed(String submitId) {
        finishWithResult(1000);
    }

    @Override
    public void onSuccessTestHardware() {
        showInterviewIntro();
    }

    @Override
    public void onFailedTestHardware() {
        finishWithResult(1000);
    }

    /**
     * Stores the current system-test results, so that the system-test fragment shows them again
     * when it is rebuilt after the audio recording test returns.
     */
    @Override
    public void onStartAudioRecordingTest(int internetTestResult, int audioTestResult, int videoTestResult) {
        this.internetTestResult = internetTestResult;
        this.audioTestResult = audioTestResult;
        this.videoTestResult = videoTestResult;

        showAudioRecordingTest();
    }

    @Override
    public void onStartVideoRecordingTest(int internetTestResult, int audioTestResult, int videoTestResult) {
        this.internetTestResult = internetTestResult;
        this.audioTestResult = audioTestResult;
        this.videoTestResult = videoTestResult;

        showVideoRecordingTest();
    }

    /**
     * Success stores 2 and rebuilds the system-test screen with the new value. The skip callbacks
     * below rebuild it without changing any result.
     */
    @Override
    public void onSuccessTestAudioRecording() {
        audioTestResult = 2;
        showInterviewSysTest(false);
    }

    @Override
    public void onFailedTestAudioRecording() {
        audioTestResult = 3;
        showInterviewSysTest(false);
    }

    @Override
    public void onSkipTestAudioRecording() {
        showInterviewSysTest(false);
    }

    @Override
    public void onSuccessTestVideoRecording() {
        videoTestResult = 2;
        showInterviewSysTest(false);
    }

    @Override
    public void onFailedTestVideoRecording() {
        videoTestResult = 3;
        showInterviewSysTest(false);
    }

    @Override
    public void onSkipTestVideoRecording() {
        showInterviewSysTest(false);
    }

    /**
     * Returns null once the deadline has passed. Otherwise it reloads the questions and returns
     * the first one, starting at index, that is active (status 1), has no answer from the server,
     * has qseen equal to 0, and has no pending local answer. For example, with index 2, where
     * question 2 has qseen 1 and question 3 is untouched, it returns question 3.
     */
    private CandiInterviewQADO getNextQuestion(int index) {
        if (interview.hasInterviewDeadLine() && interview.interviewTotalRemainingTimeInSec() <= 0L)
            return null;

        questions = DBUtils.getInstance().getQuestionsForInterview(interviewId);

        if (questions == null)
            return null;

        for (int i = index; i < questions.size(); i++) {
            CandiInterviewQADO question = questions.get(i);
            if (question != null && question.status == 1 && Utils.isStringNullOrEmpty(question.answer) && question.qseen == 0) {
                if (!isQuestionAnswered(question)) {
                    return question;
                }
            }
        }

        return null;
    }

    /**
     * Finds the position of submitId in the cached list and searches from the next position. For
     * questions [a, b, c] and submitId "b", the search starts at index 2. It returns null for an
     * empty id, a missing list, an unknown id, status 2 or 3, or a passed deadline.
     */
    private CandiInterviewQADO getQuestionAfter(String submitId) {
        if (Utils.isStringNullOrEmpty(submitId))
            return null;

        if (questions == null)
            return null;

        interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        if (interview.interviewStatus == 3
                || interview.interviewStatus == 2
                || (interview.hasInterviewDeadLine() && interview.interviewTotalRemainingTimeInSec() <= 0L))
            return null;

        for (int i = 0; i < questions.size(); i++) {
            CandiInterviewQADO question = questions.get(i);
            if (question.id.equalsIgnoreCase(submitId))
                return getNextQuestion(i + 1);
        }

        return null;
    }

    /**
     * Builds the "n / total" label from the question's position in the cached list. The third of
     * five gives "3 / 5", and a question not in the list gets an empty label. The fragment class
     * depends on ainput and on whether qtimed equals "yes", ignoring case. Each one gets the
     * interview's thinktime and canrerecord and the constant 2. Any other ainput returns null.
     */
    private Fragment createQuestionFragment(CandiInterviewQADO question, String submitId) {
        if (question == null || Utils.isStringNullOrEmpty(question.ainput) || Utils.isStringNullOrEmpty(submitId))
            return null;

        String indexText = "";
        if (questions != null && questions.size() > 0 && questions.contains(question)) {
            int index = questions.indexOf(question);
            if (index >= 0)
                indexText = String.format(Locale.US, "%d / %d", index + 1, questions.size());
        }

        if (question.ainput.equalsIgnoreCase("audio")) {
            if (question.qtimed.equalsIgnoreCase("yes"))
                return TxtQuesAudioAnsTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
            return TxtQuesAudioAnsNonTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
        } else if (question.ainput.equalsIgnoreCase("video")) {
            if (question.qtimed.equalsIgnoreCase("yes"))
                return TxtQuesVideoAnsTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
            return TxtQuesVideoAnsExNonTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
        } else if (question.ainput.equalsIgnoreCase("text")) {
            if (question.qtimed.equalsIgnoreCase("yes"))
                return TxtQuesTxtAnsTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
            return TxtQuesTxtAnsNonTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
        } else if (question.ainput.equalsIgnoreCase("mcq")) {
            if (question.qtimed.equalsIgnoreCase("yes")) {
                return TxtQuesMultiChoiceAnsTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
            } else {
                return TxtQuesMultiChoiceAnsNonTimedFragment.newInstance(question.id, submitId, 2, indexText, interview.thinktime, interview.canrerecord);
            }
        }

        return null;
    }

    /**
     * Always sets RESULT_OK. The real outcome is the "resultInterviewManager" extra: 1000 for a
     * hardware failure, 1001 for missing data, 1002 for close, 1010 for a submitted interview and
     * 1012 for submit later.
     */
    private void finishWithResult(int result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("resultInterviewManager", result);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * A commit can throw, for example after the activity state has been saved. In that case a
     * retry is stored for onPostResume to run. Only the latest failed transaction is kept, because
     * each failure overwrites the stored task.
     */
    private void showFragmentSafely(@NonNull final Fragment fragment, @NonNull final String fragmentTag,
                                    final boolean allowLooseCommitIfFail, final int id) {
        boolean segmentFailed = false;
        try {
            commitFragment(fragment, fragmentTag, allowLooseCommitIfFail, id);
        } catch (Exception ex) {
            segmentFailed = true;
        }

        // Retry the transaction once the activity has resumed
        if (segmentFailed)
            mOnReplaceFragmentTask = () -> performFragmentReplace(fragment, fragmentTag, allowLooseCommitIfFail, id);
    }

    private void performFragmentReplace(@NonNull Fragment fragment, @NonNull String fragmentTag,
                                        boolean allowLooseCommitIfFail, int id) {
        commitFragment(fragment, fragmentTag, allowLooseCommitIfFail, id);
    }

    /**
     * Both the add and replace paths use slide animations. A plain commit is used rather than one
     * that allows state loss, which is why showFragmentSafely has to catch failures.
     */
    private void commitFragment(@NonNull Fragment fragment, @NonNull final String fragmentTag, boolean allowLooseCommitIfFail, int id) {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        if (allowLooseCommitIfFail)
            fragTransaction.add(id, fragment, fragmentTag);
        else
            fragTransaction.replace(id, fragment, fragmentTag);

        fragTransaction.commit();
    }

    // True when no question holds a locally saved answer that still has to be uploaded
    private boolean areAllQuestionsAnswered() {
        // An empty or missing list counts as having nothing pending.
        if (questions == null || questions.size() <= 0)
            return true;

        for (CandiInterviewQADO question : questions) {
            if (isQuestionAnswered(question))
                return false;
        }

        return true;
    }

    /**
     * Audio and video answers count as pending when the file "<id>-temp" exists under the answer
     * path for this user and interview and aStartTime is above 0. For example, question id "q7" is
     * checked as "q7-temp". Text and mcq answers count when atosubmit is non-empty. Any other
     * answer type returns false.
     */
    private boolean isQuestionAnswered(CandiInterviewQADO question) {
        Context instance = AutoGramApp.getContext();
        String userId = Utils.getUserId(instance);

        String filename = String.format("%s%s", question.id, "-temp");

        if (question.ainput.equalsIgnoreCase("audio")) {
            String path = NetworkUtil.createAudioAnswerPath(instance, userId, question.interviewId, filename);
            if (Utils.fileExists(path) && question.aStartTime > 0L)
                return true;
        } else if (question.ainput.equalsIgnoreCase("video")) {
            String path = NetworkUtil.createVideoAnswerPath(instance, userId, question.interviewId, filename);
            if (Utils.fileExists(path) && question.aStartTime > 0L)
                return true;
        } else if (question.ainput.equalsIgnoreCase("text")) {
            if (!Utils.isStringNullOrEmpty(question.atosubmit))
                return true;
        } else if (question.ainput.equalsIgnoreCase("mcq")) {
            if (!Utils.isStringNullOrEmpty(question.atosubmit))
                return true;
        }

        return false;
    }

    /**
     * Shows progress and ends the interview on the server using the login token. On success, the
     * local interview row is updated from "details", an analytics event is logged, and the
     * activity finishes with 1010. On failure, a toast appears and the submit screen is shown so
     * the candidate can try again.
     */
    private void submitInterview() {
        showProgressBar(AutoGramApp.getContext().getString(R.string.interview_submiting_title));

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onProgress(long progress, Context context) {}

            @Override
            public void onSuccess(Map response, Context context) {}

            @Override
            public void onSuccess(JSONObject jResp, Context context) {
                try {
                    if (jResp != null && jResp.has("details")) {
                        JSONObject jInterview = jResp.getJSONObject("details");
                        if (jInterview != null) {
                            // This local variable shadows the field, so only the database row is
                            // updated and the activity's interview field keeps its earlier value.
                            CandiInterviewDO interview = JSONUtil.jsonToCandidateInterview(jInterview);

                            if (interview != null)
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interview);
                        }
                    }

                    /**
                     * Google Analytics
                     */
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Submit_Interview");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Submit Interview");
                    params.putString(FirebaseAnalytics.Param.VALUE, interviewId);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Interviews");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                    Utils.showToast(context, R.string.interview_submit_success_title);
                    onSuccessfullySubmitInterview();
                } catch (JSONException je) {
                    // When the JSON cannot be parsed, the activity stays open and only the
                    // progress dialog is dismissed.
                    je.printStackTrace();
                }

                cancleProgressDialog();
            }

            @Override
            public void onFailure(String resp, Context context) {
                Utils.showToast(context, resp);
                cancleProgressDialog();
                showSubmitFragment();
            }
        };

        NetworkUtil.endInterview(Utils.getLoginToken(AutoGramApp.getContext()), interviewId, networkAction, AutoGramApp.getContext());
    }
}
