/*
 * Runs the job-application flow for one opening, whose id and request type come from the launching
 * intent. It first shows the company view fragment as the base screen, then pushes the opening
 * detail fragment onto the back stack when the user proceeds. Edit callbacks go back one step and
 * then rerun the registration check, which sends the user to the first incomplete profile section.
 * Actions that need permissions pass a request code to requestAppPermissions, and
 * onPermissionsGranted opens the matching screen for that code. The outcome goes back to the
 * caller through setResult, after which the activity finishes; user type, opening id, request type
 * and the pending question are saved across recreation.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.fragment.CanddateWorkDetailsEditFragment;
import com.lordeza.app.fragment.CandidateEditWorkExpFragmentFragment;
import com.lordeza.app.fragment.CandidateEducationEditFragment;
import com.lordeza.app.fragment.CandidateProfileQuestionsFragment;
import com.lordeza.app.fragment.CandidatePsychometricQuestionsFragment;
import com.lordeza.app.fragment.CandidateResumeHeadLineEditFragment;
import com.lordeza.app.fragment.CandidateVideoFragment;
import com.lordeza.app.fragment.CompanyViewFragment;
import com.lordeza.app.fragment.OpeningDetailViewFragment;
import com.lordeza.app.fragment.Registration.CandiRegisBasicInfoFragment;
import com.lordeza.app.fragment.Registration.CandiRegisJobInfoFragment;

public class CandidateApplyJobActivity extends PermissionRequestActivity implements
        CanddateWorkDetailsEditFragment.OnCanddateWorkDetailsEditFragmentInteractionListener,
        CandidateEditWorkExpFragmentFragment.OnCandidateEditWorkExpFragmentInteractionListener,
        CandidateEducationEditFragment.OnCandidateEducationEditFragmentInteractionListener,
        CandidateProfileQuestionsFragment.OnCandidateProfileQuestionsListener,
        CandidatePsychometricQuestionsFragment.OnPsychometricQuestionsListener,
        CandidateResumeHeadLineEditFragment.OnCandidateResumeHeadLineEditFragmentInteractionListener,
        CandidateVideoFragment.OnCandidateVideoFragmentInteractionListener,
        CompanyViewFragment.OnCompanyViewFragmentListener,
        OpeningDetailViewFragment.OnOpeningDetailViewFragmentListener,
        CandiRegisBasicInfoFragment.OnCandiRegisBasicInfoListener,
        CandiRegisJobInfoFragment.OnCandiRegisJobInfoFragmentListener {

    /**
     * Read from Utils.getUserType, or from saved state when that holds a non-empty value. A
     * case-insensitive "candi" or "employer" picks the toolbar colour; any other value keeps the
     * default bar background.
     */
    private String userType;
    /**
     * Also written to and read from saved state, so the request-code 24 branch of
     * onPermissionsGranted can still pass it after the activity is recreated.
     */
    private String profileQuestion; // Question to record once the audio permissions are granted
    /**
     * Required: restoreState finishes the activity when this is null or empty. Both fragments are
     * created from it.
     */
    private String openingId;
    /**
     * Overwritten by the "applyJobRequestTypeKey" extra, where Bundle.getInt gives 0 when the key
     * is absent. Only 1 and 6 select a toast text or a result code; any other value shows no toast
     * and never calls setResult.
     */
    public int mJobRequestType = 1;
    /**
     * Sent as the "autogramInterview" extra when request code 100 is granted.
     */
    private String interviewId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finish() does not return, so the rest of onCreate still runs with null extras; the later
        // null check guards the reads.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        }

        // Window features must be requested before super.onCreate and setContentView add content,
        // or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_apply_job);

        mLayout = findViewById(R.id.content_main);
        mActivityThis = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        setSupportActionBar(toolbar);

        userType = Utils.getUserType(getApplicationContext());
        if (userType.compareToIgnoreCase("candi") == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
        } else if (userType.compareToIgnoreCase("employer") == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
        }

        // Values from the intent; restoreState may then replace them with saved ones.
        if (extras != null) {
            openingId = extras.getString("autogramOpening");
            mJobRequestType = extras.getInt("applyJobRequestTypeKey");
        }
        // On a fresh start the bundle is null, so this only checks openingId and adds the company
        // view.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
     * The keys match the ones restoreState reads. Null or empty strings are not written, so after
     * recreation the values taken from the intent extras stay in place. The request type is always
     * written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!Utils.isStringNullOrEmpty(userType))
            outState.putString("AutogramUserType", userType);
        if (!Utils.isStringNullOrEmpty("AutogramOpening"))
            outState.putString("AutogramOpening", openingId);
        outState.putInt("AutogramJobRequestType", mJobRequestType);
        if (!Utils.isStringNullOrEmpty(profileQuestion))
            outState.putString("ProfileQuestion", profileQuestion);
    }

    /**
     * Can run twice on recreation, once from onCreate and once from onRestoreInstanceState.
     * Repeating it is harmless because it only assigns fields and adds a fragment only when the
     * bundle is null. A saved string replaces the current one only when non-empty. The request
     * type is always overwritten, falling back to 0 if its key is missing.
     */
    private void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            String userTypeStr = savedInstanceState.getString("AutogramUserType");
            if (!Utils.isStringNullOrEmpty(userTypeStr))
                userType = userTypeStr;

            String openingIdStr = savedInstanceState.getString("AutogramOpening");
            if (!Utils.isStringNullOrEmpty(openingIdStr))
                openingId = openingIdStr;

            mJobRequestType = savedInstanceState.getInt("AutogramJobRequestType");

            String profileQuestionStr = savedInstanceState.getString("ProfileQuestion");
            if (!Utils.isStringNullOrEmpty(profileQuestionStr))
                profileQuestion = profileQuestionStr;
        }

        // Without an opening there is nothing to show, so the activity closes before any fragment
        // is added.
        if (Utils.isStringNullOrEmpty(openingId)) {
            finish();
            return;
        }

        // After recreation the FragmentManager restores the fragments itself. Adding the company
        // view only on a fresh start avoids placing a second copy on top.
        if (savedInstanceState == null) {
            onCompanyInfoView();
        }
    }

    /**
     * The up arrow goes through onBackPressed so it uses the same back-stack handling as the
     * hardware back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The company view is added without a back-stack entry, so the count only covers screens
     * pushed above it. Example: company plus opening detail gives a count of 1; back pops the
     * detail and refreshes the company view. With two or more entries, the screen left on top is
     * treated as the opening detail and refreshed. With 0 entries the default handling runs and
     * closes the activity. Edit callbacks call this too, so they follow the same rules.
     */
    @Override
    public void onBackPressed() {
        int fragCount = getSupportFragmentManager().getBackStackEntryCount();
        if (fragCount >= 2) {
            getSupportFragmentManager().popBackStack();
            resumeOpeningDetailView();
        } else if (fragCount == 1) {
            getSupportFragmentManager().popBackStack();
            resumeCompanyView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches on the code given to requestAppPermissions: 23 from onNewCandidateVideo, 24 from
     * onRecordAudio, 20 from the profile-picture requests, and 25 from
     * onStartPsychometricInterview. Code 100 opens the interview manager and closes this activity.
     * Any other code does nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == 23) {
            Intent intent = new Intent(this, DataUpdateActivity.class);
            intent.putExtra("editKey", "CandidateEditVideoProfile");
            startActivity(intent);
        } else if (requestCode == 24) {
            Intent intent = new Intent(this, AudioCaptureActivity.class);
            Bundle bundle = new Bundle();
            // Set by onRecordAudio just before the permission request that leads here.
            bundle.putString("question", profileQuestion);
            // 2: record mode
            bundle.putInt("audioMode", 2);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (requestCode == 20) {
            Intent intent = new Intent(this, UploadProfilePicActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("fromHome", false);
            // The file path for the upload screen is built from the current user's id.
            String uid = Utils.getUserId(getApplicationContext());
            String fpath = NetworkUtil.getProfileImageFilePath(getApplicationContext(), uid);
            extras.putString("fpath", fpath);
            extras.putBoolean("feditpic", false);
            intent.putExtras(extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The toast is shown after the upload screen is launched, telling the user why it
            // appeared.
            Utils.showToast(this, R.string.error_profile_pic_not_uploaded);
        } else if (requestCode == 25) {
            Intent intent = new Intent(this, DataUpdateActivity.class);
            intent.putExtra("editKey", "CandidatePsychometric");
            startActivity(intent);
        } else if (requestCode == 100) {
            Intent intent = new Intent(this, CandiInterviewManagerActivity.class);
            intent.putExtra("autogramInterview", this.interviewId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSkipCandidateVideo() {
    }

    @Override
    public void onUpdateCandidateAudio() {

    }

    /**
     * Success callbacks from the edit fragments follow one pattern: go back one step, then rerun
     * checkCandidateRegistration to open the next incomplete section. Dismiss and skip callbacks
     * only go back.
     */
    @Override
    public void onUpdateCandiBasicInfo() {
        onBackPressed();
        checkCandidateRegistration();
    }

    @Override
    public void onUpdateCandiCurrentJobInfo() {

    }

    @Override
    public void onSuccessUpdateCandidateResumeHeadLine() {
        onBackPressed();
        checkCandidateRegistration();
    }

    @Override
    public void onDismissUpdateCandidateResumeHeadLine() {
        onBackPressed();
    }

    @Override
    public void onSkipResumeHeadLine() {
        onBackPressed();
    }

    @Override
    public void onCloseRegistration() {
        onBackPressed();
    }

    @Override
    public void onSuccessUpdateCandidateWorkDetailsInfo() {
        onBackPressed();
        checkCandidateRegistration();
    }

    @Override
    public void onDismissUpdateCandidateWorkDetailsInfo() {
        onBackPressed();
    }

    @Override
    public void onSkipWorkDetailsInfo() {
        onBackPressed();
    }

    @Override
    public void onSuccessAddCandidateEducationDetailsInfo() {
        onBackPressed();
        checkCandidateRegistration();
    }

    /**
     * Unlike adding education, an update does not rerun the registration check.
     */
    @Override
    public void onSuccessUpdateCandidateEducationDetailsInfo() {
        onBackPressed();
    }

    @Override
    public void onSkipCandidateEducationDetailsInfo() {
        onBackPressed();
    }

    /**
     * Sent from the company view; it moves the flow to the opening detail screen.
     */
    @Override
    public void onProceedClicked() {
        onOpeningDetailsView();
    }

    @Override
    public void onSuccessUpdateCandidateWorkExDetails() {
        onBackPressed();
        checkCandidateRegistration();
    }

    @Override
    public void onSkipCandidateWorkExDetails() {
        onBackPressed();
    }

    /**
     * The grant arrives in onPermissionsGranted with code 23, which opens the video profile
     * editor.
     */
    @Override
    public void onNewCandidateVideo() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_audio_rationale, 23);
    }

    @Override
    public void onDoneCandidateVideo() {
        onBackPressed();
        checkCandidateRegistration();
    }

    /**
     * The grant arrives with code 25, which opens the psychometric editor.
     */
    @Override
    public void onStartPsychometricInterview() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_audio_rationale, 25);
    }

    @Override
    public void onAnsweredAllPsychometric() {
        onBackPressed();
        checkCandidateRegistration();
    }

    /**
     * Uses the same permission set and code 20 as requestProfilePicPermissions, so both end in the
     * upload screen.
     */
    public void onSelectCandidatPhotoEdit() {
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_camera_rationale, 20);
    }

    /**
     * The URL is passed under the "fpath" key that PlayVideoActivity reads.
     */
    @Override
    public void onPlayVideo(String videoUrl) {
        Bundle extras = new Bundle();
        extras.putString("fpath", videoUrl);
        Intent intent = new Intent(this, PlayVideoActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onAnsweredAllProfileQues() {
        onBackPressed();
        checkCandidateRegistration();
    }

    @Override
    public void onSkipProfileQuestions() {
        onBackPressed();
    }

    /**
     * The question must be stored before the request, because the grant callback arrives later and
     * reads it from the field, not from this parameter.
     */
    @Override
    public void onRecordAudio(String question) {
        profileQuestion = question;

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_audio_rationale, 24);
    }

    /**
     * Playback uses audio mode 1 and needs no permission request, unlike recording.
     */
    @Override
    public void onPlayAudio(String question) {
        Intent intent = new Intent(getApplicationContext(), AudioCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("question", question);
        // 1: play mode
        bundle.putInt("audioMode", 1);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The base screen: it is added without addToBackStack, so a back press with an empty back
     * stack leaves the activity. The tag lookup stops a second copy being added.
     */
    public void onCompanyInfoView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CompanyViewFragment fragment = (CompanyViewFragment) fragmentManager.findFragmentByTag("CompanyViewFragment");
        if (fragment == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.add(R.id.content_main, CompanyViewFragment.newInstance(openingId, null), "CompanyViewFragment");
            ft.commit();
        }
    }

    /**
     * Added on top of the company view, not replacing it, and pushed onto the back stack so back
     * pops it. A new instance is added whenever no visible, attached one exists under the tag.
     */
    public void onOpeningDetailsView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        OpeningDetailViewFragment fragment = (OpeningDetailViewFragment) fragmentManager.findFragmentByTag("OpeningDetailViewFragment");
        if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.add(R.id.content_main, OpeningDetailViewFragment.newInstance(openingId, null), "OpeningDetailViewFragment");
            ft.addToBackStack("OpeningDetailViewFragment");
            ft.commit();
        }
    }

    /**
     * Each edit launcher below follows this pattern: open DataUpdateActivity with an "editKey"
     * naming the section, then show a toast chosen by request type 1 or 6 explaining what is
     * incomplete.
     */
    private void startBasicInfoEdit() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateRegisBasicInfoEdit");
        startActivity(intent);
        if (mJobRequestType == 1)
            Utils.showToast(this, R.string.error_basic_info_incomplete);
        else if (mJobRequestType == 6)
            Utils.showToast(this, R.string.error_basic_info_incomplete_mock);
    }

    public void onCandidateResumeHeadLineEdit() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateResumeHeadlineEdit");
        startActivity(intent);
        if (mJobRequestType == 1)
            Utils.showToast(this, R.string.error_resume_headline_incomplete);
        else if (mJobRequestType == 6)
            Utils.showToast(this, R.string.error_resume_headline_incomplete);
    }

    public void onCandidateWorkDtlsEdit() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateWorkDetailsEdit");
        startActivity(intent);
        if (mJobRequestType == 1)
            Utils.showToast(this, R.string.error_work_dts_incomplete);
        else if (mJobRequestType == 6)
            Utils.showToast(this, R.string.error_work_dts_incomplete_mock);
    }

    public void onCandidateAddWork() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateAddWorkEx");
        startActivity(intent);
        if (mJobRequestType == 1)
            Utils.showToast(this, R.string.error_work_exp_incomplete);
        else if (mJobRequestType == 6)
            Utils.showToast(this, R.string.error_work_exp_incomplete_mock);
    }

    public void onCandidateAddEducation() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateAddEducation");
        startActivity(intent);
        if (mJobRequestType == 1)
            Utils.showToast(this, R.string.error_edu_info_incomplete);
        else if (mJobRequestType == 6)
            Utils.showToast(this, R.string.error_edu_info_incomplete_mock);
    }

    /**
     * Started for result with code 3; onActivityResult in this class only forwards to super.
     */
    private void startVideoProfile() {
        Intent intent = new Intent(this, CandidateVideoProfileActivity.class);
        startActivityForResult(intent, 3);
        if (mJobRequestType == 1)
            Utils.showToast(this, R.string.error_video_profile_incomplete);
        else if (mJobRequestType == 6)
            Utils.showToast(this, R.string.error_video_profile_incomplete_mock);
    }

    /**
     * Same permission set as onSelectCandidatPhotoEdit; code 20 leads to the upload screen.
     */
    private void requestProfilePicPermissions() {
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_camera_rationale, 20);
    }

    /**
     * Calls onResume directly on the fragment so it refreshes after the screen above it is popped.
     * Nothing happens if no fragment carries the tag.
     */
    private void resumeCompanyView() {
        Fragment fragmentInMemory = getSupportFragmentManager().findFragmentByTag("CompanyViewFragment");
        if (fragmentInMemory != null)
            fragmentInMemory.onResume();
    }

    private void resumeOpeningDetailView() {
        Fragment fragmentInMemory = getSupportFragmentManager().findFragmentByTag("OpeningDetailViewFragment");
        if (fragmentInMemory != null)
            fragmentInMemory.onResume();
    }

    /**
     * Result code 1 or 6 mirrors the request type, and the extras carry APPLY_JOB_RESULT = 1. For
     * other types setResult is not called, so the caller gets the default RESULT_CANCELED.
     */
    @Override
    public void onSuccessfullyJobApplied() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("APPLY_JOB_RESULT", 1);
        if (mJobRequestType == 1)
            setResult(1, returnIntent);
        else if (mJobRequestType == 6)
            setResult(6, returnIntent);
        finish();
    }

    /**
     * The application was refused because registration is incomplete, so the user is sent to the
     * first missing section.
     */
    @Override
    public void onJobApplyDeniedInCompleteReg() {
        checkCandidateRegistration();
    }

    @Override
    public void onAutogramInterviewAlreadyStarted() {
        finish();
    }

    /**
     * The interview id goes back to the caller in the result instead of being started here.
     */
    @Override
    public void onAutogramInterviewToStart(String interviewId) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("APPLY_JOB_RESULT", 1);
        returnIntent.putExtra("APPLY_JOB_INTERVIEW_TO_START", interviewId);
        if (mJobRequestType == 1)
            setResult(1, returnIntent);
        else if (mJobRequestType == 6)
            setResult(6, returnIntent);
        finish();
    }

    /**
     * Checks the sections in a fixed order and opens only the first incomplete one per call.
     * Education counts as done when any of the primary, high school or graduate levels is done;
     * for example, only graduate done passes this step. When every check passes, nothing happens.
     */
    private void checkCandidateRegistration() {
        if (!CandidateDO.isDoneBasicRegistration()) {
            startBasicInfoEdit();
        } else if (!CandidateDO.isDoneResumeHeadline()) {
            onCandidateResumeHeadLineEdit();
        } else if (!CandidateDO.isDonePrimaryEducationDetails() &&
                !CandidateDO.isDoneHighSchoolEducationDetails() &&
                !CandidateDO.isDoneGraduateEducationDetails()) {
            onCandidateAddEducation();
        } else if (!CandidateDO.isDoneVideoProfile()) {
            startVideoProfile();
        } else if (!CandidateDO.isDoneProfilePic()) {
            requestProfilePicPermissions();
        }
    }
}
