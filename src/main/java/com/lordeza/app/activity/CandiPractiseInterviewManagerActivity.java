/*
 * Hosts a practise-interview flow on a portrait-locked screen. It first shows a list of practise
 * interviews in content_main. When the list reports a selected question id, it loads that question
 * from the local database and swaps in a question fragment that matches the question's answer type
 * and timing. Submitting, skipping or pausing the question swaps the list back in. Fragments are
 * replaced without any back stack, so back navigation is decided entirely by onBackPressed rather
 * than by the FragmentManager.
 */
package com.lordeza.app.activity;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.fragment.CandidatePractiseInterviewsFragment;
import com.lordeza.app.fragment.Interview.QuestionFragment;
import com.lordeza.app.fragment.Interview.TxtQuesAudioAnsNonTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesAudioAnsTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesVideoAnsExNonTimedFragment;
import com.lordeza.app.fragment.Interview.TxtQuesVideoAnsTimedFragment;

public class CandiPractiseInterviewManagerActivity extends AppCompatActivity implements
        CandidatePractiseInterviewsFragment.OnCandidatePractiseInterviewsFragmentListener,
        QuestionFragment.QuestionFragmentListener {

    private View contentView;
    private String userType;
    private String practiseInterview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras must carry a non-empty practiseInterview string; it is handed to the list
        // fragment and is the only value read from the intent.
        Bundle extras = getIntent().getExtras();

        if(extras == null) {
            finish();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_candi_practise_interview_manager);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentView = findViewById(R.id.content_main);

        Toolbar supportLibToolbar = findViewById(R.id.supportLibToolbar);
        setSupportActionBar(supportLibToolbar);

        userType = Utils.getUserType(getApplicationContext());
        // Only the types candi and employer, compared ignoring case, recolour the toolbar; any
        // other value keeps the theme's default colour.
        if(userType.compareToIgnoreCase("candi") == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
        } else if(userType.compareToIgnoreCase("employer") == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
        }

        // finish() does not end onCreate, so extras can still be null at this point and is checked
        // again before the string is read.
        practiseInterview = extras != null ? extras.getString("practiseInterview") : null;

        if(Utils.isStringNullOrEmpty(practiseInterview)) {
            finish();
        }

        showCandidatePractiseInterviews();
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
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button goes through onBackPressed so it obeys the same rule as the back key;
        // every other item goes to the superclass.
        int id = item.getItemId();

        switch (id)   {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // back only leaves the activity while the interview list is showing; ignored during a question
    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag is the list fragment's simple class name, the same tag
        // showCandidatePractiseInterviews gives it, so the two must stay in step for back to ever
        // close the activity.
        Fragment fragment = fragmentManager.findFragmentByTag(CandidatePractiseInterviewsFragment.class.getSimpleName());
        if (fragment != null && fragment.isVisible()) {
            super.onBackPressed();
        }
    }

    private void showCandidatePractiseInterviews() {

        // Each call builds a new list fragment and replaces whatever is in content_main, so
        // returning from a question reloads the list instead of restoring an old instance; nothing
        // is put on the back stack.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

        CandidatePractiseInterviewsFragment fragment = CandidatePractiseInterviewsFragment.newInstance(practiseInterview);
        fragmentTransaction.replace(R.id.content_main, fragment, CandidatePractiseInterviewsFragment.class.getSimpleName());

        fragmentTransaction.commit();
    }

    @Override
    public void onSelectCandidatePractiseInterview(String qId) {

        // The id is resolved against the local database; if no record comes back or its answer
        // type is neither audio nor video, no fragment is made and the list stays on screen.
        CandiInterviewQADO interviewQA = DBUtils.getInstance().getInterviewQuestionfromDB(qId);
        Fragment fragment = createInterviewQuestionFragment(interviewQA, "practiceInterview");
        if (fragment != null) {

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // All four question fragment kinds share this one tag, which differs from the list's
            // tag; that difference is what makes onBackPressed ignore back while a question is
            // open.
            fragmentTransaction.replace(R.id.content_main, fragment, "InterviewTextAudioFragment");
            fragmentTransaction.commit();
        }
    }

    private Fragment createInterviewQuestionFragment(CandiInterviewQADO interviewQA, String type) {

        if (interviewQA == null || Utils.isStringNullOrEmpty(interviewQA.ainput) || Utils.isStringNullOrEmpty(type)) {
            return null;
        }

        // Fragment is chosen by the answer input type (audio/video) and whether the question is timed

        if (interviewQA.ainput.equalsIgnoreCase("audio")) {
            // qtimed counts as timed only when it equals yes ignoring case, so any other text
            // picks the non-timed fragment; for example ainput Video with qtimed no gives
            // TxtQuesVideoAnsExNonTimedFragment.
            if (interviewQA.qtimed.equalsIgnoreCase("yes")) {
                return TxtQuesAudioAnsTimedFragment.newInstance(interviewQA.id, type, 1, "", 0, 0);
            } else {
                return TxtQuesAudioAnsNonTimedFragment.newInstance(interviewQA.id, type, 1, "", 0, 0);
            }
        } else if (interviewQA.ainput.equalsIgnoreCase("video")) {

            if (interviewQA.qtimed.equalsIgnoreCase("yes")) {
                return TxtQuesVideoAnsTimedFragment.newInstance(interviewQA.id, type, 1, "", 0, 0);

            } else {
                return TxtQuesVideoAnsExNonTimedFragment.newInstance(interviewQA.id, type, 1, "", 0, 0);
            }
        } else {
            return null;
        }
    }

    @Override
    public void onErrorQuestion(String errorMessage) {

    }

    @Override
    public void onHardwareFailed(String errorMessage) {

    }

    /**
     * Submit, skip and pause all end the question the same way, by replacing it with a fresh list;
     * the userType argument plays no part in this.
     */
    @Override
    public void onSubmitQuestion(String userType) {
        showCandidatePractiseInterviews();
    }

    @Override
    public void onSkipQuestion(String userType) {
        showCandidatePractiseInterviews();
    }

    @Override
    public void onPauseInterview() {
        showCandidatePractiseInterviews();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("autogram", "Home button pressed");
        super.onUserLeaveHint();
    }
}
