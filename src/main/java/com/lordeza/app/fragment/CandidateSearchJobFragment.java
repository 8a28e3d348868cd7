/*
 * Shows a list of jobs matching the text typed into the action bar's search view, and lets the
 * user open or save a listed job. Queries shorter than three characters show a list that JSONUtil
 * builds from null data, while longer queries go to the server and the reply replaces the list.
 * The field latestSearch is the state shared between requests and their callbacks: each refresh
 * overwrites it, and a reply is applied only if its own query still equals it. Opening a job is
 * handed to the host activity through the listener set in onAttach, while saving a job is a
 * separate server request.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandiJobViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CandidateSearchJobFragment extends BasicFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment has no host;
     * viewJob checks for this.
     */
    private OnCandidateSearchJobFragmentInteractionListener listener;
    private String firstParam;
    private String secondParam;

    private RecyclerView jobsRecyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Raw list shared by the adapter and the row click callbacks. Each refresh replaces it
     * together with the adapter, and the callbacks read the field at click time, so their bounds
     * checks run against the most recently installed list.
     */
    private ArrayList jobs;
    /** The query of the most recent refresh; responses for any other query are ignored. */
    private String latestSearch;

    public CandidateSearchJobFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CandidateSearchJobFragment.
     */
    public static CandidateSearchJobFragment newInstance(String param1, String param2) {
        CandidateSearchJobFragment fragment = new CandidateSearchJobFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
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
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_search_job, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreateView because mView must already be inflated. The
        // layout manager must be set before refreshFragmentScreen installs the first adapter.
        jobsRecyclerView = (RecyclerView) mView.findViewById(R.id.searched_jobs_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        jobsRecyclerView.setLayoutManager(layoutManager);
        // Without this call the framework does not call onPrepareOptionsMenu, so the search view
        // would never get its listener.
        setHasOptionsMenu(true);
        refreshFragmentScreen(null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Expects the host's menu to contain action_search, and the cast below requires its action
        // view to be a SearchView.
        final MenuItem item = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(queryTextListener);
    }

    private final SearchView.OnQueryTextListener queryTextListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {

                    // Each keystroke refreshes the list. Example: typing "ja" shows the local
                    // list, typing "jav" starts a server search for "jav", and deleting back to
                    // "ja" sets latestSearch to null, so the pending "jav" reply is dropped.
                    if (Utils.isStringNullOrEmpty(newText) || newText.length() < 3) {
                        refreshFragmentScreen(null);
                    } else if (newText.length() >= 3) {
                        refreshFragmentScreen(newText);
                    }

                    // Returning false lets the SearchView carry out its default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    // This only shows a toast, because onQueryTextChange already started the
                    // search when the text reached three characters.
                    if (!Utils.isStringNullOrEmpty(query) && query.length() >= 3) {
                        String message = "Searching for: " + query + "...";
                        Utils.showToast(getActivity(), message);
                    }
                    return false;
                }

            };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateSearchJobFragmentInteractionListener) {
            listener = (OnCandidateSearchJobFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateSearchJobFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCandidateSearchJobFragmentInteractionListener {
        void onRequestViewSearchedJob(String jobId);
    }

    public void refreshFragmentScreen(String searchString) {

        // Recorded before any early return, so a short query also makes every reply still in
        // flight stale.
        latestSearch = searchString;
        // Final copy captured by the callbacks below. It is non-null on the network path, because
        // null, empty and short queries return before it is used.
        final String query = searchString;

        if (Utils.isStringNullOrEmpty(searchString) || searchString.length() < 3) {

            // No item click listener is set on this adapter, so rows of the local list neither
            // open nor save jobs.
            jobs = JSONUtil.getJobDataSet(null);
            adapter = new CandiJobViewAdapter(jobs, this.getActivity());
            jobsRecyclerView.setAdapter(adapter);
            return;
        }

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onFailure(String message, Context context) {
                // Errors for superseded queries are not shown.
                if (query.equals(latestSearch)) {
                    Utils.showToast(context, message);
                }
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess(final Map data, Context context) {
                // Drops a reply whose query is no longer the latest, so replies that arrive out of
                // order cannot overwrite a newer list.
                if (!query.equals(latestSearch)) {
                    return;
                }
                jobs = JSONUtil.getJobDataSet(data);
                adapter = new CandiJobViewAdapter(jobs, getActivity());
                jobsRecyclerView.setAdapter(adapter);

                ((CandiJobViewAdapter) adapter).setOnItemClickListener(
                        new CandiJobViewAdapter.RecomentedJobClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {

                                // Guards against an index outside the current list. Example: a
                                // position of 5 is ignored when jobs holds 5 items.
                                if (jobs != null && position >= 0 && jobs.size() > position) {
                                    AutoGramJobDO jobDO = (AutoGramJobDO) jobs.get(position);
                                    viewJob(jobDO);
                                }
                            }

							@Override
							public void onItemSave(int position, View v) {
								if (jobs != null && position >= 0 && jobs.size() > position) {
									AutoGramJobDO jobDO = (AutoGramJobDO) jobs.get(position);
									saveJob(jobDO);
								}
							}
                        });
                jobsRecyclerView.invalidate();
            }
        };

        // Trigger the Search.
        NetworkUtil.getCandidateSearchedJobs(Utils.getLoginToken(AutoGramApp.getContext()), searchString,
                networkAction, AutoGramApp.getContext());
    }

	/**
	 * Does nothing for a null job. Otherwise it shows a progress bar, which both onFailure and
	 * onSuccess(Map) dismiss.
	 */
	private void saveJob(AutoGramJobDO job) {
		if (job == null) {
			return;
		}

		showProgressBar(getString(R.string.candi_saving_job_msg));

		NetworkAction networkAction = new NetworkAction() {

			@Override
			public void onFailure(String errMessage, Context context) {
				Utils.showToast(context, errMessage);
				cancleProgressDialog();
			}

			@Override
			public void onSuccess(Map data, Context context) {
				// The optional "message" entry is shown as a toast; a reply without it dismisses
				// the dialog silently.
				Object msg = data.get("message");
				if (msg != null) {
					Utils.showToast(context, (String)msg);
				}
				cancleProgressDialog();
			}

			@Override
			public void onProgress(long progressVal, Context context) {

			}

            @Override
            public void onSuccess(JSONObject response, Context context) {

            }
        };

        // Identifies the job by its JobID and authorises the request with the login token stored
        // for the app context.
        NetworkUtil.candidateSaveJob(Utils.getLoginToken(AutoGramApp.getContext()), job.JobID,
                networkAction, AutoGramApp.getContext());
    }

    private void viewJob(AutoGramJobDO jobDO) {
        if (listener != null) {
            // Hands the job's autogramJob value, not its JobID, to the host activity. The null
            // check skips this once the fragment is detached.
            listener.onRequestViewSearchedJob(jobDO.autogramJob);
        }
    }
}
