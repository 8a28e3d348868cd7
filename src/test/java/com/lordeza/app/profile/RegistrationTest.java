/*
 * Runs the candidate registration wizard against the test server. The test opens the wizard from
 * the home drawer, skips the video step, records audio answers to two profile questions, and
 * resumes the wizard so it shows its done dialog. It then checks the dialog text, the answers the
 * server stored, and that the wizard closes.
 */
package com.lordeza.app.profile;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.design.widget.NavigationView;

import com.lordeza.app.R;
import com.lordeza.app.activity.AudioCaptureActivity;
import com.lordeza.app.activity.CandidateRegistrationActivity;
import com.lordeza.host.Launcher;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertTrue;

/** The registration wizard, opened from the home menu, resumes at the first step not done and ends when all are. */
public class RegistrationTest extends ProfileScreens {

    @Test
    public void wizardResumesAtTheFirstOpenStepAndCompletesAfterTheProfileQuestions() throws Exception {
        home = signInCandidate("vikram", "vikram123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_candi_registration, 0);
        Launcher.settle();
        Activity wizard = follow(CandidateRegistrationActivity.class);
        // For this account the wizard opens at the video step, so that step is still undone on the
        // server.
        assertShows(wizard, string(R.string.uploadVideoProfile) + "\nSkip\n" + string(R.string.video_profile_incomplete));
        tap(wizard, R.id.btnSkip);
        assertShows(wizard, "Tell us about yourself.\n");
        // Rows 0 and 1 are answered, matching the two entries read back from the server below.
        for (int question = 0; question < 2; question++) {
            tapItem(wizard, R.id.candidate_profile_audio_recycler_view, question, R.id.btnRecordAudio);
            answerByAudio(follow(AudioCaptureActivity.class));
        }
        // back from the recorder, the wizard's questions step looks again
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // The wizard is paused and resumed by hand so that its resume runs after both answers are
        // uploaded.
        device.callActivityOnPause(wizard);
        device.callActivityOnResume(wizard);
        Launcher.settle();
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(Launcher.texts(done.getWindow().getDecorView()).contains(string(R.string.doneProfileQues)));
        JSONArray answered = profile().getJSONArray("profile_questions");
        // The server stores each answer as a recording name ending in .3gp.
        assertTrue(answered.getJSONObject(0).getString("answer").endsWith(".3gp") && answered.getJSONObject(1).getString("answer").endsWith(".3gp"));
        // Confirming the completion dialog is what finishes the wizard.
        yes();
        assertTrue(wizard.isFinishing());
    }
}
