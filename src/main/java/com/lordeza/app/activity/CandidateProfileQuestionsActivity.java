/*
 * Hosts the candidate profile questions screen, adding CandidateProfileQuestionsFragment on a
 * fresh start and answering its callbacks. Recording an answer goes through the inherited
 * permission request: onRecordAudio keeps the question in pendingQuestion and asks for camera,
 * audio and storage access, and onPermissionsGranted then opens AudioCaptureActivity with that
 * question and audioMode 2. Playing an answer opens the same activity at once with audioMode 1.
 * The action bar is styled and bound views handed to the base class in setupActionBar.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.content.Context;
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
import com.lordeza.app.fragment.CandidateProfileQuestionsFragment;

public class CandidateProfileQuestionsActivity
             extends      PermissionRequestActivity
   implements CandidateProfileQuestionsFragment.OnCandidateProfileQuestionsListener
{
    // Request code passed to requestAppPermissions and returned in onPermissionsGranted
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_candidate_profile_questions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must follow setContentView, and must precede setupActionBar, which reads the bound
        // views.
        ButterKnife.bind(this);
        setupActionBar();
        addInitialFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The Up arrow enabled in setupActionBar is handled as Back, and true marks the
                // item consumed.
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

    @Override
    public void onSkipProfileQuestions() {

    }

    @Override
    public void onCloseRegistration() {

    }

    @Override
    public void onAnsweredAllProfileQues() {

    }

    @Override
    public void onUpdateCandidateAudio()
    {

    }

    private void addQuestionsFragment()
    {
        FragmentManager                        fragmentManager = getSupportFragmentManager();
        // The lookup uses the same class simple name given as the tag in add below.
        CandidateProfileQuestionsFragment fragment = (CandidateProfileQuestionsFragment) fragmentManager.findFragmentByTag(CandidateProfileQuestionsFragment.class.getSimpleName());
        // Adds only when no tagged fragment exists or the existing one is detached or hidden.
        if (fragment == null        ||
                !  fragment.isAdded()    ||
                !  fragment.isVisible())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.add(R.id.content_main,
                              new CandidateProfileQuestionsFragment(),
                              CandidateProfileQuestionsFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    private void setupActionBar() {

        setSupportActionBar(mToolbar);

        // Inherited fields, set from the bound root view; this needs ButterKnife.bind to have run
        // first.
        mLayout = mRootLayout;
        mActivityThis = this;

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
            actionbar.setHomeAsUpIndicator(R.drawable.ic_action_back);
            actionbar.setDisplayHomeAsUpEnabled(true);

            actionbar.setTitle( getString(R.string.action_audio) );
        }
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.content_root)
    View mRootLayout;

    private void addInitialFragment(Bundle savedInstanceState) {
        // A saved bundle means the fragment manager restores the fragment itself.
        if (savedInstanceState == null)
        {
            addQuestionsFragment();
        }
    }

    /**
     * Held between onRecordAudio and the grant; a later record request before the grant overwrites
     * it.
     */
    private String pendingQuestion;
    @Override
    public void onRecordAudio(String question)
    {
        this.pendingQuestion = question;
        String[] permissions = new String[] {   Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The audio rationale string goes with the request, and request code 24 comes back in
        // onPermissionsGranted.
        super.requestAppPermissions(permissions, R.string.permission_audio_rationale, REQUEST_RECORD_AUDIO_PERMISSION);
    }

    @Override
    public void onPlayAudio(String question)
    {
        Context  context = getApplicationContext();
        // The intent names AudioCaptureActivity by class; the application context only supplies
        // the package.
        Intent playIntent = new Intent(context, AudioCaptureActivity.class);
        Bundle b = new Bundle();
        b.putString("question", question);
        // The play path sends 1 and the record path 2 under "audioMode", with the question under
        // "question".
        b.putInt("audioMode", 1);
        playIntent.putExtras(b);
        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(playIntent);
    }

    @Override
    public void onPermissionsGranted(int requestCode)
    {
        // Any other request code leaves this method without launching anything.
        if ( requestCode == REQUEST_RECORD_AUDIO_PERMISSION )
        {
            Context  context = getApplicationContext();
            Intent  audioevent = new Intent(context, AudioCaptureActivity.class);

            Bundle b = new Bundle();
            // Uses the question stored by onRecordAudio before the permission request.
            b.putString("question", pendingQuestion);
            b.putInt("audioMode", 2);
            audioevent.putExtras(b);

            audioevent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(audioevent);
        }
    }
}
