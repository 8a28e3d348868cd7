/*
 * Shows the candidate's education list in one fragment, under a toolbar styled for candidates,
 * with the screen locked to portrait. Fragment callbacks open other screens: DataUpdateActivity to
 * add or update an education entry, and CandidateProjectActivity to list the projects of an entry.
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
import com.lordeza.app.fragment.CandidateEducationFragment;

public class CandidateEducationActivity extends BasicActivity implements CandidateEducationFragment.OnCandidateEducationFragmentInteractionListener {

    /**
     * Filled by ButterKnife.bind in onCreate; the fields are null before that call.
     */
    @BindView(R.id.content_root)
    View mRootLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_education);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Binding must follow setContentView because the views come from that layout, and
        // setupToolbar must follow binding because it uses mToolbar.
        ButterKnife.bind(this);
        setupToolbar();
        initFragment(savedInstanceState);
    }

    /**
     * The tag is the fragment's simple class name. The fragment is added without a back-stack
     * entry, so back closes the activity. It is added again only when no visible, attached
     * instance exists.
     */
    private void showEducationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CandidateEducationFragment fragment = (CandidateEducationFragment)
          fragmentManager.findFragmentByTag(CandidateEducationFragment.class.getSimpleName());
        if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.add(R.id.content_main, new CandidateEducationFragment(),
                    CandidateEducationFragment.class.getSimpleName());
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * getSupportActionBar can return null, so the styling is applied only when a bar exists.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.action_education));
        }
    }

    /**
     * After recreation the FragmentManager restores the fragment, so it is added only on a fresh
     * start.
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            showEducationFragment();
        }
    }

    @Override
    public void onAddNewCandidateEducation() {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateAddEducation");
        startActivity(intent);
    }

    /**
     * DataUpdateActivity receives the edit mode under "editKey" and the entry under "education".
     */
    @Override
    public void onUpdateCandidateEducationInfo(String educationId) {
        Intent intent = new Intent(this, DataUpdateActivity.class);
        intent.putExtra("editKey", "CandidateUpdateEducation");
        intent.putExtra("education", educationId);
        startActivity(intent);
    }

    /**
     * Opens the project list for this education entry in candidate view mode, with the entry id as
     * "projectParent".
     */
    @Override
    public void onViewCandidateEducationProjects(String educationId) {
        Intent intent = new Intent(this, CandidateProjectActivity.class);
        intent.putExtra("typeProject", "educationProject");
        intent.putExtra("projectParent", educationId);
        intent.putExtra("typeProjectView", "candidateView");
        intent.putExtra("projectOfCandidate", "");
        startActivity(intent);
    }
}
