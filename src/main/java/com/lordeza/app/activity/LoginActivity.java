/*
 * Runs the sign-in and sign-up flow as a stack of fragments in one container. The first screen
 * comes from an auth type passed in the launching intent or kept across recreation. Each fragment
 * reports back through a listener callback, and the activity answers by pushing the next screen
 * through showFragment, or by marking the user logged in and starting a home activity. A fragment
 * commit that throws is stored as one pending task in mOnReplaceFragmentTask and run in
 * onPostResume. A back stack listener retitles, shows or hides the action bar to match the
 * fragment on top.
 */
package com.lordeza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lordeza.app.NetworkClient;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.fragment.CandidateAccountInfoCreateFragment;
import com.lordeza.app.fragment.CandidateLoginFragment;
import com.lordeza.app.fragment.CandidateNameAndExperienceRegisterFragment;
import com.lordeza.app.fragment.CandidateSignInFragment;
import com.lordeza.app.fragment.CandidateSignInOTPFragment;
import com.lordeza.app.fragment.CandidateSignUpFragment;
import com.lordeza.app.fragment.ShowWebViewFragment;
import com.lordeza.app.fragment.SignInEmployerFragment;
import com.lordeza.app.fragment.UserTypeSelectorFragment;
import com.lordeza.app.fragment.VerifyOTPFragment;

import java.util.Map;

/**
 * Login activity
 */
public class LoginActivity extends PermissionRequestActivity
        implements CandidateAccountInfoCreateFragment.OnCandidateUserNamePwdEditListener,
        CandidateLoginFragment.OnLoginFragmentInteractionListener,
        CandidateNameAndExperienceRegisterFragment.OnCandidateNameAndExperienceRegisterFragmentListener,
        CandidateSignInFragment.OnSignInCandidateFragmentInteractionListener,
        CandidateSignInOTPFragment.OnCandidateSignInOTPFragmentListener,
        CandidateSignUpFragment.SignUpCandidateFragmentListener,
        ShowWebViewFragment.OnShowWebViewFragmentListener,
        SignInEmployerFragment.OnSignInEmployerFragmentInteractionListener,
        UserTypeSelectorFragment.OnUserTypeSelectorFragmentInteractionListener,
        VerifyOTPFragment.OnVerifyOTPFragmentInteractionListener {

    // 1: sign in, 0: sign up
    private int authType = 1;

    /**
     * dispatchnTouchEvent
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the soft keyboard when a finger lifts or moves outside the focused EditText.
        // WebView-backed editors are left alone.
        View v = getCurrentFocus();
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE)
                && (v instanceof EditText) && !(v.getClass().getName().startsWith("android.webkit."))) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Turns the raw screen touch into the focused view's parent coordinates, so it can be
            // compared with getLeft/getRight. Example: field at screen x 100 with left 20 in its
            // parent, touch at raw x 90 gives 90 + 20 - 100 = 10, which is less than 20, so the
            // keyboard hides.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * onCreate()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // lock orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        // The toolbar becomes the action bar but starts hidden; updateActionBarForFragment shows
        // and titles it per screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        // The base class's camera, audio and storage request methods throw AssertionError while
        // these two fields are null, so they are set during creation.
        mLayout = findViewById(R.id.content_main);
        mActivityThis = this;

        // Resets the stored user type to "candi" on every creation, including recreation.
        Utils.setUserType(getApplicationContext(), "candi");

        // Fires after every push or pop, so the action bar always follows the fragment left on top
        // of content_main.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        FragmentManager fm = getSupportFragmentManager();
                        // Return fragment when back stack change.
                        if (fm.findFragmentById(R.id.content_main) != null) {
                            updateActionBarForFragment();
                        }
                    }
                }
        );

        // get the auth type extras args
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                // With no extras the flow defaults to sign in (1).
                authType = 1;
            } else {
                authType = extras.getInt("candi_auth_type", 1);
            }
        } else {
            // On recreation the value written by onSaveInstanceState wins over the intent extras;
            // putInt stores a boxed Integer, so the getSerializable cast reads it back.
            authType = (Integer) savedInstanceState.getSerializable("candi_auth_type");
        }

        // decide to show login page or registration page.
        if (authType == 1 && savedInstanceState == null) {
            // Only a fresh start adds a first screen; on recreation the fragment manager restores
            // the existing stack. An authType other than 0 or 1 adds nothing.
            // Sign in starts with the candidate / employer chooser.
            showFragment(new UserTypeSelectorFragment());
        } else if (authType == 0 && savedInstanceState == null) {
            // Sign-up skips the user type chooser and opens candidate registration directly.
            showSignUpScreen();
        }
    }

    /**
     * onRestoreInstanceStat()
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate and reads the same key again, with 1 as the default if it is absent.
        authType = savedInstanceState.getInt("candi_auth_type", 1);
    }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onPostResume()
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Fragment commits deferred while state was saved are replayed here, once the activity can
        // take transactions again.
        if (mOnReplaceFragmentTask != null) {
            mOnReplaceFragmentTask.run();
            // Cleared after running so the deferred screen is not pushed again on the next resume.
            mOnReplaceFragmentTask = null;
        }
    }

    /**
     * onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onSaveInstanceState()
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before super so the key is in the bundle that onCreate receives on recreation.
        outState.putInt("candi_auth_type", authType);

        super.onSaveInstanceState(outState);
    }

    /**
     * onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onOptionsItemSelected()
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onBackPressed()
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With only the first screen left on the stack, back closes the activity instead of
        // popping it, so the container is never left empty.
        if (fm.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * onLoadUrl()
     */
    @Override
    public void onLoadUrl() {

    }

    /**
     * onSelectCandidateRegister()
     */
    @Override
    public void onSelectCandidateRegister() {
        showSignUpScreen();
    }

    /**
     * onSelectCandidateLogin()
     */
    @Override
    public void onSelectCandidateLogin() {
        showSignInScreen();
    }

    @Override
    public void onSelectCandidateUserType() {
        showSignInScreen();
    }

    @Override
    public void onSelectEmployerUserType() {
        // Employers go straight to their own sign-in screen; later employer steps are not pushed
        // here.
        showFragment(new SignInEmployerFragment());
    }

    /**
     * onSignInEmployerSuccess()
     */
    @Override
    public void onSignInEmployerSuccess() {
        // login complete
        Utils.setIsUserLoggedIn(getApplicationContext(), 1);

        // proceed to home activity
        startActivity(new Intent(LoginActivity.this, EmployerHomeActivity.class));
        // Finishing removes the login screens, so back from the employer home does not return
        // here.
        finish();
    }

    /**
     * onSignInCandidateSuccess()
     */
    @Override
    public void onSignInCandidateSuccess() {
        // check if the user profile complete or not
        if (isCandidateProfileComplete()) {
            // A candidate with a stored name and work experience goes home; otherwise they are
            // asked for those details first.
            goToHome();
        } else {
            showNameAndExperienceScreen();
        }
    }

    /**
     * onSignUpCandidateClicked()
     */
    @Override
    public void onSignUpCandidateClicked() {
        showSignUpScreen();
    }

    /**
     * onOPTSignInClicked()
     */
    @Override
    public void onOPTSignInClicked() {
        CandidateSignInOTPFragment fragment = new CandidateSignInOTPFragment();

        showFragment(fragment);
    }

    /**
     * onSignUpCandidateSuccessfully()
     * @param loginToken
     * @param actionType
     */
    @Override
    public void onSignUpCandidateSuccessfully(String loginToken, String actionType) {
        // Request type 2 marks a sign-up OTP; onOTPVerifySuccess branches on this value.
        VerifyOTPFragment fragment = VerifyOTPFragment.newInstance(loginToken, actionType, (short) 2);

        showFragment(fragment);
    }

    /**
     * onShowTermsAndCondition()
     */
    @Override
    public void onShowTermsAndCondition() {
        // The terms page is loaded in a web view from the server's "/w/terms" path.
        ShowWebViewFragment fragment = ShowWebViewFragment.newInstance(NetworkClient.SERVER_URL + "/w/terms", "faq");
        showFragment(fragment);
    }

    /**
     * onSignInCandidateClicked()
     */
    @Override
    public void onSignInCandidateClicked() {
        showSignInScreen();
    }

    /**
     * onOnCandiSignInOTPRequestSuccessful()
     * @param loginToken
     * @param actionType
     */
    @Override
    public void onOnCandiSignInOTPRequestSuccessful(String loginToken, String actionType) {
        // Request type 3 marks an OTP sign-in, handled by the second branch of onOTPVerifySuccess.
        VerifyOTPFragment fragment = VerifyOTPFragment.newInstance(loginToken, actionType, (short) 3);

        showFragment(fragment);
    }

    /**
     * onOTPVerifySuccess()
     * @param data
     * @param requestType
     */
    @Override
    public void onOTPVerifySuccess(Map data, short requestType) {
        // Every field defaults to empty or 0, so a key missing from the map leaves that field
        // empty rather than null.
        String token = "", id = "", mobile = "", email = "";
        int userType = 0, isEmailverified = 0;
        String username = "";

        if (requestType == 2) {
            if (data != null) {
                Object tokenObject = data.get("token");
                if (tokenObject != null) {
                    token = tokenObject.toString();
                }

                Object idObj = data.get("id");
                if (idObj != null) {
                    id = idObj.toString();
                }

                Object mobileObj = data.get("mobile");
                if (mobileObj != null) {
                    // The mobile number gets a leading "+", e.g. "15551234" becomes "+15551234".
                    mobile = String.format("+%s", mobileObj.toString());
                }

                Object emailObj = data.get("email");
                if (emailObj != null) {
                    email = emailObj.toString();
                }

                // A lone "-" in the email field is treated as no email.
                if (!Utils.isStringNullOrEmpty(email) && email.equalsIgnoreCase("-")) {
                    email = "";
                }

                Object usernameObj = data.get("username");
                if (usernameObj != null) {
                    username = usernameObj.toString();
                }

                Object userTypeObj = data.get("usertype");
                if (userTypeObj != null) {
                    // The map value is cast directly, so it must be an Integer.
                    userType = (Integer) userTypeObj;
                }

                Object isemailverifiedObj = data.get("isemailverified");
                if (isemailverifiedObj != null) {
                    isEmailverified = (Integer) isemailverifiedObj;
                }
            } else {
                // A null map resets every field to empty, which leads to the account info screen
                // below.
                token = "";
                username = "";
                mobile = "";
                email = "";
                id = "";
                userType = 0;
            }

            // A response with both a username and an email means the account already exists. The
            // user is told so and sent to sign-in with the mobile and email filled in.
            if (!Utils.isStringNullOrEmpty(username) && !Utils.isStringNullOrEmpty(email)) {
                String message;
                if (Utils.isStringNullOrEmpty(mobile)) {
                    message = getApplicationContext().getString(R.string.alreadyRegistered);
                } else {
                    message = String.format(getApplicationContext().getString(R.string.alreadyRegisteredMobile), mobile);
                }
                Utils.showToast(getApplicationContext(), message);
                // This clears the whole back stack, so sign-in becomes the only screen.
                showSignInWithCredentials("", mobile, email);
            } else {
                // Otherwise the user still has to create a username and password, seeded with
                // whatever the response carried.
                CandidateAccountInfoCreateFragment fragment = CandidateAccountInfoCreateFragment.newInstance(token, id, username, mobile, email, userType, isEmailverified, requestType);

                showFragment(fragment);
            }
        } else if (requestType == 3) {
            // An OTP sign-in reads the account from stored values rather than from the response
            // map.
            String token2 = Utils.getLoginToken(AutoGramApp.getContext());
            if (Utils.isStringNullOrEmpty(token2)) {
                token2 = "";
            }

            String userId = Utils.getUserId(AutoGramApp.getContext());
            if (Utils.isStringNullOrEmpty(userId)) {
                userId = "";
            }

            String username2 = Utils.getUserLoginName(AutoGramApp.getContext());
            if (Utils.isStringNullOrEmpty(username2)) {
                username2 = "";
            }

            String mobile2 = Utils.getUserMobile(AutoGramApp.getContext());
            if (!Utils.isStringNullOrEmpty(mobile2)) {
                mobile2 = String.format("+%s", mobile2);
            } else {
                mobile2 = "";
            }

            String email2 = Utils.getUserEmail(AutoGramApp.getContext());
            if (Utils.isStringNullOrEmpty(email2)) {
                email2 = "";
            }
            if (!Utils.isStringNullOrEmpty(email2) && email2.equalsIgnoreCase("-")) {
                email2 = "";
            }

            // A missing username or email sends the user to create credentials, with user type and
            // email-verified flags passed as 0.
            if (Utils.isStringNullOrEmpty(username2) || Utils.isStringNullOrEmpty(email2)) {
                CandidateAccountInfoCreateFragment fragment = CandidateAccountInfoCreateFragment.newInstance(token2, userId, username2, mobile2, email2, 0, 0, requestType);

                showFragment(fragment);
            } else {
                if (isCandidateProfileComplete()) {
                    goToHome();
                } else {
                    showNameAndExperienceScreen();
                }
            }
        }
    }

    /**
     * onSuccessUpdateCandidateUserNamePwd()
     * @param username
     */
    @Override
    public void onSuccessUpdateCandidateUserNamePwd(String username) {
        // After credentials are saved, sign-in opens again with only the new username filled in.
        Utils.showToast(getApplicationContext(), R.string.sign_in);
        showSignInWithCredentials(username, "", "");
    }

    /**
     * onSuccessCandidateLogin()
     */
    @Override
    public void onSuccessCandidateLogin() {
        // Check if the user profile is complete or not.
        if (isCandidateProfileComplete()) {
            goToHome();
        } else {
            showNameAndExperienceScreen();
        }
    }

    /**
     * Marks the user logged in and finishes, so back from HomeActivity does not return to login.
     */
    private void goToHome() {
        Utils.showToast(getApplicationContext(), R.string.log_in);
        Utils.setIsUserLoggedIn(getApplicationContext(), 1);
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Pops every back stack entry so the new sign-in screen is the only entry; back from it then
     * finishes the activity. Popping throws IllegalStateException while state is saved. In that
     * case the whole call is queued for onPostResume and nothing is added now.
     */
    private void showSignInWithCredentials(final String username, final String mobile, final String email) {
        FragmentManager fm = getSupportFragmentManager();
        try {
            while (fm.getBackStackEntryCount() != 0) {
                fm.popBackStackImmediate();
            }
        } catch (IllegalStateException ex) {
            // retry after the activity resumes
            mOnReplaceFragmentTask = new Runnable() {
                @Override
                public void run() {
                    showSignInWithCredentials(username, mobile, email);
                }
            };
            return;
        }
        CandidateSignInFragment fragment = CandidateSignInFragment.newInstance(username, mobile, email);

        showFragment(fragment);
    }

    /**
     * A profile counts as complete only when a stored name is non-empty and the stored work years
     * is zero or more; a negative value counts as incomplete.
     */
    private boolean isCandidateProfileComplete() {
        String candidateUserName = Utils.getUserName(getApplicationContext());
        float workExpYear = Utils.getUserWorkExpYears(getApplicationContext());

        return !Utils.isStringNullOrEmpty(candidateUserName) && workExpYear >= 0.0f;
    }

    /**
     * Turns on the up arrow as well as showing the bar; callers that want no arrow turn it off
     * again afterwards.
     */
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }

    /**
     * Matches the exact class of the top fragment, so a subclass of any listed fragment falls into
     * the final branch and hides the bar.
     */
    private void updateActionBarForFragment() {
        // Return fragment when back stack change.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.content_main);
        if (fragment == null) {
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        if (fragment.getClass() == CandidateSignInFragment.class) {
            if (!actionBar.isShowing()) {
                showActionBar();
            }
            if (actionBar.isShowing()) {
                actionBar.setTitle(R.string.loginForCandi);
            }
            // Runs after showActionBar, which enables the arrow, so the candidate sign-in screen
            // ends up with no up arrow.
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else if (fragment.getClass() == SignInEmployerFragment.class) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.signUpForEmployer);
            actionBar.show();
        } else if (fragment.getClass() == CandidateSignUpFragment.class) {
            if (!actionBar.isShowing()) {
                showActionBar();
            }
            if (actionBar.isShowing()) {
                actionBar.setTitle(R.string.registrationForCandi);
            }
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else if (fragment.getClass() == CandidateSignInOTPFragment.class) {
            if (!actionBar.isShowing()) {
                showActionBar();
            }
            if (actionBar.isShowing()) {
                actionBar.setTitle(R.string.sign_in_otp);
            }
        } else if (fragment.getClass() == CandidateAccountInfoCreateFragment.class) {
            if (!actionBar.isShowing()) {
                showActionBar();
            }
            if (actionBar.isShowing()) {
                actionBar.setTitle(R.string.signUpForCandiCredentials);
            }
        } else if (fragment.getClass() == VerifyOTPFragment.class) {
            if (!actionBar.isShowing()) {
                showActionBar();
            }
            if (actionBar.isShowing()) {
                actionBar.setTitle(R.string.verifyYourOTP);
            }
        } else if (fragment.getClass() == CandidateNameAndExperienceRegisterFragment.class) {
            if (!actionBar.isShowing()) {
                showActionBar();
            }
            if (actionBar.isShowing()) {
                actionBar.setTitle(R.string.inputBasicInfo);
            }
        } else {
            // Any other fragment, such as the user type chooser or the web view, hides the bar.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.hide();
        }
    }

    /**
     * onSuccessCandidateNameAndWorkExpRegistration()
     */
    @Override
    public void onSuccessCandidateNameAndWorkExpRegistration() {
        // Name and experience were just saved, so the profile check is skipped.
        goToHome();
    }

    private void showSignInScreen() {
        // Empty strings mean the sign-in form opens with no fields filled in.
        CandidateSignInFragment fragment = CandidateSignInFragment.newInstance("", "", "");

        showFragment(fragment);
    }

    private void showSignUpScreen() {
        CandidateSignUpFragment fragment = new CandidateSignUpFragment();

        showFragment(fragment);
    }

    private void showNameAndExperienceScreen() {
        CandidateNameAndExperienceRegisterFragment fragment = new CandidateNameAndExperienceRegisterFragment();

        showFragment(fragment);
    }

    /**
     * Any exception from the commit is treated as the state-saved case. The retry overwrites any
     * earlier pending task, so only the latest requested screen is replayed.
     */
    private void showFragment(final Fragment fragment) {
        boolean isStateSaved = false;
        try {
            commitFragment(fragment);
        } catch (Exception ex) {
            isStateSaved = true;
        }

        // retry the commit after the activity resumes
        if (isStateSaved) {
            mOnReplaceFragmentTask = new Runnable() {
                @Override
                public void run() {
                    replaceFragment(fragment);
                }
            };
        }
    }

    private void replaceFragment(Fragment newFragment) {
        commitFragment(newFragment);
    }

    private void commitFragment(Fragment fragment) {
        // The class name is the tag, so the back stack holds at most one entry per fragment class.
        String tag = fragment.getClass().getName();
        FragmentManager fm = getSupportFragmentManager();

        // try to get the fragment from back stack.
        boolean isPopped = fm.popBackStackImmediate(tag, 0);
        // Adds only when nothing was popped and no fragment with this tag exists yet, other than
        // one a pop is still removing. A screen that is already on top is therefore left as it is.
        Fragment existing = fm.findFragmentByTag(tag);
        if (!isPopped && (existing == null || existing.isRemoving())) {
            // not popped and fragment is empty.
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // The fragment is added over earlier ones rather than replacing them, so each lower
            // screen stays in place for back navigation.
            transaction.add(R.id.content_main, fragment, tag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The entry is named by the tag, which lets the named pop above find it later.
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * This activity requests no permissions, so the callback has nothing to do.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
