/*
 * Takes an untimed audio practice question from the drawer through recording, the saved file and
 * playback, on the device InterviewAppTest sets up.
 */
package com.lordeza.app.interview;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.activity.CandiPractiseInterviewManagerActivity;
import com.lordeza.host.Launcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PractiseTest extends InterviewAppTest {

    /** An untimed audio practice question from the drawer, recorded, kept on the device, then replayed from the list. */
    @Test
    public void candidateRecordsAPracticeAnswerAndReplaysIt() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_candi_practice, 0);
        Launcher.settle();
        press(home, R.id.btnNonTimedAudio);
        Activity practice = follow(CandiPractiseInterviewManagerActivity.class);
        // These are the practice screen's texts in order before any answer: its title, the
        // question's two lines, and the two choices.
        assertEquals("[Non-Timed Audio Practice, What are your strengths?, Name two and give examples., Answer, Reset]", texts(practice));
        pressText(practice, "Answer");
        // Frames are held by hand, so the recording can be put in place between the start and stop
        // taps.
        ShadowChoreographer.setPaused(true);
        press(practice, R.id.startRec);
        String temp = NetworkUtil.createAudioAnswerPath(practice, "u101", "practiceInterview", "pr3-temp");
        recorded(temp);
        later(2000);
        press(practice, R.id.layoutStopRec);
        ShadowChoreographer.setPaused(false);
        later(1000);
        // After stop, the recording is expected under its final name, with -temp dropped.
        assertTrue(new File(temp.replace("-temp.", ".")).exists());
        pressText(practice, "Review");
        Fragment review = shown(practice, R.id.content_main);
        press(practice, R.id.videoPlayBackControl);
        // After the play control is pressed, the review offers Next.
        assertTrue(review.getView().findViewById(R.id.btnNext).isShown());
    }
}
