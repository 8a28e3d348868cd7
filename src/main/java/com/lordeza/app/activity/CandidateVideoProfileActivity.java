/*
 * Hosts the video profile fragment under a toolbar whose color follows the stored user type, and
 * gates recording behind runtime permissions. When the fragment asks for a new video, the activity
 * requests camera, audio and storage permissions through the inherited requestAppPermissions under
 * request code 23. The grant callback for that code then opens DataUpdateActivity in video edit
 * mode. Playback goes to PlayVideoActivity with the file name, and the done, close and skip
 * callbacks simply finish this screen. The fragment is looked up by a fixed tag, so it is added
 * only once across recreation.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.fragment.CandidateVideoFragment;

public class CandidateVideoProfileActivity extends PermissionRequestActivity
        implements CandidateVideoFragment.OnCandidateVideoFragmentInteractionListener {
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_video_profile);
        // These inherited fields are set before any fragment callback can reach
        // requestAppPermissions.
        mLayout = findViewById(R.id.content_main);
        mActivityThis = this;

        // The getSupportActionBar calls below and in addVideoFragment use this toolbar, so it is
        // installed first.
        setSupportActionBar((Toolbar) findViewById(R.id.supportLibToolbar));
        userType = Utils.getUserType(getApplicationContext());
        // compareToIgnoreCase returning 0 means equal ignoring case, so "Candi" and "CANDI" both
        // match; any other type keeps the layout's default bar color.
        if (userType.compareToIgnoreCase("candi") == 0) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
        } else if (userType.compareToIgnoreCase("employer") == 0) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
        }
        // This runs on every onCreate, including recreation, and the tag check inside keeps a
        // restored fragment from being duplicated.
        addVideoFragment();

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

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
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

    //callback from permission activity to fetching permission
    @Override
    public void onPermissionsGranted(int requestCode) {
        // 23 is the code passed in onNewCandidateVideo, so the two values must match; grants for
        // any other code do nothing here.
        if (requestCode == 23) {

            Intent intent = new Intent(CandidateVideoProfileActivity.this, DataUpdateActivity.class);
            intent.putExtra("editKey", "CandidateEditVideoProfile");
            startActivity(intent);
        }

    }

    //callback of CandidateVideoFragment
    @Override
    public void onNewCandidateVideo() {
        String[] permissions;
        // All four permissions are asked for together, with the audio rationale string, under the
        // one request code.
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        super.requestAppPermissions(permissions,
                R.string.permission_audio_rationale, 23);

    }

    @Override
    public void onDoneCandidateVideo() {
        // Done, close and skip all end this screen the same way, returning to whatever activity
        // started it.
        finish();
    }

    @Override
    public void onCloseRegistration() {
        finish();
    }

    @Override
    public void onPlayVideo(String fname) {
        Bundle dataBundle = new Bundle();
        // The file name goes under the "fpath" key, and PlayVideoActivity reads it from the
        // extras.
        dataBundle.putString("fpath", fname);
        Intent intent = new Intent(this, PlayVideoActivity.class);
        intent.putExtras(dataBundle);
        startActivity(intent);
    }

    @Override
    public void onSkipCandidateVideo() {
       finish();
    }

    /*
        * Ensure that the fragment is attached only once and stays a singleton.
        */

    private void addVideoFragment() {
        FragmentManager fm = getSupportFragmentManager();
        CandidateVideoFragment cvf = (CandidateVideoFragment) fm
                .findFragmentByTag("CandidateVideoFragment");

        // Adds only when no fragment carries the tag; a fragment restored by the manager is kept.
        if (cvf == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left);

            // Add the CandidateVideoFragment.
            CandidateVideoFragment videoFragment = CandidateVideoFragment.newInstance(null, null, false, true);
            ft.add(R.id.content_main, videoFragment,
                    "CandidateVideoFragment");
            ft.commit();
        }
        // The title and up arrow are set whether the fragment is added here or restored.
        getSupportActionBar().setTitle(R.string.uploadVideoProfile);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
