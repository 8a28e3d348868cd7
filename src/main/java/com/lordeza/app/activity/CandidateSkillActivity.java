/*
 * Shows a portrait screen with a back-arrow toolbar that hosts one skills fragment, and turns that
 * fragment's callbacks into launches of DataUpdateActivity or nothing else. onCreate requests the
 * progress window feature, inflates the layout, binds the toolbar and root view, styles the action
 * bar, and then adds the fragment only when the activity starts fresh. The fragment is found by
 * its class simple name as tag. Each callback passes an "editKey" string, plus the skill name or
 * candidate id where there is one, to name the edit to open.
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
import com.lordeza.app.fragment.CandidateSkillFragment;

public class CandidateSkillActivity extends BasicActivity
	implements CandidateSkillFragment.OnCandidateSkillFragmentInteractionListener
{
    @BindView(R.id.toolbar)         Toolbar mToolbar;
    @BindView(R.id.content_root)    View mRootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features have to be requested before setContentView installs the content, so this
		// runs before super.onCreate and the layout.
		this.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_candidate_skill);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Binding needs the inflated layout, and setupActionBar reads mToolbar, so bind comes
		// after setContentView and before setupActionBar.
		ButterKnife.bind(this);
		setupActionBar();

		// On recreation the fragment manager restores the fragment from saved state, so adding it
		// here again would stack a second copy under the same tag.
		ensureSkillFragment(savedInstanceState);
	}

	/**
	 * Adds the CandidateSkillFragment unless it is already added and visible.
	 */
    private void addSkillFragment()
    {
    	FragmentManager fm = getSupportFragmentManager();
        CandidateSkillFragment candidateSkillFragment = (CandidateSkillFragment)fm.findFragmentByTag(CandidateSkillFragment.class.getSimpleName());

        // A new fragment is added when none has the tag, when the found one is not added, or when
        // it is not visible.
        if (candidateSkillFragment == null || (!candidateSkillFragment.isAdded() || !candidateSkillFragment.isVisible()))
        {
        	FragmentTransaction ft = fm.beginTransaction();
        	ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

        	// Add the CandidateSkillFragment.
        	ft.add(R.id.content_main, CandidateSkillFragment.newInstance("candidateView", null, "skills"), CandidateSkillFragment.class.getSimpleName());
        	// commit schedules the transaction, so the fragment is attached after onCreate returns
        	// rather than at this line.
        	ft.commit();
        }

    }
    
    // The callback interface of CandidateSkillFragment
    @Override
	public void onAddCandidateNewSkill() {

		// The add action sends only the editKey; the update action below also sends the chosen
		// skill name under "skill".
		Intent intent = new Intent(this, DataUpdateActivity.class);
		intent.putExtra("editKey", "CandidateAddSkill");
		startActivity(intent);
		
	}
    @Override
    public void onUpdateCandidateSkill(String skillName) {
		Intent intent = new Intent(this, DataUpdateActivity.class);
		intent.putExtra("editKey", "CandidateUpdateSkill");
		intent.putExtra("skill", skillName);
		startActivity(intent);
    	
    }

	@Override
	public void onShowCandiSkillGraph(String userID) {
		
		Intent intent = new Intent(this, DataUpdateActivity.class);
		intent.putExtra("editKey", "CandidateSkillGraph");
		intent.putExtra("CandidateID", userID);
		startActivity(intent);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// This id comes from the up arrow enabled in setupActionBar, which is handled the same as
		// a back press.
		case android.R.id.home:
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
			actionBar.setTitle(getString(R.string.action_skills));
		}
	}

    /*
	* Ensure that the Fragment is attached only once and stays a singleton.
	*/

	private void ensureSkillFragment(Bundle savedInstanceState)
	{
		// A null bundle means a fresh start; in any other case the fragment is already restored.
		if (savedInstanceState == null)
		{
			addSkillFragment();
		}
	}
}
