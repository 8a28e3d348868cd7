/*
 * Lets the user enter a four-digit one-time code, typed into four single-character fields or read
 * from an incoming SMS, and sends it with the stored country code and mobile number for
 * validation. The phone data and a verifyCode mode come from the arguments set by newInstance, and
 * saved state restored in onCreateView may replace them. After a successful validation, mode 2
 * passes the returned user fields straight to the host listener. Mode 3 stores them, then chains
 * fetchAutoFillKeys and fetchCandidateProfile before notifying the host. The SMS receiver is
 * active only between onStart and onStop, and the field contents survive view destruction through
 * mSavedState.
 */
package com.lordeza.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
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
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VerifyOTPFragment extends BasicFragment {
    @BindView(R.id.enterOTP_1)
    AutoGramEditText editTextVerifyOTP_1;
    @BindView(R.id.enterOTP_2)
    AutoGramEditText editTextVerifyOTP_2;
    @BindView(R.id.enterOTP_3)
    AutoGramEditText editTextVerifyOTP_3;
    @BindView(R.id.enterOTP_4)
    AutoGramEditText editTextVerifyOTP_4;
    @BindView(R.id.resendOTP)
    AutoGramTextView resendOTP;
    @BindView(R.id.verify_otp_button)
    Button verify_otp_button;


    /**
     * Selects the flow after a successful validation: 2 hands the user data to the host, while 3
     * persists it and loads more data first. It stays 2 when the fragment has no arguments.
     */
    private short verifyCode = 2;
    private String mobileNumber;
    private String countryCode;

    /**
     * Holds field and phone state captured in onDestroyView or onSaveInstanceState so a recreated
     * view can be refilled; restoreSavedState consumes and clears it.
     */
    protected Bundle mSavedState = null;

    // LifeCycle interaction listener
    private OnVerifyOTPFragmentInteractionListener interactionListener;

    /**
     * Packs the country code, mobile number and mode into the arguments bundle that onCreate reads
     * back; arguments are kept when the system recreates the fragment.
     */
    public static VerifyOTPFragment newInstance(String countryCode, String mobileNumber, short verifyCode) {
        VerifyOTPFragment fragment = new VerifyOTPFragment();
        Bundle arguments = new Bundle();
        arguments.putString("countryCode", countryCode);
        arguments.putString("mobileNumber", mobileNumber);
        arguments.putShort("verifyCode", verifyCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            countryCode = getArguments().getString("countryCode");
            mobileNumber = getArguments().getString("mobileNumber");
            verifyCode = getArguments().getShort("verifyCode");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the receiver reacts to SMS only while the
        // fragment is started. The two calls must stay paired, because unregistering a receiver
        // that is not registered throws.
        mActivity.registerReceiver(smsReceiver, smsIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus starts on the first digit field each time the fragment resumes; the watchers then
        // move it forward as digits arrive.
        editTextVerifyOTP_1.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.unregisterReceiver(smsReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_otp, container, false);
        // mUnbinder keeps the binding so the bound view fields can later be released with unbind.
        mUnbinder = ButterKnife.bind(this, view);

        // Make background un-clickable
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches on the background so they do not reach views
                // underneath.
                return true;
            }
        });

        // Filters and watchers are installed before restoreSavedState sets any text, so restored
        // digits also pass through the watchers and move focus.
        setupOtpFields();

        restoreSavedState(savedInstanceState);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; anything else fails at attach time.
        if (context instanceof OnVerifyOTPFragmentInteractionListener) {
            interactionListener = (OnVerifyOTPFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVerifyOTPFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late network callbacks, which check for null, do not call a detached
        // host.
        interactionListener = null;
    }

    @Override
    public void onDestroyView() {
        // Captures the field contents while the bound views still exist; a null result keeps any
        // earlier snapshot.
        Bundle state = createSavedState();
        if (state != null) mSavedState = state;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // This can run after onDestroyView, when the views are unbound and createSavedState
        // returns null; the snapshot taken in onDestroyView is then written out instead.
        Bundle state = createSavedState();
        if (state != null) mSavedState = state;

        if (mSavedState != null) {
            outState.putBundle("fragmentState", mSavedState);
        }
    }

    private Bundle createSavedState() {
        // Returns null when any field is unbound, so callers can tell missing views apart from
        // empty fields.
        if (editTextVerifyOTP_1 == null || editTextVerifyOTP_2 == null || editTextVerifyOTP_3 == null || editTextVerifyOTP_4 == null)
            return null;

        Bundle bundle = new Bundle();
        // The mode is always saved, while empty phone values and empty digit fields are left out;
        // restoreSavedState reads missing keys as null and skips them.
        bundle.putShort("verifyCodeKey", verifyCode);

        // Mobile Number
        if (! Utils.isStringNullOrEmpty(mobileNumber)) {
            bundle.putString("mobileNumberKey", mobileNumber);
        }

        // Country Code
        if (! Utils.isStringNullOrEmpty(countryCode)) {
            bundle.putString("countryCodeKey", countryCode);
        }

        // OTP Digits
        String otp1Code = editTextVerifyOTP_1.getText().toString();

        if (! Utils.isStringNullOrEmpty(otp1Code)) {
            bundle.putString("otp1CodeKey", otp1Code);
        }

        String otp2Code = editTextVerifyOTP_2.getText().toString();

        if (! Utils.isStringNullOrEmpty(otp2Code)) {
            bundle.putString("otp2CodeKey", otp2Code);
        }

        String otp3Code = editTextVerifyOTP_3.getText().toString();

        if (! Utils.isStringNullOrEmpty(otp3Code)) {
            bundle.putString("otp3CodeKey", otp3Code);
        }

        String otp4Code = editTextVerifyOTP_4.getText().toString();

        if (! Utils.isStringNullOrEmpty(otp4Code)) {
            bundle.putString("otp4CodeKey", otp4Code);
        }
        return bundle;
    }

    /**
     * Shows a progress dialog, then asks the server to validate the code. On mode 3 success the
     * dialog stays up until the chained calls finish; the failure handler here closes it.
     */
    private void verifyOtp(String otp) {
        showProgressBar(getString(R.string.candi_verify_otp_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject result, Context context) {

            }

            @Override
            public void onSuccess(Map result, Context context) {
                Map userDict = new HashMap();
                // Copies only the known keys into a flat map: token from the top level and the
                // user fields from the nested details map. Absent keys are omitted rather than
                // stored as null.
                Object val = result.get("token");
                if (val != null) {
                    userDict.put("token", val);
                }
                val = result.get("details");
                if (val != null) {
                    Map detailsDict = (Map) val;

                    val = detailsDict.get("id");
                    if (val != null) {
                        userDict.put("id", val);
                    }

                    val = detailsDict.get("username");
                    if (val != null) {
                        userDict.put("username", val);
                    }
                    val = detailsDict.get("mobile");
                    if (val != null) {
                        userDict.put("mobile", val);
                    }

                    val = detailsDict.get("email");
                    if (val != null) {
                        userDict.put("email", val);
                    }

                    val = detailsDict.get("usertype");
                    if (val != null) {
                        userDict.put("usertype", val);
                    }

                    val = detailsDict.get("isemailverified");
                    if (val != null) {
                        userDict.put("isemailverified", val);
                    }
                }

                // Mode 2 returns the fields to the host at once. Mode 3 writes them to
                // preferences, and also to the database and stored user id when an id is present,
                // then leaves the dialog open while fetchAutoFillKeys runs.
                if (verifyCode == 2) {
                    cancleProgressDialog();
                    if (interactionListener != null) {
                        interactionListener.onOTPVerifySuccess(userDict, verifyCode);
                    }
                } else if (verifyCode == 3) {
                    Utils.setUserInfoInPrefFromServer(context, userDict);
                    Object userID = userDict.get("id");
                    if (userID != null) {
                        DBUtils.getInstance().updateUserInfoInDBFromServer(userDict);
                        // The cast requires the id in the response to be a String.
                        Utils.setUserId(context, (String) userID);
                    }
                    fetchAutoFillKeys();
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                // After a rejected code, all four fields are cleared and focus returns to the
                // first so the user can retype the whole code.
                Utils.showToast(context, error);
                cancleProgressDialog();
                editTextVerifyOTP_1.setText("");
                editTextVerifyOTP_2.setText("");
                editTextVerifyOTP_3.setText("");
                editTextVerifyOTP_4.setText("");
                editTextVerifyOTP_1.requestFocus();
            }
        };


        // The identifier sent is the country code with any plus signs removed, followed by the
        // number: country code "+1" and number "5550100" give "15550100".
        String combined = String.format("%s%s", countryCode.replace("+",""), mobileNumber);
        NetworkUtil.validateOTP(combined, otp, networkAction, AutoGramApp.getContext());
    }

    /**
     * Second step of mode 3: once the autofill values load, either success variant continues to
     * fetchCandidateProfile. On failure the candidate is logged out through Utils.logoutCandidate,
     * the error is shown and the dialog is closed.
     */
    private void fetchAutoFillKeys() {
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject result, Context context) {
                fetchCandidateProfile();
            }

            @Override
            public void onSuccess(Map result, Context context) {
                fetchCandidateProfile();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.logoutCandidate(context);
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        NetworkUtil.getAutoFillKeyVals(networkAction, AutoGramApp.getContext());

    }

    /**
     * Last step of mode 3: loads the profile with the login token stored by the validation step.
     * The Map success closes the dialog and notifies the host with a null map, since the fields
     * were already stored. The JSONObject success only closes the dialog.
     */
    private void fetchCandidateProfile() {
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject result, Context context) {
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map result, Context context) {
                cancleProgressDialog();
                if (interactionListener != null) {
                    interactionListener.onOTPVerifySuccess(null, verifyCode);
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.logoutCandidate(context);
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        String token = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.getCandidateProfile(token, true, networkAction, AutoGramApp.getContext());
    }

    private void resendOtp() {
        showProgressBar(getString(R.string.candi_rerequestion_otp_msg));

        // The resend request gets the country code with a plus prefix, so country code "1" becomes
        // "+1"; the server's message, if any, is then shown as a toast.
        String code = String.format("+%s", countryCode);
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject result, Context context) {

            }

            @Override
            public void onSuccess(Map result, Context context) {
                cancleProgressDialog();
                String message = (String)result.get("message");
                if (message != null) {
                    Utils.showToast(context, message);
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        NetworkUtil.checkRegistrationStaus(mobileNumber, code, networkAction, AutoGramApp.getContext());
    }

    /**
     * Returns the four digits joined in order, or an empty string if any field is empty or holds
     * more than one character. For example, "1","2","3","4" gives "1234", while "1","","3","4"
     * gives "". Callers treat the empty string as invalid input.
     */
    private String combineOtpDigits(String otp1, String otp2, String otp3, String otp4) {
        if (Utils.isStringNullOrEmpty(otp1) || otp1.length() != 1) return "";
        if (Utils.isStringNullOrEmpty(otp2) || otp2.length() != 1) return "";
        if (Utils.isStringNullOrEmpty(otp3) || otp3.length() != 1) return "";
        if (Utils.isStringNullOrEmpty(otp4) || otp4.length() != 1) return "";

        return String.format("%s%s%s%s", otp1, otp2, otp3, otp4);
    }

    private void setupOtpFields() {
        // The resend label is made clickable and focusable so it acts as a button. Each digit
        // field accepts a single character. The watchers on the first three fields advance focus
        // once the field has text, and the fourth field's watcher does nothing.
        resendOTP.setClickable(true);
        resendOTP.setFocusable(true);

        // Set the LengthFilter of the OTP fields
        editTextVerifyOTP_1.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
        editTextVerifyOTP_2.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
        editTextVerifyOTP_3.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});
        editTextVerifyOTP_4.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1)});

        // Add the TextWatchers
        editTextVerifyOTP_1.addTextChangedListener(focusNextFromOtp1Watcher);
        editTextVerifyOTP_2.addTextChangedListener(focusNextFromOtp2Watcher);
        editTextVerifyOTP_3.addTextChangedListener(focusNextFromOtp3Watcher);
        editTextVerifyOTP_4.addTextChangedListener(emptyOtp4Watcher);

        // Set OTP text alignment
        editTextVerifyOTP_1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editTextVerifyOTP_2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editTextVerifyOTP_3.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editTextVerifyOTP_4.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    private void restoreSavedState(Bundle inputSavedState) {

        // A snapshot already held in memory from onDestroyView takes precedence; the
        // savedInstanceState bundle is used only when none is held.
        if (inputSavedState != null && mSavedState == null) {
            mSavedState = inputSavedState.getBundle("fragmentState");
        }

        if (mSavedState != null) {
            // Restored values overwrite those read from the arguments in onCreate. The 0 default
            // applies only to a bundle without the mode key, and missing phone keys become null.
            verifyCode = mSavedState.getShort("verifyCodeKey", (short) 0);

            // Mobile Number and Country Code
            mobileNumber = mSavedState.getString("mobileNumberKey", null);
            countryCode = mSavedState.getString("countryCodeKey", null);

            // OTP Digits
            String otp1Code = mSavedState.getString("otp1CodeKey", null);

            if (! Utils.isStringNullOrEmpty(otp1Code)) {
                editTextVerifyOTP_1.setText(otp1Code);
            }

            String otp2Code = mSavedState.getString("otp2CodeKey", null);

            if (! Utils.isStringNullOrEmpty(otp2Code)) {
                editTextVerifyOTP_2.setText(otp2Code);
            }

            String otp3Code = mSavedState.getString("otp3CodeKey", null);

            if (! Utils.isStringNullOrEmpty(otp3Code)) {
                editTextVerifyOTP_3.setText(otp3Code);
            }

            String otp4Code = mSavedState.getString("otp4CodeKey", null);

            if (! Utils.isStringNullOrEmpty(otp4Code)) {
                editTextVerifyOTP_4.setText(otp4Code);
            }
        }

        // Cleared after use so a later recreation starts from a fresh capture rather than
        // reapplying old digits.
        mSavedState = null;

        // Without both phone parts the resend label is hidden. Otherwise it shows the resendOTP
        // string, then " for +" and the digits: country code "1" and number "5550100" end in "for
        // +15550100".
        if (Utils.isStringNullOrEmpty(countryCode) || Utils.isStringNullOrEmpty(mobileNumber)) {
            resendOTP.setVisibility(View.GONE);
        } else {
            // Update Resend OTP button title
            String phoneNo = String.format("%s%s", String.format("+%s", countryCode), mobileNumber);
            String resendOTPTitle = String.format(Locale.ENGLISH,"%s for %s", getString(R.string.resendOTP), phoneNo);
            resendOTP.setText(resendOTPTitle);
        }
    }

    @OnClick(R.id.verify_otp_button)
    public void onPressVerifyOTP(View view) {
        // An incomplete code shows an error toast instead of calling the server.
        String otpCode = combineOtpDigits(editTextVerifyOTP_1.getText().toString(),
                editTextVerifyOTP_2.getText().toString(),
                editTextVerifyOTP_3.getText().toString(),
                editTextVerifyOTP_4.getText().toString());

        if (!Utils.isStringNullOrEmpty(otpCode)) {
            verifyOtp(otpCode);
        } else {
            Utils.showToast(mActivity, R.string.error_otp_verify_otp_code_in_valid);
        }
    }

    @OnClick(R.id.resendOTP)
    public void onResendOTP(View view) {
        resendOtp();
    }

    //region Activity Interaction

    public interface OnVerifyOTPFragmentInteractionListener {
        /**
         * Called with the collected user fields in mode 2, or with null in mode 3 after the data
         * has been stored and the profile loaded.
         */
        void onOTPVerifySuccess(Map userInfo, short verifyCode);
    }

    //endregion

    //region Handlers

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("smsBroadcastReceiver", "onReceive");
            // Reads the raw SMS PDUs from the broadcast extras and parses each one separately. A
            // message is used only if it is non-empty, contains a fixed keyword in any letter case
            // and is at least four characters long.
            final Bundle bundle = intent.getExtras();
            try {

                // Retrieve the SMS message received
                if (bundle != null) {
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();
                        try {
                            if (!Utils.isStringNullOrEmpty(message)
                                    && message.toLowerCase().contains("Autogram".toLowerCase())
                                    && message.length() >= 4) {
                                String extractedOtp = "";
                                // Finds the first run of four consecutive digits anywhere in the
                                // message; "code 4821 valid" yields "4821".
                                Pattern p = Pattern.compile("(|^)\\d{4}");
                                Matcher m = p.matcher(message);
                                if (m.find()) {
                                    extractedOtp = m.group(0);
                                }
                                Log.d("autogram", "RECEIVED OTP");
                                if (!Utils.isStringNullOrEmpty(extractedOtp)
                                        && extractedOtp.length() >= 4) {
                                    char c1 = extractedOtp.charAt(0);
                                    char c2 = extractedOtp.charAt(1);
                                    char c3 = extractedOtp.charAt(2);
                                    char c4 = extractedOtp.charAt(3);
                                    final String otpCode1 = Character.toString(c1);
                                    final String otpCode2 = Character.toString(c2);
                                    final String otpCode3 = Character.toString(c3);
                                    final String otpCode4 = Character.toString(c4);

                                    // Setting the digits fires the focus watchers, and verifyOtp
                                    // is then called directly, so an SMS both fills the form and
                                    // submits it without the verify button.
                                    editTextVerifyOTP_1.setText(otpCode1);
                                    editTextVerifyOTP_2.setText(otpCode2);
                                    editTextVerifyOTP_3.setText(otpCode3);
                                    editTextVerifyOTP_4.setText(otpCode4);
                                    verifyOtp(extractedOtp);
                                }
                            }

                        } catch (Exception e) {
                            // An exception while handling one PDU is logged, and the loop
                            // continues with the next one.
                            Log.e("autogram", e.getMessage());
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * Matches the system broadcast for incoming SMS; onStart registers the receiver with it.
     */
    IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");


    private TextWatcher focusNextFromOtp1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Focus moves only on non-empty text, so clearing a field, as after a failed
            // validation, leaves focus where it is.
            if (!Utils.isStringNullOrEmpty(s.toString())) editTextVerifyOTP_2.requestFocus();
        }
    };

    private TextWatcher focusNextFromOtp2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!Utils.isStringNullOrEmpty(s.toString())) editTextVerifyOTP_3.requestFocus();
        }
    };

    private TextWatcher focusNextFromOtp3Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
           if (!Utils.isStringNullOrEmpty(s.toString())) editTextVerifyOTP_4.requestFocus();
        }
    };

    private TextWatcher emptyOtp4Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing
        }
    };

    //endregion
}
