/*
 * Checks the input validators in Utils, how server profile values are stored in preferences and
 * cleared on logout, and how NetworkUtil requests hand their outcome to a NetworkAction. Reply
 * records whichever callback fires. await settles the app up to 20 times until a field is set,
 * since replies arrive asynchronously. The last test repoints the shared NetworkClient.SERVER_URL
 * and restores it before the offline request.
 */
package com.lordeza.app.entry;

import android.content.Context;

import com.lordeza.app.AppTest;
import com.lordeza.app.NetworkClient;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.host.Launcher;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules and reply handling the sign-up and sign-in jobs rest on. */
public class EntryRulesTest extends AppTest {

    /** Records what a request reports. */
    private static class Reply implements NetworkAction {
        /**
         * Error text from onFailure; it stays null until a failure arrives, which await uses as
         * one of its stop conditions.
         */
        String failure;
        /**
         * Holds either the JSON object or the map reply, typed as Object because both onSuccess
         * overloads write here.
         */
        Object success;

        @Override
        public void onSuccess(JSONObject response, Context context) {
            success = response;
        }

        @Override
        public void onSuccess(Map response, Context context) {
            success = response;
        }

        @Override
        public void onFailure(String error, Context context) {
            failure = error;
        }

        /**
         * Progress is ignored; only the final outcome matters to these tests.
         */
        @Override
        public void onProgress(long progress, Context context) {
        }
    }

    /**
     * Returns the same Reply so a caller can assert on await(reply).failure directly. After 20
     * settles without a reply it returns with both fields still null, so a text assertion then
     * fails.
     */
    private static Reply await(Reply reply) {
        for (int i = 0; i < 20 && reply.failure == null && reply.success == null; i++) {
            Launcher.settle();
        }
        return reply;
    }

    @Test
    public void signUpAndSignInInputRules() {
        // A mobile number is accepted with a country code and no spaces; a too-short number,
        // spaced digits and letters are all rejected.
        assertTrue(Utils.isValidMobileNumber("+919876500001"));
        assertFalse(Utils.isValidMobileNumber("+9112"));
        assertFalse(Utils.isValidMobileNumber("+91 98765 00001"));
        assertFalse(Utils.isValidMobileNumber("asha"));

        // Login ids: an underscore is allowed, while a three-character name and dots are refused.
        assertTrue(Utils.isValidUserName("kiran_b"));
        assertFalse(Utils.isValidUserName("abc"));
        assertFalse(Utils.isValidUserName("a.b.c"));

        assertTrue(Utils.isValidEmailAddress("kiran@mail.co"));
        assertFalse(Utils.isValidEmailAddress("kiran@mail"));
        assertFalse(Utils.isValidEmailAddress("kiran mail.co"));

        // Four characters passes as a password and three does not.
        assertTrue(Utils.isValidPwd("abcd"));
        assertFalse(Utils.isValidPwd("abc"));
        // passwords are compared as text, not as patterns
        assertTrue(Utils.isPasswordMatching("a.c+", "a.c+"));
        assertFalse(Utils.isPasswordMatching("a.c", "abc"));
    }

    @Test
    public void profileValuesStoredFromTheServer() {
        Context context = AutoGramApp.getContext();
        Map<String, Object> data = new HashMap<>();
        data.put("name", "Asha Rao");
        data.put("work_ex_years", "2.5");
        data.put("email", "-");
        data.put("mobile", "919876500001");
        Utils.setUserInfoInPrefFromServer(context, data);
        assertEquals("Asha Rao", Utils.getUserName(context));
        assertEquals(2.5f, Utils.getUserWorkExpYears(context), 0f);
        assertEquals("919876500001", Utils.getUserMobile(context));
        // The email "-" from the server reads back as null or empty, while name, work years and
        // mobile are stored as given.
        assertTrue(Utils.isStringNullOrEmpty(Utils.getUserEmail(context)));

        // no or unreadable work years mean "not given" (the first profile step is shown again)
        data.put("work_ex_years", "some");
        Utils.setUserInfoInPrefFromServer(context, data);
        assertEquals(-1f, Utils.getUserWorkExpYears(context), 0f);
        // Zero is a given value and is kept as 0, distinct from the -1 that marks not given.
        data.put("work_ex_years", "0");
        Utils.setUserInfoInPrefFromServer(context, data);
        assertEquals(0f, Utils.getUserWorkExpYears(context), 0f);

        // Logout resets the name to empty, the work years to -1 and the logged-in flag to 0.
        Utils.logoutCandidate(context);
        assertEquals("", Utils.getUserName(context));
        assertEquals(-1f, Utils.getUserWorkExpYears(context), 0f);
        assertEquals(0, Utils.getIsUserLoggedIn(context));
    }

    @Test
    public void serverRepliesAndFailuresReachTheCaller() throws Exception {
        Context context = AutoGramApp.getContext();
        Reply empty = new Reply();
        // The failure is expected synchronously, since it is asserted without await, and it uses
        // the local empty-name message.
        NetworkUtil.loginCandidateUsingUserName("", "x", empty, context);
        assertEquals(string(R.string.error_usr_signup_user_name_no_empty), empty.failure);

        // the server's own message on an error reply
        Reply wrong = new Reply();
        NetworkUtil.validateOTP("919876500001", "0000", wrong, context);
        assertEquals("The OTP is not correct.", await(wrong).failure);

        // an HTTP error status and an unreachable server
        String base = NetworkClient.SERVER_URL;
        // Pointing the base URL at an unknown path makes the server answer 404, which reaches the
        // caller as the unknown-error text followed by " errorCode: 404".
        NetworkClient.SERVER_URL = base + "/missing";
        Reply notFound = new Reply();
        NetworkUtil.getAutoFillKeyVals(notFound, context);
        assertEquals(string(R.string.unknown_error) + " errorCode: 404", await(notFound).failure);
        // The server is stopped before the URL is restored, so the next request goes to the right
        // address, finds nothing listening, and must report the no-contact message.
        server.stop();
        NetworkClient.SERVER_URL = base;
        Reply offline = new Reply();
        NetworkUtil.getAutoFillKeyVals(offline, context);
        assertEquals(string(R.string.noContactWithServer), await(offline).failure);
    }
}
