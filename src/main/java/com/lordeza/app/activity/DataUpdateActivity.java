/*
 * Hosts one editing or viewing screen for a candidate profile, picked at launch by an "editKey"
 * string extra and shown as a fragment in the R.id.content_main container. onCreate reads the
 * extras, matches the key, adds the matching fragment on first creation only, and sets the toolbar
 * title. The activity then acts as the listener for every hosted fragment: most success, dismiss
 * and skip callbacks just finish it, and some first set a result when the caller asked for one. A
 * few callbacks instead stack viewers for video, PDF or image files, launch other activities, or
 * move from one fragment to the next, as in the video profile and psychometric flows.
 */
package com.lordeza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.fragment.CanddateWorkDetailsEditFragment;
import com.lordeza.app.fragment.CandidateAccountInfoEditFragment;
import com.lordeza.app.fragment.CandidateBasicInfoEditFragment;
import com.lordeza.app.fragment.CandidateEditLanguageFragment;
import com.lordeza.app.fragment.CandidateEditSkillFragment;
import com.lordeza.app.fragment.CandidateEditWorkExpFragmentFragment;
import com.lordeza.app.fragment.CandidateEducationEditFragment;
import com.lordeza.app.fragment.CandidatePersonalDetailsEditFragment;
import com.lordeza.app.fragment.CandidatePortFolioEditFragment;
import com.lordeza.app.fragment.CandidatePortFolioViewFragment;
import com.lordeza.app.fragment.CandidateProjectEditFragment;
import com.lordeza.app.fragment.CandidateResumeHeadLineEditFragment;
import com.lordeza.app.fragment.CandidateVideoProfileEditFragment;
import com.lordeza.app.fragment.CandidateVideoProfileInstructionFragment;
import com.lordeza.app.fragment.Interview.PsychometricAnsFragment;
import com.lordeza.app.fragment.Interview.QuestionFragment;
import com.lordeza.app.fragment.MessagesViewFragment;
import com.lordeza.app.fragment.PlayVideoFragment;
import com.lordeza.app.fragment.Registration.CandiRegisBasicInfoFragment;
import com.lordeza.app.fragment.ShowWebViewFragment;
import com.lordeza.app.fragment.SpiderGramViewFragment;

/**
 * Implements the callback interface of each fragment it can host, so each fragment reports back to
 * the activity rather than to a peer fragment. All fragment transactions below target the same
 * R.id.content_main container, and most of them add without a back stack, so the first fragment is
 * the whole screen until the activity finishes.
 */
public class DataUpdateActivity extends BasicActivity implements CanddateWorkDetailsEditFragment.OnCanddateWorkDetailsEditFragmentInteractionListener,
                                                                 CandidateAccountInfoEditFragment.OnCandidateAccountInfoEditFragmentListener,
                                                                 CandidateBasicInfoEditFragment.OnCandidateBasicInfoEditFragmentInteractionListener,
                                                                 CandidateEditLanguageFragment.OnCandidateEditLanguageFragmentInteractionListener,
                                                                 CandidateEditSkillFragment.OnCandidateEditSkillFragmentInteractionListener,
                                                                 CandidateEditWorkExpFragmentFragment.OnCandidateEditWorkExpFragmentInteractionListener,
                                                                 CandidateEducationEditFragment.OnCandidateEducationEditFragmentInteractionListener,
                                                                 CandidatePersonalDetailsEditFragment.OnCandidatePersonalDetailsEditFragmentInteractionListener,
                                                                 CandidatePortFolioEditFragment.OnCandidatePortFolioEditFragmentListener,
                                                                 CandidatePortFolioViewFragment.OnCandidatePortFolioViewFragmentListener,
                                                                 CandidateProjectEditFragment.OnCandidateProjectEditFragmentInteractionListener,
                                                                 CandidateResumeHeadLineEditFragment.OnCandidateResumeHeadLineEditFragmentInteractionListener,
                                                                 CandidateVideoProfileInstructionFragment.OnVideoProfileInstructionFragmentListener,
                                                                 PsychometricAnsFragment.OnPsychometricAnsFragmentListener,
                                                                 QuestionFragment.QuestionFragmentListener,
                                                                 MessagesViewFragment.OnMessageViewListener,
                                                                 PlayVideoFragment.OnPlayVideoFragmentInteractionListener,
                                                                 CandiRegisBasicInfoFragment.OnCandiRegisBasicInfoListener,
                                                                 ShowWebViewFragment.OnShowWebViewFragmentListener,
                                                                 SpiderGramViewFragment.OnFragmentInteractionListener {
    private String userType;
    private View contentMain;
    // Selects which fragment onCreate shows. It stays null, and the activity finishes, when the
    // launching intent has no "editKey" string.
    private String editKey = null;
    // Read from the "toReturnResilt" boolean extra and false when it is absent. When true, the
    // success callbacks that check it call setResult(RESULT_FIRST_USER) before finishing; callers
    // that leave it false, or callbacks that don't check it, end with the default RESULT_CANCELED.
    private boolean returnResult = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard when the user touches outside the focused text field, then
        // always hands the event on to super, so the touch still reaches its target.
        View view = getCurrentFocus();
        if (view != null) {
            // Only UP and MOVE events are examined; a DOWN alone never hides the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (view instanceof EditText) {
                    // Text fields whose class lives in the android.webkit package are skipped, so
                    // fields inside web content keep their keyboard.
                    if (!view.getClass().getName().startsWith("android.webkit.")) {
                        int scrcoords[] = new int[2];
                        view.getLocationOnScreen(scrcoords);
                        // Converts the raw screen coordinate into the parent's coordinate space,
                        // the space used by getLeft/getRight. Example: a field drawn at screen x
                        // 100 with getLeft 20; a touch at raw x 50 gives 50 + 20 - 100 = -30,
                        // which is below 20, so it counts as outside.
                        float x = ev.getRawX() + view.getLeft() - scrcoords[0];
                        float y = ev.getRawY() + view.getTop() - scrcoords[1];
                        // Hiding is keyed to the decor view's application window token, so it
                        // closes the keyboard for the whole window, not just this field.
                        if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((this.getWindow().getDecorView().getApplicationWindowToken()), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_update);
        contentMain = findViewById(R.id.content_main);
        setSupportActionBar((Toolbar) findViewById(R.id.supportLibToolbar));
        userType = Utils.getUserType(getApplicationContext());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Both an absent extras bundle and an absent key end the activity at once, before any
        // fragment is added, so no later branch has to handle a missing key.
        Bundle extraData = getIntent().getExtras();
        if (extraData == null) {
            finish();
            return;
        }
        editKey = extraData.getString("editKey");
        if (editKey == null) {
            finish();
            return;
        }
        // Must be read before any callback can fire, because every result-setting callback depends
        // on it.
        returnResult = extraData.getBoolean("toReturnResilt", false);

        // Keys are matched with compareToIgnoreCase, so "candidatebasicinfoedit" selects the same
        // branch as "CandidateBasicInfoEdit". In most branches the fragment is added only when
        // savedInstanceState is null: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy under the same tag. The title is
        // set in both cases.
        if (editKey.compareToIgnoreCase("CandidateBasicInfoEdit") == 0) {
            if (savedInstanceState == null)
                onCandidateBasicInfoEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_basic_info);
        } else if (editKey.compareToIgnoreCase("CandidateRegisBasicInfoEdit") == 0) {
            if (savedInstanceState == null)
                addRegisBasicInfoFragment();
            getSupportActionBar().setTitle(R.string.title_candidate_basic_info);
        } else if (editKey.compareToIgnoreCase("CandidateContactDetailsEdit") == 0) {
            if (savedInstanceState == null)
                onCandidateContactInfoEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_contact_info);

        } else if (editKey.compareToIgnoreCase("CandidateLoginIdEdit") == 0) {
            if (savedInstanceState == null)
                onCandidateLoginIdInfoEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_login_id_info);
        } else if (editKey.compareToIgnoreCase("CandidateLoginPwdEdit") == 0) {
            if (savedInstanceState == null)
                onCandidateLoginPwdInfoEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_login_pwd_info);
        } else if (editKey.compareToIgnoreCase("CandidateEmailEdit") == 0) {
            if (savedInstanceState == null)
                onCandidateEmailInfoEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_email_info);
        } else if (editKey.compareToIgnoreCase("CandidateResumeHeadlineEdit") == 0) {
            if (savedInstanceState == null)
                onCandidateResumeHeadLineEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_resume_headline);
        } else if (editKey.compareToIgnoreCase("CandidatePersonalDetailsEdit") == 0) {
            if (savedInstanceState == null)
                onCandidatePersonalInfoEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_persosal_info);
        } else if (editKey.compareToIgnoreCase("CandidateWorkDetailsEdit") == 0) {
            if (savedInstanceState == null)
                onCandidateWorkDtlsEdit();
            getSupportActionBar().setTitle(R.string.title_candidate_work_info);
        } else if (editKey.compareToIgnoreCase("CandidateAddEducation") == 0) {
            if (savedInstanceState == null)
                onCandidateAddEducation();
            getSupportActionBar().setTitle(R.string.title_candidate_add_education);
        } else if (editKey.compareToIgnoreCase("CandidateUpdateEducation") == 0) {
            // The education, work, skill and language update branches pass their extra through to
            // the fragment unchecked; a missing extra reaches newInstance as null, just as the add
            // branches pass null on purpose.
            String education = extraData.getString("education");
            if (savedInstanceState == null)
                onCandidateEditEducation(education);
            getSupportActionBar().setTitle(R.string.title_candidate_update_education);
        } else if (editKey.compareToIgnoreCase("CandidateAddWorkEx") == 0) {
            if (savedInstanceState == null)
                onCandidateAddWork();
            // The (int) cast drops any fraction before the comparison, so a value such as 0.5
            // becomes 0 and the screen is titled for an internship; only one full year or more
            // gives the work title.
            if ((int) Utils.getUserWorkExpYears(AutoGramApp.getContext()) > 0) {
                getSupportActionBar().setTitle(R.string.title_candidate_add_work);
            } else {
                getSupportActionBar().setTitle(R.string.title_candidate_add_internship);
            }
        } else if (editKey.compareToIgnoreCase("CandidateUpdateWorkEx") == 0) {
            String workEx = extraData.getString("workEx");
            if (savedInstanceState == null)
                onCandidateEditWork(workEx);
            getSupportActionBar().setTitle(R.string.title_candidate_update_work);
        } else if (editKey.compareToIgnoreCase("CandidateAddSkill") == 0) {
            if (savedInstanceState == null)
                onCandidateAddSkill();
            getSupportActionBar().setTitle(R.string.title_candidate_add_skill);
        } else if (editKey.compareToIgnoreCase("CandidateUpdateSkill") == 0) {
            String skill = extraData.getString("skill");
            if (savedInstanceState == null)
                onCandidateEditSkill(skill);
            getSupportActionBar().setTitle(R.string.title_candidate_update_skill);
        } else if (editKey.compareToIgnoreCase("CandidateAddLanguage") == 0) {
            if (savedInstanceState == null)
                onCandidateAddLanguage();
            getSupportActionBar().setTitle(R.string.title_candidate_add_language);
        } else if (editKey.compareToIgnoreCase("CandidateUpdateLanguage") == 0) {
            String language = extraData.getString("language");
            if (savedInstanceState == null)
                onCandidateEditLanguage(language);
            getSupportActionBar().setTitle(R.string.title_candidate_update_language);
        } else if (editKey.compareToIgnoreCase("CandidateLanguageGraph") == 0) {
            // Both graph branches read the "CandidateID" extra and build the graph URL from it
            // inside the helper methods.
            String candidateId = extraData.getString("CandidateID");
            if (savedInstanceState == null)
                onCandidateShowLanguageGraph(candidateId);
            getSupportActionBar().setTitle(R.string.candidate_language_graph);
        } else if (editKey.compareToIgnoreCase("CandidateSkillGraph") == 0) {
            String candidateId = extraData.getString("CandidateID");
            if (savedInstanceState == null)
                onCandidateShowSkillGraph(candidateId);
            getSupportActionBar().setTitle(R.string.candidate_skill_graph);
        } else if (editKey.compareToIgnoreCase("CandidateAddPortfolio") == 0) {
            // The three portfolio branches call their helpers even when restoring state. Each
            // helper first looks up its fragment by tag and skips the add when one already exists,
            // which keeps a restored fragment from being doubled.
            onCandidateAddPortFolio();
            getSupportActionBar().setTitle(R.string.title_candidate_add_portfolio);
        } else if (editKey.compareToIgnoreCase("CandidateUpdatePortfolio") == 0) {
            String portfolioJson = extraData.getString("portfolio");
            onCandidateUpdatePortFolio(portfolioJson);
            getSupportActionBar().setTitle(R.string.title_candidate_update_portfolio_info);
        } else if (editKey.compareToIgnoreCase("CandidateShowPortfolio") == 0) {
            String portfolioJson = extraData.getString("portfolio");
            onCandidateViewPortFolio(portfolioJson);
            getSupportActionBar().setTitle(R.string.title_candidate_portfolio);
        } else if (editKey.compareToIgnoreCase("CandidateEditVideoProfile") == 0) {
            // This branch sets no title; the instruction fragment and the editor that replaces it
            // are left with whatever title the toolbar already shows.
            if (savedInstanceState == null)
                onEditVideoProfile();
        } else if (editKey.compareToIgnoreCase("CandidatePsychometric") == 0) {
            if (savedInstanceState == null)
                onPsychometricInterview();
            getSupportActionBar().setTitle(R.string.action_psychometric);
        } else if (editKey.compareToIgnoreCase("CandidateNotification") == 0) {
            if (savedInstanceState == null)
                onCandidateShowNotification();
            getSupportActionBar().setTitle(R.string.action_notification);
        } else if (editKey.compareToIgnoreCase("CandidateAddProject") == 0) {
            // Both project extras default to "" and are then checked for null or empty, so a
            // launch missing either one finishes before any fragment is added.
            String parentId = extraData.getString("CandidateProjectParentId", "");
            String candidateProjectType = extraData.getString("CandidateProjectType", "");
            if (Utils.isStringNullOrEmpty(parentId) || Utils.isStringNullOrEmpty(candidateProjectType)) {
                finish();
                return;
            }
            if (savedInstanceState == null)
                onCandidateAddProject(candidateProjectType, parentId);
            getSupportActionBar().setTitle(R.string.title_addProject);
        } else if (editKey.compareToIgnoreCase("CandidateUpdateProject") == 0) {
            String parentId = extraData.getString("CandidateProjectParentId", "");
            String candidateProjectType = extraData.getString("CandidateProjectType", "");
            String project = extraData.getString("CandidateProject", "");
            // Updating also needs the "CandidateProject" extra; any one of the three missing or
            // empty ends the activity.
            if (Utils.isStringNullOrEmpty(parentId) || Utils.isStringNullOrEmpty(candidateProjectType) || Utils.isStringNullOrEmpty(project)) {
                finish();
                return;
            }
            if (savedInstanceState == null)
                onCandidateEditProject(candidateProjectType, parentId, project);
            getSupportActionBar().setTitle(R.string.title_updateProject);
        } else {
            // Any key not listed above finishes the activity with no fragment shown.
            finish();
        }
    }

    // These lifecycle overrides only forward to super and add no behaviour of their own.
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
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow, enabled in onCreate, is routed through onBackPressed, so it
        // follows the same blocking and popping rules as the hardware back key.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // While the psychometric test fragment is visible, back is swallowed and a toast asks the
        // user to finish the test first. Otherwise, with two or more back-stack entries, only the
        // top entry is popped; with fewer, the superclass default handles the press.
        PsychometricAnsFragment psychometricAnsFragment = (PsychometricAnsFragment) getSupportFragmentManager().findFragmentByTag("PsychometricAnsFragment");
        if (psychometricAnsFragment != null && psychometricAnsFragment.isVisible()) {
            Utils.showToast(this, R.string.prompt_complete_test);
        } else if (getFragmentManager().getBackStackEntryCount() >= 2) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * To add the CandiRegisBasicInfoFragment
     */
    private void addRegisBasicInfoFragment() {
        // Registration basic info uses the same slide animations and container as the edit
        // screens, but it is added under its own tag, with the registration listener callbacks
        // handling its exit.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        Fragment fragment = new CandiRegisBasicInfoFragment();
        String fragmentName = "CandiRegisBasicInfoFragment";
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    /**
     * Add CandidateBasicInfoEditFragment
     */
    public void onCandidateBasicInfoEdit() {
        // Like the other adders it uses add rather than replace and does not touch the back stack,
        // so pressing back leaves the activity rather than removing this fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        Fragment fragment = new CandidateBasicInfoEditFragment();
        String fragmentName = "CandidateBasicInfoEditFragment";
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateContactInfoEdit() {
        // Contact, email, login id and password editing all use the same fragment class and the
        // same tag. Only the mode string passed to newInstance differs; the contact version uses
        // the no-argument constructor instead.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateAccountInfoEditFragment";
        Fragment fragment = new CandidateAccountInfoEditFragment();
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateEmailInfoEdit() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateAccountInfoEditFragment";
        // The mode string passed here equals this screen's editKey, so the fragment can tell which
        // account field to edit.
        Fragment fragment = CandidateAccountInfoEditFragment.newInstance("CandidateEmailEdit");
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateLoginIdInfoEdit() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateAccountInfoEditFragment";
        Fragment fragment = CandidateAccountInfoEditFragment.newInstance("CandidateLoginIdEdit");
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateLoginPwdInfoEdit() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateAccountInfoEditFragment";
        Fragment fragment = CandidateAccountInfoEditFragment.newInstance("CandidateLoginPwdEdit");
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateResumeHeadLineEdit() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        Fragment fragment = new CandidateResumeHeadLineEditFragment();
        String fragmentName = "CandidateResumeHeadLineEditFragment";
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateWorkDtlsEdit() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // The class and the tag use the spelling "Canddate", and any lookup by this tag must match
        // it exactly.
        Fragment fragment = new CanddateWorkDetailsEditFragment();
        String fragmentName = "CanddateWorkDetailsEditFragment";
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidatePersonalInfoEdit() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        Fragment fragment = new CandidatePersonalDetailsEditFragment();
        String fragmentName = "CandidatePersonalDetailsEditFragment";
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateAddEducation() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEducationEditFragment";

        // showSkip is false for both add and update here, so the education fragment is built
        // without its skip option when opened from this activity.
        boolean showSkip = false;

        // Adding passes null as the education data; editing passes the string from the "education"
        // extra, and the first argument tells the fragment which of the two modes it is in.
        Fragment fragment = CandidateEducationEditFragment.newInstance("CandidateAddEducation", null, showSkip);
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateEditEducation(String education) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEducationEditFragment";
        boolean showSkip = false;
        Fragment fragment = CandidateEducationEditFragment.newInstance("CandidateUpdateEducation", education, showSkip);
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateAddWork() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEditWorkExpFragmentFragment";
        boolean showSkip = false;

        // Work experience mirrors education: mode "CandidateAddWorkEx" with null data, or
        // "CandidateUpdateWorkEx" with the "workEx" extra, in both cases with the skip option off.
        Fragment fragment = CandidateEditWorkExpFragmentFragment.newInstance("CandidateAddWorkEx", null, showSkip);
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateEditWork(String work) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEditWorkExpFragmentFragment";
        boolean showSkip = false;

        Fragment fragment = CandidateEditWorkExpFragmentFragment.newInstance("CandidateUpdateWorkEx", work, showSkip);
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateAddSkill() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEditSkillFragment";
        // Skill and language editing share a shape: a mode of "add" or "update", the item data
        // (null when adding), and a third string naming the item kind, "skill" or "language".
        Fragment fragment = CandidateEditSkillFragment.newInstance("add", null, "skill");
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateEditSkill(String skill) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEditSkillFragment";
        Fragment fragment = CandidateEditSkillFragment.newInstance("update", skill, "skill");
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateAddLanguage() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEditLanguageFragment";
        Fragment fragment = CandidateEditLanguageFragment.newInstance("add", null, "language");
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateEditLanguage(String language) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "CandidateEditLanguageFragment";
        Fragment fragment = CandidateEditLanguageFragment.newInstance("update", language, "language");
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateShowLanguageGraph(String candidateId) {
        // The graph address comes from NetworkUtil for the given candidate id. The skill graph
        // differs only in the URL helper, and both use the tag "SpiderGramViewFragment".
        String url = NetworkUtil.getLanguageGraphURL(getApplicationContext(), candidateId);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "SpiderGramViewFragment";
        Fragment fragment = SpiderGramViewFragment.newInstance(url, null);
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateShowSkillGraph(String candidateId) {
        String url = NetworkUtil.getSkillGraphURL(getApplicationContext(), candidateId);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "SpiderGramViewFragment";
        Fragment fragment = SpiderGramViewFragment.newInstance(url, null);
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateShowNotification() {
        // The tag is the fragment's simple class name, so the lookup finds a fragment added by
        // this method earlier.
        String frgTag = MessagesViewFragment.class.getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        MessagesViewFragment fragment = (MessagesViewFragment) fragmentManager.findFragmentByTag(frgTag);
        // A new messages fragment is added unless one with this tag is already added and visible.
        // A hidden or detached copy does not stop another from being added over it.
        if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            fragment = new MessagesViewFragment();
            fragmentTransaction.add(R.id.content_main, fragment, frgTag);
            fragmentTransaction.commit();
        }
    }

    public void onCandidateAddPortFolio() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Formatting with "%s" yields the simple class name unchanged, so add and update share one
        // tag and only one portfolio editor can exist at a time.
        String frgTag = String.format("%s", CandidatePortFolioEditFragment.class.getSimpleName());
        CandidatePortFolioEditFragment fragment = (CandidatePortFolioEditFragment) fragmentManager.findFragmentByTag(frgTag);
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // No transaction is made when a fragment with this tag already exists, even if it was
            // opened in the other mode; the existing fragment keeps its mode and data.
            fragment = CandidatePortFolioEditFragment.newInstance("add", null);
            fragmentTransaction.add(R.id.content_main, fragment, frgTag);
            fragmentTransaction.commit();
        }
    }

    public void onCandidateUpdatePortFolio(String portfolio) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String frgTag = String.format("%s", CandidatePortFolioEditFragment.class.getSimpleName());
        CandidatePortFolioEditFragment fragment = (CandidatePortFolioEditFragment) fragmentManager.findFragmentByTag(frgTag);
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            fragment = CandidatePortFolioEditFragment.newInstance("update", portfolio);
            fragmentTransaction.add(R.id.content_main, fragment, frgTag);
            fragmentTransaction.commit();
        }
    }

    public void onCandidateViewPortFolio(String portfolio) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String frgTag = String.format("%s", CandidatePortFolioViewFragment.class.getSimpleName());
        CandidatePortFolioViewFragment fragment = (CandidatePortFolioViewFragment) fragmentManager.findFragmentByTag(frgTag);
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // The viewer gets the portfolio string from the "portfolio" extra along with the
            // "update" mode value, under its own tag separate from the editor's.
            fragment = CandidatePortFolioViewFragment.newInstance("update", portfolio);
            fragmentTransaction.add(R.id.content_main, fragment, frgTag);
            fragmentTransaction.commit();
        }
    }

    public void onPsychometricInterview() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "PsychometricAnsFragment";
        Fragment fragment = PsychometricAnsFragment.newInstance();
        // replace, unlike the adders, removes whatever is in the container first. That lets
        // onSubmit call this method again and swap in a fresh PsychometricAnsFragment instead of
        // stacking one on top of the old.
        fragmentTransaction.replace(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onEditVideoProfile() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // The instructions come first; onReadVideoProfileInstruction then opens the editor.
        String fragmentName = "CandidateVideoProfileInstructionFragment";
        Fragment fragment = CandidateVideoProfileInstructionFragment.newInstance(null, null);
        // replace ensures the instruction screen is the only fragment in the container before
        // onReadVideoProfileInstruction swaps in the editor.
        fragmentTransaction.replace(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    @Override
    public void onPlayVideo(String videoPath) {
        // Null or empty paths are ignored, so no player is created.
        if (Utils.isStringNullOrEmpty(videoPath))
            return;
        // The display name is the last "/"-separated segment; for example "media/clips/intro.mp4"
        // gives "intro.mp4", and a path with no slash is used whole.
        String[] paths = videoPath.split("/");
        String videoName = paths[paths.length - 1];
        PlayVideoFragment playVideoFragment = PlayVideoFragment.newInstance(videoPath, videoName);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "PlayVideoFragment";
        fragmentTransaction.add(R.id.content_main, playVideoFragment, fragmentName);
        // The player is added on top of the current fragment and recorded on the back stack under
        // its tag, so popping that entry removes the player and uncovers the screen beneath.
        fragmentTransaction.addToBackStack(fragmentName);
        fragmentTransaction.commit();
    }

    @Override
    public void onShowPDFDoc(String docPath) {
        if (Utils.isStringNullOrEmpty(docPath))
            return;
        // PDFs and images share ShowWebViewFragment and its tag, told apart only by the "pdf" or
        // "image" type string. Each is added and recorded on the back stack like the video player.
        ShowWebViewFragment showWebViewFragment = ShowWebViewFragment.newInstance(docPath, "pdf");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "ShowWebViewFragment";
        fragmentTransaction.add(R.id.content_main, showWebViewFragment, fragmentName);
        fragmentTransaction.addToBackStack(fragmentName);
        fragmentTransaction.commit();
    }

    @Override
    public void onShowDoc(String docPath) {
        if (Utils.isStringNullOrEmpty(docPath))
            return;

        // Word documents are not shown in the app: the path is parsed as a URI and offered to
        // another app through a view intent with the "application/msword" type.
        Uri docLink = Uri.parse(docPath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(docLink, "application/msword");
        // Starting only when some activity resolves the intent avoids the exception startActivity
        // throws when no app can take it; in that case nothing happens and the user gets no
        // message.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onShowImage(String imgPath) {
        if (Utils.isStringNullOrEmpty(imgPath))
            return;
        ShowWebViewFragment showWebViewFragment = ShowWebViewFragment.newInstance(imgPath, "image");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        String fragmentName = "ShowWebViewFragment";
        fragmentTransaction.add(R.id.content_main, showWebViewFragment, fragmentName);
        fragmentTransaction.addToBackStack(fragmentName);
        fragmentTransaction.commit();
    }

    @Override
    public void onFinishVideoPlay() {

    }

    // A message about an application opens its job, one about an interview opens that interview.
    @Override
    public void onSelectMyJob(String jobId) {
        // The job id travels as the "autogramOpening" extra with "applyJobRequestTypeKey" set to
        // 1; the interview variant below passes its id as "autogramInterview".
        startActivity(new Intent(this, CandidateApplyJobActivity.class).putExtra("autogramOpening", jobId).putExtra("applyJobRequestTypeKey", 1));
    }

    @Override
    public void onSelectCandidateMyInterview(String interviewId) {
        startActivity(new Intent(this, CandiInterviewManagerActivity.class).putExtra("autogramInterview", interviewId));
    }

    @Override
    public void onViewMessage(String jobId,
                              String email,
                              String subject) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onLoadUrl() {

    }

    @Override
    public void onClose() {
        // Finishing here ends the whole activity, not just the hosted fragment, because the
        // fragments are not on a back stack.
        finish();
    }

    @Override
    public void onUpdateCandiBasicInfo() {
        finish();
    }

    @Override
    public void onCloseRegistration() {
        // Closing registration goes through onBackPressed, so the psychometric guard and
        // back-stack popping still apply before the activity is finished.
        onBackPressed();
    }

    @Override
    public void onSuccessUpdateCandidateBasicInfo() {
        finish();
    }

    @Override
    public void onDismissUpdateCandidateBasicInfo() {
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateAccountInfo() {
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateResumeHeadLine() {
        finish();
    }

    @Override
    public void onDismissUpdateCandidateResumeHeadLine() {
        finish();
    }

    @Override
    public void onSkipResumeHeadLine() {
        // Skipping the headline also goes through onBackPressed, unlike the success and dismiss
        // callbacks, which finish directly.
        onBackPressed();
    }

    @Override
    public void onSuccessUpdateCandidatePersonalDetailsInfo() {
        finish();
    }

    @Override
    public void onDismissUpdateCandidatePersonalDetailsInfo() {
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateWorkDetailsInfo() {
        // setResult must come before finish so the caller receives RESULT_FIRST_USER with an empty
        // intent; the same pattern repeats in the skill, language, education and work experience
        // success callbacks.
        if (returnResult)
            setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void onDismissUpdateCandidateWorkDetailsInfo() {
        finish();
    }

    @Override
    public void onSkipWorkDetailsInfo() {
        // Skipping returns to the caller with the default result even when returnResult is true,
        // so a caller waiting for RESULT_FIRST_USER can tell a skip from a save.
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateSkill(String skill) {
        if (returnResult)
            setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateLanguage(String language) {
        if (returnResult)
            setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void onSuccessAddCandidateEducationDetailsInfo() {
        // Adding and updating education both report success to the caller the same way; the caller
        // cannot tell the two apart from the result.
        if (returnResult)
            setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateEducationDetailsInfo() {
        if (returnResult)
            setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void onSkipCandidateEducationDetailsInfo() {
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateWorkExDetails() {
        if (returnResult)
            setResult(RESULT_FIRST_USER, new Intent());
        finish();
    }

    @Override
    public void onSkipCandidateWorkExDetails() {
        finish();
    }

    @Override
    public void onSuccessAddPortFolio() {
        // Portfolio and project success callbacks finish without checking returnResult, so their
        // callers always see the default result.
        finish();
    }

    @Override
    public void onSuccessUpdatePortFolio() {
        finish();
    }

    @Override
    public void onSubmit() {
        // Submitting a psychometric answer reloads the test fragment through
        // onPsychometricInterview; the activity itself stays open until the test ends through
        // another callback.
        onPsychometricInterview();
    }

    @Override
    public void onSubmitQuestion(String answer) {
        // Both a submitted and a skipped question end the activity directly.
        finish();
    }

    @Override
    public void onSkipQuestion(String questionId) {
        finish();
    }

    @Override
    public void onPauseInterview() {

    }

    @Override
    public void onErrorQuestion(String message) {

    }

    @Override
    public void onHardwareFailed(String errorMessage) {
        // A hardware failure reported by a hosted fragment closes the activity; the error message
        // is not shown from here.
        finish();
    }

    @Override
    public void onReadVideoProfileInstruction() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // Replaces the instruction fragment with the video profile editor. Neither is on the back
        // stack, so back from the editor leaves the activity rather than returning to the
        // instructions.
        Fragment fragment = CandidateVideoProfileEditFragment.newInstance();
        String fragmentName = "CandidateVideoProfileEditFragment";
        fragmentTransaction.replace(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    @Override
    public void onSuccessAddCandidateProject() {
        finish();
    }

    @Override
    public void onSuccessUpdateCandidateProject() {
        finish();
    }

    public void onCandidateAddProject(String candidateProjectType, String parentId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // The project editor takes a mode, the project type and parent id checked in onCreate, and
        // the project data, which is null when adding.
        Fragment fragment = CandidateProjectEditFragment.newInstance("add", candidateProjectType, parentId, null);
        String fragmentName = "CandidateAddProjectFragment";
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    public void onCandidateEditProject(String candidateProjectType, String parentId, String projectDetails) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        Fragment fragment = CandidateProjectEditFragment.newInstance("update", candidateProjectType, parentId, projectDetails);
        // Editing uses the tag "CandidateEditProjectFragment", distinct from the add tag, so a
        // lookup must use the tag matching the mode that was opened.
        String fragmentName = "CandidateEditProjectFragment";
        fragmentTransaction.add(R.id.content_main, fragment, fragmentName);
        fragmentTransaction.commit();
    }
}
