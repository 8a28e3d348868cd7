/*
 * Shows the jobs on which the candidate was shortlisted, as a vertical list that is refreshed from
 * the server on every resume. onActivityCreated wires the views from mView and creates one jobs
 * list that both the adapter and the network callback use. refreshFragmentScreen asks for job
 * applications with status 2, empties that list, refills it from the parsed response and notifies
 * the adapter. A row tap sends the job's autogramJob string to the hosting activity through
 * OnMyJobsShortListedFragmentListener.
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
import com.lordeza.app.adaptor.CandidateShortListedViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CandidateMyJobsShortListedFragment extends BasicFragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while an activity is
     * attached.
     */
    private OnMyJobsShortListedFragmentListener listener;

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View loadingPanel;
    /**
     * Shared with the adapter by reference; the code only clears and refills it so the adapter
     * never loses track of the data.
     */
    private ArrayList jobs;

    public CandidateMyJobsShortListedFragment() {
        // Required empty public constructor
    }


    /**
     * Packs both strings into the fragment arguments, which the framework keeps when it recreates
     * the fragment through the empty constructor.
     */
    public static CandidateMyJobsShortListedFragment newInstance(String param1, String param2) {
        CandidateMyJobsShortListedFragment fragment = new CandidateMyJobsShortListedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment was made without newInstance there are no arguments and both fields
        // stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited mView so that onActivityCreated can find the child views after
        // inflation.
        mView = inflater.inflate(R.layout.fragment_candidate_my_jobs_short_listed, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void onResume(){
        super.onResume();
        // Requests a fresh list on each resume; onActivityCreated has already run by then, so
        // loadingPanel, jobs and adapter are set.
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
        // The panel is shown while the request runs and hidden by whichever callback answers; the
        // request sends status 2 as the text "2" with the stored login token.
        loadingPanel.setVisibility(View.VISIBLE);
        NetworkAction al = new NetworkAction() {
            @Override
            public void onSuccess(Map parsedResponse, Context context) {
                ArrayList<AutoGramJobDO> list = JSONUtil.getJobDataSet(parsedResponse);
                // The list is emptied and refilled in place instead of reassigned, because the
                // adapter holds this same instance and only sees changes made to it.
                jobs.clear();
                jobs.addAll(list);
                adapter.notifyDataSetChanged();
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message, Context context) {
                // A failed request leaves the earlier rows visible; only the message is logged and
                // the spinner removed.
                Log.e("autogram", message);
                loadingPanel.setVisibility(View.GONE);
            }
            @Override
            public void onProgress(long progress, Context context) {

            }



            @Override
            public void onSuccess(JSONObject response, Context context) {
                // This callback form only hides the panel and does not touch the list.
                loadingPanel.setVisibility(View.GONE);
            }

        };

        // shortlisted jobs are requested with status value 2
        NetworkUtil.getCandidateJobApplications(Utils.getLoginToken(AutoGramApp.getContext()), String.format("%d", 2) ,al, AutoGramApp.getContext());


    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingPanel = mView.findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.GONE);

        recyclerView = (RecyclerView) mView.findViewById(R.id.shortlisted_jobs_recycler_view);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Must exist before refreshFragmentScreen runs, since the success callback clears it and
        // the adapter is built on it.
        jobs = new ArrayList();
        adapter = new CandidateShortListedViewAdapter(jobs, getActivity());
        recyclerView.setAdapter(adapter);
        CandidateShortListedViewAdapter candidateShortListedViewAdapter = (CandidateShortListedViewAdapter) adapter;
        candidateShortListedViewAdapter.setOnItemClickListener(new CandidateShortListedViewAdapter.MyJobClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Ignores a click whose position lies beyond the current list, which can happen
                // after a refresh leaves fewer jobs.
                if (jobs !=null && jobs.size() > position) {
                    AutoGramJobDO job = (AutoGramJobDO)jobs.get(position);
                    selectShortListedJob(job);
                }

            }
        });
        recyclerView.invalidate();

     }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes attach fail at once with a
        // RuntimeException.
        if (context instanceof OnMyJobsShortListedFragmentListener) {
            listener = (OnMyJobsShortListedFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMyJobsShortListedFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so no tap reaches an activity that has gone; selectShortListedJob
        // checks for null.
        listener = null;
    }
    private void selectShortListedJob(AutoGramJobDO job){
        if (listener != null){
            // Only the autogramJob string of the tapped job is passed to the activity.
            listener.onSelectShortListedMyJob(job.autogramJob);
        }
    }

    public interface OnMyJobsShortListedFragmentListener {
        void onSelectShortListedMyJob(String autogramJobId);
    }

}
