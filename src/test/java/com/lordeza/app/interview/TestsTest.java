/*
 * Covers the personality and language test tiles on the home screen: answering and saving the
 * personality test, showing it as taken, and opening a picked language test.
 */
package com.lordeza.app.interview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.lordeza.app.R;
import com.lordeza.app.activity.DataUpdateActivity;
import com.lordeza.host.Launcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TestsTest extends InterviewAppTest {

    /** The personality test from its home tile: one answer per open statement (none is refused), sent to the server. */
    @Test
    public void candidateAnswersEachStatementOfThePersonalityTestAndTheAnswersAreSaved() throws Exception {
        Activity home = signInCandidate("vikram", "vikram123");
        tap(home, R.id.personalityTest);
        press(home, R.id.btnStartInterview);
        Activity test = follow(DataUpdateActivity.class);
        // Submitting before any choice is made is refused.
        press(test, R.id.btnSubmitInterview);
        assertEquals(string(R.string.error_did_mot_answer), lastToast());
        // One choice is made per open statement, and each submit moves to the next. After the last
        // one, a dialog asks for confirmation.
        int[] choices = {R.id.radio_action_agree_strongly, R.id.radio_action_neutral, R.id.radio_action_disagree};
        for (int choice : choices) {
            press(test, choice);
            press(test, R.id.btnSubmitInterview);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
        assertEquals("Your answers are saved.", lastToast());
        JSONObject answers = server.backend().psychometricAnswers("u102");
        // The three choices are stored against the statements p3 to p5 as 5, 2 and 1.
        assertEquals(5, answers.getInt("p3"));
        assertEquals(2, answers.getInt("p4"));
        assertEquals(1, answers.getInt("p5"));
    }

    /** A candidate who answered every statement sees the test as taken, with no Start. */
    @Test
    public void personalityTestAnsweredInFullShowsAsTaken() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        tap(home, R.id.personalityTest);
        // asha has answered every statement, so the taken panel shows and Start is hidden.
        assertTrue(home.findViewById(R.id.interviewTakenScreenTextPanel).isShown());
        assertFalse(home.findViewById(R.id.btnStartInterview).isShown());
    }

    /** The language-test tile lists the tests of the languagetest.json asset; the one picked opens its page. */
    @Test
    public void languageTestTileListsTheTestsAndOpensThePickedOne() throws Exception {
        Activity home = signInCandidate("asha", "asha123");
        tap(home, R.id.languageTest);
        ListView tests = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog lists five tests from the asset, and position 1 is Hindi.
        assertEquals(5, tests.getCount());
        assertEquals("Hindi", tests.getItemAtPosition(1));
        tests.performItemClick(null, 1, 1);
        Intent page = Launcher.nextStarted();
        // Picking that entry starts a view intent for the test's page, with the language code hi
        // in its query.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://api.example/w/languagetest?lang=hi", page.getDataString());
    }
}
