/*
 * Shows one job applicant's profile to an employer as an eleven-page swipeable pager, and lets the
 * employer reject or shortlist the application. onCreate reads the opening, application, user and
 * candidate JSON from the intent extras, loads the application record from the local database and
 * fills the header, while the pager builds its pages from the shared candidateJson and userId
 * fields. The reject and shortlist buttons send a status code to the server through
 * updateApplicationStatus, and a successful reply is saved to the local record. In screening mode
 * the screen then loads the next applied application through refreshApplication, which replaces
 * the shared fields and rebuilds every page; otherwise the activity closes.
 */
package com.lordeza.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.lordeza.app.AutoGramFragmentStatePagerAdapter;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.database.dataobject.OpeningApplicationDO;
import com.lordeza.app.fragment.CandidateBasicInfoFragment;
import com.lordeza.app.fragment.CandidateEducationFragment;
import com.lordeza.app.fragment.CandidateLanguageFragment;
import com.lordeza.app.fragment.CandidatePersonalDetailsFragment;
import com.lordeza.app.fragment.CandidatePortFolioFragment;
import com.lordeza.app.fragment.CandidateProfileQuestionsFragment;
import com.lordeza.app.fragment.CandidatePsychometricQuestionsFragment;
import com.lordeza.app.fragment.CandidateSkillFragment;
import com.lordeza.app.fragment.CandidateWorkExpFragment;
import com.lordeza.app.fragment.EmployerCandidateVideoViewFragment;
import com.lordeza.app.fragment.SpiderGramViewFragment;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interface of each hosted candidate fragment so those fragments can be
 * reused in this read-only employer view.
 */
public class EmployerCandidateViewActivity extends BasicActivity
		implements CandidateBasicInfoFragment.OnCandidateBasicFragmentInteractionListener,
		CandidateEducationFragment.OnCandidateEducationFragmentInteractionListener,
		CandidateLanguageFragment.OnCandidateLanguageFragmentInteractionListener,
		CandidatePersonalDetailsFragment.OnCandidatePersonalDetailsFragmentInteractionListener,
		CandidatePortFolioFragment.OnCandidatePortFolioFragmentListener,
		CandidateProfileQuestionsFragment.OnCandidateProfileQuestionsListener,
		CandidatePsychometricQuestionsFragment.OnPsychometricQuestionsListener,
		CandidateSkillFragment.OnCandidateSkillFragmentInteractionListener,
		CandidateWorkExpFragment.OnCandidateWorkExpFragmentInteractionListener,
		EmployerCandidateVideoViewFragment.OnFragmentInteractionListener,
		SpiderGramViewFragment.OnFragmentInteractionListener {

	/**
	 * getItem reads the outer candidateJson and userId fields when a page is created, so a page
	 * shows whichever candidate those fields hold at that moment.
	 */
	class CandidateDetailsPagerAdapter extends AutoGramFragmentStatePagerAdapter {

		public CandidateDetailsPagerAdapter(FragmentManager fm) {
			super(fm);
		} // public CandidateDetailsPagerAdapter(...) {...}

		/**
		 * Positions 0, 5 and 6 are graph pages built from URLs derived from userId. The other
		 * pages receive candidateJson, and all of them except the video page also get the
		 * "employerView" mode string. A position outside 0 to 10 gives an empty basic-info
		 * fragment, but getCount keeps the pager within that range.
		 */
		public Fragment getItem(int position) {
			switch(position) {
				case 0:
					String candidateSpiderJson = NetworkUtil.getSpiderGramURL(getApplicationContext(), userId);
					return SpiderGramViewFragment.newInstance(candidateSpiderJson,
							null);
				case 1:
					return CandidateBasicInfoFragment.newInstance("employerView", candidateJson);
				case 2:
					return CandidatePersonalDetailsFragment.newInstance("employerView", candidateJson);
				case 3:
					return CandidateEducationFragment.newInstance("employerView", candidateJson);
				case 4:
					return CandidateWorkExpFragment.newInstance("employerView", candidateJson);
				case 5:
					String candidateLanguageSpider = NetworkUtil.getLanguageGraphURL(getApplicationContext(), userId);
					return SpiderGramViewFragment.newInstance(candidateLanguageSpider,
							null);
				case 6:
					String candidateSkillSpider = NetworkUtil.getSkillGraphURL(getApplicationContext(), userId);
					return SpiderGramViewFragment.newInstance(candidateSkillSpider,
							null);
				case 7:
					return CandidatePortFolioFragment.newInstance("employerView",
							candidateJson);
				case 8:
					return EmployerCandidateVideoViewFragment.newInstance(null,
							candidateJson);
				case 9:
					return CandidateProfileQuestionsFragment.newInstance("employerView",
							candidateJson, false);
				case 10:
					return CandidatePsychometricQuestionsFragment.newInstance("employerView",
							candidateJson);
				default:
					return new CandidateBasicInfoFragment();
			}
		} // public Fragment getItem(int pos) {...}

		/**
		 * Titles follow the same index order as getItem and the menu jumps in
		 * onOptionsItemSelected, so all three must change together. For example, position 9 is
		 * titled "Audio" and shows the profile questions fragment.
		 */
		public CharSequence getPageTitle(int position) {
			switch(position) {
				case (0): return "Spidergram";
				case (1): return "Basic";
				case (2): return "Personal Info";
				case (3): return "Education";
				case (4): return "Work";
				case (5): return "Languages";
				case (6): return "Skills";
				case (7): return "Portfolio";
				case (8): return "Video";
				case (9): return "Audio";
				case (10): return "Psychometry";
			}
			return "Basic";
		} // public CharSequence getPageTitle(...) {...}

		/**
		 * Eleven pages, matching cases 0 to 10 in getItem and getPageTitle.
		 */
		public int getCount() { return 11; }

		/**
		 * Returning POSITION_NONE makes the ViewPager drop and recreate every page on
		 * notifyDataSetChanged. refreshApplication relies on this so the pages pick up the next
		 * candidate's JSON and userId.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	} // class CandidateDetailsPagerAdapter extends AutoGramFragmentStatePagerAdapter {...}

	private ViewPager pager;
	private CandidateDetailsPagerAdapter pagerAdapter;
	private String openingId;
	private String openingTitle;
	private String applicationId;
	private String userId;
	private String candidateJson;
	private CandidateDO candidate = null;
	/**
	 * Set from the "toScreencandidate" extra. When true, a successful status update moves on to
	 * the next applied application instead of closing the screen.
	 */
	private boolean screeningMode;
	private AutoGramTextView candidateNameView;
	private AutoGramTextView openingTitleView;
	private AutoGramTextView scoreView;
	/**
	 * Local database record of the application being shown. While it is null, the action container
	 * is hidden and both buttons do nothing.
	 */
	private OpeningApplicationDO application;

	private View actionContainer;
	private Button rejectButton;
	private Button shortListButton;

	// Applications on this opening, loaded from the DB
	List<OpeningApplicationDO> applicationList;
	/**
	 * Kept from onCreateOptionsMenu.
	 */
	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The extras carry the opening id and title, application id, candidate JSON, user id and
		// screening flag under the keys read below.
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) { finish(); }

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employer_candidate_view);

		openingId = bundle.getString("openingid");
		openingTitle = bundle.getString("openingTitle");
		applicationId = bundle.getString("application_id");
		candidateJson = bundle.getString("candidateDtls");
		userId = bundle.getString("userid");
		screeningMode = bundle.getBoolean("toScreencandidate", false);

		// Each of these four values is required by the pages or the status update, so a null or
		// empty one finishes the activity.
		if( Utils.isStringNullOrEmpty(openingId)) { finish(); }
		if( Utils.isStringNullOrEmpty(applicationId)) { finish(); }
		if( Utils.isStringNullOrEmpty(candidateJson)) { finish(); }
		if( Utils.isStringNullOrEmpty(userId)) { finish(); }

		Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
		setSupportActionBar(toolbar);

		candidateNameView = findViewById(R.id.candiName);
		openingTitleView = findViewById(R.id.openingTitle);
		scoreView = findViewById(R.id.agScore);

		actionContainer = findViewById(R.id.viewActionContainer);
		rejectButton = findViewById(R.id.btnRejectCandidate);
		// Reject sends status 1. updateActionButtons uses the same code to hide this button once
		// an application is rejected.
		rejectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(application != null) {
					updateApplicationStatus(application, 1);
				}
			}
		});
		shortListButton = findViewById(R.id.btnShortList);
		// Shortlist sends status 2, which hides this button in updateActionButtons.
		shortListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(application != null) {
					updateApplicationStatus(application, 2);
				}
			}
		});

		pagerAdapter = new CandidateDetailsPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pagerCandidateDtlsView);
		// The page-change listener takes no action.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {}
		}); // pager.setOnPageChangeListener(...);
		pager.setAdapter(pagerAdapter);

		// The record must be loaded before updateActionButtons, because button visibility depends
		// on its status.
		application = DBUtils.getInstance().getOpeningApplicationfromDB(openingId, applicationId);
		updateActionButtons();
		loadCandidateDetails();
	} // protected void onCreate(...) {...}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.menu = menu;
		getMenuInflater().inflate(R.menu.employer_candi_view, menu);
		return true;
	} // public boolean onCreateOptionsMenu(...) {...}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Each menu item jumps to its matching pager index with animation and does nothing if that
		// page is already shown. The education and portfolio items return true right away; the
		// others fall through to the superclass call at the end.
		if( id == R.id.action_agscore) {
			if( pager.getCurrentItem() != 0)  { pager.setCurrentItem(0, true); }
		}

		if( id == R.id.action_basics) {
			if( pager.getCurrentItem() != 1)  { pager.setCurrentItem(1, true); }
		}

		if( id == R.id.action_personal_info) {
			if( pager.getCurrentItem() != 2)  { pager.setCurrentItem(2, true); }
		}

		if( id == R.id.action_education) {
			if( pager.getCurrentItem() != 3)  { pager.setCurrentItem(3, true); }
			return true;
		}

		if( id == R.id.action_workd) {
			if( pager.getCurrentItem() != 4)  { pager.setCurrentItem(4, true); }
		}

		if( id == R.id.action_languages) {
			if( pager.getCurrentItem() != 5)  { pager.setCurrentItem(5, true); }
		}

		if( id == R.id.action_skills) {
			if( pager.getCurrentItem() != 6)  { pager.setCurrentItem(6, true); }
		}

		if( id == R.id.action_portfolio) {
			if( pager.getCurrentItem() != 7)  { pager.setCurrentItem(7, true); }
			return true;
		}

		if( id == R.id.action_video) {
			if( pager.getCurrentItem() != 8)  { pager.setCurrentItem(8, true); }
		}

		if( id == R.id.action_audio) {
			if( pager.getCurrentItem() != 9)  { pager.setCurrentItem(9, true); }
		}

		if( id == R.id.action_psychometriy) {
			if( pager.getCurrentItem() != 10)  { pager.setCurrentItem(10, true); }
		}

		return super.onOptionsItemSelected(item);
	} // public boolean onOptionsItemSelected(...) {...}

	/**
	 * The edit, add, audio and questionnaire callbacks from the hosted fragments do nothing here.
	 * Only the two project-view callbacks below open another screen.
	 */
	@Override
	public void onAddCandidateNewLanguage() {
	}

	@Override
	public void onCloseRegistration() {
	}

	@Override
	public void onSelectCandidatePersonalDetailsEdit() {
	}

	@Override
	public void onSelectCandidateProfileComplete() {
	}

	@Override
	public void onSelectCandidatPhotoEdit() {
	}

	@Override
	public void onSelectCandidateWorkDetailsEdit() {
	}

	@Override
	public void onSelectCandidateResumeHeadlineEdit() {
	}

	@Override
	public void onSelectCandidateContactDetailsEdit() {
	}

	@Override
	public void onSelectCandidateBasicInfoEdit() {
	}

	@Override
	public void onAddNewCandidateEducation() {

	} // public void onAddNewCandidateEducation() {...} // CandidateEducationFragment.OnCandidateEducationFragmentInteractionListener

	@Override
	public void onUpdateCandidateEducationInfo(String educationInfo) {
	}

	@Override
	public void onViewCandidateEducationProjects(String sourceParent) {

		// The project screen gets the project kind, the parent id chosen in the fragment, the
		// employer view mode and the whole candidate JSON to read the projects from.
		Intent intent = new Intent(this, CandidateProjectActivity.class);
		intent.putExtra("typeProject", "educationProject");
		intent.putExtra("projectParent", sourceParent);
		intent.putExtra("typeProjectView", "employerView");
		intent.putExtra("projectOfCandidate", this.candidateJson);
		startActivity(intent);

	} // public void onViewCandidateEducationProjects(String sourceParent) {...} // CandidateEducationFragment.OnCandidateEducationFragmentInteractionListener

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	@Override
	public void onAddNewCandidateWorkEx() {
	}

	@Override
	public void onUpdateCandidateWorkExp(String workExp) {
	}

	@Override
	public void onViewCandidateWorkProjects(String workParentId) {


		// Same hand-off as for education projects, but tagged "workProject" with the work entry's
		// id as the parent.
		Intent intent = new Intent(this, CandidateProjectActivity.class);
		intent.putExtra("typeProject", "workProject");
		intent.putExtra("projectParent", workParentId);
		intent.putExtra("typeProjectView", "employerView");
		intent.putExtra("projectOfCandidate", this.candidateJson);
		startActivity(intent);
	} // public void onViewCandidateWorkProjects(String workParentId) {...} // CandidateWorkExpFragment.OnCandidateWorkExpFragmentInteractionListener

	@Override
	public void onViewPortFolio(String url) {

	} // public void onViewPortFolio(String url) {...} // CandidatePortFolioFragment.OnCandidatePortFolioFragmentListener

	@Override
	public void onUpdatePortFolio(String portFolio) {
	} // CandidatePortFolioFragment.OnCandidatePortFolioFragmentListener

	@Override
	public void onAddNewPortFolio() {
	} // CandidatePortFolioFragment.OnCandidatePortFolioFragmentListener

	@Override
	public void onAddCandidateNewSkill() {
	}

	@Override
	public void onUpdateCandidateSkill(String skill) {
	}

	@Override
	public void onUpdateCandidateLanguage(String language) {
	}

	@Override
	public void onSkipProfileQuestions() {
	}

	@Override
	public void onUpdateCandidateAudio() {
	}

	@Override
	public void onRecordAudio(String sourceId) {
	}

	@Override
	public void onPlayAudio(String audioUrl) {
	}

	@Override
	public void onStartPsychometricInterview() {
	}

	@Override
	public void onAnsweredAllPsychometric() {
	}

	@Override
	public void onAnsweredAllProfileQues() {
	}

	@Override
	public void onShowCandiLangGraph(String userIdOfLanguages) {
	}

	@Override
	public void onShowCandiSkillGraph(String userIdOfSkills) {

	} // public void onShowCandiSkillGraph(String userIdOfSkills) {...} // CandidateSkillFragment.OnCandidateSkillFragmentInteractionListener

	/////////////////////////////////////// LOCAL METHODS ///////////////////////////////////////

	private void loadCandidateDetails() {

		// Empty JSON leaves the header untouched. A JSONException is swallowed, which also leaves
		// the header as it was.
		if(Utils.isStringNullOrEmpty(candidateJson)) { return; }
		try {
			JSONObject candidateObj = new JSONObject(candidateJson);
			// A null result from the parser stops before any view is written, although the
			// application list has already been reloaded by then.
			candidate = JSONUtil.jsonToCandidateInfo(candidateObj);
			applicationList = DBUtils.getInstance().getOpeningApplicationsfromDB(this.openingId);
			if(candidate == null) { return; }
			candidateNameView.setText(candidate.getCandidate_name());
			openingTitleView.setText(openingTitle);
			// For example, a score of 3.46 shows "3.5". Locale.ENGLISH keeps the decimal point a
			// dot whatever the device locale is.
			float score = candidate.getCandidate_autogram_score();
			// A score of 0 or less clears the score view.
			if(score > 0) {
				String scoreStr = String.format(Locale.ENGLISH, "%.1f", score);
				scoreView.setText(scoreStr);
			} else {
				scoreView.setText("");
			}
		} catch(JSONException e) {}
	}


	private void updateActionButtons() {

		// Status 0 shows both buttons. Status 1 (rejected) leaves only shortlist, and status 2
		// (shortlisted) leaves only reject. A null record or any other status hides the whole
		// container.
		if( application != null && application.application_status == 0) {
			actionContainer.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
			shortListButton.setVisibility(View.VISIBLE);
		} else if( application != null && application.application_status == 1) {
			actionContainer.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.GONE);
			shortListButton.setVisibility(View.VISIBLE);
		} else if( application != null &&application.application_status == 2) {
			actionContainer.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
			shortListButton.setVisibility(View.GONE);
		} else {
			actionContainer.setVisibility(View.GONE);
		}
	}

	private void updateApplicationStatus(OpeningApplicationDO applicationDo, int status) {

		// When offline, the method shows a toast and returns before any progress dialog or
		// request, so the status stays unchanged.
		if( !Utils.isNetworkAvailable(this.getApplicationContext()) ) {
			Utils.showToast(this, R.string.noInternetText);
			return;
		}

		// The progress dialog stays open until one of the callbacks below closes it. In screening
		// mode with another application waiting, refreshApplication takes over closing it.
		this.showProgressBar(this.getString(R.string.updation_msg), 0);
		NetworkAction networkAction = new NetworkAction() {
			public void onSuccess(JSONObject responseObj, Context context) {

				// Shows the server's "message" text when there is one; a bad value is ignored and
				// the status is still saved.
				if(responseObj != null && responseObj.has("message")) {
					try {
						String responseMsg = responseObj.getString("message");
						Utils.showToast(context, responseMsg);
					} catch(JSONException ex)  {}
				}
				// The status changes locally only after the server reports success, and the record
				// is then written back to the database.
				applicationDo.application_status = status;
				DBUtils.getInstance().updateOpeningApplicationInDB(EmployerCandidateViewActivity.this.application);
				if(EmployerCandidateViewActivity.this.screeningMode) {

					// Picks the next applied application for the same opening from the database;
					// null means none is left to screen.
					OpeningApplicationDO nextApplication = DBUtils.getInstance().getAppliedApplicationfromDB(EmployerCandidateViewActivity.this.openingId);
					if(nextApplication != null) {
						EmployerCandidateViewActivity.this.refreshApplication(nextApplication);
					} else {
						// No applications are left, so the dialog closes and a non-cancelable
						// notice appears whose "ok" button finishes the activity.
						EmployerCandidateViewActivity.this.cancleProgressDialog();
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(EmployerCandidateViewActivity.this);
						alertDialog.setTitle(EmployerCandidateViewActivity.this.getString(R.string.doneScreeningTitle))
								.setMessage(EmployerCandidateViewActivity.this.getString(R.string.doneScreeningMsg))
								.setCancelable(false)
								.setPositiveButton("ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										EmployerCandidateViewActivity.this.finish();
									}
								});
						AlertDialog dialog = alertDialog.create();
						dialog.show();
					}

				} else {
					// Outside screening mode, the screen closes after a successful update.
					EmployerCandidateViewActivity.this.cancleProgressDialog();
					finish();
				}
			}
			// On failure the reason is shown as a toast, the dialog closes, and the local status
			// is not changed.
			public void onFailure(String reason, Context context) {
				Utils.showToast(context, reason);
				EmployerCandidateViewActivity.this.cancleProgressDialog();
			}
			public void onProgress(long percent, Context context) {}
			// This Map form of success only closes the dialog and does not update the status.
			public void onSuccess(Map response, Context context) {
				EmployerCandidateViewActivity.this.cancleProgressDialog();
			}
		};
		String token = Utils.getLoginToken(this.getApplicationContext());
		// For example, shortlisting formats 2 as "2". Locale.ENGLISH makes sure the digits are
		// ASCII.
		String application_status = String.format(Locale.ENGLISH, "%d", status);
		// Sends the opening id, the status string and the applicant's user id together with the
		// login token.
		NetworkUtil.updateOpeningApplicationStatus(token, openingId,
				application_status, applicationDo.userid, networkAction, this.getApplicationContext());
	}

	private void refreshApplication(OpeningApplicationDO applicationDO) {

		// The progress dialog was opened by updateApplicationStatus, so this early return has to
		// close it.
		if( !Utils.isNetworkAvailable(this.getApplicationContext()) ) {
			Utils.showToast(this, R.string.noInternetText);
			this.cancleProgressDialog();
			return;
		}

		NetworkAction networkAction = new NetworkAction() {
			public void onSuccess(JSONObject responseObj, Context context) {

				// The candidate details response becomes the new candidateJson string.
				String jsonStr = responseObj.toString();
				// The application, ids and JSON are replaced before loadCandidateDetails and
				// notifyDataSetChanged, because both read these fields to redraw the header and
				// the pages.
				EmployerCandidateViewActivity.this.application = applicationDO;
				EmployerCandidateViewActivity.this.applicationId = EmployerCandidateViewActivity.this.application.applicationid;
				EmployerCandidateViewActivity.this.userId = EmployerCandidateViewActivity.this.application.userid;
				EmployerCandidateViewActivity.this.candidateJson = jsonStr;
				EmployerCandidateViewActivity.this.loadCandidateDetails();
				EmployerCandidateViewActivity.this.pagerAdapter.notifyDataSetChanged();
				EmployerCandidateViewActivity.this.cancleProgressDialog();
			}
			// On failure the previous candidate stays on screen and only the dialog closes.
			public void onFailure(String reason, Context context) {
				Utils.showToast(context, reason);
				EmployerCandidateViewActivity.this.cancleProgressDialog();
			}
			public void onProgress(long percent, Context context) {}
			public void onSuccess(Map response, Context context) {
				EmployerCandidateViewActivity.this.cancleProgressDialog();
			}
		};
		String token = Utils.getLoginToken(this.getApplicationContext());
		// Fetches the next applicant's details by their user id. The callbacks above swap the
		// screen to that applicant.
		NetworkUtil.getApplicationCandidateDetails(token, applicationDO.userid, networkAction, this.getApplicationContext());
	}

}
