/*
 * Hosts the basic CV screens as a back stack of fragments in one container. Each fragment callback
 * either switches fragments or starts another activity, mostly DataUpdateActivity with an
 * "editKey" extra. Every fragment is added with its simple class name as both tag and back stack
 * name. That lets commitFragment return to an existing entry instead of adding a duplicate, and
 * lets updateActionBarTitle choose the title from the top entry. When a commit throws,
 * showFragment parks it in the inherited mOnReplaceFragmentTask for onPostResume to run once. Add
 * flows started for a result return through onActivityResult, which opens the matching list
 * fragment.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.fragment.AutogramBasicCVFragment;
import com.lordeza.app.fragment.CandidateBasicInfoFragment;
import com.lordeza.app.fragment.CandidateEducationFragment;
import com.lordeza.app.fragment.CandidateLanguageFragment;
import com.lordeza.app.fragment.CandidatePersonalDetailsFragment;
import com.lordeza.app.fragment.CandidateSkillFragment;
import com.lordeza.app.fragment.CandidateWorkExpFragment;

public class AutogramBasicCVActivity extends PermissionRequestActivity
    implements AutogramBasicCVFragment.OnAutogramBasicCVFragmentListener,
    CandidateBasicInfoFragment.OnCandidateBasicFragmentInteractionListener,
    CandidatePersonalDetailsFragment.OnCandidatePersonalDetailsFragmentInteractionListener,
    CandidateEducationFragment.OnCandidateEducationFragmentInteractionListener,
    CandidateWorkExpFragment.OnCandidateWorkExpFragmentInteractionListener,
    CandidateLanguageFragment.OnCandidateLanguageFragmentInteractionListener,
    CandidateSkillFragment.OnCandidateSkillFragmentInteractionListener
{
    /**
     * Filled by ButterKnife.bind in onCreate. Every fragment is added into this container, and
     * setupToolbar also stores it in the inherited mLayout.
     */
    @BindView(R.id.content_autogram_basic_cv)
    FrameLayout     mFragmentContainer;
    @BindView(R.id.toolbar)
    Toolbar         mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autogram_basic_cv);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Binding must follow setContentView, because required views are looked up in the inflated
        // layout and a missing one throws. setupToolbar then relies on mToolbar and
        // mFragmentContainer being set.
        ButterKnife.bind(this);
        setupToolbar();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs a fragment transaction that showFragment could not commit earlier. Clearing the
        // field afterwards makes it run at most once per failure.
        if (mOnReplaceFragmentTask != null){
            mOnReplaceFragmentTask.run();
            mOnReplaceFragmentTask = null;
        }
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
        switch (item.getItemId()) {
            // The home item is the up arrow enabled in setupToolbar, so up and the system back key
            // take the same path.
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if ( fm != null ){
            // The bottom entry is the AutogramBasicCVFragment added by setupToolbar. Popping it
            // would leave the container empty, so with one entry or none the activity finishes
            // instead. Example: the stack [AutogramBasicCVFragment, CandidateEducationFragment]
            // has count 2, so Education is popped and the basic CV shows again.
            if ( fm.getBackStackEntryCount() > 1 ){
                fm.popBackStack();
                // popBackStack is asynchronous, so this call can still read the old top entry. The
                // listener registered in setupToolbar sets the title again once the pop has
                // actually run.
                updateActionBarTitle();
            }else {
                finish();
            }
        }else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 acts. Request codes 1 to 4 are those passed by onAddEducationInfo,
        // onAddWorkexpInfo, onAddLanguageInfo and onAddSkillInfo, and
        // onSelectCandidateProfileComplete also passes 2. Example: result 1 for request 3 opens
        // the language list. Any other pair does nothing.
        if ( requestCode == 1 && resultCode == 1){
            onShowEducationInfo();
        }else if ( requestCode == 2 && resultCode == 1){
            onShowWorkExpInfo();
        }else if ( requestCode == 3 && resultCode == 1){
            onShowLanguageInfo();
        }else if ( requestCode == 4 && resultCode == 1){
            onShowSkillInfo();
        }
    }
    private void setupToolbar(){
        setSupportActionBar(mToolbar);
        // Assigns the container and this activity to the inherited mLayout and mActivityThis
        // before any fragment is shown.
        mLayout = mFragmentContainer;
        mActivityThis = this;
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ){
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Puts the first fragment at the bottom of the back stack. Because commit is asynchronous,
        // the direct title update right after may find an empty stack and set basic_cv, the same
        // title the AutogramBasicCVFragment entry maps to.
        showBasicCvFragment();
        updateActionBarTitle();
        // From here on, every push or pop recomputes the title from the new top entry.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateActionBarTitle();
            }
        });
    }
    /**
     * Returns the top back stack entry's name, which commitFragment sets to the fragment's simple
     * class name, or "" when the stack is empty.
     */
    private String getTopBackStackName(){
        String strTagName = "";
        if ( getSupportFragmentManager().getBackStackEntryCount() == 0 ){
            return strTagName;
        }
        FragmentManager.BackStackEntry entry =
                getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1);
        strTagName = entry.getName();
        return strTagName;
    }
    private void updateActionBarTitle(){
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar == null ){
            return;
        }
        String strTagName = getTopBackStackName();
        // An empty stack or an unnamed entry falls back to the basic CV title. Names are compared
        // against each fragment's simple class name, ignoring case. A name that matches none of
        // them leaves the current title unchanged.
        if ( Utils.isStringNullOrEmpty(strTagName)){
            actionBar.setTitle(R.string.basic_cv);
            return;
        }
        if ( CandidateBasicInfoFragment.class.getSimpleName().equalsIgnoreCase(strTagName)){
            actionBar.setTitle(R.string.title_candidate_basic_info);
        }else if ( CandidatePersonalDetailsFragment.class.getSimpleName().equalsIgnoreCase(strTagName) ){
            actionBar.setTitle(R.string.title_candidate_persosal_info);
        }else if ( CandidateEducationFragment.class.getSimpleName().equalsIgnoreCase(strTagName) ){
            actionBar.setTitle(R.string.education);
        }else if ( CandidateWorkExpFragment.class.getSimpleName().equalsIgnoreCase(strTagName)){
            // The value is cast to int. If it is fractional, such as 0.5, the cast gives 0 and the
            // title becomes internship_exp. Only a truncated value above zero gives work_exp.
            int nWorkExpYear = (int)Utils.getUserWorkExpYears(AutoGramApp.getContext());
            if ( nWorkExpYear > 0 ){
                actionBar.setTitle(R.string.work_exp);
            }else {
                actionBar.setTitle(R.string.internship_exp);
            }
        }else if ( CandidateLanguageFragment.class.getSimpleName().equalsIgnoreCase(strTagName)){
            actionBar.setTitle(R.string.language_info);
        }else if ( CandidateSkillFragment.class.getSimpleName().equalsIgnoreCase(strTagName) ){
            actionBar.setTitle(R.string.skill_info);
        }else if ( AutogramBasicCVFragment.class.getSimpleName().equalsIgnoreCase(strTagName)){
            actionBar.setTitle(R.string.basic_cv);
        }
    }
    private void showBasicCvFragment(){
        AutogramBasicCVFragment fragment = new AutogramBasicCVFragment();
        showFragment(fragment);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 20 is the request code passed by onSelectCandidatPhotoEdit, so this branch runs after
        // those camera and storage permissions are granted.
        if ( requestCode == 20){
            Intent intent = new Intent(getApplicationContext(), UploadProfilePicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromHome", false);
            String candidateId = Utils.getUserId(getApplicationContext());
            // fpath is the profile image path built from the stored user id. fromHome and feditpic
            // are both sent as false.
            bundle.putString("fpath", NetworkUtil.getProfileImageFilePath(getApplicationContext(), candidateId));
            bundle.putBoolean("feditpic",false);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @Override
    public void onSelectCandidatPhotoEdit() {
        // Camera, read storage and write storage are requested together under code 20, along with
        // the camera rationale string.
        String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestAppPermissions(requiredPermissions, R.string.permission_camera_rationale, 20);
    }
    @Override
    public void onSelectCandidateBasicInfoEdit() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateBasicInfoEdit");
        startActivity(intent);
    }
    @Override
    public void onSelectCandidateContactDetailsEdit() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateContactDetailsEdit");
        startActivity(intent);
    }
    @Override
    public void onSelectCandidateProfileComplete() {
        Intent intent = new Intent(this, CandiProfileCompletionManagerActivity.class);
        // Started with request code 2, the same code onAddWorkexpInfo uses. A result code of 1
        // from this activity therefore also opens the work experience list in onActivityResult.
        startActivityForResult(intent,2);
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
    public void onSelectCandidatePersonalDetailsEdit() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidatePersonalDetailsEdit");
        startActivity(intent);
    }

    @Override
    public void onAddNewCandidateEducation() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddEducation");
        startActivity(intent);
    }

    @Override
    public void onUpdateCandidateEducationInfo(String education) {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateUpdateEducation");
        intent.putExtra("education",education);
        startActivity(intent);
    }

    @Override
    public void onViewCandidateEducationProjects(String projectParent) {
        // Same extras as onViewCandidateWorkProjects except typeProject, which is
        // "educationProject" here. projectOfCandidate is sent empty.
        Intent mIntent = new Intent(this, CandidateProjectActivity.class);
        mIntent.putExtra("typeProject","educationProject");
        mIntent.putExtra("projectParent",projectParent);
        mIntent.putExtra("typeProjectView","candidateView");
        mIntent.putExtra("projectOfCandidate","");
        startActivity(mIntent);
    }

    @Override
    public void onAddNewCandidateWorkEx() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddWorkEx");
        startActivity(intent);
    }

    @Override
    public void onUpdateCandidateWorkExp(String workEx) {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateUpdateWorkEx");
        intent.putExtra("workEx",workEx);
        startActivity(intent);
    }

    @Override
    public void onViewCandidateWorkProjects(String projectParent) {
        Intent mIntent = new Intent(this, CandidateProjectActivity.class);
        mIntent.putExtra("typeProject","workProject");
        mIntent.putExtra("projectParent",projectParent);
        mIntent.putExtra("typeProjectView","candidateView");
        mIntent.putExtra("projectOfCandidate","");
        startActivity(mIntent);
    }

    @Override
    public void onAddCandidateNewLanguage() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddLanguage");
        startActivity(intent);
    }

    @Override
    public void onUpdateCandidateLanguage(String language) {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateUpdateLanguage");
        intent.putExtra("language",language);
        startActivity(intent);
    }

    @Override
    public void onShowCandiLangGraph(String strCid) {
        // Passes the candidate id as CandidateID. onShowCandiSkillGraph differs only in its
        // editKey.
        Intent mIntent = new Intent(this, DataUpdateActivity.class);
        mIntent.putExtra("editKey","CandidateLanguageGraph");
        mIntent.putExtra("CandidateID", strCid);
        startActivity(mIntent);
    }

    @Override
    public void onAddCandidateNewSkill() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddSkill");
        startActivity(intent);
    }

    @Override
    public void onUpdateCandidateSkill(String skill) {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateUpdateSkill");
        intent.putExtra("skill",skill);
        startActivity(intent);
    }

    @Override
    public void onShowCandiSkillGraph(String strCid) {
        Intent mIntent = new Intent(this, DataUpdateActivity.class);
        mIntent.putExtra("editKey","CandidateSkillGraph");
        mIntent.putExtra("CandidateID", strCid);
        startActivity(mIntent);
    }

    @Override
    public void onShowBasicInfo() {
        // showFragment may only schedule the transaction, yet the title is set immediately. The
        // back stack listener recomputes it once the transaction runs.
        CandidateBasicInfoFragment candidateBasicInfoFragment =  new CandidateBasicInfoFragment();
        showFragment(candidateBasicInfoFragment);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ){
            actionBar.setTitle(R.string.title_candidate_basic_info);
        }
    }

    @Override
    public void onShowPersonalInfo() {
        CandidatePersonalDetailsFragment candidatePersonalDetailsFragment = new CandidatePersonalDetailsFragment();
        showFragment(candidatePersonalDetailsFragment);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ){
            actionBar.setTitle(R.string.title_candidate_persosal_info);
        }
    }

    @Override
    public void onShowEducationInfo() {
        CandidateEducationFragment candidateEducationFragment = new CandidateEducationFragment();
        showFragment(candidateEducationFragment);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ){
            actionBar.setTitle(R.string.education);
        }
    }

    @Override
    public void onAddEducationInfo() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddEducation");
        // Started with request code 1 and "toReturnResilt" true. onActivityResult opens the
        // education list when the result code is 1.
        intent.putExtra("toReturnResilt",true);
        startActivityForResult(intent,1);
    }
    @Override
    public void onShowWorkExpInfo() {
        CandidateWorkExpFragment workExpFragment = new CandidateWorkExpFragment();
        showFragment(workExpFragment);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ){
            // This always sets work_exp, but updateActionBarTitle, run by the back stack listener,
            // can replace it with internship_exp when the truncated work experience years are not
            // above zero.
            actionBar.setTitle(R.string.work_exp);
        }
    }

    @Override
    public void onAddWorkexpInfo() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddWorkEx");
        intent.putExtra("toReturnResilt",true);
        startActivityForResult(intent,2);
    }

    @Override
    public void onShowLanguageInfo() {
        // Created through newInstance with "candidateView", null and "languages". The education
        // and work experience fragments use the no-argument constructor instead.
        CandidateLanguageFragment languageFragment = CandidateLanguageFragment.newInstance("candidateView",null,"languages");
        showFragment(languageFragment);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ){
            actionBar.setTitle(R.string.language_info);
        }
    }

    @Override
    public void onAddLanguageInfo() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddLanguage");
        intent.putExtra("toReturnResilt",true);
        startActivityForResult(intent,3);
    }

    @Override
    public void onShowSkillInfo() {
        // Same three-argument pattern as the language fragment, with "skills" as the last
        // argument.
        CandidateSkillFragment skillFragment = CandidateSkillFragment.newInstance("candidateView",null,"skills");
        showFragment(skillFragment);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ){
            actionBar.setTitle(R.string.skill_info);
        }
    }

    @Override
    public void onAddSkillInfo() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey","CandidateAddSkill");
        intent.putExtra("toReturnResilt",true);
        startActivityForResult(intent,4);
    }

    // If the transaction cannot be committed now, retry it in onPostResume.
    private void showFragment(final Fragment fragment){
        // isFragAdded becomes true whenever commitFragment returns without throwing, including its
        // early returns when the fragment is already present. Catching Exception covers the
        // IllegalStateException that fragment transactions throw after the activity state has been
        // saved.
        boolean isFragAdded = false;
        try {
            commitFragment(fragment);
            isFragAdded = true;
        } catch (Exception ignored) {
        }
        if ( !isFragAdded ){
            // Only one pending task is kept. A second failed show before onPostResume replaces the
            // first, so only the latest fragment is shown then.
            mOnReplaceFragmentTask = new Runnable() {
                @Override
                public void run() {
                    replaceFragment(fragment);
                }
            };
        }
    }
    private void replaceFragment(Fragment fragment){
        // Unlike showFragment, this has no catch, so a failure during the onPostResume retry
        // propagates.
        commitFragment(fragment);
    }
    private void commitFragment(Fragment fragment){
        String tagName = fragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With flags 0, this pops every entry above the one named tagName and keeps that entry,
        // returning true only if something was popped. Example: with [AutogramBasicCVFragment,
        // CandidateEducationFragment, CandidateWorkExpFragment], showing
        // CandidateEducationFragment pops the work experience entry and the newly created instance
        // is never added.
        if ( fragmentManager.popBackStackImmediate(tagName,0) ){
            return;
        }
        // Reached when nothing was popped. Either the named entry is already on top, so its
        // fragment is found by tag and nothing changes, or it is absent and a new add follows.
        Fragment fragmentExist = fragmentManager.findFragmentByTag(tagName);
        if ( fragmentExist != null ){
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
        // add keeps the earlier fragments in the container beneath the new one, and the tag is
        // what findFragmentByTag above searches.
        transaction.add(R.id.content_autogram_basic_cv, fragment, tagName);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The back stack name must equal the tag, because popBackStackImmediate above and
        // getTopBackStackName both rely on it.
        transaction.addToBackStack(tagName);
        // commit runs asynchronously and throws if called after the state is saved, which
        // showFragment catches.
        transaction.commit();
    }
}
