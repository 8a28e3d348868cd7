/*
 * Hosts the candidate languages list: onCreate sets up the layout, binds the toolbar and root
 * view, styles the action bar and, on a fresh start only, places a CandidateLanguageFragment in
 * content_main. The fragment reports user actions through the listener interface, and each
 * callback opens DataUpdateActivity with an "editKey" extra naming the action, plus a language or
 * candidate ID where needed. The Up arrow is routed to normal back navigation, and the screen is
 * held in portrait.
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
import com.lordeza.app.fragment.CandidateLanguageFragment;

public class CandidateLanguageActivity    extends    BasicActivity
        implements CandidateLanguageFragment.OnCandidateLanguageFragmentInteractionListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView; asking once
        // content is set throws.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_candidate_language);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding has to follow setContentView so toolbar and content_root exist, and
        // setupActionBar runs after it because it reads mToolbar.
        ButterKnife.bind(this);
        setupActionBar();
        addInitialFragment(savedInstanceState);
    }

    private void addLanguageFragment()
    {
        FragmentManager        fragmentManager = getSupportFragmentManager();
        // The lookup tag is the class simple name, the same tag given to add below, so a fragment
        // already placed here is found.
        CandidateLanguageFragment fragment = (CandidateLanguageFragment) fragmentManager.findFragmentByTag(CandidateLanguageFragment.class.getSimpleName());
        // A new fragment is added when none carries the tag, or the tagged one is detached or
        // hidden; an attached, visible one is left as is.
        if (fragment == null        ||
                !  fragment.isAdded()    ||
                !  fragment.isVisible())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.add(R.id.content_main,
                    CandidateLanguageFragment.newInstance("candidateView", null, "languages"),
                            CandidateLanguageFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // This id is the Up arrow enabled in setupActionBar; it acts like Back, and returning
            // true marks the item as handled.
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

    private void setupActionBar() {

        setSupportActionBar(mToolbar);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
            actionbar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionbar.setDisplayHomeAsUpEnabled(true);

            actionbar.setTitle( getString(R.string.action_languages) );
        }
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.content_root)
    View mRootLayout;

    private void addInitialFragment(Bundle savedInstanceState) {
        // A non-null bundle means recreation, where the fragment manager restores the existing
        // fragment, so adding here would stack a duplicate.
        if (savedInstanceState == null)
        {
            addLanguageFragment();
        }
    }

    @Override
    public void onAddCandidateNewLanguage() {

        // The three callbacks differ only in the "editKey" value and the extra that travels with
        // it.
        Intent i = new Intent(this, DataUpdateActivity.class);
        i.putExtra("editKey", "CandidateAddLanguage");
        startActivity(i);
    }

    @Override
    public void onUpdateCandidateLanguage(String language) {

        Intent i = new Intent(this, DataUpdateActivity.class);
        i.putExtra("editKey", "CandidateUpdateLanguage");
        i.putExtra("language", language);
        startActivity(i);
    }

    @Override
    public void onShowCandiLangGraph(String candidateId) {

        Intent i = new Intent(this, DataUpdateActivity.class);
        i.putExtra("editKey", "CandidateLanguageGraph");
        // Extra keys are case-sensitive, and this one is spelled "CandidateID".
        i.putExtra("CandidateID", candidateId);
        startActivity(i);
    }
}
