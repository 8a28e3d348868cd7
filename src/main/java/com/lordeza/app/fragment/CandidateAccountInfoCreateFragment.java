/*
 * Shows a form where a candidate sets a user name, email and password, and locks the user name and
 * email fields when those values are already known. Values from newInstance are read in onCreate,
 * written by createStateBundle into a "fragmentState" bundle, and read back by restoreState, which
 * also sets up the fields. Pressing update checks the input and then chains three network steps:
 * updateCredentials, loadAutoFillKeys and loadCandidateProfile. One progress bar stays up across
 * the whole chain, and the host activity, which must implement OnCandidateUserNamePwdEditListener,
 * is told which way the chain ended.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CandidateAccountInfoCreateFragment extends BasicFragment{

    @BindView(R.id.txtUserName)
    AutoGramEditText txtUserName;
    @BindView(R.id.txtCandidateEmail)
    AutoGramEditText txtCandidateEmail;
    @BindView(R.id.txtPassword)
    AutoGramEditText txtPassword;
    @BindView(R.id.txtConfirmPassword)
    AutoGramEditText txtConfirmPassword;
    @BindView(R.id.btnUpdate)
    AutogramButton btnUpdate;

    /**
     * An empty user name or email means the value is not yet known, which leaves that field
     * editable; after a successful update both are filled from what the user typed.
     */
    private String token="", userId="", userName ="", mobile = "", email = "";
    /**
     * These defaults match the fallbacks restoreState uses when the saved bundle lacks the keys.
     */
    private int userType = 1, emailVerified = 0;
    private short userMode;
    /**
     * Holds the bundle built in onDestroyView until restoreState applies it and sets it back to
     * null.
     */
    protected Bundle mSavedState = null;
    /**
     * Set in onAttach and cleared in onDetach; each network callback checks it for null because a
     * reply can arrive after the fragment is detached.
     */
    private OnCandidateUserNamePwdEditListener listener;

    /**
     * The argument keys must match those read in onCreate and those used by createStateBundle and
     * restoreState; userModeKey is read only in onCreate and is never saved to state.
     */
    public static CandidateAccountInfoCreateFragment newInstance(String token, String id, String username, String mobile,
                                                                 String email, int usertype, int isEmailVerified, short userMode) {
        CandidateAccountInfoCreateFragment fragment = new CandidateAccountInfoCreateFragment();
        Bundle args = new Bundle();
        args.putString("userTokenKey", token);
        args.putString("userIdKey", id);
        args.putString("userName", username);
        args.putString("userMobileKey", mobile);
        args.putString("userEmailKey", email);
        args.putInt("userTypeKey", usertype);
        args.putInt("userIsEmailVerifiedKey", isEmailVerified);
        args.putShort("userModeKey", userMode);
        fragment.setArguments(args);
        return fragment;
    }

    public CandidateAccountInfoCreateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.token = getArguments().getString("userTokenKey");
            this.userId = getArguments().getString("userIdKey");
            this.userName = getArguments().getString("userName");
            this.mobile = getArguments().getString("userMobileKey");
            this.email = getArguments().getString("userEmailKey");
            this.userType = getArguments().getInt("userTypeKey");
            this.emailVerified = getArguments().getInt("userIsEmailVerifiedKey");
            this.userMode = getArguments().getShort("userModeKey");
            // A lone "-" counts as no email, so the email field stays editable; for example, "-"
            // becomes "" and restoreState then enables txtCandidateEmail.
            if (!Utils.isStringNullOrEmpty(email) && email.equalsIgnoreCase("-")) {
                email = "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_candidate_account_info_create, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // Returning true consumes every touch on the root view, so taps on empty parts of the form
        // are not passed on to views beneath it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The watcher is attached before restoreState runs, so text set there also has its spaces
        // removed.
        attachUserNameWatcher();
        // onViewStateRestored calls this again; because mSavedState was cleared here, that second
        // call reads the same "fragmentState" bundle from savedInstanceState.
        restoreState(savedInstanceState);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once, rather than
        // later at the first callback.
        if (context instanceof OnCandidateUserNamePwdEditListener) {
            this.listener = (OnCandidateUserNamePwdEditListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCandidateUserNamePwdEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onDestroyView() {
        //save the data before destroying
        Bundle state = createStateBundle();
        // The bundle is built before the super call while txtUserName is still set; a null result
        // leaves any earlier mSavedState in place.
        if (state != null) {
            this.mSavedState = state; //save data
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses the bundle kept from onDestroyView only once txtUserName is gone, because
        // createStateBundle then returns null.
        Bundle state = createStateBundle();
        if (state != null) {
            this.mSavedState = state;
        }
        if (this.mSavedState != null) {
            // Stored under the same key that restoreState reads.
            outState.putBundle("fragmentState", this.mSavedState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Hides the Up arrow while this form is showing; assumes the host is an AppCompatActivity.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns with no network
     * call. The user name and email are checked only when not already known, otherwise they stay
     * "". Example: with userName "john" and email "", only the typed email and the passwords are
     * checked, giving updateCredentials("", pwd, typedEmail).
     */
    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View view) {
        String user_name = "";
        if (Utils.isStringNullOrEmpty(userName)) {
            user_name = txtUserName.getText().toString();
            if (Utils.isStringNullOrEmpty(user_name)) {
                Utils.showToast(getActivity(), R.string.error_invalid_user_name);
                return;
            }
            // A name that passes as a mobile number is rejected before the format check, so it
            // gets its own message.
            if (Utils.isValidMobileNumber(user_name)) {
                Utils.showToast(getActivity(), R.string.error_user_name_no_mobile_number);
                return;
            }
            if (!Utils.isValidUserName(user_name)) {
                Utils.showToast(getActivity(), R.string.error_invalid_user_name);
                return;
            }
        }

        String user_email = "";
        if (Utils.isStringNullOrEmpty(email)) {
            user_email = txtCandidateEmail.getText().toString();
            if (Utils.isStringNullOrEmpty(user_email) || !Utils.isValidEmailAddress(user_email)) {
                Utils.showToast(getActivity(), R.string.invalid_email);
                return;
            }
        }

        // The password fields are checked in every case, whether or not the user name and email
        // are already known.
        String cand_password = txtPassword.getText().toString();
        String cand_confirm_password = txtConfirmPassword.getText().toString();
        if (Utils.isStringNullOrEmpty(cand_password) || !Utils.isValidPwd(cand_password)) {
            Utils.showToast(getActivity(), R.string.error_invalid_pwd);
            return;
        }
        if (!Utils.isPasswordMatching(cand_password, cand_confirm_password)) {
            Utils.showToast(getActivity(), R.string.error_pwd_donnot_match);
            return;
        }

        updateCredentials(user_name, cand_password, user_email);
    }

    private void attachUserNameWatcher() {
        txtUserName.addTextChangedListener(userNameWatcher);
    }

    // strips spaces from the user name as it is typed
    private TextWatcher userNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // setText fires this watcher again; on that second pass the text has no spaces, so the
            // equality check stops the loop. Example: "jo hn" becomes "john" with the cursor at
            // the end.
            String str = s.toString();
            str = str.replaceAll(" ", "");
            if (!s.toString().equals(str)) {
                txtUserName.setText(str);
                txtUserName.setSelection(str.length());
            }
        }
    };

    private void restoreState(Bundle savedInstanceState) {
        // The bundle from savedInstanceState is used only when no in-memory copy from
        // onDestroyView is waiting, so that copy wins.
        if (savedInstanceState != null && this.mSavedState == null) {
            this.mSavedState = savedInstanceState.getBundle("fragmentState");
        }
        if (this.mSavedState != null) {
            // Strings are overwritten only when non-empty, so a saved bundle cannot blank values
            // that came from the arguments.
            String token = this.mSavedState.getString("userTokenKey", null);
            if (!Utils.isStringNullOrEmpty(token)) {
                this.token = token;
            }
            String user_id = this.mSavedState.getString("userIdKey", null);
            if (!Utils.isStringNullOrEmpty(user_id)) {
                this.userId = user_id;
            }
            String user_name = this.mSavedState.getString("userName", null);
            if (!Utils.isStringNullOrEmpty(user_name)) {
                this.userName = user_name;
            }
            String user_mobile = this.mSavedState.getString("userMobileKey", null);
            if (!Utils.isStringNullOrEmpty(user_mobile)) {
                this.mobile = user_mobile;
            }
            String user_email = this.mSavedState.getString("userEmailKey", null);
            if (!Utils.isStringNullOrEmpty(user_email)) {
                this.email = user_email;
            }
            // The ints are always overwritten, falling back to 1 and 0 when absent.
            this.userType = this.mSavedState.getInt("userTypeKey", 1);
            this.emailVerified = this.mSavedState.getInt("userIsEmailVerifiedKey", 0);
        }
        // Cleared so a later call does not apply the same bundle twice.
        this.mSavedState = null;

        if (txtUserName != null) {
            // A known user name is shown and locked. Otherwise the field is enabled and cleared
            // only if it was locked before, which keeps text the user typed.
            if (!Utils.isStringNullOrEmpty(this.userName)) {
                txtUserName.setText(this.userName);
                txtUserName.setEnabled(false);
            } else {
                if (!txtUserName.isEnabled()) {
                    txtUserName.setText("");
                }
                txtUserName.setEnabled(true);
            }
        }

        if (txtCandidateEmail != null) {
            if (!Utils.isStringNullOrEmpty(this.email)) {
                txtCandidateEmail.setText(this.email);
                txtCandidateEmail.setEnabled(false);
            } else {
                if (!txtCandidateEmail.isEnabled()) {
                    txtCandidateEmail.setText("");
                }
                txtCandidateEmail.setEnabled(true);
            }
        }

        // The "new password" hint is used when either the user name or the email is already known.
        if (!Utils.isStringNullOrEmpty(this.userName) || !Utils.isStringNullOrEmpty(this.email)) {
            txtPassword.setHint(R.string.prompt_new_password);
        } else {
            txtPassword.setHint(R.string.prompt_password);
        }
    }

    /**
     * Returns null when txtUserName is null. Empty strings are left out, so restoreState keeps its
     * current values for them.
     */
    private Bundle createStateBundle() {
        if (txtUserName == null) {
            return null;
        }
        Bundle outState = new Bundle();
        if (!Utils.isStringNullOrEmpty(this.token)) {
            outState.putString("userTokenKey", this.token);
        }
        if (!Utils.isStringNullOrEmpty(this.userId)) {
            outState.putString("userIdKey", this.userId);
        }
        if (!Utils.isStringNullOrEmpty(this.userName)) {
            outState.putString("userName", this.userName);
        }
        if (!Utils.isStringNullOrEmpty(this.mobile)) {
            outState.putString("userMobileKey", this.mobile);
        }
        if (!Utils.isStringNullOrEmpty(this.email)) {
            outState.putString("userEmailKey", this.email);
        }
        outState.putInt("userTypeKey", this.userType);
        outState.putInt("userIsEmailVerifiedKey", this.emailVerified);
        return outState;
    }

    /**
     * The progress bar stays up through the success path and is cancelled on this call's failure
     * or at the end of loadAutoFillKeys or loadCandidateProfile. An empty user_name or user_email
     * means the stored value is kept.
     */
    private void updateCredentials(final String user_name, final String cand_password, final String user_email) {
        showProgressBar(getString(R.string.candi_create_user_name_pwd));
        NetworkAction loginAction = new NetworkAction() {
            @Override
            public void onSuccess(Map response, Context context) {
                Log.d("autogram", response.toString());
                Map userInfo = new HashMap();
                userInfo.put("token", token);
                userInfo.put("id", userId);
                // Uses the stored user name if there is one; otherwise it takes the typed one and
                // writes it back to the field, so later listener calls report it.
                if (!Utils.isStringNullOrEmpty(userName)) {
                    userInfo.put("username", userName);
                } else {
                    userName = user_name;
                    userInfo.put("username", user_name);
                }
                userInfo.put("mobile", mobile);
                // Email follows the same rule as the user name: stored value first, otherwise the
                // typed one, which is then kept.
                if (!Utils.isStringNullOrEmpty(email)) {
                    userInfo.put("email", email);
                } else {
                    email = user_email;
                    userInfo.put("email", user_email);
                }
                userInfo.put("usertype", userType);
                userInfo.put("isemailverified", emailVerified);
                // The merged user info goes to preferences and the database, and the user id is
                // stored separately, before the next step starts.
                Utils.setUserInfoInPrefFromServer(context, userInfo);
                //UPDATE CURRENT USER IN DB
                DBUtils.getInstance().updateUserInfoInDBFromServer(userInfo);
                //stored String currentUserID in Preference
                Utils.setUserId(context, userId);
                //load auto fill keys, then candidate profile
                loadAutoFillKeys();
            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                Utils.showToast(context, errorMsg);
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {

            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        };
        Context context = AutoGramApp.getContext();
        NetworkUtil.updateUserCredential(this.token, user_email, user_name, cand_password, false, loginAction, context);
    }

    private void loadAutoFillKeys() {
        // Both success forms continue to profile loading. On failure the candidate is logged out
        // and the host gets onSuccessUpdateCandidateUserNamePwd rather than a login callback.
        NetworkUtil.getAutoFillKeyVals(new NetworkAction() {

            @Override
            public void onSuccess(Map response, Context context) {
                loadCandidateProfile();
            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                Utils.logoutCandidate(context);
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessUpdateCandidateUserNamePwd(userName);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                loadCandidateProfile();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        }, AutoGramApp.getContext());
    }

    /**
     * Success in either form ends the chain with onSuccessCandidateLogin; failure logs out and
     * reports the user name as loadAutoFillKeys does.
     */
    private void loadCandidateProfile() {
        final NetworkAction profileAction = new NetworkAction() {
            @Override
            public void onSuccess(Map response, Context context) {
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessCandidateLogin();
                }
            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                //error
                Utils.logoutCandidate(context);
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessUpdateCandidateUserNamePwd(userName);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessCandidateLogin();
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        };
        // The token is read again through Utils.getLoginToken rather than taken from the token
        // field.
        NetworkUtil.getCandidateProfile(Utils.getLoginToken(AutoGramApp.getContext()), true, profileAction, AutoGramApp.getContext());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidateUserNamePwdEditListener {
        /**
         * Called once the credential update, auto-fill keys and profile have all loaded.
         */
        void onSuccessCandidateLogin();
        /**
         * Called after the credential update when a later step fails and the candidate has been
         * logged out; it receives the stored or typed user name.
         */
        void onSuccessUpdateCandidateUserNamePwd(String userName);
    }
}
