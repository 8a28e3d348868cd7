/*
 * Lists the candidate's job applications, fetched from the server with "1" as the second request
 * argument, in a RecyclerView, and reports a tapped job to the host activity. onActivityCreated
 * sets up the loading panel, list and adapter. onResume then starts a request, and a Map result
 * replaces the list contents and redraws. Nothing is written to a local store, so each resume
 * shows only the latest response, and a failure leaves the previous rows in place.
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
import com.lordeza.app.adaptor.CandidateRejectedJobViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CandidateMyJobsRejectedFragment extends BasicFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Looked up in onActivityCreated. refreshFragmentScreen runs from onResume, which comes later,
     * and relies on it being set.
     */
    private View loadingPanel;

    private OnMyJobsRejectedFragmentListener listener;
    /**
     * A raw list of AutoGramJobDO, cast back on click. Created once in onActivityCreated, passed
     * to the adapter, then only cleared and refilled.
     */
    private ArrayList rejectedJobs;

    public CandidateMyJobsRejectedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CandidateMyJobsRejectedFragment.
     */
    public static CandidateMyJobsRejectedFragment newInstance(String firstParam, String secondParam) {
        CandidateMyJobsRejectedFragment fragment = new CandidateMyJobsRejectedFragment();
        // The values travel in the arguments Bundle so that onCreate can read them back after the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, firstParam);
        args.putString(ARG_PARAM2, secondParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_candidate_my_jobs_rejected, container, false);
        super.mView = v;
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a new request.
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
    public void refreshFragmentScreen() {
        // Each call starts its own request; there is no connectivity check before it.
        loadingPanel.setVisibility(View.VISIBLE);
        NetworkAction responseHandle = new NetworkAction() {
            @Override
            public void onSuccess(Map response, Context ctx) {
                ArrayList<AutoGramJobDO> dataSet = JSONUtil.getJobDataSet(response);
                // Replacing rather than appending keeps repeated refreshes from duplicating rows.
                // The list instance given to the adapter is refilled, then the adapter is
                // notified.
                rejectedJobs.clear();
                rejectedJobs.addAll(dataSet);
                adapter.notifyDataSetChanged();
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMessage, Context ctx) {
                Log.e("autogram", errorMessage);
                // On failure the previous rows stay on screen.
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject response, Context ctx) {
                // This overload only hides the panel; the list is unchanged.
                loadingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(long percent, Context ctx) {

            }
        };
        // String.format("%d", 1) yields "1". The interview fragment passes null in this place.
        NetworkUtil.getCandidateJobApplications(Utils.getLoginToken(AutoGramApp.getContext()),
                String.format("%d", Integer.valueOf(1)),
                responseHandle,
                AutoGramApp.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingPanel = mView.findViewById(R.id.loadingPanel);
        // Stays hidden until refreshFragmentScreen shows it.
        loadingPanel.setVisibility(View.GONE);


        recyclerView = (RecyclerView) mView.findViewById(R.id.rejected_jobs_recycler_view);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        rejectedJobs = new ArrayList<>();
        adapter = new CandidateRejectedJobViewAdapter(rejectedJobs, getActivity());
        recyclerView.setAdapter(adapter);
        ((CandidateRejectedJobViewAdapter) adapter).setOnItemClickListener(new CandidateRejectedJobViewAdapter.MyJobClickListener() {
            // Forward the selected job to the listener
            @Override
            public void onItemClick(int position, View v) {
                // The bounds check drops clicks on positions past the end of the list, such as
                // position 3 when there are three rows.
                if (rejectedJobs != null && rejectedJobs.size() > position) {
                    AutoGramJobDO item = (AutoGramJobDO) rejectedJobs.get(position);
                    notifyJobSelected(item);
                }
            }
        });
        recyclerView.invalidate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Any other context makes the attach fail at once.
        if (context instanceof OnMyJobsRejectedFragmentListener) {
            listener = (OnMyJobsRejectedFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMyJobsRejectedFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void notifyJobSelected(AutoGramJobDO jobItem) {
        if (listener != null) {
            // Passes the item's autogramJob field as the jobId argument.
            listener.onSelectRejectedMyJob(jobItem.autogramJob);
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnMyJobsRejectedFragmentListener {
        void onSelectRejectedMyJob(String jobId);
    }
}
