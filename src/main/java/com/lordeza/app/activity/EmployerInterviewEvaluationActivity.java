/*
 * Walks an employer through a candidate's recorded interview answers one question at a time, so
 * each one can be scored, and then shows the interview summary. Intent extras supply the
 * interview, template and opening ids and a title. The header is filled from the interview record
 * in the local database, and the question list is loaded from there too. Each step swaps the
 * content area for an audio, video or text question fragment, chosen by the question's answer
 * input type. Those fragments call back here to skip, to rate now or to rate later. Rating now
 * sends the score to the server, stores the returned interview details and moves on. When no
 * further active question is found, the flow ends on the summary fragment.
 */
package com.lordeza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.fragment.Interview.CandidateInterviewSummaryFragment;
import com.lordeza.app.fragment.Interview.InterviewIntroFragment;
import com.lordeza.app.fragment.InterviewTextAudioFragment;
import com.lordeza.app.fragment.InterviewTextTextFragment;
import com.lordeza.app.fragment.InterviewTextVideoFragment;
import com.lordeza.app.fragment.RateInterviewFragment;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployerInterviewEvaluationActivity extends BasicActivity implements CandidateInterviewSummaryFragment.OnCandidateMyInterviewQuestionsFragmentListener,
                                                    InterviewIntroFragment.OnConductInterviewIntroListener, InterviewTextAudioFragment.OnInterviewTextAudioFragmentListener,
                                                    InterviewTextTextFragment.OnInterviewTextTextFragmentListener, InterviewTextVideoFragment.OnInterviewTextVideoFragmentListener, RateInterviewFragment.OnRateInterviewDialogListener
{

    /**
     * Replaces the content area with the summary for the current interviewId in employer view,
     * tagged with the fragment's simple class name. The transaction is not added to the back
     * stack.
     */
    private void showInterviewSummary()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_left);

        ft.replace(R.id.content_main, CandidateInterviewSummaryFragment.newInstance(interviewId, "employerView"),
                CandidateInterviewSummaryFragment.class.getSimpleName());
        ft.commit();
    }

    private View mainContentView;
    private String interviewId;
    private String title;
    private String templateId;
    private String openingId;
    /**
     * Questions for the interview. getQuestion reloads this list from the database on every call,
     * so findNextQuestion and onInterviewQuestion search the copy from the latest reload.
     */
    private List<CandiInterviewQADO> questions;
    private CandiInterviewDO interview;
    private String candidateName;
    private AutoGramTextView candidateNameView;
    private AutoGramTextView  templateTitleView;
    private AutoGramTextView  roundNumberView;
    private AutoGramTextView  agScoreView;
    private AutoGramTextView rejectLink;
    private AutoGramTextView submitLink;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_interview_evaluation);
        mainContentView = findViewById(R.id.content_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));

        // Without extras there is nothing to evaluate, so the screen finishes, and the return
        // skips all setup below.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null)
        {
            finish();
            return;
        }

        interviewId = bundle.getString("interviewid");
        title = bundle.getString("title");
        templateId = bundle.getString("templateid");
        openingId = bundle.getString("openingid");

        // An empty id also requests finish. There is no return here, so the view setup and loading
        // below still run during this call.
        if(Utils.isStringNullOrEmpty(interviewId))
        {
            finish();
        }

        if(Utils.isStringNullOrEmpty(templateId))
        {
            finish();
        }

        if(Utils.isStringNullOrEmpty(openingId))
        {
            finish();
        }

        templateTitleView = (AutoGramTextView) findViewById(R.id.templateTitle);
        roundNumberView = (AutoGramTextView) findViewById(R.id.roundNumber);
        candidateNameView = (AutoGramTextView) findViewById(R.id.candidateName);
        agScoreView = (AutoGramTextView) findViewById(R.id.agScore);

        rejectLink = (AutoGramTextView) findViewById(R.id.txtReject);
        // OR-ing UNDERLINE_TEXT_FLAG into the existing paint flags adds an underline and keeps the
        // other flags.
        rejectLink.setPaintFlags(rejectLink.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        Linkify.addLinks(rejectLink, Linkify.ALL);
        rejectLink.setVisibility(View.GONE);

        submitLink = (AutoGramTextView) findViewById(R.id.txtSubmit);
        submitLink.setPaintFlags(submitLink.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        Linkify.addLinks(submitLink, Linkify.ALL);
        submitLink.setVisibility(View.GONE);

        templateTitleView.setText(title);

        // The header is filled from the stored interview first. Then the question flow starts with
        // the ids taken from the extras.
        loadInterview();

        onSelectInterviewForEvaluation(interviewId, title, templateId, openingId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly two back stack entries, the title is restored before popping. With two or
        // more entries, back pops one entry instead of leaving; with fewer, default back handling
        // runs. For example, three entries pop to two and the title is left as it is.
        if(getFragmentManager().getBackStackEntryCount() == 2) {
            ActionBar actionBar  = getSupportActionBar();
            actionBar.setTitle(title);

        }

        if(getFragmentManager().getBackStackEntryCount() >= 2)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    /**
     * Only resets the toolbar title to the interview title. Both parameters are ignored.
     */
    public void showInterviews(String associatedTempatesIds, String associatedTempatesNames) {

        ActionBar actionBar  = getSupportActionBar();
        actionBar.setTitle(title);
    }

    private void loadInterview()
    {
        interview = DBUtils.getInstance().getInterview(interviewId);

        if(interview != null)
        {
            candidateName = interview.candiname;
            candidateNameView.setText(candidateName);

            roundNumberView.setText(String.format(Locale.ENGLISH, "Round : %s", interview.round_number));

            double score = interview.final_score;
            // A score of zero or below hides the score label. A positive score prints with one
            // decimal, so 4.56 shows as "Score : 4.6".
            if(score > 0)
            {
                String scoreText = String.format(Locale.ENGLISH, "Score : %.1f", score);
                agScoreView.setText(scoreText);
            }
            else
            {
                agScoreView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Finds the current question by a case-insensitive id match in the cached list, then asks
     * getQuestion for the first active question after it. Returns null for an empty id, no list,
     * an unknown id, or no later active question. For example, with q1, q2 and q3 where q2 is not
     * status 1, calling it from q1 returns q3.
     */
    private CandiInterviewQADO findNextQuestion(String currentQuestionId)
    {
        if(Utils.isStringNullOrEmpty(currentQuestionId))
            return null;

        if(questions == null)
            return null;

        for (int i = 0; i < questions.size(); i++)
        {
            if(questions.get(i).id.equalsIgnoreCase(currentQuestionId))
                return getQuestion(i+1);

        }

        return null;
    }

    /**
     * Reloads the questions for the given interview. A missing or empty list shows a toast and
     * closes the screen; otherwise evaluation starts. The title, template and opening arguments
     * are not used here.
     */
    public void onSelectInterviewForEvaluation(String interviewId, String title, String templateId, String openingId)
    {
        this.interviewId = interviewId;
        questions = DBUtils.getInstance().getQuestionsForInterview(this.interviewId);

        if(questions != null && questions.size() > 0)
        {
            onInterviewStartEvaluation();
        }
        else
        {
            Utils.showToast(this, R.string.noquestionfound);
            EmployerInterviewEvaluationActivity.this.finish();
        }
    }

    @Override
    public void onInterviewContinue() {

    }

    @Override
    public void onSubmitQuestion(String questionId)
    {
    }

    @Override
    public void onInterviewStartEvaluation() {

        // Index 0 starts the search at the first question. If no question has status 1, the
        // summary is shown directly.
        CandiInterviewQADO qado = getQuestion(0);
        if(qado != null)
        {
            showQuestion(qado, interviewId);
        }
        else
        {
            showInterviewSummary();
        }
    }

    @Override
    public void onInterviewStartFailed()
    {

    }

    @Override
    public void onInterviewStartSuccess()
    {

    }

    private CandiInterviewQADO getQuestion(int questionIndex)
    {
        // Reloading on every call replaces the cached list that the other methods search.
        questions = DBUtils.getInstance().getQuestionsForInterview(interviewId);

        if(questions == null)
        {
            return null;
        }

        CandiInterviewQADO question = null;
        // First question from the given index on whose status is 1
        for(int i = questionIndex; i < questions.size();i++)
        {
            question = questions.get(i);

            if(question != null && question.status == 1)
            {
                break;
            }

            // Cleared on each miss, so a loop that finds no status-1 question returns null instead
            // of the last question it checked. An index at or past the list size skips the loop
            // and also returns null.
            question = null;
        }

        return question;
    }


    private void showQuestion(CandiInterviewQADO question, String interviewId)
    {
        // A null fragment, from a missing question, missing data or an unknown input type, falls
        // through to the summary.
        Fragment fragment = createQuestionFragment(question, interviewId);

        if(fragment != null)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left);

            // Every question fragment is tagged with the audio fragment's class name, whatever its
            // type, so a lookup by that tag finds the current question of any kind.
            ft.replace(R.id.content_main, fragment, InterviewTextAudioFragment.class.getSimpleName());
            ft.commit();
        }
        else
        {
            showInterviewSummary();
        }

    }

    private Fragment createQuestionFragment(CandiInterviewQADO question, String interviewId)
    {

        // The type match ignores case. audio, video and text each map to their own fragment,
        // opened in employer view, and any other ainput value returns null.
        if(question != null && !Utils.isStringNullOrEmpty(question.ainput) && !Utils.isStringNullOrEmpty(interviewId))
        {
            if (question.ainput.equalsIgnoreCase("audio"))
            {
                return InterviewTextAudioFragment.newInstance(question.id, interviewId, "employerView");

            }
            else if (question.ainput.equalsIgnoreCase("video"))
            {
                return InterviewTextVideoFragment.newInstance(question.id, interviewId, "employerView");
            }
            else if (question.ainput.equalsIgnoreCase("text"))
            {
                return InterviewTextTextFragment.newInstance(question.id, interviewId, "employerView");
            }
        }

        return null;

    }

    @Override
    public void onSkipQuestion(String questionId)
    {
        // Skipping moves on to the next active question after this one, or to the summary when
        // none remains.
        CandiInterviewQADO question = findNextQuestion(questionId);
        if(question != null)
        {
            showQuestion(question, interviewId);
        }
        else
        {
            showInterviewSummary();
        }
    }

    @Override
    public void onPauseInterview()
    {
        EmployerInterviewEvaluationActivity.this.finish();
    }

    @Override
    public void onPlayVideo(String fpath) {

        Bundle info = new Bundle();
        // The video path is passed to the player under the key "fpath".
        info.putString("fpath",fpath);
        Intent intent = new Intent(this, PlayVideoActivity.class);
        intent.putExtras(info);
        startActivity(intent);

    }

    @Override
    public void onInterviewQuestion(String questionId, String interviewId) {

        CandiInterviewQADO foundQuestion = null;
        // Jumps straight to a question by id in the cached list, without checking its status. An
        // unknown id leaves the current screen unchanged.
        for(int i = 0; i < questions.size(); i++)
        {
            if(questions.get(i).id.equalsIgnoreCase(questionId))
            {
                foundQuestion = questions.get(i);
                break;
            }
        }

        if(foundQuestion != null)
        {
            showQuestion(foundQuestion, interviewId);
        }
    }

    @Override
    public void onSuccessfullySubmitInterview()
    {
        EmployerInterviewEvaluationActivity.this.finish();
    }

    @Override
    public void onLaterSubmitInterview()
    {
        EmployerInterviewEvaluationActivity.this.finish();
    }

    @Override
    public void onClose()
    {
        EmployerInterviewEvaluationActivity.this.finish();
    }

    @Override
    public void onDialogRateNowClick(DialogFragment dialog, final String questionId,final String score)
    {
        // The score goes to the server, and the screen advances only in the success callback, so
        // after a failure the same question stays on screen.
        submitScore(score, questionId, interviewId);
        Log.d("autogram", "SCORE GIVEN : " + score);
    }

    @Override
    public void onDialogRateLaterClick(DialogFragment dialog, final String questionId)
    {
        // Rating later moves on without sending a score, just like skipping.
        CandiInterviewQADO question = findNextQuestion(questionId);
        if(question != null)
        {
            showQuestion(question, interviewId);
        }
        else
        {
            showInterviewSummary();
        }
    }


    private void submitScore(final String score,final String questionId, String interviewParam)
    {
        // The progress dialog opens before the request, and both the success and failure callbacks
        // dismiss it.
        showProgressBar(AutoGramApp.getContext().getString(R.string.interview_submiting_score));

        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context)
            {
                try
                {
                    // When the response carries a details object, it is converted and written over
                    // the local interview record. A response without it still shows the toast and
                    // advances.
                    if(response != null && response.has("details"))
                    {
                        JSONObject detailsJSON = response.getJSONObject("details");

                        if(detailsJSON != null)
                        {
                            CandiInterviewDO interviwDetails = JSONUtil.jsonToCandidateInterview(detailsJSON);
                            if (interviwDetails != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interviwDetails);
                            }
                        }
                    }

                    Utils.showToast(context, R.string.interview_submit_score_title);
                    CandiInterviewQADO question = findNextQuestion(questionId);
                    if(question != null)
                    {
                        showQuestion(question, interviewId);
                    }
                    else
                    {
                        showInterviewSummary();
                    }
                }
                catch (JSONException je)
                {
                    je.printStackTrace();
                }

                // Runs after both a normal success and a caught JSON error, so the dialog closes
                // either way, though a JSON error skips the toast and the advance.
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map response, Context context) {

            }

            @Override
            public void onFailure(String message , Context context)
            {
                // The server or network message is shown as is, and the current question stays on
                // screen.
                Utils.showToast(context, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
            }
        };

        Context context = getApplicationContext();

        // The stored login token authenticates the request, which also carries the score, the
        // question id and the interview id.
        String authToken = Utils.getLoginToken(context);

        NetworkUtil.scoreInterview(authToken, score, questionId, interviewParam, action, context);

    }

}
