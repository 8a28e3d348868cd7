/*
 * Shows a candidate's personal details read-only, either as the candidate's own profile or, when
 * viewMode is "employerView", as seen by an employer. Each resume calls refreshFragmentScreen,
 * which blanks every field, loads the candidate either from the JSON passed in the arguments or
 * through fetchCandidate, then fills the date of birth, pincode and address straight from
 * mCandidate. Hometown, gender and marital status are stored as ids, so LookupLoadTask reads
 * id/title lookup lists from the local database off the main thread and sets those three fields,
 * plus Skype and Aadhar, once it finishes. In employer view the date of birth is replaced by an
 * age and the edit button is hidden. Otherwise the edit button asks the host activity, which
 * onAttach requires to implement the listener, to open the edit screen.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CandidatePersonalDetailsFragment extends BasicFragment {

    /**
     * Set in onAttach and cleared in onDetach, so the click handler checks it for null before use.
     */
    private OnCandidatePersonalDetailsFragmentInteractionListener interactionListener;

    private AutoGramTextView dobText;
    private AutoGramTextView dobLabel;
    private AutoGramTextView skypeText;
    private AutoGramTextView aadharText;
    private AutoGramTextView genderText;
    private AutoGramTextView homeTownText;
    private AutoGramTextView pincodeText;
    private AutoGramTextView maritalStatusText;
    private AutoGramTextView permanentAddressText;
    private ImageButton personalDetailsButton;
    /**
     * Compared case-insensitively with "employerView"; null, empty or any other value means the
     * candidate's own view.
     */
    private String viewMode;
    /**
     * Read only in employer view, where it is the source of the displayed candidate.
     */
    private String candidateJson;

    /**
     * Both values go into the fragment's arguments bundle, which onCreate reads back.
     */
    public static CandidatePersonalDetailsFragment newInstance(String viewMode,String candidate) {
        CandidatePersonalDetailsFragment fragment = new CandidatePersonalDetailsFragment();
        Bundle args = new Bundle();
        args.putString("viewMode",viewMode);
        args.putString("candidate", candidate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, which the rest of the class treats as the
        // candidate's own view.
        if (getArguments() != null) {
            viewMode = getArguments().getString("viewMode");
            candidateJson =  getArguments().getString("candidate");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means the screen shows current data each time the fragment
        // returns to the foreground.
        refreshFragmentScreen();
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
        // mView was set in onCreateView, which runs before onActivityCreated in the fragment
        // lifecycle, so these lookups find the inflated layout.
        dobLabel = (AutoGramTextView) mView.findViewById(R.id.lblDOB);
        aadharText = (AutoGramTextView) mView.findViewById(R.id.txtAadhar);
        dobText = (AutoGramTextView) mView.findViewById(R.id.txtDOB);
        skypeText = (AutoGramTextView) mView.findViewById(R.id.txtSkype);
        genderText = (AutoGramTextView) mView.findViewById(R.id.txtGender);
        homeTownText = (AutoGramTextView) mView.findViewById(R.id.txtHomeTown);
        pincodeText = (AutoGramTextView) mView.findViewById(R.id.txtPincode);
        maritalStatusText = (AutoGramTextView) mView.findViewById(R.id.txtMaritialStatus);
        permanentAddressText = (AutoGramTextView) mView.findViewById(R.id.txtPermanentAddress);
        personalDetailsButton = (ImageButton) mView.findViewById(R.id.btnPersonalDetails);

        personalDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onSelectCandidatePersonalDetailsEdit();
                }
            }
        });
        // Visibility is set both ways so the button's state depends only on viewMode.
        personalDetailsButton.setVisibility(View.VISIBLE);
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            personalDetailsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_candidate_personal_details, container, false);

        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener fails immediately instead of silently
        // ignoring edit clicks.
        if (context instanceof OnCandidatePersonalDetailsFragmentInteractionListener) {
            interactionListener = (OnCandidatePersonalDetailsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidatePersonalDetailsFragmentInteractionListener");
        }
    }

    @Override
    protected void refreshFragmentScreen() {
        fetchCandidate();
        // Blanking first matters because bindCandidateToViews only writes non-empty values;
        // without it a field whose value is now empty or unknown would keep its old text.
        aadharText.setText("");
        skypeText.setText("");
        dobText.setText("");
        genderText.setText("");
        homeTownText.setText("");
        pincodeText.setText("");
        maritalStatusText.setText("");
        permanentAddressText.setText("");

        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            createCandidateFromJsonString(candidateJson);
        }else{
            fetchCandidate();
        }

        // With no candidate every field stays blank and no lookup task starts.
        if (mCandidate != null) {
            String dob = mCandidate.getCandidate_dob();
            // For example, an employer sees the age label with Utils.getAge(dob), while the
            // candidate sees the date-of-birth label with Utils.getDate(dob) for the same value.
            if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
                dobLabel.setText(getString(R.string.age));;
                String age = Utils.getAge(dob);
                dobText.setText(age);
            }else{
                dobLabel.setText(getString(R.string.date_of_birth));
                String date = Utils.getDate(dob);
                dobText.setText(date);
            }
            pincodeText.setText(mCandidate.getCandidate_pinCode());
            permanentAddressText.setText(mCandidate.getCandidate_permanentAddress());

            // A fresh task is created on each refresh because an AsyncTask instance can be
            // executed only once.
            new LookupLoadTask().execute();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    public interface OnCandidatePersonalDetailsFragmentInteractionListener {
        void onSelectCandidatePersonalDetailsEdit();
    }

    /**
     * Resolves the candidate's lookup ids to display titles: doInBackground builds parallel id and
     * title lists from three stored JSON arrays, and onPostExecute, on the UI thread, writes the
     * results into the text views.
     */
    private class LookupLoadTask extends AsyncTask<Void, Void, Void> {
        // Each run fills its own lists, which only this task reads.
        List<String> cityIds;
        List<String> cityTitles;
        List<String> maritalStatusIds;
        List<String> maritalStatusTitles;
        List<String> genderIds;
        List<String> genderTitles;

        @Override
        protected Void doInBackground(Void... params) {
            // The lists are created before the try block, so a failed read leaves them empty
            // rather than null and the binding step still runs.
            cityIds = new ArrayList<>();
            cityTitles = new ArrayList<>();
            genderIds = new ArrayList<>();
            genderTitles = new ArrayList<>();
            maritalStatusIds = new ArrayList<>();
            maritalStatusTitles = new ArrayList<>();

            try {
                // Each stored value is a JSON array of objects with "id" and "title"; adding both
                // in the same iteration keeps index i of the id list matching index i of the title
                // list.
                AutoFillKeyValDO citiesDO = DBUtils.getInstance().getAutoFillKeyValfromDB("cities");
                JSONArray citiesArray = new JSONArray(citiesDO.Value);
                for (int i = 0; i < citiesArray.length(); i++) {
                    JSONObject jsonObj = citiesArray.getJSONObject(i);
                    String key = jsonObj.getString("id");
                    String value = jsonObj.getString("title");
                    cityIds.add(key);
                    cityTitles.add(value);
                }

                AutoFillKeyValDO genderDO = DBUtils.getInstance().getAutoFillKeyValfromDB("gender");
                JSONArray genderArray = new JSONArray(genderDO.Value);
                for (int i = 0; i < genderArray.length(); i++) {
                    JSONObject jsonObj = genderArray.getJSONObject(i);
                    String key = jsonObj.getString("id");
                    String value = jsonObj.getString("title");
                    genderIds.add(key);
                    genderTitles.add(value);
                }

                AutoFillKeyValDO maritalStatusDO = DBUtils.getInstance().getAutoFillKeyValfromDB("marital_status");
                JSONArray maritalStatusArray = new JSONArray(maritalStatusDO.Value);
                for (int i = 0; i < maritalStatusArray.length(); i++) {
                    JSONObject jsonObj = maritalStatusArray.getJSONObject(i);
                    String key = jsonObj.getString("id");
                    String value = jsonObj.getString("title");
                    maritalStatusIds.add(key);
                    maritalStatusTitles.add(value);
                }
            }
            catch (Exception ex){
                Log.e("Error", String.valueOf(ex.getMessage()));
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // Runs on the UI thread after doInBackground returns, so touching the views here is
            // permitted.
            bindCandidateToViews(nothing);
        }

        protected void bindCandidateToViews(Void nothing) {
            if (mCandidate != null) {
                String homeTown = mCandidate.getCandidate_homeTown();
                if(!Utils.isStringNullOrEmpty(homeTown)){
                    // An unknown hometown id falls back to the raw value, e.g. "12" missing from
                    // cityIds is shown as "12".
                    if(cityIds.contains(homeTown)){
                        int index = cityIds.indexOf(homeTown);
                        homeTown = cityTitles.get(index);
                    }
                    homeTownText.setText(homeTown);
                }

                String skype = mCandidate.getCandidate_skype();
                if(!Utils.isStringNullOrEmpty(skype)){
                    skypeText.setText(skype);
                }

                String aadhar = mCandidate.getCandidate_aadhar();
                if(!Utils.isStringNullOrEmpty(aadhar)){
                    aadharText.setText(aadhar);
                }

                String gender = mCandidate.getCandidate_gender();
                if(!Utils.isStringNullOrEmpty(gender)){
                    // Unlike the hometown, an unknown gender id leaves the field blank, since
                    // indexOf returns -1 and the text is not set.
                    int index = genderIds.indexOf(gender);
                    if(index>=0) {
                        gender = genderTitles.get(index);
                        genderText.setText(gender);
                    }
                }

                String maritalStatus = mCandidate.getCandidate_marital_status();
                if(!Utils.isStringNullOrEmpty(maritalStatus)){
                    // Marital status follows the gender rule: an id not in the list leaves the
                    // field blank.
                    int index = maritalStatusIds.indexOf(maritalStatus);
                    if(index>=0) {
                        maritalStatus = maritalStatusTitles.get(index);
                        maritalStatusText.setText(maritalStatus);
                    }
                }
            }
        }
    }
}
