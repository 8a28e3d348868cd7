/*
 * Runs the candidate profile completion screen: a completion summary fragment sits in
 * content_main, and the summary's selections mostly launch separate activities for each profile
 * section. Callbacks from the edit fragments (success, dismissal or skip) all lead back to the
 * summary. The action bar is kept in step with whichever fragment is found by its class-name tag.
 * Edit fragments get a back arrow and their own title, while the summary gets a cancel icon and an
 * empty title. onResume redraws the action bar and refreshes the summary, which is how changes
 * made in launched activities appear on return. Touches outside a focused text field also hide the
 * soft keyboard.
 */
package com.lordeza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.fragment.CanddateWorkDetailsEditFragment;
import com.lordeza.app.fragment.CandiProfileCompletionFragment;
import com.lordeza.app.fragment.CandidateBasicInfoEditFragment;
import com.lordeza.app.fragment.CandidatePersonalDetailsEditFragment;
import com.lordeza.app.fragment.CandidateResumeHeadLineEditFragment;

public class CandiProfileCompletionManagerActivity extends BasicActivity implements CanddateWorkDetailsEditFragment.OnCanddateWorkDetailsEditFragmentInteractionListener,
        CandiProfileCompletionFragment.OnCandiProfileCompletionFragmentInteractionListener,
        CandidateBasicInfoEditFragment.OnCandidateBasicInfoEditFragmentInteractionListener,
        CandidatePersonalDetailsEditFragment.OnCandidatePersonalDetailsEditFragmentInteractionListener,
        CandidateResumeHeadLineEditFragment.OnCandidateResumeHeadLineEditFragmentInteractionListener{

    private View contentView;
    private String userType;

    // hides the soft keyboard when the user touches outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();

        if ( v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {

            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);

            // getLocationOnScreen gives the view's screen position, so raw position minus that
            // plus getLeft()/getTop() maps the touch into the parent's coordinates, where
            // left..right and top..bottom are the view's bounds. Example: a field at screen x 100
            // with left 20 and right 220; a touch at raw x 350 gives 350 + 20 - 100 = 270, past
            // 220, so the keyboard is hidden.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            // The keyboard is hidden through the decor view's window token; focus itself is left
            // on the field.
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        this.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent( ev );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candi_profile_completion_manager);

        // Two toolbars are set as the support action bar in turn; the second, supportLibToolbar,
        // is the one that later getSupportActionBar() calls configure.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        contentView = findViewById(R.id.content_main);

        Toolbar supportLibToolbar = findViewById(R.id.supportLibToolbar);
        setSupportActionBar(supportLibToolbar);

        userType = Utils.getUserType(getApplicationContext());
        // Only the candi type also gets the completion title; employer gets just its colour, and
        // any other type keeps the default toolbar.
        if(userType.compareToIgnoreCase("candi") == 0) {
            getSupportActionBar().setTitle(R.string.perProfileCompletion);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
        } else if(userType.compareToIgnoreCase("employer") == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
        }

        //start up, we dont have any fragment, lets open first fragment here when screen loads
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores the earlier fragment, and running this
            // again would replace it with a fresh one.
            onProfileCompletionInfoView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return from a launched section activity, so it refreshes the summary as
        // well as the action bar.
        updateActionBarForCurrentFragment();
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

        int id = item.getItemId();

        switch (id)   {
            case android.R.id.home:
                // Routing home through onBackPressed makes up and back behave alike; on the
                // summary this means the cancel icon closes the activity.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // from an edit fragment back returns to the profile completion view
    @Override
    public void onBackPressed() {

        // The four edit fragments are probed by their class-name tags in a fixed order; finding
        // any one of them swaps the summary back in instead of leaving the activity.
        FragmentManager fm = getSupportFragmentManager();

        CandidateBasicInfoEditFragment candidateBasicInfoEditFragment =
                (CandidateBasicInfoEditFragment)fm.findFragmentByTag(CandidateBasicInfoEditFragment.class.getSimpleName());

        if (candidateBasicInfoEditFragment != null) {

            onProfileCompletionInfoView();
            return;
        }

        CandidateResumeHeadLineEditFragment candidateResumeHeadLineEditFragment =
                (CandidateResumeHeadLineEditFragment)fm.findFragmentByTag(CandidateResumeHeadLineEditFragment.class.getSimpleName());

        if (candidateResumeHeadLineEditFragment != null) {
            onProfileCompletionInfoView();
            return;
        }

        CanddateWorkDetailsEditFragment canddateWorkDetailsEditFragment =
                (CanddateWorkDetailsEditFragment)fm.findFragmentByTag(CanddateWorkDetailsEditFragment.class.getSimpleName());

        if (canddateWorkDetailsEditFragment != null) {
            onProfileCompletionInfoView();
            return;
        }

        CandidatePersonalDetailsEditFragment candidatePersonalDetailsEditFragment =
                (CandidatePersonalDetailsEditFragment)fm.findFragmentByTag(CandidatePersonalDetailsEditFragment.class.getSimpleName());

        if (candidatePersonalDetailsEditFragment != null) {
            onProfileCompletionInfoView();
            return;
        }

        //for all other fragments, finish the current activity
        super.onBackPressed();
    }

    private void updateActionBarForCurrentFragment() {

        // Uses the same tag probes in the same order as onBackPressed, so the icon shown matches
        // what back will do: an edit fragment gets the back arrow and its own title string.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        CandidateBasicInfoEditFragment candidateBasicInfoEditFragment =
                (CandidateBasicInfoEditFragment)fm.findFragmentByTag(CandidateBasicInfoEditFragment.class.getSimpleName());

        if (candidateBasicInfoEditFragment != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle(R.string.title_candidate_basic_info);
            return;
        }

        CandidateResumeHeadLineEditFragment candidateResumeHeadLineEditFragment =
                (CandidateResumeHeadLineEditFragment)fm.findFragmentByTag(CandidateResumeHeadLineEditFragment.class.getSimpleName());

        if (candidateResumeHeadLineEditFragment != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle(R.string.title_candidate_resume_headline);
            return;
        }

        CanddateWorkDetailsEditFragment canddateWorkDetailsEditFragment =
                (CanddateWorkDetailsEditFragment)fm.findFragmentByTag(CanddateWorkDetailsEditFragment.class.getSimpleName());

        if (canddateWorkDetailsEditFragment != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle(R.string.title_candidate_work_info);
            return;
        }

        CandidatePersonalDetailsEditFragment candidatePersonalDetailsEditFragment =
                (CandidatePersonalDetailsEditFragment)fm.findFragmentByTag(CandidatePersonalDetailsEditFragment.class.getSimpleName());

        if (candidatePersonalDetailsEditFragment != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle(R.string.title_candidate_persosal_info);
            return;
        }

        CandiProfileCompletionFragment fragment = (CandiProfileCompletionFragment)fm.findFragmentByTag(CandiProfileCompletionFragment.class.getSimpleName());

        if (fragment != null) {
            // The summary is refreshed on every pass through here, which includes each onResume,
            // so data edited in other activities is redrawn.
            fragment.doRefreshFragmentScreen();

            //THIS HAS ALWAYS TO BE CANCEL > icon, as this is top level page for this activity
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_cancel);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle("");
            return;
        }

        // When none of the five tags is found, the top-level cancel look is used.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("");
    }

    public void onProfileCompletionInfoView() {

        FragmentManager fm = getSupportFragmentManager();

        CandiProfileCompletionFragment candiProfileCompletionFragment =
                (CandiProfileCompletionFragment)fm.findFragmentByTag(CandiProfileCompletionFragment.class.getSimpleName());

        // A new summary is created only when none is attached and visible, so calls made while it
        // already shows neither rebuild it nor replay the slide animation; the replace discards
        // whichever edit fragment was in the container.
        if ((candiProfileCompletionFragment == null) || (!candiProfileCompletionFragment.isAdded()) || (!candiProfileCompletionFragment.isVisible())) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

            CandiProfileCompletionFragment fragment = CandiProfileCompletionFragment.newInstance(null, null);

            // Replace whatever is in the fragment_container view with this fragment
            transaction.replace(R.id.content_main, fragment, CandiProfileCompletionFragment.class.getSimpleName());

            // Commit the transaction
            transaction.commit();
        }

        // The action bar is reset even when no transaction was needed, because the fragment shown
        // before may have left a back arrow and a title in place.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //THIS HAS ALWAYS TO BE CANCEL > icon, as this is top level page for this activity
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_cancel);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle("");
        }
    }

    @Override
    public void onSelectCandidateBasicInfoEdit() {

        // These four section edits differ only in the editKey extra sent to DataUpdateActivity;
        // they use plain startActivity, so no result comes back here and onResume picks up the
        // changes instead.
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateRegisBasicInfoEdit");
        startActivity(intent);
    }

    @Override
    public void onSelectCandidateResumeHeadlineEdit() {

        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateResumeHeadlineEdit");
        startActivity(intent);
    }

    @Override
    public void onSelectCandidateWorkDetailsEdit() {

        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateWorkDetailsEdit");
        startActivity(intent);
    }

    @Override
    public void onSelectCandidatePersonalInfoEdit() {

        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidatePersonalDetailsEdit");
        startActivity(intent);
    }

    @Override
    public void onSelectCandidateEducationInfoEdit() {
        // The remaining sections each have their own activity and are started without extras.
        startActivity(new Intent(this, CandidateEducationActivity.class));
    }

    @Override
    public void onSelectCandidateWorkInfoEdit() {
        startActivity(new Intent(this, CandidateWorkExpActivity.class));
    }

    @Override
    public void onSelectCandidateLanguageInfoEdit() {
        startActivity(new Intent(this, CandidateLanguageActivity.class));
    }

    @Override
    public void onSelectCandidateSkillInfoEdit() {
        startActivity(new Intent(this, CandidateSkillActivity.class));
    }

    @Override
    public void onSelectCandidatePortfolioInfoEdit() {
        startActivity(new Intent(this, CandidatePortFolioActivity.class));
    }

    @Override
    public void onSelectCandidatePsychometryInfoEdit() {
    }

    @Override
    public void onSelectCandidateVideoInfoEdit() {
        startActivity(new Intent(this, CandidateVideoProfileActivity.class));
    }

    @Override
    public void onSelectCandidateAudioInfoEdit() {
        startActivity(new Intent(this, CandidateProfileQuestionsActivity.class));
    }

    /**
     * Every success, dismiss and skip callback that follows leads back to the summary through the
     * same call.
     */
    @Override
    public void onSuccessUpdateCandidateBasicInfo() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onDismissUpdateCandidateBasicInfo() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onSuccessUpdateCandidateResumeHeadLine() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onDismissUpdateCandidateResumeHeadLine() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onSkipResumeHeadLine() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onCloseRegistration() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onSuccessUpdateCandidatePersonalDetailsInfo() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onDismissUpdateCandidatePersonalDetailsInfo() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onSuccessUpdateCandidateWorkDetailsInfo() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onDismissUpdateCandidateWorkDetailsInfo() {
        onProfileCompletionInfoView();
    }

    @Override
    public void onSkipWorkDetailsInfo() {
        onProfileCompletionInfoView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("autogram","onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only request code 3 is acted on, reopening the summary whatever the result code; other
        // codes are only logged. super runs first so fragments still receive results for requests
        // they started.
        switch (requestCode) {
            case 3:
                onProfileCompletionInfoView();
                break;
        }
    }
}
