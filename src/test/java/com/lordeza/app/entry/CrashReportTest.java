/*
 * Checks that a video recorder failure during the interview system test ends up as a crash report
 * on the local server. With the server stopped, a second failure must produce the no-contact
 * toast. FailingRecorder replaces the recorder shadow for the one test through @Config, so
 * starting the recorder always throws. failVideoTest walks to the record button and confirms the
 * failure dialog. Both waits settle the app at most 20 times until the backend or the toast shows
 * the outcome.
 */
package com.lordeza.app.entry;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.support.v7.app.AlertDialog;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.AutogramInterviewActivity;
import com.lordeza.app.activity.CandiInterviewManagerActivity;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.interview.InterviewAppTest;
import com.lordeza.host.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A recording error on the device reaches the server's /candidate/reportcrash. */
public class CrashReportTest extends InterviewAppTest {

    /** A device whose video recorder fails to start. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            // Every start on the shadowed recorder throws IllegalStateException, which the app has
            // to handle and report.
            throw new IllegalStateException("recorder busy");
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void recorderFailureInTheVideoTestIsReported() throws Exception {
        Activity home = signInCandidate("vikram", "vikram123");
        tap(home, R.id.autogramInterviews);
        Activity list = follow(AutogramInterviewActivity.class);
        tapRow(list, R.id.my_interviews_recycler_view, 0);
        Activity interview = follow(CandiInterviewManagerActivity.class);
        tap(interview, R.id.btnProceed);
        failVideoTest(interview);
        // The report is sent asynchronously, so the app is settled up to 20 times until the
        // backend holds one; the size check of exactly 1 then also rules out a duplicate.
        for (int i = 0; i < 20 && server.backend().crashReports().isEmpty(); i++) {
            Launcher.settle();
        }
        List<JSONObject> reports = server.backend().crashReports();
        assertEquals(1, reports.size());
        // The report carries the signed-in user id as usid and a details text containing the app's
        // recorder failure message.
        assertEquals(Utils.getUserId(AutoGramApp.getContext()), reports.get(0).getString("usid"));
        assertTrue(reports.get(0).getString("details"), reports.get(0).getString("details").contains("Media Recorder Failed to start."));

        // back on the system test, a second failure while the server cannot be reached says so
        server.stop();
        // The same interview screen is reused for the second failure, now with nothing listening
        // at the server address.
        failVideoTest(interview);
        for (int i = 0; i < 20 && !string(R.string.noContactWithServer).equals(lastToast()); i++) {
            Launcher.settle();
        }
        assertEquals(string(R.string.noContactWithServer), lastToast());
    }

    /** Runs the video part of the system test on the failing recorder and confirms the failure dialog. */
    private static void failVideoTest(Activity interview) {
        // Opens the video part of the system test and starts it; the preview surfaces are made
        // visible and later(1000) is run before the record button is clicked.
        press(interview, R.id.txtTestVideo);
        press(interview, R.id.btnStartVideoTest);
        showSurfaces(interview.getWindow().getDecorView());
        later(1000);
        interview.findViewById(R.id.startRec).performClick();
        // Settling lets the failure dialog appear; its positive button confirms it, and the second
        // settle runs what that triggers.
        Launcher.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
    }
}
