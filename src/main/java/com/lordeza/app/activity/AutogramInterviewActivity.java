/*
 * Shows a user's interview lists, either as a two-tab pager or, when the launch intent names an
 * opening, as a single list fragment chosen by the requested interview type. Picking an interview
 * in a list calls onSelectInterview, which stores the id and asks for camera, audio and storage
 * permissions under request code 100. Once those are granted, the interview manager activity is
 * started for a result with that same code. Some result codes from it schedule finish() to run in
 * onPostResume. The request type, opening text and interview id survive recreation through the
 * saved-state bundle.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.AutoGramFragmentStatePagerAdapter;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.fragment.AutogramInterviewListFragment;

public class AutogramInterviewActivity extends PermissionRequestActivity implements
        AutogramInterviewListFragment.OnAutogramInterviewListFragmentListener {

    /**
     * Values of the "interviewRequestTypeKey" launch extra; any value other than 1 or 2 falls
     * through to the tabbed pager in onCreate.
     */
    public static final int DISPLAY_ALL_INTERVIEW = 0;
    public static final int DISPLAY_JOB_INTERVIEW = 1;
    public static final int DISPLAY_MOCK_INTERVIEW = 2;
    /**
     * Bundle key under which the selected interview id is saved and restored.
     */
    public static final String INTERVIEW_ID_KEY = "interviewIdKey";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.content_autogram_interviews)
    FrameLayout mRootLayout;
    @BindView(R.id.pagerAutoGramInterviews)
    ViewPager mViewPager;
    @BindView(R.id.fragmentConatinerAutoGramInterviews)
    FrameLayout mFragmentContainer;

    private InterviewPagerAdapter pagerAdapter;
    /**
     * Holds one of the DISPLAY_ constants, and is also sent to the interview manager as its
     * opening type.
     */
    private int requestType = 0;
    /**
     * Empty means no specific opening, which makes the job and mock views fall back to the pager.
     */
    private String openingText = "";
    /**
     * Set in onSelectInterview and read later in onPermissionsGranted, so it has to be kept across
     * the permission request.
     */
    private String interviewId = "";
    private int jobTypeCode = 1;
    private int mockTypeCode = 1;
    private int allTypeCode = 1;
    private boolean isAwaitingPermission = false;
    /**
     * Work deferred from onActivityResult until onPostResume; null when nothing is pending.
     */
    private Runnable pendingResultAction;
    private boolean isPagerReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autogram_interview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        // Hands the root layout and this activity to fields inherited from
        // PermissionRequestActivity.
        mLayout = mRootLayout;
        mActivityThis = this;

        // Retrieve the requested interview type and opening
        Bundle extras = getIntent().getExtras();
        // Without extras the defaults stay, which gives the all-interviews pager with no opening.
        if (extras != null) {
            requestType = extras.getInt("interviewRequestTypeKey", DISPLAY_ALL_INTERVIEW);
            openingText = extras.getString("openingKey", "");
        }

        // A request type of 1 with an empty opening still ends in showAllInterviews, because
        // showJobInterviews falls back to it.
        if (requestType == DISPLAY_JOB_INTERVIEW) {
            this.showJobInterviews();
        } else if (requestType == DISPLAY_MOCK_INTERVIEW) {
            this.showMockInterviews();
        } else {
            this.showAllInterviews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results from the interview manager launched in onPermissionsGranted,
        // which uses request code 100, are handled.
        if (requestCode != 100 || resultCode != RESULT_OK)
            return;

        if (data != null) {
            // A missing extra reads as 0, which matches no case and leaves pendingResultAction as
            // it was.
            int resultCode2 = data.getIntExtra("resultInterviewManager", 0);
            switch (resultCode2) {
                // Each of the four codes schedules the same finish, which runs from onPostResume
                // rather than here so the activity is resumed first; for example, a result of 1010
                // sets the action and the next onPostResume closes the screen.
                case 1000:
                    pendingResultAction = () -> finishActivity();
                    break;
                case 1001:
                    pendingResultAction = () -> finishActivity();
                    break;
                case 1010:
                    pendingResultAction = () -> finishActivity();
                    break;
                case 1012:
                    pendingResultAction = () -> finishActivity();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate, so restored values do not change the view onCreate already
        // chose; they feed later launches of the interview manager. An absent key reads as 0, the
        // all-interviews type.
        requestType = savedInstanceState.getInt("interviewRequestTypeKey");
        String opening = savedInstanceState.getString("openingKey");
        // Empty saved strings keep the current value, which matches onSaveInstanceState skipping
        // empty strings.
        if (!Utils.isStringNullOrEmpty(opening))
            openingText = opening;

        String interviewIdString = savedInstanceState.getString(INTERVIEW_ID_KEY);
        if (!Utils.isStringNullOrEmpty(interviewIdString))
            interviewId = interviewIdString;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingResultAction != null) {
            pendingResultAction.run();
            // Cleared after running so the action runs only once.
            pendingResultAction = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("interviewRequestTypeKey", requestType);
        if (!Utils.isStringNullOrEmpty(openingText))
            outState.putString("openingKey", openingText);
        if (!Utils.isStringNullOrEmpty(interviewId))
            outState.putString(INTERVIEW_ID_KEY, interviewId);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the code passed in onSelectInterview starts the manager, and the same 100 is reused
        // as the activity request code checked in onActivityResult.
        if (requestCode == 100) {
            Intent intent = new Intent(this, CandiInterviewManagerActivity.class);
            intent.putExtra("autogramInterview", interviewId);
            intent.putExtra("autogramOpeningType", requestType);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button behaves like the back button
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSelectInterview(String interviewId) {
        // Stored before asking, because onPermissionsGranted reads this field rather than
        // receiving the id.
        this.interviewId = interviewId;
        super.requestAppPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                R.string.permission_audio_rationale,
                100);
    }

    private void showJobInterviews() {
        setSupportActionBar(mToolbar);
        // Without an opening there is nothing to narrow the list to, so the tabbed pager is shown
        // instead.
        if (Utils.isStringNullOrEmpty(openingText)) {
            this.showAllInterviews();
            return;
        }
        mViewPager.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag becomes "AutogramInterviewListFragment_JobInterviewFragment", which differs from
        // the mock tag so the two lists are looked up separately.
        String fragTag = String.format("%s_%s", AutogramInterviewListFragment.class.getSimpleName(), "JobInterviewFragment");
        AutogramInterviewListFragment fragment = (AutogramInterviewListFragment) fragmentManager.findFragmentByTag(fragTag);
        // The container is replaced only when no attached, visible fragment with this tag exists,
        // so a repeat call leaves the shown list in place.
        if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.fragmentConatinerAutoGramInterviews, AutogramInterviewListFragment.newInstance(openingText,
                    3),
                    fragTag);
            ft.commit();
        }
    }

    /**
     * Same flow as showJobInterviews, with only the fragment tag differing.
     */
    private void showMockInterviews() {
        setSupportActionBar(mToolbar);
        if (Utils.isStringNullOrEmpty(openingText)) {
            this.showAllInterviews();
            return;
        }
        mViewPager.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragTag = String.format("%s_%s", AutogramInterviewListFragment.class.getSimpleName(), "MockInterviewFragment");
        AutogramInterviewListFragment fragment = (AutogramInterviewListFragment) fragmentManager.findFragmentByTag(fragTag);
        if (fragment == null || !fragment.isAdded() || !fragment.isVisible()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.fragmentConatinerAutoGramInterviews,
                    AutogramInterviewListFragment.newInstance(openingText,
                            3),
                    fragTag);
            ft.commit();
        }
    }

    /**
     * Displays the ViewPager with the interview tab-sheets.
     */
    private void showAllInterviews() {
        setSupportActionBar(mToolbar);
        // Create the tab adapter once
        if (pagerAdapter == null) {
            pagerAdapter = new InterviewPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            // The listener is registered only inside the null check, so repeated calls never add
            // it twice.
            mViewPager.addOnPageChangeListener(pageChangeListener);
        }
        //Display the view pager
        mViewPager.setVisibility(View.VISIBLE);
        mFragmentContainer.setVisibility(View.GONE);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.jobs_internship);
            ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
            ab.setHomeAsUpIndicator(R.drawable.ic_action_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Finishes the activity after the interview manager returned a result.
     */
    private void finishActivity() {
        this.finish();
    }

    /**
     * ViewPager page change listener
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * ViewPager adapter for this activity
     */
    class InterviewPagerAdapter extends AutoGramFragmentStatePagerAdapter {

        public InterviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                // Tab lists get an empty opening; the second argument differs per tab, 1 for "New"
                // and 2 for "Completed".
                case 0:
                    return AutogramInterviewListFragment.newInstance("",
                            1);
                case 1:
                    return AutogramInterviewListFragment.newInstance("",
                            2);
                default:
                    return AutogramInterviewListFragment.newInstance("",
                            1);
            }
        }

        @Override
        public int getCount() {
            // With two tabs the pager asks getItem and getPageTitle only for positions 0 and 1, so
            // their default branches are not reached that way.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "New";
                case 1:
                    return "Completed";
                default:
                    return "Basic";
            }
        }
    }
}
