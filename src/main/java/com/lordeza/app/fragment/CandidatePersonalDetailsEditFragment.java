/*
 * Edits a candidate's personal details: date of birth, pincode, address, home town, gender,
 * marital status, Aadhaar number and Skype id. When the activity is created, the form is cleared,
 * and three lookup lists of id/title pairs (cities, genders, marital statuses) are read as JSON
 * from the local database. The candidate is then fetched, and the fields are filled by turning
 * stored ids into display titles. Pressing update reverses this path: it validates input, turns
 * the chosen titles back into ids, and sends the changed fields to the server. On success it
 * writes the same map into the local database, logs an analytics event, and tells the host
 * activity through the listener interface.
 */
package com.lordeza.app.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.SearchableEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CandidatePersonalDetailsEditFragment extends BasicFragment {

    /**
     * These keys serve both the fragment arguments and the saved-state bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.txtAadhar)
    AutoGramEditText txtAadhar;
    @BindView(R.id.txtDOB)
    AutoGramEditText txtDOB;
    @BindView(R.id.txtPincode)
    AutoGramEditText txtPincode;
    @BindView(R.id.txtPermanentAddress)
    AutoGramEditText txtPermanentAddress;
    @BindView(R.id.txtSkype)
    AutoGramEditText txtSkype;
    @BindView(R.id.candidateHomeTown_edittext)
    SearchableEditText candidateHomeTown_edittext;
    @BindView(R.id.candidateGender_spinner)
    MaterialBetterSpinner candidateGender_spinner;
    @BindView(R.id.candidateMaritialStatus_spinner)
    MaterialBetterSpinner candidateMaritialStatus_spinner;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;

    /**
     * The lists work in parallel pairs: the id at index i belongs to the title at index i. Titles
     * are shown to the user, and ids are sent to the server.
     */
    List<String> cityIds, cityTitles, genderIds, genderTitles, maritalStatusIds, maritalStatusTitles;
    private OnCandidatePersonalDetailsEditFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Holds the state bundle between onSaveInstanceState and loadFormData. loadFormData reads it
     * and then clears it.
     */
    protected Bundle mSavedState = null;

    public CandidatePersonalDetailsEditFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CandidatePersonalDetailsEditFragment.
     */
    public static CandidatePersonalDetailsEditFragment newInstance(String param1, String param2) {
        // The arguments bundle survives fragment re-creation, and onCreate reads it back.
        CandidatePersonalDetailsEditFragment fragment = new CandidatePersonalDetailsEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface, or attaching the fragment
        // throws.
        if (context instanceof OnCandidatePersonalDetailsEditFragmentInteractionListener) {
            mListener = (OnCandidatePersonalDetailsEditFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidatePersonalDetailsEditFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidate_personal_details_edit, container, false);
        // Returning true consumes touches that no child view takes, so they do not fall through to
        // views drawn behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The unbinder is stored in the inherited field so the bindings can be released later.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // resetFormFields must run first. loadFormData only appends to the lookup lists, and fresh
        // lists keep a re-created view from showing each entry twice.
        resetFormFields();
        loadFormData(savedInstanceState);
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
        // Closes any dialog the home town field has open, so it does not stay on screen while the
        // fragment is paused. The null check covers the case where views are not bound.
        if (candidateHomeTown_edittext != null) {
            candidateHomeTown_edittext.dismissDialog();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A bundle restored but not yet consumed by loadFormData is passed on unchanged. Otherwise
        // a new bundle is built from the current params under the "fragmentState" key.
        mSavedState = (mSavedState == null) ? createSavedState() : mSavedState;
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
        mListener = null;
    }

    /**
     * Only non-empty params are stored. A missing key comes back as "" through the default value
     * in loadFormData.
     */
    private Bundle createSavedState() {
        Bundle savedState = new Bundle();
        if (!Utils.isStringNullOrEmpty(mParam1)) {
            savedState.putString(ARG_PARAM1, mParam1);
        }
        if (!Utils.isStringNullOrEmpty(mParam2)) {
            savedState.putString(ARG_PARAM2, mParam2);
        }
        return savedState;
    }

    private void resetFormFields() {
        txtDOB.setText("");
        // The tag holds the chosen date in epoch seconds, and that value is sent as "dob". Here -1
        // means no date has been picked or loaded yet.
        txtDOB.setTag((long) -1);
        txtDOB.setClickable(true);
        txtDOB.setFocusable(true);

        txtPincode.setText("");
        txtPermanentAddress.setText("");

        cityIds = new ArrayList<>();
        cityTitles = new ArrayList<>();
        genderIds = new ArrayList<>();
        genderTitles = new ArrayList<>();
        maritalStatusIds = new ArrayList<>();
        maritalStatusTitles = new ArrayList<>();

    }

    private void loadFormData(Bundle savedInstanceState) {
        // A pending mSavedState takes precedence over the copy in the incoming bundle.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }

        if (mSavedState != null) {
            // Restore last state for restored instance of this fragment
            mParam1 = mSavedState.getString(ARG_PARAM1, "");
            mParam2 = mSavedState.getString(ARG_PARAM2, "");
        }
        // Cleared so the next save builds a fresh bundle from the current params instead of
        // reusing an old one.
        mSavedState = null;

        // Each lookup list loads in its own try block. A missing row or malformed JSON for one
        // list leaves that list short or empty without stopping the others.
        try {
            AutoFillKeyValDO autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("cities");
            // Value must be a JSON array of objects that each carry "id" and "title" strings, for
            // example [{"id":"1","title":"A"}].
            JSONArray cities = new JSONArray(autoFillKeyValDO.Value);
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                // Both strings are read before either list is appended. If an entry lacks a key,
                // the exception comes first, so the id and title lists keep the same length.
                String id = city.getString("id");
                String title = city.getString("title");
                cityIds.add(id);
                cityTitles.add(title);
            }
        } catch (Exception e) {
            Log.e("Error", "Could not load cities", e);
        }

        try {
            AutoFillKeyValDO autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("gender");
            JSONArray genders = new JSONArray(autoFillKeyValDO.Value);
            for (int i = 0; i < genders.length(); i++) {
                JSONObject gender = genders.getJSONObject(i);
                String Id = gender.getString("id");
                String title = gender.getString("title");
                genderIds.add(Id);
                genderTitles.add(title);
            }
        } catch (Exception e) {
            Log.e("Error", "Could not load genders", e);
        }

        try {
            AutoFillKeyValDO autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("marital_status");
            JSONArray maritualStatusArray = new JSONArray(autoFillKeyValDO.Value);
            for (int i = 0; i < maritualStatusArray.length(); i++) {
                JSONObject maritualStatus = maritualStatusArray.getJSONObject(i);
                String Id = maritualStatus.getString("id");
                String title = maritualStatus.getString("title");
                maritalStatusIds.add(Id);
                maritalStatusTitles.add(title);
            }
        } catch (Exception e) {
            Log.e("Error", "Could not load marital statuses", e);
        }

        try {
            // fetchCandidate runs before populateFormFromCandidate, which reads mCandidate. A
            // failure here is logged, and the form still gets its dropdown adapters.
            fetchCandidate();
        } catch (Exception e) {
            Log.e("Error", "Could not fetch candidate", e);
            e.printStackTrace();
        }

        // The adapters are built after the lists are filled, so the dropdowns offer the titles
        // that were loaded.
        ArrayAdapter<String> cityArrrayAdaptor = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, cityTitles);
        candidateHomeTown_edittext.setAdapter(cityArrrayAdaptor);

        ArrayAdapter<String> genderArrayAdaptor = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, genderTitles);
        candidateGender_spinner.setAdapter(genderArrayAdaptor);

        ArrayAdapter<String> maritialStatusArrayAdaptor = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, maritalStatusTitles);
        candidateMaritialStatus_spinner.setAdapter(maritialStatusArrayAdaptor);

        this.populateFormFromCandidate();
    }

    /**
     * DatePicker months start at 0, the same as Calendar.MONTH, so month is set without
     * adjustment. Hours and minutes stay at the current time of day, because the calendar starts
     * from now.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            final String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
            // Integer division drops the milliseconds. For example, 794361600123 ms becomes a tag
            // of 794361600 seconds.
            long timeInSeconds = (myCalendar.getTimeInMillis() / 1000);
            txtDOB.setText(sdf.format(myCalendar.getTime()));
            txtDOB.setTag(timeInSeconds);
        }
    };

    @OnClick(R.id.txtDOB)
    public void onPressDOB(View v) {
        // The picker opens on today's date. If the field holds text in dd/MM/yyyy format, it opens
        // on that date instead. A parse failure is logged and falls back to today.
        Calendar myCalendar = Calendar.getInstance();
        String dateStr = txtDOB.getText().toString();
        if (!Utils.isStringNullOrEmpty(dateStr)) {
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
            try {
                Date date = sdf.parse(dateStr);
                myCalendar.setTime(date);
            } catch (ParseException e) {
                Log.d("autogram", e.getMessage());
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(mActivity, DatePickerDialog.THEME_HOLO_LIGHT,
                dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View v) {
        // With no network, nothing is validated or sent.
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }

        // The date of birth comes from the tag (epoch seconds), not the displayed text. The text
        // is the value checked for emptiness further down.
        String dob = txtDOB.getTag().toString();
        String pincode = txtPincode.getText().toString();
        String address = txtPermanentAddress.getText().toString();
        String gender = candidateGender_spinner.getText().toString();
        String homeTown = candidateHomeTown_edittext.getText().toString();
        String maritalStatus = candidateMaritialStatus_spinner.getText().toString();
        String skypeID = txtSkype.getText().toString();
        String aadhar = txtAadhar.getText().toString();

        // The Aadhaar number is optional, but when present it must pass Utils.isValidAadhar.
        if (!Utils.isStringNullOrEmpty(aadhar) && !Utils.isValidAadhar(aadhar)) {
            Utils.showToast(AutoGramApp.getContext(), R.string.prompt_aadhar_not_valid);
            return;
        }

        //City value to Id
        if (!Utils.isStringNullOrEmpty(homeTown)) {
            // If the typed town matches a loaded city title, its id is sent. Otherwise the typed
            // text is sent unchanged.
            if (cityTitles.contains(homeTown)) {
                int index = cityTitles.indexOf(homeTown);
                homeTown = cityIds.get(index);
            }
        } else {
            homeTown = "";
        }

        //Marital status value to Id
        String maritalStatusID = "";
        // The marital status id is the entry at the same index as the chosen title in the parallel
        // list.
        if (!Utils.isStringNullOrEmpty(maritalStatus)) {
            int index = maritalStatusTitles.indexOf(maritalStatus);
            maritalStatusID = maritalStatusIds.get(index);
        }

        //gender value to Id
        String genderID = "";
        if (!Utils.isStringNullOrEmpty(gender)) {
            int index = genderTitles.indexOf(gender);
            genderID = genderIds.get(index);
        }

        // Aadhaar and Skype are optional. The required fields are checked in this order: date of
        // birth, gender, home town, pincode, marital status, address. The first empty one shows
        // its own message and stops the update.
        Map<String, String> updatedFields = new HashMap<>();
        if (!Utils.isStringNullOrEmpty(aadhar)) {
            updatedFields.put("aadhaar", aadhar);
        }

        if (!Utils.isStringNullOrEmpty(skypeID)) {
            updatedFields.put("skypeid", skypeID);
        }

        // The text is checked, not the tag, so a cleared field is rejected even if a tag value
        // remains.
        if (!Utils.isStringNullOrEmpty(txtDOB.getText().toString())) {
            updatedFields.put("dob", dob);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_dob_empty);
            return;
        }

        if (!Utils.isStringNullOrEmpty(genderID)) {
            updatedFields.put("gender", genderID);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_gender_empty);
            return;
        }

        if (!Utils.isStringNullOrEmpty(homeTown)) {
            updatedFields.put("hometown", homeTown);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_home_town_empty);
            return;
        }

        if (!Utils.isStringNullOrEmpty(pincode)) {
            updatedFields.put("pincode", pincode);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_pin_code_empty);
            return;
        }

        if (!Utils.isStringNullOrEmpty(maritalStatusID)) {
            updatedFields.put("marital_status", maritalStatusID);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_maritial_status_empty);
            return;
        }

        if (!Utils.isStringNullOrEmpty(address)) {
            updatedFields.put("address", address);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_permanant_address_empty);
            return;
        }

        // The map holds only fields that passed the checks above, and it goes to the server as one
        // request.
        if (updatedFields.size() > 0) {
            this.submitProfileUpdate(updatedFields);
        } else {
            String message = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
            Utils.showToast(getActivity(), message);
        }
    }

    private void populateFormFromCandidate() {
        // If no candidate is loaded, the form keeps the empty values that resetFormFields set.
        if (mCandidate != null) {
            //DOB
            String dob = mCandidate.getCandidate_dob();
            // The stored value is a numeric string of epoch seconds and may include a fraction.
            // For example, "794361600.0" parses to 794361600.0 and truncates to a tag of
            // 794361600, while the displayed text comes from Utils.getDate.
            String strDate = Utils.getDate(dob);
            txtDOB.setText(strDate);
            try {
                if (!Utils.isStringNullOrEmpty(dob)) {
                    Double value = Double.parseDouble(dob);
                    long longValue = value.longValue();
                    txtDOB.setTag(longValue);
                }
            } catch (Exception ex) {
            }
            txtPincode.setText(mCandidate.getCandidate_pinCode());
            txtPermanentAddress.setText(mCandidate.getCandidate_permanentAddress());

            String aadharNo = mCandidate.getCandidate_aadhar();
            if (!Utils.isStringNullOrEmpty(aadharNo)) {
                txtAadhar.setText(mCandidate.getCandidate_aadhar());
            }

            String skypeID = mCandidate.getCandidate_skype();
            if (!Utils.isStringNullOrEmpty(skypeID)) {
                txtSkype.setText(skypeID);
            }

            String homeCityID = mCandidate.getCandidate_homeTown();
            if (!Utils.isStringNullOrEmpty(homeCityID)) {
                // A home town id missing from the city list is shown as the raw id.
                if (cityIds.contains(homeCityID)) {
                    int index = cityIds.indexOf(homeCityID);
                    homeCityID = cityTitles.get(index);
                }
                candidateHomeTown_edittext.setText(homeCityID);
            }

            String genderID = mCandidate.getCandidate_gender();
            if (!Utils.isStringNullOrEmpty(genderID)) {
                int index = genderIds.indexOf(genderID);
                // An unknown gender id leaves the spinner empty, which makes update fail its
                // gender check until the user picks one.
                if (index >= 0) {
                    String genderTitle = genderTitles.get(index);
                    candidateGender_spinner.setText(genderTitle);
                }
            }

            String maritalStatusID = mCandidate.getCandidate_marital_status();
            if (!Utils.isStringNullOrEmpty(maritalStatusID)) {
                int index = maritalStatusIds.indexOf(maritalStatusID);
                if (index >= 0) {
                    String maritalStatusTitle = maritalStatusTitles.get(index);
                    candidateMaritialStatus_spinner.setText(maritalStatusTitle);
                }
            }
        }
    }

    /**
     * Shows a progress dialog, then sends the fields. Both onSuccess(Map) and onFailure close the
     * dialog. The JSONObject success variant and onProgress do nothing here.
     */
    private void submitProfileUpdate(final Map<String, String> updatedFields) {
        showProgressBar(getString(R.string.candi_update_profile_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map UAMap, Context context) {
                String userID = Utils.getUserId(context);
                //Update local DB
                DBUtils.getInstance().updateCandidateProfileInDB(userID, updatedFields);
                Object message = UAMap.get("message");
                if (message != null) {
                    // The server's "message" entry is shown only when present, and the cast
                    // assumes it is a String.
                    Utils.showToast(context, (String) message);
                }
                //firebase analytics
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Personal_Dtls");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Personal Dtls");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                cancleProgressDialog();
                //Callback
                if (mListener != null) {
                    mListener.onSuccessUpdateCandidatePersonalDetailsInfo();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
            }

            @Override
            public void onFailure(String value, Context context) {
                Utils.showToast(context, value);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
            }
        };
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        // The request carries the stored login token, and the fields map is sent as built by
        // onPressUpdate.
        NetworkUtil.updateCandidateBasicProfile(loginToken, updatedFields, networkAction, context);
    }

    @Override
    protected void refreshFragmentScreen() {

    }

    /**
     * The host activity implements this interface. This fragment calls only the success callback.
     */
    public interface OnCandidatePersonalDetailsEditFragmentInteractionListener {
        void onSuccessUpdateCandidatePersonalDetailsInfo();

        void onDismissUpdateCandidatePersonalDetailsInfo();
    }
}
