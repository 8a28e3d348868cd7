/*
 * Shows a form for adding or editing one work-experience entry, then sends it to the server or
 * deletes it there. newInstance stores the mode, the entry's JSON and a skip flag as arguments.
 * onActivityCreated first loads the city and industry id/title lists from the local auto-fill
 * store, then populateFromBundle restores saved state and fills the form from the JSON. Each date
 * field shows a month-year text and keeps epoch milliseconds in its view tag; the pickers, the
 * date-order check and the submit step all read that tag. onPressUpdate validates the fields, maps
 * titles back to ids, converts dates to seconds and hands off to submitWorkExDetails, which
 * reports back to the host activity through the listener interface.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.SearchableEditText;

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

public class CandidateEditWorkExpFragmentFragment extends BasicFragment {


    /**
     * These keys are shared by the arguments bundle from newInstance and the bundle built by
     * buildSavedState, so populateFromBundle can read either with the same names.
     */
    private static final String EDIT_MODE = "editMode";
    private static final String WORK_EXP = "work_ex";
    private static final String CAN_SKIP = "can_skip";

    /**
     * Holds a state bundle between onSaveInstanceState and populateFromBundle. While it is
     * non-null, onSaveInstanceState reuses it instead of rebuilding it. populateFromBundle sets it
     * back to null once it has read it.
     */
    protected Bundle mSavedState = null;

    /**
     * Starts from the current time and replaces only year, month and day, so the time of day stays
     * that of the pick. The month is zero-based, as Calendar uses it: year 2020 with monthOfYear 2
     * is shown as "Mar, 2020". The tag keeps the full milliseconds, which onPressUpdate divides
     * down to seconds.
     */
    DatePickerDialog.OnDateSetListener dateFromListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(Calendar.YEAR, year);
            newCalendar.set(Calendar.MONTH, monthOfYear);
            newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
            txtCompanyFrom.setText(simpleDateFormat.format(newCalendar.getTime()));
            long timeInMillis = newCalendar.getTimeInMillis();
            // This is very important as it will help us in validation or calculations
            txtCompanyFrom.setTag(timeInMillis);

        }
    };

    /**
     * Same as dateFromListener, but for the end date. It is reached only when the current-company
     * box is unchecked, because onPressCompanyTo returns before opening the picker otherwise.
     */
    DatePickerDialog.OnDateSetListener dateToListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.set(Calendar.YEAR, year);
            newCalendar.set(Calendar.MONTH, monthOfYear);
            newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
            txtCompanyTo.setText(simpleDateFormat.format(newCalendar.getTime()));
            long timeInMillis = newCalendar.getTimeInMillis();
            // This is very important as it will help us in validation or calculations
            txtCompanyTo.setTag(timeInMillis);

        }
    };

    /**
     * Parallel lists: index i of cityIds belongs to index i of cityTitles. Titles fill the
     * dropdown, and lookups by indexOf turn a stored id into a title and a chosen title back into
     * an id.
     */
    List<String> cityIds;
    List<String> cityTitles;

    /**
     * Parallel industry lists, kept in step the same way as the city lists, and filled together
     * with them in loadDropdownData.
     */
    List<String> industryIds;
    List<String> industryTitles;

    /**
     * Compared case-insensitively with "CandidateAddWorkEx" and "CandidateUpdateWorkEx". It sets
     * the button text, whether delete is shown, whether the JSON is loaded, and whether "add" or
     * "update" is sent.
     */
    private String editMode;
    /**
     * JSON text of the entry being edited, with keys id, companyname, jobtitle, dfrom, dto,
     * industry and location. populateFromBundle reads it only in update mode.
     */
    private String workExJson;

    /**
     * Read from the entry's "id" in populateFromBundle and sent as "entityid" on update and on
     * delete.
     */
    private String workId;
    /**
     * True when the loaded entry's dto is "-" or when the user ticks the box. While true, the
     * end-date picker is blocked and dto is sent as "-".
     */
    private boolean isCurrentCompany = false;

    // Can we skip this step?
    private boolean canSkip = false;

    /**
     * Set to GONE in loadDropdownData. With canSkip, skipping is instead offered through the
     * options menu item handled in onOptionsItemSelected.
     */
    @BindView(R.id.skipContainer)
    View skipContainer;

    @BindView(R.id.btnSkip)
    AutogramButton btnSkip;

    @BindView(R.id.btnUpdate)
    AutogramButton btnUpdate;

    @BindView(R.id.txtCompanyName)
    AutoGramEditText txtCompanyName;

    @BindView(R.id.checkbox_current_company)
    CheckBox checkbox_current_company;

    @BindView(R.id.txtCompanyFrom)
    AutoGramEditText txtCompanyFrom;

    @BindView(R.id.txtCompanyTo)
    AutoGramEditText txtCompanyTo;

    @BindView(R.id.companyIndustry_edittext)
    SearchableEditText companyIndustry_edittext;

    @BindView(R.id.txtJobTitle)
    AutoGramEditText txtJobTitle;

    @BindView(R.id.workLoc_edittext)
    SearchableEditText workLoc_edittext;


    @BindView(R.id.imgDelete)
    ImageButton imgDelete;

    @BindView(R.id.submitContainer)
    View submitContainer;


    /**
     * Set from the host activity in onAttach and cleared in onDetach. The network success callback
     * checks it for null because the reply can arrive after detach.
     */
    private OnCandidateEditWorkExpFragmentInteractionListener interactionListener;

    /**
     * Implemented by the host activity, which gets told when the user closes the form, when a save
     * or delete succeeds, and when the step is skipped.
     */
    public interface OnCandidateEditWorkExpFragmentInteractionListener {
        void onCloseRegistration();
        void onSuccessUpdateCandidateWorkExDetails();
        void onSkipCandidateWorkExDetails();
    }

    /**
     * Only packs the three values into arguments; onCreate unpacks them. For example,
     * newInstance("CandidateAddWorkEx", null, true) opens an empty add form with the skip menu
     * enabled.
     */
    public static CandidateEditWorkExpFragmentFragment newInstance(String editMode, String work, boolean canSkip) {
        CandidateEditWorkExpFragmentFragment fragment = new CandidateEditWorkExpFragmentFragment();
        Bundle args = new Bundle();

        args.putString(EDIT_MODE, editMode);
        args.putString(WORK_EXP, work);
        args.putBoolean(CAN_SKIP, canSkip);

        fragment.setArguments(args);
        return fragment;
    }

    // Required empty public constructor
    public CandidateEditWorkExpFragmentFragment() {

    }

    /**
     * The host must implement the listener interface, otherwise attaching fails at once with a
     * RuntimeException instead of failing later on the first callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateEditWorkExpFragmentInteractionListener) {
            interactionListener = (OnCandidateEditWorkExpFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateEditWorkExpFragmentInteractionListener");
        }
    }

    /**
     * The menu is turned off first, so a fragment created without arguments never shows the skip
     * action; with arguments it is shown only when canSkip is true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            editMode = getArguments().getString(EDIT_MODE);
            workExJson = getArguments().getString(WORK_EXP);
            canSkip = getArguments().getBoolean(CAN_SKIP);
            setHasOptionsMenu(canSkip);
        }
    }

    /**
     * Returning true from the root's touch listener keeps touches that land on empty areas of this
     * layout from reaching views behind the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_candidate_edit_work_exp, container, false);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume all touches on the root view
                return true;
            }
        });

        mUnbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Order matters: loadDropdownData fills the lists and default tags first. populateFromBundle
     * then builds the adapters from those lists and maps stored ids to titles.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDropdownData();
        populateFromBundle(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The null checks cover the case where the views were never bound, so pausing does not throw.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Dismiss any open dropdown dialogs
        if (companyIndustry_edittext != null)
            companyIndustry_edittext.dismissDialog();
        if (workLoc_edittext != null)
            workLoc_edittext.dismissDialog();
    }

    /**
     * Only mode, entry JSON, skip flag, workId and isCurrentCompany go into the bundle, under the
     * key "fragmentState"; the typed field text is not part of it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mSavedState = mSavedState == null ? buildSavedState() : mSavedState;
        if (mSavedState != null)
            outState.putBundle("fragmentState", mSavedState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    /**
     * Snapshot of the non-view fields, using the keys populateFromBundle reads back.
     */
    private Bundle buildSavedState() {
        Bundle state = new Bundle();

        state.putString(EDIT_MODE, editMode);
        state.putString(WORK_EXP, workExJson);
        state.putBoolean(CAN_SKIP, canSkip);
        state.putString("workId", workId);
        state.putBoolean("isCurrentCompany", isCurrentCompany);

        return state;
    }

    /**
     * Resets the lists and gives both date tags the current time, so the pickers and the submit
     * step always have a number to parse. It then parses the "cities" and "industry" arrays of
     * {id, title} objects. Any exception, such as a missing row, bad JSON or a missing key, is
     * logged and ends parsing. A failure at city element 3 leaves cities 0 to 2 and no industries
     * at all.
     */
    private void loadDropdownData() {
        cityIds = new ArrayList<>();
        cityTitles = new ArrayList<>();

        industryIds = new ArrayList<>();
        industryTitles = new ArrayList<>();

        // Both tags get the same instant, so submitting without picking either date fails the
        // exit-after-join check.
        Calendar c = Calendar.getInstance();
        txtCompanyFrom.setTag(c.getTimeInMillis());

        txtCompanyFrom.setClickable(true);
        txtCompanyFrom.setFocusable(true);

        txtCompanyTo.setTag(c.getTimeInMillis());

        txtCompanyTo.setClickable(true);
        txtCompanyTo.setFocusable(true);

        // Default unchecked
        isCurrentCompany = false;
        checkbox_current_company.setChecked(false);

        // Only a value of at least one whole year after the int cast gets the current-company
        // wording; zero or less gets the internship wording.
        int workExYears = (int)Utils.getUserWorkExpYears(AutoGramApp.getContext());
        if(workExYears > 0) {
            checkbox_current_company.setText(R.string.prompt_current_company);
        }
        else {
            checkbox_current_company.setText(R.string.prompt_current_internship);
        }

        skipContainer.setVisibility(View.GONE);

        try {
            // The stored Value must be a JSON array of objects, each with "id" and "title"
            // strings.
            AutoFillKeyValDO keyValCityDO = DBUtils.getInstance().getAutoFillKeyValfromDB("cities");
            String jsonDataCity = keyValCityDO.Value;
            JSONArray arrayCity = new JSONArray(jsonDataCity);
            for (int i = 0; i < arrayCity.length(); i++) {
                JSONObject objCities = arrayCity.getJSONObject(i);
                String id = objCities.getString("id");
                String title = objCities.getString("title");
                cityIds.add(id);
                cityTitles.add(title);
            }

            // Reached only when the city array parsed without an exception.
            AutoFillKeyValDO keyValIndustryDO = DBUtils.getInstance().getAutoFillKeyValfromDB("industry");
            String jsonDataIndustry = keyValIndustryDO.Value;
            JSONArray arrayIndustry = new JSONArray(jsonDataIndustry);
            for (int i = 0; i < arrayIndustry.length(); i++) {
                JSONObject objIndustry = arrayIndustry.getJSONObject(i);
                String id = objIndustry.getString("id");
                String title = objIndustry.getString("title");

                industryIds.add(id);
                industryTitles.add(title);
            }

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Values restored from savedInstanceState override the arguments read in onCreate. Clearing
     * mSavedState afterwards makes the next save rebuild from the current fields. In add mode
     * nothing else is filled; in update mode the entry JSON fills every field.
     */
    private void populateFromBundle(Bundle savedInstanceState) {
        if(savedInstanceState != null && mSavedState == null)
            mSavedState = savedInstanceState.getBundle("fragmentState");
        if(mSavedState != null) {
            editMode = mSavedState.getString(EDIT_MODE);
            workExJson = mSavedState.getString(WORK_EXP);
            canSkip = mSavedState.getBoolean(CAN_SKIP);

            workId = mSavedState.getString("workId");
            isCurrentCompany = mSavedState.getBoolean("isCurrentCompany");
        }

        mSavedState = null;

        if(editMode.compareToIgnoreCase("CandidateAddWorkEx") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.addAction));

            // Hide the delete for new entry
            imgDelete.setVisibility(View.GONE);
        } else if(editMode.compareToIgnoreCase("CandidateUpdateWorkEx") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.updateAction));

            // Show the delete for an existing entry
            imgDelete.setVisibility(View.VISIBLE);
        }

        // The dropdowns show titles only; onPressUpdate maps the chosen title back to its id.
        ArrayAdapter<String> adapaterIndustry = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, industryTitles);
        companyIndustry_edittext.setAdapter(adapaterIndustry);

        ArrayAdapter<String> adapaterCity = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, cityTitles);
        workLoc_edittext.setAdapter(adapaterCity);

        // The current time is the fallback tag for dates that are missing or not numeric.
        Calendar c = Calendar.getInstance();

        // Populate all the details
        if(editMode.compareToIgnoreCase("CandidateUpdateWorkEx") == 0) {
            // First check whether we have cached details
            if(!Utils.isStringNullOrEmpty(workExJson)) {
                try {
                    // getString throws when a key is missing, and the catch below then drops every
                    // remaining field. A JSON without "location" still fills name, title, dates
                    // and industry.
                    JSONObject jsonObject = new JSONObject(workExJson);

                    workId = jsonObject.getString("id");

                    txtCompanyName.setText(jsonObject.getString("companyname"));
                    txtJobTitle.setText(jsonObject.getString("jobtitle"));

                    txtCompanyTo.setText(getString(R.string.till_date));

                    long dojMillis = 0;
                    long exitMillis = 0;
                    double timestamp;
                    String dateStr = "";
                    // Numeric dfrom is seconds: it is passed as seconds for display and multiplied
                    // by 1000 for the tag, so 1500000000 becomes 1500000000000. Any other value
                    // leaves the text empty and the tag at the current time.
                    String value = jsonObject.getString("dfrom");
                    if(Utils.isStringNumeric(value)) {
                        timestamp = jsonObject.getDouble("dfrom");
                        dateStr = Utils.getMonthAndYear((long)timestamp);
                        dojMillis = (long)(timestamp*1000.0);
                    } else {
                        dojMillis = c.getTimeInMillis();
                    }
                    txtCompanyFrom.setText(dateStr);
                    txtCompanyFrom.setTag(dojMillis);

                    isCurrentCompany = false;
                    // dto has three cases. A number is handled like dfrom. "-" means still working
                    // there: the till-date text, a tag of the current time and the box ticked.
                    // Anything else gives empty text and a tag of the current time.
                    value = jsonObject.getString("dto");
                    if(Utils.isStringNumeric(value)) {
                        timestamp = jsonObject.getDouble("dto");
                        dateStr = Utils.getMonthAndYear((long)timestamp);
                        exitMillis = (long)(timestamp*1000.0);
                    } else if(value.equalsIgnoreCase("-")){
                        isCurrentCompany = true;
                        dateStr = getString(R.string.till_date);
                        exitMillis = c.getTimeInMillis();
                    } else {
                        dateStr = "";
                        exitMillis = c.getTimeInMillis();
                    }
                    txtCompanyTo.setTag(exitMillis);
                    txtCompanyTo.setText(dateStr);

                    checkbox_current_company.setChecked(isCurrentCompany);

                    // The entry stores an industry id. A known id is shown as its title; an
                    // unknown value is shown as it is, and is later sent back unchanged as free
                    // text.
                    String industry = jsonObject.getString("industry");
                    if(!Utils.isStringNullOrEmpty(industry)) {
                        if(industryIds.contains(industry)) {
                            int position = industryIds.indexOf(industry);
                            industry = industryTitles.get(position);
                        }
                        companyIndustry_edittext.setText(industry);
                    }

                    // Same id-to-title mapping for the location, using the city lists.
                    String workLocation = jsonObject.getString("location");
                    if(!Utils.isStringNullOrEmpty(workLocation)) {
                        if(cityIds.contains(workLocation)) {
                            int position = cityIds.indexOf(workLocation);
                            workLocation = cityTitles.get(position);
                        }
                        workLoc_edittext.setText(workLocation);
                    }

                } catch (JSONException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Both home and skip ask for confirmation only when hasUnsavedData is true; "No" just closes
     * the dialog. super is called in every case, after the listener call or after showing the
     * dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Ask for confirmation
            if(hasUnsavedData()) {
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                        .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                interactionListener.onCloseRegistration();
                            }
                        })
                        .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                        .show();
            } else {
                interactionListener.onCloseRegistration();
            }
        } else if (itemId == R.id.action_skip) {
            if(hasUnsavedData()) {
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                        .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                interactionListener.onSkipCandidateWorkExDetails();
                            }})
                        .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                        .show();
            } else {
                interactionListener.onSkipCandidateWorkExDetails();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both branches reset the end tag to the current time, so an end date picked earlier is lost.
     * Unticking clears the text, and a new end date must be picked. While ticked, the check in
     * onPressUpdate compares the start against the current time.
     */
    @OnClick(R.id.checkbox_current_company)
    public void onPressIsCurrentCompney(View view) {
        isCurrentCompany = ((CheckBox)view).isChecked();
        if(isCurrentCompany == true) {
            txtCompanyTo.setText(getString(R.string.till_date));
        }
        else {
            txtCompanyTo.setText("");
        }
        Calendar c = Calendar.getInstance();
        long exitMillis = c.getTimeInMillis();
        txtCompanyTo.setTag(exitMillis);
    }

    // Company From
    @OnClick(R.id.txtCompanyFrom)
    public void onPressCompanyFrom(View view) {
        // The tag is read as text and parsed as a double, then turned into a date string by
        // Utils.getDate and parsed back with dd/MM/yyyy. The picker then opens at the stored month
        // and year. If either parse fails, the failure is logged and the picker opens at the
        // current month.
        String dateInMillis = txtCompanyFrom.getTag().toString();
        Calendar c = Calendar.getInstance();
        if(!Utils.isStringNullOrEmpty(dateInMillis)) {
            try   {
                // May loose precision but okay
                long dateMillis = (long)Double.parseDouble(dateInMillis);
                SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String strDate = Utils.getDate(dateMillis);
                Date date = parseFormat.parse(strDate);
                c.setTime(date);
            }
            catch (ParseException e)   {
                Log.d("autogram", e.getMessage());
            } catch (NumberFormatException e) {
                Log.d("autogram", e.getMessage());
            }
        }
        // Calendar.MONTH is zero-based, which matches the monthOfYear the listeners receive.
        MonthYearPickerFragment newFragment = MonthYearPickerFragment.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        newFragment.setListener(dateFromListener);
        newFragment.show(mActivity.getSupportFragmentManager(), "MonthYearPickerFragment");
    }

    // Company To
    @OnClick(R.id.txtCompanyTo)
    public void onPressCompanyTo(View view) {

        // While the current-company box is ticked, the end date is fixed, so the picker is not
        // shown.
        if(isCurrentCompany) {
            Utils.showToast(getActivity(), R.string.error_work_ex_till_date_selected);
            return;
        }

        // Same tag-to-calendar steps as for the start date, so the picker opens at the stored end
        // month.
        String dateInMillis = txtCompanyTo.getTag().toString();
        Calendar c = Calendar.getInstance();
        if(!Utils.isStringNullOrEmpty(dateInMillis)) {
            try   {
                // May loose precision but okay
                long dateMillis = (long)Double.parseDouble(dateInMillis);
                SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                String strDate = Utils.getDate(dateMillis);
                Date date = parseFormat.parse(strDate);
                c.setTime(date);
            }
            catch (ParseException e)   {
                Log.d("autogram", e.getMessage());
            } catch (NumberFormatException e) {
                Log.d("autogram", e.getMessage());
            }
        }
        MonthYearPickerFragment newFragment = MonthYearPickerFragment.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        newFragment.setListener(dateToListener);
        newFragment.show(mActivity.getSupportFragmentManager(), "MonthYearPickerFragment");
    }

    /**
     * Checks run in a fixed order: network, company name, industry, job title, location, start
     * date, end date, then date order. The first failure shows a toast and returns, so only one
     * error is reported per press.
     */
    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View view) {
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }

        String companyName = txtCompanyName.getText().toString();
        if (Utils.isStringNullOrEmpty(companyName)) {
            Utils.showToast(getActivity(), R.string.error_work_ex_no_company_name);
            return;
        }

        // A typed title found at, say, index 4 of industryTitles is sent as industryIds.get(4);
        // text that is not in the list is sent as typed.
        String industryName = companyIndustry_edittext.getText().toString();
        String industry = "";
        if (!Utils.isStringNullOrEmpty(industryName)) {
            if (industryTitles.contains(industryName)) {
                int position = industryTitles.indexOf(industryName);
                industry = industryIds.get(position);
            } else {
                // If the industry isn't in the drop down, use the typed text
                industry = industryName;
            }
        }

        if (Utils.isStringNullOrEmpty(industry)) {
            Utils.showToast(getActivity(), R.string.error_work_ex_no_industry_type);
            return;
        }

        String jobTitle = txtJobTitle.getText().toString();
        if (Utils.isStringNullOrEmpty(jobTitle)) {
            Utils.showToast(getActivity(), R.string.error_work_ex_no_job_title);
            return;
        }

        // Same title-to-id mapping for the location, using the city lists.
        String workLocation = workLoc_edittext.getText().toString();
        String workLoc = "";
        if (!Utils.isStringNullOrEmpty(workLocation)) {
            if (cityTitles.contains(workLocation)) {
                int position = cityTitles.indexOf(workLocation);
                workLoc = cityIds.get(position);

            } else {
                // This is just a fill in
                workLoc = workLocation;
            }
        }

        if (Utils.isStringNullOrEmpty(workLoc)) {
            Utils.showToast(getActivity(), R.string.error_work_ex_no_work_location);
            return;
        }

        // Only the display text is checked for presence; the value sent comes from the tag.
        String companyFromDate = txtCompanyFrom.getText().toString();
        if (Utils.isStringNullOrEmpty(companyFromDate)) {
            Utils.showToast(getActivity(), R.string.error_work_ex_no_worked_from);
            return;
        }

        String companyToDate = txtCompanyTo.getText().toString();
        // When the box is ticked, the end text is not required, and its tag is the current time.
        if(!isCurrentCompany && Utils.isStringNullOrEmpty(companyToDate)) {
            Utils.showToast(getActivity(), R.string.error_work_ex_no_worked_till);
            return;
        }

        // Derive unix epoch timestamps from selected dates.

        String strTime = txtCompanyFrom.getTag().toString();
        // May loose precision but okay
        long dojMillis = 0;
        // If the tag is not numeric, dojMillis stays 0; that passes the check below as long as the
        // end value is positive.
        try   {
            dojMillis = (long)Double.parseDouble(strTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Integer division drops the milliseconds, so 1500000000999 becomes 1500000000.
        // Locale.ENGLISH keeps the digits ASCII.
        long dojSeconds = dojMillis/1000;
        String dojInSeconds = String.format(Locale.ENGLISH, "%d", dojSeconds);

        strTime = txtCompanyTo.getTag().toString();
        long exitMillis = 0;
        try   {
            exitMillis = (long)Double.parseDouble(strTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        long exitSeconds = exitMillis/1000;

        // The end must be strictly later in whole seconds, so equal tags, such as two left at the
        // default from loadDropdownData, are rejected.
        if (exitSeconds <= dojSeconds) {
            Utils.showToast(getActivity(), R.string.error_invalid_date_work_ex);
            return;
        }

        // "-" is the same marker populateFromBundle reads as "still working here".
        String exitInSeconds = String.format(Locale.ENGLISH, "%d", exitSeconds);
        if(isCurrentCompany) {
            exitInSeconds = "-";
        }

        // "entityid" is added only in update mode; in add mode there is no id to send.
        Map<String, String> hashMapParams = new HashMap<String, String>();

        // ID is needed only for update scenario
        if (editMode.compareToIgnoreCase("CandidateUpdateWorkEx") == 0) {
            hashMapParams.put("entityid", workId);
        }

        hashMapParams.put("companyname", companyName);
        hashMapParams.put("jobtitle", jobTitle);
        hashMapParams.put("dfrom", dojInSeconds);
        hashMapParams.put("dto", exitInSeconds);
        hashMapParams.put("location", workLoc);
        hashMapParams.put("industry", industry);

        if (hashMapParams.size() > 0) {
            submitWorkExDetails(hashMapParams, R.string.candi_update_work_msg);
        } else {
            String errMsg = AutoGramApp.getContext().getString(R.string.err_all_field_empty);
            Utils.showToast(getActivity(), errMsg);
        }
    }

    /**
     * Unlike the menu skip, this does not ask about unsaved data.
     */
    @OnClick(R.id.btnSkip)
    public void onPressSkip(View view) {
        // Return control to caller
        interactionListener.onSkipCandidateWorkExDetails();
    }

    /**
     * The request is sent only in update mode, as "entityid" plus "status" "0". It goes through
     * submitWorkExDetails, so it uses the "update" action. In add mode "Yes" does nothing, and the
     * icon is hidden there anyway.
     */
    @OnClick(R.id.imgDelete)
    public void onPressDelete(View view) {
        new AlertDialog.Builder(mActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.delete_title))
                .setMessage(AutoGramApp.getContext().getString(R.string.delete_work_ex_msg))
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editMode.compareToIgnoreCase("CandidateUpdateWorkEx") == 0) {
                            Map<String, String> hashMapParams = new HashMap<String, String>();
                            hashMapParams.put("entityid", workId);
                            hashMapParams.put("status", "0");
                            submitWorkExDetails(hashMapParams, R.string.prompt_deleting);
                        }
                    }

                })
                .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                .show();
    }

    /**
     * Shows a progress dialog with the given message, then sends the params with the login token.
     * On a map reply it shows the server's "message" if there is one, logs an analytics event,
     * closes the progress dialog and notifies the host. On failure it shows the error and closes
     * the progress dialog.
     */
    private void submitWorkExDetails(Map<String, String> hashMapParams, int promptMsgId) {
        String message = getString(promptMsgId);
        showProgressBar(message);
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map dataParams, Context context) {
                Object msg = dataParams.get("message");
                if (msg != null)
                    Utils.showToast(context, (String) msg);

                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("item_id", "Candi_Work");
                analyticsBundle.putString("item_name", "Candi Work");
                analyticsBundle.putString("content_type", "Candi My Autogram");
                mFirebaseAnalytics.logEvent("select_content", analyticsBundle);

                cancleProgressDialog();
                if (interactionListener != null)
                    interactionListener.onSuccessUpdateCandidateWorkExDetails();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                // No need to implement
            }

            @Override
            public void onProgress(long percentage, Context context) {

            }

            @Override
            public void onFailure(String errMessage, Context context) {
                Utils.showToast(context, errMessage);
                cancleProgressDialog();
            }
        };

        // The application context is used so the request does not keep the activity.
        Context ctx = mActivity.getApplicationContext();
        String token = Utils.getLoginToken(ctx);
        if (editMode.compareToIgnoreCase("CandidateAddWorkEx") == 0) {
            NetworkUtil.updateCandidateWorkEx(token, "add", hashMapParams, networkAction, ctx);
        } else if (editMode.compareToIgnoreCase("CandidateUpdateWorkEx") == 0) {
            NetworkUtil.updateCandidateWorkEx(token, "update", hashMapParams, networkAction, ctx);
        }
    }

    /**
     * Only company name, job title and industry count. A form with just a location or dates filled
     * returns false and closes without asking. In update mode the filled-in entry always returns
     * true.
     */
    private boolean hasUnsavedData() {
        String value = txtCompanyName.getText().toString();
        if(!Utils.isStringNullOrEmpty(value))
            return true;

        value = txtJobTitle.getText().toString();
        if(!Utils.isStringNullOrEmpty(value))
            return true;

        value = companyIndustry_edittext.getText().toString();
        if(!Utils.isStringNullOrEmpty(value))
            return true;

        return false;
    }
}
