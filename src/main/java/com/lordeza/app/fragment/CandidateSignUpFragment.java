/*
 * Sign-up screen that collects a mobile number, a country and acceptance of the terms, checks them
 * and registers the candidate with the server, then reports the country code and number to the
 * hosting activity. Tapping the terms text loads the terms page into a WebView inside a dialog,
 * and its Accept and Cancel buttons set or clear the checkbox. Field values, including the
 * checkbox, survive view destruction and process death through mSavedState, which saveState fills
 * in onDestroyView and onSaveInstanceState and restoreState applies once. The two sign-in links
 * only forward to the listener, and the host must implement SignUpCandidateFragmentListener or
 * attaching throws.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hbb20.CountryCodePicker;
import com.lordeza.app.NetworkClient;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.AutogramProgressDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * {@link BasicFragment} subclass.
 * Use the {@link CandidateSignUpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandidateSignUpFragment extends BasicFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM_MODE = "paramMode";

    @BindView(R.id.mobileNumber)
    AutoGramEditText editTextMobileNumber;
    @BindView(R.id.chkTermsCondition)
    CheckBox chkTermsCondition;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.sign_up_button)
    AutogramButton sign_up_button;
    @BindView(R.id.txtAgreeTermCondition)
    AutoGramTextView txtAgreeTermCondition;
    @BindView(R.id.txtSignIn)
    AutoGramTextView txtSignIn;
    @BindView(R.id.txtRegisteredUser)
    AutoGramTextView txtRegisteredUser;

    /**
     * Read from the arguments in onCreate; it stays null when no arguments were supplied.
     */
    private String mode;


    /**
     * Pending snapshot of the number, country and checkbox state; null means nothing is waiting to
     * be restored.
     */
    protected Bundle mSavedState = null;
    /**
     * Set in onAttach and cleared in onDetach, so callbacks check it for null before use.
     */
    private SignUpCandidateFragmentListener listener;
    /**
     * Replaced by a new WebView on each tap of the terms text; it holds only the latest one.
     */
    private WebView webView;

    public CandidateSignUpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param mode Parameter 1.
     * @return A new instance of fragment CandidateSignUpFragment.
     */
    public static CandidateSignUpFragment newInstance(String mode) {
        // Storing the mode in arguments keeps it when the framework recreates the fragment through
        // the empty constructor.
        CandidateSignUpFragment fragment = new CandidateSignUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode stays null.
        if (getArguments() != null) {
            mode = getArguments().getString(ARG_PARAM_MODE);

        }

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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_candidate_signup, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        //disable clicks in fragment area
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that no child view consumed are swallowed here, so they never reach
                // views behind this fragment.
                return true;
            }
        });
        // configureViews unchecks the terms box, so restoreState must run after it for a saved
        // checked state to come back.
        configureViews();

        // Restore saved instance state.
        restoreState(savedInstanceState);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes only from the host activity; a host without the interface fails at
        // attach.
        if (context instanceof SignUpCandidateFragmentListener) {
            listener = (SignUpCandidateFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SignUpCandidateFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // A live snapshot, taken before the views are unbound, replaces any pending one.
        Bundle liveState = saveState();
        // saveState returns null after unbinding, which leaves the earlier snapshot in place.
        if (liveState != null) mSavedState = liveState;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save instance state
        Bundle liveState = saveState();
        if (liveState != null) mSavedState = liveState;
        // After onDestroyView the views are gone, so the snapshot taken there is the one written
        // under "fragmentState".
        if (mSavedState != null) outState.putBundle("fragmentState", mSavedState);
    }

    /**
     * Enables the picker and makes the three text links respond to clicks, and starts with the
     * terms box unchecked.
     */
    private void configureViews() {
        ccp.setEnabled(true);
        ccp.setCcpClickable(true);
        chkTermsCondition.setChecked(false);
        txtAgreeTermCondition.setClickable(true);
        txtAgreeTermCondition.setFocusable(true);

        txtSignIn.setClickable(true);
        txtSignIn.setFocusable(true);

        txtRegisteredUser.setClickable(true);
        txtRegisteredUser.setFocusable(true);


    }


    /**
     * The in-memory snapshot is preferred over the bundle. The number and country are applied only
     * when non-empty. The checkbox is always set, and it falls back to unchecked when the key is
     * absent. Clearing mSavedState makes each snapshot apply only once.
     */
    private void restoreState(Bundle savedInstanceState) {
        // Recall saved instance state.
        if (savedInstanceState != null && mSavedState == null)
            mSavedState = savedInstanceState.getBundle("fragmentState");
        // Recover saved instance state.
        if (mSavedState != null) {
            String mobileNumber = mSavedState.getString("mobileNumberKey", null);
            if (!Utils.isStringNullOrEmpty(mobileNumber))
                editTextMobileNumber.setText(mobileNumber);

            String country_nameCode = mSavedState.getString("isoCountryNameCodeKey", null);
            if (!Utils.isStringNullOrEmpty(country_nameCode))
                ccp.setCountryForNameCode(country_nameCode);

            boolean chkAgreement = mSavedState.getBoolean("isAgrrementChecked", false);
            chkTermsCondition.setChecked(chkAgreement);
        }
        // Clear saved instance state.
        mSavedState = null;
    }

    /**
     * Returns null once the number field or picker is unbound. An empty number or code is left
     * out, while the checkbox state is always stored, so an unchecked box is restored as
     * unchecked.
     */
    private Bundle saveState() {
        // Save instance state.
        if (editTextMobileNumber != null && ccp != null) {
            Bundle savedState = new Bundle();
            String mobileNumber = editTextMobileNumber.getText().toString();
            if (!Utils.isStringNullOrEmpty(mobileNumber))
                savedState.putString("mobileNumberKey", mobileNumber);

            String countryNameCode = ccp.getSelectedCountryNameCode();
            if (!Utils.isStringNullOrEmpty(countryNameCode))
                savedState.putString("isoCountryNameCodeKey", countryNameCode);

            boolean chkAgreement = chkTermsCondition.isChecked();
            savedState.putBoolean("isAgrrementChecked", chkAgreement);
            return savedState;
        }

        return null;

    }

    /**
     * Shows a progress dialog and registers through NetworkUtil. The dialog is dismissed in the
     * Map success path and in the failure path. On success any server message is toasted and the
     * listener gets the code without "+".
     */
    private void requestSignUp(final String mobileNumber, final String countryCode) {
        showProgressBar(getString(R.string.candi_signup_msg));
        NetworkUtil.registerCandidate(mobileNumber, countryCode, new NetworkAction() {

            @Override
            public void onSuccess(Map dataMap, Context context) {
                cancleProgressDialog();

                String mMessage = (String) dataMap.get("message");
                if (mMessage != null)
                    Utils.showToast(context, mMessage);

                if (listener != null) {
                    // For example, "+234" is passed on as "234".
                    String code = countryCode.replace("+", "");
                    listener.onSignUpCandidateSuccessfully(code, mobileNumber);
                }
            }

            // Only the Map-based success callback drives this flow.
            @Override
            public void onSuccess(JSONObject object, Context context) {
                //do no thing
            }

            @Override
            public void onFailure(String response, Context context) {
                Utils.showToast(context, response);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long time, Context context) {

            }
        }, AutoGramApp.getContext());
    }

    /**
     * The number is validated first in its joined form, for example "+44" and "7700900123" as
     * "+447700900123". Only a valid number reaches the terms check, so an invalid number shows the
     * invalid_Mobile message even when the box is unchecked. Sign-up is requested only when both
     * checks pass.
     */
    @OnClick(R.id.sign_up_button)
    public void onPressSignUp(View view) {
        String mobileNumber = editTextMobileNumber.getText().toString();
        String countryCode = ccp.getSelectedCountryCodeWithPlus();
        String mobileNumberWithCountryCode = String.format("%s%s", countryCode, mobileNumber);
        boolean isValidmobileNumber = Utils.isValidMobileNumber(mobileNumberWithCountryCode);
        if (isValidmobileNumber) {
            if (chkTermsCondition.isChecked()) {
                requestSignUp(mobileNumber, countryCode);
            } else {
                String message = AutoGramApp.getContext().getString(R.string.prompt_agree_terms_conditions);
                Utils.showToast(AutoGramApp.getContext(), message);
            }
        } else {
            String message = AutoGramApp.getContext().getString(R.string.invalid_Mobile);
            message = String.format(message, mobileNumberWithCountryCode);
            Utils.showToast(AutoGramApp.getContext(), message);
        }


    }

    /**
     * Without a network connection this shows a toast and stops before building anything.
     * Otherwise it loads the terms page at SERVER_URL plus "/w/terms" into a new WebView, shows it
     * in a dialog, and the dialog's result decides the checkbox.
     */
    @OnClick(R.id.txtAgreeTermCondition)
    public void onPressAgreement(View view) {

        //configure web-view
        if (!Utils.isNetworkAvailable(getContext())) {
            String message = AutoGramApp.getContext().getString(R.string.noContactWithServer);
            Utils.showToast(AutoGramApp.getContext(), message);
            return;
        }
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            // One progress dialog per WebView client: created on the first page start, then
            // dismissed and nulled when loading finishes or fails, so a later page start shows a
            // fresh one.
            AutogramProgressDialog progressDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The null check stops a second dialog from stacking when another page start
                // arrives while one is still showing.
                if (progressDialog == null) {
                    progressDialog = new AutogramProgressDialog(view.getContext());
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Dismissal is wrapped in try/catch so a failure while closing the dialog is
                    // only logged and page loading carries on.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        webView.loadUrl(NetworkClient.SERVER_URL + "/w/terms");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // A non-cancelable dialog closes only through its buttons, so every way out sets the
        // checkbox: Accept checks it and Cancel clears it.
        builder.setView(webView).setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                        chkTermsCondition.setChecked(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User picked something else
                        dialog.dismiss();
                        chkTermsCondition.setChecked(false);

                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();


    }

    @OnClick(R.id.txtSignIn)
    public void onSignInPressed(View view) {
        // This link and txtRegisteredUser lead to the same listener call.
        if (listener != null) listener.onSignInCandidateClicked();

    }

    @OnClick(R.id.txtRegisteredUser)
    public void onDoHaveAccountClicked(View view) {
        if (listener != null) listener.onSignInCandidateClicked();
    }

    /**
     * Implemented by the host activity; onSignUpCandidateSuccessfully receives the country code
     * without "+" and the number as typed.
     */
    public interface SignUpCandidateFragmentListener {
        void onSignUpCandidateSuccessfully(String countryCode, String mobileNumber);

        void onSignInCandidateClicked();

        void onShowTermsAndCondition();

    }


}
