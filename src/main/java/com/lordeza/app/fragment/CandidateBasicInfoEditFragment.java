/*
 * Lets a candidate edit a basic profile: name, current city, highest education, total work
 * experience and, when experience is given, current salary and designation. When the activity is
 * created, setupSpinners attaches the dropdown adapters and an experience watcher that shows or
 * hides the salary and designation fields. loadFormData then resets the form, reads the city and
 * education lists from the local database into parallel id/title lists, and calls populateFields
 * to fill the form from mCandidate. The update button runs onPressUpdate, which validates the
 * input and turns shown titles into ids. submitProfile sends the resulting map and, on success,
 * writes the same map locally and notifies the host activity through the listener.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.Constants;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement OnCandidateBasicInfoEditFragmentInteractionListener; onAttach
 * enforces this. View fields are filled by ButterKnife and set back to null by the unbinder kept
 * in mUnbinder.
 */
public class CandidateBasicInfoEditFragment extends BasicFragment {

    @BindView(R.id.txtCandidateName)
    AutoGramEditText txtCandidateName;

    @BindView(R.id.candidateCurrentLocation_edittext)
    SearchableEditText candidateCurrentLocation_edittext;

    @BindView(R.id.candidateHighestEducation_spinner)
    MaterialBetterSpinner candidateHighestEducation_spinner;

    @BindView(R.id.candidateTotalExperience_spinner)
    MaterialBetterSpinner candidateTotalExperience_spinner;

    @BindView(R.id.candidateDesignationWrapper)
    TextInputLayout candidateDesignationWrapper;

    @BindView(R.id.txtCandidateDesignation)
    AutoGramEditText txtCandidateDesignation;

    @BindView(R.id.candidateCurrentSalary_spinner)
    MaterialBetterSpinner candidateCurrentSalary_spinner;

    @BindView(R.id.btnUpdate)
    Button btnUpdate;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so it can be null when a network callback arrives
     * after the fragment has left its activity.
     */
    private OnCandidateBasicInfoEditFragmentInteractionListener listener;

    /**
     * Parallel lists: index i in both lists comes from the same JSON entry. This lets a stored
     * city id map to its shown title and a typed title map back to its id.
     */
    List<String> cityIds;
    List<String> cityTitles;

    /**
     * Parallel id/title lists for education, kept in step the same way as the city lists.
     */
    List<String> eduIds;
    List<String> eduTitles;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CandidateBasicInfoEditFragment.
     */
    public static CandidateBasicInfoEditFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so the framework can restore them when it recreates the
        // fragment; onCreate reads them back.
        CandidateBasicInfoEditFragment fragment = new CandidateBasicInfoEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CandidateBasicInfoEditFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here at attach time surfaces a host that doesn't implement the callback
        // immediately, instead of at the first successful update.
        if (context instanceof OnCandidateBasicInfoEditFragmentInteractionListener) {
            listener = (OnCandidateBasicInfoEditFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateBasicInfoEditFragmentInteractionListener");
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_candidate_basic_info_edit, container, false);

        // Returning true consumes every touch on the root layout that no child handles, so taps
        // don't reach views lying underneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // Fills every @BindView field and wires btnUpdate to onPressUpdate; the returned unbinder
        // later sets those fields back to null.
        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The watcher must exist before loadFormData sets the experience text, because setText
        // fires it and that decides whether salary and designation are visible.
        setupSpinners();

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

        // The null check covers the case where the view bindings have already been cleared; the
        // location field's dialog is closed so it doesn't stay open over a paused screen.
        if(candidateCurrentLocation_edittext != null) {
            candidateCurrentLocation_edittext.dismissDialog();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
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

    @Override
    protected void refreshFragmentScreen() {

    }

    /**
     * Fills the experience and salary dropdowns from the Constants arrays and starts with salary
     * and designation hidden until an experience value other than the first entry is chosen.
     */
    private void setupSpinners() {



        // For Work Exp
        ArrayAdapter<String> totalWorkExpAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line, Constants.WORK_EXPERIENCE_VALUES);

        candidateTotalExperience_spinner.setAdapter(totalWorkExpAdapter);
        candidateTotalExperience_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String workExp_text = candidateTotalExperience_spinner.getText().toString();
                // An empty text or the first WORK_EXPERIENCE_VALUES entry hides salary and
                // designation; any other pick shows them. The comparison ignores case, so text
                // matching entry 0 in different case also hides them.
                if(!Utils.isStringNullOrEmpty(workExp_text)
                        && !workExp_text.equalsIgnoreCase(Constants.WORK_EXPERIENCE_VALUES[0])) {
                    // show CTC and Designation
                    candidateCurrentSalary_spinner.setVisibility(View.VISIBLE);

                    txtCandidateDesignation.setVisibility(View.VISIBLE);
                    candidateDesignationWrapper.setVisibility(View.VISIBLE);

                } else {
                    // Hide CTC
                    candidateCurrentSalary_spinner.setVisibility(View.GONE);

                    txtCandidateDesignation.setVisibility(View.GONE);
                    candidateDesignationWrapper.setVisibility(View.GONE);
                }
            }
        });


        // For Salary
        ArrayAdapter<String> salaryAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line, Constants.SALARY_VALUES);
        candidateCurrentSalary_spinner.setAdapter(salaryAdapter);
        // Hidden at setup; only the experience watcher or populateFields make it visible again.
        candidateCurrentSalary_spinner.setVisibility(View.GONE);

        txtCandidateDesignation.setVisibility(View.GONE);
        candidateDesignationWrapper.setVisibility(View.GONE);
    }

    private void loadFormData(Bundle savedInstanceState) {

        // The lists are recreated on each call, so loading again replaces the entries instead of
        // appending duplicates.
        cityIds = new ArrayList<>();
        cityTitles = new ArrayList<>();
        eduIds = new ArrayList<>();
        eduTitles = new ArrayList<>();


        txtCandidateName.setText("");
        // This setText fires the experience watcher, which hides salary and designation for the
        // first entry before populateFields may show them again.
        candidateTotalExperience_spinner.setText(Constants.WORK_EXPERIENCE_VALUES[0]);
        txtCandidateDesignation.setText("");
        candidateCurrentSalary_spinner.setText(Constants.SALARY_VALUES[0]);

        txtCandidateDesignation.setVisibility(View.GONE);
        candidateDesignationWrapper.setVisibility(View.GONE);
        candidateCurrentSalary_spinner.setVisibility(View.GONE);

        // Load Cities
        try {

            // The stored value must be a JSON array of objects, each with string "id" and "title"
            // keys. A missing row or key throws and jumps to the catch block.
            AutoFillKeyValDO autoFillCitiesObj = DBUtils.getInstance().getAutoFillKeyValfromDB("cities");

            String stringVal = autoFillCitiesObj.Value;
            JSONArray citiesListArray = new JSONArray(stringVal);
            for (int i = 0; citiesListArray != null && i < citiesListArray.length(); i++) {
                JSONObject enumVal = citiesListArray.getJSONObject(i);

                String id = enumVal.getString("id");
                String title = enumVal.getString("title");

                cityIds.add(id);
                cityTitles.add(title);
            }


            AutoFillKeyValDO autoFillEduObj = DBUtils.getInstance().getAutoFillKeyValfromDB("highest_edu_types");

            String stringEduVal = autoFillEduObj.Value;
            JSONArray eduListArray = new JSONArray(stringEduVal);
            for (int i = 0; eduListArray != null && i < eduListArray.length(); i++) {
                JSONObject enumVal = eduListArray.getJSONObject(i);

                String id = enumVal.getString("id");
                String title = enumVal.getString("title");

                eduIds.add(id);
                eduTitles.add(title);
            }


            // Reached only when both lists parsed without error; any earlier exception skips it.
            fetchCandidate();

        } catch (Exception e) {
            // Any failure is only logged. The adapters below are still built from whatever entries
            // were added before the exception, possibly none.
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // Built outside the try so the location and education fields always get an adapter, even
        // when loading failed.
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line, cityTitles);
        candidateCurrentLocation_edittext.setAdapter(cityAdapter);


        // For Edu
        ArrayAdapter<String> eduAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line, eduTitles);
        candidateHighestEducation_spinner.setAdapter(eduAdapter);


        // Runs after the lists are filled, because it turns the candidate's stored ids into titles
        // using them.
        populateFields();
    }

    /**
     * Checks the network first, then reads and converts every field. It validates experience,
     * name, location and education in turn, stopping at the first empty one with a toast, then
     * submits the map.
     */
    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View view) {

        if(!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }

        String name = txtCandidateName.getText().toString();

        String workExp_text = candidateTotalExperience_spinner.getText().toString();
        if(Utils.isStringNullOrEmpty(workExp_text)) {
            Utils.showToast(getActivity(), R.string.error_candi_total_exp_empty);
            return;
        }

        // The shown experience label becomes an integer through Utils.getWorkExp. Locale.ENGLISH
        // formats it with ASCII digits whatever the device locale.
        int exp_int = Utils.getWorkExp(workExp_text);
        workExp_text = String.format(Locale.ENGLISH, "%d", exp_int);

        String salary_text = "";
        // With zero experience the salary is not read and getSalary receives an empty string; the
        // designation also stays empty and is sent as "-" below.
        if(exp_int != 0) {
            salary_text = candidateCurrentSalary_spinner.getText().toString();
        }
        int sal_int = Utils.getSalary(salary_text);
        salary_text = String.format(Locale.ENGLISH, "%d", sal_int);

        String designation = "";
        if(exp_int != 0) {
            designation = txtCandidateDesignation.getText().toString();
        }

        String current_location = candidateCurrentLocation_edittext.getText().toString().trim();

        // A typed location that matches a city title exactly is replaced by that city's id. Any
        // other text is sent as typed, and blank input becomes "" and fails the check below.
        if(!Utils.isStringNullOrEmpty(current_location)) {
            int indexx = -1;
            if(cityTitles.contains(current_location)) {
                indexx = cityTitles.indexOf(current_location);

                current_location = cityIds.get(indexx);
            }
        } else {
            current_location = "";
        }

        Map<String, String> profileMap = new HashMap<>();

        if(Utils.isStringNullOrEmpty(name)) {
            Utils.showToast(getActivity(), R.string.error_candi_name_empty);
            return;
        } else {
            profileMap.put("name", name);
        }


        if(Utils.isStringNullOrEmpty(current_location)) {
            Utils.showToast(getActivity(), R.string.error_candi_current_location_empty);
            return;
        } else {
            profileMap.put("cur_loc", current_location);
        }

        String highest_edu = candidateHighestEducation_spinner.getText().toString();
        if(Utils.isStringNullOrEmpty(highest_edu)) {

            Utils.showToast(getActivity(), R.string.error_candi_highest_edu_empty);
            return;

        } else {
            // indexOf returns -1 for text not in the list. In that case "highest_edu" is left out
            // of the map, yet the update still goes ahead.
            int index1 = eduTitles.indexOf(highest_edu);

            if(index1 >= 0) {
                highest_edu = eduIds.get(index1);

                if(!Utils.isStringNullOrEmpty(highest_edu)) {
                    profileMap.put("highest_edu", highest_edu);
                }
            }
        }

        if(Utils.isStringNullOrEmpty(workExp_text)) {
            Utils.showToast(getActivity(), R.string.error_candi_total_exp_empty);
            return;
        } else {
            profileMap.put("work_ex_years", workExp_text);
        }

        if(Utils.isStringNullOrEmpty(salary_text)) {
            Utils.showToast(getActivity(), R.string.error_candi_curr_ctc_empty);
            return;
        } else {
            profileMap.put("cur_ctc", salary_text);
        }

        // "-" stands for an empty designation, and populateFields turns "-" back into an empty
        // field when the profile is shown again.
        if(Utils.isStringNullOrEmpty(designation)) {
            profileMap.put("designation", "-");
        } else {
            profileMap.put("designation", designation);
        }

        if(profileMap.size() > 0) {
            submitProfile(profileMap);
        }
        else {
            String noFieldToUpdate = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
            Utils.showToast(getActivity(), noFieldToUpdate);
        }
    }

    /**
     * Does nothing when mCandidate is null, leaving the defaults set by loadFormData. Otherwise it
     * fills each field, turning stored ids into titles through the parallel lists.
     */
    private void populateFields() {

        if(mCandidate!= null) {
            txtCandidateName.setText(mCandidate.getCandidate_name());

            txtCandidateDesignation.setText("");

            // Experience is shown only when it is positive. The float is truncated, so for example
            // 3.7 years displays as the label for 3.
            if(mCandidate.getCandidate_work_exp_years() > 0.0f) {
                int exp = (int) mCandidate.getCandidate_work_exp_years();
                String workExp = Utils.getWorkExpToDisplay(exp);
                candidateTotalExperience_spinner.setText(workExp);

                if (mCandidate.getCandidate_current_ctc() > 0.0f) {
                    int sal = (int) mCandidate.getCandidate_current_ctc();

                    String current_sal = Utils.getSalaryToDisplay(sal);
                    candidateCurrentSalary_spinner.setText(current_sal);

                    candidateCurrentSalary_spinner.setVisibility(View.VISIBLE);
                }

                String designation = mCandidate.getCandidate_designation();
                // Reverses the "-" placeholder written by onPressUpdate so the field appears
                // empty.
                if ("-".equalsIgnoreCase(designation)) {
                    designation = "";
                }
                txtCandidateDesignation.setText(designation);

                txtCandidateDesignation.setVisibility(View.VISIBLE);
                candidateDesignationWrapper.setVisibility(View.VISIBLE);
            } else {
                candidateCurrentSalary_spinner.setVisibility(View.GONE);

                txtCandidateDesignation.setVisibility(View.GONE);
                candidateDesignationWrapper.setVisibility(View.GONE);
            }


            txtCandidateName.setText(mCandidate.getCandidate_name());

            // Maps the stored city id to its title. An id not in cityIds is shown as the raw
            // stored text, which matches how unmatched typed text is sent.
            String curLocId = mCandidate.getCandidate_current_location();
            if(!Utils.isStringNullOrEmpty(curLocId)) {
                if(cityIds.contains(curLocId)) {
                    int ind = cityIds.indexOf(curLocId);
                    String curLocTitle = cityTitles.get(ind);

                    candidateCurrentLocation_edittext.setText(curLocTitle);
                } else {
                    candidateCurrentLocation_edittext.setText(curLocId);
                }
            }

            String eduID = mCandidate.getCandidate_highest_edu();
            if(!Utils.isStringNullOrEmpty(eduID)) {
                int index1 = eduIds.indexOf(eduID);

                if(index1 >= 0) {
                    String eduTitle = eduTitles.get(index1);

                    candidateHighestEducation_spinner.setText(eduTitle);
                }
            }

        }
    }

    /**
     * Shows a progress bar and sends the map with the login token. Only the map-based onSuccess
     * and onFailure callbacks do any work.
     */
    private void submitProfile(final  Map<String, String> profileMap) {

        showProgressBar(getString(R.string.candi_update_profile_msg));

        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(Map genericMap, Context context) {

                String cand_id = Utils.getUserId(context);

                // Update local DB -> Map to Candidate DO
                DBUtils.getInstance().updateCandidateProfileInDB(cand_id, profileMap);

                // Update preference
                Utils.setUserInfoInPrefFromServer(context, profileMap);

                // The server "message" is optional; when present it is cast to String and shown.
                Object obj = genericMap.get("message");
                if(obj != null) {
                    String msg = (String) obj;
                    Utils.showToast(context, msg);
                }

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Basic_Profile");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Basic Profile");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // The progress dialog closes only after the local updates, just before the host is
                // told.
                cancleProgressDialog();

                // Skipped when the fragment has been detached and onDetach has cleared the
                // listener.
                if(listener != null) {
                    listener.onSuccessUpdateCandidateBasicInfo();
                }
            }

            @Override
            public void onFailure(String reason, Context context) {

                // The failure reason from the network layer is shown as is, and no local data
                // changes.
                Utils.showToast(context, reason);

                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess(JSONObject token, Context context) {

            }
        } ;


        // The application context is used for the token lookup and the request, not the fragment's
        // activity.
        Context ctx = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(ctx);
        NetworkUtil.updateCandidateBasicProfile(loginToken, profileMap, action, ctx);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidateBasicInfoEditFragmentInteractionListener {

        /**
         * Called from submitProfile after the server accepts the update and local data has been
         * refreshed.
         */
        void onSuccessUpdateCandidateBasicInfo();
        void onDismissUpdateCandidateBasicInfo();
    }
}
