/*
 * Shows a candidate's profile summary: name, experience, designation, location, headline, contact
 * details and a profile-completion bar. onResume calls refreshFragmentScreen, which clears every
 * field and loads the candidate. In "employerView" mode the candidate comes from a JSON argument;
 * otherwise it comes from the inherited fetchCandidate. The screen is filled from the inherited
 * mCandidate, and a background LookupDataTask then turns stored city, industry and notice-period
 * ids into titles. Clicks go to the host activity through
 * OnCandidateBasicFragmentInteractionListener, and viewMode plus the candidate JSON are kept
 * across view destruction and process recreation in a Bundle.
 */
package com.lordeza.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.activity.ExportPDFActivity;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.faceCroper.FaceCropper;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomCircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on members it does not declare (mCandidate, mActivity, mUnbinder, showView, dismissView,
 * getValidActivity, progress dialog helpers), so these come from BasicFragment; the ButterKnife
 * fields are null until onCreateView binds them.
 */
public class CandidateBasicInfoFragment extends BasicFragment {
    @BindView(R.id.imageViewCandidate)
    CustomCircleImageView imageViewCandidate;
    @BindView(R.id.txtName)
    AutoGramTextView txtName;
    @BindView(R.id.txtDesignation)
    AutoGramTextView txtDesignation;
    @BindView(R.id.txtLocation)
    AutoGramTextView txtLocation;
    @BindView(R.id.txtProfileComplete)
    AutoGramTextView txtProfileComplete;
    @BindView(R.id.txtProfileCompletePercentage)
    AutoGramTextView txtProfileCompletePercentage;
    @BindView(R.id.progressBarProfileComp)
    ProgressBar mProgressBarProfileCompletion;
    @BindView(R.id.txtTotalExp)
    AutoGramTextView txtTotalExp;

    @BindView(R.id.txtResumeHeadLine)
    AutoGramTextView txtResumeHeadLine;
    @BindView(R.id.txtEmail)
    AutoGramTextView txtEmail;
    @BindView(R.id.txtMobile)
    AutoGramTextView txtMobile;
    @BindView(R.id.txtEmailVerified)
    AutoGramTextView txtEmailVerified;

    @BindView(R.id.txtIndustry)
    AutoGramTextView txtIndustry;
    @BindView(R.id.txtPrefLocation)
    AutoGramTextView txtPrefLocation;
    @BindView(R.id.txtPrefCTC)
    AutoGramTextView txtPrefCTC;
    @BindView(R.id.txtNoticePeriod)
    AutoGramTextView txtNoticePeriod;

    @BindView(R.id.btnEditBasicInfo)
    ImageButton btnEditBasicInfo;
    @BindView(R.id.btnEditWorkDetails)
    ImageButton btnEditWorkDetails;
    @BindView(R.id.btnEditresume_headline)
    ImageButton btnEditresume_headline;

    @BindView(R.id.ll_pref_ctc)
    View pref_ctcLayout;
    @BindView(R.id.ll_notice_period)
    View notice_PeriodLayout;
    @BindView(R.id.btnExportPDF)
    AutogramButton btnExportPDF;

    /**
     * Holds viewMode and candidateJson between onDestroyView or onSaveInstanceState and the next
     * restoreState, which consumes it and sets it back to null.
     */
    private Bundle savedState;

    /**
     * When equal to "employerView", ignoring case, the candidate is read from candidateJson, the
     * edit buttons are hidden and the email-verification dialog is disabled; any other value,
     * including null, means the user's own profile.
     */
    private String viewMode;
    private String candidateJson;
    private FaceCropper faceCropper;


    /**
     * Set in onAttach and cleared in onDetach, so each click handler checks it for null before
     * forwarding.
     */
    private OnCandidateBasicFragmentInteractionListener listener;

    @SuppressWarnings("unused")
    public CandidateBasicInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Argument keys "viewMode" and "candidate" are the same keys buildSavedState and restoreState
     * use, so both paths fill the same two fields.
     */
    public static CandidateBasicInfoFragment newInstance(String viewMode, String candidateJson) {
        CandidateBasicInfoFragment fragment = new CandidateBasicInfoFragment();
        Bundle args = new Bundle();
        args.putString("viewMode", viewMode);
        args.putString("candidate", candidateJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            viewMode = getArguments().getString("viewMode");
            candidateJson = getArguments().getString("candidate");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is rebuilt on each resume, so edits made in other screens show up on
        // returning here.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_candidate_basic_info, container, false);
        // Returning true consumes every touch that reaches the root view, so touches on empty
        // areas are not passed to whatever lies behind this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Binding must come before setupListeners, which dereferences the bound views straight
        // away.
        mUnbinder = ButterKnife.bind(this, rootView);
        setupListeners();
        // Runs before onResume, so the refresh there reads viewMode and candidateJson as restored.
        restoreState(savedInstanceState);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; any other context makes attaching fail
        // with a RuntimeException.
        if (context instanceof OnCandidateBasicFragmentInteractionListener) {
            this.listener = ((OnCandidateBasicFragmentInteractionListener) context);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateBasicFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the fragment goes to the back stack, only its view is destroyed, so the state is
        // captured here in memory; buildSavedState returns null if the views are no longer bound.
        if (savedState == null) {
            savedState = buildSavedState();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A state captured earlier in onDestroyView is reused because the views may already be
        // unbound; otherwise it is built now from the current fields.
        savedState = (savedState == null) ? buildSavedState() : savedState;
        if (savedState != null) {
            outState.putBundle("fragmentState", savedState);
        }
    }

    @Override
    protected void refreshFragmentScreen() {
        // Every field is blanked first, so values from an earlier candidate never remain when the
        // new one lacks them.
        txtName.setText("");
        txtDesignation.setText("");
        txtLocation.setText("");
        txtTotalExp.setText("");
        txtResumeHeadLine.setText("");
        txtIndustry.setText("");
        txtPrefLocation.setText("");
        txtPrefCTC.setText("");
        txtNoticePeriod.setText("");
        txtEmail.setText("");
        txtEmailVerified.setText("");
        txtMobile.setText("");
        txtProfileCompletePercentage.setText("");
        txtEmailVerified.setVisibility(View.INVISIBLE);

        // Picks the candidate source; the code below reads mCandidate after this call and skips
        // filling the screen when it is still null.
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            createCandidateFromJsonString(candidateJson);
        } else {
            fetchCandidate();
        }
        if (mCandidate != null) {
            txtName.setText(mCandidate.getCandidate_name());
            String designation = mCandidate.getCandidate_designation();
            // Designation, preferred CTC and notice period are shown only for candidates with work
            // experience; with zero or negative years, designation is hidden and the two layouts
            // are dismissed.
            if (mCandidate.getCandidate_work_exp_years() > 0) {
                // The int cast truncates, e.g. 3.7 years becomes 3 before formatting.
                int totalExp = (int) mCandidate.getCandidate_work_exp_years();
                txtTotalExp.setText(Utils.getWorkExpToDisplay(totalExp));
                designation = mCandidate.getCandidate_designation();
                // A single "-" is treated as no designation, so the view is hidden instead of
                // showing a dash.
                if ("-".equalsIgnoreCase(designation)) {
                    designation = "";
                }
                if (!Utils.isStringNullOrEmpty(designation)) {
                    txtDesignation.setText(designation);
                    txtDesignation.setVisibility(View.VISIBLE);
                } else {
                    txtDesignation.setVisibility(View.GONE);
                }
                showView(pref_ctcLayout);
                showView(notice_PeriodLayout);
            } else {
                txtTotalExp.setText(Utils.getWorkExpToDisplay(0));
                txtDesignation.setVisibility(View.GONE);
                dismissView(pref_ctcLayout);
                dismissView(notice_PeriodLayout);
            }
            txtResumeHeadLine.setText(mCandidate.getCandidate_tagline());
            // The percentage is derived from the registration state alone; "%d%%" formats 75 as
            // "75%", with Locale.ENGLISH keeping the digits Western.
            int percentage = CandidateDO.getProfilePerCompletion(mCandidate.getRegistrationState());
            String perStr = String.format(Locale.ENGLISH, "%d%%", percentage);
            txtProfileCompletePercentage.setText(perStr);

            if (percentage < 60) {
                txtProfileCompletePercentage.setVisibility(View.VISIBLE);
            }else if(percentage >= 60 &&  percentage < 90){
                txtProfileCompletePercentage.setVisibility(View.VISIBLE);
            }else if(percentage >= 90){
                txtProfileCompletePercentage.setVisibility(View.VISIBLE);
            }
            // Only values from 0 to 100 move the bar; a value such as 120 blanks the text and
            // leaves the bar at its previous progress.
            if (percentage >= 0 && percentage <= 100) {
                mProgressBarProfileCompletion.setProgress(percentage);
            } else {
                txtProfileCompletePercentage.setText("");
            }
            // A zero or negative expected CTC leaves the field blank; positive values are
            // truncated to int before Utils formats them.
            if (mCandidate.getCandidate_expected_ctc() > 0) {
                int ctc = (int) mCandidate.getCandidate_expected_ctc();

                String ctcToDisplay =  Utils.getSalaryToDisplay(ctc);
                txtPrefCTC.setText(ctcToDisplay);
            }
            // An employer sees the candidate's own photo URL, email and mobile; the user's own
            // profile takes email and mobile from values stored for the logged-in user.
            if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
                AutoGramApp.getApplication().setProfileImage(imageViewCandidate, mCandidate.getCandidate_profile_pic_url());

                String strEmail = mCandidate.getCandidate_email();
                // The email and its verification badge appear only when the email is non-empty and
                // not the "-" placeholder.
                if (!Utils.isStringNullOrEmpty(strEmail)
                        && !strEmail.equalsIgnoreCase("-")) {
                    txtEmail.setText(strEmail);
                    txtEmailVerified.setVisibility(View.VISIBLE);
                    txtEmailVerified.setTextColor(getResources().getColor(R.color.White));

                    if (mCandidate.getCandidate_isEmailVerified() == 1) {
                        txtEmailVerified.setText(R.string.email_verified);
                        txtEmailVerified.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.btn_email_verified));
                    } else {
                        txtEmailVerified.setText(R.string.email_not_verified);
                        txtEmailVerified.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.btn_email_not_verified));
                    }
                }
                String strMobile = mCandidate.getCandidate_mobile();
                if (!Utils.isStringNullOrEmpty(strMobile)) {
                    // The stored number is shown with a leading plus, e.g. "15550100" becomes
                    // "+15550100".
                    String mobileNo = String.format("+%s", strMobile);
                    txtMobile.setText(mobileNo);
                }
            } else {
                AutoGramApp.getApplication().setProfileImage(imageViewCandidate);

                // On the user's own profile the badge is always shown, even when the stored email
                // is empty, with its state taken from mCandidate's flag.
                txtEmail.setText(Utils.getUserEmail(AutoGramApp.getContext()));
                String userMobile = Utils.getUserMobile(AutoGramApp.getContext());
                if (!Utils.isStringNullOrEmpty(userMobile)) {
                    String mobileNo = String.format("+%s", userMobile);
                    txtMobile.setText(mobileNo);
                }
                txtEmailVerified.setVisibility(View.VISIBLE);
                txtEmailVerified.setTextColor(getResources().getColor(R.color.White));

                if (mCandidate.getCandidate_isEmailVerified() == 1) {
                    txtEmailVerified.setText(R.string.email_verified);
                    txtEmailVerified.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.btn_email_verified));
                } else {
                    txtEmailVerified.setText(R.string.email_not_verified);
                    txtEmailVerified.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.btn_email_not_verified));
                }
            }

            // Resolve city, industry and notice period titles in the background
            new LookupDataTask().execute();
        }
    }

    /**
     * Reads three lookup tables from the local database off the main thread and, back on the UI
     * thread, swaps the candidate's stored ids for display titles. Each id list is index-aligned
     * with its title list: ids.get(i) and titles.get(i) come from the same JSON object.
     */
    private class LookupDataTask extends AsyncTask<Void, Void, Void> {
        // Lookup ids and their display titles, per task, so an overlapping task never refills
        // lists this one reads
        List<String> cityIds;
        List<String> cityTitles;
        List<String> industryIds;
        List<String> industryTitles;
        List<String> noticePeriodIds;
        List<String> noticePeriodTitles;

        @Override
        protected Void doInBackground(Void... params) {
            // Lists are created before the try so onPostExecute always has non-null lists, even
            // when loading fails.
            cityIds = new ArrayList<>();
            cityTitles = new ArrayList<>();
            industryIds = new ArrayList<>();
            industryTitles = new ArrayList<>();
            noticePeriodIds = new ArrayList<>();
            noticePeriodTitles = new ArrayList<>();
            //LOAD LOOKUP DATA
            try {
                // Each lookup entry is expected to hold a JSON array of objects with "id" and
                // "title"; tables are read in the order cities, industry, notice period.
                AutoFillKeyValDO autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("cities");
                JSONArray cities = new JSONArray(autoFillKeyValDO.Value);
                for (int i = 0; i < cities.length(); i++) {
                    JSONObject obj = cities.getJSONObject(i);
                    String strId = obj.getString("id");
                    String strTitle = obj.getString("title");
                    cityIds.add(strId);
                    cityTitles.add(strTitle);
                }
                autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("industry");
                JSONArray industryData = new JSONArray(autoFillKeyValDO.Value);
                for (int i = 0; i < industryData.length(); i++) {
                    JSONObject obj = industryData.getJSONObject(i);
                    String strId = obj.getString("id");
                    String strTitle = obj.getString("title");
                    industryIds.add(strId);
                    industryTitles.add(strTitle);
                }
                autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("noticeperiod");
                JSONArray noticeperiodData = new JSONArray(autoFillKeyValDO.Value);
                for (int i = 0; i < noticeperiodData.length(); i++) {
                    JSONObject obj = noticeperiodData.getJSONObject(i);
                    String strId = obj.getString("id");
                    String strTitle = obj.getString("title");
                    noticePeriodIds.add(strId);
                    noticePeriodTitles.add(strTitle);
                }
            } catch (Exception exception) {
                // Any failure stops loading at that point: lists filled so far keep their entries
                // and later ones stay empty, so unmatched ids fall through to the handling below.
                Log.e("Error", String.valueOf(exception.getMessage()));
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread; each refresh starts a new task, so the last task to finish
         * decides the titles shown.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (mCandidate != null) {
                String strLocation = mCandidate.getCandidate_current_location();
                if (Utils.isStringNullOrEmpty(strLocation)) {
                    txtLocation.setVisibility(View.GONE);
                } else {
                    // A location that is not a known city id is shown as stored, e.g. free text or
                    // an id whose table failed to load.
                    if (cityIds.contains(strLocation)) {
                        int idx = cityIds.indexOf(strLocation);
                        strLocation = cityTitles.get(idx);
                    }
                    if (!Utils.isStringNullOrEmpty(strLocation)) {
                        txtLocation.setText(strLocation);
                        txtLocation.setVisibility(View.VISIBLE);
                    } else {
                        txtLocation.setVisibility(View.GONE);
                    }
                }
                //LOAD PREFERRED CITY IDs
                int countId = 0;
                // countId counts titles already appended so the ", " separator goes only between
                // entries.
                StringBuilder strPrefCityTitles = new StringBuilder();
                strLocation = mCandidate.getCandidate_preferred_location();
                if (!Utils.isStringNullOrEmpty(strLocation)) {
                    // Example: "12,,7,99" where only 12 and 7 are known gives "Title of 12, Title
                    // of 7"; the empty entry and unknown 99 are skipped. Entries are not trimmed,
                    // so " 7" would not match "7".
                    List<String> cityIdList = Arrays.asList(strLocation.split(","));
                    if (cityIdList != null) {
                        if (cityIdList.size() > 0) {
                            for (String strCityId : cityIdList) {
                                if (!Utils.isStringNullOrEmpty(strCityId)) {
                                    int idx = cityIds.indexOf(strCityId);
                                    if (idx >= 0) {
                                        String strCityTitle = cityTitles.get(idx);
                                        if (countId > 0) {
                                            strPrefCityTitles.append(", ");
                                        }
                                        strPrefCityTitles.append(strCityTitle);
                                        countId++;
                                    }
                                }
                            }
                        }
                    }
                }
                // When no preferred id resolves, the builder is empty and txtPrefLocation keeps
                // the blank text set by refreshFragmentScreen.
                strLocation = strPrefCityTitles.toString();
                if (!Utils.isStringNullOrEmpty(strLocation)) {
                    txtPrefLocation.setText(strLocation);
                }
                //LOAD INDUSTRY DETAILS
                strLocation = mCandidate.getCandidate_industry();
                if (!Utils.isStringNullOrEmpty(strLocation)) {
                    // An unknown industry id is shown as the raw value.
                    if (industryIds.contains(strLocation)) {
                        int idx = industryIds.indexOf(strLocation);
                        strLocation = industryTitles.get(idx);
                    }
                    txtIndustry.setText(strLocation);
                }
                //LOAD NOTICE PERIOD DETAILS
                strLocation = mCandidate.getCandidate_noticeperiod();
                if (!Utils.isStringNullOrEmpty(strLocation)) {
                    // An unknown notice-period id leaves the field blank, unlike industry.
                    int idx = noticePeriodIds.indexOf(strLocation);
                    if (idx >= 0) {
                        strLocation = noticePeriodTitles.get(idx);
                        txtNoticePeriod.setText(strLocation);
                    }
                }
            }
        }
    }

    /**
     * txtName serves as the check that views are bound; without it, there is nothing to save and
     * null is returned.
     */
    private Bundle buildSavedState() {
        if (txtName == null)
            return null;
        Bundle savedState = new Bundle();
        savedState.putString("viewMode", this.viewMode);
        savedState.putString("candidate", this.candidateJson);
        return savedState;
    }

    /**
     * Sets fixed colours and click handlers once per created view, and shows or hides the edit
     * buttons by viewMode as it stands when the view is created.
     */
    private void setupListeners() {
        faceCropper = new FaceCropper(1.0f);
        faceCropper.setFaceMinSize(0);
        faceCropper.setDebug(true);

        txtName.setTextColor(getResources().getColor(R.color.White));
        txtDesignation.setTextColor(getResources().getColor(R.color.White));
        txtLocation.setTextColor(getResources().getColor(R.color.White));
        txtTotalExp.setTextColor(getResources().getColor(R.color.White));
        txtProfileComplete.setTextColor(getResources().getColor(R.color.White));
        txtProfileCompletePercentage.setTextColor(getResources().getColor(R.color.White));
        txtProfileComplete.setClickable(true);
        txtProfileComplete.setFocusable(true);
        txtProfileCompletePercentage.setClickable(true);
        txtProfileCompletePercentage.setFocusable(true);
        mProgressBarProfileCompletion.setClickable(true);
        mProgressBarProfileCompletion.setFocusable(true);
        // The three profile-completion views share the same behaviour: clicks are ignored until a
        // candidate has loaded, then forwarded to the host.
        txtProfileComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCandidate == null) {
                    return;
                }
                //member should edit the profile
                if (listener != null) {
                    listener.onSelectCandidateProfileComplete();
                }
            }
        });
        txtProfileCompletePercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCandidate == null) {
                    return;
                }
                //member should edit the profile
                if (listener != null) {
                    listener.onSelectCandidateProfileComplete();
                }
            }
        });

        mProgressBarProfileCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCandidate == null) {
                    return;
                }
                //member should edit the profile
                if (listener != null) {
                    listener.onSelectCandidateProfileComplete();
                }
            }
        });
        txtEmailVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers to resend verification only on the user's own profile, for a loaded
                // candidate whose email is non-empty and not yet verified; any other case ignores
                // the click.
                if (mCandidate == null) {
                    return;
                }

                // The dialog is offered only on the user's own profile, when the candidate has an
                // email that is not yet verified.
                if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
                    return;
                }
                final String email = mCandidate.getCandidate_email();
                if (Utils.isStringNullOrEmpty(email)) {
                    return;
                }

                if (mCandidate.getCandidate_isEmailVerified() == 1)
                    return;

                // The dialog is built on the inherited mActivity; choosing No only closes it.
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.email_verification_title))
                        .setMessage(AutoGramApp.getContext().getString(R.string.email_verification_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the email captured when the badge was clicked, not a value
                                // read again after the dialog closes.
                                sendVerificationEmail(email);
                            }
                        })
                        .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                        .show();

            }
        });

        // Photo clicks are forwarded in both view modes.
        imageViewCandidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //member selected candidate photo to change
                if (listener != null) {
                    listener.onSelectCandidatPhotoEdit();
                }
            }
        });

        btnEditBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //member should edit the profile
                if (listener != null) {
                    listener.onSelectCandidateBasicInfoEdit();
                }
            }
        });
        btnEditresume_headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //member should edit the profile
                if (listener != null) {
                    listener.onSelectCandidateResumeHeadlineEdit();
                }
            }
        });
        btnEditWorkDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //member should edit the profile
                if (listener != null) {
                    listener.onSelectCandidateWorkDetailsEdit();
                }
            }
        });

        btnExportPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export first needs a network connection and a stored login name; each missing
                // condition shows its own toast and stops.
                if (!Utils.isNetworkAvailable(mActivity)) {
                    Utils.showToast(mActivity, R.string.noContactWithServer);
                    return;
                }
                String userLoginId = Utils.getUserLoginName(AutoGramApp.getContext());
                if (userLoginId == null || userLoginId.isEmpty()) {
                    Utils.showToast(mActivity, R.string.error_user_login_id);
                    return;
                }
                // getValidActivity may return null, for example once the fragment is no longer
                // attached, in which case an error toast is shown instead.
                FragmentActivity activity = getValidActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, ExportPDFActivity.class);
                    startActivity(intent);
                }  else {
                    Utils.showToast(mActivity, R.string.error_invalid_activity);
                }
            }
        });

        btnEditBasicInfo.setVisibility(View.VISIBLE);
        btnEditresume_headline.setVisibility(View.VISIBLE);
        btnEditWorkDetails.setVisibility(View.VISIBLE);
        // Edit buttons are made visible first and hidden only for employerView, so a reused view
        // never keeps an earlier hidden state.
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            btnEditBasicInfo.setVisibility(View.GONE);
            btnEditresume_headline.setVisibility(View.GONE);
            btnEditWorkDetails.setVisibility(View.GONE);
        }
    }

    /**
     * An in-memory state from onDestroyView takes precedence over the system Bundle; when neither
     * exists the arguments read in onCreate stay in effect.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedState == null)
                savedState = savedInstanceState.getBundle("fragmentState");
        }
        if (savedState != null) {
            viewMode = savedState.getString("viewMode");
            candidateJson = savedState.getString("candidate");
        }
        // Cleared after use so a later save builds from the current fields instead of reusing an
        // older state.
        savedState = null;
    }

    /**
     * Shows a progress dialog, asks the server through NetworkUtil.updateUserCredential to handle
     * this email, and on success writes the email to the locally stored candidate profile.
     */
    private void sendVerificationEmail(final String email) {
        showProgressBar(getString(R.string.request_verification_email));
        // Only the Map form of onSuccess and onFailure act; progress and JSON callbacks do
        // nothing, so the dialog closes only through those two paths.
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onProgress(long percentage, Context context) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {

            }

            @Override
            public void onSuccess(Map keyRespMap, Context context) {
                Utils.showToast(context, R.string.verification_email_success);
                Map<String, String> fieldValueMap = new HashMap<>();
                String value = email;
                String key = "email";
                fieldValueMap.put(key, value);

                String userLoginId = Utils.getUserId(context);
                // The local profile row is keyed by the stored user id and only its "email" field
                // is updated.
                DBUtils.getInstance().updateCandidateProfileInDB(userLoginId, fieldValueMap);
                Map<String, String> map = new HashMap<>();
                map.put("email", email);
                cancleProgressDialog();
            }

            // The server's error text is shown as-is, then the progress dialog is closed.
            @Override
            public void onFailure(String errorString, Context context) {
                Utils.showToast(context, errorString);
                cancleProgressDialog();
            }
        };

        // The token and context come from the application, not from this fragment, so the request
        // does not depend on the fragment staying attached.
        String accessToken = Utils.getLoginToken(AutoGramApp.getContext());
        Context context = AutoGramApp.getContext();
        NetworkUtil.updateUserCredential(accessToken,
                email,
                null,
                null,
                true,
                networkAction,
                context);
    }

    // Interaction listener that the host activity must implement
    public interface OnCandidateBasicFragmentInteractionListener {
        /**
         * Each method is called from a click handler above; all calls go through the listener set
         * in onAttach and are skipped after onDetach.
         */
        void onSelectCandidatPhotoEdit();

        void onSelectCandidateBasicInfoEdit();

        void onSelectCandidateResumeHeadlineEdit();

        void onSelectCandidateWorkDetailsEdit();

        void onSelectCandidateContactDetailsEdit();

        /**
         * Called when the completion label, its percentage or the progress bar is clicked after a
         * candidate has loaded.
         */
        void onSelectCandidateProfileComplete();
    }

}
