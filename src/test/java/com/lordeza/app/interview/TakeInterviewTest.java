/*
 * Takes interviews from the candidate's interview list end to end. One test runs the three
 * hardware tests and answers a text, a multiple-choice, an audio and a video question, then checks
 * the stored answers and the list. One cancels while the network test is running. One checks that
 * a submitted, missing or unknown interview is not opened.
 */
package com.lordeza.app.interview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.AutogramInterviewActivity;
import com.lordeza.app.activity.CandiInterviewManagerActivity;
import com.lordeza.host.Launcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TakeInterviewTest extends InterviewAppTest {

    /** The new interview from the list, hardware tests, one answer of each kind, submitted; then listed as submitted. */
    @Test
    public void candidateTakesANewInterviewWithEveryKindOfQuestionAndSubmitsIt() throws Exception {
        Activity home = signInCandidate("vikram", "vikram123");
        tap(home, R.id.autogramInterviews);
        Activity list = follow(AutogramInterviewActivity.class);
        // vikram's first listed interview is a draft. The two middle fields are matched loosely,
        // since only their place matters.
        assertTrue(texts(list).matches(".*Android Developer - Round 1, BrightSoft Technologies, [^,]*, [^,]*, Draft.*"));
        tapRow(list, R.id.my_interviews_recycler_view, 0);
        Activity iv = follow(CandiInterviewManagerActivity.class);
        String id = iv.getIntent().getStringExtra("autogramInterview");

        // Proceeding before any test brings the network prompt, and proceeding after the network
        // test brings the audio prompt, so the tests are run in that order.
        press(iv, R.id.btnProceed);
        assertEquals(string(R.string.test_network_prompt), lastToast());
        press(iv, R.id.txtTestNetwork);
        press(iv, R.id.btnStartNetworkTest);
        press(iv, R.id.btnProceed);
        assertEquals(string(R.string.test_audio_prompt), lastToast());
        press(iv, R.id.txtTestAudio);
        press(iv, R.id.btnStartAudioTest);
        // The audio test records for two seconds through record(), which holds frames during the
        // recording.
        record(iv, R.id.txtStartRecording, R.id.layoutStopRec, 2000);
        press(iv, R.id.layoutSubmitInterview);
        press(iv, R.id.txtTestVideo);
        press(iv, R.id.btnStartVideoTest);
        showSurfaces(iv.getWindow().getDecorView());
        later(1000);
        record(iv, R.id.startRec, R.id.stopRec, 2000);
        press(iv, R.id.layoutSubmitInterview);
        // Each hardware test reads Passed once its result has been submitted.
        assertTrue(texts(iv).contains("Network test, Passed, Audio test, Passed, Video test, Passed"));
        press(iv, R.id.btnProceed);
        // the intro lists the question count, the interview's instructions and its duration
        assertTrue(texts(iv).contains(string(R.string.interview_instruction_first_line_1, 4) + ", Answer every question., "
                + "Timed questions start when you open them., " + string(R.string.interview_duration, Utils.getHourSecTimeString(1800))));
        // The intro checked above is built from the app's own string resources, with four
        // questions and 1800 seconds formatted as the app formats them.
        press(iv, R.id.btnStartInterview);

        // 1 / 4: text, untimed; an empty answer is refused
        press(iv, R.id.btnSubmitInterview);
        // Submitting with nothing typed is refused with the invalid-answer toast, and the question
        // stays open.
        assertEquals(string(R.string.error_answer_text_invalid_answer), lastToast());
        type(iv, R.id.txtAnswer, "One screen with its own lifecycle.");
        press(iv, R.id.btnSubmitInterview);
        // 2 / 4: multiple choice, timed: the choices show after the think time; no choice is refused
        later(21000);
        // The 21-second wait lets the think time run out so the choices show; submitting with none
        // picked is refused.
        press(iv, R.id.btnSubmitInterview);
        assertEquals(string(R.string.error_answer_text_invalid_answer), lastToast());
        // The choices are built without ids, so the wanted one is tapped by its text.
        pressText(iv, "AsyncTask");
        press(iv, R.id.btnSubmitInterview);
        // 3 / 4: audio, timed: recording starts after the think time
        later(21000);
        // Audio recording starts by itself. Its file is put at the q3 temp path before stop, so
        // the stored answer ends in .3gp.
        recorded(NetworkUtil.createAudioAnswerPath(iv, "u102", id, "q3-temp"));
        press(iv, R.id.layoutStopRec);
        press(iv, R.id.btnSubmitInterview);
        // 4 / 4: video, untimed
        showSurfaces(iv.getWindow().getDecorView());
        // The untimed video question needs its preview surface created and a short wait before
        // recording is started by hand.
        later(1500);
        ShadowChoreographer.setPaused(true);
        press(iv, R.id.startRec);
        recorded(NetworkUtil.createVideoTempAnswerPath(iv, "u102", id, "q4"));
        later(2000);
        press(iv, R.id.stopRec);
        ShadowChoreographer.setPaused(false);
        press(iv, R.id.btnSubmitInterview);
        later(1000);
        assertEquals(string(R.string.interview_submit_success_title), lastToast());
        assertTrue(iv.isFinishing());

        JSONObject stored = server.backend().interview(id);
        assertEquals(2, stored.getInt("status"));
        JSONArray answers = stored.getJSONArray("questions_answer");
        assertEquals("One screen with its own lifecycle.", answers.getJSONObject(0).getString("answer"));
        assertEquals("AsyncTask", answers.getJSONObject(1).getString("answer"));
        assertTrue(answers.getJSONObject(2).getString("answer").endsWith(".3gp"));
        assertTrue(answers.getJSONObject(3).getString("answer").endsWith(".mp4"));

        tap(home, R.id.autogramInterviews);
        list = follow(AutogramInterviewActivity.class);
        // Back in the list, nothing is left as a draft, and the interview now shows as submitted.
        assertFalse(texts(list).contains("Draft"));
        assertTrue(texts(list).matches(".*Android Developer - Round 1, BrightSoft Technologies, [^,]*, [^,]*, Submitted.*"));
    }

    /** Cancel on the hardware test while its network test runs: the interview closes, and the late reply changes nothing. */
    @Test
    public void hardwareTestCancelledWhileTheNetworkTestRuns() throws Exception {
        Activity home = signInCandidate("vikram", "vikram123");
        tap(home, R.id.autogramInterviews);
        Activity list = follow(AutogramInterviewActivity.class);
        tapRow(list, R.id.my_interviews_recycler_view, 0);
        Activity iv = follow(CandiInterviewManagerActivity.class);
        press(iv, R.id.txtTestNetwork);
        // These two clicks bypass press, so there is no wait or settle between them, and Cancel
        // arrives while the network test is still running.
        iv.findViewById(R.id.btnStartNetworkTest).performClick();
        iv.findViewById(R.id.btnCancel).performClick();
        assertTrue(iv.isFinishing());
        // Destroying before settle makes the network test's reply arrive after the screen is gone,
        // yet the result code set on cancel must still read 1000.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(iv);
        Launcher.settle();
        assertEquals(1000, shadowOf(iv).getResultIntent().getIntExtra("resultInterviewManager", 0));
    }

    /** A submitted interview is not reopened from the list; the interview screen refuses a missing or unknown interview. */
    @Test
    public void submittedOrUnknownInterviewsAreNotTaken() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        tap(home, R.id.autogramInterviews);
        Activity list = follow(AutogramInterviewActivity.class);
        ((ViewPager) list.findViewById(R.id.pagerAutoGramInterviews)).setCurrentItem(1);
        Launcher.settle();
        // The pager's second page holds the completed interviews, and its fragment is taken as the
        // second one the fragment manager holds.
        View completed = ((FragmentActivity) list).getSupportFragmentManager().getFragments().get(1).getView();
        ((RecyclerView) completed.findViewById(R.id.my_interviews_recycler_view)).getChildAt(0).performClick();
        Launcher.settle();
        // Tapping a submitted interview starts nothing and shows a dialog saying it was submitted
        // instead.
        assertEquals(null, Launcher.nextStarted());
        assertTrue(Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string(R.string.success_interview_submitted)));

        // With no extras there is no interview id, so the screen refuses it and finishes.
        Activity none = open(CandiInterviewManagerActivity.class, null);
        assertEquals(string(R.string.invalidinterviewid), lastToast());
        assertTrue(none.isFinishing());
        Bundle unknown = new Bundle();
        // An id the server does not know gets the not-found toast and result code 1001.
        unknown.putString("autogramInterview", "iv0");
        Activity missing = open(CandiInterviewManagerActivity.class, new Intent().putExtras(unknown));
        assertEquals(string(R.string.nointerviewfound), lastToast());
        assertEquals(1001, shadowOf(missing).getResultIntent().getIntExtra("resultInterviewManager", 0));
    }
}
