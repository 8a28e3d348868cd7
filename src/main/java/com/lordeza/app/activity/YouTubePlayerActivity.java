/*
 * Shows a YouTube player fragment under a toolbar with a back arrow, and changes the screen's
 * toolbar and background when the player enters or leaves full screen. onCreate sets the toolbar
 * as action bar and adds the fragment once, tagged with its class's simple name. onFullscreen
 * finds the fragment by that same tag, hides or shows the action bar, sets the background to black
 * or white depending on the full-screen flag and the orientation, and then passes the flag on to
 * the fragment.
 */
package com.lordeza.app.activity;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.lordeza.app.R;
import com.lordeza.app.fragment.YouTubePlayerActivityFragment;

public class YouTubePlayerActivity extends AppCompatActivity implements YouTubePlayer.OnFullscreenListener{
    protected View mLayout;
    protected View mScreenLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube_player);
        mLayout = findViewById(R.id.content_main);
        mScreenLayout = findViewById(R.id.screenLayout);

        Toolbar toolbar = (Toolbar)findViewById(R.id.supportLibToolbar);
        setSupportActionBar(toolbar);

        // The fragment is added before the action bar is styled; addVideoFragment skips adding
        // when a fragment with the tag already exists, such as after the activity is re-created.
        addVideoFragment();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.tutorial_videoes);
        }


    }
    private void addVideoFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        YouTubePlayerActivityFragment youTubefragment = (YouTubePlayerActivityFragment)
                mFragmentManager
                        .findFragmentByTag(YouTubePlayerActivityFragment.class.getSimpleName());
        // A new instance is added only when none with this tag exists yet.
        if (youTubefragment == null) {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // These custom animations apply only to this add transaction.
            mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            mFragmentTransaction.add(R.id.content_main, new YouTubePlayerActivityFragment(),
                    YouTubePlayerActivityFragment.class.getSimpleName());
            mFragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onFullscreen(boolean isFullscreen) {
        YouTubePlayerActivityFragment youTubeFragment = (YouTubePlayerActivityFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(YouTubePlayerActivityFragment.class.getSimpleName());
        // Ignored unless the fragment is attached and visible, so a fragment that was never added
        // or has been removed gets no calls.
        if (youTubeFragment == null || !youTubeFragment.isAdded() || !youTubeFragment.isVisible()) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        ActionBar actionBar = getSupportActionBar();
        // Full screen always hides the bar on black; leaving it restores the bar on white only in
        // portrait, while landscape stays black with no bar.
        if(isFullscreen) {
            if (actionBar!= null) {
                actionBar.hide();
            }
            mScreenLayout.setBackgroundColor(ContextCompat
                    .getColor(YouTubePlayerActivity.this, R.color.Black));

        } else {
            if (isPortrait) {
                if (actionBar!= null) {
                    actionBar.show();
                }
                mScreenLayout.setBackgroundColor(ContextCompat
                        .getColor(YouTubePlayerActivity.this, R.color.White));

            } else {
                if (actionBar!= null) {
                    actionBar.hide();
                }
                mScreenLayout.setBackgroundColor(ContextCompat
                        .getColor(YouTubePlayerActivity.this, R.color.Black));
            }
        }
        // The flag is forwarded only after the activity's own toolbar and background have been
        // changed.
        youTubeFragment.onFullscreen(isFullscreen);
    }
}
