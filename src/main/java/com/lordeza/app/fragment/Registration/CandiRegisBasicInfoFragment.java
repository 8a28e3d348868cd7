/*
 * Collects a job candidate's basic profile and sends it to the server: name, gender, date of
 * birth, current location, hometown, highest education and total experience, plus current salary
 * and designation when the candidate has experience. When the activity is created,
 * initFormDefaults builds empty id/title lists and populateForm fills them from locally stored
 * JSON lookups, binds the adapters and copies the stored candidate's values into the fields,
 * turning ids into display titles. onPressUpdate turns the titles back into ids, checks the fields
 * in a fixed order and passes a key/value map to updateProfile. updateProfile's success callback
 * stores the data locally, reloads the candidate and tells the host activity through
 * OnCandiRegisBasicInfoListener. The date of birth shows as dd/MM/yyyy text, while the value sent
 * is a number kept in txtDOB's tag.
 */
package com.lordeza.app.fragment.Registration;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ScrollView;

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
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.fragment.BasicFragment;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.SearchableEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CandiRegisBasicInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandiRegisBasicInfoFragment extends BasicFragment {

    /**
     * Scrolled by setViewVisibleSafely to move toward a field that failed validation.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.candidateGender_spinner)
    MaterialBetterSpinner candidateGender_spinner;
    /**
     * The text is for display only; the tag holds the Long (seconds when set by the picker) that
     * onPressUpdate sends as "dob".
     */
    @BindView(R.id.txtDOB)
    AutoGramEditText txtDOB;
    @BindView(R.id.candidateCurrentLocation_edittext)
    SearchableEditText candidateCurrentLocation_edittext;
    @BindView(R.id.candidateHomeTown_edittext)
    SearchableEditText candidateHomeTown_edittext;
    @BindView(R.id.candidateHighestEducation_spinner)
    MaterialBetterSpinner candidateHighestEducation_spinner;
    @BindView(R.id.candidateTotalExperience_spinner)
    MaterialBetterSpinner candidateTotalExperience_spinner;
    @BindView(R.id.candidateCurrentSalary_spinner)
    MaterialBetterSpinner candidateCurrentSalary_spinner;
    @BindView(R.id.txtCandidateDesignation)
    AutoGramEditText txtCandidateDesignation;
    @BindView(R.id.txtCandidateName)
    AutoGramEditText txtCandidateName;
    /**
     * Always shown or hidden together with txtCandidateDesignation, following the experience
     * value.
     */
    @BindView(R.id.candidateDesignationWrapper)
    TextInputLayout candidateDesignationWrapper;

    @BindView(R.id.txtViewWecomeCandi)
    AutoGramTextView txtViewWecomeCandi;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;

    /**
     * Holds the parameter bundle between a restore and populateForm; null means
     * onSaveInstanceState builds a fresh bundle from the current parameters.
     */
    protected Bundle mSavedState = null;

    /**
     * The id and title lists form parallel pairs: position i in a title list is the display text
     * for position i in the matching id list. populateForm fills them from the "id" and "title"
     * keys of each lookup entry.
     */
    List<String> cityIds;
    List<String> cityTitles;
    List<String> genderIds;
    List<String> genderTitles;
    List<String> eduIds;
    List<String> eduTitles;

    /**
     * These keys serve both the arguments bundle and the saved-state bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnCandiRegisBasicInfoListener listener;

    public CandiRegisBasicInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CandiRegisBasicInfoFragment.
     */
    public static CandiRegisBasicInfoFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields, so onCreate can read them
        // back after the system recreates the fragment through the empty constructor.
        CandiRegisBasicInfoFragment fragment = new CandiRegisBasicInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; if it does not, attaching fails at once
        // with a RuntimeException and not later at update time.
        if (context instanceof OnCandiRegisBasicInfoListener) {
            listener = (OnCandiRegisBasicInfoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandiRegisBasicInfoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is built directly through the empty
        // constructor, and then both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candi_regis_basic_info, container, false);
        // Consume all touches so they don't reach views underneath this fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // Binding must happen here, before onActivityCreated, because initFormDefaults and
        // populateForm use the bound views. mUnbinder is inherited from BasicFragment.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initFormDefaults creates the lists that populateForm appends to, and it
        // sets the -1L date tag that populateForm may replace.
        initFormDefaults();
        populateForm(savedInstanceState);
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

        // Dismiss any open search dialogs so their windows don't leak.
        if (candidateCurrentLocation_edittext != null) {
            candidateCurrentLocation_edittext.dismissDialog();
        }
        if (candidateHomeTown_edittext != null) {
            candidateHomeTown_edittext.dismissDialog();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // A bundle that was restored but not yet used by populateForm is saved again as it is.
        // Otherwise, because populateForm clears mSavedState, a new bundle is built from mParam1
        // and mParam2.
        mSavedState = (mSavedState == null ? createStateBundle() : mSavedState);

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

    /**
     * Captures only the two factory parameters; the values the user typed are not included.
     */
    private Bundle createStateBundle() {
        Bundle savedState = new Bundle();
        savedState.putString(ARG_PARAM1, mParam1);
        savedState.putString(ARG_PARAM2, mParam2);
        return savedState;
    }

    private void initFormDefaults() {
        cityIds = new ArrayList<>();
        cityTitles = new ArrayList<>();

        genderIds = new ArrayList<>();
        genderTitles = new ArrayList<>();

        eduIds = new ArrayList<>();
        eduTitles = new ArrayList<>();

        // The welcome line is filled in and shown only when a login name is stored; otherwise the
        // view keeps the visibility it has in the layout.
        String userFullName = Utils.getUserLoginName(AutoGramApp.getContext());
        if (!Utils.isStringNullOrEmpty(userFullName)) {
            String wecome = String.format(getResources().getString(R.string.welcomeCandi), userFullName);

            txtViewWecomeCandi.setText(wecome);
            txtViewWecomeCandi.setVisibility(View.VISIBLE);
        }

        // -1L means no date has been chosen. onPressUpdate calls toString on this tag, so it must
        // never be null.
        txtDOB.setTag(-1L);

        txtDOB.setClickable(true);
        txtDOB.setFocusable(true);

    }

    private void populateForm(Bundle savedInstanceState) {

        // A saved bundle is taken from the system state only when none is pending. Its parameters
        // then replace those read from the arguments, and mSavedState is cleared so the next save
        // builds a new bundle.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }
        if (mSavedState != null) {
            mParam1 = mSavedState.getString(ARG_PARAM1);
            mParam2 = mSavedState.getString(ARG_PARAM2);
        }
        mSavedState = null;

        // this is the adapter that will supply data to the spinners
        ArrayAdapter<String> workingExperience_adapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_dropdown_item_1line,
                Constants.WORK_EXPERIENCE_VALUES);

        candidateTotalExperience_spinner.setAdapter(workingExperience_adapter);
        // The watcher fires on every text change, including the setText calls later in this method
        // and in refreshFragmentScreen. The first entry of WORK_EXPERIENCE_VALUES, or empty text,
        // hides salary and designation; any other entry shows them.
        candidateTotalExperience_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String selectedWorkExp = candidateTotalExperience_spinner.getText().toString();
                if (!Utils.isStringNullOrEmpty(selectedWorkExp) &&
                        !selectedWorkExp.equalsIgnoreCase(Constants.WORK_EXPERIENCE_VALUES[0])) {
                    candidateCurrentSalary_spinner.setVisibility(View.VISIBLE);
                    txtCandidateDesignation.setVisibility(View.VISIBLE);
                    candidateDesignationWrapper.setVisibility(View.VISIBLE);

                } else {
                    candidateCurrentSalary_spinner.setVisibility(View.GONE);

                    txtCandidateDesignation.setVisibility(View.GONE);
                    candidateDesignationWrapper.setVisibility(View.GONE);
                }
            }
        });

        // Salary and designation start hidden; the candidate data below or the watcher decides
        // whether they appear.
        txtCandidateDesignation.setVisibility(View.GONE);
        candidateDesignationWrapper.setVisibility(View.GONE);

        // this is the adapter that will supply data to the spinners
        ArrayAdapter<String> currentSalary_adapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_dropdown_item_1line,
                Constants.SALARY_VALUES);

        candidateCurrentSalary_spinner.setAdapter(currentSalary_adapter);
        candidateCurrentSalary_spinner.setVisibility(View.GONE);


        // The lookups load in the order cities, education, gender. A parse failure or a missing
        // record stops the rest of the block, including fetchCandidate; the error is logged and
        // the adapters below receive whatever was loaded up to that point.
        try {
            AutoFillKeyValDO cityobj = DBUtils.getInstance().getAutoFillKeyValfromDB("cities");
            // Each stored value must be a JSON array of objects; getString throws if an entry
            // lacks "id" or "title".
            JSONArray cityList = new JSONArray(cityobj.Value);
            for (int i = 0; i < cityList.length(); i++) {
                JSONObject item;
                item = cityList.getJSONObject(i);
                String id = item.getString("id");
                String title = item.getString("title");
                cityIds.add(id);
                cityTitles.add(title);
            }

            AutoFillKeyValDO eduDetail = DBUtils.getInstance().getAutoFillKeyValfromDB("highest_edu_types");
            JSONArray educationList = new JSONArray(eduDetail.Value);
            for (int i = 0; i < educationList.length(); i++) {
                JSONObject item;
                item = educationList.getJSONObject(i);
                String id = item.getString("id");
                String title = item.getString("title");
                eduIds.add(id);
                eduTitles.add(title);
            }

            AutoFillKeyValDO genderDetail = DBUtils.getInstance().getAutoFillKeyValfromDB("gender");
            JSONArray genderList = new JSONArray(genderDetail.Value);
            for (int i = 0; i < genderList.length(); i++) {
                JSONObject item;
                item = genderList.getJSONObject(i);
                String id = item.getString("id");
                String title = item.getString("title");
                genderIds.add(id);
                genderTitles.add(title);
            }

            // fetchCandidate is inherited and loads mCandidate, which the rest of this method
            // reads. It runs only if all three lookups parsed.
            fetchCandidate();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // The adapters are created after the lists are filled. The location and hometown fields
        // get separate adapters built over the same cityTitles list.
        ArrayAdapter<String> currentLocation_adapter = new ArrayAdapter<String>
                (mActivity,
                        android.R.layout.simple_dropdown_item_1line,
                        cityTitles);

        candidateCurrentLocation_edittext.setAdapter(currentLocation_adapter);

        ArrayAdapter<String> homeTown_adapter = new ArrayAdapter<String>
                (mActivity,
                        android.R.layout.simple_dropdown_item_1line,
                        cityTitles);

        candidateHomeTown_edittext.setAdapter(homeTown_adapter);

        ArrayAdapter<String> gender_adapter = new ArrayAdapter<String>
                (mActivity,
                        android.R.layout.simple_dropdown_item_1line,
                        genderTitles);

        candidateGender_spinner.setAdapter(gender_adapter);

        ArrayAdapter<String> eduAdapter3 = new ArrayAdapter<String>
                (mActivity,
                        android.R.layout.simple_dropdown_item_1line,
                        eduTitles);

        candidateHighestEducation_spinner.setAdapter(eduAdapter3);

        // Clearing first means no earlier text remains in these fields when there is no candidate.
        txtCandidateName.setText("");
        txtCandidateDesignation.setText("");

        if (mCandidate != null) {
            // A stored location may be a city id or free text. A known id is shown as its title
            // and any other value as it is; for example, an id found at index 3 of cityIds shows
            // cityTitles.get(3).
            String curLoc = mCandidate.getCandidate_current_location();
            if (!Utils.isStringNullOrEmpty(curLoc)) {
                if (cityIds.contains(curLoc)) {
                    int index = cityIds.indexOf(curLoc);
                    curLoc = cityTitles.get(index);
                }
                candidateCurrentLocation_edittext.setText(curLoc);
            }

            String homeTwn = mCandidate.getCandidate_homeTown();
            if (!Utils.isStringNullOrEmpty(homeTwn)) {
                if (cityIds.contains(homeTwn)) {
                    int index = cityIds.indexOf(homeTwn);
                    homeTwn = cityTitles.get(index);
                }
                candidateHomeTown_edittext.setText(homeTwn);

            }

            // Education and gender are set only when the stored id is in the lookup; an unknown id
            // leaves the spinner empty.
            String eduType = mCandidate.getCandidate_highest_edu();
            if (!Utils.isStringNullOrEmpty(eduType)) {
                int index = eduIds.indexOf(eduType);
                if (index >= 0) {
                    String eduTitle = eduTitles.get(index);
                    candidateHighestEducation_spinner.setText(eduTitle);
                }

            }

            String gender = mCandidate.getCandidate_gender();
            if (!Utils.isStringNullOrEmpty(gender)) {
                int index = genderIds.indexOf(gender);
                if (index >= 0) {
                    String genderTitle = genderTitles.get(index);
                    candidateGender_spinner.setText(genderTitle);
                }
            }
            txtCandidateName.setText(mCandidate.getCandidate_name());

            String dob = mCandidate.getCandidate_dob();

            String dobText = Utils.getDate(dob);

            txtDOB.setText(dobText);


            // The tag changes only when dob parses. Parsing through double accepts forms such as
            // "1.5E9", which becomes 1500000000. A failure is ignored, leaving -1L or the earlier
            // tag.
            try {
                if (!Utils.isStringNullOrEmpty(dob)) {
                    long parsedlong = (long) Double.parseDouble(dob);

                    txtDOB.setTag(parsedlong);

                }
            } catch (Exception e) {
            }

            // The cast drops any fraction; for example, 2.7 years becomes 2.
            int workExp = (int) mCandidate.getCandidate_work_exp_years();

            String displayStg = Utils.getWorkExpToDisplay(workExp);

            // This setText fires the experience watcher. The block below then sets visibility from
            // workExp, and because it runs last, its choice is the one that stays.
            candidateTotalExperience_spinner.setText(displayStg);

            if (workExp > 0) {
                txtCandidateDesignation.setText(mCandidate.getCandidate_designation());
                txtCandidateDesignation.setVisibility(View.VISIBLE);
                candidateDesignationWrapper.setVisibility(View.VISIBLE);

                int ctcLacs = (int) mCandidate.getCandidate_current_ctc();
                displayStg = Utils.getSalaryToDisplay(ctcLacs);

                candidateCurrentSalary_spinner.setText(displayStg);
                candidateCurrentSalary_spinner.setVisibility(View.VISIBLE);

            } else {
                txtCandidateDesignation.setVisibility(View.GONE);
                candidateDesignationWrapper.setVisibility(View.GONE);

                candidateCurrentSalary_spinner.setVisibility(View.GONE);
            }
        }

    }


    @OnClick(R.id.txtDOB)
    public void onPressTxtDob(View elementView) {

        // The dialog opens on today's date unless the field holds text that parses as dd/MM/yyyy,
        // in which case it opens on that date. A parse failure is logged and today is used.
        Calendar dobDateNow = Calendar.getInstance();
        //need to pass current date in editbox
        String dateInEditbox = txtDOB.getText().toString();
        if (!Utils.isStringNullOrEmpty(dateInEditbox)) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                dobDateNow.setTime(dateFormatter.parse(dateInEditbox));
            } catch (ParseException e) {
                Log.d("autogram", e.getMessage());
            }
        }

        //  creating a date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, AlertDialog.THEME_HOLO_LIGHT, dateSetListener,
                dobDateNow.get(Calendar.YEAR), dobDateNow.get(Calendar.MONTH),
                dobDateNow.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

    }


    /**
     * Checks run in a fixed order: network, experience, name, gender, date of birth, current
     * location, hometown, education, then salary. The first problem shows a toast and stops; some
     * checks also scroll toward the field.
     */
    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View element) {
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }

        String candidateName = txtCandidateName.getText().toString();
        String genderTit = candidateGender_spinner.getText().toString();

        // The value sent comes from the tag, but the check further down looks only at the visible
        // text. A tag still at -1 cannot be sent because that check requires non-empty text.
        String dob = txtDOB.getTag().toString();

        String curloc = candidateCurrentLocation_edittext.getText().toString();

        String homeTown = candidateHomeTown_edittext.getText().toString();

        String totalExp = candidateTotalExperience_spinner.getText().toString();

        // Experience is checked before the other fields because workExp below is derived from it.
        if (Utils.isStringNullOrEmpty(totalExp)) {

            Utils.showToast(getActivity(), R.string.error_candi_total_exp_empty);
            setViewVisibleSafely(candidateTotalExperience_spinner);
            return;
        }

        // The display string is turned back into a year count and formatted with an English
        // locale, so the value sent always uses ASCII digits.
        int workExp = Utils.getWorkExp(totalExp);

        String workExpStg = String.format(Locale.ENGLISH, "%d", workExp);

        //now get selected mapping idxs
        String genderId = "";
        // The chosen gender title is turned back into its id through the parallel lists.
        if (!Utils.isStringNullOrEmpty(genderTit)) {
            int index = genderTitles.indexOf(genderTit);
            genderId = genderIds.get(index);
        }

        // A location that matches a city title is sent as that city's id; text typed that matches
        // no title is sent exactly as typed; empty input becomes "" and fails the check below.
        if (!Utils.isStringNullOrEmpty(curloc)) {
            if (cityTitles.contains(curloc)) {
                int index = cityTitles.indexOf(curloc);
                curloc = cityIds.get(index);
            }
        } else {
            curloc = "";
        }

        if (!Utils.isStringNullOrEmpty(homeTown)) {
            if (cityTitles.contains(homeTown)) {
                int index = cityTitles.indexOf(homeTown);
                homeTown = cityIds.get(index);
            }
        } else {
            homeTown = "";
        }

        Map<String, String> profileData = new HashMap<>();

        if (!Utils.isStringNullOrEmpty(candidateName)) {
            profileData.put("name", candidateName);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_name_empty);
            return;
        }

        if (!Utils.isStringNullOrEmpty(genderId)) {
            profileData.put("gender", genderId);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_gender_empty);
            return;
        }


        // Whether a date was chosen is judged by the text, while the value stored in the map is
        // the tag.
        if (!Utils.isStringNullOrEmpty(txtDOB.getText().toString())) {
            profileData.put("dob", dob);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_dob_empty);
            return;
        }

        if (!Utils.isStringNullOrEmpty(curloc)) {
            profileData.put("cur_loc", curloc);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_current_location_empty);
            setViewVisibleSafely(candidateCurrentLocation_edittext);
            return;
        }

        if (!Utils.isStringNullOrEmpty(homeTown)) {
            profileData.put("hometown", homeTown);
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_home_town_empty);
            setViewVisibleSafely(candidateHomeTown_edittext);
            return;
        }

        // Empty education text is an error, but text that matches no title is not: the
        // "highest_edu" key is simply left out.
        String eduText = candidateHighestEducation_spinner.getText().toString();
        if (!Utils.isStringNullOrEmpty(eduText)) {
            int index = eduTitles.indexOf(eduText);
            if (index >= 0) {
                String eduId = eduIds.get(index);
                if (!Utils.isStringNullOrEmpty(eduId)) {
                    profileData.put("highest_edu", eduId);
                }
            }
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_highest_edu_empty);
            setViewVisibleSafely(candidateHighestEducation_spinner);
            return;
        }


        if (!Utils.isStringNullOrEmpty(totalExp)) {
            profileData.put("work_ex_years", workExpStg);
            // Salary is required only when experience is above zero, and designation is always
            // optional.
            if (workExp > 0) {
                String salTitle = candidateCurrentSalary_spinner.getText().toString();

                if (Utils.isStringNullOrEmpty(salTitle)) {
                    Utils.showToast(getActivity(), R.string.error_candi_curr_ctc_empty);
                    return;
                }
                int ctcLacs = Utils.getSalary(salTitle);

                String ctcLacsStg = String.format(Locale.ENGLISH, "%d", ctcLacs);

                // A salary title that maps to 0 or less counts as missing and blocks the update.
                if (ctcLacs > 0) {
                    profileData.put("cur_ctc", ctcLacsStg);
                } else {
                    Utils.showToast(getActivity(), R.string.error_candi_curr_ctc_empty);
                    return;
                }

                String currDesign = txtCandidateDesignation.getText().toString();
                if (!Utils.isStringNullOrEmpty(currDesign)) {
                    profileData.put("designation", currDesign);
                }
            }
        } else {
            Utils.showToast(getActivity(), R.string.error_candi_total_exp_empty);
            setViewVisibleSafely(candidateTotalExperience_spinner);
            return;
        }


        if (profileData.size() > 0) {
            updateProfile(profileData);
        } else {
            String msg = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
            Utils.showToast(getActivity(), msg);
        }


    }

    /**
     * Shows a progress dialog and sends the map with the stored login token. Only the Map success
     * overload and onFailure act on the response.
     */
    private void updateProfile(Map<String, String> profileData) {
        showProgressBar(getString(R.string.candi_update_profile_msg));

        NetworkAction networkUtil = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {

            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            // Steps on success, in order: save locally, update preferences, show the server
            // message, record analytics, reload the candidate and update its state, close the
            // progress dialog, and finally notify the host, so the host acts only after local
            // state is current.
            @Override
            public void onSuccess(Map successMsg, Context context) {
                String userId = Utils.getUserId(context);
                DBUtils.getInstance().updateCandidateProfileInDB(userId, profileData);

                Utils.setUserInfoInPrefFromServer(context, profileData);

                Object msg = successMsg.get("message");
                if (msg != null) {
                    Utils.showToast(context, (String) msg);
                }

                if (mFirebaseAnalytics != null) {
                    // Analytics receives the display titles currently in the fields, not the ids
                    // sent to the server.
                    String highestEdu = candidateHighestEducation_spinner.getText().toString();
                    mFirebaseAnalytics.setUserProperty("highest_education", highestEdu);

                    String currentLocation = candidateCurrentLocation_edittext.getText().toString();
                    mFirebaseAnalytics.setUserProperty("current_location", currentLocation);

                    String homeLocation = candidateHomeTown_edittext.getText().toString();
                    mFirebaseAnalytics.setUserProperty("home_location", homeLocation);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Registration");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Registration");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                }

                // The candidate is reloaded so setUserState runs on the freshly saved data.
                fetchCandidate();
                if (mCandidate != null) {
                    mCandidate.setUserState();
                }

                cancleProgressDialog();

                // The listener is null after onDetach, so the host is notified only if the
                // fragment is still attached when the response arrives.
                if (listener != null) {
                    listener.onUpdateCandiBasicInfo();
                }

            }

            // The message is shown and the dialog closed; the form keeps its contents so the user
            // can try again.
            @Override
            public void onFailure(String message, Context context) {
                Utils.showToast(context, message);
                cancleProgressDialog();
            }
        };

        // The application context and the stored login token are passed to the request.
        Context context = AutoGramApp.getContext();
        String usrToken = Utils.getLoginToken(context);
        NetworkUtil.updateCandidateBasicProfile(usrToken, profileData, networkUtil, context);
    }


    /**
     * The calendar starts from the current time and only year, month and day are replaced, so the
     * time of day is the moment the date was picked. monthOfYear is zero-based, just like
     * Calendar.MONTH, so choosing the third month gives 2.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            Calendar dobDate = Calendar.getInstance();
            dobDate.set(Calendar.YEAR, year);
            dobDate.set(Calendar.MONTH, monthOfYear);
            dobDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

            // Milliseconds are cut to whole seconds by integer division; for example,
            // 1500000000123 ms becomes 1500000000.
            long dobSeconds = dobDate.getTimeInMillis() / 1000;//Convert  in secs

            txtDOB.setText(dateFormatter.format(dobDate.getTime()));

            txtDOB.setTag(dobSeconds);

        }
    };


    /**
     * Reloads the candidate and refills name, date of birth, experience, salary and designation in
     * the same way as populateForm. Location, hometown, gender and education are left as they are.
     */
    @Override
    protected void refreshFragmentScreen() {
        txtCandidateName.setText("");
        txtCandidateDesignation.setText("");

        fetchCandidate();

        if (mCandidate != null) {


            txtCandidateName.setText(mCandidate.getCandidate_name());

            String dob = mCandidate.getCandidate_dob();
            String dobText = Utils.getDate(dob);
            txtDOB.setText(dobText);
            try {
                if (!Utils.isStringNullOrEmpty(dob)) {
                    long parsedlong = (long) Double.parseDouble(dob);

                    txtDOB.setTag(parsedlong);

                }
            } catch (Exception e) {
            }


            int workExp = (int) mCandidate.getCandidate_work_exp_years();

            String displayStg = Utils.getWorkExpToDisplay(workExp);
            candidateTotalExperience_spinner.setText(displayStg);

            if (workExp > 0) {
                txtCandidateDesignation.setText(mCandidate.getCandidate_designation());
                txtCandidateDesignation.setVisibility(View.VISIBLE);
                candidateDesignationWrapper.setVisibility(View.VISIBLE);

                int ctcLacs = (int) mCandidate.getCandidate_current_ctc();
                displayStg = Utils.getSalaryToDisplay(ctcLacs);
                candidateCurrentSalary_spinner.setText(displayStg);
                candidateCurrentSalary_spinner.setVisibility(View.VISIBLE);

            } else {
                txtCandidateDesignation.setVisibility(View.GONE);
                candidateDesignationWrapper.setVisibility(View.GONE);

                candidateCurrentSalary_spinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCandiRegisBasicInfoListener {
        /**
         * Called once after the server confirms the update and the local data has been refreshed.
         */
        void onUpdateCandiBasicInfo();
    }

    /**
     * Posting delays the scroll until the view's message queue runs it, after the work already
     * queued there. The vertical offset used is the view's bottom edge in its parent's
     * coordinates.
     */
    private final void setViewVisibleSafely(final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getBottom());
            }
        });
    }
}
