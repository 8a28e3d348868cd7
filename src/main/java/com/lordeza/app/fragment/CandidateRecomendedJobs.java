/*
 * Shows a candidate's recommended jobs or events in a RecyclerView. Entries come from the local
 * database and are refreshed from the server at most once per configurable interval. On resume, if
 * the interval has passed, the fragment fetches the candidate's job applications and stores them.
 * Their completion triggers a fetch of recommended jobs, and that completion stores the jobs,
 * records the refresh time and reloads the list. Each local read runs in a small AsyncTask chosen
 * by display type, filter type and whether the user is a fresher. Every task hands its rows to
 * showJobs on the UI thread, which builds the adapter and picks the empty-screen message.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandiJobViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the recommended jobs, events or mock jobs of a candidate. The hosting activity must implement
 * {@link OnCandidateRecomendedJobsListener}. Use the {@link CandidateRecomendedJobs#newInstance} factory method
 * to create an instance of this fragment.
 */
public class CandidateRecomendedJobs extends BasicFragment
{
    /**
     * List of job rows. It is hidden when there are no entries and shown again once showJobs has
     * at least one row.
     */
    @BindView(R.id.recomended_jobs_recycler_view)
    RecyclerView mRecyclerView;


    /**
     * Message inside emptyScreenTextPanel. It reads "fetching" while a server request is running,
     * or a no-results text chosen by display and filter type.
     */
    @BindView(R.id.emptyScreenText)
    AutoGramTextView emptyScreenText;

    /**
     * Progress panel. fetchJobApplications also checks whether it is visible, to avoid starting a
     * second fetch while one is running.
     */
    @BindView(R.id.loadingPanel)
    View mLoadingPanel;

    @BindView(R.id.emptyScreenTextPanel)
    View emptyScreenTextPanel;

    /**
     * Toggles filterOptionsPanel between shown and hidden. It is removed entirely when the
     * fragment displays events.
     */
    @BindView(R.id.fabFilterJobs)
    FloatingActionButton fabFilterJobs;

    /**
     * Holds the filter choices (new jobs, campus placement, internship). Each choice closes this
     * panel after applying its filter.
     */
    @BindView(R.id.filterOptionsPanel)
    ConstraintLayout filterOptionsPanel;

    @BindView(R.id.dummyOffsetY)
    View dummyOffsetY;

    /**
     * Campus placement filter entry. It is shown and clickable only for freshers and dismissed for
     * users with work experience.
     */
    @BindView(R.id.campusPlacement)
    AutoGramTextView campusPlacement;

    @BindView(R.id.interShip)
    AutoGramTextView interShip;

    @BindView(R.id.newJobs)
    AutoGramTextView newJobs;

    @BindView(R.id.horLine1)
    View horLine1;

    /**
     * Bundle keys used both for the fragment arguments and for the state bundle built by
     * createStateBundle.
     */
    private static final String DISPLAY_TYPE_KEY = "displayTypeKey";
    private static final String FILTER_TYPE_KEY = "filterTypeKey";

    private static final String SEARCH_QUERY_STRING_KEY = "searchQueryStringKey";
    private static final String FRAGMENT_STATE = "fragmentState";
    /**
     * Values for displayType. Campus placements use the literal 4, both when building the data set
     * in showJobs and when choosing the empty-screen message.
     */
    private static final int JOBS = 1;
    private static final int EVENTS = 5;
    private static final int MOCKJOBS = 6;

    /**
     * Values for filterType. They decide which local query loadJobsFromDatabase runs and which
     * empty message showJobs uses for JOBS.
     */
    private static final int FRESHER_NEW_JOBS = 1;
    private static final int FRESHER_CAMPUS_PLACEMENTS   = 2;
    private static final int FRESHER_INTERSHIP   = 3;
    /**
     * Starts on new jobs. A restored state bundle or a filter click can change it.
     */
    private int filterType = FRESHER_NEW_JOBS;

    /**
     * Read from the arguments in onCreate, and overwritten by restoreState when a saved bundle
     * exists.
     */
    private int displayType;

    /**
     * Rows currently bound to the adapter. It is raw-typed, so the click handlers cast each entry
     * to AutoGramJobDO.
     */
    private ArrayList jobs;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private OnCandidateRecomendedJobsListener listener;

    /**
     * Text filter passed to every local query task. It is empty unless the search box holds at
     * least three characters.
     */
    private String searchQuery = "";

    //use this to store the mystate for popback from Job view
    protected  Bundle mSavedState = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param displayType display type for this fragment
     * @return A new instance of fragment CandidateRecomendedJobs.
     */
    public static CandidateRecomendedJobs newInstance( int displayType)
    {
        // Passes the display type through the arguments bundle so onCreate can read it back,
        // including after the system re-creates the fragment.
        CandidateRecomendedJobs fragment = new CandidateRecomendedJobs();
        Bundle args = new Bundle();
        args.putInt(DISPLAY_TYPE_KEY, displayType);
        fragment.setArguments(args);
        return fragment;
    }

    public CandidateRecomendedJobs()
    {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement the listener, because viewJob forwards job requests to it. Any
        // other host fails fast here.
        if (context instanceof OnCandidateRecomendedJobsListener)
        {
            listener = (OnCandidateRecomendedJobsListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnCandidateRecomendedJobsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so displayType keeps its
        // default of 0.
        if (getArguments() != null)
        {
            displayType = getArguments().getInt(DISPLAY_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Asks for menu callbacks so that onPrepareOptionsMenu can attach the search listener.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_candidate_recomended_jobs, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilds the activity's menu so this fragment's onPrepareOptionsMenu runs and the search
        // box is rewired to this instance.
        FragmentActivity activity = getValidActivity();
        if (activity != null)
        {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. setupViews installs the layout manager and filter handlers, and
        // restoreState sets displayType, filterType and searchQuery. Only after both are in place
        // does the first local load run with the right query.
        setupViews();
        restoreState(savedInstanceState);
        refreshFragmentScreen(false); // false: just display the data from the local DB..

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, after the local-only load in onActivityCreated. It hits the server
        // only when refreshInterval seconds have passed since the last successful sync.
        refreshFragmentScreen(true);
    }


    //following one is also good for showing menu inside this fragment
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // The search item may be missing or have no action view. In either case no listener is set
        // and searching has no effect.
        MenuItem mi = menu.findItem(R.id.action_search);
        if (null != mi)
        {
            if (null != mi.getActionView())
            {
                ((SearchView) mi.getActionView()).setOnQueryTextListener(searchListener);
            }
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // If onDestroyView already captured state (fragment on the back stack with its view gone),
        // that bundle is reused. A fresh one would be null because createStateBundle needs
        // mRecyclerView.
        mSavedState = (mSavedState == null) ? createStateBundle() : mSavedState;
        if (mSavedState != null)
        {
            outState.putBundle(FRAGMENT_STATE, mSavedState);
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Captures display, filter and search state when the view is torn down. restoreState can
        // then reapply it when the fragment is popped back, since no saved-instance bundle exists
        // in that case.
        if (mSavedState == null)
        {
            mSavedState = createStateBundle();
        }
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so viewJob cannot call into a detached host; viewJob checks for null before use.
        listener = null;
    }


    private Bundle createStateBundle()
    {
        // Returns null when the view has not been bound or is already unbound. Callers treat null
        // as "nothing to save".
        if (mRecyclerView == null)
        {
            return null;
        }

        Bundle savedState = new Bundle();
        savedState.putInt(DISPLAY_TYPE_KEY, displayType);
        savedState.putInt(FILTER_TYPE_KEY, filterType);

        // The search key is stored only when non-empty. On restore, a missing key falls back to
        // "".
        if (!Utils.isStringNullOrEmpty(searchQuery))
        {
            savedState.putString(SEARCH_QUERY_STRING_KEY, searchQuery);
        }
        return savedState;
    }


    /**
     * Seconds between server syncs. It defaults to 3600 and is replaced in setupViews by the
     * stored "recomendedJobsRefreshInterval" value when that value is numeric.
     */
    private long refreshInterval = 3600;

    private void setupViews()
    {
        // The loading panel starts hidden. fetchJobApplications treats a visible panel as a fetch
        // in progress.
        dismissView(mLoadingPanel);

        FragmentActivity activity = getValidActivity();
        if (activity != null)
        {
            layoutManager = new LinearLayoutManager(activity);
            mRecyclerView.setLayoutManager(layoutManager);
        }

        // If the key is absent, empty, non-numeric or out of int range, refreshInterval keeps its
        // previous value. For example, a stored "600" makes the server sync eligible every ten
        // minutes.
        AutoFillKeyValDO autoFillKeyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("recomendedJobsRefreshInterval");
        if (null != autoFillKeyValDO)
        {
            String valStr = autoFillKeyValDO.Value;

            if (!Utils.isStringNullOrEmpty(valStr))
            {
                // The numeric check alone does not guarantee parseInt succeeds, for example with a
                // value too large for an int. The catch keeps the default in that case.
                if (Utils.isStringNumeric(valStr))
                {
                    try
                    {
                        refreshInterval = Integer.parseInt(valStr);
                    }
                    catch (NumberFormatException nfe)
                    {
                        //no-op for now
                    }
                }
            }
        }

        setHasOptionsMenu(true);

        fabFilterJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the panel between visible and dismissed.
                boolean isPanelVisible = (filterOptionsPanel.getVisibility() == View.VISIBLE)?true:false;
                if (isPanelVisible)
                {
                    dismissView(filterOptionsPanel);
                }
                else
                {
                    showView(filterOptionsPanel);
                }
            }
        });

        // Events have no filter choices, so the button is removed from layout with GONE rather
        // than just hidden.
        if (EVENTS == displayType)
        {
            // Fab Filter button should not be displayed in Events Panel
            fabFilterJobs.setVisibility(View.GONE);
        }

        // isFresher is true when stored work experience is not above zero. Only those users get
        // the campus placement filter; everyone else has it and its divider dismissed.
        if (isFresher())
        {
            showView(campusPlacement);
            showView(horLine1);

            campusPlacement.setFocusable(true);
            campusPlacement.setClickable(true);

            campusPlacement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterType = FRESHER_CAMPUS_PLACEMENTS;
                    refreshFragmentScreen(false);

                    dismissView(filterOptionsPanel);
                }
            });
        }
        else
        {
            dismissView(campusPlacement);
            dismissView(horLine1);
        }

        // Each filter entry sets filterType, reloads from the local database only (no server
        // call), then closes the panel.
        newJobs.setFocusable(true);
        newJobs.setClickable(true);
        newJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterType = FRESHER_NEW_JOBS;
                refreshFragmentScreen(false);
                dismissView(filterOptionsPanel);
            }
        });


        interShip.setFocusable(true);
        interShip.setClickable(true);
        interShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterType = FRESHER_INTERSHIP;
                refreshFragmentScreen(false);
                dismissView(filterOptionsPanel);
            }
        });
    }

    private void restoreState(Bundle state)
    {
        // A bundle already held in mSavedState (from onDestroyView on the back stack) takes
        // priority over the system's saved-instance bundle.
        if (state != null && mSavedState == null)
        {
            mSavedState = state.getBundle(FRAGMENT_STATE);
        }

        // When a bundle is found, its values replace displayType from the arguments. A missing key
        // yields 0 from getInt.
        if (mSavedState != null)
        {
            displayType = mSavedState.getInt(DISPLAY_TYPE_KEY);
            filterType = mSavedState.getInt(FILTER_TYPE_KEY);

            searchQuery = mSavedState.getString(SEARCH_QUERY_STRING_KEY, "");
        }

        // Cleared after use so the state is applied once. A later onSaveInstanceState or
        // onDestroyView then builds a fresh bundle from current values.
        mSavedState = null;
    }

    /**
     * This will be called first time, and later also when this page is resumed.
     * so dont be worry about on resume
     * @param fetchFromServer: fetch from the Server once the refresh interval has passed, else only the local DB is shown.
     */
    public void refreshFragmentScreen(boolean fetchFromServer)
    {
        // Filter changes, search changes and the first display all take this path, reading only
        // the local database.
        if (!fetchFromServer)
        {
            //just display from local DB.
            loadJobsFromDatabase();
            return;
        }


        // Elapsed time is measured from the last recorded successful recommended-jobs sync, which
        // JobSyncTask records.
        long lastRefreshInterval = Utils.getRecomendedJobsLastRefreshed(AutoGramApp.getContext());
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastRefreshInterval;

        // Milliseconds are converted to seconds to match refreshInterval. For example, 1,800,000
        // ms since the last sync gives 1800 s, which is below the default 3600, so only the local
        // database is read.
        timeDiff = timeDiff/1000; // in seconds

        // The timestamp is written only after a completed recommended-jobs sync. Failed or offline
        // attempts leave it unchanged, so the next resume tries the server again.
        if (timeDiff < refreshInterval)
        {
            //fetch from Local DB, since last refresh interval is not reached..
            loadJobsFromDatabase();
            return;
        }
        else
        {
            //since refresh interval is reached..let app fetch the data from Server..
            fetchJobApplications(); // This will also take care of fetching the New Jobs..
        }
    }



    /**
     * True while a server request is in flight. showJobs then keeps the loading panel up and shows
     * the "fetching" text instead of a no-results message.
     */
    private boolean loading = false;

    /**
     * This will take care of fetching job applications from Server.
     */
    private void fetchJobApplications()
    {
        // Offline: the fetch is skipped and whatever is stored locally is shown.
        if(!Utils.isNetworkAvailable(AutoGramApp.getContext()))
        {
            loading = false;
            loadJobsFromDatabase();
            return;
        }

        // A visible loading panel means an earlier fetch has not finished, so a second resume does
        // not start another request chain.
        if ((null != mLoadingPanel) && (View.VISIBLE == mLoadingPanel.getVisibility()))
        {
            return;
        }

        // Set before the request so that any local load finishing meanwhile still shows "fetching"
        // rather than an empty-result message.
        loading = true;
        emptyScreenText.setText(getString(R.string.prompt_fetching));
        showView(mLoadingPanel);
        final NetworkAction futureCallback = new NetworkAction()
        {
            @Override
            public void onSuccess(Map v, Context context)
            {

                loading = false; // putting it here, so that depending on server response, display apt message correctly..
                //in case of empty, put NO message..

                new CandidateJobSyncTask(mActivity, CandidateRecomendedJobs.this).execute(v);

            }

            @Override
            public void onFailure(String message, Context context)
            {
                loading = false;
                //Just displaying old Saved data...
                loadJobsFromDatabase();
            }

            @Override
            public void onSuccess(JSONObject result, Context context)
            {
                loading = false;
                //Just displaying old Saved data...
                loadJobsFromDatabase();
            }

            @Override
            public void onProgress(long progress, Context context)
            {
            }
        };

        // First step of the server chain. Its Map success result is stored by
        // CandidateJobSyncTask, which then calls fetchRecomendedJobs(true).
        final String authToken = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.getCandidateJobApplications(authToken, null, futureCallback, AutoGramApp.getContext());
    }


    /**
     * This will take care of fetching Jobs(recomended) from Server.
     */
    private void fetchRecomendedJobs(boolean fetchNewJobs)
    {

        // With false it is just a local reload. The only caller shown passes true, after the job
        // applications have been stored.
        if (!fetchNewJobs)
        {
            loading = false;
            loadJobsFromDatabase();
            return;
        }

        // Connectivity is checked again because the first request may have completed after the
        // network dropped.
        if(!Utils.isNetworkAvailable(AutoGramApp.getContext()))
        {
            loading = false;
            loadJobsFromDatabase();
            return;
        }

        // The loading panel was already shown by fetchJobApplications. Showing it again keeps it
        // up for this second request.
        loading = true;
        showView(mLoadingPanel);
        final NetworkAction futureCallback = new NetworkAction()
        {
            // Only a Map result leads to a database update. The JSONObject success and failure
            // callbacks just show what is already stored.
            @Override
            public void onSuccess(Map v, Context context)
            {
                loading = false; // putting it here, so that depending on server response, display apt message correctly..
                //in case of empty, put NO message..
                new JobSyncTask(mActivity, CandidateRecomendedJobs.this).execute(v);
            }

            @Override
            public void onFailure(String message, Context context)
            {
                loading = false;
                //Just displaying old Saved data...
                loadJobsFromDatabase();
            }

            @Override
            public void onSuccess(JSONObject result, Context context)
            {
                loading = false;
                //Just displaying old Saved data...
                loadJobsFromDatabase();
            }

            @Override
            public void onProgress(long progress, Context context)
            {
            }
        };

        final String authToken = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.getCandidateRecomendedJobs(authToken, null, futureCallback, AutoGramApp.getContext());
    }


    /**
     * This is the call back from the Server, now have to sync local data...
     */
    private static class JobSyncTask extends AsyncTask<Map, Void, Void>
    {
        /**
         * Weak references let the fragment and activity be collected if they go away before the
         * database write finishes. onPostExecute then skips its UI work.
         */
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateRecomendedJobs> jobsRef;

        JobSyncTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity) {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();

        }

        @Override
        protected Void doInBackground(Map... maps)
        {
            // Only the first Map is used. It is parsed into job objects and written to the local
            // jobs table off the UI thread.
            Map jobsDataMap = maps[0];
            ArrayList<AutoGramJobDO> autoGramJobDOs = JSONUtil.getJobDataSet(jobsDataMap);
            DBUtils.getInstance().updateAutogramJobsInDBFromServer(autoGramJobDOs);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            CandidateRecomendedJobs jobs = jobsRef.get();
            // The refresh time is recorded only after the write and only when the activity is
            // still alive and not finishing. A finishing activity leaves the old timestamp, so the
            // next resume syncs again.
            long lastRefreshed = System.currentTimeMillis();
            Utils.setRecomendedJobsLastRefreshed(AutoGramApp.getContext(), lastRefreshed); //  update the refresh interval..
            if (jobs != null)
            {
                // The list is reloaded from the updated database using the fragment's current
                // display type, filter and search text.
                jobs.loadJobsFromDatabase();
            }
        }
    }


    /**
     * This is the call back from the Server, now have to sync local data...
     */
   private static class CandidateJobSyncTask extends AsyncTask<Map, Void, Void>
   {
       /**
        * Same weak-reference pattern as JobSyncTask. This task stores the candidate's own job
        * applications before the recommended jobs are requested.
        */
       private WeakReference<FragmentActivity> activityRef;
       private WeakReference<CandidateRecomendedJobs> jobsRef;

       CandidateJobSyncTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity) {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();

        }

        @Override
        protected Void doInBackground(Map... maps)
        {
            // The stored applications feed the job IDs that showJobs reads through
            // getCandidateMyJobIDsfromDB when building rows.
            Map jobsDataMap = maps[0];
            ArrayList<CandidateMyJobDO> candidateMyJobDataSet = JSONUtil.getCandidateMyJobDataSet(jobsDataMap);
            DBUtils.getInstance().updateCandidateMyJobsInDBFromServer(candidateMyJobDataSet);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }
            // Chains to the second request. The fragment may have been collected in the meantime,
            // in which case the chain stops here and no refresh time is recorded.
            CandidateRecomendedJobs jobs = jobsRef.get();
            //Now we are ready to fetch new jobs...so lets do it...
            if (jobs != null)
            {
                jobs.fetchRecomendedJobs(true);
            }
        }
   }


  /**
     * Display the New Jobs.
     * @param jobsList the jobs read from the local DB
     */
    private void showJobs(List<AutoGramJobDO> jobsList)
    {
        try
        {
            // Results can arrive after the fragment has left its activity, and then nothing is
            // displayed.
            FragmentActivity activity = getValidActivity();
            if (null == activity)
            {
                return;
            }

            DBUtils dbUtils = DBUtils.getInstance();
            String userId = Utils.getUserId(AutoGramApp.getContext());
            // The user's own job IDs are passed to the data-set builder together with the database
            // rows.
            List<String> candidateMyJobsIDs = dbUtils.getCandidateMyJobIDsfromDB(userId);

            //  Build the data set to display from the DB records..
            if (null != jobs)
            {
                // The previous list is emptied before the field is pointed at the newly built one.
                jobs.clear();
            }
            // Campus placements (jobtype 4) pass the type filter only as type 4.
            jobs = JSONUtil.getAutogramJobsDataSet(jobsList, filterType == FRESHER_CAMPUS_PLACEMENTS ? 4 : displayType, candidateMyJobsIDs);
            // A new adapter is built on every call rather than updating the existing one.
            adapter = new CandiJobViewAdapter(jobs, mActivity);

            // The adapter is built before this check, but it is never attached when the view is
            // gone.
            if (null == mRecyclerView)
            {
                //we have switched to some other fragment..so return from here..
                return;
            }
            mRecyclerView.setAdapter(adapter);
            ((CandiJobViewAdapter) adapter).setOnItemClickListener(new CandiJobViewAdapter.RecomentedJobClickListener()
            {
                @Override
                public void onItemClick(int position, View v)
                {
                    // The bounds check guards against a position beyond the current list size when
                    // the click arrives.
                    if ((null != jobs) && (jobs.size() > position))
                    {
                        AutoGramJobDO autoGramJobDO = (AutoGramJobDO) jobs.get(position);
                        if (null != autoGramJobDO)
                        {
                            Bundle bundle = new Bundle();
                            // Logs a select-content analytics event carrying the job's ID before
                            // opening the job.
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_View_Job");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi View Job");
                            bundle.putString(FirebaseAnalytics.Param.VALUE, autoGramJobDO.JobID);
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Jobs");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            viewJob(autoGramJobDO);
                        }
                    }
                }

                @Override
                public void onItemSave(int position, View v)
                {
                    // Saving goes straight to the server through saveJob, with no local update
                    // here.
                    if ((null != jobs) && (jobs.size() > position))
                    {
                        AutoGramJobDO autoGramJobDO = (AutoGramJobDO) jobs.get(position);
                        saveJob(autoGramJobDO);
                    }
                }
            });

            mRecyclerView.invalidate();

            // While a server request is still running, the loading panel stays visible even though
            // local rows are already shown.
            if (!loading)
            {
                dismissView(mLoadingPanel);
            }

            // With rows present the list replaces the empty panel. Otherwise the message depends
            // on whether a fetch is still running.
            if ((null != jobs) && (jobs.size() > 0))
            {
                dismissView(emptyScreenTextPanel);
                showView(mRecyclerView); // make RecyclerView Visible only if it has some entries.
            }
            else
            {
                // An empty local result during a fetch is not final, so "fetching" is shown until
                // a later load replaces it.
                if(loading)
                {
                    emptyScreenText.setText(getString(R.string.prompt_fetching));
                    showView(emptyScreenTextPanel);
                    dismissView(mRecyclerView); // hide RecyclerView when it has no entries.
                }
                else
                {
                    // Checks run in this order: events, campus placement type 4, mock jobs, then
                    // jobs with a per-filter message. Any other type gets the generic no-jobs
                    // text.
                    if (EVENTS == displayType)
                    {
                        emptyScreenText.setText(getString(R.string.prompt_no_events));
                    }
                    else if(displayType == 4)
                    {
                        emptyScreenText.setText(getString(R.string.prompt_no_campus_placement));
                    }
                    else if(displayType == MOCKJOBS)
                    {
                        emptyScreenText.setText(getString(R.string.prompt_no_mock_job));
                    }
                    else if (JOBS == displayType)
                    {
                        // The campus-placement message can appear here only when filterType was
                        // set by the fresher-only entry or restored from a saved bundle.
                        switch (filterType)
                        {
                            case FRESHER_NEW_JOBS:
                                emptyScreenText.setText(getString(R.string.prompt_no_jobs));
                                break;
                            case FRESHER_CAMPUS_PLACEMENTS:
                                emptyScreenText.setText(getString(R.string.prompt_no_campus_placement));
                                break;
                            case FRESHER_INTERSHIP:
                                emptyScreenText.setText(getString(R.string.prompt_no_internship));
                                break;
                            default:
                                emptyScreenText.setText(getString(R.string.prompt_no_jobs));
                                break;

                        }
                    }
                    else
                    {
                        emptyScreenText.setText(getString(R.string.prompt_no_jobs));
                    }

                    showView(emptyScreenTextPanel);
                    dismissView(mRecyclerView); // hide RecyclerView when it has no entries.
                }
            }
        }
        catch (Exception ex)
        {
            // ignored
        }
    }



    /**
     * This will take care of fetching jobs from Local DB. and this should happen in background thread. using the
     * AsyncTask
     */
    private void loadJobsFromDatabase()
    {
        try
        {
            // Picks one query task per call. Each task runs its query in the background and passes
            // the rows to showJobs on the UI thread.
            if (displayType == EVENTS)
            {
                EventsTask task = new EventsTask(mActivity, this);
                task.execute();
            }
            else if (displayType == MOCKJOBS)
            {
                //TODO for making Mock Jobs Panel in Candi Side
            }
            else if (displayType == JOBS)
            {
                // Freshers get three queries keyed by filterType. An unknown filterType falls back
                // to all jobs, the same as FRESHER_NEW_JOBS.
                if (isFresher())
                {
                    switch (filterType)
                    {
                        case FRESHER_INTERSHIP:
                        {
                            InternshipFreshersTask internshipFreshersTask = new InternshipFreshersTask(mActivity, this);
                            internshipFreshersTask.execute(searchQuery);
                        }
                        break;
                        case FRESHER_CAMPUS_PLACEMENTS:
                        {
                            CampusPlacementFreshersTask campusPlacementTask = new CampusPlacementFreshersTask(mActivity, this);
                            campusPlacementTask.execute(searchQuery);
                        }
                        break;
                        case FRESHER_NEW_JOBS:
                        {
                            // Returning default ALL JOBS TAB
                            AllJobsFreshersTask allJobsFreshersTask = new AllJobsFreshersTask(mActivity, this);
                            allJobsFreshersTask.execute(searchQuery);
                        }
                        break;
                        default:
                        {
                            // Returning default ALL JOBS TAB
                            AllJobsFreshersTask allJobsFreshersTask = new AllJobsFreshersTask(mActivity, this);
                            allJobsFreshersTask.execute(searchQuery);
                        }
                        break;
                    }
                }
                else
                {
                    // Stored experience is a float truncated to whole years. For example, 2.7
                    // becomes 2, and 0.5 becomes 0, even though 0.5 already makes isFresher false.
                    float experienceYears = Utils.getUserWorkExpYears(mActivity);
                    // Experienced users have only internship and all-jobs queries. Any other
                    // filterType, including a restored campus placement value, falls back to all
                    // jobs.
                    switch (filterType)
                    {
                        case FRESHER_INTERSHIP:
                        {
                            InternshipExperienceTask internshipExperienceTask = new InternshipExperienceTask(mActivity, this, (int)experienceYears);
                            internshipExperienceTask.execute(searchQuery);
                        }
                        break;
                        default:
                        {
                            // Returning default ALL JOBS TAB
                            AllJobsExperienceTask allJobsExperienceTask = new AllJobsExperienceTask(mActivity, this, (int)experienceYears);
                            allJobsExperienceTask.execute(searchQuery);
                        }
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // ignored
        }
    }


       // New Jobs Tab Task
    private static class AllJobsFreshersTask extends AsyncTask<String, Void, List<AutoGramJobDO>>
    {
        /**
         * Weak references keep this background query from holding the fragment or activity alive.
         * The query result is dropped if either is gone when it finishes.
         */
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateRecomendedJobs> jobsRef;

        AllJobsFreshersTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity)
        {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();
        }

        /**
         * searchKey[0] is the fragment's searchQuery: empty, or at least three characters from the
         * search box.
         */
        @Override
        protected List<AutoGramJobDO> doInBackground(String... searchKey)
        {
            // Fetch all the jobs from local DB.. then invoke.. showJobs.
            return DBUtils.getInstance().searchAutogramAllJobsForFreshersfromDB(searchKey[0]);
        }

        @Override
        protected void onPostExecute(List<AutoGramJobDO> jobsList)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }

            CandidateRecomendedJobs jobs = jobsRef.get();
            if (jobs != null)
            {
                jobs.showJobs(jobsList);
            }
        }
    }

    // Campus Placements Tab Task (Only For Freshers)
    private static class CampusPlacementFreshersTask extends AsyncTask<String, Void, List<AutoGramJobDO>>
    {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateRecomendedJobs> jobsRef;

        CampusPlacementFreshersTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity)
        {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();
        }

        /**
         * Runs the campus placement query for freshers, filtered by the same search text.
         */
        @Override
        protected List<AutoGramJobDO> doInBackground(String... searchKey)
        {
            // Fetch all the jobs from local DB.. then invoke.. showJobs.
            return DBUtils.getInstance().searchAutogramCampusPlacementJobsForFreshersfromDB(searchKey[0]);
        }

        @Override
        protected void onPostExecute(List<AutoGramJobDO> jobsList)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }

            CandidateRecomendedJobs jobs = jobsRef.get();
            if (jobs != null)
            {
                jobs.showJobs(jobsList);
            }
        }
    }

    // Internships jobs Tab Task (Only For Freshers)
    private static class InternshipFreshersTask extends AsyncTask<String, Void, List<AutoGramJobDO>>
    {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateRecomendedJobs> jobsRef;

        InternshipFreshersTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity)
        {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();
        }

        /**
         * Runs the internship query for freshers, filtered by the same search text.
         */
        @Override
        protected List<AutoGramJobDO> doInBackground(String... searchKey)
        {
            // Fetch all the jobs from local DB.. then invoke.. showJobs.
            return DBUtils.getInstance().searchAutogramInternshipJobsForFreshersfromDB(searchKey[0]);
        }

        @Override
        protected void onPostExecute(List<AutoGramJobDO> jobsList)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }

            CandidateRecomendedJobs jobs = jobsRef.get();
            if (jobs != null)
            {
                jobs.showJobs(jobsList);
            }
        }
    }


    // ALL Jobs Tab for Experienced Users Task
    private static class AllJobsExperienceTask extends AsyncTask<String, Void, List<AutoGramJobDO>>
    {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateRecomendedJobs> jobsRef;
        /**
         * Whole years of work experience, truncated from the stored float in loadJobsFromDatabase.
         */
        private int experience;

        AllJobsExperienceTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity, int experience)
        {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
            this.experience = experience;
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();
        }

        /**
         * Runs the all-jobs query for experienced users, using the truncated years and the search
         * text.
         */
        @Override
        protected List<AutoGramJobDO> doInBackground(String... searchKey)
        {
            // Fetch all the jobs from local DB.. then invoke.. showJobs.
            return DBUtils.getInstance().searchAutogramAllJobsForExperiencefromDB(experience, searchKey[0]);
        }

        @Override
        protected void onPostExecute(List<AutoGramJobDO> jobsList)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }

            CandidateRecomendedJobs jobs = jobsRef.get();
            if (jobs != null)
            {
                jobs.showJobs(jobsList);
            }
        }
    }

    // Internships Tab Task (Only For Experienced Users)
    private static class InternshipExperienceTask extends AsyncTask<String, Void, List<AutoGramJobDO>>
    {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateRecomendedJobs> jobsRef;
        private int experience;

        InternshipExperienceTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity, int experience)
        {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
            this.experience = experience;
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();
        }

        @Override
        protected List<AutoGramJobDO> doInBackground(String... searchKey)
        {
            // Fetch all the jobs from local DB.. then invoke.. showJobs.
            return DBUtils.getInstance().searchAutogramInternshipJobsForExperiencefromDB(experience, searchKey[0]);
        }

        @Override
        protected void onPostExecute(List<AutoGramJobDO> jobsList)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }

            CandidateRecomendedJobs jobs = jobsRef.get();
            if (jobs != null)
            {
                jobs.showJobs(jobsList);
            }
        }
    }

    /**
     * Events ignore both filterType and searchQuery; execute is called with no arguments.
     */
    private static class EventsTask extends AsyncTask<Void, Void, List<AutoGramJobDO>>
   {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateRecomendedJobs> jobsRef;

       EventsTask(FragmentActivity context, CandidateRecomendedJobs candidateOffersActivity)
       {
            activityRef = new WeakReference<>(context);
            jobsRef = new WeakReference<>(candidateOffersActivity);
        }

        @Override
        protected void onPreExecute()
        {
            CandidateRecomendedJobs jobs = jobsRef.get();
        }

        /**
         * Reads every stored event; the result goes through the same showJobs path as jobs.
         */
        @Override
        protected List<AutoGramJobDO> doInBackground(Void... params)
        {
            // Fetch all the events from local DB.. then invoke.. showJobs.
            return DBUtils.getInstance().getAutogramEventsfromDB();
        }

        @Override
        protected void onPostExecute(List<AutoGramJobDO> jobsList)
        {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
            {
                return;
            }

            CandidateRecomendedJobs jobs = jobsRef.get();
            if (jobs != null)
            {
                jobs.showJobs(jobsList);
            }
        }
   }


   /**
    * A null job is ignored before any dialog is shown.
    */
   private void saveJob(AutoGramJobDO autoGramJobDO)
   {

       if (null == autoGramJobDO)
       {
           return;
       }

       // The progress dialog is cancelled in the Map success and failure callbacks.
       showProgressBar(getString(R.string.candi_saving_job_msg));
       final NetworkAction futureCallback = new NetworkAction()
       {
            @Override
            public void onSuccess(Map v, Context context)
            {
                // The server's "message" entry, when present, is cast to String and shown as a
                // toast.
                Object message =  v.get("message");
                if (null != message)
                {
                    Utils.showToast(context, (String)message);
                }

                cancleProgressDialog();
            }
            @Override
            public void onSuccess(JSONObject result, Context context)
            {
            }

            @Override
            public void onFailure(String message, Context context)
            {
                Utils.showToast(context, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context)
            {
            }
        };

        // Saves by job ID with the stored login token. The local list is not reloaded afterwards.
        final String authToken = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.candidateSaveJob(authToken, autoGramJobDO.JobID, futureCallback, AutoGramApp.getContext());
    }



    private void viewJob(AutoGramJobDO autoGramJobDO)
    {
        // Opening a job requires connectivity. Offline, only a toast is shown and the host is not
        // called.
        if(!Utils.isNetworkAvailable(AutoGramApp.getContext()))
        {
            Utils.showToast(mActivity, getString(R.string.noContactWithServer));
            return;
        }

        if (null != listener)
        {
            // Only the job's autogramJob string is passed to the host, and only while the fragment
            // is attached.
            listener.onRequestViewRecomendedJob(autoGramJobDO.autogramJob);
        }
    }

    /**
     * Installed on the menu's SearchView in onPrepareOptionsMenu. The actual filtering happens in
     * onQueryTextChange.
     */
    private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            // Submitting only shows a toast for queries of three or more characters, since the
            // list already follows each text change.
            if (!Utils.isStringNullOrEmpty(query))
            {
                if (query.length() >= 3)
                {
                    FragmentActivity activity = getValidActivity();
                    if (null != activity)
                    {
                        Utils.showToast(activity, "Searching for: " + query +"...");
                    }
                    else
                    {
                        Utils.showToast(AutoGramApp.getContext(), "Searching for: " + query +"...");
                    }
                }
            }
            // Returning false leaves the SearchView's default submit handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {

            Log.d("autogram", "To Search from CandidateRecomendedJobs : " + query);
            // Every change reloads from the local database. Cleared text resets the filter so the
            // full list returns.
            if (Utils.isStringNullOrEmpty(query))
            {
                searchQuery = "";
                refreshFragmentScreen(false);
            }
            else
            {
                if (query.length() < 3)
                {
                    //Minimum search length should be 3 characters to fire search go
                    searchQuery = "";
                    refreshFragmentScreen(false);
                }
                else
                {
                    // From three characters on, the text becomes the query. For example, "an"
                    // still shows everything, while "and" searches for "and".
                    searchQuery = query;
                    refreshFragmentScreen(false);
                }
            }

            return false;
        }
    };

    /**
     * A user counts as a fresher when stored work experience is zero or less. Any positive value,
     * such as 0.1 years, makes them experienced.
     */
    private boolean isFresher()
    {
        if (Utils.getUserWorkExpYears(mActivity) > 0.0f)
        {
            return false;
        }
        return true;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCandidateRecomendedJobsListener
    {
       /**
        * Receives the selected job's autogramJob string. It is called from viewJob only when the
        * network is available.
        */
       public void onRequestViewRecomendedJob(String autogramJob);
    }
}
