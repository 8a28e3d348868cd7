/*
 * Shows the candidate's current-job step of registration: a work-experience spinner whose choice
 * shows or hides the current-job section, and an update button that sends profile changes to the
 * server. onAttach requires the host activity to implement OnCandiRegisJobInfoFragmentListener,
 * and that listener is told after a successful update. onCreateView inflates the layout into
 * mView, onActivityCreated wires up the views, and onStart calls fetchCandidate through
 * refreshFragmentScreen each time the fragment starts. Network results arrive through a
 * NetworkAction that closes the progress dialog, writes the sent fields to the local database and
 * shows the server message.
 */
package com.lordeza.app.fragment.Registration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.lordeza.app.Constants;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.fragment.BasicFragment;
import com.lordeza.app.interfaces.NetworkAction;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment for the candidate's current job information during registration.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnCandiRegisJobInfoFragmentListener}
 * interface.
 */
public class CandiRegisJobInfoFragment extends BasicFragment {
    /**
     * Looked up in onActivityCreated; the selection callbacks read its displayed text rather than
     * the position argument.
     */
    private MaterialBetterSpinner experienceSpinner ;
    /**
     * The current-job section, hidden until the experience selection calls for it.
     */
    private View currentJobLayout ;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstArg;
    private String secondArg;


    private OnCandiRegisJobInfoFragmentListener listener;

    public CandiRegisJobInfoFragment() {
    }

    /**
     * Passes the two strings through the arguments bundle so they survive the system recreating
     * the fragment; onCreate reads them back.
     */
    public static CandiRegisJobInfoFragment newInstance(String param1, String param2) {
        CandiRegisJobInfoFragment fragment = new CandiRegisJobInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the no-arg constructor instead of
        // newInstance, which leaves both fields null.
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candi_regis_job_info, container, false);

         // onActivityCreated reads the views from mView, so it must be set here, before that
         // callback runs.
         mView = view;
        return view ;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means a host without the callback crashes at attach time rather than
        // silently missing update notifications.
        if (context instanceof OnCandiRegisJobInfoFragmentListener) {
            listener = (OnCandiRegisJobInfoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandiRegisJobInfoFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the detached activity; the network callback checks
        // for null before notifying.
        listener = null;
    }


    @Override
    public void onStart() {
        super.onStart();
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


    public interface OnCandiRegisJobInfoFragmentListener {
        public void onUpdateCandiCurrentJobInfo();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Spinner entries come from Constants.WORK_EXPERIENCE_VALUES; Utils.getWorkExp maps the
        // displayed text back to a key for comparison.
        ArrayAdapter<String> experienceSpinnerAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, Constants.WORK_EXPERIENCE_VALUES);

        experienceSpinner = (MaterialBetterSpinner) mView.findViewById(R.id.candidateTotalExperience_spinner);
        experienceSpinner.setAdapter(experienceSpinnerAdapter);
        experienceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first experience key hides the current-job section and any other key shows
                // it. The listener runs only after this method returns, and by then
                // currentJobLayout has been assigned below.
                int workExpYear = Utils.getWorkExp(experienceSpinner.getText().toString()) ;

                if(workExpYear  == Constants.WORK_EXPERIENCE_KEY[0]){

                    currentJobLayout.setVisibility(View.GONE);
                }else{
                    currentJobLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Same rule as onItemSelected, applied to whatever text the spinner currently
                // shows.
                int workExpYear = Utils.getWorkExp(experienceSpinner.getText().toString()) ;

                if(workExpYear  == Constants.WORK_EXPERIENCE_KEY[0]){

                    currentJobLayout.setVisibility(View.GONE);
                }else{
                    currentJobLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        currentJobLayout = mView.findViewById(R.id.ll_currentJob) ;
        // Starts hidden, so the section appears only after an experience other than the first key
        // is chosen.
        currentJobLayout.setVisibility(View.GONE);

        Button btnUpdate = (Button) mView.findViewById(R.id.btnUpdate) ;
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so no progress dialog opens for a request that
                // cannot be sent.
                if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {

                    Utils.showToast(getActivity(), R.string.noInternetDesc);
                    return;
                }

                Map<String, Object> profileUpdate = new HashMap<String, Object>();


                // An empty map is reported to the user instead of sending a request with no
                // fields.
                if (profileUpdate.size() > 0) {
                    updateBasicProfile(profileUpdate);
                } else {
                    String msg = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
                    Utils.showToast(getActivity(), msg);
                }

            }
        });

    }



    @Override
    protected void refreshFragmentScreen() {
        fetchCandidate();
    }


    private void updateBasicProfile(final Map<String, Object> profile) {
        // The dialog opened here is closed in both onSuccess(Map) and onFailure.
        showProgressBar(getString(R.string.candi_update_profile_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
            public void onSuccess(Map responseObject, Context context) {
                cancleProgressDialog();
                String userId = Utils.getUserId(context);

                // The same map that was sent is written to the local database under the stored
                // user id, so local data mirrors the submitted fields.
                DBUtils.getInstance().updateCandidateProfileInDB(userId, profile);
                // The server message is optional; if it is missing, no toast is shown.
                Object objMessage = responseObject.get("message");
                if (objMessage != null) {
                    Utils.showToast(context, (String) objMessage);
                }


                if (listener != null) {
                    listener.onUpdateCandiCurrentJobInfo();
                }


            }

            @Override
            public void onFailure(String message, Context context) {
                Utils.showToast(context, message);
                cancleProgressDialog();

            }

            @Override
            public void onProgress(long percentage, Context context) {

            }
        };

        // Uses the application context both to look up the login token and to run the request, so
        // the call does not depend on the fragment's activity.
        NetworkUtil.updateCandidateBasicProfile(Utils.getLoginToken(AutoGramApp.getContext()),
                profile, networkAction, AutoGramApp.getContext());
    }



}
