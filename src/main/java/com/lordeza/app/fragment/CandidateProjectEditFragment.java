/*
 * Shows a form for adding, updating or deleting one candidate project (title, from and to month,
 * description, remarks) and submits it to an education or work endpoint chosen by projectType.
 * Arguments set in newInstance are read in onCreate. After the view is bound, onActivityCreated
 * sets up the date fields and then restoreState fills the form from saved state or from the
 * project JSON. Each date field's tag holds its timestamp in milliseconds, while the field text is
 * only a label. onPressUpdate and the delete dialog build a field map for submitProject, whose
 * network callback reports success to the host activity's listener.
 */
package com.lordeza.app.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lordeza.app.interfaces.NetworkAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CandidateProjectEditFragment extends BasicFragment {

    /**
     * These keys name both the fragment arguments and the entries of the saved-state bundle, so
     * createStateBundle and restoreState can share them.
     */
    private static final String ARG_EDIT_MODE = "argEditMode";
    private static final String ARG_PROJECT_TYPE = "argProjectType";
    private static final String ARG_ENTITY_ID = "argParentId";
    private static final String ARG_PROJECT_JSON = "argProject";
    private static final String ARG_PROJECT_ID = "argProjectId";
    private static final String ARG_DATE_FROM = "argDateFrom";
    private static final String ARG_DATE_TO = "argDateTo";
    private static final String SAVED_STATE_KEY = "fragmentState";

    /**
     * editMode is compared case-insensitively with "add" and "update". Any other value leaves the
     * button text and delete icon untouched, and onPressUpdate then sends only the form fields.
     */
    private String editMode, projectType;
    private String parentId;
    /**
     * Not passed as an argument: it is read from the JSON "id" in update mode and carried across
     * recreation only through the saved-state bundle.
     */
    private String projectId;
    private String projectJson;
    /**
     * Set only inside restoreState, which clears it again before returning, so onSaveInstanceState
     * normally builds a fresh bundle.
     */
    protected Bundle mSavedState = null;

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so network results that
     * arrive after detach are not delivered.
     */
    private OnCandidateProjectEditFragmentInteractionListener interactionListener;

    @BindView(R.id.txtProjectTitle) AutoGramEditText txtProjectTitle;
    @BindView(R.id.txtProjectFrom) AutoGramEditText txtProjectFrom;
    @BindView(R.id.txtProjectTo) AutoGramEditText txtProjectTo;
    @BindView(R.id.txtProjectDesc) AutoGramEditText txtProjectDesc;
    @BindView(R.id.txtRemarks) AutoGramEditText txtRemarks;
    @BindView(R.id.btnUpdate) Button btnUpdate;
    @BindView(R.id.imgDelete) ImageButton imgDelete;

    public CandidateProjectEditFragment() {
        // Required empty public constructor
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this.
     */
    public interface OnCandidateProjectEditFragmentInteractionListener {
        void onSuccessAddCandidateProject();
        void onSuccessUpdateCandidateProject();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment CandidateProjectEditFragment.
     */
    public static CandidateProjectEditFragment newInstance(String editMode, String projectType, String entityId, String projectJson) {
        // The project JSON is passed as a string and parsed later in restoreState; it is only used
        // when editMode is "update".
        CandidateProjectEditFragment fragment = new CandidateProjectEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EDIT_MODE, editMode);
        args.putString(ARG_PROJECT_TYPE, projectType);
        args.putString(ARG_ENTITY_ID, entityId);
        args.putString(ARG_PROJECT_JSON, projectJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails at once instead of
        // failing later when a save completes.
        if (context instanceof OnCandidateProjectEditFragmentInteractionListener) {
            interactionListener = (OnCandidateProjectEditFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateProjectEditFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all of these stay null, and restoreState then relies on a saved bundle
        // to supply editMode.
        if (getArguments() != null) {
            editMode = getArguments().getString(ARG_EDIT_MODE);
            projectType = getArguments().getString(ARG_PROJECT_TYPE);
            parentId = getArguments().getString(ARG_ENTITY_ID);
            projectJson = getArguments().getString(ARG_PROJECT_JSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_candidate_project_edit, container, false);
        // Returning true consumes touches on the root layout that no child handles, so they do not
        // reach views lying behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }});
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initDateFields gives both tags a default of now, and restoreState then
        // overwrites them from the JSON or the saved bundle.
        initDateFields();
        restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getValidActivity may return null, and the cast assumes the host is an AppCompatActivity.
        FragmentActivity activity = getValidActivity();
        if (activity != null) {
            final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (null != actionBar) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses a pending bundle if one exists, otherwise snapshots the current fields, and stores
        // it under SAVED_STATE_KEY for restoreState.
        if (this.mSavedState == null) {
            this.mSavedState = createStateBundle();
        }
        if (this.mSavedState != null) {
            outState.putBundle(SAVED_STATE_KEY, this.mSavedState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets submitProject's success callback skip notifying a host that is no longer attached.
        interactionListener = null;
    }

    /**
     * Holds the same keys as the arguments plus ARG_PROJECT_ID, because projectId is not in the
     * arguments, and the date tags while the views are bound.
     */
    private Bundle createStateBundle() {
        final Bundle b = new Bundle();
        b.putString(ARG_EDIT_MODE, editMode);
        b.putString(ARG_PROJECT_TYPE, projectType);
        b.putString(ARG_ENTITY_ID, parentId);
        b.putString(ARG_PROJECT_JSON, projectJson);
        b.putString(ARG_PROJECT_ID, projectId);
        // The view fields are null after ButterKnife unbinds, so the date tags are saved only
        // while the views exist. The casts depend on the tags always holding Long values.
        if (txtProjectFrom != null && txtProjectTo != null) {
            b.putLong(ARG_DATE_FROM, (Long) txtProjectFrom.getTag());
            b.putLong(ARG_DATE_TO, (Long) txtProjectTo.getTag());
        }
        return b;
    }

    private void initDateFields() {
        // Both tags start at the current time in milliseconds while the labels stay empty, so
        // onPressUpdate's empty-text checks still catch a date the user never picked.
        Calendar calendar = Calendar.getInstance();
        txtProjectFrom.setTag(calendar.getTimeInMillis());
        txtProjectFrom.setFocusable(true);
        txtProjectFrom.setClickable(true);
        txtProjectTo.setTag(calendar.getTimeInMillis());
        txtProjectTo.setFocusable(true);
        txtProjectTo.setClickable(true);
    }

    private void restoreState(final Bundle savedInstanceState) {
        // The state is read from the saved bundle only when no bundle is already pending. That
        // state replaces the argument values, including projectId.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle(SAVED_STATE_KEY);
        }
        if (mSavedState != null) {
            editMode = mSavedState.getString(ARG_EDIT_MODE);
            projectType = mSavedState.getString(ARG_PROJECT_TYPE);
            parentId = mSavedState.getString(ARG_ENTITY_ID);
            projectJson = mSavedState.getString(ARG_PROJECT_JSON);
            projectId = mSavedState.getString(ARG_PROJECT_ID);
        }
        final Bundle restored = mSavedState;
        // Keeps the bundle in a local for the date override at the end, then clears the field so
        // the next save snapshots live values.
        mSavedState = null;

        // In add mode the delete icon is hidden. In update mode it appears only when project JSON
        // is present.
        if (editMode.compareToIgnoreCase("add") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.addAction));
            imgDelete.setVisibility(View.GONE);
        } else if (editMode.compareToIgnoreCase("update") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.updateAction));
            if (!Utils.isStringNullOrEmpty(projectJson)) {
                imgDelete.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(projectJson);
                    // getString throws JSONException on a missing key. Fields already set stay
                    // filled, and the rest keep their defaults.
                    projectId = jsonObject.getString("id");

                    txtProjectTitle.setText(jsonObject.getString("title"));
                    txtProjectDesc.setText(jsonObject.getString("desc"));
                    txtRemarks.setText(jsonObject.getString("remarks"));

                    // Dates arrive in seconds; tags hold milliseconds
                    double dateFrom = jsonObject.getDouble("dfrom");
                    double dateTo = jsonObject.getDouble("dto");
                    String formattedDate = Utils.getMonthAndYear((long)dateFrom);
                    txtProjectFrom.setText(formattedDate);
                    formattedDate = Utils.getMonthAndYear((long)dateTo);
                    txtProjectTo.setText(formattedDate);
                    // Example: a "dfrom" of 1500000000 (seconds) becomes a tag of 1500000000000L;
                    // the labels above are built from the unscaled seconds value.
                    txtProjectFrom.setTag(Long.valueOf((long)(dateFrom * 1000.0)));
                    txtProjectTo.setTag(Long.valueOf((long)(dateTo * 1000.0)));
                }
                catch (JSONException e) {
                    // Nothing to populate
                }
            }
        }
        // Saved date tags are applied last, so a date picked before recreation wins over the value
        // from the JSON.
        if (restored != null && restored.containsKey(ARG_DATE_FROM)) {
            txtProjectFrom.setTag(restored.getLong(ARG_DATE_FROM));
            txtProjectTo.setTag(restored.getLong(ARG_DATE_TO));
        }
    }

    /**
     * Checks the network first, then validates in order: title, from, to, description. The first
     * empty field shows its own toast and stops the submit, leaving a partly built map unused.
     */
    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View v) {
        // Check network connectivity
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(mActivity, R.string.noInternetDesc);
            return;
        }

        String title, desc, fromDate, toDate, remarks;
        title = txtProjectTitle.getText().toString();
        fromDate = txtProjectFrom.getText().toString();
        toDate = txtProjectTo.getText().toString();
        desc = txtProjectDesc.getText().toString();
        remarks = txtRemarks.getText().toString();

        Map<String, Object> fields = new HashMap<>();
        // Add mode tags the request with "add-project". Update mode adds "update-project",
        // projectId and status "1", and the delete path sends status "0" instead.
        if (editMode.compareToIgnoreCase("add") == 0) {
            fields.put("entityid", parentId);
            fields.put("add-project", "yes");
        } else if (editMode.compareToIgnoreCase("update") == 0) {
            fields.put("entityid", parentId);
            fields.put("update-project", "yes");
            fields.put("projectid", projectId);
            fields.put("status", "1");
        }

        if (Utils.isStringNullOrEmpty(title)) {
            Utils.showToast(getActivity(), R.string.error_project_no_title);
            return;
        }
        fields.put("title", title);
        if (Utils.isStringNullOrEmpty(fromDate)) {
            Utils.showToast(getActivity(), R.string.error_project_no_from);
            return;
        }
        // The tag is converted with toString and then parsed as a double, e.g. Long 1500000000000
        // becomes "1500000000000", then 1.5E12, then 1500000000000L. A parse failure leaves 0,
        // which is sent as 0.
        String strDate = txtProjectFrom.getTag().toString();
        long lngDate = 0;
        try {
            double dblVal = Double.parseDouble(strDate);
            lngDate = (long)dblVal;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // Milliseconds become seconds with integer division, e.g. 1500000123456 gives
        // "1500000123". The value is sent as a decimal string written with ASCII digits.
        fields.put("dfrom", String.format(Locale.ENGLISH, "%d", lngDate / 1000));
        if (Utils.isStringNullOrEmpty(toDate)) {
            Utils.showToast(getActivity(), R.string.error_project_no_till);
            return;
        }
        strDate = txtProjectTo.getTag().toString();
        lngDate = 0;
        try {
            double dblVal = Double.parseDouble(strDate);
            lngDate = (long)dblVal;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // Converted to seconds the same way, but stored as a Long value rather than a formatted
        // string.
        fields.put("dto", lngDate / 1000);
        if (Utils.isStringNullOrEmpty(desc)) {
            Utils.showToast(getActivity(), R.string.error_project_no_description);
            return;
        }
        fields.put("desc", desc);
        // Remarks are optional: an empty value is left out of the map instead of being sent blank.
        if (!Utils.isStringNullOrEmpty(remarks)) {
            fields.put("remarks", remarks);
        }

        if (fields.size() > 0) {
            submitProject(fields, R.string.candi_update_project_msg);
        } else {
            String message = AutoGramApp.getContext().getString(R.string.err_all_field_empty);
            Utils.showToast(getActivity(), message);
        }
    }

    @OnClick(R.id.imgDelete)
    public void onPressDelete(View v) {
        // Asks for confirmation first. "No" only closes the dialog, and "Yes" sends a request only
        // in update mode, the only mode in which restoreState shows this icon.
        new AlertDialog.Builder(mActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.delete_title))
                .setMessage(AutoGramApp.getContext().getString(R.string.delete_project_msg))
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (editMode.compareToIgnoreCase("update") == 0) {
                            Map<String, Object> fields = new HashMap<>();
                            fields.put("entityid", parentId);
                            fields.put("update-project", "yes");
                            fields.put("projectid", projectId);
                            // Status "0" goes through the same update request used by
                            // onPressUpdate, which sends status "1".
                            fields.put("status", "0");
                            submitProject(fields, R.string.prompt_deleting);
                        }
                    }

                })
                .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                .show();
    }

    @OnClick(R.id.txtProjectFrom)
    public void onPressProjectFrom(View v) {
        // Opens the month/year picker at the month already stored in the tag. If there is no
        // usable tag, the picker opens at the current month.
        String strDate;
        strDate = txtProjectFrom.getTag().toString();
        int year, month;
        Calendar calendar = Calendar.getInstance();

        // Check for existing date
        if (!Utils.isStringNullOrEmpty(strDate)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                double dblValue = Double.parseDouble(strDate);
                strDate = Utils.getDate((long)dblValue);
                // The tag in milliseconds goes through Utils.getDate to a "dd/MM/yyyy" string and
                // is parsed back into the calendar. On any failure it is only logged and the
                // calendar stays at now.
                calendar.setTime(dateFormat.parse(strDate));
            } catch (ParseException pe) {
                Log.d("autogram", pe.getMessage());
            } catch (NumberFormatException nfe) {
                Log.d("autogram", nfe.getMessage());
            }
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based (January is 0), and that value is passed to the picker
        // unchanged.
        MonthYearPickerFragment monthYearPickerFragment =  MonthYearPickerFragment.newInstance(year, month);
        monthYearPickerFragment.setListener(this.fromDateListener);
        monthYearPickerFragment.show(mActivity.getSupportFragmentManager(), "MonthYearPickerFragment");
    }

    @OnClick(R.id.txtProjectTo)
    public void onPressProjectTo(View v) {
        // Mirrors onPressProjectFrom for the "to" field and its own tag and listener.
        String strDate;
        strDate = txtProjectTo.getTag().toString();
        int year, month;
        Calendar calendar = Calendar.getInstance();

        // Check for existing date
        if (!Utils.isStringNullOrEmpty(strDate)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                double dblValue = Double.parseDouble(strDate);
                strDate = Utils.getDate((long)dblValue);
                calendar.setTime(dateFormat.parse(strDate));
            } catch (ParseException pe) {
                Log.d("autogram", pe.getMessage());
            } catch (NumberFormatException nfe) {
                Log.d("autogram", nfe.getMessage());
            }
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        MonthYearPickerFragment monthYearPickerFragment =  MonthYearPickerFragment.newInstance(year, month);
        monthYearPickerFragment.setListener(this.toDateListener);
        monthYearPickerFragment.show(mActivity.getSupportFragmentManager(), "MonthYearPickerFragment");
    }

    /**
     * Builds the timestamp from a calendar at the current time of day with the chosen year, month
     * and day. It writes a "MMM, yyyy" label (e.g. "Mar, 2020") and stores the milliseconds in the
     * tag for onPressUpdate and state saving.
     */
    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
            txtProjectFrom.setText(dateFormat.format(calendar.getTime()));
            // Because the time of day is not reset, picking the same month twice can store
            // different millisecond values within that day.
            long timestamp = calendar.getTimeInMillis();
            txtProjectFrom.setTag(timestamp);
        }
    };

    /**
     * Same handling as fromDateListener, applied to the "to" field.
     */
    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
            txtProjectTo.setText(dateFormat.format(calendar.getTime()));
            long timestamp = calendar.getTimeInMillis();
            txtProjectTo.setTag(timestamp);
        }
    };

    /**
     * Shows a progress dialog with msgId's text, then sends fields under the login token of the
     * signed-in user. The callback hides the dialog when the request succeeds or fails.
     */
    private void submitProject(Map<String, Object> fields, final int msgId) {
        showProgressBar(getString(msgId));

        NetworkAction networkAction = new NetworkAction() {

            @Override
            public void onFailure(String message, Context context) {

                Utils.showToast(context, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long percent, Context context) {

            }

            @Override
            public void onSuccess(Map result, Context context) {
                // A "message" entry in the result, if present, is shown as a toast; it is cast to
                // String.
                Object objMessage = result.get("message");
                if (objMessage != null) {
                    Utils.showToast(context, (String)objMessage);
                }

                // Add, update and delete all report success through onSuccessAddCandidateProject.
                if (interactionListener != null) {
                    interactionListener.onSuccessAddCandidateProject();
                }
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject data, Context context) {

            }
        };

        Context context = AutoGramApp.getContext();
        String userId = Utils.getLoginToken(context);
        // projectType picks the endpoint: "educationProject" goes to the education update and
        // "workProject" to the work-experience update, compared case-insensitively. Any other
        // value sends nothing.
        if (projectType.compareToIgnoreCase("educationProject") == 0) {
            NetworkUtil.updateCandidateEducation(userId, "update", fields, networkAction, context);
        } else if (projectType.compareToIgnoreCase("workProject") == 0) {
            NetworkUtil.updateCandidateWorkEx(userId, "update", fields, networkAction, context);
        }
    }
}
