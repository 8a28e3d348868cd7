/*
 * Collects a new candidate's name and work experience, checks them, and sends them to the server
 * as a basic profile. The screen starts with neither Fresher nor Experienced chosen. Tapping one
 * restyles both buttons and shows or hides the experience, salary and designation inputs. The
 * choice lives in workExperienceYears and experienceSelected, which submit reads to decide which
 * fields are required. A valid submit calls getAutoFillKeyVals, and its success starts
 * updateCandidateProfile, whose success writes the profile locally and notifies the hosting
 * activity.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordeza.app.Constants;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CandidateNameAndExperienceRegisterFragment extends BasicFragment{
    /**
     * Holds the ButterKnife binding so it can be released exactly once.
     */
    private Unbinder unbinder;

    private OnCandidateNameAndExperienceRegisterFragmentListener listener;

    /**
     * -1 means no usable value, 0 means fresher, and a positive number is the years that
     * Utils.getWorkExp read from the spinner label.
     */
    private int workExperienceYears;
    /**
     * Becomes true the first time either the Fresher or the Experienced button is tapped, and
     * nothing sets it back to false.
     */
    private boolean experienceSelected;

    @BindView(R.id.txtCandidateName)
    AutoGramEditText txtCandidateName;
    @BindView(R.id.txtCandidateDesignation)
    AutoGramEditText txtCandidateDesignation;
    @BindView(R.id.txtFreshers1)
    AutoGramTextView txtFreshers1;
    @BindView(R.id.txtFreshers2)
    AutoGramTextView txtFreshers2;
    @BindView(R.id.txtExperience1)
    AutoGramTextView txtExperience1;
    @BindView(R.id.txtExperience2)
    AutoGramTextView txtExperience2;
    @BindView(R.id.rlFreshers)
    RelativeLayout rlFreshers;
    @BindView(R.id.rlExperience)
    RelativeLayout rlExperience;
    @BindView(R.id.imgFreshers)
    ImageView imgFreshers;
    @BindView(R.id.imgExperience)
    ImageView imgExperience;
    @BindView(R.id.candidateDesignationWrapper)
    TextInputLayout candidateDesignationWrapper;

    @BindView(R.id.candidateCurrentSalary_spinner)
    MaterialBetterSpinner candidateCurrentSalary_spinner;
    @BindView(R.id.candidateTotalExperience_spinner)
    MaterialBetterSpinner candidateTotalExperience_spinner;

    private ArrayAdapter<String> salaryAdapter;
    private ArrayAdapter<String> experienceAdapter;

    public CandidateNameAndExperienceRegisterFragment() {
        // Starting at -1 makes submit reject a form on which no experience was chosen.
        workExperienceYears = -1;  // not selected
        experienceSelected = false;
    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidate_name_and_experience_register,
                container, false);
        // Binding has to happen before initViews, which uses every annotated view field.
        unbinder = ButterKnife.bind(this, view);
        View touchView = view;

        // Returning true consumes any touch that reaches the root view, so it is not passed on to
        // views the parent would otherwise offer it to.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initViews();

        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateNameAndExperienceRegisterFragmentListener) {
            listener = (OnCandidateNameAndExperienceRegisterFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateNameAndExperienceRegisterFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public void onStart() {
        super.onStart();

    }

    public void onResume() {
        super.onResume();

    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both onDestroyView and onDestroy run this guarded unbind; whichever comes first releases
        // the binding, and the null check turns the second into a no-op.
        if (unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }

    }

    @OnClick(R.id.btnSubmit)
    public void submit(View v){
        // Checked before any field, so with no connection no validation message is shown.
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())){
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }
        String key = null;
        String val = null;

        Map candidateProfile = new HashMap();

        String cname =txtCandidateName.getText().toString();
        key = "name";
        // validate
        if (Utils.isStringNullOrEmpty(cname)){
            Utils.showToast(getActivity(), R.string.error_candi_name_empty);
            return;
        }
        candidateProfile.put(key,cname);

        // Rejects a form where neither button was ever tapped.
        if (experienceSelected == false) {
            Utils.showToast(getActivity(), R.string.error_candi_select_exp_info);
            return;
        }
        // either fresher or experienced person
        if (workExperienceYears < 0){
            // error
            Utils.showToast(getActivity(), R.string.error_candi_total_exp_empty);
            // Reached, for example, when Experienced was tapped but the spinner still shows its
            // first item, which the text watcher maps to -1.
            return;
        }
        key = "work_ex_years";
        // Locale.ENGLISH keeps the digits ASCII. A fresher sends "0", and a label that
        // Utils.getWorkExp reads as 5 sends "5".
        val = String.format(Locale.ENGLISH, "%d", workExperienceYears);
        candidateProfile.put(key, val);

        // Only a positive value requires salary; for a fresher (0) the map holds just name and
        // work_ex_years.
        if (workExperienceYears > 0) {
            // Experienced
            String currentSalaryText = candidateCurrentSalary_spinner.getText().toString();
            if (Utils.isStringNullOrEmpty(currentSalaryText)) {
                // error
                Utils.showToast(getActivity(), R.string.error_candi_curr_ctc_empty);
                return;
            }

            // A label that Utils.getSalary turns into 0 or less is treated like an empty choice
            // and shows the same message.
            int salary = Utils.getSalary(currentSalaryText);
            val = String.format(Locale.ENGLISH, "%d", salary);
            key = "cur_ctc";
            if (salary <= 0){
                // error
                Utils.showToast(getActivity(), R.string.error_candi_curr_ctc_empty);
                return;
            }
            candidateProfile.put(key, val);


            String designation = txtCandidateDesignation.getText().toString();
            key = "designation";
            // for experienced candidate, designation is optional
            if (!Utils.isStringNullOrEmpty(designation)){
                candidateProfile.put(key, designation);
            }
        }

        if (candidateProfile.size() > 0){
            getAutoFillKeyVals(candidateProfile);
        }else{
            val = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
            Utils.showToast(getActivity(), val);

        }




    }





    private void initViews(){
        // The salary picker and designation field start hidden and appear only after Experienced
        // is tapped.
        salaryAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, Constants.SALARY_VALUES);
        candidateCurrentSalary_spinner.setAdapter(salaryAdapter);
        candidateCurrentSalary_spinner.setVisibility(View.GONE);
        txtCandidateDesignation.setVisibility(View.GONE);
        candidateDesignationWrapper.setVisibility(View.GONE);

        // work experience initialization
        experienceAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, Constants.NEW_WORK_EXPERIENCE_VALUES);
        candidateTotalExperience_spinner.setAdapter(experienceAdapter);
        // Keeps workExperienceYears in step with the spinner text, whether the user picks an item
        // or the code calls setText.
        candidateTotalExperience_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String lbl = candidateTotalExperience_spinner.getText().toString();
                // The first adapter item works as a placeholder, so it maps back to -1 instead of
                // being parsed.
                if (lbl.equalsIgnoreCase(experienceAdapter.getItem(0).toString())) {
                    workExperienceYears = -1;
                }else{
                    workExperienceYears = Utils.getWorkExp(lbl);
                }

            }
        });
        rlFreshers.setClickable(true);
        rlFreshers.setFocusable(true);

        rlExperience.setClickable(true);
        rlExperience.setFocusable(true);

        // Both buttons start unselected; the visibility calls below repeat the ones above so the
        // layout matches that state.
        setFresherSelected(false);
        setExperiencedSelected(false);
        candidateTotalExperience_spinner.setVisibility(View.GONE);
        candidateCurrentSalary_spinner.setVisibility(View.GONE);
        candidateDesignationWrapper.setVisibility(View.GONE);
        txtCandidateDesignation.setVisibility(View.GONE);
        // Setting the placeholder fires the text watcher, which already sets -1; the next line
        // sets it again explicitly.
        candidateTotalExperience_spinner.setText(experienceAdapter.getItem(0).toString());
        workExperienceYears = -1;
        rlFreshers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFresherSelected(true);
                setExperiencedSelected(false);

                candidateTotalExperience_spinner.setVisibility(View.GONE);
                candidateCurrentSalary_spinner.setVisibility(View.GONE);
                candidateDesignationWrapper.setVisibility(View.GONE);
                txtCandidateDesignation.setVisibility(View.GONE);

                // Choosing fresher hides the experience inputs without clearing their text; submit
                // ignores them when the years are 0.
                workExperienceYears = 0; // fresher
                if (experienceSelected == false){
                    experienceSelected = true;
                }
            }
        });
        rlExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExperiencedSelected(true);
                setFresherSelected(false);
                // When the previous value was 0 (fresher) or -1 (nothing), the spinner is reset to
                // the placeholder. Through the watcher this gives -1, so submit fails until a
                // years value is picked; an earlier positive choice is kept.
                if (workExperienceYears <= 0){
                    candidateTotalExperience_spinner.setText(experienceAdapter.getItem(0).toString());
                }

                candidateTotalExperience_spinner.setVisibility(View.VISIBLE);
                candidateCurrentSalary_spinner.setVisibility(View.VISIBLE);
                candidateDesignationWrapper.setVisibility(View.VISIBLE);
                txtCandidateDesignation.setVisibility(View.VISIBLE);
                if (experienceSelected == false){
                    experienceSelected = true;
                }

            }
        });

    }

    /**
     * Restyles the Fresher button only; callers pair it with setExperiencedSelected, so at most
     * one button looks selected.
     */
    private void setFresherSelected(boolean fresher){
        if (fresher){

            rlFreshers.setBackground(getResources().getDrawable(R.drawable.work_exp_button_selected));
            imgFreshers.setImageDrawable(getResources().getDrawable(R.drawable.ic_fresher_selected));
            txtFreshers1.setTextColor(getResources().getColor(R.color.White));
            txtFreshers2.setTextColor(getResources().getColor(R.color.White));

        }else {

            rlFreshers.setBackground(getResources().getDrawable(R.drawable.work_exp_button));
            imgFreshers.setImageDrawable(getResources().getDrawable(R.drawable.ic_fresher));
            txtFreshers1.setTextColor(getResources().getColor(R.color.textTimeStampColor));
            txtFreshers2.setTextColor(getResources().getColor(R.color.textTimeStampColor));

        }
    }
    /**
     * Same styling switch as setFresherSelected, applied to the Experienced button and its own
     * icons.
     */
    private void setExperiencedSelected(boolean experienced){
        if (experienced){
            rlExperience.setBackground(getResources().getDrawable(R.drawable.work_exp_button_selected));
            imgExperience.setImageDrawable(getResources().getDrawable(R.drawable.ic_experience_selected));
            txtExperience1.setTextColor(getResources().getColor(R.color.White));
            txtExperience2.setTextColor(getResources().getColor(R.color.White));
        }else{
            rlExperience.setBackground(getResources().getDrawable(R.drawable.work_exp_button));
            imgExperience.setImageDrawable(getResources().getDrawable(R.drawable.ic_experience));
            txtExperience1.setTextColor(getResources().getColor(R.color.textTimeStampColor));
            txtExperience2.setTextColor(getResources().getColor(R.color.textTimeStampColor));
        }
    }

    /**
     * Opens the progress bar, then requests auto-fill key-values. Either success callback ignores
     * the response and passes the same profile map to updateCandidateProfile.
     */
    public void getAutoFillKeyVals(Map profile){
        showProgressBar(getString(R.string.candi_update_profile_msg));
        NetworkAction al = new NetworkAction() {
            @Override
            public void onSuccess(Map parsedResponse, Context context) {
                updateCandidateProfile(profile);
            }

            @Override
            public void onFailure(String message, Context context) {
                // A failure ends the chain here: the message is shown, the dialog is closed and
                // the profile is never sent.
                Utils.showToast(context, message);
                cancleProgressDialog();
            }
            @Override
            public void onProgress(long progress, Context context) {

            }



            @Override
            public void onSuccess(JSONObject response, Context context) {
                updateCandidateProfile(profile);
            }

        };

        NetworkUtil.getAutoFillKeyVals(al, AutoGramApp.getContext());


    }
    /**
     * Sends the profile with the login token; the progress bar opened in getAutoFillKeyVals stays
     * up until this request's failure callback or Map success callback closes it.
     */
    private void updateCandidateProfile(Map profile){
        NetworkAction action = new NetworkAction() {
            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess( Map response, Context context) {
                // The map that was sent, not data echoed by the server, is written to the local
                // database under the current user id and then to preferences.
                String userId = Utils.getUserId(context);
                DBUtils dbUtils = DBUtils.getInstance();
                dbUtils.updateCandidateProfileInDB(userId, profile);
                Utils.setUserInfoInPrefFromServer(context, profile);
                // A toast appears only when the response map has a non-null message.
                Object message = response.get("message");
                if (message != null) {
                    Utils.showToast(context, (String)message);
                }

                fetchCandidate();   // reload the candidate
                if (mCandidate !=null){
                    mCandidate.setUserState(); // update the user state
                }

                // The dialog is closed before the listener is called, so the activity is notified
                // with no progress bar left showing.
                cancleProgressDialog();
                // After onDetach the listener is null; the profile is still stored locally but no
                // activity is told.
                if (listener != null){
                    listener.onSuccessCandidateNameAndWorkExpRegistration();
                }


            }
            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
            public void onFailure( String message, Context context) {
                Utils.showToast(context, message);
                cancleProgressDialog();

            }


        };

        Context cntx = AutoGramApp.getContext();
        NetworkUtil.updateCandidateBasicProfile(Utils.getLoginToken(cntx), profile, action, cntx);
    }
    // API for Activity to implement
    public interface OnCandidateNameAndExperienceRegisterFragmentListener {
        void onSuccessCandidateNameAndWorkExpRegistration();

    }


}
