/*
 * Collects a mobile number and a country from the user, checks them and asks the server for a
 * sign-in OTP, then hands the country code and number to the hosting activity through a listener.
 * onCreateView binds the views, enables the country picker and restores any saved field values.
 * The values survive view destruction and process death through mSavedState: saveState snapshots
 * the views in onDestroyView and onSaveInstanceState, and restoreState applies a snapshot once and
 * then clears it. The host activity must implement OnCandidateSignInOTPFragmentListener, or
 * attaching throws.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hbb20.CountryCodePicker;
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
 * A simple {@link BasicFragment} subclass.
 * Use the {@link CandidateSignInOTPFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandidateSignInOTPFragment extends BasicFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";


    @BindView(R.id.mobileNumber)
    AutoGramEditText editTextMobileNumber;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.submit_button)
    AutogramButton submit_button;


    /**
     * Pending snapshot of the field values, held between onDestroyView and the next onCreateView
     * or read from the saved-instance bundle under "fragmentState"; null means nothing is waiting
     * to be restored.
     */
    protected Bundle mSavedState = null;
    /**
     * Set in onAttach and cleared in onDetach; the network callback checks it for null because a
     * reply can arrive after the fragment has detached.
     */
    private OnCandidateSignInOTPFragmentListener listener;
    private String argument1;
    private String argument2;

    public CandidateSignInOTPFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CandidateSignInOTPFragment.
     */
    public static CandidateSignInOTPFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than constructor fields, so the framework keeps them
        // when it recreates the fragment through the empty constructor.
        CandidateSignInOTPFragment fragment = new CandidateSignInOTPFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor instead of
        // newInstance; both argument fields then stay null.
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_candidate_forgot_pwd, container, false);
        // Fills the @BindView fields and wires the submit click; the returned unbinder is kept in
        // the inherited mUnbinder field.
        mUnbinder = ButterKnife.bind(this, view);
        //disable clicks in fragment area
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that no child view consumed stop at this root instead of falling through
                // to whatever lies behind the fragment.
                return true;
            }
        });
        configureCountryPicker();
        // Restore saved instance state.
        restoreState(savedInstanceState);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only source of the listener, so a host that does not implement
        // the interface fails here at attach time.
        if (context instanceof OnCandidateSignInOTPFragmentListener) {
            listener = (OnCandidateSignInOTPFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateSignInOTPFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // This keeps the field values while the fragment outlives its view. A pending snapshot is
        // replaced while the views are still bound, so it holds the last values the user saw.
        Bundle state = saveState();
        // saveState returns null once the views are unbound; in that case the earlier snapshot is
        // kept rather than wiped.
        if (state != null) mSavedState = state;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save instance state
        Bundle state = saveState();
        if (state != null) mSavedState = state;
        // When this runs after onDestroyView, for example while the fragment sits on the back
        // stack, saveState yields null and the snapshot taken in onDestroyView is what gets
        // written out.
        if (mSavedState != null) outState.putBundle("fragmentState", mSavedState);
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

    private void configureCountryPicker() {
        // Makes the country picker usable, so the user can change the country that prefixes the
        // number.
        ccp.setEnabled(true);
        ccp.setCcpClickable(true);
    }

    /**
     * An in-memory snapshot takes priority, and the bundle is read only when none is pending.
     * Empty or missing values leave the matching view untouched, and clearing mSavedState at the
     * end applies each snapshot only once.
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

        }
        // Clear saved instance state.
        mSavedState = null;
    }

    /**
     * Returns null when either view is already unbound. An empty number or country code is left
     * out of the bundle, so restoreState skips that view instead of setting it to an empty value.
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

            return savedState;
        }

        return null;


    }

    /**
     * Shows a progress dialog, asks the server through NetworkUtil and dismisses the dialog in
     * both the Map success path and the failure path. On success it forwards the country code
     * without its plus sign, together with the number as typed.
     */
    private void requestOtp(final String mobileNumber, final String countryCode) {
        showProgressBar(getString(R.string.creating_otp_msg));
        NetworkUtil.checkRegistrationStaus(mobileNumber, countryCode, new NetworkAction() {

            @Override
            public void onSuccess(Map dataMap, Context context) {
                cancleProgressDialog();

                // A reply with no "message" entry skips the toast but still notifies the listener.
                String mMessage = (String) dataMap.get("message");
                if (mMessage != null)
                    Utils.showToast(context, mMessage);

                if (listener != null) {
                    // For example, "+91" becomes "91" before it is passed to the listener.
                    String countryCodeText = countryCode.replace("+", "");
                    listener.onOnCandiSignInOTPRequestSuccessful(countryCodeText, mobileNumber);
                }
            }

            // Only the Map-based success callback drives this flow.
            @Override
            public void onSuccess(JSONObject object, Context context) {
                //do no thing
            }

            @Override
            public void onFailure(String response, Context context) {
                // The server's failure text is shown as it is before the progress dialog closes.
                Utils.showToast(context, response);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long time, Context context) {

            }
        }, AutoGramApp.getContext());
    }

    /**
     * The picker code and the typed number are joined before validation, so "+44" and "7700900123"
     * are checked as "+447700900123". A valid number requests the OTP. An invalid one shows the
     * invalidMobile string with the joined number substituted into it.
     */
    @OnClick(R.id.submit_button)
    public void onSubmitPressed(View view) {
        String mobileNumber = editTextMobileNumber.getText().toString();
        String countryCode = ccp.getSelectedCountryCodeWithPlus();
        String mobileNumberWithCountryCode = String.format("%s%s", countryCode, mobileNumber);
        boolean isValidmobileNumber = Utils.isValidMobileNumber(mobileNumberWithCountryCode);
        if (isValidmobileNumber)
            //Get automated OTP from the server.
            requestOtp(mobileNumber, countryCode);

        else {
            String message = AutoGramApp.getContext().getString(R.string.invalidMobile);
            message = String.format(message, mobileNumberWithCountryCode);
            Utils.showToast(AutoGramApp.getContext(), message);

        }
    }


    /**
     * Implemented by the host activity; it receives the country code without "+" and the mobile
     * number as the user typed it.
     */
    public interface OnCandidateSignInOTPFragmentListener {
        void onOnCandiSignInOTPRequestSuccessful(String countryCode, String mobileNumber);
    }

}
