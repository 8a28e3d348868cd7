/*
 * Shows a portrait screen with a back-arrow toolbar that hosts one work experience fragment and
 * routes that fragment's callbacks to other screens. onCreate requests the progress window
 * feature, inflates the layout, binds views, styles the action bar, and adds the fragment only
 * when starting fresh. The bar title shows work or internship wording depending on the stored
 * years of experience. Add and update callbacks open DataUpdateActivity with an "editKey" naming
 * the edit, and the projects callback opens CandidateProjectActivity for the chosen work entry.
 */
package com.lordeza.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.fragment.CandidateWorkExpFragment;

public class CandidateWorkExpActivity extends BasicActivity
	implements CandidateWorkExpFragment.OnCandidateWorkExpFragmentInteractionListener
{
    @BindView(R.id.toolbar)         Toolbar mToolbar;
    @BindView(R.id.content_root)    View mRootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features have to be requested before content is set, so this precedes
		// super.onCreate and setContentView.
		this.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_candidate_work_exp);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Binding needs the inflated layout, and setupActionBar reads mToolbar, so this order is
		// required.
		ButterKnife.bind(this);
		setupActionBar();

		ensureWorkExpFragment(savedInstanceState);
	}

    /**
     * Adds the CandidateWorkExpFragment unless it is already added and visible.
     */
    private void addWorkExpFragment()
    {
    	FragmentManager fm = getSupportFragmentManager();
        CandidateWorkExpFragment candidateWorkExpFragment = (CandidateWorkExpFragment)fm.findFragmentByTag(CandidateWorkExpFragment.class.getSimpleName());

        // A new fragment is added when none has the tag, when the found one is not added, or when
        // it is not visible.
        if (candidateWorkExpFragment == null || (!candidateWorkExpFragment.isAdded() || !candidateWorkExpFragment.isVisible()))
        {
        	FragmentTransaction ft = fm.beginTransaction();
        	ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

        	// Add the CandidateWorkExpFragment.
        	ft.add(R.id.content_main, new CandidateWorkExpFragment(), CandidateWorkExpFragment.class.getSimpleName());
        	ft.commit();
        }
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			// The home id comes from the up arrow enabled in setupActionBar and is treated as a
			// back press.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    @Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private void setupActionBar()
	{
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
			actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The int cast drops any fraction, so a stored 0.8 gives 0 and the internship title,
			// and 1.5 gives 1 and the work title.
			int years = (int)Utils.getUserWorkExpYears(AutoGramApp.getContext());
			if (years > 0)
				actionBar.setTitle(getString(R.string.action_workd));
			else
				actionBar.setTitle(getString(R.string.action_interneship));

		}
	}
    /*
	* Ensure that the Fragment is attached only once and stays a singleton.
	*/

	private void ensureWorkExpFragment(Bundle savedInstanceState)
	{
		// A null bundle means a fresh start; on recreation the manager has already restored the
		// fragment.
		if (savedInstanceState == null)
		{
			addWorkExpFragment();
		}
	}

	@Override
	public void onAddNewCandidateWorkEx() {
		Intent intent = new Intent(this, DataUpdateActivity.class);
		intent.putExtra("editKey", "CandidateAddWorkEx");
		startActivity(intent);
		
	}

	@Override
	public void onUpdateCandidateWorkExp(String workEx) {
		// The update action sends the entry under "workEx"; the add action above sends only the
		// editKey.
		Intent intent = new Intent(this, DataUpdateActivity.class);
		intent.putExtra("editKey", "CandidateUpdateWorkEx");
		intent.putExtra("workEx", workEx);
		startActivity(intent);
		
	}
	@Override
	public void onViewCandidateWorkProjects(String workEx) {
		// The project screen gets the work project type, this entry as parent, the candidate view
		// mode and an empty candidate value.
		Intent intent = new Intent(this, CandidateProjectActivity.class);
		intent.putExtra("typeProject", "workProject");
		intent.putExtra("projectParent", workEx);
		intent.putExtra("typeProjectView", "candidateView");
		intent.putExtra("projectOfCandidate", "");
		startActivity(intent);
		
	}


}
