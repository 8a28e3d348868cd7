/*
 * Drives the employer side of the app under Robolectric against the local server that the base
 * class starts for each test. It covers signing in, reading openings, applicants and interview
 * rounds, screening applicants, scoring an interview, logging out, and the same screens offline.
 * Most steps tap a view, then let the app run until an expected toast, activity or list text
 * appears. Results are checked by reopening screens and reading their texts. Web pages are the
 * exception: their loaded URLs are fetched directly.
 */
package com.lordeza.app.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordeza.app.AppTest;
import com.lordeza.app.R;
import com.lordeza.app.activity.AppIntroActivity;
import com.lordeza.app.activity.CandidateProjectActivity;
import com.lordeza.app.activity.EmployerCandidateViewActivity;
import com.lordeza.app.activity.EmployerHomeActivity;
import com.lordeza.app.activity.EmployerInterviewEvaluationActivity;
import com.lordeza.app.activity.EmployerOpeningManagerActivity;
import com.lordeza.app.activity.LoginActivity;
import com.lordeza.app.activity.PlayVideoActivity;
import com.lordeza.app.activity.SplashActivity;
import com.lordeza.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The employer's jobs through the app's own screens against the local server. */
public class EmployerTest extends AppTest {

    /**
     * Two seeded employer accounts; every sign-in in these tests uses the same password for both.
     */
    private static final String BRIGHTSOFT = "hr@brightsoft.example.com";
    private static final String GREENLEAF = "jobs@greenleaf.example.com";

    /**
     * Gives Robolectric's media player a 1000 ms clip with no preparation delay for every source,
     * so screens that play answers have something to play.
     */
    @Before
    public void device() throws Exception {
        // A device plays any answer it is given.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void employerSignsInWithEmailAndPasswordAndSeesTheCompanyInTheDrawer() throws Exception {
        Activity login = employerSignIn(BRIGHTSOFT, "hire1234");
        // A wrong password is tried first; the refusal comes back as a toast and no screen opens.
        assertEquals("The login details are not correct.", toastAfter(() -> tap(login, R.id.btnEmployerSignIn)));
        type(login, R.id.txtEmployerPwd, "hire123");
        tap(login, R.id.btnEmployerSignIn);
        // The retry with the right password reaches the employer home, whose drawer header names
        // the signed-in company.
        Activity home = followWhenStarted(EmployerHomeActivity.class);
        assertEquals("BrightSoft Technologies", drawerHeader(home));
    }

    @Test
    public void myOpeningsComeFromTheServer() throws Exception {
        // Waits for a known opening so the list has loaded. It then checks that the other
        // employer's opening is absent and that no text ends with a doubled "ago".
        List<String> texts = await(signInEmployer(BRIGHTSOFT), R.id.openings_recycler_view, "QA Intern");
        assertTrue(texts.contains("Android Developer"));
        assertFalse(texts.contains("Store Sales Associate"));
        for (String text : texts) {
            assertFalse(text, text.endsWith("ago ago"));
        }
    }

    @Test
    public void oneOpeningShowsItsPageApplicantsAndInterviewRounds() throws Exception {
        Activity opening = openOpening(signInEmployer(BRIGHTSOFT), 0);
        ViewPager pager = opening.findViewById(R.id.pagerOpeningView);
        // Page 0 is a web view whose loaded URL is fetched to find the opening's title; page 1
        // lists applicants and page 2 is the first interview round.
        assertEquals(4, pager.getAdapter().getCount());
        String url = shadowOf(webViewIn(currentPage(opening, pager))).getLastLoadedUrl();
        assertTrue(read(url).contains("Android Developer"));
        pager.setCurrentItem(1, false);
        List<String> applicants = await(opening, R.id.application_recycler_view, "Vikram Singh");
        assertTrue(applicants.contains("Asha Rao"));
        assertEquals("Round 1", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2, false);
        Launcher.settle();
        List<String> round = Launcher.texts(roundList(opening));
        // The round page lists each interviewed candidate with a status, which here must read as
        // submitted.
        assertTrue(round.toString(), round.contains("Asha Rao") && round.contains(string(R.string.status_interview_submitted)));
    }

    @Test
    public void anApplicationShowsAllItsPagesAndScreeningShortlistsAndRejectsOneAfterAnother() throws Exception {
        Activity home = signInEmployer(BRIGHTSOFT);
        Activity opening = openOpening(home, 0);
        ((ViewPager) opening.findViewById(R.id.pagerOpeningView)).setCurrentItem(1, false);
        // The applicant list loads after its page is selected, so it is awaited before a row is
        // looked up and clicked.
        await(opening, R.id.application_recycler_view, "Asha Rao");
        itemWithText(opening.findViewById(R.id.application_recycler_view), "Asha Rao").performClick();
        Launcher.settle();
        Activity application = followWhenStarted(EmployerCandidateViewActivity.class);
        assertEquals("Android Developer", text(application, R.id.openingTitle));
        ViewPager pages = application.findViewById(R.id.pagerCandidateDtlsView);
        // Charts (spidergram, languages, skills) are the server's pages for this candidate.
        String[] expected = {"entity=spidergram", "Android developer who loves clean code", "Mysuru", "RV College of Engineering", "Pixel Apps",
                "entity=language", "entity=skill", "Open-source library", "No video found", "Tell us about yourself.", "I enjoy working in a team."};
        // Each expected entry is checked on the page with the same index. For a chart page, the
        // web view's URL must name the candidate id and the chart, and the fetched body must
        // contain markup. Any other page must show the text somewhere in its views.
        for (int page = 0; page < expected.length; page++) {
            pages.setCurrentItem(page, false);
            Launcher.settle();
            View shown = currentPage(application, pages);
            if (expected[page].startsWith("entity=")) {
                String url = shadowOf(webViewIn(shown)).getLastLoadedUrl();
                assertTrue(url, url.contains("usid=u101") && url.contains(expected[page]) && read(url).contains("<"));
            } else {
                assertTrue(pages.getAdapter().getPageTitle(page) + " " + Launcher.texts(shown), Launcher.texts(shown).contains(expected[page]));
            }
        }
        // the basic page shows the candidate's own notice period, not another of her basic details
        pages.setCurrentItem(1, false);
        Launcher.settle();
        assertTrue(Launcher.texts(currentPage(application, pages)).contains("1 month"));
        pages.setCurrentItem(3, false);
        Launcher.settle();
        // Tapping an education row starts the projects screen; the test opens that intent itself
        // and checks that the candidate's project is listed.
        itemWithText(currentPage(application, pages).findViewById(R.id.candidate_education_recycler_view), "RV College of Engineering").performClick();
        Intent projects = Launcher.nextStarted();
        assertEquals(CandidateProjectActivity.class.getName(), projects.getComponent().getClassName());
        assertTrue(Launcher.texts(Launcher.open(projects).getWindow().getDecorView()).contains("Campus bus tracker"));
        // Screening the applied candidates of the second opening.
        opening = openOpening(home, 1);
        ((ViewPager) opening.findViewById(R.id.pagerOpeningView)).setCurrentItem(1, false);
        await(opening, R.id.application_recycler_view, "Priya Das");
        // The screening button opens the candidate screen on one applicant; each decision then
        // moves it on to the next.
        tap(opening, R.id.screenCandi);
        Activity screening = followWhenStarted(EmployerCandidateViewActivity.class);
        assertEquals("Ravi Menon", text(screening, R.id.candiName));
        assertEquals("The application is updated.", toastAfter(() -> tap(screening, R.id.btnShortList)));
        // Shortlisting loads the next applicant into the same screen, so the test waits for the
        // name to change before reading the page.
        awaitThat(() -> "Priya Das".equals(text(screening, R.id.candiName)));
        assertEquals("Priya Das", text(screening, R.id.candiName));
        assertEquals("QA Intern", text(screening, R.id.openingTitle));
        assertTrue(Launcher.texts(screening.findViewById(R.id.pagerCandidateDtlsView)).contains("Final year CS student"));
        assertEquals("The application is updated.", toastAfter(() -> tap(screening, R.id.btnRejectCandidate)));
        // Rejecting the last applicant shows a done dialog, and its positive button closes the
        // screening screen.
        assertEquals(string(R.string.doneScreeningTitle), Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        positive(ShadowDialog.getLatestDialog());
        assertTrue(screening.isFinishing());
        // Reopened with the opening's own intent so the statuses are read again from the server.
        Activity again = open(EmployerOpeningManagerActivity.class, opening.getIntent());
        ((ViewPager) again.findViewById(R.id.pagerOpeningView)).setCurrentItem(1, false);
        List<String> statuses = await(again, R.id.application_recycler_view, string(R.string.status_job_rejected));
        // Relies on each applicant row listing its status two texts after the name.
        assertEquals(string(R.string.status_job_short_listed), statuses.get(statuses.indexOf("Ravi Menon") + 2));
        assertEquals(string(R.string.status_job_rejected), statuses.get(statuses.indexOf("Priya Das") + 2));
    }

    @Test
    public void evaluatingAnInterviewScoresEachAnswerAndSubmitsTheFinalScore() throws Exception {
        Activity opening = openOpening(signInEmployer(BRIGHTSOFT), 0);
        ((ViewPager) opening.findViewById(R.id.pagerOpeningView)).setCurrentItem(2, false);
        Launcher.settle();
        // Opens the first candidate of the round for evaluation.
        itemAt(roundList(opening), 0).performClick();
        Activity evaluation = followWhenStarted(EmployerInterviewEvaluationActivity.class);
        assertEquals("Asha Rao", text(evaluation, R.id.candidateName));
        // The text answer; rating without a score asks for one.
        assertTrue(Launcher.texts(evaluation.findViewById(R.id.content_main)).contains("An Activity is one screen of an app with its own lifecycle."));
        tap(evaluation, R.id.btnNext);
        // Confirming the rating dialog with no score picked shows an error toast instead of
        // submitting.
        assertEquals(string(R.string.error_score_not_given), toastAfter(() -> positive(ShadowDialog.getLatestDialog())));
        rate(evaluation, R.id.btnSeven);
        // The multiple choice answer has no scoring screen, so the summary opens; its audio answer comes next.
        RecyclerView questions = evaluation.findViewById(R.id.my_interviews_recycler_view);
        itemAt(questions, 2).findViewById(R.id.actionQuestion).performClick();
        Launcher.settle();
        rate(evaluation, R.id.btnFive);
        // The audio answer's control starts the video player screen, with the server URL of that
        // stored answer in the fpath extra.
        tap(evaluation, R.id.audControl);
        Intent video = Launcher.nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("fpath").endsWith("/serve?key=answer-u101-q4"));
        rate(evaluation, R.id.btnEight);
        tap(evaluation, R.id.btnSubmitInterview);
        // Submitting asks for confirmation in a dialog; after the success toast the evaluation
        // screen finishes.
        assertEquals(string(R.string.interview_submit_success_title), toastAfter(() -> positive(ShadowDialog.getLatestDialog())));
        assertTrue(evaluation.isFinishing());
        Activity again = open(EmployerOpeningManagerActivity.class, opening.getIntent());
        ((ViewPager) again.findViewById(R.id.pagerOpeningView)).setCurrentItem(2, false);
        Launcher.settle();
        List<String> round = Launcher.texts(roundList(again));
        // The reopened round must show the evaluated status and a total score in place of the
        // submitted status.
        assertTrue(round.toString(), round.contains(string(R.string.status_interview_evaluated)) && round.contains("Total Score: 6"));
    }

    @Test
    public void employerLogsOutToTheSignInScreen() throws Exception {
        open(SplashActivity.class, null);
        // A fresh process routes to the intro first, as on any first run.
        assertEquals(AppIntroActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        Activity home = signInEmployer(GREENLEAF);
        assertEquals("GreenLeaf Retail", drawerHeader(home));
        assertTrue(await(home, R.id.openings_recycler_view, "Store Sales Associate").size() > 0);
        open(SplashActivity.class, null);
        // The saved sign-in now makes the splash route straight to the employer home.
        assertEquals(EmployerHomeActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        ((NavigationView) home.findViewById(R.id.nav_employer_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Launcher.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.logout_title), Launcher.texts(confirm.getWindow().getDecorView()).get(0));
        positive(confirm);
        assertEquals(LoginActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
        open(SplashActivity.class, null);
        // After logout, the splash routes to sign-in again.
        assertEquals(LoginActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ checks

    @Test
    public void signInChecksItsFieldsBeforeAskingTheServer() throws Exception {
        // Each check runs before any request is sent: an empty email, a malformed one, then an
        // empty password, each with its own toast.
        Activity login = employerSignIn("", "hire123");
        tap(login, R.id.btnEmployerSignIn);
        assertEquals(string(R.string.error_usr_signup_email_no_empty), lastToast());
        type(login, R.id.txtEmployerEmail, "hr@brightsoft");
        tap(login, R.id.btnEmployerSignIn);
        assertEquals(string(R.string.invalid_email), lastToast());
        type(login, R.id.txtEmployerEmail, BRIGHTSOFT);
        type(login, R.id.txtEmployerPwd, "");
        tap(login, R.id.btnEmployerSignIn);
        assertEquals(string(R.string.prompt_pwd_name_not_provided), lastToast());
        // None of the three attempts started a screen.
        assertEquals(null, Launcher.nextStarted());
    }

    @Test
    public void withoutNetworkTheEmployerScreensSayWhyAndChangeNothing() throws Exception {
        // Both screens are opened while online, so only the actions taken after going offline are
        // under test.
        Activity home = signInEmployer(BRIGHTSOFT);
        Activity interviews = openOpening(home, 0);
        ((ViewPager) interviews.findViewById(R.id.pagerOpeningView)).setCurrentItem(2, false);
        Launcher.settle();
        itemAt(roundList(interviews), 0).performClick();
        Activity evaluation = followWhenStarted(EmployerInterviewEvaluationActivity.class);
        Activity opening = openOpening(home, 1);
        ((ViewPager) opening.findViewById(R.id.pagerOpeningView)).setCurrentItem(1, false);
        await(opening, R.id.application_recycler_view, "Ravi Menon");
        tap(opening, R.id.screenCandi);
        Activity screening = followWhenStarted(EmployerCandidateViewActivity.class);
        // Removes the active network, which is how a device with no connection reports it.
        setOnline(false);
        // The screening screen refuses the decision with a no-internet toast and stays open.
        assertEquals(string(R.string.noInternetText), toastAfter(() -> tap(screening, R.id.btnShortList)));
        assertFalse(screening.isFinishing());
        assertEquals(string(R.string.noInternetText), toastAfter(() -> tap(opening, R.id.screenCandi)));
        assertEquals(null, Launcher.nextStarted());
        // The evaluation screen answers with a different toast, and the same answer stays shown.
        tap(evaluation, R.id.btnNext);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.btnSeven).performClick();
        assertEquals(string(R.string.noContactWithServer), toastAfter(() -> positive(rating)));
        assertTrue(Launcher.texts(evaluation.findViewById(R.id.content_main)).contains("An Activity is one screen of an app with its own lifecycle."));
        // Sign-in with no network shows that same toast and opens nothing.
        tap(employerSignIn(GREENLEAF, "hire123"), R.id.btnEmployerSignIn);
        assertEquals(string(R.string.noContactWithServer), lastToast());
        assertEquals(null, Launcher.nextStarted());
        setOnline(true);
        Activity again = open(EmployerOpeningManagerActivity.class, opening.getIntent());
        ((ViewPager) again.findViewById(R.id.pagerOpeningView)).setCurrentItem(1, false);
        List<String> applicants = await(again, R.id.application_recycler_view, "Ravi Menon");
        // Back online, the reopened list still shows the applicant as applied, so the refused
        // shortlist changed nothing on the server.
        assertEquals(string(R.string.status_job_applied), applicants.get(applicants.indexOf("Ravi Menon") + 2));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity employerSignIn(String email, String password) throws Exception {
        // Fills the employer form without submitting it, so callers can also submit wrong or empty
        // input.
        Activity login = open(LoginActivity.class, null);
        tap(login, R.id.btnEmployer);
        type(login, R.id.txtEmployerEmail, email);
        type(login, R.id.txtEmployerPwd, password);
        return login;
    }

    private static Activity signInEmployer(String email) throws Exception {
        tap(employerSignIn(email, "hire123"), R.id.btnEmployerSignIn);
        return followWhenStarted(EmployerHomeActivity.class);
    }

    /** Does something and lets the app run until it shows a new toast, which it returns. */
    private static String toastAfter(Runnable action) {
        // Counts toasts first so an older toast cannot pass as the new one. If none appears within
        // the wait, the latest older toast is returned and the caller's assertion decides.
        int shown = ShadowToast.shownToastCount();
        action.run();
        awaitThat(() -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    /** Lets the app run until the condition holds (replies can take longer than one quiet spell). */
    private static void awaitThat(BooleanSupplier condition) {
        // At most 40 rounds; it never fails by itself, so callers must assert afterwards.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Launcher.settle();
        }
    }

    private static Activity followWhenStarted(Class<? extends Activity> expected) throws Exception {
        // Only peeks, leaving the started intent for follow to take and check.
        awaitThat(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(expected);
    }

    private static List<String> await(Activity activity, int listId, String text) {
        awaitThat(() -> Launcher.texts(activity.findViewById(listId)).contains(text));
        // Reads the texts again after the wait and asserts on them, so a timeout fails with the
        // list's content in the message.
        List<String> texts = Launcher.texts(activity.findViewById(listId));
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    private static Activity openOpening(Activity home, int position) throws Exception {
        // Waits for a known opening first, so the click does not land on an empty list.
        await(home, R.id.openings_recycler_view, "QA Intern");
        itemAt(home.findViewById(R.id.openings_recycler_view), position).performClick();
        return followWhenStarted(EmployerOpeningManagerActivity.class);
    }

    private static RecyclerView roundList(Activity opening) {
        // The round list lives inside the current pager page, so that page must be selected and
        // settled first.
        return currentPage(opening, opening.findViewById(R.id.pagerOpeningView)).findViewById(R.id.interviews_recycler_view);
    }

    /** The view of the page the pager shows (its adapter marks that fragment as the visible one). */
    private static View currentPage(Activity activity, ViewPager pager) {
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Fragments without a view, or whose view sits outside this pager, are skipped.
            if (page.getUserVisibleHint() && page.getView() != null && page.getView().getParent() == pager) {
                return page.getView();
            }
        }
        // No match means the pager has not yet created the page it shows.
        throw new AssertionError("no page shown");
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first: the first web view found in child order is returned, or null when there is
        // none.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View itemWithText(RecyclerView list, String text) {
        // Walks the adapter's positions, scrolling to each one, so rows that start off screen are
        // found too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = itemAt(list, i);
            if (Launcher.texts(item).contains(text)) {
                return item;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static View itemAt(RecyclerView list, int position) {
        // Scrolling alone does not lay rows out. Measuring and laying out at the list's current
        // size makes the row's holder exist before it is looked up. A position still not laid out
        // gives a null holder, and the test then fails with an exception.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String drawerHeader(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_employer_layout)).openDrawer(GravityCompat.START, false);
        Launcher.settle();
        return text(home, R.id.companyName);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void positive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
    }

    /** Next on an answer opens the rating dialog; picks the score and rates now. */
    private static void rate(Activity evaluation, int score) {
        tap(evaluation, R.id.btnNext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(score).performClick();
        // Each score is confirmed by a toast, and waiting for it keeps later taps from overtaking
        // the request.
        assertEquals(string(R.string.interview_submit_score_title), toastAfter(() -> positive(dialog)));
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            // The live network is saved only when going offline, so calls must alternate, starting
            // with false.
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private static android.net.NetworkInfo network;

    private static String read(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty body has no token and
            // throws.
            return in.useDelimiter("\\A").next();
        }
    }
}
