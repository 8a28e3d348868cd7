/*
 * Runs a candidate through a step-by-step registration, showing one step fragment at a time in the
 * content_main container. Each step fragment reports back through the listener callbacks this
 * activity implements, and each callback picks the next step from the CandidateDO completion
 * flags, so finished steps are passed over. The step-showing methods swap the fragment, set the
 * toolbar title and the homeAsUpCancel flag, then invalidate the menu so the skip action follows
 * that flag. Camera, gallery, video and audio actions first ask for permissions through the base
 * class with a request code, and onPermissionsGranted maps that code to the action. The title and
 * flag are saved across recreation.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.fragment.CanddateWorkDetailsEditFragment;
import com.lordeza.app.fragment.CandidateEditWorkExpFragmentFragment;
import com.lordeza.app.fragment.CandidateEducationEditFragment;
import com.lordeza.app.fragment.CandidateProfileQuestionsFragment;
import com.lordeza.app.fragment.CandidateResumeHeadLineEditFragment;
import com.lordeza.app.fragment.CandidateUploadProfilePicFragment;
import com.lordeza.app.fragment.CandidateVideoFragment;
import com.lordeza.app.fragment.Registration.CandiRegisBasicInfoFragment;
import com.lordeza.app.fragment.Registration.CandiRegisJobInfoFragment;

/**
 * Acts as the single listener for every registration step fragment, so all step-to-step navigation
 * decisions live in this class rather than in the fragments.
 */
public class CandidateRegistrationActivity extends PermissionRequestActivity implements
		CanddateWorkDetailsEditFragment.OnCanddateWorkDetailsEditFragmentInteractionListener,
		CandidateEditWorkExpFragmentFragment.OnCandidateEditWorkExpFragmentInteractionListener,
		CandidateEducationEditFragment.OnCandidateEducationEditFragmentInteractionListener,
		CandidateProfileQuestionsFragment.OnCandidateProfileQuestionsListener,
		CandidateResumeHeadLineEditFragment.OnCandidateResumeHeadLineEditFragmentInteractionListener,
		CandidateUploadProfilePicFragment.OnCandidateUploadProfilePicListener,
		CandidateVideoFragment.OnCandidateVideoFragmentInteractionListener,
		CandiRegisBasicInfoFragment.OnCandiRegisBasicInfoListener,
		CandiRegisJobInfoFragment.OnCandiRegisJobInfoFragmentListener {

	/**
	 * Kept from onCreateOptionsMenu so the menu item helpers can toggle the skip action; it is
	 * null until the menu has been created.
	 */
	private Menu optionsMenu;
	/**
	 * True while a step that shows the cancel-style up indicator and the skip action is on screen;
	 * saved in onSaveInstanceState so a recreated activity restores the same bar state.
	 */
	private boolean homeAsUpCancel = false;
	/**
	 * Holds the question passed to onRecordAudio until the permission result for request 43
	 * arrives, since that result comes back through a separate callback.
	 */
	private String pendingQuestion;

	// close the keyboard only when touched outside of EditText area
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a focused EditText outside a WebView is handled, and only on ACTION_UP or
		// ACTION_MOVE, so the keyboard is not hidden at the start of a touch.
		View v = getCurrentFocus();
		if (v != null && (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_MOVE)
				&& v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
			int scrcoords[] = new int[2];
			v.getLocationOnScreen(scrcoords);
			// Converts the raw screen touch point into the view's parent coordinates so it can be
			// compared with getLeft/getRight. Example: view on screen at x 100 with left 20, touch
			// at raw x 50 gives 50 + 20 - 100 = -30, which is below 20, so the keyboard is hidden.
			float x = ev.getRawX() + v.getLeft() - scrcoords[0];
			float y = ev.getRawY() + v.getTop() - scrcoords[1];
			if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden using the window's application token, whichever view
				// holds focus.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
			}
		}
		// The event is always passed on, so hiding the keyboard never stops taps from reaching the
		// views.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called by the base class once the permissions for a request code are granted. Code 42 opens
	 * the video editor, 43 starts audio recording, 40 opens the gallery and 41 opens the camera
	 * preview, all through the profile pic fragment where relevant; any other code is ignored.
	 */
	@Override
	public void onPermissionsGranted(int requestCode) {
		if (requestCode == 42) {
			Intent intent = new Intent(this, DataUpdateActivity.class);
			intent.putExtra("editKey", "CandidateEditVideoProfile");
			startActivity(intent);
		}
		else if (requestCode == 43) {
			Intent recIntent = new Intent(getApplicationContext(), AudioCaptureActivity.class);
			Bundle bundle = new Bundle();
			// Uses the question saved by onRecordAudio; mode 2 is the value used on this recording
			// path, while onPlayAudio sends mode 1.
			bundle.putString("question", pendingQuestion);
			bundle.putInt("audioMode", 2);
			recIntent.putExtras(bundle);
			// The intent is started from the application context rather than the activity, and the
			// platform needs FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
			recIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(recIntent);
		}
		else if (requestCode == 40) {
			openPicGallery();
		}
		else if (requestCode == 41) {
			openCameraPreview();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_candidate_registration);
		// Fills the content view and activity reference fields declared by the base class before
		// any permission request can be made.
		mLayout = findViewById(R.id.content_main);
		mActivityThis = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
		setSupportActionBar(toolbar);

		// On recreation the fragment manager restores the current step itself, and the bar
		// gets back the title and cancel state that step had set.
		if (savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.content_main) == null) {
			// Fresh start, or nothing was restored in the container: the flags in CandidateDO
			// decide which step to open.
			resumeRegistrationStep();
		} else {
			// Restores the bar state that onSaveInstanceState wrote; the skip action then follows
			// from homeAsUpCancel when the menu is rebuilt.
			getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
			homeAsUpCancel = savedInstanceState.getBoolean("homeAsUpCancel");
			if (homeAsUpCancel) {
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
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
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The title is saved because each step sets it by hand and the fragment manager does not
		// restore it.
		outState.putCharSequence("title", getSupportActionBar().getTitle());
		outState.putBoolean("homeAsUpCancel", homeAsUpCancel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored before inflating so showSkipAction and hideSkipAction can find the skip item.
		optionsMenu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_candidate_registration_menu, menu);

		// Every step method calls invalidateOptionsMenu after setting homeAsUpCancel, which reruns
		// this method, so the skip item's visibility always matches the current step's flag.
		if (homeAsUpCancel)
			showSkipAction();
		else
			hideSkipAction();

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		/**
		 * Going back is only allowed while one of the later registration step fragments is visible
		 */
		Fragment headlineFragment = getSupportFragmentManager()
				.findFragmentByTag("CandidateResumeHeadLineEditFragment");

		// When none of the six tagged steps is visible, as on the basic info or profile pic step,
		// the method ends without calling super, so the back press is dropped and the user stays
		// on the step.
		if (headlineFragment != null && headlineFragment.isVisible()) {
			super.onBackPressed();
			return;
		}

		Fragment candidateWorkDetailsFragment = getSupportFragmentManager()
				.findFragmentByTag("CanddateWorkDetailsEditFragment");

		if (candidateWorkDetailsFragment != null && candidateWorkDetailsFragment.isVisible()) {
			super.onBackPressed();
			return;
		}

		Fragment candidateWorkExDetailsFragment = getSupportFragmentManager()
				.findFragmentByTag("CandidateEditWorkExpFragmentFragment");

		if (candidateWorkExDetailsFragment != null && candidateWorkExDetailsFragment.isVisible()) {
			super.onBackPressed();
			return;
		}

		Fragment candidateEducationFragment = getSupportFragmentManager()
				.findFragmentByTag("CandidateEducationEditFragment");

		if (candidateEducationFragment != null && candidateEducationFragment.isVisible()) {
			super.onBackPressed();
			return;
		}

		Fragment candidateVideoFragment = getSupportFragmentManager()
				.findFragmentByTag("CandidateVideoFragment");

		if (candidateVideoFragment != null && candidateVideoFragment.isVisible()) {
			super.onBackPressed();
			return;
		}

		Fragment candidateProfileQ = getSupportFragmentManager()
				.findFragmentByTag("CandidateProfileQuestionsFragment");

		if (candidateProfileQ != null && candidateProfileQ.isVisible()) {
			super.onBackPressed();
			return;
		}
	}

	/**
	 * Basic info saved; the profile picture is the next step.
	 */
	@Override
	public void onUpdateCandiBasicInfo() {
		// upload the profile pic now:
		showProfilePicFragment();
	}

	@Override
	public void onPhotoGallery() {
		// Request code 40 leads to openPicGallery once granted.
		super.requestAppPermissions(
				new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
				R.string.permission_camera_rationale, 40);
	}

	@Override
	public void onCamera() {
		// Request code 41 leads to openCameraPreview once granted.
		super.requestAppPermissions(
				new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
				R.string.permission_camera_rationale, 41);
	}

	@Override
	public void onUploadCandiProfilePic() {
		// After the picture step the resume headline step follows.
		onCandidateResumeHeadLineEdit();

	}

	@Override
	public void onSuccessUpdateCandidateResumeHeadLine() {
		// Success, dismiss and skip on the headline step all move on to the work details step.
		onCandidateWorkDtlsEdit();
	}

	@Override
	public void onDismissUpdateCandidateResumeHeadLine() {
		onCandidateWorkDtlsEdit();
	}

	@Override
	public void onSkipResumeHeadLine() {
		onCandidateWorkDtlsEdit();
	}

	@Override
	public void onCloseRegistration() {
		// Closing goes through onBackPressed, so it only takes effect while one of the steps that
		// onBackPressed lets through is visible.
		onBackPressed();
	}

	@Override
	public void onSuccessUpdateCandidateWorkDetailsInfo() {
		// Success, dismiss and skip on the work details step all move on to the work experience
		// step.
		onCandidateAddWork();
	}

	@Override
	public void onDismissUpdateCandidateWorkDetailsInfo() {
		onCandidateAddWork();
	}

	@Override
	public void onSkipWorkDetailsInfo() {
		onCandidateAddWork();
	}

	@Override
	public void onSuccessUpdateCandidateWorkExDetails() {
		// The education step is shown only if none of the three education levels is done.
		// Otherwise the order is video, then questions, then completion. The final branch reopens
		// education: for example, primary education, video and questions all done but the complete
		// flag false leads back to onCandidateAddEducation.
		if (!CandidateDO.isDonePrimaryEducationDetails()
				&& !CandidateDO.isDoneHighSchoolEducationDetails()
				&& !CandidateDO.isDoneGraduateEducationDetails()) {
			onCandidateAddEducation();
		}
		else {
			if (!CandidateDO.isDoneVideoProfile())
				showVideoFragment();
			else if (!CandidateDO.isDoneProfileQuestions())
				showProfileQuestionsFragment();
			else if (CandidateDO.isDoneCompleteRegistration())
				showCompletionDialog();
			else
				onCandidateAddEducation();
		}
	}

	@Override
	public void onSkipCandidateWorkExDetails() {
		// Skipping work experience follows the same choice as a successful save.
		if (!CandidateDO.isDonePrimaryEducationDetails()
				&& !CandidateDO.isDoneHighSchoolEducationDetails()
				&& !CandidateDO.isDoneGraduateEducationDetails()) {
			onCandidateAddEducation();
		}
		else {
			if (!CandidateDO.isDoneVideoProfile())
				showVideoFragment();
			else if (!CandidateDO.isDoneProfileQuestions())
				showProfileQuestionsFragment();
			else if (CandidateDO.isDoneCompleteRegistration())
				showCompletionDialog();
			else
				onCandidateAddEducation();
		}
	}

	@Override
	public void onSuccessAddCandidateEducationDetailsInfo() {

		// After education the order is video, questions, completion. If video and questions are
		// both done but registration is not marked complete, the video step is shown again.
		if (!CandidateDO.isDoneVideoProfile())
			showVideoFragment();
		else if (!CandidateDO.isDoneProfileQuestions())
			showProfileQuestionsFragment();
		else if (CandidateDO.isDoneCompleteRegistration())
			showCompletionDialog();
		else
			showVideoFragment();
	}

	@Override
	public void onSuccessUpdateCandidateEducationDetailsInfo() {
		// A successful update follows the same choice as adding education.
		if (!CandidateDO.isDoneVideoProfile())
			showVideoFragment();
		else if (!CandidateDO.isDoneProfileQuestions())
			showProfileQuestionsFragment();
		else if (CandidateDO.isDoneCompleteRegistration())
			showCompletionDialog();
		else
			showVideoFragment();
	}

	@Override
	public void onSkipCandidateEducationDetailsInfo() {
		// Skipping education follows the same choice as saving it.
		if (!CandidateDO.isDoneVideoProfile())
			showVideoFragment();
		else if (!CandidateDO.isDoneProfileQuestions())
			showProfileQuestionsFragment();
		else if (CandidateDO.isDoneCompleteRegistration())
			showCompletionDialog();
		else
			showVideoFragment();
	}

	@Override
	public void onNewCandidateVideo() {
		// Check the Video record permission first
		super.requestAppPermissions(
				new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
				R.string.permission_audio_rationale, 42);
	}

	@Override
	public void onPlayVideo(String rPath) {
		Bundle bundle = new Bundle();
		// The recorded video path is handed to the player under the "fpath" key.
		bundle.putString("fpath", rPath);
		Intent intent = new Intent(this, PlayVideoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onSkipCandidateVideo() {
		// When the questions are done and registration is not complete, the questions step is
		// still shown.
		if (!CandidateDO.isDoneProfileQuestions())
			showProfileQuestionsFragment();
		else if (CandidateDO.isDoneCompleteRegistration())
			showCompletionDialog();
		else
			showProfileQuestionsFragment();
	}

	@Override
	public void onDoneCandidateVideo() {
	}

	@Override
	public void onUpdateCandiCurrentJobInfo() {
	}

	@Override
	public void onAnsweredAllProfileQues() {
		// complete the registration:
		if (CandidateDO.isDoneCompleteRegistration()) {
			new AlertDialog.Builder(this).setTitle(CandidateRegistrationActivity.this
					.getString(R.string.doneRegistration))
					.setMessage(CandidateRegistrationActivity.this
							.getString(R.string.doneRegistrationMsg))
					.setCancelable(false)
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							CandidateRegistrationActivity.this.finish();
						}
					}).create().show();
		}
		else if (CandidateDO.isDoneProfileQuestions()) {
			new AlertDialog.Builder(this).setTitle(CandidateRegistrationActivity.this.getString(
					R.string.doneProfileQues))
					.setMessage(CandidateRegistrationActivity.this
							.getString(R.string.doneProfileQuesMsg))
					.setCancelable(false)
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							CandidateRegistrationActivity.this.finish();
						}
					}).create().show();
		}
		else
			finish();

	}

	@Override
	public void onSkipProfileQuestions() {
		// Skipping the questions ends the registration activity without a dialog.
		finish();
	}

	@Override
	public void onUpdateCandidateAudio() {

	}

	@Override
	public void onRecordAudio(String question) {
		// Saved first because onPermissionsGranted reads it later for request code 43.
		pendingQuestion = question;
		super.requestAppPermissions(
				new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
				R.string.permission_audio_rationale, 43);
	}

	@Override
	public void onPlayAudio(String question) {
		Intent recIntent = new Intent(getApplicationContext(), AudioCaptureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("question", question);
		// Mode 1 is the value used for playback; the recording path after permission uses 2.
		bundle.putInt("audioMode", 1);
		recIntent.putExtras(bundle);
		// Needed because the activity is started from the application context.
		recIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(recIntent);

	}

	/////////////////////////////////////////////////////////////////////////////////////////
	// Class methods
	////////////////////////////////////////////////////////////////////////////////////////
	private void resumeRegistrationStep() {
		// Opens the first unfinished step in order: basic info, picture, headline, work details,
		// work experience, education, video, questions. Education counts as done if any one of its
		// three levels is. Both final branches show the completion dialog, so once video and
		// questions are done the dialog appears whatever the complete flag says.
		if (!CandidateDO.isDoneBasicRegistration())
			showBasicInfoFragment();
		else if (!CandidateDO.isDoneProfilePic())
			showProfilePicFragment();
		else if (!CandidateDO.isDoneResumeHeadline())
			onCandidateResumeHeadLineEdit();
		else if (!CandidateDO.isDoneWorkDetails())
			onCandidateWorkDtlsEdit();
		else if (!CandidateDO.isDoneWorkExpDetails())
			onCandidateAddWork();
		else if (!CandidateDO.isDonePrimaryEducationDetails()
				&& !CandidateDO.isDoneHighSchoolEducationDetails()
				&& !CandidateDO.isDoneGraduateEducationDetails())
			onCandidateAddEducation();
		else if (!CandidateDO.isDoneVideoProfile())
			showVideoFragment();
		else if (!CandidateDO.isDoneProfileQuestions())
			showProfileQuestionsFragment();
		else if (CandidateDO.isDoneCompleteRegistration())
			showCompletionDialog();
		else
			showCompletionDialog();
	}

	private void showBasicInfoFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CandiRegisBasicInfoFragment fragment = (CandiRegisBasicInfoFragment) fragmentManager
				.findFragmentByTag("CandiRegisBasicInfoFragment");

		// Each step method works the same way: the fragment is replaced only if it is missing,
		// detached or hidden, so calling it again while the step is on screen does not restart it.
		if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main, new CandiRegisBasicInfoFragment(),
					"CandiRegisBasicInfoFragment");
			// commitAllowingStateLoss lets the swap run even after the activity state has been
			// saved, instead of throwing; such a swap can be lost if the activity is recreated.
			fragmentTransaction.commitAllowingStateLoss();
			getSupportActionBar().setTitle(R.string.title_candidate_basic_info);
			// No cancel indicator on this step, so the skip action is hidden once the menu is
			// rebuilt.
			homeAsUpCancel = false;
			invalidateOptionsMenu();

		}

	}

	private void showProfilePicFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CandidateUploadProfilePicFragment fragment = (CandidateUploadProfilePicFragment) fragmentManager
				.findFragmentByTag("CandidateUploadProfilePicFragment");

		if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main, new CandidateUploadProfilePicFragment(),
					"CandidateUploadProfilePicFragment");
			fragmentTransaction.commitAllowingStateLoss();

			// update the action bar:

			getSupportActionBar().setTitle(R.string.uploadProfilePic);
			// The picture step also keeps the skip action hidden.
			homeAsUpCancel = false;
			invalidateOptionsMenu();
		}

	}

	public void onCandidateResumeHeadLineEdit() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CandidateResumeHeadLineEditFragment fragment = (CandidateResumeHeadLineEditFragment) fragmentManager
				.findFragmentByTag("CandidateResumeHeadLineEditFragment");

		if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main,
					CandidateResumeHeadLineEditFragment.newInstance(null, null, true),
					"CandidateResumeHeadLineEditFragment");
			fragmentTransaction.commitAllowingStateLoss();
			// update the status:
			getSupportActionBar().setTitle(R.string.title_candidate_resume_headline);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// From the headline step onward the up button shows the cancel icon, and this flag
			// makes the rebuilt menu show the skip action.
			homeAsUpCancel = true;
			invalidateOptionsMenu();
		}
	}

	public void onCandidateWorkDtlsEdit() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CanddateWorkDetailsEditFragment fragment = (CanddateWorkDetailsEditFragment) fragmentManager
				.findFragmentByTag("CanddateWorkDetailsEditFragment");

		if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main,
					CanddateWorkDetailsEditFragment.newInstance(true),
					"CanddateWorkDetailsEditFragment");
			fragmentTransaction.commitAllowingStateLoss();
			// update the status:
			getSupportActionBar().setTitle(R.string.title_candidate_pref_work_info);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Keeps the skip action visible on the work details step.
			homeAsUpCancel = true;
			invalidateOptionsMenu();

		}
	}

	public void onCandidateAddWork() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CandidateEditWorkExpFragmentFragment fragment = (CandidateEditWorkExpFragmentFragment) fragmentManager
				.findFragmentByTag("CandidateEditWorkExpFragmentFragment");

		if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main,
					CandidateEditWorkExpFragmentFragment.newInstance(
							"CandidateAddWorkEx", null, true),
					"CandidateEditWorkExpFragmentFragment");
			fragmentTransaction.commitAllowingStateLoss();

			// If the years value has a fraction, the int cast drops it. For example, 0.8 becomes 0
			// and selects the internship title, while 1.5 becomes 1 and selects the add work
			// title.
			if ((int) Utils.getUserWorkExpYears(AutoGramApp.getContext()) > 0)
				getSupportActionBar().setTitle(R.string.title_candidate_add_work);
			else
				getSupportActionBar().setTitle(R.string.title_candidate_add_internship);

			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Keeps the skip action visible on the work experience step.
			homeAsUpCancel = true;
			invalidateOptionsMenu();

		}
	}

	public void onCandidateAddEducation() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CandidateEducationEditFragment fragment = (CandidateEducationEditFragment) fragmentManager
				.findFragmentByTag("CandidateEducationEditFragment");

		if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main,
					CandidateEducationEditFragment
							.newInstance("CandidateAddEducation", null,
									true),
					"CandidateEducationEditFragment");
			fragmentTransaction.commitAllowingStateLoss();
			// update the status:
			getSupportActionBar().setTitle(R.string.title_candidate_add_education);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Keeps the skip action visible on the education step.
			homeAsUpCancel = true;
			invalidateOptionsMenu();

		}
	}

	private void showVideoFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CandidateVideoFragment videoFragment = (CandidateVideoFragment) fragmentManager
				.findFragmentByTag("CandidateVideoFragment");
		if (videoFragment == null || !videoFragment.isAdded() || !videoFragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main,
					CandidateVideoFragment.newInstance(null, null, true, false),
					"CandidateVideoFragment");
			fragmentTransaction.commitAllowingStateLoss();

			// update the status:
			getSupportActionBar().setTitle(R.string.uploadVideoProfile);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Keeps the skip action visible on the video step.
			homeAsUpCancel = true;
			invalidateOptionsMenu();
		}
	}

	private void showProfileQuestionsFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		CandidateProfileQuestionsFragment profileQuestionsFragment = (CandidateProfileQuestionsFragment) fragmentManager
				.findFragmentByTag("CandidateProfileQuestionsFragment");
		if (profileQuestionsFragment == null || !profileQuestionsFragment.isAdded()
				|| !profileQuestionsFragment.isVisible()) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			fragmentTransaction.replace(R.id.content_main,
					CandidateProfileQuestionsFragment.newInstance(null, null, true),
					"CandidateProfileQuestionsFragment");
			fragmentTransaction.commitAllowingStateLoss();

			// update the status:
			getSupportActionBar().setTitle(R.string.profileQues);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Here the cancel indicator is still shown but the flag is false, so the menu hides
			// the skip action on the questions step.
			homeAsUpCancel = false;
			invalidateOptionsMenu();
		}

	}

	private void showCompletionDialog() {
		// Shown without changing the fragment, so the last step stays behind the dialog until ok
		// finishes the activity.
		new AlertDialog.Builder(this)
				.setTitle(
						CandidateRegistrationActivity.this.getString(R.string.doneRegistration))
				.setMessage(CandidateRegistrationActivity.this.getString(R.string.doneRegistrationMsg))
				.setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						CandidateRegistrationActivity.this.finish();
					}
				}).create().show();
	}

	// helper methods to hide /show the menu options:
	private void hideMenuItem(int id) {
		// Needs onCreateOptionsMenu to have run first, since optionsMenu is null before then.
		optionsMenu.findItem(id).setVisible(false);

	}

	private void showMenuItem(int id) {
		optionsMenu.findItem(id).setVisible(true);
	}

	private void showSkipAction() {
		showMenuItem(R.id.action_skip);
	}

	private void hideSkipAction() {
		hideMenuItem(R.id.action_skip);
	}

	private void openCameraPreview() {
		CandidateUploadProfilePicFragment fragment = (CandidateUploadProfilePicFragment) getSupportFragmentManager()
				.findFragmentByTag("CandidateUploadProfilePicFragment");
		// The gallery or camera grant only acts while the profile pic fragment is attached under
		// its tag; otherwise the grant does nothing.
		if (fragment != null)
			fragment.showCameraPreview();
	}

	private void openPicGallery() {
		CandidateUploadProfilePicFragment fragment = (CandidateUploadProfilePicFragment) getSupportFragmentManager()
				.findFragmentByTag("CandidateUploadProfilePicFragment");
		if (fragment != null)
			fragment.showPicGallery();
	}
}
