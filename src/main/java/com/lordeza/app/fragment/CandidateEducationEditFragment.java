/*
 * Lets a candidate add, edit or delete one education entry and sends the result to the server.
 * newInstance stores the mode, the entry as a JSON string and the skip flag as arguments, and
 * onCreate reads them. onActivityCreated sets up the pickers, then restoreState fills the form,
 * preferring saved state over the arguments. Education types come from a cached JSON list, kept as
 * parallel id and title lists that map spinner titles to ids in both directions. Dates live in
 * each date field's tag as epoch milliseconds and are sent as seconds; the host activity must
 * implement the listener interface, which receives success, skip and close events.
 */
package com.lordeza.app.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordeza.app.Constants;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.interfaces.NetworkAction;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.DateFormat;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateEducationEditFragment extends BasicFragment {



    @BindView(R.id.skipContainer)
    View skipContainer;
    @BindView(R.id.submitContainer)
    View submitContainer;

    @BindView(R.id.txtInstitutionName)
    AutoGramEditText txtInstitutionName;

    @BindView(R.id.txtEducationFrom)
    AutoGramEditText txtEducationFrom;

    @BindView(R.id.txtEducationTo)
    AutoGramEditText txtEducationTo;

    @BindView(R.id.txtDegreeName)
    AutoGramEditText txtDegreeName;

    @BindView(R.id.txtFieldName)
    AutoGramEditText txtFieldName;

    @BindView(R.id.grade_spinner)
    MaterialBetterSpinner grade_spinner;

    @BindView(R.id.education_type_spinner)
    MaterialBetterSpinner education_type_spinner;

    @BindView(R.id.btnUpdate)
    Button btnUpdate;

    @BindView(R.id.imgDelete)
    ImageButton imgDelete;

    @BindView(R.id.btnSkip)
    Button btnSkip;

    @BindView(R.id.txtCGPA)
    AutoGramEditText txtCGPA;

    /**
     * Server id of the entry being edited. It is read from the entry JSON in update mode or from
     * saved state, and is sent as entityid for update and delete.
     */
    private String educationId;

    private OnCandidateEducationEditFragmentInteractionListener interactionListener;

    /**
     * Argument keys written by newInstance and read in onCreate; buildSavedState uses the same
     * strings for its bundle.
     */
    private static final String ARG_PARAM_EDIT_MODE = "editMode";
    private static final String ARG_PARAM_EDUCATION = "education";
    private static final String ARG_PARAM_CAN_SKIP_FIELD = "can_skip";


    /**
     * Mode string, compared case-insensitively against "CandidateAddEducation" and
     * "CandidateUpdateEducation". It picks the button label, whether delete is shown, whether the
     * form is prefilled and which server action runs. restoreState calls a method on it, so it
     * must be non-null by then.
     */
    private String editMode;
    /**
     * The entry as a JSON string with keys id, name, field, degree, grade, dfrom, dto, edu_type
     * and cgpa; it is parsed only in update mode.
     */
    private String education;
    private boolean canSkip = false;


    /**
     * Pending state bundle. onSaveInstanceState reuses it when present, and restoreState applies
     * it and then clears it.
     */
    protected Bundle mSavedState = null;

    /**
     * Puts the three values into the argument bundle so they survive the system recreating the
     * fragment.
     */
    public static CandidateEducationEditFragment newInstance(String editMode, String education, boolean canSkip) {
        CandidateEducationEditFragment fragment = new CandidateEducationEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_EDIT_MODE, editMode);
        args.putString(ARG_PARAM_EDUCATION, education);
        args.putBoolean(ARG_PARAM_CAN_SKIP_FIELD, canSkip);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws a RuntimeException when the host doesn't implement the listener, because skip, close
     * and success all go through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateEducationEditFragmentInteractionListener) {
            interactionListener = (OnCandidateEducationEditFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateEducationEditFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is off by default and turned on only when skipping is allowed. Fragments get
        // onOptionsItemSelected only with a menu enabled, so the home and skip items below work
        // only when canSkip is true.
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            editMode = getArguments().getString(ARG_PARAM_EDIT_MODE);
            education = getArguments().getString(ARG_PARAM_EDUCATION);
            canSkip = getArguments().getBoolean(ARG_PARAM_CAN_SKIP_FIELD);
            setHasOptionsMenu(canSkip);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fview = inflater.inflate(R.layout.fragment_candidate_education_edit, container, false);
        // Returning true consumes every touch on the root view, so taps on empty areas of this
        // layout don't reach views lying behind it.
        fview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Binds the annotated views and click handlers; the returned unbinder is kept in the base
        // class field.
        mUnbinder = ButterKnife.bind(this, fview);
        return fview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupViews runs first so the grade adapter and default date tags exist before
        // restoreState overwrites the fields with the entry's values.
        setupViews();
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
        // A bundle that restoreState has not consumed yet is saved again unchanged; otherwise a
        // new one is built. Typed form text is not part of this bundle, only mode, entry JSON, id
        // and skip flag.
        mSavedState = mSavedState == null ? buildSavedState() : mSavedState;
        if(mSavedState != null){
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
        // Cleared so a late network response cannot reach a detached host; the success callback
        // checks for null.
        interactionListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidateEducationEditFragmentInteractionListener {
        void onSuccessAddCandidateEducationDetailsInfo();
        void onSuccessUpdateCandidateEducationDetailsInfo();
        void onSkipCandidateEducationDetailsInfo();
        void onCloseRegistration();
    }

    /**
     * Uses the same keys as the arguments, so restoreState reads either source in the same way.
     */
    private Bundle buildSavedState(){
        Bundle state = new Bundle();
        state.putString("editMode", editMode);
        state.putString("education", education);
        state.putString("educationId", educationId);
        state.putBoolean("can_skip", canSkip);

        return state;
    }


    private void setupViews()
    {
        // Both date tags default to the current time in milliseconds, so the month-year picker
        // opens on the current month until a date is chosen.
        Calendar cal = Calendar.getInstance();


        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line, Constants.GRADE_SPINNER_VALUE);
        grade_spinner.setAdapter(gradeAdapter);


        txtEducationFrom.setTag(cal.getTimeInMillis());
        txtEducationFrom.setClickable(true);
        txtEducationFrom.setFocusable(true);

        txtEducationTo.setTag(cal.getTimeInMillis());
        txtEducationTo.setClickable(true);
        txtEducationTo.setFocusable(true);


        skipContainer.setVisibility(View.GONE);
    }

    private void restoreState(Bundle savedInstanceState){

        // A system bundle is taken only when no in-memory copy exists, so a copy kept from an
        // earlier save wins.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }

        if (mSavedState != null) {
            editMode = mSavedState.getString("editMode");
            education = mSavedState.getString("education");
            educationId = mSavedState.getString("educationId");
            canSkip = mSavedState.getBoolean("can_skip");
        }
        // Cleared after use, so the next onSaveInstanceState builds from current values instead of
        // re-saving this bundle.
        mSavedState = null;


        // Any other mode leaves the button label and the delete button as the layout defines them.
        if(editMode.compareToIgnoreCase("CandidateAddEducation")==0)
        {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.addAction));

            imgDelete.setVisibility(View.GONE);
        }
        else if(editMode.compareToIgnoreCase("CandidateUpdateEducation")==0)
        {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.updateAction));

            imgDelete.setVisibility(View.VISIBLE);
        }

        // The lists are rebuilt on each call. Each pair is added only after both its id and title
        // are read, so a failure midway still leaves both lists the same length with matching
        // indices. A missing cache entry or bad JSON leaves the spinner with fewer items or none.
        eduTypeIds = new ArrayList<>();
        eduTypeTitles = new ArrayList<>();
        try
        {
            AutoFillKeyValDO eduTypes = DBUtils.getInstance().getAutoFillKeyValfromDB("edu_types");
            JSONArray eduTypesJsonArr = new JSONArray(eduTypes.Value);
            for(int i=0; i<eduTypesJsonArr.length(); i++)
            {
                JSONObject eduTypeObj = eduTypesJsonArr.getJSONObject(i);
                String eduTypeId = eduTypeObj.getString("id");
                String eduTypeTitle = eduTypeObj.getString("title");
                eduTypeIds.add(eduTypeId);
                eduTypeTitles.add(eduTypeTitle);
            }
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }


        ArrayAdapter<String> eduTypeAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line, eduTypeTitles);
        education_type_spinner.setAdapter(eduTypeAdapter);


        // The form is prefilled only in update mode with a non-empty entry string. A missing key
        // throws JSONException, which stops filling at that field and leaves the later fields
        // blank.
        if(editMode.compareToIgnoreCase("CandidateUpdateEducation")==0) {

            if (!Utils.isStringNullOrEmpty(education)) {
                try {
                    JSONObject eduJsonObj = new JSONObject(education);
                    educationId = eduJsonObj.getString("id");

                    String field = eduJsonObj.getString("field");
                    txtFieldName.setText(field);

                    String institute = eduJsonObj.getString("name");
                    txtInstitutionName.setText(institute);

                    String degree = eduJsonObj.getString("degree");
                    txtDegreeName.setText(degree);


                    // Server grade codes map to spinner labels by position: "6" to index 0, "8" to
                    // 1 and "10" to 2. Any other code leaves the grade spinner empty;
                    // onPressUpdate does the reverse mapping.
                    String grade = eduJsonObj.getString("grade");
                    if (!Utils.isStringNullOrEmpty(grade)) {
                       if("6".equalsIgnoreCase(grade)) {
                            grade_spinner.setText(Constants.GRADE_SPINNER_VALUE[0]);
                        }
                        else if("8".equalsIgnoreCase(grade)) {
                           grade_spinner.setText(Constants.GRADE_SPINNER_VALUE[1]);
                        }
                        else if("10".equalsIgnoreCase(grade)) {
                           grade_spinner.setText(Constants.GRADE_SPINNER_VALUE[2]);
                        }

                    }

                    // dfrom and dto arrive as epoch seconds. The display text is built from
                    // seconds, while the tags get milliseconds, so 1500000000 becomes
                    // 1500000000000, the same unit the picker listeners store.
                    double dfrom = eduJsonObj.getDouble("dfrom");
                    double dto = eduJsonObj.getDouble("dto");
                    String fromdate = Utils.getMonthAndYear((long)dfrom);
                    txtEducationFrom.setText(fromdate);
                    String toDate = Utils.getMonthAndYear((long)dto);
                    txtEducationTo.setText(toDate);

                    txtEducationFrom.setTag((long) (dfrom * 1000));
                    txtEducationTo.setTag((long) (dto * 1000));


                    // Turns the stored type id into its title through the parallel lists; an id
                    // not in the cached list leaves the spinner blank.
                    String eduTypeId = eduJsonObj.getString("edu_type");
                    if (!Utils.isStringNullOrEmpty(eduTypeId)) {
                        int index = eduTypeIds.indexOf(eduTypeId);
                        if(index >= 0) {
                            String eduTypeTitle = eduTypeTitles.get(index);
                            education_type_spinner.setText(eduTypeTitle);
                        }
                    }

                    String cgpa = eduJsonObj.getString("cgpa");
                    if (!Utils.isStringNullOrEmpty(cgpa)) {
                        txtCGPA.setText(cgpa);
                    }

                } catch (JSONException e) {
                }
            }
        }
    }


    /**
     * Checks the network first, then validates the fields in form order and stops at the first
     * problem with a toast. It then builds the request map and sends it.
     */
    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View v) {

        if(!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }

        String institute = txtInstitutionName.getText().toString();
        if(Utils.isStringNullOrEmpty(institute)) {
            Utils.showToast(getActivity(), R.string.error_no_institute_name);
            return;
        }


        String eduStudiedFrom = txtEducationFrom.getText().toString();
        if(Utils.isStringNullOrEmpty(eduStudiedFrom)) {
            Utils.showToast(getActivity(), R.string.error_no_studied_from);
            return;
        }


        String eduStudiedTo = txtEducationTo.getText().toString();
        if(Utils.isStringNullOrEmpty(eduStudiedTo)) {
            Utils.showToast(getActivity(), R.string.error_no_studied_till);
            return;
        }

        String degree = txtDegreeName.getText().toString();
        if(Utils.isStringNullOrEmpty(degree)) {
            Utils.showToast(getActivity(), R.string.error_no_degree_name);
            return;
        }

        String field = txtFieldName.getText().toString();
        if(Utils.isStringNullOrEmpty(field)) {
            Utils.showToast(getActivity(), R.string.error_no_field_name);
            return;
        }

        String grade = grade_spinner.getText().toString();
        if(Utils.isStringNullOrEmpty(grade)) {
            Utils.showToast(getActivity(), R.string.error_no_grade_obtained);
            return;
        }
        // Reverse of the grade mapping in restoreState: the label at index 0 becomes "6", index 1
        // "8" and index 2 "10". A label that matches none of them leaves gradeToSet empty, so
        // grade is left out of the request.
        String gradeToSet = "";
         if(grade.equalsIgnoreCase(Constants.GRADE_SPINNER_VALUE[0])) {
            gradeToSet = "6";
        }
        else if(grade.equalsIgnoreCase(Constants.GRADE_SPINNER_VALUE[1])) {
            gradeToSet = "8";
        }
        else if(grade.equalsIgnoreCase(Constants.GRADE_SPINNER_VALUE[2])) {
            gradeToSet ="10";
        }

        String educationType = education_type_spinner.getText().toString();
        if(Utils.isStringNullOrEmpty(educationType)) {
            Utils.showToast(getActivity(), R.string.error_no_edu_type);
            return;
        }


        // An empty CGPA field makes parseDouble throw NumberFormatException, which is caught. cgpa
        // then stays empty and is omitted below, which makes CGPA the one optional field.
        String cgpa = "";
        try {
            cgpa = txtCGPA.getText().toString();
            // Only a number from 1.0 to 10.0 inclusive is accepted. It is then rounded to one
            // decimal, e.g. 8.46 becomes "8.5". String.format always uses a dot as the decimal
            // separator.
            double cgpaVal = Double.parseDouble(cgpa);
            if (cgpaVal < 1.0 || cgpaVal > 10.0)
            {
                Utils.showToast(getActivity(), R.string.prompt_valid_cgpa);
                return;
            }
            else
            {
                cgpa = String.format(Locale.US, "%.1f", cgpaVal);
            }
        }
        catch (NumberFormatException ex)
        {
            // Ignore, not a number
        }


        // Construct the education request params
        Map<String, Object> educationMap = new HashMap<>();
        // entityid is sent only in update mode; an add request carries no id.
        if(editMode.compareToIgnoreCase("CandidateUpdateEducation")==0)
        {
            educationMap.put("entityid", educationId);
        }

        if(!Utils.isStringNullOrEmpty(institute)) {
            educationMap.put("collegename", institute);
        }
        if(!Utils.isStringNullOrEmpty(eduStudiedFrom))
        {
            // The tag holds epoch milliseconds as a Long; it is parsed from its string form and
            // divided by 1000 to send seconds, so 1500000000000 becomes "1500000000". If parsing
            // fails, dFrom stays 0 and 0 is sent.
            String candiFrom = txtEducationFrom.getTag().toString();
            long dFrom = 0;
            try {
                dFrom = (long) Double.parseDouble(candiFrom);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            educationMap.put("dfrom", String.format(Locale.ENGLISH, "%d", dFrom / 1000));
        }
        if(!Utils.isStringNullOrEmpty(eduStudiedTo))
        {
            String candiTo = txtEducationTo.getTag().toString();
            long dTo = 0;
            try {
                dTo = (long) Double.parseDouble(candiTo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // dto goes into the map as a Long, while dfrom goes in as a decimal string; both are
            // seconds.
            educationMap.put("dto", dTo / 1000);
        }
        if(!Utils.isStringNullOrEmpty(degree)) {
            educationMap.put("degree", degree);
        }
        if(!Utils.isStringNullOrEmpty(field)) {
            educationMap.put("field", field);
        }
        if(!Utils.isStringNullOrEmpty(gradeToSet)) {
            educationMap.put("grade", gradeToSet);
        }
        // Maps the chosen title back to its id by index in the parallel lists that restoreState
        // filled in the same order. The spinner text must therefore be one of the loaded titles.
        int index = eduTypeTitles.indexOf(educationType);
        String eduTypeId = eduTypeIds.get(index);
        if(!Utils.isStringNullOrEmpty(eduTypeId)) {
            educationMap.put("edu_type", eduTypeId);
        }
        if(!Utils.isStringNullOrEmpty(cgpa)) {
            educationMap.put("cgpa", cgpa);
        }

        if(educationMap.size() > 0) {
            sendEducationRequest(educationMap, R.string.candi_update_education_msg);
        }
        else
        {
            String error = AutoGramApp.getContext().getString(R.string.err_all_field_empty);
            Utils.showToast(getActivity(), error);
            return;

        }
    }


    /**
     * Asks for confirmation first. On yes in update mode, it sends the entry id with status "0"
     * through sendEducationRequest, which uses the "update" action. In add mode the yes button
     * sends nothing, and the delete button is hidden there.
     */
    @OnClick(R.id.imgDelete)
    public void onPressDelete(View v){
        new AlertDialog.Builder(mActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.delete_title))
                .setMessage(AutoGramApp.getContext().getString(R.string.delete_education_msg))
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(editMode.compareToIgnoreCase("CandidateUpdateEducation")==0)
                        {
                            Map<String, Object> educationMap = new HashMap<>();
                            educationMap.put("entityid", educationId);
                            educationMap.put("status", "0");
                            sendEducationRequest(educationMap, R.string.prompt_deleting);
                        }
                    }
                })
                .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
    }


    @OnClick(R.id.txtEducationFrom)
    public void onPressEducationFrom(View v) {

        // Opens the picker on the month already held in the tag. The millisecond value is
        // formatted by Utils.getDate and parsed back with the dd/MM/yyyy pattern, so the two
        // formats must agree. If parsing fails, the calendar stays on the current date.
        String startDateUtc = txtEducationFrom.getTag().toString();

        Calendar cal = Calendar.getInstance();
        if (!Utils.isStringNullOrEmpty(startDateUtc)) {
            try {
                String startDateLocalStr = null;
                Date startDate = null;
                long convertStartDateUtc = (long) Double.parseDouble(startDateUtc);
                startDateLocalStr = Utils.getDate(convertStartDateUtc);
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                startDate = formatter.parse(startDateLocalStr);
                cal.setTime(startDate);
            } catch (ParseException e) {
                Log.d("autogram", e.getMessage());
            } catch (NumberFormatException e) {
                Log.d("autogram", e.getMessage());
            }
        }

        // The picker gets the year and the zero-based Calendar month, and reports the choice
        // through educationFromListener.
        MonthYearPickerFragment monthYearPickerFragment = MonthYearPickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        monthYearPickerFragment.setListener(educationFromListener);
        monthYearPickerFragment.show(mActivity.getSupportFragmentManager(), "MonthYearPickerFragment");
    }

    @OnClick(R.id.txtEducationTo)
    public void onPressEducationTo(View v) {

        // Same steps as the start date, for the end field; the choice is reported through
        // educationToListener.
        String endDateUtc = txtEducationTo.getTag().toString();

        Calendar cal = Calendar.getInstance();
        if (!Utils.isStringNullOrEmpty(endDateUtc))
        {
            try
            {
                String endDateLocalStr = null;
                Date endDate = null;
                long convertStartDateUtc = (long) Double.parseDouble(endDateUtc);
                endDateLocalStr = Utils.getDate(convertStartDateUtc);
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                endDate = formatter.parse(endDateLocalStr);
                cal.setTime(endDate);
            }
            catch (ParseException e) {
                Log.d("autogram", e.getMessage());
            }
        }

        MonthYearPickerFragment monthYearPickerFragment = MonthYearPickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        monthYearPickerFragment.setListener(educationToListener);
        monthYearPickerFragment.show(mActivity.getSupportFragmentManager(), "MonthYearPickerFragment");
    }

    /**
     * Sets a Calendar to the chosen year, month and day and shows it as "MMM, yyyy" with English
     * month names. It stores the millisecond value in the tag that onPressUpdate sends. The time
     * of day at the moment of choosing is kept, because only the date parts are set.
     */
    DatePickerDialog.OnDateSetListener educationFromListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);

                txtEducationFrom.setText(dateFormatter.format(calendar.getTime()));

                long startTimeInMillis = calendar.getTimeInMillis();
                txtEducationFrom.setTag(startTimeInMillis);
        }
    };

    /**
     * Same as educationFromListener, but writes the text and millisecond tag of the end date
     * field.
     */
    DatePickerDialog.OnDateSetListener educationToListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);

                txtEducationTo.setText(dateFormatter.format(calendar.getTime()));

                long startTimeInMillis = calendar.getTimeInMillis();
                txtEducationTo.setTag(startTimeInMillis);
        }
    };


    /**
     * Reports a skip straight to the host without checking for unsaved input, unlike the skip menu
     * item.
     */
    @OnClick(R.id.btnSkip)
    public void onPressSkip(View v){
        interactionListener.onSkipCandidateEducationDetailsInfo();
    }


    /**
     * For both home and skip, a confirmation dialog appears when any text field holds input; the
     * host is then told to close or skip. The super result is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(hasUnsavedData())
                {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                            .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    interactionListener.onCloseRegistration();
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
                }
                else {

                    interactionListener.onCloseRegistration();
                }
                break;

            case R.id.action_skip:
                if(hasUnsavedData())
                {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                            .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    interactionListener.onSkipCandidateEducationDetailsInfo();
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
                }
                else {
                    interactionListener.onSkipCandidateEducationDetailsInfo();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Parallel lists filled by restoreState: the id at index i belongs to the title at index i.
     * Titles feed the spinner, and ids are what the server sends and receives.
     */
    List<String> eduTypeIds, eduTypeTitles;

    /**
     * Sends the education add, update or delete request to the server
     *
     * @param objBasicChatData request params
     * @param msgResId message shown while the request runs
     */
    private void sendEducationRequest(Map<String, Object> objBasicChatData, int msgResId) {

        // The progress dialog opens before the request; onSuccess(Map) and onFailure both close
        // it.
        showProgressBar(getString(msgResId));

        final NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
            }

            // Shows the server's message if there is one, logs an analytics event, closes the
            // progress dialog and tells the host. The add-success callback is used whichever
            // request ran: add, update or delete.
            @Override
            public void onSuccess(Map arrayValues, Context context) {
                Object strMessage = arrayValues.get("message");
                if (strMessage != null) {
                    String message = (String) strMessage;
                    Utils.showToast(context, message);
                }

                Bundle bundle = new Bundle();
                bundle.putString("item_id", "Candi_Education");
                bundle.putString("item_name", "Candi Education");
                bundle.putString("content_type", "Candi My Autogram");
                mFirebaseAnalytics.logEvent("select_content", bundle);


                cancleProgressDialog();

                if(interactionListener != null)
                {
                    interactionListener.onSuccessAddCandidateEducationDetailsInfo();
                }
            }


            @Override
            public void onFailure(String errMessage, Context networkContext) {
                Utils.showToast(networkContext, errMessage);

                cancleProgressDialog();
            }

            @Override
            public void onProgress(long byteRead, Context networkContext) {
            }
        };

        Context context = mActivity.getApplicationContext();
        String token = Utils.getLoginToken(context);

        // The server action follows editMode: "add" in add mode and "update" in update mode, which
        // also carries delete requests through status "0".
        if(editMode.compareToIgnoreCase("CandidateAddEducation")==0)
        {
            NetworkUtil.updateCandidateEducation(token, "add", objBasicChatData, networkAction, context);
        }
        else if(editMode.compareToIgnoreCase("CandidateUpdateEducation")==0)
        {
            NetworkUtil.updateCandidateEducation(token, "update", objBasicChatData, networkAction, context);
        }
    }


    /**
     * Only the five text fields count; grade, type and CGPA are not checked. In update mode the
     * prefilled values also count, so the prompt appears whenever an entry is loaded.
     */
    private boolean hasUnsavedData()
    {
        String institute = txtInstitutionName.getText().toString();
        if(!Utils.isStringNullOrEmpty(institute)) {
            return true;
        }


        String eduStudiedFrom = txtEducationFrom.getText().toString();
        if(!Utils.isStringNullOrEmpty(eduStudiedFrom)) {
            return true;
        }


        String eduStudiedTo = txtEducationTo.getText().toString();
        if(!Utils.isStringNullOrEmpty(eduStudiedTo)) {
            return true;
        }

        String degree = txtDegreeName.getText().toString();
        if(!Utils.isStringNullOrEmpty(degree)) {
            return true;
        }

        String field = txtFieldName.getText().toString();
        if(!Utils.isStringNullOrEmpty(field)) {
            return true;
        }

        return false;
    }

}
