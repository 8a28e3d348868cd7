/*
 * Drives the app's candidate account flows through its real activities and fragments under
 * Robolectric, acting only by typed text and taps on the screen on top of LoginActivity's
 * content_main container. The static helpers find and operate views of that top fragment, while
 * press and await call Launcher.settle up to 20 more times until an expected fragment or a started
 * activity appears. Each test opens a screen, fills fields and presses, then checks the last
 * toast, the next screen or the home's navigation user name. OTPs come from server.otpFor for the
 * number with a 91 prefix. Session state in shared preferences carries between steps.
 */
package com.lordeza.app.entry;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordeza.app.AppTest;
import com.lordeza.app.NetworkClient;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.AppIntroActivity;
import com.lordeza.app.activity.HomeActivity;
import com.lordeza.app.activity.LoginActivity;
import com.lordeza.app.activity.SplashActivity;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.fragment.CandidateAccountInfoCreateFragment;
import com.lordeza.app.fragment.CandidateNameAndExperienceRegisterFragment;
import com.lordeza.app.fragment.CandidateSignInFragment;
import com.lordeza.app.fragment.CandidateSignUpFragment;
import com.lordeza.app.fragment.UserTypeSelectorFragment;
import com.lordeza.app.fragment.VerifyOTPFragment;
import com.lordeza.host.Launcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intro, register with OTP, credentials, sign in, OTP sign-in, first profile step, terms, logout. */
public class AccountTest extends AppTest {

    /** The screen on top of LoginActivity's stack. */
    static Fragment top(Activity login) {
        // The cast fails for an activity that is not a FragmentActivity, and the result is null
        // while nothing has been placed in content_main yet.
        return ((FragmentActivity) login).getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Searches only the top fragment's view, so ids in the activity's own layout or in a screen
     * underneath are not found; a missing id fails the test here.
     */
    static View view(Activity login, int id) {
        View view = top(login).getView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    /**
     * Sets text directly, with no key events or focus change; it works for EditText and
     * AutoCompleteTextView alike, since both are TextViews.
     */
    static void put(Activity login, int id, String text) {
        ((TextView) view(login, id)).setText(text);
    }

    /** Taps a view of the top screen and lets the app run until it is quiet or, if given, that screen is on top. */
    static void press(Activity login, int id, Class<?>... next) {
        view(login, id).performClick();
        Launcher.settle();
        // Only next[0] is used and any further classes are ignored; with none given, just the one
        // settle above runs and the loop is skipped.
        for (int i = 0; i < 20 && next.length > 0 && !next[0].isInstance(top(login)); i++) {
            Launcher.settle();
        }
        if (next.length > 0) {
            // The last toast is the failure message, so a step the app rejected shows why the
            // screen did not change.
            assertEquals(lastToast(), next[0], top(login).getClass());
        }
    }

    /** Opens a drop-down field's list and picks the entry with this label, as a tap would. */
    static void pick(Activity login, int id, String label) {
        AutoCompleteTextView field = (AutoCompleteTextView) view(login, id);
        field.requestFocus();
        field.showDropDown();
        Launcher.settle();
        int position = 0;
        // Items are compared with equals, so they must be the label strings themselves; a label
        // that is missing runs the position past the end of the adapter and fails there.
        while (!label.equals(field.getAdapter().getItem(position))) {
            position++;
        }
        // setListSelection followed by performCompletion selects that row and completes with it,
        // replacing the field's text as a tap on the list would.
        field.setListSelection(position);
        field.performCompletion();
        Launcher.settle();
    }

    static void typeOtp(Activity login, String otp, Class<?>... next) {
        // The four boxes are filled in order, one character each: "4821" puts 4, 8, 2 and 1 into
        // boxes 1 to 4; any characters after the fourth are ignored.
        int[] ids = {R.id.enterOTP_1, R.id.enterOTP_2, R.id.enterOTP_3, R.id.enterOTP_4};
        for (int i = 0; i < 4; i++) {
            put(login, ids[i], otp.substring(i, i + 1));
        }
        press(login, R.id.verify_otp_button, next);
    }

    static String wrong(String otp) {
        // Gives a code that can never match: "0000" becomes "1111" and any other code, such as
        // "4821", becomes "0000".
        return otp.equals("0000") ? "1111" : "0000";
    }

    /** The activity the app starts next, waiting for the network replies that lead to it. */
    static Activity await(Class<? extends Activity> expected) throws Exception {
        // peekNextStartedActivity leaves the intent queued for follow to take; after 20 settles
        // follow is called even if no activity has started.
        for (int i = 0; i < 20 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Launcher.settle();
        }
        return follow(expected);
    }

    static Activity openLogin(int authType) throws Exception {
        // The tests pass 0 here and then find the sign-up screen's mobile number and terms fields.
        return open(LoginActivity.class, new Intent().putExtra("candi_auth_type", authType));
    }

    /** Sign-in as the app shows it: the user type chooser, then the candidate sign-in screen. */
    static Activity candidateSignIn() throws Exception {
        Activity login = open(LoginActivity.class, null);
        // With no extras, LoginActivity must first show the user type chooser.
        assertEquals(UserTypeSelectorFragment.class, top(login).getClass());
        press(login, R.id.btnCandidate, CandidateSignInFragment.class);
        return login;
    }

    /** Signs in through the sign-in screen and returns the home it lands on, waiting for the server's replies. */
    static Activity signIn(String name, String password) throws Exception {
        Activity login = candidateSignIn();
        put(login, R.id.txtUserName, name);
        put(login, R.id.txtUserPwd, password);
        press(login, R.id.sign_in_button);
        // press gets no class because the result of sign-in is a new activity, not a fragment in
        // content_main.
        return await(HomeActivity.class);
    }

    /** Signs a new mobile number up through the sign-up and OTP screens, up to the credentials screen. */
    private Activity registerMobile(String number) throws Exception {
        Activity login = openLogin(0);
        put(login, R.id.mobileNumber, number);
        press(login, R.id.chkTermsCondition);
        // The terms box must be ticked first, or sign-up only shows the agree-to-terms toast.
        press(login, R.id.sign_up_button, VerifyOTPFragment.class);
        // otpFor is asked with the 91 prefix, so "9123456781" is looked up as "919123456781".
        typeOtp(login, server.otpFor("91" + number), CandidateAccountInfoCreateFragment.class);
        return login;
    }

    private static String navName(Activity home) {
        return ((TextView) home.findViewById(R.id.homeNavUserName)).getText().toString();
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        // A depth-first search returning the first ViewPager in child order, or null; for views
        // that are not ViewGroups the instanceof check ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity introToLastSlide() throws Exception {
        open(SplashActivity.class, null);
        Activity intro = follow(AppIntroActivity.class);
        ViewPager pager = pager(intro.getWindow().getDecorView());
        assertEquals(6, pager.getAdapter().getCount());
        // Steps through slides 1 to 5 with a settle after each, so the pager ends on index 5, the
        // last of the six slides.
        for (int slide = 1; slide < 6; slide++) {
            pager.setCurrentItem(slide);
            Launcher.settle();
        }
        return intro;
    }

    @Test
    public void introSlidesEndInRegisterOrSignIn() throws Exception {
        tap(introToLastSlide(), R.id.btnRegister);
        // Register from the last slide leads to the sign-up screen, while sign-in below leads to
        // the user type chooser.
        assertEquals(CandidateSignUpFragment.class, top(follow(LoginActivity.class)).getClass());

        // commit writes synchronously, so the cleared preferences are in place before the splash
        // opens again.
        Utils.getSharedPreference(AutoGramApp.getContext()).edit().clear().commit(); // a fresh install
        tap(introToLastSlide(), R.id.btnLogin);
        assertEquals(UserTypeSelectorFragment.class, top(follow(LoginActivity.class)).getClass());
    }

    @Test
    public void registerMobileNumberAndVerifyTheServersOtp() throws Exception {
        Activity login = openLogin(0);
        put(login, R.id.mobileNumber, "12");
        // A two-digit number is rejected before the terms check, and the toast shows it with the
        // +91 prefix.
        press(login, R.id.sign_up_button);
        assertEquals(string(R.string.invalid_Mobile, "+9112"), lastToast());
        put(login, R.id.mobileNumber, "9123456780");
        press(login, R.id.sign_up_button);
        assertEquals(string(R.string.prompt_agree_terms_conditions), lastToast());
        press(login, R.id.chkTermsCondition);
        press(login, R.id.sign_up_button, VerifyOTPFragment.class);
        String otp = server.otpFor("919123456780");
        typeOtp(login, wrong(otp));
        assertEquals("The OTP is not correct.", lastToast());
        // After resending, otpFor is asked again, so the code typed next is the one current after
        // the resend.
        press(login, R.id.resendOTP);
        assertEquals("An OTP has been sent to +919123456780", lastToast());
        otp = server.otpFor("919123456780");
        typeOtp(login, otp, CandidateAccountInfoCreateFragment.class);

        // an already registered number (with user name and e-mail), signed up from the sign-in screen, is sent back
        // to sign-in with the number filled in
        login = candidateSignIn();
        // Sign-up is reached here from the sign-in screen's link rather than through openLogin.
        press(login, R.id.txtSignUp, CandidateSignUpFragment.class);
        put(login, R.id.mobileNumber, "9876500002");
        press(login, R.id.chkTermsCondition);
        press(login, R.id.sign_up_button, VerifyOTPFragment.class);
        typeOtp(login, server.otpFor("919876500002"), CandidateSignInFragment.class);
        assertEquals(string(R.string.alreadyRegisteredMobile, "+919876500002"), lastToast());
        assertEquals("+919876500002", ((TextView) view(login, R.id.txtUserName)).getText().toString());
        put(login, R.id.txtUserPwd, "vikram123");
        press(login, R.id.sign_in_button);
        assertEquals("Vikram Singh", navName(await(HomeActivity.class)));
    }

    @Test
    public void createCredentialsThenTheFirstProfileStepThenHome() throws Exception {
        Activity login = registerMobile("9123456781");
        put(login, R.id.txtUserName, "kiran_b");
        put(login, R.id.txtCandidateEmail, "kiran@mail.co");
        put(login, R.id.txtPassword, "kiran123");
        put(login, R.id.txtConfirmPassword, "kiran124");
        // Confirm password differs from password by one character, so the update stops with the
        // mismatch message and the screen stays.
        press(login, R.id.btnUpdate);
        assertEquals(string(R.string.error_pwd_donnot_match), lastToast());
        put(login, R.id.txtConfirmPassword, "kiran123");
        press(login, R.id.btnUpdate, CandidateNameAndExperienceRegisterFragment.class);

        put(login, R.id.txtCandidateName, "Kiran Bose");
        // The experience tile is chosen before its spinner is used; "3 Years" is read back later
        // as 3 by getUserWorkExpYears.
        press(login, R.id.rlExperience);
        pick(login, R.id.candidateTotalExperience_spinner, "3 Years");
        // With experience but no salary picked, submit stops with the empty current salary
        // message.
        press(login, R.id.btnSubmit);
        assertEquals(string(R.string.error_candi_curr_ctc_empty), lastToast());
        pick(login, R.id.candidateCurrentSalary_spinner, "5 Lakhs");
        press(login, R.id.btnSubmit);
        assertEquals("Kiran Bose", navName(await(HomeActivity.class)));

        // the new account signs in with its user name and shows what the server now holds
        login = candidateSignIn();
        put(login, R.id.txtUserName, "kiran_b");
        put(login, R.id.txtUserPwd, "kiran123");
        press(login, R.id.sign_in_button);
        assertEquals("Kiran Bose", navName(await(HomeActivity.class)));
        // A delta of 0 demands exactly 3, the value picked in the spinner.
        assertEquals(3f, Utils.getUserWorkExpYears(AutoGramApp.getContext()), 0f);

        // a fresher: credentials of a second number, then the fresher tile only
        login = registerMobile("9123456782");
        put(login, R.id.txtUserName, "meera_s");
        put(login, R.id.txtCandidateEmail, "meera@mail.co");
        put(login, R.id.txtPassword, "meera123");
        put(login, R.id.txtConfirmPassword, "meera123");
        press(login, R.id.btnUpdate, CandidateNameAndExperienceRegisterFragment.class);
        put(login, R.id.txtCandidateName, "Meera Shah");
        // The fresher tile needs neither spinner, and the stored experience becomes 0.
        press(login, R.id.rlFreshers);
        press(login, R.id.btnSubmit);
        assertEquals("Meera Shah", navName(await(HomeActivity.class)));
        assertEquals(0f, Utils.getUserWorkExpYears(AutoGramApp.getContext()), 0f);
    }

    @Test
    public void signInWithUserNameOrMobileAndPassword() throws Exception {
        Activity login = candidateSignIn();
        // With both fields empty, the first check reported is the missing user name.
        press(login, R.id.sign_in_button);
        assertEquals(string(R.string.prompt_user_name_not_provided), lastToast());
        put(login, R.id.txtUserName, "asha");
        put(login, R.id.txtUserPwd, "asha12");
        press(login, R.id.sign_in_button);
        assertEquals("The login details are not correct.", lastToast());
        put(login, R.id.txtUserPwd, "asha123");
        press(login, R.id.sign_in_button);
        assertEquals("Asha Rao", navName(await(HomeActivity.class)));

        login = candidateSignIn();
        // The mobile number with its + prefix also signs in, and the login name stored afterwards
        // is the account's user name.
        put(login, R.id.txtUserName, "+919876500002");
        put(login, R.id.txtUserPwd, "vikram123");
        press(login, R.id.sign_in_button);
        assertEquals("Vikram Singh", navName(await(HomeActivity.class)));
        assertEquals("vikram", Utils.getUserLoginName(AutoGramApp.getContext()));
    }

    @Test
    public void signInWithAnOtp() throws Exception {
        Activity login = candidateSignIn();
        press(login, R.id.btnOTPLogin);
        put(login, R.id.mobileNumber, "98");
        press(login, R.id.submit_button);
        // OTP sign-in uses the invalidMobile message, not sign-up's invalid_Mobile.
        assertEquals(string(R.string.invalidMobile, "+9198"), lastToast());
        put(login, R.id.mobileNumber, "9876500001");
        press(login, R.id.submit_button, VerifyOTPFragment.class);
        String otp = server.otpFor("919876500001");
        typeOtp(login, wrong(otp));
        assertEquals("The OTP is not correct.", lastToast());
        // typeOtp overwrites all four boxes, so the wrong code above leaves nothing behind.
        typeOtp(login, otp);
        assertEquals("Asha Rao", navName(await(HomeActivity.class)));

        // after signing out, an account without a user name is asked for one after the OTP
        Utils.logoutCandidate(AutoGramApp.getContext());
        login = candidateSignIn();
        press(login, R.id.btnOTPLogin);
        put(login, R.id.mobileNumber, "9876500003");
        press(login, R.id.submit_button, VerifyOTPFragment.class);
        typeOtp(login, server.otpFor("919876500003"), CandidateAccountInfoCreateFragment.class);
        put(login, R.id.txtUserName, "neha_k");
        put(login, R.id.txtPassword, "neha456");
        put(login, R.id.txtConfirmPassword, "neha456");
        // No e-mail is entered, and unlike the sign-up path this update goes straight to home
        // instead of the profile step.
        press(login, R.id.btnUpdate);
        assertEquals("Neha Kapoor", navName(await(HomeActivity.class)));
        login = candidateSignIn();
        put(login, R.id.txtUserName, "neha_k");
        put(login, R.id.txtUserPwd, "neha456");
        press(login, R.id.sign_in_button);
        // Only checks that the user name and password just created lead to home.
        await(HomeActivity.class);
    }

    @Test
    public void termsFromSignUpAreTheServersTermsPage() throws Exception {
        Activity login = openLogin(0);
        // Kept so the dialog's effect on the box can be checked after each answer.
        CheckBox agreed = (CheckBox) view(login, R.id.chkTermsCondition);
        press(login, R.id.txtAgreeTermCondition);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView page = webView(dialog.getWindow().getDecorView());
        // The latest dialog's WebView must have loaded the server's terms page.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(NetworkClient.SERVER_URL + "/w/terms", url);
        try (InputStream in = new URL(url).openStream()) {
            // The \\A delimiter makes Scanner return the whole body as one token, which must
            // contain the page heading.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Terms of use"));
        }
        // Accepting ticks the box; declining below unticks it again even though it was ticked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle();
        assertTrue(agreed.isChecked());

        press(login, R.id.txtAgreeTermCondition);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.settle();
        assertFalse(agreed.isChecked());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The same depth-first search as pager, looking for the first WebView in the dialog's view
        // tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps Logout in the home drawer, then Yes or No in the confirmation. */
    private static void logout(Activity home, boolean confirm) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_candi_logout, 0);
        Launcher.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.settle();
    }

    @Test
    public void logoutFromHomeClearsTheSessionAndGoesToSignIn() throws Exception {
        // Marking the splash as shown is what lets the later splash start lead to sign-in instead
        // of the intro.
        Utils.setSplashScreenShown(AutoGramApp.getContext());
        Activity home = signIn("asha", "asha123");
        logout(home, false);
        // Answering No leaves the logged-in flag at 1.
        assertEquals(1, Utils.getIsUserLoggedIn(AutoGramApp.getContext()));
        logout(home, true);
        follow(LoginActivity.class);
        // Confirming clears the token and user id to empty strings and sets the flag to 0.
        assertEquals("", Utils.getLoginToken(AutoGramApp.getContext()));
        assertEquals("", Utils.getUserId(AutoGramApp.getContext()));
        assertEquals(0, Utils.getIsUserLoggedIn(AutoGramApp.getContext()));

        // the next start goes to sign-in, not home
        open(SplashActivity.class, null);
        assertEquals(UserTypeSelectorFragment.class, top(follow(LoginActivity.class)).getClass());
    }
}
