/*
 * Validates the employer's e-mail and password, then runs three network calls in sequence: the
 * login, the autofill key-value download and the company profile fetch. Each step starts the next
 * one from its success callback, so the progress dialog opened before the login stays up across
 * the whole chain. A failure at any step shows the returned message, closes the dialog and stops
 * the chain, so the host is never notified.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.Map;

import org.json.JSONObject;

/**
 * Signs an employer in with e-mail and password. On success it marks the user as employer, loads
 * autofill data and the company profile, and only then tells the host.
 */
public class SignInEmployerFragment extends BasicFragment {

    AutoGramEditText txtEmployerEmail;
    AutoGramEditText txtEmployerPwd;
    AutogramButton btnSignIn;

    private OnSignInEmployerFragmentInteractionListener listener;

    public SignInEmployerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sign_in_employer, container, false);
        // Consumes touches so the screens below get none.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        txtEmployerEmail = (AutoGramEditText) mView.findViewById(R.id.txtEmployerEmail);
        txtEmployerPwd = (AutoGramEditText) mView.findViewById(R.id.txtEmployerPwd);
        btnSignIn = (AutogramButton) mView.findViewById(R.id.btnEmployerSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPressSignIn(view);
            }
        });
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback or attaching throws; in this class the callback is
        // called only from the final profile step.
        if (context instanceof OnSignInEmployerFragmentInteractionListener) {
            listener = (OnSignInEmployerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSignInEmployerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnSignInEmployerFragmentInteractionListener {
        void onSignInEmployerSuccess();
    }

    public void onPressSignIn(View view) {
        String email = txtEmployerEmail.getText().toString().trim();
        if (Utils.isStringNullOrEmpty(email)) {
            Utils.showToast(AutoGramApp.getContext(), R.string.error_usr_signup_email_no_empty);
            return;
        }
        if (!Utils.isValidEmailAddress(email)) {
            Utils.showToast(AutoGramApp.getContext(), R.string.invalid_email);
            return;
        }
        String password = txtEmployerPwd.getText().toString();
        if (Utils.isStringNullOrEmpty(password)) {
            Utils.showToast(AutoGramApp.getContext(), R.string.prompt_pwd_name_not_provided);
            return;
        }

        // The dialog is opened once here and closed only by a failure callback or by the final
        // profile success, so it covers all three requests.
        showProgressBar(getString(R.string.usr_sign_in_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onFailure(String message, Context context) {
                Utils.showToast(context, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
            }

            // The user type is stored before the later steps run, so it stays "employer" even if
            // autofill or the profile call then fails. The JSONObject overload above is empty, so
            // login moves on only when it answers through this Map form.
            @Override
            public void onSuccess(Map data, Context context) {
                Utils.setUserType(context, "employer");
                loadAutoFillData();
            }
        };
        NetworkUtil.loginEmployerUsingEmail(email, password, networkAction, AutoGramApp.getContext());
    }

    private void loadAutoFillData() {
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onFailure(String message, Context context) {
                Utils.showToast(context, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
            }

            // Both success forms move on to the profile step, because the response itself is not
            // read here.
            @Override
            public void onSuccess(JSONObject response, Context context) {
                fetchCompanyProfile();
            }

            @Override
            public void onSuccess(Map data, Context context) {
                fetchCompanyProfile();
            }
        };
        NetworkUtil.getAutoFillKeyVals(networkAction, AutoGramApp.getContext());
    }

    // EmployerHomeActivity reads the stored company details when it starts.
    private void fetchCompanyProfile() {
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onFailure(String message, Context context) {
                Utils.showToast(context, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
            }

            // The company profile arrives as the "details" object.
            @Override
            public void onSuccess(JSONObject response, Context context) {
                // The dialog closes before the host is told, and the null check covers a fragment
                // that was detached while the requests were running.
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSignInEmployerSuccess();
                }
            }

            @Override
            public void onSuccess(Map data, Context context) {
                // The JSONObject handler never reads its response, so forwarding null is harmless
                // and both success forms end the same way.
                onSuccess((JSONObject) null, context);
            }
        };
        // The login token is read when this step runs, after the login call has reported success,
        // not when sign-in was pressed.
        NetworkUtil.getCompanyProfile(Utils.getLoginToken(AutoGramApp.getContext()), networkAction,
                AutoGramApp.getContext());
    }
}
