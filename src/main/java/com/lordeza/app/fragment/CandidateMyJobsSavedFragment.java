/*
 * Shows the candidate's saved jobs as a vertical list, reloaded from the server each time the
 * fragment resumes. onActivityCreated must run first. It finds the loading panel and recycler view
 * inside the inflated mView, creates the jobs list and hands that same list to the adapter.
 * refreshFragmentScreen then requests the job applications with status 3, refills that list in
 * place and tells the adapter to redraw. Tapping a row passes the job's autogramJob string to the
 * hosting activity through OnMyJobsSavedFragmentListener.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateSavedJobViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CandidateMyJobsSavedFragment extends BasicFragment{

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;
    private OnMyJobsSavedFragmentListener listener;
    private View loadingPanel;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * This list is shared by reference with the adapter, so it is only ever cleared and refilled,
     * never reassigned; the adapter keeps reading this exact instance.
     */
    private ArrayList jobs;

    public CandidateMyJobsSavedFragment() {
        // Required empty public constructor
    }


    /**
     * The strings go into the arguments Bundle rather than fields, so they survive when the
     * framework recreates the fragment through the empty constructor.
     */
    public static CandidateMyJobsSavedFragment newInstance(String param1, String param2) {
        CandidateMyJobsSavedFragment fragment = new CandidateMyJobsSavedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in the inherited mView field because onActivityCreated looks up the
        // panel and list inside it later.
        mView = inflater.inflate(R.layout.fragment_candidate_my_jobs_saved, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void onResume(){
        super.onResume();
        // Reloading on every resume refreshes the list whenever the user returns; by this point
        // onActivityCreated has already set loadingPanel, jobs and adapter.
        refreshFragmentScreen();
    }

    public void onPause(){
        super.onPause();
     }

    public void onStop(){
        super.onStop();
    }
    @Override
    public void refreshFragmentScreen(){
        // The panel stays visible until one of the callbacks below hides it.
        loadingPanel.setVisibility(View.VISIBLE);
        NetworkAction al = new NetworkAction() {
            @Override
            public void onSuccess(Map parsedResponse, Context context) {
                ArrayList<AutoGramJobDO> list = JSONUtil.getJobDataSet(parsedResponse);
                // Clearing and adding into the existing list, instead of assigning the new one, is
                // what lets the adapter see the change after notifyDataSetChanged.
                jobs.clear();
                jobs.addAll(list);
                adapter.notifyDataSetChanged();
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message, Context context) {
                // On failure the rows already shown stay in place; the message is only logged and
                // the panel hidden.
                Log.e("autogram", message);
                loadingPanel.setVisibility(View.GONE);
            }
            @Override
            public void onProgress(long progress, Context context) {

            }



            @Override
            public void onSuccess(JSONObject response, Context context) {
                // This callback form hides the panel but leaves the list unchanged.
                loadingPanel.setVisibility(View.GONE);
            }

        };

        // save job corresponds to status value 3
        NetworkUtil.getCandidateJobApplications(Utils.getLoginToken(AutoGramApp.getContext()), String.format("%d", 3) ,al, AutoGramApp.getContext());


    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingPanel = mView.findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.GONE);

        recyclerView = (RecyclerView) mView.findViewById(R.id.saved_jobs_recycler_view);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Created here rather than in a constructor, so refreshFragmentScreen and its callbacks
        // depend on this method having run first.
        jobs = new ArrayList();
        adapter = new CandidateSavedJobViewAdapter(jobs, getActivity());
        recyclerView.setAdapter(adapter);
        CandidateSavedJobViewAdapter candidateSavedJobViewAdapter = (CandidateSavedJobViewAdapter) adapter;
        candidateSavedJobViewAdapter.setOnItemClickListener(new CandidateSavedJobViewAdapter.MyJobClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check skips a click whose position no longer exists, for example after
                // the list was cleared and refilled with fewer jobs.
                if (jobs !=null && jobs.size() > position) {
                    AutoGramJobDO job = (AutoGramJobDO)jobs.get(position);
                    viewSavedJob(job);
                }

            }
        });
        recyclerView.invalidate();


    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement the listener; attaching to any other context fails
        // immediately with a RuntimeException.
        if (context instanceof OnMyJobsSavedFragmentListener) {
            listener = (OnMyJobsSavedFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMyJobsSavedFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks are not forwarded to a detached activity; viewSavedJob checks for null
        // before calling it.
        listener = null;
    }


    private void viewSavedJob(AutoGramJobDO job){
        if (listener != null){
            // Only the job's autogramJob string is handed over, which the interface receives as
            // the job id.
            listener.onRequestViewSavedJob(job.autogramJob);
        }
    }


    public interface OnMyJobsSavedFragmentListener {
        void onRequestViewSavedJob(String jobId);
    }
}
