/*
 * Lets the user edit one account field (login id, password or email), picked by an edit-type
 * string passed in the arguments. onCreate reads the type. onActivityCreated adds a
 * space-stripping watcher to the user-name box and calls restoreState, which shows only the views
 * for that type. The Update button checks the network, validates the input for the current type
 * and calls one of three update methods. Each sends a credential request with only its own field
 * non-null, shows a progress dialog while waiting, and on success may store the new value locally
 * before notifying the host activity through the listener.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CandidateAccountInfoEditFragment extends BasicFragment {
    /**
     * Used when no arguments are supplied. Every comparison against the three type names ignores
     * case, so a value such as "candidateemailedit" selects the email branch.
     */
    private String editType = "CandidateEmailEdit";
    @BindView(R.id.txtUserName)
    AutoGramEditText txtUserName;
    @BindView(R.id.txtCandidateEmail)
    AutoGramEditText txtCandidateEmail;
    @BindView(R.id.txtPassword)
    AutoGramEditText txtPassword;
    @BindView(R.id.txtConfirmPassword)
    AutoGramEditText txtConfirmPassword;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    /**
     * Holds a bundle containing only editType. onSaveInstanceState fills it when it is null, and
     * restoreState reads it and then resets it to null.
     */
    protected Bundle mSavedState = null;
    private OnCandidateAccountInfoEditFragmentListener listener;

    /**
     * Stores the type under "editType", which onCreate reads back. A type matching none of the
     * three names leaves every branch in restoreState and onPressUpdate unselected.
     */
    public static CandidateAccountInfoEditFragment newInstance(String editType){
        CandidateAccountInfoEditFragment c = new CandidateAccountInfoEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("editType", editType);
        c.setArguments(bundle);
        return c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            editType = getArguments().getString("editType");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener or attaching fails at once. The reference
        // is cleared in onDetach, so the network callbacks test it for null before calling.
        if (context instanceof OnCandidateAccountInfoEditFragmentListener) {
            listener = (OnCandidateAccountInfoEditFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCandidateAccountInfoEditFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_candidate_account_info_edit, container, false);
        // Consume touches so they don't reach views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Binding fills the @BindView fields and routes btnUpdate clicks to onPressUpdate. The
        // returned Unbinder is kept in mUnbinder.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void refreshFragmentScreen() {
        //Do Nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The watcher is added before restoreState, so the login id that restoreState writes into
        // txtUserName also passes through it.
        addUserNameWatcher();
        restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state so that next time we know we're restoring a previously saved state
        mSavedState = mSavedState == null ? buildSavedState() : mSavedState;

        if (mSavedState != null) {
            outState.putBundle("fragmentState", mSavedState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View view){
        // The connectivity check runs before any validation, so no field error is shown while
        // offline.
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }
        // Login-id checks run in order: empty, then looks like a mobile number, then fails the
        // user-name rule. A mobile-number-like name gets its own message even when it would
        // otherwise be rejected.
        if(editType.compareToIgnoreCase("CandidateLoginIdEdit") == 0){
            String userName = txtUserName.getText().toString();
            if(Utils.isStringNullOrEmpty(userName)){
                Utils.showToast(getActivity(), R.string.error_invalid_user_name);
                return;
            }
            if(Utils.isValidMobileNumber(userName)){
                Utils.showToast(getActivity(), R.string.error_user_name_no_mobile_number);
                return;
            }
            if(!Utils.isValidUserName(userName)){
                Utils.showToast(getActivity(), R.string.error_invalid_user_name);
                return;
            }
            updateLoginId(userName);
        }else if(editType.compareToIgnoreCase("CandidateLoginPwdEdit") == 0){
            String pwd = txtPassword.getText().toString();
            String confirmpwd = txtConfirmPassword.getText().toString();
            // An empty password and one failing isValidPwd show the same message. The confirmation
            // is compared only after the password itself passes.
            if(Utils.isStringNullOrEmpty(pwd) || !Utils.isValidPwd(pwd)){
                Utils.showToast(getActivity(), R.string.error_invalid_pwd);
                return;
            }
            if (!Utils.isPasswordMatching(pwd,confirmpwd)) {
                Utils.showToast(getActivity(), R.string.error_pwd_donnot_match);
                return;
            }
            updatePassword(pwd);
        }else if(editType.compareToIgnoreCase("CandidateEmailEdit") == 0){
            String email = txtCandidateEmail.getText().toString();
            if(Utils.isStringNullOrEmpty(email)){
                Utils.showToast(getActivity(), R.string.error_candi_email_empty);
                return;
            }
            // An empty email gets a separate message from an invalid one. Only a valid address
            // starts the request.
            if (Utils.isValidEmailAddress(email)) {
                updateEmail(email);
            }else{
                String invalidEmail = AutoGramApp.getContext().getString(R.string.invalid_email);
                Utils.showToast(getActivity(), invalidEmail);
            }
        }
    }

    private Bundle buildSavedState(){
        Bundle state = new Bundle();
        state.putString("editType",editType);
        return state;
    }

    private void addUserNameWatcher(){
        txtUserName.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s){
                // Removes every space. setText fires this watcher again, but the second pass finds
                // no space and changes nothing, so it does not loop. For example, "ab c" becomes
                // "abc" with the cursor moved to position 3.
                String userName = s.toString().replaceAll(" ","");
                if(!s.toString().equals(userName))
                {
                    txtUserName.setText(userName);
                    txtUserName.setSelection(userName.length());
                }
            }
        });
    }

    private void restoreState(final Bundle savedInstanceState) {
        // The bundle from savedInstanceState is used only when mSavedState is still null. Any
        // editType found there overrides the one read from the arguments.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }
        if(mSavedState != null){
            editType = mSavedState.getString("editType");
        }
        // Cleared so the next onSaveInstanceState builds a new bundle from the current editType.
        mSavedState = null;
        // If a login id already exists, it is shown in a disabled box and the Update button is
        // hidden, so it cannot be changed here. If none exists, the box is left empty and
        // editable.
        if("CandidateLoginIdEdit".compareToIgnoreCase(editType) == 0){
            String loginId = Utils.getUserLoginName(AutoGramApp.getContext());
            txtUserName.setVisibility(View.VISIBLE);
            if(!Utils.isStringNullOrEmpty(loginId)) {
                txtUserName.setText(loginId);
                disableEditText(txtUserName);
                btnUpdate.setVisibility(View.GONE);
            }
        }else if("CandidateLoginPwdEdit".compareToIgnoreCase(editType) == 0){
            txtPassword.setVisibility(View.VISIBLE);
            txtConfirmPassword.setVisibility(View.VISIBLE);
        }else if("CandidateEmailEdit".compareToIgnoreCase(editType) == 0){
            // The email box is prefilled with the stored address for editing.
            txtCandidateEmail.setText(Utils.getUserEmail(AutoGramApp.getContext()));
            txtCandidateEmail.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmail(final String email){
        String msg = getString(R.string.update_email_msg);
        showProgressBar(msg);
        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context){}
            @Override
            public void onProgress(long progress, Context context){}
            @Override
            public void onSuccess(Map response, Context context){
                Utils.showToast(context, R.string.update_email_success_msg);
                // On success, the local profile row gets the new email with isemailverified set to
                // 0, keyed by the stored user id.
                Map data = new HashMap();
                data.put("email", email);
                data.put("isemailverified",0);
                String userId = Utils.getUserId(context);
                DBUtils.getInstance().updateCandidateProfileInDB(userId, data);

                Bundle params = new Bundle();
                // Logs a select_content analytics event with fixed item and content-type labels.
                params.putString("item_id", "Candi_Contact_Dtls");
                params.putString("item_name", "Candi Contact Dtls");
                params.putString("content_type", "Candi My Autogram");
                mFirebaseAnalytics.logEvent("select_content", params);

                cancleProgressDialog();
                // The fragment may have been detached before the response arrived, which leaves
                // listener null.
                if(listener != null){
                    listener.onSuccessUpdateCandidateAccountInfo();
                }
            }
            @Override
            public void onFailure(String message, Context context){
                Utils.showToast(context, message);
                cancleProgressDialog();
            }
        };
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        // Only the email argument is non-null here. updateLoginId and updatePassword fill only
        // their own position instead.
        NetworkUtil.updateUserCredential(loginToken,email,null,null,true,action,context);
    }

    private void updateLoginId(final String loginId){
        String msg = getString(R.string.creat_login_id_msg);
        showProgressBar(msg);
        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context){}
            @Override
            public void onProgress(long progress, Context context){}
            @Override
            public void onSuccess(Map response, Context context){
                Utils.showToast(context, R.string.creat_login_id_success_msg);
                Map data = new HashMap();
                data.put("username", loginId);
                // On success, the new login id is written to preferences under "username". A later
                // restoreState then finds it and locks the box.
                Utils.setUserInfoInPrefFromServer(context,data);
                
                cancleProgressDialog();
                if(listener != null){
                    listener.onSuccessUpdateCandidateAccountInfo();
                }
            }
            @Override
            public void onFailure(String message, Context context){
                Utils.showToast(context, message);
                cancleProgressDialog();
            }
        };
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        NetworkUtil.updateUserCredential(loginToken,null,loginId,null,true,action,context);
    }

    private void updatePassword(final String password){
        String msg = getString(R.string.update_pwd_msg);
        showProgressBar(msg);
        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context){}
            @Override
            public void onProgress(long progress, Context context){}
            @Override
            public void onSuccess(Map response, Context context){
                // Nothing is stored locally after a password change; the callback only reports
                // success and dismisses the dialog.
                Utils.showToast(context, R.string.update_pwd_success_msg);
                cancleProgressDialog();
                if(listener != null){
                    listener.onSuccessUpdateCandidateAccountInfo();
                }
            }
            @Override
            public void onFailure(String message, Context context){
                Utils.showToast(context, message);
                cancleProgressDialog();
            }
        };
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        NetworkUtil.updateUserCredential(loginToken,null,null,password,true,action,context);
    }


    /**
     * Implemented by the host activity. It is called after any of the three updates succeeds, once
     * the progress dialog is cancelled.
     */
    public interface OnCandidateAccountInfoEditFragmentListener {
        public void onSuccessUpdateCandidateAccountInfo();
    }

}
