/*
 * Runs the employer's main screen: a toolbar with a navigation drawer whose header shows the
 * company name, and a content area that opens on the my-openings list. On creation it reads the
 * stored company details JSON and converts it into a map, which the drawer listener reads each
 * time the drawer moves. Drawer choices either reload the openings fragment, or ask for logout
 * confirmation and then clear the employer session and return to login. The other drawer entries
 * only close the drawer. When the openings fragment reports a chosen opening, the activity starts
 * the opening manager screen with that opening's id, title and templates.
 */
package com.lordeza.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.fragment.EmployerMyOpeningsFragment;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployerHomeActivity extends BasicActivity implements NavigationView.OnNavigationItemSelectedListener, EmployerMyOpeningsFragment.OnEmployerMyOpeningsFragmentListener
{
    private DrawerLayout drawerLayout;
    private String userType;
    /**
     * Parsed company details. It stays null when nothing is stored or the JSON fails to parse, and
     * the drawer listener checks for null before reading it.
     */
    private Map companyDetails;
    /**
     * Label in the drawer header. It is filled from companyDetails while the drawer slides, not
     * once at startup.
     */
    private TextView companyNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarEmployer);
        setSupportActionBar(toolbar);

        userType = Utils.getUserType(getApplicationContext());

        String companyDtls = Utils.getCompanyDtls(getApplicationContext());

        // Parsing only runs when a non-empty string is stored. A parse error is only printed, so
        // companyDetails stays null and the header name is never set.
        if (!Utils.isStringNullOrEmpty(companyDtls))
        {
            try
            {
                JSONObject jobj = new JSONObject(companyDtls);
                companyDetails = Utils.jsonToMap(jobj);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The button keeps a placeholder snackbar listener, but GONE hides it and removes it from
        // the layout, so the listener never fires.
        fab.setVisibility(View.GONE);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_employer_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header view 0 is the drawer header, and the company name label is looked up inside it
        // rather than in the activity layout.
        View headerView = navigationView.getHeaderView(0);
        companyNameView = (TextView)headerView.findViewById(R.id.companyName);

        drawerLayout =  (DrawerLayout) findViewById(R.id.drawer_employer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){

            // Refreshes the header name while the drawer moves, so it shows the current
            // companyDetails whenever the user opens the drawer. The super call keeps the toggle's
            // toolbar icon animating in step.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                //Called when a drawer's position changes.
                if (slideOffset!=0.0f && slideOffset != 0.0f){

                    if(companyDetails != null) {
                        // Expects companyDetails to hold a nested map under "details" that has a
                        // "companyname" entry.
                        Map details = (Map)companyDetails.get("details");

                        companyNameView.setText(details.get("companyname").toString());
                    }
                }
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state once the
        // toggle is attached.
        toggle.syncState();

        // The openings list is the first content shown.
        showMyOpenings();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_employer_layout);
        // Back closes an open drawer first. Only when the drawer is already closed does it leave
        // the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings action is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Only the my-requisitions and logout items act, and the other branches are empty. Every
        // item still reaches the drawer close below.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.nav_edit_profile) {

        } else if (id == R.id.nav_create_new_requisition) {

        } else if (id == R.id.nav_my_requisitions) {
            showMyOpenings();

        } else if (id == R.id.nav_question_library) {

        } else if (id == R.id.nav_search_candidate) {

        } else if (id == R.id.nav_candidate_vault) {

        } else if (id == R.id.nav_notifications) {

        } else if (id == R.id.nav_settings) {

        } else if (id == R.id.nav_logout) {
            // Logout only happens after the user confirms. Choosing no just dismisses the dialog.
            new AlertDialog.Builder(this)

                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(AutoGramApp.getContext().getString(R.string.logout_title))
                    .setMessage(AutoGramApp.getContext().getString(R.string.logout_msg))
                    .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            logout();
                        }
                    })
                    .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                    .show();
        }

        // The drawer closes for every item, logout included, before the dialog is answered.
        // Returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_employer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showMyOpenings() {
        FragmentManager fm = getSupportFragmentManager();
        EmployerMyOpeningsFragment fragment = (EmployerMyOpeningsFragment)fm.findFragmentByTag("EmployerMyOpeningsFragment");
        // A new fragment is placed only when no fragment with this tag is both added and visible.
        // So picking my requisitions while the list is showing keeps it as it is, though the title
        // is still set.
        if(fragment == null || !fragment.isAdded() || !fragment.isVisible()){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left);

            ft.replace(R.id.fragmentConatinerEmployerAutoGram, new EmployerMyOpeningsFragment(), "EmployerMyOpeningsFragment");
            ft.commit();
        }

        getSupportActionBar().setTitle(AutoGramApp.getContext().getString(R.string.menu_my_requisition));
    }

    private void logout() {

        // Clears the stored employer session, opens login, and finishes this screen so that back
        // does not return to it.
        Utils.logoutEmployer(getApplicationContext());
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onViewApplicationForOpening(String openingId, String openingTitle, String templates) {

        // The opening's id, title and templates travel as string extras under the keys id,
        // jobtitle and templates, which the manager screen reads.
        Intent intent = new Intent(getApplicationContext(), EmployerOpeningManagerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("id", openingId);
        bundle.putString("jobtitle", openingTitle);
        bundle.putString("templates", templates);

        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

    }
}
