/*
 * Shows the signed-in candidate's job applications, or applied events when the display type is 5,
 * in a scrolling list with a search box and loading and empty-screen panels. Each resume asks the
 * server for applications when the network is up. A Map reply is parsed and written to the local
 * database by SyncMyJobsTask, which then starts LoadMyJobsTask; a JSONObject reply, a failure or
 * no network goes straight to LoadMyJobsTask. LoadMyJobsTask reads rows off the UI thread and
 * copies them into the jobs list the adapter wraps, then switches between the panels. The
 * isFetching flag, shared by the callback and both tasks, decides whether the loading panel stays
 * up.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateMyJobViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host activity must implement OnCandidateMyJobsFragmentListener, or onAttach throws.
 */
public class CandidateMyJobsFragment extends BasicFragment {
	
    /**
     * Set in onAttach and cleared in onDetach, so onJobSelected ignores clicks that arrive while
     * detached.
     */
    private OnCandidateMyJobsFragmentListener listener;

    private int jobStatus;
    /**
     * A value of 5 switches setupViews, searchDatabase and LoadMyJobsTask from jobs to events.
     */
    private int displayType;
    
    @BindView(R.id.my_jobs_recycler_view)
    RecyclerView mRecyclerView;
    
    @BindView(R.id.loadingPanel)
    View mLoadingPanel;
    
    @BindView(R.id.emptyScreenTextPanel)
    View emptyScreenTextPanel;
    
    @BindView(R.id.emptyScreenText)
    AutoGramTextView emptyScreenText;
    
    /**
     * The same list instance is handed to the adapter in setupViews, and LoadMyJobsTask refills it
     * in place with clear and addAll. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<CandidateMyJobDO> jobs;
    private RecyclerView.Adapter adapter;

    private RecyclerView.LayoutManager layoutManager;

    // States while fragment is not visible
    protected Bundle mSavedState = null;

    /**
     * True only from the start of a server request until its callback runs. While it is true,
     * showJobs keeps the loading panel up and shows the fetching prompt instead of the no-results
     * text.
     */
    private boolean isFetching = false;

    /**
     * The values go into the arguments bundle so they survive recreation of the fragment; onCreate
     * reads them back.
     */
    public static CandidateMyJobsFragment newInstance(int jobStatus, int displayType) {
        CandidateMyJobsFragment fragment = new CandidateMyJobsFragment();
        Bundle args = new Bundle();

        args.putInt("jobStatus", jobStatus);
        args.putInt("displayType", displayType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateMyJobsFragmentListener) {
            listener = (OnCandidateMyJobsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCandidateMyJobsFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scan the arguments
        if (getArguments() != null) {
            jobStatus = getArguments().getInt("jobStatus");
            displayType = getArguments().getInt("displayType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_candidate_my_jobs, container, false);
        
        // Fills the four @BindView fields from the inflated layout; setupViews and showJobs rely
        // on them being non-null from here on.
        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // redraw the options menu
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews runs before restoreState, so its empty-screen text follows the displayType
        // from the arguments; showJobs sets the text again from the current value.
        setupViews();
        restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh screen from the server, as the sibling my-jobs screens do
        refreshFragmentScreen(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search listener is attached each time the menu is prepared.
        SearchView searchViewMenuItem = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Set up search view
        searchViewMenuItem.setOnQueryTextListener(searchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save screen state
        mSavedState = (mSavedState == null) ? saveState() : mSavedState;
        if (mSavedState != null) {
            outState.putBundle("fragmentState", mSavedState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps a detached activity from receiving selections.
        listener = null;
    }

    /**
     * Only the two integer settings are kept; the job list is rebuilt from the database or the
     * server on resume.
     */
    private Bundle saveState() {
        Bundle state = new Bundle();

        // Save filters
        state.putInt("jobStatus", jobStatus);
        state.putInt("displayType", displayType);

        return state;
    }

    private void setupViews() {
        // Hide loading panel
        mLoadingPanel.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        setHasOptionsMenu(true);

        jobs = new ArrayList<>();
        adapter = new CandidateMyJobViewAdapter(jobs, getActivity());

        ((CandidateMyJobViewAdapter) adapter).setOnItemClickListener(new CandidateMyJobViewAdapter.MyJobClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against a click on a position that a reload has just removed.
                if (jobs != null && jobs.size() > position) {
                    AutoGramJobDO agjdo = jobs.get(position);
                    onJobSelected(agjdo);
                }
            }
        });

        // display type 5 lists applied events
        if (displayType == 5) {
            emptyScreenText.setText(getString(R.string.prompt_no_applied_events));
        } else {
            emptyScreenText.setText(getString(R.string.prompt_no_applied_jobs));
        }

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.invalidate();

    }

    /**
     * An in-memory mSavedState takes precedence over the bundle. It is cleared afterwards so the
     * next onSaveInstanceState takes a fresh snapshot.
     */
    private void restoreState(Bundle savedInstanceState) {
        // Collect the saved state
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }

        if (mSavedState != null) {
            jobStatus = mSavedState.getInt("jobStatus");
            displayType = mSavedState.getInt("displayType");
        }

        mSavedState = null;
    }

    /**
     * With true and a network, it asks the server and reloads from the database once the callback
     * arrives; with false or no network, it only reloads from the database. The search listener
     * passes false to restore the full list when the query gets shorter than three characters.
     */
    public void refreshFragmentScreen(boolean performFetchingFirst) {

        if (performFetchingFirst) {
            if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                isFetching = false;
                loadJobsFromDb();
            } else {
                // A visible loading panel means a request is already running, so no second request
                // is started.
                if (mLoadingPanel != null && mLoadingPanel.getVisibility() == View.VISIBLE) {
                    return;
                }

                // reload data from server
                isFetching = true;
                emptyScreenText.setText(getString(R.string.prompt_fetching));
                showView(mLoadingPanel);

                // Create callback
                NetworkAction callback = new NetworkAction() {

                    @Override
                    public void onSuccess(Map root, Context context) {
                        isFetching = false;
                        SyncMyJobsTask task = new SyncMyJobsTask(mActivity, CandidateMyJobsFragment.this);
                        task.execute(root);
                    }

                    @Override
                    public void onSuccess(JSONObject root, Context context) {
                        isFetching = false;
                        loadJobsFromDb();
                    }

                    @Override
                    public void onFailure(String message, Context context) {
                        Log.e("autogram", message);
                        isFetching = false;

                        loadJobsFromDb();
                    }

                    @Override
                    public void onProgress(long progress, Context context) {
                    }
                };

                String token = Utils.getLoginToken(AutoGramApp.getContext());
                NetworkUtil.getCandidateJobApplications(token, null, callback, AutoGramApp.getContext());
            }
        } else {
            loadJobsFromDb();
        }
    }

    /**
     * No task is started unless the fragment has a valid activity and is added. Any exception is
     * swallowed, which leaves the screen as it was.
     */
    private void loadJobsFromDb() {
        try {
            if (getValidActivity() != null && isAdded()) {
                LoadMyJobsTask task = new LoadMyJobsTask(mActivity, this);
                // An empty string tells LoadMyJobsTask to load every row without a search filter.
                task.execute("");
            }
        } catch (Exception e) {
        }
    }

    /**
     * For display type 5 the query is not used and every event is reloaded; otherwise the query
     * becomes the database search text.
     */
    public void searchDatabase(String query) {
        String userId = Utils.getUserId(AutoGramApp.getContext());
        if (displayType == 5) {
            LoadMyJobsTask task = new LoadMyJobsTask(mActivity, this);
            task.execute("");
        } else {
            LoadMyJobsTask task = new LoadMyJobsTask(mActivity, this);
            task.execute(query);
        }
    }

    private void onJobSelected(AutoGramJobDO agjdo) {
        if (listener != null) {
            // Only the job's autogramJob value is passed to the host, not the whole row.
            listener.onSelectMyJob(agjdo.autogramJob);
        }
    }

    /**
     * Text changes drive the search. For example, "ab" reloads the full list from the database,
     * while "abc" searches it. Submitting three or more characters only shows a toast. Both
     * methods return false, so the SearchView keeps its default handling.
     */
    private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (!Utils.isStringNullOrEmpty(query) && query.length() >= 3) {
                Utils.showToast(CandidateMyJobsFragment.this.getActivity(), "Searching for: " + query + "...");
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            Log.d("autogram", "To Search from CandidateMyJobsFragment: " + query);
            if (Utils.isStringNullOrEmpty(query) || query.length() < 3) {
                refreshFragmentScreen(false);
                return false;
            }

            searchDatabase(query);
            return false;
        }

    };

    /**
     * Writes the server's Map reply to the database in the background, then asks the fragment to
     * reload. It holds the activity and fragment weakly so a finished screen is not kept alive.
     */
    private static class SyncMyJobsTask extends AsyncTask<Map, Void, Void> {

        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMyJobsFragment> fragmentRef;

        SyncMyJobsTask(FragmentActivity activityRef, CandidateMyJobsFragment fragmentRef) {
            this.activityRef = new WeakReference<FragmentActivity>(activityRef);
            this.fragmentRef = new WeakReference<CandidateMyJobsFragment>(fragmentRef);
        }

        @Override
        protected void onPreExecute() {
            CandidateMyJobsFragment fragment = (CandidateMyJobsFragment) fragmentRef.get();
        }

        @Override
        protected Void doInBackground(Map... params) {
            Map rootNode = params[0];
            ArrayList<CandidateMyJobDO> myJobs = JSONUtil.getCandidateMyJobDataSet(rootNode);
            // The list is refreshed only after this database write completes, because
            // onPostExecute calls loadJobsFromDb.
            DBUtils.getInstance().updateCandidateMyJobsInDBFromServer(myJobs);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onSaveDone(result);
        }

        /**
         * The reload is skipped if the activity is gone or finishing, or if the fragment has been
         * collected; loadJobsFromDb then makes its own isAdded check.
         */
        protected void onSaveDone(Void result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // calling to refresh screen.
            CandidateMyJobsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.loadJobsFromDb();
        }

    }

    /**
     * Loads rows for the screen. The single String parameter is the search text, where empty means
     * all rows, and the result replaces the fragment's list on the UI thread.
     */
    private static class LoadMyJobsTask extends AsyncTask<String, Void, List<CandidateMyJobDO>> {

        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMyJobsFragment> fragmentRef;

        /**
         * Copied from the fragment in onPreExecute on the UI thread, so doInBackground does not
         * read fragment state.
         */
        private String userId;
        private int displayType;

        LoadMyJobsTask(FragmentActivity activityRef, CandidateMyJobsFragment fragmentRef) {
            this.activityRef = new WeakReference<FragmentActivity>(activityRef);
            this.fragmentRef = new WeakReference<CandidateMyJobsFragment>(fragmentRef);
        }

        @Override
        protected void onPreExecute() {
            CandidateMyJobsFragment fragment = (CandidateMyJobsFragment) fragmentRef.get();

            displayType = fragment.displayType;
            userId = Utils.getUserId(AutoGramApp.getContext());
        }

        @Override
        protected List<CandidateMyJobDO> doInBackground(String... params) {
            // user input of Search from screen
            String input = params[0];

            // Events are never filtered by the search input.
            if (displayType == 5) {
                return DBUtils.getInstance().getCandidateMyEventsfromDB(userId);
            }

            if (Utils.isStringNullOrEmpty(input)) {
                return DBUtils.getInstance().getCandidateMyJobsfromDB(userId);
            }

            // search the user's jobs for the input
            return DBUtils.getInstance().searchCandidateMyJobsfromDB(userId, input);
        }

        @Override
        protected void onPostExecute(List<CandidateMyJobDO> result) {
            showJobs(result);
        }

        protected void showJobs(List<CandidateMyJobDO> result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            CandidateMyJobsFragment fragment = (CandidateMyJobsFragment) fragmentRef.get();
            // The task can finish after the view is destroyed, when the bound views have been
            // cleared, so results for a missing view are dropped.
            if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
                return;
            }

            fragment.jobs.clear();
            fragment.jobs.addAll(result);
            fragment.adapter.notifyDataSetChanged();

            // While a server request is still pending, the loading panel stays visible over the
            // cached rows.
            if (!fragment.isFetching) {
                // Hide loading panel
                fragment.dismissView(fragment.mLoadingPanel);
            }

            // An empty result while fetching shows the fetching prompt rather than "no jobs". For
            // example, with an empty database on first resume, the user sees the fetching prompt
            // until the server callback reloads the list.
            if (result.size() <= 0) {
                // Show no result message
                if (fragment.isFetching) {
                    fragment.emptyScreenText.setText(fragment.getString(R.string.prompt_fetching));
                    fragment.showView(fragment.emptyScreenTextPanel);
                    fragment.dismissView(fragment.mRecyclerView);
                } else {
                    if (fragment.displayType == 5) {
                        if (fragment.emptyScreenText != null) {
                            fragment.emptyScreenText.setText(fragment.getString(R.string.prompt_no_applied_events));
                        }
                    } else {
                        if (fragment.emptyScreenText != null) {
                            fragment.emptyScreenText.setText(fragment.getString(R.string.prompt_no_applied_jobs));
                        }
                    }

                    fragment.showView(fragment.emptyScreenTextPanel);
                    fragment.dismissView(fragment.mRecyclerView);
                }
            } else {
                fragment.dismissView(fragment.emptyScreenTextPanel);
                fragment.showView(fragment.mRecyclerView);
            }
        }

    }

    /**
     * Receives the selected job's autogramJob string.
     */
    public interface OnCandidateMyJobsFragmentListener {
        void onSelectMyJob(String autogramJobId);
    }

}
