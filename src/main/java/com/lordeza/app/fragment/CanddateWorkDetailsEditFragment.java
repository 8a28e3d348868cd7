/*
 * Lets a candidate edit work details (industry, preferred locations, expected CTC and notice
 * period) and send them to the server. Work runs in lifecycle order: onAttach requires the host to
 * implement the listener, onCreate reads the skip flag, onCreateView inflates and binds the views,
 * and onActivityCreated loads lookup lists from the local database, then fills the fields. Those
 * lookups are kept as parallel id and title lists, so the same index names the same entry; titles
 * are shown to the user and mapped back to ids on update. A successful update is stored in the
 * local database, logged to analytics and reported to the host through the listener.
 */
package com.lordeza.app.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.Constants;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.KeyPairBoolData;
import com.lordeza.app.widget.MultiEditTextSearch;
import com.lordeza.app.widget.SearchableEditText;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link BasicFragment} subclass.
 * Use the {@link CanddateWorkDetailsEditFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CanddateWorkDetailsEditFragment extends BasicFragment {

    /**
     * These fields are bound by ButterKnife in onCreateView and stay valid until
     * BasicFragment.onDestroyView unbinds them, so they must not be touched outside the view
     * lifetime.
     */
    @BindView(R.id.candidatePreffredLoc_edittext)
    MultiEditTextSearch candidatePreffredLoc_edittext;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.candidateIndustry_edittext)
    SearchableEditText candidateIndustry_edittext;
    @BindView(R.id.candidateExpectedCTC_spinner)
    MaterialBetterSpinner candidateExpectedCTC_spinner;
    @BindView(R.id.candidateNoticePeriod_spinner)
    MaterialBetterSpinner candidateNoticePeriod_spinner;

    /**
     * Set in onAttach and cleared in onDetach. The network success callback checks it for null
     * because the reply can arrive after the fragment has been detached.
     */
    private OnCanddateWorkDetailsEditFragmentInteractionListener interactionListener;
    /**
     * Read from the "can_skip" argument in onCreate; stays false when the fragment has no
     * arguments.
     */
    private boolean canSkip = false;

    /**
     * Parallel lists filled in JSON order by loadDropdownData: cityIds.get(i) is the id of
     * cityTitles.get(i). Both directions of lookup use indexOf, so with duplicate titles or ids
     * the first match wins.
     */
    List<String> cityIds;
    List<String> cityTitles;

    /**
     * Same parallel layout as the city lists: industryIds.get(i) belongs to industryTitles.get(i).
     */
    List<String> industryIds;
    List<String> industryTitles;

    /**
     * Same parallel layout; notice period titles fill the spinner and the matching id is what gets
     * sent.
     */
    List<String> noticePeriodIds;
    List<String> noticePeriodTitles;

    public CanddateWorkDetailsEditFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CanddateWorkDetailsEditFragment.
     */
    public static CanddateWorkDetailsEditFragment newInstance(boolean canSkip) {
        // The flag goes into the arguments Bundle rather than a field so it is still there when
        // the system recreates the fragment.
        CanddateWorkDetailsEditFragment fragment = new CanddateWorkDetailsEditFragment();
        Bundle args = new Bundle();
        args.putBoolean("can_skip", canSkip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the close, skip and success callbacks,
        // rather than later when one is needed.
        if (context instanceof OnCanddateWorkDetailsEditFragmentInteractionListener) {
            interactionListener = (OnCanddateWorkDetailsEditFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCanddateWorkDetailsEditFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu, which carries the skip action, is off by default and turned on only
        // when "can_skip" is true.
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            canSkip = getArguments().getBoolean("can_skip");
            setHasOptionsMenu(canSkip);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canddate_work_details_edit, container, false);
        // Returning true marks every touch on the root view as handled, so touches landing on
        // empty parts of this layout are not passed on further.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent touch) {
                return true;
            }
        });
        // The unbinder is kept in the base class field so BasicFragment.onDestroyView can release
        // the bindings.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupSearchFields builds adapters from the lists and pre-fills from
        // mCandidate, both of which loadDropdownData produces.
        loadDropdownData();
        setupSearchFields(savedInstanceState);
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
        // The industry field's own dialog is closed on pause; the null check covers a pause after
        // the views were unbound.
        if(candidateIndustry_edittext != null) {
            candidateIndustry_edittext.dismissDialog();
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
        // Dropping the listener avoids keeping a reference to an activity this fragment no longer
        // belongs to.
        interactionListener = null;
    }

    private void loadDropdownData() {
        // Expected CTC choices come from the fixed Constants.SALARY_VALUES, not from the database
        // like the other lists.
        ArrayAdapter<String> expectedCTCAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, Constants.SALARY_VALUES);
        candidateExpectedCTC_spinner.setAdapter(expectedCTCAdapter);

        // The lists are rebuilt on every call, so a second onActivityCreated does not append
        // duplicate entries.
        cityIds = new ArrayList<>();
        cityTitles = new ArrayList<>();

        industryIds = new ArrayList<>();
        industryTitles = new ArrayList<>();

        noticePeriodIds = new ArrayList<>();
        noticePeriodTitles = new ArrayList<>();

        // One try covers all three lookups: an exception, such as malformed JSON or an item
        // without "id" or "title" (getString throws), skips everything after it, leaving later
        // lists empty and fetchCandidate not called.
        try {
            AutoFillKeyValDO autoFillCities = DBUtils.getInstance().getAutoFillKeyValfromDB("cities");
            // Each stored Value is a JSON array of objects, each with an "id" and a "title"
            // string.
            JSONArray jsonCities = new JSONArray(autoFillCities.Value);
            int nCities = jsonCities.length();
            for (int i = 0; i < nCities; i++) {
                JSONObject cityItem  = jsonCities.getJSONObject(i);
                String cityID = cityItem.getString("id");
                String cityTitle = cityItem.getString("title");
                cityIds.add(cityID);
                cityTitles.add(cityTitle);
            }

            AutoFillKeyValDO autoFillIndustries = DBUtils.getInstance().getAutoFillKeyValfromDB("industry");
            JSONArray jsonIndustries = new JSONArray(autoFillIndustries.Value);
            int nIndustries = jsonIndustries.length();
            for (int i = 0; i < nIndustries; i++) {
                JSONObject item  = jsonIndustries.getJSONObject(i);
                String industryId = item.getString("id");
                String industryTitle = item.getString("title");
                industryIds.add(industryId);
                industryTitles.add(industryTitle);
            }

            AutoFillKeyValDO autoFillNoticePeriod = DBUtils.getInstance().getAutoFillKeyValfromDB("noticeperiod");
            JSONArray jsonNoticePeriods = new JSONArray(autoFillNoticePeriod.Value);
            int nNoticePeriods = jsonNoticePeriods.length();
            for (int i = 0; i < nNoticePeriods; i++) {
                JSONObject item  = jsonNoticePeriods.getJSONObject(i);
                String noticeperiodId = item.getString("id");
                String noticeperiodTitle = item.getString("title");
                noticePeriodIds.add(noticeperiodId);
                noticePeriodTitles.add(noticeperiodTitle);
            }

            // Reached only when all three lists parsed, so mCandidate is loaded only after the
            // lookups it is resolved against.
            fetchCandidate();
        }catch (Exception ex) {
            Log.e("Error", ex.getMessage() );

            ex.printStackTrace();

        }
    }

    private void setupSearchFields(Bundle savedInstanceState) {
        // Items get ids 1, 2, 3 and so on by position in cityTitles (the third city gets id 3),
        // not server city ids; server ids are recovered later by matching names.
        List<KeyPairBoolData> cityList = new ArrayList<>();

        KeyPairBoolData holder;
        for(int i = 0; i < cityTitles.size(); i++)
        {
            holder = new KeyPairBoolData();
            holder.setId(i+1);
            holder.setName(cityTitles.get(i));
            holder.setSelected(false);
            cityList.add(holder);
        }

        // The selection listener only logs the selected items; the chosen cities are read later
        // from the field's text.
        candidatePreffredLoc_edittext.setItems(cityList, -1, new MultiEditTextSearch.MultiEditTextListener(){
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                for (int i = 0; i < items.size(); i++){
                    if (items.get(i).isSelected()){
                        Log.i("TAG", i + " : " + items.get(i).getName() + " : " + items.get(i).isSelected());
                    }
                }
            }
        });

        // Passes 4 as the limit; when MultiEditTextSearch reports it exceeded, a toast is shown.
        candidatePreffredLoc_edittext.setLimit(4, new MultiEditTextSearch.LimitExceedListener(){
            @Override
            public void onLimitListener(KeyPairBoolData data){
                Utils.showToast(AutoGramApp.getContext(), "Limit exceed ");
            }
        });

        // Both dropdowns list titles only, so the field text holds a title that onPressUpdate must
        // convert back to an id.
        ArrayAdapter<String> industriesAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, industryTitles);
        candidateIndustry_edittext.setAdapter(industriesAdapter);

        ArrayAdapter<String> noticePeriodAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, noticePeriodTitles);
        candidateNoticePeriod_spinner.setAdapter(noticePeriodAdapter);

        // Fill existing data if any
        populateCandidateDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes registration, skip moves on; both ask first if data was entered
        int id = item.getItemId();

        // Home and skip both ask for confirmation only when hasUnsavedData is true; choosing No
        // does nothing and leaves the user on this screen.
        switch (id) {
            case android.R.id.home:
                if(hasUnsavedData()) {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                            .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    interactionListener.onCloseRegistration();
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();
                }else{
                    interactionListener.onCloseRegistration();
                }
                break;
            case R.id.action_skip:
                if(hasUnsavedData()) {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                            .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    interactionListener.onSkipWorkDetailsInfo();
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();
                }else{
                    interactionListener.onSkipWorkDetailsInfo();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View view) {
        // Connectivity is checked before any validation, so offline users see only the network
        // message.
        if(!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);

            return;
        }

        // Industry
        String strSelectedIndustry = candidateIndustry_edittext.getText().toString();
        // Industry is required; an empty field stops the update before anything else is checked.
        if(Utils.isStringNullOrEmpty(strSelectedIndustry)){
            Utils.showToast(getActivity(), R.string.error_industry_missing);
            return;
        }
        // A text matching a known title is replaced by its id, e.g. the title at index 2 becomes
        // industryIds.get(2); any other typed text is sent unchanged as the industry value.
        if(industryTitles.contains(strSelectedIndustry)) {
            int selectedIndex = industryTitles.indexOf(strSelectedIndustry);
            strSelectedIndustry = industryIds.get(selectedIndex);
        }

        StringBuilder selectedCitiIDs = new StringBuilder();
        // The field shows chosen titles joined by ", ", which is the separator split on below;
        // each part must equal a title exactly.
        String strPreferredLocations = candidatePreffredLoc_edittext.getText().toString();
        if(Utils.isStringNullOrEmpty(strPreferredLocations)){
            Utils.showToast(getActivity(), R.string.error_candi_job_preff_loc_empty);
            return;
        }

        // Names not found in cityTitles are dropped without a message; if none match, the id
        // string stays empty and "pref_loc" is left out of the request.
        List<String> prefLocs = Arrays.asList(strPreferredLocations.split(", "));

        if (prefLocs != null && prefLocs.size() > 0) {
            int cityPosInList = 0;
            for (String cityName : prefLocs) {
                if(!Utils.isStringNullOrEmpty(cityName)) {
                    int cityIndex = cityTitles.indexOf(cityName);
                    if(cityIndex >= 0) {
                        String cityId = cityIds.get(cityIndex);

                        // Ids are joined with a bare comma, so titles at indexes 0 and 3 become
                        // cityIds.get(0) + "," + cityIds.get(3), the format
                        // populateCandidateDetails later splits on ",".
                        if(cityPosInList > 0) {
                            selectedCitiIDs.append(",");
                        }
                        selectedCitiIDs.append(cityId);

                        cityPosInList = cityPosInList + 1;
                    }
                }
            }
        }
        String preferredLocations = selectedCitiIDs.toString();

        String strPrefCtc = "";
        String strNoticePeriodId = "";
        // Any experience above zero, even under one full year (say 0.5), makes expected CTC and
        // notice period required and sent, matching when the fields are shown.
        float workExperienceYrs = Utils.getUserWorkExpYears(AutoGramApp.getContext());  //Total work experience
        if(workExperienceYrs > 0) {
            // Expected CTC
            String strExpCtc = candidateExpectedCTC_spinner.getText().toString();
            if(Utils.isStringNullOrEmpty(strExpCtc)){
                Utils.showToast(getActivity(), R.string.error_candi_job_expected_ctc_empty);
                return;
            }
            // Utils.getSalary turns the chosen display text into a number; formatting with
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so 500000 is sent
            // as "500000".
            int prefCtc = Utils.getSalary(strExpCtc);
            strPrefCtc = String.format(Locale.ENGLISH, "%d", prefCtc);

            // Notice Period
            String strSelectedNoticePeriod = candidateNoticePeriod_spinner.getText().toString();
            if(Utils.isStringNullOrEmpty(strSelectedNoticePeriod)){
                Utils.showToast(getActivity(), R.string.error_candi_job_notice_period_empty);
                return;
            }

            // The chosen title's position in noticePeriodTitles picks the id from noticePeriodIds.
            int selectedindex = noticePeriodTitles.indexOf(strSelectedNoticePeriod);
            strNoticePeriodId = noticePeriodIds.get(selectedindex);
        }

        // Only non-empty values go into the map, so fields skipped for zero experience are absent
        // rather than sent blank.
        Map<String, Object> candiBscData  = new HashMap<>();

        if(!Utils.isStringNullOrEmpty(strSelectedIndustry)){
            candiBscData.put("industry", strSelectedIndustry);
        }

        if(!Utils.isStringNullOrEmpty(preferredLocations)){
            candiBscData.put("pref_loc", preferredLocations);
        }

        if(!Utils.isStringNullOrEmpty(strPrefCtc)){
            candiBscData.put("pref_ctc", strPrefCtc);
        }

        if(!Utils.isStringNullOrEmpty(strNoticePeriodId)){
            candiBscData.put("noticeperiod", strNoticePeriodId);
        }

        if(candiBscData.size() > 0) {
            updateCandidateProfile(candiBscData);
        }else{
            String err_msg = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
            Utils.showToast(getActivity(), err_msg);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCanddateWorkDetailsEditFragmentInteractionListener {
        /**
         * onCloseRegistration comes from the home action, onSkipWorkDetailsInfo from the skip
         * action and onSuccessUpdateCandidateWorkDetailsInfo after a successful save.
         */
        void onCloseRegistration();
        void onSuccessUpdateCandidateWorkDetailsInfo();
        void onSkipWorkDetailsInfo();
        void onDismissUpdateCandidateWorkDetailsInfo();
    }

    private void populateCandidateDetails() {
        // mCandidate is null when loadDropdownData failed before fetchCandidate or no record was
        // returned; the fields are then left empty.
        if(mCandidate != null) {
            // show Expected CTC and notice period
            float workExp = mCandidate.getCandidate_work_exp_years();
            // Visibility here follows the stored record's experience, while onPressUpdate decides
            // what is required from Utils.getUserWorkExpYears.
            if(workExp > 0.0f) {
                showView(candidateExpectedCTC_spinner);
                showView(candidateNoticePeriod_spinner);
            }else{
                // Hide
                dismissView(candidateExpectedCTC_spinner);
                dismissView(candidateNoticePeriod_spinner);
            }

            // Expected CTC
            float expectedCtc = mCandidate.getCandidate_expected_ctc();
            if(expectedCtc > 0.0f) {
                // The cast drops any fraction, so 350000.75 becomes 350000 before conversion to
                // display text.
                int expectedCtcInt = (int) mCandidate.getCandidate_expected_ctc();
                candidateExpectedCTC_spinner.setText(Utils.getSalaryToDisplay(expectedCtcInt));
            }

            //Preferred Locations
            StringBuilder prefLocations = new StringBuilder();
            String strPreferredCities = mCandidate.getCandidate_preferred_location();
            if(!Utils.isStringNullOrEmpty(strPreferredCities)) {
                // Stored preferences are comma-separated ids; each known id is marked selected in
                // the search field and its title added with ", ", rebuilding the text
                // onPressUpdate splits. Unknown ids are skipped.
                List<String> prefLocs = Arrays.asList(strPreferredCities.split(","));

                if (prefLocs != null && prefLocs.size() > 0) {
                    int locCount = 0;
                    for (String prefLocItem : prefLocs) {
                        if (!Utils.isStringNullOrEmpty(prefLocItem)) {
                            int index = cityIds.indexOf(prefLocItem);
                            if (index >= 0) {
                                String locTitle  = cityTitles.get(index);
                                candidatePreffredLoc_edittext.setSelectedItem(locTitle);

                                if(locCount > 0) {
                                    prefLocations.append(", ");
                                }
                                prefLocations.append(locTitle);

                                locCount = locCount + 1;
                            }
                        }
                    }
                }
            }
            String preferredLocStr = prefLocations.toString();
            if(!Utils.isStringNullOrEmpty(preferredLocStr)){
                candidatePreffredLoc_edittext.setText(preferredLocStr);
            }

            // Industry
            String strIndustry = mCandidate.getCandidate_industry();
            if(!Utils.isStringNullOrEmpty(strIndustry)) {
                // An industry value that is not a known id is shown as is, matching onPressUpdate
                // sending free text unchanged, so it is shown again on the next load.
                if(industryIds.contains(strIndustry)) {
                    int industryIndex = industryIds.indexOf(strIndustry);
                    String industryTitle = industryTitles.get(industryIndex);
                    candidateIndustry_edittext.setText(industryTitle);
                }else {
                    candidateIndustry_edittext.setText(strIndustry);
                }
            }

            // Notice Period
            String strNoticePeriodId = mCandidate.getCandidate_noticeperiod();
            if(!Utils.isStringNullOrEmpty(strNoticePeriodId)) {
                // An unknown notice period id leaves the spinner empty, forcing a fresh choice
                // when the field is required.
                int noticePeriodIndex = noticePeriodIds.indexOf(strNoticePeriodId);
                if(noticePeriodIndex >= 0) {
                    String noticePeriodTitle = noticePeriodTitles.get(noticePeriodIndex);
                    candidateNoticePeriod_spinner.setText(noticePeriodTitle);
                }
            }
        }
    }

    private void updateCandidateProfile(final Map candiBscData) {
        // The progress dialog opened here is closed in both the Map onSuccess and onFailure
        // callbacks.
        showProgressBar(getString(R.string.candi_update_profile_msg));

        // Call web-service
        NetworkAction netAct = new NetworkAction() {
            @Override
            public void onSuccess(Map responseData, Context ctx) {
                // Update Candidate Update Profile
                String candi_id = Utils.getUserId(ctx);
                // The local record is updated with the same map that was sent, keyed by the
                // logged-in user's id.
                DBUtils.getInstance().updateCandidateProfileInDB(candi_id, candiBscData);

                // The server message is shown only when the response has one; it is expected to be
                // a String.
                Object objMessage = responseData.get("message");
                if(objMessage != null) {
                    Utils.showToast(ctx, (String) objMessage);
                }

                // Firebase analytics logging
                Bundle analyticsParams = new Bundle();
                analyticsParams.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Work_Dtls");
                analyticsParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Work Dtls");
                analyticsParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                // mFirebaseAnalytics was set in BasicFragment.onActivityCreated, which runs before
                // the update button can be pressed.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analyticsParams);

                cancleProgressDialog();
                if(interactionListener != null) {
                    interactionListener.onSuccessUpdateCandidateWorkDetailsInfo();
                }
            }

            @Override
            public void onProgress(long totalNoOfBytes, Context ctx) {

            }

            // Only the Map variant of onSuccess handles the reply; this variant and onProgress do
            // nothing here.
            @Override
            public void onSuccess(JSONObject jsonObj, Context ctx) {

            }

            @Override
            public void onFailure(String message, Context ctx) {
                Utils.showToast(ctx, message);
                cancleProgressDialog();
            }
        };

        // The application context is used for the token and the request, so the callbacks receive
        // a context that is not tied to this activity.
        Context ctx = mActivity.getApplicationContext();
        NetworkUtil.updateCandidateBasicProfile(Utils.getLoginToken(ctx), candiBscData, netAct, ctx);
    }

    /**
     * Only industry text counts as unsaved data: locations picked with an empty industry return
     * false, and home or skip then proceed without asking.
     */
    private boolean hasUnsavedData() {
        String industry = candidateIndustry_edittext.getText().toString();
        if(Utils.isStringNullOrEmpty(industry)) {
            return false;
        }
        return true;
    }
}
