/*
 * Walks the candidate's home screen, and the screens it opens, against the local test server,
 * reading the UI back as lists of texts. Most tests sign in, move on through drawer items with nav
 * or tiles with tap, and then use await. await waits for a list, toast or finishing screen to
 * reach the expected state, because server replies can take several settle passes. Activities the
 * app starts are taken off the queue with started and checked by class and extras, and are opened
 * with Launcher.open only where the next screen is exercised. Server state is changed directly
 * over HTTP with http and employerSets. Backend config is set before sign-in so the app syncs it.
 */
package com.lordeza.app.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordeza.app.AppTest;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.CandiInterviewManagerActivity;
import com.lordeza.app.activity.CandidateApplyJobActivity;
import com.lordeza.app.activity.CandidateVideoProfileActivity;
import com.lordeza.app.activity.DataUpdateActivity;
import com.lordeza.app.activity.HomeActivity;
import com.lordeza.app.activity.AutogramBasicCVActivity;
import com.lordeza.app.activity.YouTubePlayerActivity;
import com.lordeza.app.fragment.CandidateSettingsFragment;
import com.lordeza.host.Launcher;
import com.materialintroscreen.widgets.OverScrollViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The candidate's home, job lists, search, applying, my jobs, messages, tutorials, settings, rate and share. */
public class HomeJobsTest extends AppTest {

    /** Runs the app until the condition holds: replies of the local server can take longer than one quiet spell. */
    private static void await(BooleanSupplier done) {
        // On a timeout the failure message shows the last toast.
        await(done, () -> lastToast());
    }

    /**
     * Polls for up to 20 seconds of wall time, settling the app between checks. On a timeout the
     * assertion message includes what shown supplies, such as the texts on screen.
     */
    private static void await(BooleanSupplier done, java.util.function.Supplier<Object> shown) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Launcher.settle();
        }
        assertTrue("the app did not get there; it shows " + shown.get(), done.getAsBoolean());
    }

    /** AppTest.signInCandidate, waiting for the sign-in replies however long the server takes. */
    private static List<String> texts(View view) {
        return Launcher.texts(view);
    }

    /**
     * Collects the texts of the activity's whole window, used for content checks and as failure
     * detail in waits.
     */
    private static List<String> texts(Activity activity) {
        return Launcher.texts(activity.getWindow().getDecorView());
    }

    /**
     * Runs a drawer item by its menu id as if it were chosen, then settles so the fragment or
     * activity it opens is in place.
     */
    private static void nav(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Launcher.settle();
    }

    /**
     * Sets the toolbar search text without submitting it, then settles so the list reacts to the
     * typed query.
     */
    private static void search(Activity home, String query) {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        Launcher.settle();
    }

    /** The row of a list that shows the text. */
    private static View row(ViewGroup list, String text) {
        // Returns the first current child whose texts include the given string; if none does, the
        // error lists every text found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Clicks the matching row and settles, so a started activity or toast is recorded before the
     * next check.
     */
    private static void tapRow(ViewGroup list, String text) {
        row(list, text).performClick();
        Launcher.settle();
    }

    /**
     * Gives -1 while no adapter is set, so a wait for a given count cannot pass on a list not yet
     * filled.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Takes the next started activity intent off the queue, so each call consumes one, and checks
     * its component class name.
     */
    private static Intent started(Class<? extends Activity> expected) {
        Intent next = Launcher.nextStarted();
        assertNotNull("no activity was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The \A delimiter makes next() return the whole reply body at once.
     */
    private String http(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** An employer of BrightSoft sets the status of a candidate's application, as the employer's screens do. */
    private void employerSets(String opid, String candidateId, int status) throws Exception {
        // Signs in as the employer with dtype=0 to get a token, then updates the status of the
        // candidate's application for the opening; the test below uses status 2 and 1.
        String token = new org.json.JSONObject(http("/user/login?username=brightsoft&password=hire123&dtype=0")).getString("token");
        http("/employer/update-application?token=" + token + "&opid=" + opid + "&candidateid=" + candidateId + "&status=" + status);
    }

    /**
     * Returns the first AlertDialog still showing, or null, which tests use to assert that no
     * prompt appeared.
     */
    private static AlertDialog shownAlert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Granted up front in the test whose apply ends by starting the interview screen.
     */
    private static void grantInterviewPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeShowsTheSyncedBannersTheTilesAndTheUpdatePromptWhenDue() throws Exception {
        // Config is set before sign-in so the start-up sync picks up the update flag and the
        // latest version.
        server.backend().setConfig("isupdaterequired", "yes");
        server.backend().setConfig("latestAppVersion", "2");
        Activity home = signInCandidate("asha", "asha123");
        OverScrollViewPager banners = (OverScrollViewPager) home.findViewById(R.id.view_pager_slides);
        // Two banners are expected from the synced data, and the home tiles are checked by their
        // texts.
        await(() -> banners.getOverScrollView().getAdapter().getCount() == 2);
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("Jobs", "Basic CV", "Video tutorials")));

        AlertDialog update = shownAlert();
        assertNotNull("no update prompt", update);
        // The update prompt's positive button starts a view of the store details page for the
        // app's package.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
        assertEquals("market://details?id=com.lordeza.app", Launcher.nextStarted().getDataString());

        tap(home, R.id.basicCV);
        started(AutogramBasicCVActivity.class);

        // the first banner's action is "jobs": a tap on it opens the jobs
        banners.findViewById(R.id.webView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A bare ACTION_UP at 0,0 is enough for the banner's touch handling; after settling, the
        // jobs list must exist.
        Launcher.settle();
        assertNotNull(list(home, R.id.recomended_jobs_recycler_view));
    }

    @Test
    public void basicCvPromptShowsOnceForAnEmptyProfileAndNotForAFullOne() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        // An account with a filled profile gets no basic CV prompt.
        assertEquals(null, shownAlert());

        home = signInCandidate("+919876500003", "neha123");
        // The account with an empty profile gets the create-CV prompt at sign-in, and its positive
        // button opens the basic CV screen.
        AlertDialog prompt = shownAlert();
        assertEquals(string(R.string.action_create_cv), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
        started(AutogramBasicCVActivity.class);

        // Signing in again with the same account shows no prompt.
        signInCandidate("+919876500003", "neha123");
        assertEquals(null, shownAlert());
    }

    @Test
    public void jobsListFiltersSearchesAndSavesAJob() throws Exception {
        Activity home = signInCandidate("+919876500003", "neha123");
        tap(home, R.id.autogramJobs);
        RecyclerView jobs = list(home, R.id.recomended_jobs_recycler_view);
        // Three jobs are listed before any filter.
        await(() -> count(jobs) == 3, () -> texts(home));
        assertTrue(texts(jobs).contains("QA Intern"));

        // Each filter is chosen after opening the filter button: internship leaves one job, campus
        // placement another single job, and new jobs restores all three.
        tap(home, R.id.fabFilterJobs);
        tap(home, R.id.interShip);
        assertEquals(1, count(jobs));
        assertTrue(texts(jobs).contains("QA Intern"));
        tap(home, R.id.fabFilterJobs);
        tap(home, R.id.campusPlacement);
        assertEquals(1, count(jobs));
        assertTrue(texts(jobs).contains("Graduate Trainee"));
        tap(home, R.id.fabFilterJobs);
        tap(home, R.id.newJobs);
        assertEquals(3, count(jobs));

        // A two-letter query leaves the list unchanged, while three letters filter it down to one
        // job.
        search(home, "Mu");
        assertEquals(3, count(jobs));
        search(home, "Mum");
        assertEquals(1, count(jobs));
        // A long press saves the job; the saved jobs and events then appear in their own lists
        // after loading.
        row(jobs, "Store Sales Associate").performLongClick();
        await(() -> "The job is saved.".equals(lastToast()));
        nav(home, R.id.nav_candi_saved_jobs);
        RecyclerView saved = list(home, R.id.saved_jobs_recycler_view);
        await(() -> texts(saved).contains("Store Sales Associate"), () -> texts(home));
        nav(home, R.id.nav_candi_events);
        await(() -> texts(list(home, R.id.recomended_jobs_recycler_view)).contains("Delhi Hiring Day"), () -> texts(home));
    }

    @Test
    public void jobSearchOnTheServerListsMatchesAndOpensOne() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        nav(home, R.id.nav_candi_search_jobs);
        RecyclerView found = list(home, R.id.searched_jobs_recycler_view);
        // The search runs on the server: a full word finds one match, a two-letter query shows
        // none, and each new query replaces the results.
        search(home, "Mumbai");
        await(() -> found.getChildCount() == 1 && texts(found).contains("Store Sales Associate"));
        search(home, "Mu");
        await(() -> found.getChildCount() == 0);
        search(home, "Android");
        await(() -> found.getChildCount() == 1 && texts(found).contains("Android Developer"));

        // A long press on a job already applied for shows the refusal toast, while a tap opens the
        // apply screen with the opening as JSON whose id is o1.
        row(found, "Android Developer").performLongClick();
        await(() -> "You have already applied for this job.".equals(lastToast()));
        tapRow(found, "Android Developer");
        assertTrue(started(CandidateApplyJobActivity.class).getStringExtra("autogramOpening").contains("\"id\":\"o1\""));
    }

    @Test
    public void applyingGoesFromTheCompanyToTheOpeningAndStartsTheInterviewTheResultNames() throws Exception {
        grantInterviewPermissions();
        Activity home = signInCandidate("asha", "asha123");
        tap(home, R.id.autogramJobs);
        RecyclerView jobs = list(home, R.id.recomended_jobs_recycler_view);
        await(() -> texts(jobs).contains("Store Sales Associate"));
        tapRow(jobs, "Store Sales Associate");
        Intent request = started(CandidateApplyJobActivity.class);
        // The started intent is opened to run the apply screen, whose web view loads the company
        // page from the test server.
        Activity apply = Launcher.open(request);
        assertTrue(texts(apply).contains("GreenLeaf Retail"));
        String company = shadowOf((WebView) apply.findViewById(R.id.webView)).getLastLoadedUrl();
        // The path is cut from the loaded URL by the server base's length, so that URL must begin
        // with the base; the page is fetched again to check its contents.
        String page = http(company.substring(server.baseUrl().length()));
        assertTrue(page, page.contains("<h2>GreenLeaf Retail</h2>") && page.contains("A chain of grocery stores."));

        tap(apply, R.id.btnProceed);
        assertTrue(texts(apply).contains("Apply"));
        // Applying finishes the screen and returns, in the result intent, an interview id starting
        // with iv.
        tap(apply, R.id.btnApply);
        await(apply::isFinishing);
        assertEquals("You have applied for Store Sales Associate.", lastToast());
        Intent result = shadowOf(apply).getResultIntent();
        String interview = result.getStringExtra("APPLY_JOB_INTERVIEW_TO_START");
        assertTrue(interview.startsWith("iv"));

        // The result is handed back to home by hand, and home must then start the interview screen
        // with that id.
        shadowOf(home).receiveResult(request, shadowOf(apply).getResultCode(), result);
        assertEquals(interview, started(CandiInterviewManagerActivity.class).getStringExtra("autogramInterview"));
    }

    @Test
    public void withTheProfileMandatoryApplyOpensTheFirstMissingStep() throws Exception {
        // With the profile mandatory, apply sends each candidate to the first missing step and the
        // apply screen stays open. For one account that is the video profile, for the other the
        // resume headline edit.
        server.backend().setConfig("is_profile_mandatory", "1");
        Activity home = signInCandidate("asha", "asha123");
        tap(home, R.id.autogramJobs);
        RecyclerView jobs = list(home, R.id.recomended_jobs_recycler_view);
        await(() -> texts(jobs).contains("Store Sales Associate"));
        tapRow(jobs, "Store Sales Associate");
        Activity apply = Launcher.open(started(CandidateApplyJobActivity.class));
        tap(apply, R.id.btnProceed);
        tap(apply, R.id.btnApply);
        assertEquals(string(R.string.error_video_profile_incomplete), lastToast());
        started(CandidateVideoProfileActivity.class);
        assertFalse(apply.isFinishing());

        home = signInCandidate("+919876500003", "neha123");
        // The negative button dismisses the basic CV prompt this account gets at sign-in.
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tap(home, R.id.autogramJobs);
        RecyclerView fresherJobs = list(home, R.id.recomended_jobs_recycler_view);
        await(() -> texts(fresherJobs).contains("QA Intern"));
        tapRow(fresherJobs, "QA Intern");
        apply = Launcher.open(started(CandidateApplyJobActivity.class));
        tap(apply, R.id.btnProceed);
        tap(apply, R.id.btnApply);
        assertEquals(string(R.string.error_resume_headline_incomplete), lastToast());
        assertEquals("CandidateResumeHeadlineEdit", started(DataUpdateActivity.class).getStringExtra("editKey"));
    }

    @Test
    public void myJobsListsFollowTheServersState() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        nav(home, R.id.nav_candi_applied_jobs);
        RecyclerView applied = list(home, R.id.my_jobs_recycler_view);
        await(() -> texts(applied).contains("Android Developer"), () -> texts(home));
        // The search filters the applied list by company: one company's name hides the job and the
        // other's shows it.
        search(home, "GreenLeaf");
        await(() -> count(applied) == 0);
        search(home, "BrightSoft");
        await(() -> texts(applied).contains("Android Developer"));
        nav(home, R.id.nav_candi_saved_jobs);
        RecyclerView saved = list(home, R.id.saved_jobs_recycler_view);
        await(() -> texts(saved).contains("QA Intern"));
        nav(home, R.id.nav_candi_job_interviews);
        await(() -> texts(home).contains("Android Developer"));

        // Each employer status change on the server moves the job: after 2 it is on the
        // shortlisted list and after 1 on the rejected list, each read after opening that list.
        employerSets("o1", "u101", 2);
        nav(home, R.id.nav_candi_shortlisted_jobs);
        RecyclerView shortlisted = list(home, R.id.shortlisted_jobs_recycler_view);
        await(() -> texts(shortlisted).contains("Android Developer"));
        employerSets("o1", "u101", 1);
        nav(home, R.id.nav_candi_rejected_jobs);
        RecyclerView rejected = list(home, R.id.rejected_jobs_recycler_view);
        await(() -> texts(rejected).contains("Android Developer"));
        tapRow(rejected, "Android Developer");
        assertTrue(started(CandidateApplyJobActivity.class).getStringExtra("autogramOpening").contains("o1"));
    }

    @Test
    public void aMessageTapOpensItsInterviewOrItsJob() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        // Applying over HTTP with the candidate's token creates server-side messages, and the
        // inbox must list one with "Application sent".
        http("/candidate/apply-job?token=" + Utils.getLoginToken(home) + "&opid=o3");
        nav(home, R.id.nav_candi_messages);
        Activity inbox = follow(DataUpdateActivity.class);
        RecyclerView messages = list(inbox, R.id.messages_recycler_view);
        await(() -> texts(messages).contains("Application sent"), () -> texts(inbox));
        Launcher.settle();

        tapRow(messages, "Interview invitation");
        // The start can follow a server reply, so the wait peeks at the queue without consuming
        // it, leaving the intent for started.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(started(CandiInterviewManagerActivity.class).getStringExtra("autogramInterview").startsWith("iv"));
        tapRow(messages, "Application sent");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(started(CandidateApplyJobActivity.class).getStringExtra("autogramOpening").contains("o3"));
    }

    @Test
    public void tutorialVideosListTheSyncedTutorialsAndPlayTheChosenOne() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        tap(home, R.id.videoTutorial);
        Activity tutorials = follow(YouTubePlayerActivity.class);
        ListView list = (ListView) tutorials.findViewById(R.id.tutorialList);
        // Two tutorials are synced; clicking position 1 and then 0 starts the matching watch URL
        // each time.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("https://www.youtube.com/watch?v=tutorial-2", Launcher.nextStarted().getDataString());
        list.performItemClick(null, 0, 0);
        assertEquals("https://www.youtube.com/watch?v=tutorial-1", Launcher.nextStarted().getDataString());
    }

    @Test
    public void settingsSetTheLoginIdOnceThenChangeThePasswordAndTheEmail() throws Exception {
        Activity home = signInCandidate("+919876500003", "neha123");
        // This account first gets the basic CV prompt, which is dismissed.
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nav(home, R.id.nav_candi_settings);
        RecyclerView settings = ((CandidateSettingsFragment) ((AppCompatActivity) home).getSupportFragmentManager()
                .findFragmentByTag("CandidateSettingsFragment")).getListView();

        // The login id is set once: a mobile number is refused, a valid name is saved and the
        // screen finishes, and a second tap only shows the no-change toast.
        tapRow(settings, string(R.string.candi_preferences_user_name_title));
        Activity edit = follow(DataUpdateActivity.class);
        type(edit, R.id.txtUserName, "+919876500003");
        tap(edit, R.id.btnUpdate);
        assertEquals(string(R.string.error_user_name_no_mobile_number), lastToast());
        type(edit, R.id.txtUserName, "nehak");
        tap(edit, R.id.btnUpdate);
        await(edit::isFinishing);
        assertEquals(string(R.string.creat_login_id_success_msg), lastToast());
        tapRow(settings, string(R.string.candi_preferences_user_name_title));
        assertEquals(string(R.string.candi_user_name_no_change), lastToast());

        tapRow(settings, string(R.string.title_candidate_login_pwd_info));
        edit = follow(DataUpdateActivity.class);
        // Mismatched passwords are refused with a toast; matching ones finish the screen.
        type(edit, R.id.txtPassword, "neha456");
        type(edit, R.id.txtConfirmPassword, "neha465");
        tap(edit, R.id.btnUpdate);
        assertEquals(string(R.string.error_pwd_donnot_match), lastToast());
        type(edit, R.id.txtConfirmPassword, "neha456");
        tap(edit, R.id.btnUpdate);
        await(edit::isFinishing);

        // The email row is found by the current email text.
        tapRow(settings, "neha.k@mail.example");
        edit = follow(DataUpdateActivity.class);
        // An address whose domain has no dot is refused.
        type(edit, R.id.txtCandidateEmail, "neha.kapoor@mail");
        tap(edit, R.id.btnUpdate);
        assertEquals(string(R.string.invalid_email), lastToast());
        type(edit, R.id.txtCandidateEmail, "neha.kapoor@example.com");
        tap(edit, R.id.btnUpdate);
        await(edit::isFinishing);
        assertEquals(string(R.string.update_email_success_msg), lastToast());

        // Signing in with the new id and password checks that both reached the server, and the
        // email read back is the updated one.
        signInCandidate("nehak", "neha456");
        assertEquals("neha.kapoor@example.com", Utils.getUserEmail(home));
    }

    @Test
    public void rateOpensTheStorePageAndShareOffersTheStoreLink() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        // Rate starts the store page directly; share starts a chooser whose wrapped intent is an
        // ACTION_SEND carrying the store link in its text.
        nav(home, R.id.nav_candi_rate_us);
        assertEquals("market://details?id=com.lordeza.app", Launcher.nextStarted().getDataString());
        nav(home, R.id.nav_candi_share_app);
        Intent share = Launcher.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.lordeza.app"));
    }
}
