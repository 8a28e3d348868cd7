/*
 * Shows one job opening to an employer as swipeable pages: a details page, an applicants page, and
 * one interview-round page per template in the JSON array passed in the launching intent. onCreate
 * reads the opening id, job title and templates from intent extras. The inner adapter then reads
 * the activity's openingId, templates and templateCount fields to build its pages, so those fields
 * must be set before the adapter is attached. Fragment callbacks start the candidate view or
 * interview evaluation activities and pass the opening's id and title along as extras.
 */
package com.lordeza.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lordeza.app.AutoGramFragmentStatePagerAdapter;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.fragment.EmpOpeningApplicantFragment;
import com.lordeza.app.fragment.EmpOpeningTemplatesViewFragment;
import com.lordeza.app.fragment.EmployerOpeningViewFragment;
import com.lordeza.app.fragment.EmployerTemplateInterviewsFragment;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class EmployerOpeningManagerActivity extends BasicActivity
        implements EmpOpeningApplicantFragment.OnOpeningApplicationFragmentListener,
        EmpOpeningTemplatesViewFragment.OnEmployerTemplateViewFragmentListener,
        EmployerOpeningViewFragment.OnOpeningViewFragmentListener,
        EmployerTemplateInterviewsFragment.OnEmployerOpeningTemplateInterviewsFragmentListener {
    /**
     * Opening id from the "id" extra; every page fragment and the candidate screen receive it.
     */
    private String openingId;
    private String jobTitle;
    /**
     * Raw JSON text of the "templates" extra, parsed once into templates in onCreate.
     */
    private String templatesJson;
    private EmployerOpeningManagerActivity.OpeningPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View contentView;
    private JSONArray templates;
    /**
     * Number of templates. It stays 0 when the templates text fails to parse, which leaves the
     * pager with only the details and applicants pages.
     */
    private int templateCount = 0;
    private Menu optionsMenu;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_opening_manager);
        this.contentView = findViewById(R.id.content_main);
        setSupportActionBar((Toolbar) findViewById(R.id.supportLibToolbar));

        // Without extras there is no opening to show, so the activity closes before any views are
        // filled with data.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        this.openingId = bundle.getString("id");
        this.jobTitle = bundle.getString("jobtitle");
        this.templatesJson = bundle.getString("templates");
        // A JSONException is swallowed here, so templates stays null and templateCount stays 0.
        try {
            this.templates = new JSONArray(this.templatesJson);
            this.templateCount = this.templates.length();
        } catch (JSONException ignored) {
        }
        this.getSupportActionBar().setTitle(this.jobTitle);
        if (Utils.isStringNullOrEmpty(this.openingId)) {
            finish();
        }
        // The adapter must be created after openingId, templates and templateCount are set,
        // because getItem and getCount read them.
        this.pagerAdapter = new EmployerOpeningManagerActivity.OpeningPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = (ViewPager) this.findViewById(R.id.pagerOpeningView);
        this.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        this.viewPager.setAdapter(this.pagerAdapter);
        // Page 0 is the opening details page.
        this.viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onBackPressed() {
        // Pops one entry from the framework fragment manager's back stack while two or more
        // entries are stacked; otherwise falls back to default Back handling, which finishes the
        // activity.
        if (this.getFragmentManager().getBackStackEntryCount() >= 2) {
            this.getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.employer_openings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each menu item maps to a fixed page index from 0 to 4 and switches only when that page
        // isn't already shown; every item still reaches super, which supplies the return value.
        if (id == R.id.action_employer_opening) {
            if (EmployerOpeningManagerActivity.this.viewPager.getCurrentItem() != 0) {
                EmployerOpeningManagerActivity.this.viewPager.setCurrentItem(0, true);
            }
        } else if (id == R.id.action_employer_opening_candi_applied) {
            if (EmployerOpeningManagerActivity.this.viewPager.getCurrentItem() != 1) {
                EmployerOpeningManagerActivity.this.viewPager.setCurrentItem(1, true);
            }
        } else if (id == R.id.action_employer_opening_candi_shortlisted) {
            if (EmployerOpeningManagerActivity.this.viewPager.getCurrentItem() != 2) {
                EmployerOpeningManagerActivity.this.viewPager.setCurrentItem(2, true);
            }
        } else if (id == R.id.action_employer_opening_interview) {
            if (EmployerOpeningManagerActivity.this.viewPager.getCurrentItem() != 3) {
                EmployerOpeningManagerActivity.this.viewPager.setCurrentItem(3, true);
            }
        }
        else if (id == R.id.action_employer_opening_candi_rejected) {
            if (EmployerOpeningManagerActivity.this.viewPager.getCurrentItem() != 4) {
                EmployerOpeningManagerActivity.this.viewPager.setCurrentItem(4, true);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the candidate screen in view mode; it matches onScreenCandidates except that
     * toScreencandidate is false.
     */
    @Override
    public void onViewCandidate(String applicationId, String userId, String data) {
        Intent intent = new Intent(this, EmployerCandidateViewActivity.class);
        intent.putExtra("openingid", this.openingId);
        intent.putExtra("openingTitle", this.jobTitle);
        intent.putExtra("application_id", applicationId);
        intent.putExtra("candidateDtls", data);
        intent.putExtra("userid", userId);
        intent.putExtra("toScreencandidate", false);
        this.startActivity(intent);
    }

    @Override
    public void onScreenCandidates(String applicationId, String userId, String data) {
        Intent intent = new Intent(this, EmployerCandidateViewActivity.class);
        intent.putExtra("openingid", this.openingId);
        intent.putExtra("openingTitle", this.jobTitle);
        intent.putExtra("application_id", applicationId);
        intent.putExtra("candidateDtls", data);
        intent.putExtra("userid", userId);
        intent.putExtra("toScreencandidate", true);

        this.startActivity(intent);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Unlike the candidate callbacks, this one takes the opening id from the caller rather than
     * from this activity's field.
     */
    @Override
    public void onSelectInterviewForEvaluation(String interviewId, String interviewTitle, String templateid, String opningId) {
        Intent intent = new Intent(this, EmployerInterviewEvaluationActivity.class);
        intent.putExtra("interviewid", interviewId);
        intent.putExtra("title", interviewTitle);
        intent.putExtra("templateid", templateid);
        intent.putExtra("openingid", opningId);

        this.startActivity(intent);
    }

    @Override
    public void onTemplateView(String openingId, String templateId, String interviewTitle) {

    }

    /**
     * For N templates the pager holds N + 2 pages: 0 is details, 1 is applicants, and each later
     * page shows the interviews for one template.
     */
    class OpeningPagerAdapter extends AutoGramFragmentStatePagerAdapter {

        public OpeningPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return EmployerOpeningViewFragment.newInstance(EmployerOpeningManagerActivity.this.openingId);
            } else if (position == 1) {
                return EmpOpeningApplicantFragment.newInstance(0, EmployerOpeningManagerActivity.this.openingId);
            } else {
                // Templates
                String num = String.format(Locale.ENGLISH, "%s", (position - 1));
                // Template pages start at position 2 and use position - 1 as the lookup key, so
                // position 2 looks up "1" and position 4 looks up "3".
                String template_id = "";
                // If the lookup throws JSONException, template_id stays empty and the fragment is
                // still created with that empty id.
                try {
                    template_id = JSONUtil.jsonToOpeningTemplate(templates, num).templateId;
                } catch (JSONException ignored) {

                }
                return EmployerTemplateInterviewsFragment.newInstance(template_id, EmployerOpeningManagerActivity.this.openingId);
            }
        }

        @Override
        public int getCount() {
            // Two fixed pages plus one per template; for example, 3 templates give 5 pages.
            return EmployerOpeningManagerActivity.this.templateCount + 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            if (position == 0) {
                return getString(R.string.action_employer_opening);
            } else if (position == 1) {
                return getString(R.string.action_employer_opening_candi_applied);
            } else {
                // Uses the same position - 1 numbering as getItem, so position 2 is titled "Round
                // 1".
                return String.format(Locale.ENGLISH, "Round %s", (position - 1));
            }
        }
    }
}
