/*
 * Drives the candidate's mock-interview flows end to end on the device InterviewAppTest sets up.
 * Each test signs in a seeded candidate, then checks both the screen's texts and what the test
 * server stored. One test subscribes from the opening screen and carries the apply result back
 * into home. One takes and submits an interview, then finds its summary. One turns the network off
 * and on around resumes of the mock list.
 */
package com.lordeza.app.interview;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.AutogramInterviewActivity;
import com.lordeza.app.activity.CandiInterviewManagerActivity;
import com.lordeza.app.fragment.Interview.CandidateInterviewSummaryFragment;
import com.lordeza.host.Launcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MockInterviewTest extends InterviewAppTest {

    /** An unsubscribed candidate subscribes to a mock category from its opening screen; home starts the interview it names. */
    @Test
    public void candidateSubscribesToAMockCategoryAndHomeStartsItsInterview() throws Exception {
        // asha is not yet subscribed, so the category's row ends with Subscribe. texts gives the
        // screen's texts as a bracketed list, hence the closing bracket in the match.
        Activity home = signInCandidate("asha", "asha123");
        tap(home, R.id.mockJobs);
        assertTrue(texts(home).endsWith("Mock Interview: HR Basics, " + seedAge() + ", Subscribe]"));
        tapRow(home, R.id.mock_category_recycler_view, 0);
        Intent request = Launcher.nextStarted();
        // The next started intent is checked for request type 6 and then opened with
        // Launcher.open.
        assertEquals(6, request.getIntExtra("applyJobRequestTypeKey", 0));
        Activity apply = Launcher.open(request);
        tap(apply, R.id.btnProceed);
        tap(apply, R.id.btnApply);
        assertEquals("You have applied for Mock Interview: HR Basics.", lastToast());
        assertTrue(apply.isFinishing());
        // The apply screen returns the new interview's id in its result intent, and the server's
        // stored copy is read by that id.
        Intent result = shadowOf(apply).getResultIntent();
        JSONObject stored = server.backend().interview(result.getStringExtra("APPLY_JOB_INTERVIEW_TO_START"));
        // Candidate, opening and the ismock flag are joined into one string, so a single failed
        // assertion shows all three.
        assertEquals("u101 o4 1", stored.getString("candidateid") + " " + stored.getString("opid") + " " + stored.getJSONObject("details").getInt("ismock"));
        // The apply result is handed to home by hand, which makes home start the named interview;
        // that interview is read next from the started intents.
        shadowOf(home).receiveResult(request, shadowOf(apply).getResultCode(), result);
        Intent iv = Launcher.nextStarted();
        assertEquals(stored.getString("id"), iv.getStringExtra("autogramInterview"));
        assertEquals(2, iv.getIntExtra("autogramOpeningType", 0));
        // After back, tapping the tile again shows the row as subscribed, with the interview just
        // created still yet to start.
        home.onBackPressed();
        Launcher.settle();
        tap(home, R.id.mockJobs);
        assertTrue(texts(home).endsWith("Mock Interview: HR Basics, " + seedAge() + ", Subscribed, 1 Yet To Start]"));
    }

    /** The subscribed mock category, its interview (timed video, untimed text) taken and submitted, then its summary. */
    @Test
    public void candidateTakesTheMockInterviewOfASubscribedCategory() throws Exception {
        Activity home = signInCandidate("vikram", "vikram123");
        tap(home, R.id.mockJobs);
        // vikram is already subscribed. The age field is matched loosely with [^,]*, since only
        // its place in the row matters here.
        assertTrue(texts(home).matches(".*Mock Interview: HR Basics, [^,]*, Subscribed, 1 Yet To Start.*"));
        tapRow(home, R.id.mock_category_recycler_view, 0);
        Activity list = follow(AutogramInterviewActivity.class);
        tapRow(list, R.id.my_interviews_recycler_view, 0);
        Activity iv = follow(CandiInterviewManagerActivity.class);
        String id = iv.getIntent().getStringExtra("autogramInterview");
        // Proceeding after the network test alone brings the video prompt, so the video test is
        // the one run next.
        press(iv, R.id.txtTestNetwork);
        press(iv, R.id.btnStartNetworkTest);
        press(iv, R.id.btnProceed);
        assertEquals(string(R.string.test_video_prompt), lastToast());
        press(iv, R.id.txtTestVideo);
        press(iv, R.id.btnStartVideoTest);
        showSurfaces(iv.getWindow().getDecorView());
        later(1000);
        record(iv, R.id.startRec, R.id.stopRec, 2000);
        press(iv, R.id.layoutSubmitInterview);
        press(iv, R.id.btnProceed);
        press(iv, R.id.btnStartInterview);
        // 1 / 2: video, timed: recording starts after the think time
        showSurfaces(iv.getWindow().getDecorView());
        // The timed question starts recording by itself after the think time, so there is no start
        // tap for record() to make. Frames are held by hand instead, across the wait and the stop.
        ShadowChoreographer.setPaused(true);
        later(22000);
        // The recording is put in place during the wait, before stop, so the app finds a
        // three-second file at both the temp path and the final path.
        recorded(NetworkUtil.createVideoTempAnswerPath(iv, "u102", id, "q11"));
        later(2000);
        press(iv, R.id.stopRec);
        ShadowChoreographer.setPaused(false);
        press(iv, R.id.btnSubmitInterview);
        // 2 / 2: text, untimed
        type(iv, R.id.txtAnswer, "I take on too much at once.");
        press(iv, R.id.btnSubmitInterview);
        later(1000);
        assertEquals(string(R.string.interview_submit_success_title), lastToast());
        assertTrue(iv.isFinishing());
        JSONObject stored = server.backend().interview(id);
        assertEquals(2, stored.getInt("status"));
        JSONArray answers = stored.getJSONArray("questions_answer");
        // The video answer is stored as the name of an .mp4 file, and the text answer exactly as
        // typed.
        assertTrue(answers.getJSONObject(0).getString("answer").endsWith(".mp4"));
        assertEquals("I take on too much at once.", answers.getJSONObject(1).getString("answer"));

        // home is still the activity below, so its row is tapped again, and the submitted
        // interview now opens on its summary fragment.
        tapRow(home, R.id.mock_category_recycler_view, 0);
        list = follow(AutogramInterviewActivity.class);
        tapRow(list, R.id.my_interviews_recycler_view, 0);
        iv = follow(CandiInterviewManagerActivity.class);
        assertTrue(shown(iv, R.id.content_main) instanceof CandidateInterviewSummaryFragment);
    }

    /** My mock interviews: offline with no mock job stored, the empty text; back online, a resume lists the mock job. */
    @Test
    public void myMockInterviewsListTheMockJobsThatAResumeFinds() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        // The active network is kept so it can be restored later; setting none makes the device
        // offline for the first load.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_candi_my_mock_interviews, 0);
        Launcher.settle();
        // The regex keeps what follows the last comma before the closing bracket, so [A, B, C]
        // yields C, the screen's last text.
        assertEquals(string(R.string.prompt_no_mock_interviews), texts(home).replaceAll(".*, (.*)]", "$1"));
        shadowOf(cm).setActiveNetworkInfo(network);
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // A pause and a resume through the instrumentation run the list's resume refresh, this
        // time online.
        device.callActivityOnPause(home);
        device.callActivityOnResume(home);
        Launcher.settle();
        assertTrue(home.findViewById(R.id.lvExp).isShown());
        assertTrue(texts(home).contains("Mock Interview: HR Basics"));
        // left while the next refresh runs: its late reply finds the list's views gone
        device.callActivityOnPause(home);
        device.callActivityOnResume(home);
        // idle runs only the tasks already due and does not move the clock, so the refresh has
        // begun but is unanswered when destroy comes. Nothing is asserted afterwards, so the test
        // passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
        device.callActivityOnDestroy(home);
        Launcher.settle();
    }

    /** The age of the seeded openings ("updated" in seed.json) as the list words it today. */
    private static String seedAge() {
        // getTimeAgo gets the seed's stored timestamp, so the expected wording follows today's
        // clock exactly as the app's row does.
        return Utils.getTimeAgo(1765900000L);
    }
}
