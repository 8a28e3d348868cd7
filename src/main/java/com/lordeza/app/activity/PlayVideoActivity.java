package com.lordeza.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.fragment.PlayVideoFragment;

/**
 * Plays the video in the "fpath" extra (a local path or a remote URL) with PlayVideoFragment, as
 * DataUpdateActivity.onPlayVideo does, and closes when the player is done.
 */
public class PlayVideoActivity extends BasicActivity
        implements PlayVideoFragment.OnPlayVideoFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        setSupportActionBar((Toolbar) findViewById(R.id.supportLibToolbar));

        Bundle extras = getIntent().getExtras();
        String videoPath = (extras != null) ? extras.getString("fpath") : null;
        if (Utils.isStringNullOrEmpty(videoPath)) {
            finish();
            return;
        }
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            String[] paths = videoPath.split("/");
            String videoName = paths[paths.length - 1];
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_main, PlayVideoFragment.newInstance(videoPath, videoName), "PlayVideoFragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFinishVideoPlay() {
        finish();
    }
}
