/*
 * Hosts the candidate portfolio list and turns the fragment's add, edit and view requests into
 * DataUpdateActivity launches. Add and edit first go through the inherited requestAppPermissions,
 * each with its own request code, and the grant comes back in onPermissionsGranted, which picks
 * the screen by that code. For edit, the portfolio is kept in pendingPortfolio between request and
 * grant, so onUpdatePortFolio must run before the matching grant. Viewing needs no permissions and
 * launches at once. The fragment is added only on a fresh start.
 */
package com.lordeza.app.activity;

import android.Manifest;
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
import com.lordeza.app.fragment.CandidatePortFolioFragment;

public class CandidatePortFolioActivity       extends    PermissionRequestActivity
        implements CandidatePortFolioFragment.OnCandidatePortFolioFragmentListener
{
    // Request codes passed to requestAppPermissions and returned in onPermissionsGranted
    private static final int REQUEST_CAMERA_PERMISSION = 21;
    /**
     * Must differ from REQUEST_CAMERA_PERMISSION, since onPermissionsGranted tells add from edit
     * only by this value.
     */
    private static final int REQUEST_EDIT_PORTFOLIO_PERMISSION = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate and setContentView, as window features cannot be added
        // after content is set.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_candidate_port_folio);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        setupActionBar();
        addInitialFragment(savedInstanceState);
    }

    private void addPortFolioFragment()
    {
        FragmentManager        fragmentManager = getSupportFragmentManager();
        // Found by class simple name, the same tag used by add below.
        CandidatePortFolioFragment fragment = (CandidatePortFolioFragment) fragmentManager.findFragmentByTag(CandidatePortFolioFragment.class.getSimpleName());
        // Adds only when no tagged fragment exists or the existing one is detached or hidden.
        if (fragment == null        ||
                !  fragment.isAdded()    ||
                !  fragment.isVisible())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.add(R.id.content_main,
                            new CandidatePortFolioFragment(),
                            CandidatePortFolioFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onAddNewPortFolio()
    {
        // All four permissions are asked for together, with the camera rationale string, before
        // the add screen can open.
        String[] permissions = new String[] { Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_camera_rationale, REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Written by onUpdatePortFolio and read by onPermissionsGranted; a second edit request before
     * the grant replaces the first value.
     */
    private String pendingPortfolio;

    @Override
    public void onUpdatePortFolio(String portfolio)
    {
        this.pendingPortfolio = portfolio;
        String[] permissions = new String[] { Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions, R.string.permission_camera_rationale, REQUEST_EDIT_PORTFOLIO_PERMISSION);
    }

    @Override
    public void onViewPortFolio(String PortFolioName)
    {
        Intent i = new Intent(this, DataUpdateActivity.class);
        i.putExtra("editKey", "CandidateShowPortfolio");
        i.putExtra("portfolio", PortFolioName);
        startActivity(i);
    }

    @Override
    public void onPermissionsGranted(int requestCode)
    {
        // Codes other than the two defined here match neither branch, so nothing is launched for
        // them.
        if ( requestCode == REQUEST_CAMERA_PERMISSION )
        {
            Intent i = new Intent(this, DataUpdateActivity.class);
            i.putExtra("editKey", "CandidateAddPortfolio");
            startActivity(i);
        }
        else if ( requestCode == REQUEST_EDIT_PORTFOLIO_PERMISSION )
        {
            Intent i = new Intent(this, DataUpdateActivity.class);
            i.putExtra("editKey", "CandidateUpdatePortfolio");
            // Sends the portfolio stored when the edit was requested.
            i.putExtra("portfolio", this.pendingPortfolio);
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The Up arrow enabled in setupActionBar is handled as Back.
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

        // mLayout and mActivityThis are inherited fields, filled here from the bound root view, so
        // ButterKnife.bind must already have run.
        mLayout = mRootLayout;
        mActivityThis = this;

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
            actionbar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionbar.setDisplayHomeAsUpEnabled(true);

            actionbar.setTitle( getString(R.string.action_portfolio) );
        }
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.content_root)
    View mRootLayout;

    private void addInitialFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment, so a second one is not added.
        if (savedInstanceState == null)
        {
            addPortFolioFragment();
        }
    }
}
