/*
 * Collects a candidate's basic registration details (name, gender, date of birth, designation,
 * current location), checks the required ones and sends them to the server, then reloads the
 * profile and tells the host activity the step is done. onActivityCreated wires the views. The
 * date field opens a picker whose listener stores the chosen date twice: as dd/MM/yyyy text and as
 * epoch seconds in the view tag. The two spinners are filled from gender and city lists cached in
 * the local database. The update button builds a map keyed by API field names and passes it to
 * submitProfile. On success that map is written to the local database and preferences, and
 * loadCandidateProfile fetches the profile, closes the progress dialog and fires the listener.
 */
package com.lordeza.app.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;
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

public class CandidateRegistrationInfoFragment extends BasicFragment {
    /**
     * Parallel lists: the server id at index i of a values list belongs to the display title at
     * index i of the matching labels list. All four are filled once in onActivityCreated.
     */
    List<String> locationValues, genderValues;
    List<String> locationLabels, genderLabels;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the profile-reload callbacks check
     * it for null, so replies that arrive after detachment skip it.
     */
    private OnCandidateRegistrationInfoFragmentListener listener;
    private String mParam1;
    private String mParam2;
    private AutoGramEditText candidateNameField, dobField, designationField;

    private MaterialBetterSpinner genderSpinner, locationSpinner;

    /**
     * Stores both strings in the argument bundle under "param1" and "param2", so they survive the
     * framework recreating the fragment through the empty constructor.
     */
    public static CandidateRegistrationInfoFragment newInstance(String param1, String param2) {
        CandidateRegistrationInfoFragment fragment = new CandidateRegistrationInfoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CandidateRegistrationInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hands off to the base class refresh hook each time the fragment starts.
        refreshFragmentScreen();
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
        // mView is the root inflated in onCreateView, which runs before onActivityCreated, so
        // these lookups find the layout's views.
        candidateNameField = (AutoGramEditText) mView.findViewById(R.id.txtCandidateName);

        dobField = (AutoGramEditText) mView.findViewById(R.id.txtDOB);
        // A tag of -1L means no date has been picked. The update handler treats that sentinel as
        // an empty date of birth, and only a date chosen in the picker replaces it.
        dobField.setTag(-1L);
        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Use the current date as the default date in the picker
                Calendar currentDate = Calendar.getInstance();

                // The picker opens on the date already shown when it parses as dd/MM/yyyy.
                // Otherwise, or after a parse error that is only logged, it opens on today.
                String dobStr = dobField.getText().toString();
                if (!Utils.isStringNullOrEmpty(dobStr)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    try {
                        Date date = simpleDateFormat.parse(dobStr);
                        currentDate.setTime(date);
                    } catch (ParseException e) {
                        Log.d("autogram", e.getMessage());
                    }
                }

                // Calendar months are 0-based, which is the month form DatePickerDialog takes, so
                // the value is passed unchanged.
                new DatePickerDialog(mActivity, dateSetListener, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        designationField = (AutoGramEditText) mView.findViewById(R.id.txtCandidateDesignation);

        // Each lookup is a JSON array of objects with "id" and "title", read into the parallel
        // value and label lists that the update handler maps the chosen labels through.
        genderValues = new ArrayList<>();
        genderLabels = new ArrayList<>();
        locationValues = new ArrayList<>();
        locationLabels = new ArrayList<>();
        // Any lookup or JSON failure is caught below and only logged. The lists keep whatever was
        // read before it, and the spinners show just those entries.
        try {
            JSONArray genders = new JSONArray(DBUtils.getInstance().getAutoFillKeyValfromDB("gender").Value);
            for (int i = 0; i < genders.length(); i++) {
                genderValues.add(genders.getJSONObject(i).getString("id"));
                genderLabels.add(genders.getJSONObject(i).getString("title"));
            }
            JSONArray cities = new JSONArray(DBUtils.getInstance().getAutoFillKeyValfromDB("cities").Value);
            for (int i = 0; i < cities.length(); i++) {
                locationValues.add(cities.getJSONObject(i).getString("id"));
                locationLabels.add(cities.getJSONObject(i).getString("title"));
            }
        } catch (Exception e) {
            Log.e("Error", "Could not load genders and cities", e);
        }
        genderSpinner = (MaterialBetterSpinner) mView.findViewById(R.id.candidateGender_spinner);
        // The adapters display the label lists, so a spinner's text is a title that must be mapped
        // back to its id before sending.
        genderSpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, genderLabels));
        locationSpinner = (MaterialBetterSpinner) mView.findViewById(R.id.candidateCurrentLocation_spinner);
        locationSpinner.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, locationLabels));

        Button btnUpdate = (Button) mView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                    Utils.showToast(getActivity(), R.string.noInternetDesc);
                } else {

                    String candidateName = candidateNameField.getText().toString();
                    String genderStr = genderSpinner.getText().toString();
                    // The tag, not the text, is sent. For example, picking 1 Jan 2000 stores that
                    // day's epoch seconds at the current clock time, and that number as decimal
                    // text becomes "dob".
                    String dateOfBirth = dobField.getTag().equals(-1L) ? "" : dobField.getTag().toString();
                    String location = locationSpinner.getText().toString();
                    String designation = designationField.getText().toString();
                    String gender = "";
                    if (!Utils.isStringNullOrEmpty(genderStr)) {
                        // Finds the displayed title's position and takes the id at the same
                        // position in genderValues.
                        int index = genderLabels.indexOf(genderStr);
                        gender = genderValues.get(index);
                    }
                    String locationCodeStr = "";
                    if (!Utils.isStringNullOrEmpty(location)) {
                        // Same title-to-id mapping for the chosen city.
                        int locationCodeIdx = locationLabels.indexOf(location);
                        locationCodeStr = locationValues.get(locationCodeIdx);
                    }
                    // Checks run in this order: name, then date of birth, then current location.
                    // Gender is added whenever one is chosen, and designation only once a date of
                    // birth is present. The first missing required field shows its own toast and
                    // nothing is sent.
                    Map profile = new HashMap();
                    if (!Utils.isStringNullOrEmpty(candidateName)) {
                        profile.put("name", candidateName);
                        if (!Utils.isStringNullOrEmpty(gender)) {
                            profile.put("gender", gender);
                        }
                        if (!Utils.isStringNullOrEmpty(dateOfBirth)) {
                            profile.put("dob", dateOfBirth);
                            if (!Utils.isStringNullOrEmpty(designation)) {
                                profile.put("designation", designation);
                            }
                            if (!Utils.isStringNullOrEmpty(locationCodeStr)) {
                                profile.put("cur_loc", locationCodeStr);

                                if (profile.size() > 0) {
                                    submitProfile(profile);
                                } else {
                                    String errMsg = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
                                    Utils.showToast(getActivity(), errMsg);
                                }
                            } else {
                                Utils.showToast(getActivity(), R.string.error_candi_current_location_empty);
                            }
                        } else {
                            Utils.showToast(getActivity(), R.string.error_candi_dob_empty);
                        }
                    } else {
                        Utils.showToast(getActivity(), R.string.error_candi_name_empty);
                    }
                }
            }
        });

    }

    /**
     * The root is kept in mView for onActivityCreated. It is not attached to container here,
     * because the fragment manager adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_registration_info, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host Context must implement the listener interface; attaching to anything else fails
        // at once with a RuntimeException.
        if (context instanceof OnCandidateRegistrationInfoFragmentListener) {
            listener = (OnCandidateRegistrationInfoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCandidateRegistrationInfoFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void submitProfile(Map profile) {
        // The progress dialog stays up until this request fails or loadCandidateProfile's
        // callbacks close it.
        showProgressBar(getString(R.string.candi_creating_profile_msg), 0);
        // Final copy so the anonymous callback can write exactly the fields that were sent into
        // the local store.
        final Map finalProfile = profile;
        NetworkAction networkAction = new NetworkAction() {

            @Override
            public void onProgress(long progressPercentage, Context context) {
            }

            @Override
            public void onSuccess(Map result, Context context) {
                // On a Map reply the sent fields are saved in the local database under the user id
                // and copied into preferences. The profile is then reloaded from the server.
                String loginToken = Utils.getUserId(context);
                DBUtils.getInstance().updateCandidateProfileInDB(loginToken, finalProfile);
                Utils.setUserInfoInPrefFromServer(context, finalProfile);
                loadCandidateProfile();
            }

            @Override
            public void onSuccess(JSONObject result, Context context) {
                // A JSONObject reply skips both local updates and goes straight to reloading.
                loadCandidateProfile();
            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                Utils.showToast(context, errorMsg);
                cancleProgressDialog();
            }
        };
        String authToken = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.updateCandidateBasicProfile(authToken, profile, networkAction, AutoGramApp.getContext());
    }

    /**
     * The picker calls this with a 0-based month. Only year, month and day are replaced on a
     * calendar that starts from now, so the stored instant keeps the current time of day.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            long milis = calendar.getTimeInMillis();
            // Integer division drops the milliseconds, e.g. 946684800123 ms becomes 946684800 s.
            long seconds = milis / 1000;
            dobField.setText(sdf.format(calendar.getTime()));
            // Replacing the -1L sentinel here is what makes the date count as filled in the update
            // handler.
            dobField.setTag(seconds);
        }
    };

    /*
     * Loading Candidate Profile
     */
    private void loadCandidateProfile() {
        // Every outcome of the profile fetch, failure included, closes the progress dialog and
        // calls onSuccessCandidateRegistration on the listener. On failure the error text is also
        // shown.
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onProgress(long progressPercentage, Context context) {
            }

            @Override
            public void onSuccess(Map result, Context context) {
                cancleProgressDialog();
                if (listener != null)
                    listener.onSuccessCandidateRegistration();
                Log.d("autogram", result.toString());
            }

            @Override
            public void onSuccess(JSONObject result, Context context) {
                cancleProgressDialog();
                if (listener != null)
                    listener.onSuccessCandidateRegistration();
            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                cancleProgressDialog();
                if (listener != null)
                    listener.onSuccessCandidateRegistration();
                Utils.showToast(context, errorMsg);
            }
        };
        String authToken = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.getCandidateProfile(authToken, true, networkAction, AutoGramApp.getContext());
    }

    /**
     * Implemented by the hosting activity and called once the profile reload finishes, whatever
     * its outcome.
     */
    public interface OnCandidateRegistrationInfoFragmentListener {
        void onSuccessCandidateRegistration();

    }
}
