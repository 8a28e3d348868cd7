/*
 * Shows the candidate's mock interview categories in a RecyclerView, built from locally stored
 * jobs and kept in step with the server. The display path is a chain of AsyncTasks over the
 * database: stored autogram categories, then the user's subscribed jobs, a merge that drops
 * repeated job IDs, and then a per-job interview lookup that fills the list, map and ID list the
 * adapter reads, ending in updateView. The server path starts from onResume. It downloads
 * recommended jobs (only when an hour has passed since the last saved refresh), then job
 * applications, then interviews, saving each before requesting the next, and finally reruns the
 * display path. Tapping a row passes that job's autogramJob value to the host activity, which must
 * implement the listener interface declared at the end.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateMockCategoryAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CandidateMockInterviewCategoryFragment extends BasicFragment {

    /**
     * Set in onAttach and cleared in onDetach, so both methods that call it check for null first.
     */
    private OnCandidateMockInterviewCategoryFragmentListener listener;
    private CandidateMockCategoryAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows read from the database by LoadAutogramCategoriesTask; mergeCategories takes these as
     * the base of the displayed list.
     */
    private List<AutoGramJobDO> autogramJobs;
    /**
     * The user's subscribed jobs; mergeCategories appends only those whose JobID is not already
     * shown.
     */
    private List<CandidateMyJobDO> myJobs;
    /**
     * The list the adapter draws; it is the same instance handed to the adapter in
     * setupRecyclerView, so it is only ever cleared and refilled, never reassigned.
     */
    private List<AutoGramJobDO> displayedJobs;
    /**
     * Interview lists keyed by JobID, shared with the adapter like displayedJobs and refilled in
     * place by LoadInterviewsTask.
     */
    private HashMap<String, List<CandiInterviewDO>> interviewsByJobId;
    /**
     * JobIDs that have at least one stored interview; the click listener uses it to choose between
     * selecting an interview and opening the category.
     */
    private List<String> jobIdsWithInterviews;

    private int selectedPosition = -1;
    /**
     * Minimum age, in seconds, of the last saved recommended-jobs refresh before
     * fetchMockCategories(true) downloads them again; 3600 seconds is one hour.
     */
    private long refreshIntervalSeconds = 3600;
    /**
     * True while a server request is pending; each network callback resets it. While it is set,
     * updateView keeps the loading panel and the fetching prompt on screen.
     */
    private boolean loadingInProgress = false;

    @BindView(R.id.mock_category_recycler_view)
    RecyclerView rvMockCategory;

    @BindView(R.id.loadingPanel)
    View mLoadingPanel;

    @BindView(R.id.emptyScreenTextPanel)
    View emptyScreenTextPanel;

    @BindView(R.id.emptyScreenText)
    AutoGramTextView emptyScreenText;

    private Unbinder unbinder;

    private CandidateMockCategoryAdapter.MockInterviewCategoryClickListener categoryClickListener =
            new CandidateMockCategoryAdapter.MockInterviewCategoryClickListener() {

                @Override public void onItemClick(int itemPosition, View v) {
                    // itemPosition indexes displayedJobs, the adapter's own list, so the position
                    // matches the row that was drawn.
                    AutoGramJobDO item = displayedJobs.get(itemPosition);
                    boolean hasInterviews = jobIdsWithInterviews != null
                            && jobIdsWithInterviews.contains(item.JobID);
                    // A job with stored interviews goes straight to interview selection; any other
                    // job opens its category, which also needs the network.
                    if (hasInterviews) {
                        selectMockInterview(item);
                    }
                    else {
                        openMockCategory(item);
                    }
                }
            };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof OnCandidateMockInterviewCategoryFragmentListener) {
            listener = (OnCandidateMockInterviewCategoryFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateMockInterviewCategoryFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_candidate_mock_interview_category, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * setupRecyclerView must run before any fetch, because every task in the chain clears and
     * refills the lists it creates. The unrefreshed call shows stored data at once, without
     * touching the network.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
        onRestoreState(savedInstanceState);
        fetchMockCategories(false);
    }

    /**
     * onResume also runs right after the first creation, so the first display starts both the
     * local load and the server sync.
     */
    @Override
    public void onResume() {

        super.onResume();
        fetchMockCategories(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Unbinding sets the four bound view fields to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * With false, this only reloads from the database. With true, it compares the elapsed time
     * with refreshIntervalSeconds: if the stored refresh time is 1,800,000 ms ago, the delta is
     * 1800 s, which is less than 3600, so the chain starts at job applications; if it is 4,000,000
     * ms ago, the delta is 4000 s and recommended jobs are downloaded first. The division
     * truncates, so 3,599,999 ms gives 3599 s and no refresh.
     */
    public void fetchMockCategories(boolean shouldRefresh) {
        if (!shouldRefresh) {
            loadAutogramMockCategories();
            return;
        }

        long recommendedRefreshed = Utils.getRecomendedJobsLastRefreshed(AutoGramApp.getContext());
        long deltaSeconds = (System.currentTimeMillis() - recommendedRefreshed) / 1000;
        boolean needRefresh = (deltaSeconds >= refreshIntervalSeconds);
        if (!needRefresh) {
            fetchCandidateJobApplications();
        }
        else {
            fetchRecommendedJobs(true);
        }
    }

    // Function to get the recommended jobs from the server
    private void fetchRecommendedJobs(boolean fetchFromServer) {
        // When fetchFromServer is false or there is no network, only the local reload runs.
        // Otherwise the loading panel appears and the request is sent. A Map result is stored by
        // SaveAutogramJobsTask, which continues the chain; a JSONObject result or a failure just
        // reloads local data and stops the chain here.
        if (fetchFromServer) {
            if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                loadingInProgress = false;
                loadAutogramMockCategories();
            }
            else {
                loadingInProgress = true;
                emptyScreenText.setText(getString(R.string.prompt_fetching));
                showView(mLoadingPanel);
                NetworkAction networkAction = new NetworkAction() {
                    @Override
                    public void onSuccess(Map myAtsObj, Context context) {
                        loadingInProgress = false;
                        // The flag is cleared before the save finishes, so a local reload
                        // triggered meanwhile already treats loading as finished.
                        new SaveAutogramJobsTask(mActivity, CandidateMockInterviewCategoryFragment.this).execute(myAtsObj);
                    }

                    @Override
                    public void onSuccess(JSONObject submitJobObj, Context context) {
                        loadingInProgress = false;
                        loadAutogramMockCategories();
                    }

                    @Override
                    public void onFailure(String errorMessage, Context context) {
                        loadingInProgress = false;
                        loadAutogramMockCategories();
                    }

                    @Override
                    public void onProgress(long downloadedBytes, Context context) {

                    }
                };

                NetworkUtil.getCandidateRecomendedJobs(Utils.getLoginToken(AutoGramApp.getContext()), null, networkAction, AutoGramApp.getContext());
            }
        }
        else {
            loadingInProgress = false;
            loadAutogramMockCategories();
        }
    }

    // Function to get the candidate job applications from the server
    private void fetchCandidateJobApplications() {
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            loadingInProgress = false;
            loadAutogramMockCategories();
        }
        else {
            // A visible loading panel is taken to mean a request is already in progress, so this
            // returns instead of sending a second one. SaveAutogramJobsTask hides the panel before
            // calling here, so the chain itself is not blocked.
            if (mLoadingPanel != null && mLoadingPanel.getVisibility() == View.VISIBLE) {
                return;
            }

            loadingInProgress = true;
            emptyScreenText.setText(getString(R.string.prompt_fetching));
            showView(mLoadingPanel);
            NetworkAction networkAction = new NetworkAction() {
                @Override
                public void onSuccess(Map myAtsObj, Context context) {
                    loadingInProgress = false;
                    // The saved applications feed the subscribed-category query; SaveMyJobsTask
                    // then continues with the interview download.
                    new SaveMyJobsTask(mActivity, CandidateMockInterviewCategoryFragment.this).execute(myAtsObj);
                }

                @Override
                public void onSuccess(JSONObject submitJobObj, Context context) {
                    loadingInProgress = false;
                    loadAutogramMockCategories();
                }

                @Override
                public void onFailure(String errorMessage, Context context) {
                    loadingInProgress = false;
                    loadAutogramMockCategories();
                }

                @Override
                public void onProgress(long downloadedBytes, Context context) {

                }
            };

            NetworkUtil.getCandidateJobApplications(Utils.getLoginToken(AutoGramApp.getContext()), null, networkAction, AutoGramApp.getContext());
        }
    }

    /**
     * Unlike the two fetches above, this request's JSONObject result is the one that gets stored;
     * a Map result, a failure or no network only reloads local data.
     */
    private void fetchCandidateInterviews(boolean fetchFromServer) {
        if (fetchFromServer) {
            if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                loadingInProgress = false;
                loadAutogramMockCategories();
            }
            else {
                loadingInProgress = true;
                emptyScreenText.setText(getString(R.string.prompt_fetching));
                showView(mLoadingPanel);
                NetworkAction networkAction = new NetworkAction() {
                    @Override
                    public void onSuccess(Map myAtsObj, Context context) {
                        loadingInProgress = false;
                        loadAutogramMockCategories();
                    }

                    @Override
                    public void onSuccess(JSONObject submitJobObj, Context context) {
                        loadingInProgress = false;
                        // SaveInterviewsTask ends by calling loadAutogramMockCategories, which
                        // closes the server path and redraws from the database.
                        new SaveInterviewsTask(mActivity, CandidateMockInterviewCategoryFragment.this).execute(submitJobObj);
                    }

                    @Override
                    public void onFailure(String errorMessage, Context context) {
                        loadingInProgress = false;
                        loadAutogramMockCategories();
                    }

                    @Override
                    public void onProgress(long downloadedBytes, Context context) {

                    }
                };

                String loginToken = Utils.getLoginToken(AutoGramApp.getContext());
                // The newest stored interview's updated value is sent with the request so the
                // server can limit the reply. When nothing is stored yet, or that value is null or
                // empty, the overload without it is used.
                CandiInterviewDO latestInterview = DBUtils.getInstance().getCandidateInterviewLastUpdated();
                if (latestInterview == null || Utils.isStringNullOrEmpty(latestInterview.updated)) {
                    NetworkUtil.getCandidateJobInterviews(loginToken, networkAction, AutoGramApp.getContext());
                }
                else {
                    NetworkUtil.getCandidateJobInterviews(loginToken, latestInterview.updated, networkAction, AutoGramApp.getContext());
                }
            }
        }
        else {
            loadingInProgress = false;
            loadAutogramMockCategories();
        }
    }

    /**
     * Entry point of the display chain. It does nothing when getValidActivity() gives null or the
     * fragment is not added, because the chain ends in view updates.
     */
    private void loadAutogramMockCategories() {
        try {
            if (getValidActivity() == null || !isAdded()) {
                return;
            }
            // Load the autogram mock categories asynchronously
            new LoadAutogramCategoriesTask(mActivity, this).execute();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Second step of the display chain; it is only called from LoadAutogramCategoriesTask once
     * autogramJobs has been refilled.
     */
    private void loadSubscribedCategories() {
        try {
            if (getValidActivity() == null || !isAdded()) {
                return;
            }
            // Load the subscribed mock categories asynchronously
            new LoadSubscribedCategoriesTask(mActivity, this).execute();
        }
        catch (Exception ex) {

        }
    }

    // Function to merge the subscribed and autogram categories before display
    private void mergeCategories() {
        try {
            if (getValidActivity() == null || !isAdded()) {
                return;
            }
            // The list is rebuilt from scratch each time, so repeated loads never stack up rows.
            displayedJobs.clear();
            displayedJobs.addAll(autogramJobs);
            for (CandidateMyJobDO myJob : myJobs) {
                String jobId = myJob.JobID;
                // isPresent stays true only when no row already in displayedJobs has the same
                // JobID, ignoring case. Because the scan includes subscribed jobs added earlier in
                // this loop, repeats among myJobs are dropped too. For example, autogram IDs "a1"
                // and "B2" with subscribed "b2" and "c3" give a1, B2, c3.
                Boolean isPresent = true;
                for (AutoGramJobDO item : displayedJobs) {
                    if (item.JobID.equalsIgnoreCase(jobId)) {
                        isPresent = false;
                        break;
                    }
                }
                if (isPresent) {
                    displayedJobs.add(myJob);
                }
            }

            // An empty list skips the interview lookup and goes straight to updateView, so the
            // empty-screen text is shown.
            if (displayedJobs.size() > 0) {
                new LoadInterviewsTask(getValidActivity(), this).execute();
            }
            else {
                updateView();
            }
        }
        catch (Exception ex) {

        }
    }

    /**
     * The last step of every local reload. With rows present, it shows the list and refreshes the
     * adapter. With no rows, it shows the empty panel with the fetching prompt while a request is
     * pending, otherwise with the no-interviews text. The loading panel is hidden only when
     * loadingInProgress is false.
     */
    private void updateView() {
        try {
            if (getValidActivity() == null) {
                return;
            }

            if (!loadingInProgress) {
                dismissView(mLoadingPanel);
            }
            if (displayedJobs.size() > 0) {
                dismissView(emptyScreenTextPanel);
                adapter.notifyDataSetChanged();
                showView(rvMockCategory);
            }
            else {
                dismissView(rvMockCategory);
                showView(emptyScreenTextPanel);
                if (loadingInProgress) {
                    emptyScreenText.setText(getString(R.string.prompt_fetching));
                }
                else {
                    dismissView(mLoadingPanel);
                    emptyScreenText.setText(getString(R.string.prompt_no_mock_interviews));
                }
            }
        }
        catch (Exception ex) {

        }
    }

    private void openMockCategory(AutoGramJobDO itemAutogramJob) {
        // Opening a category needs the server, so without a network connection only a toast is
        // shown and the listener is not called.
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(mActivity, getString(R.string.noContactWithServer));
            return;
        }

        if (listener != null) {
            listener.onRequestViewMockCategory(itemAutogramJob.autogramJob);
        }
    }

    private void selectMockInterview(AutoGramJobDO itemAutogramJob) {
        if (listener != null) {
            listener.onSelectMockInterview(itemAutogramJob.autogramJob);
        }
    }

    // Function to setup the recycler view
    private void setupRecyclerView() {
        // The panel starts hidden so that the visibility check in fetchCandidateJobApplications
        // does not block the first request.
        mLoadingPanel.setVisibility(View.GONE);
        autogramJobs = new ArrayList<>();
        myJobs = new ArrayList<>();
        displayedJobs = new ArrayList<>();
        interviewsByJobId = new HashMap<String, List<CandiInterviewDO>>();
        layoutManager = new LinearLayoutManager(getActivity());
        rvMockCategory.setLayoutManager(layoutManager);
        jobIdsWithInterviews = new ArrayList<>();
        // The adapter keeps these exact list and map instances; all later updates mutate them and
        // then call notifyDataSetChanged in updateView.
        adapter = new CandidateMockCategoryAdapter(this.getContext(), displayedJobs, interviewsByJobId, jobIdsWithInterviews);
        adapter.setOnItemClickListener(categoryClickListener);
        rvMockCategory.setAdapter(adapter);
        rvMockCategory.invalidate();
        setHasOptionsMenu(true);

    }

    private void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Reads the stored autogram categories off the main thread. On the main thread it then
     * replaces autogramJobs and starts the subscribed load. Like every task below, it holds the
     * activity and fragment only weakly so a pending task does not keep them alive, and it drops
     * its result if either is gone or the activity is finishing.
     */
    private static class LoadAutogramCategoriesTask extends AsyncTask<Void, Void, List<AutoGramJobDO>> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMockInterviewCategoryFragment> fragmentRef;

        LoadAutogramCategoriesTask(FragmentActivity activity, CandidateMockInterviewCategoryFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<AutoGramJobDO> doInBackground(Void... voids) {
            return loadAutogramCategories(voids);
        }

        protected List<AutoGramJobDO> loadAutogramCategories (Void... voids) {
            return DBUtils.getInstance().getAutogramMockCategoriesfromDB();
        }

        @Override
        protected void onPostExecute(List<AutoGramJobDO> results) {
            applyAutogramCategories(results);
        }

        protected void applyAutogramCategories(List<AutoGramJobDO> results) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            CandidateMockInterviewCategoryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.autogramJobs.clear();
            fragment.autogramJobs.addAll(results);
            fragment.loadSubscribedCategories();
        }
    }

    /**
     * Loads the user's subscribed jobs from the database, then stores them in myJobs and calls
     * mergeCategories.
     */
    private static class LoadSubscribedCategoriesTask extends AsyncTask<Void, Void, List<CandidateMyJobDO>> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMockInterviewCategoryFragment> fragmentRef;
        private String userId;

        LoadSubscribedCategoriesTask(FragmentActivity activity, CandidateMockInterviewCategoryFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            // The user ID is read on the main thread before the background query runs.
            userId = Utils.getUserId(AutoGramApp.getContext());
        }

        @Override
        protected List<CandidateMyJobDO> doInBackground(Void... voids) {
            return loadSubscribedMockCategories(voids);
        }

        protected List<CandidateMyJobDO> loadSubscribedMockCategories (Void... voids) {
            return DBUtils.getInstance().getCandidateSubscribedMockCategoriesfromDB(userId);
        }

        @Override
        protected void onPostExecute(List<CandidateMyJobDO> results) {
            applySubscribedCategories(results);
        }

        protected void applySubscribedCategories(List<CandidateMyJobDO> results) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            CandidateMockInterviewCategoryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.myJobs.clear();
            fragment.myJobs.addAll(results);
            fragment.mergeCategories();
        }
    }

    /**
     * For each displayed job, looks up its stored interviews, then rebuilds the fragment's
     * interview map, the ID list and displayedJobs itself before calling updateView.
     */
    private static class LoadInterviewsTask extends AsyncTask<Void, Void, HashMap<String, List<CandiInterviewDO>>> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMockInterviewCategoryFragment> fragmentRef;
        List<AutoGramJobDO> jobs;
        List<String> jobIds;

        LoadInterviewsTask(FragmentActivity activity, CandidateMockInterviewCategoryFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            CandidateMockInterviewCategoryFragment fragment = fragmentRef.get();
            // Takes a copy of displayedJobs on the main thread, so the background loop never reads
            // the list the adapter is drawing.
            jobs = new ArrayList<>();
            jobs.addAll(fragment.displayedJobs);
            jobIds = new ArrayList<>();
        }

        @Override
        protected HashMap<String, List<CandiInterviewDO>> doInBackground(Void... voids) {
            return loadInterviews(voids);
        }

        protected HashMap<String, List<CandiInterviewDO>> loadInterviews(Void... voids) {
            HashMap<String, List<CandiInterviewDO>> dataSet = new HashMap<String, List<CandiInterviewDO>>();
            List<AutoGramJobDO> otherJobs = new ArrayList<>();

            // A job with interviews goes into the map and jobIds. A job without interviews and
            // with JobStatus 0 is removed. Any other job stays, with an empty list in the map. For
            // example, A with two interviews, B with none and status 0, and C with none and status
            // 1 give the map {A:[2 items], C:[]}, jobIds [A] and the rows A and C.
            for (AutoGramJobDO jobItem : jobs) {
                List<CandiInterviewDO> interviewList = DBUtils.getInstance().getCandidateInterviewsForOpeningfromDB(jobItem.JobID);
                if (interviewList.size() > 0) {
                    dataSet.put(jobItem.JobID, interviewList);
                    jobIds.add(jobItem.JobID);
                }
                else if (jobItem.JobStatus == 0) {
                    otherJobs.add(jobItem);
                }
                else {
                    dataSet.put(jobItem.JobID, interviewList);
                }
            }

            // Removal happens after the loop because removing from jobs while iterating over it
            // with for-each would throw ConcurrentModificationException.
            for (AutoGramJobDO jobItem : otherJobs) {
                if (jobs.contains(jobItem)) {
                    jobs.remove(jobItem);
                }
            }
            return dataSet;
        }

        @Override
        protected void onPostExecute(HashMap<String, List<CandiInterviewDO>> results) {
            applyInterviews(results);
        }

        protected void applyInterviews(HashMap<String, List<CandiInterviewDO>> results) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            CandidateMockInterviewCategoryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Everything is replaced in place, because the adapter holds these same instances.
            fragment.interviewsByJobId.clear();
            fragment.interviewsByJobId.putAll(results);
            fragment.jobIdsWithInterviews.clear();
            fragment.jobIdsWithInterviews.addAll(jobIds);
            fragment.displayedJobs.clear();
            fragment.displayedJobs.addAll(jobs);
            fragment.updateView();
        }
    }

    /**
     * Turns the recommended-jobs Map into AutoGramJobDO rows and writes them to the database in
     * the background, then moves the chain on to job applications.
     */
    private static class SaveAutogramJobsTask extends AsyncTask<Map, Void, Void> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMockInterviewCategoryFragment> fragmentRef;

        SaveAutogramJobsTask(FragmentActivity activity, CandidateMockInterviewCategoryFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Map... maps) {
            return saveAutogramJobs(maps);
        }

        protected Void saveAutogramJobs(Map... maps) {
            Map myAtsObj = maps[0];

            ArrayList<AutoGramJobDO> results = JSONUtil.getJobDataSet(myAtsObj);
            DBUtils.getInstance().updateAutogramJobsInDBFromServer(results);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onAutogramJobsSaved(result);
        }

        protected void onAutogramJobsSaved(Void result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            CandidateMockInterviewCategoryFragment fragment = fragmentRef.get();
            // The refresh time is saved before the fragment check, so even if the fragment is
            // gone, the next fetchMockCategories(true) counts the hour from this save.
            long currentTimeStamp = System.currentTimeMillis();
            Utils.setRecomendedJobsLastRefreshed(AutoGramApp.getContext(), currentTimeStamp);
            if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
                return;
            }
            // The panel is hidden first; otherwise fetchCandidateJobApplications would see it
            // visible and return without requesting.
            fragment.dismissView(fragment.mLoadingPanel);
            fragment.fetchCandidateJobApplications();
        }
    }

    /**
     * Stores the downloaded job applications as CandidateMyJobDO rows, then continues with the
     * interview download while the fragment still has a view.
     */
    private static class SaveMyJobsTask extends AsyncTask<Map, Void, Void> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMockInterviewCategoryFragment> fragmentRef;

        SaveMyJobsTask(FragmentActivity activity, CandidateMockInterviewCategoryFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Map... maps) {
            return saveMyJobs(maps);
        }

        protected Void saveMyJobs(Map... maps) {
            Map myAtsObj = maps[0];

            ArrayList<CandidateMyJobDO> results = JSONUtil.getCandidateMyJobDataSet(myAtsObj);
            DBUtils.getInstance().updateCandidateMyJobsInDBFromServer(results);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onMyJobsSaved(result);
        }

        protected void onMyJobsSaved(Void result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            CandidateMockInterviewCategoryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
                return;
            }
            fragment.fetchCandidateInterviews(true);
        }

    }

    /**
     * Parses the interview JSON and stores each interview and its question and answer list, then
     * starts the local reload.
     */
    private static class SaveInterviewsTask extends AsyncTask<JSONObject, Void, Void> {
        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<CandidateMockInterviewCategoryFragment> fragmentRef;

        SaveInterviewsTask(FragmentActivity activity, CandidateMockInterviewCategoryFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(JSONObject... interviews) {
            return saveInterviews(interviews);
        }

        protected Void saveInterviews(JSONObject... interviews) {
            JSONObject interviewsObj = interviews[0];
            // If parsing throws JSONException, nothing is stored and the exception is only
            // printed; onPostExecute still reloads from the database.
            try {
                List<CandiInterviewDO> interviewList = JSONUtil.jsonToCandidateInterviews(interviewsObj);
                DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(interviewList);

                // Store the Q&A objects of each interview
                for (int i=0; i < interviewList.size(); i++) {
                    CandiInterviewDO interviewItem = interviewList.get(i);
                    String interviewId = interviewItem.id;
                    ArrayList<CandiInterviewQADO> interviewQAs = interviewItem.questions_answer;
                    DBUtils.getInstance().updateInterviewQAInDBFromServer(interviewQAs, interviewId);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onInterviewsSaved(result);
        }

        protected void onInterviewsSaved(Void result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            CandidateMockInterviewCategoryFragment fragment = fragmentRef.get();
            // Unlike the other save tasks, this one only checks that the fragment exists;
            // loadAutogramMockCategories does its own isAdded check.
            if (fragment == null) {
                return;
            }
            fragment.loadAutogramMockCategories();
        }
    }

    /**
     * The host activity implements this interface. Both methods receive the tapped row's
     * autogramJob value: the first when that job has no stored interviews, the second when it has.
     */
    public interface OnCandidateMockInterviewCategoryFragmentListener {
        void onRequestViewMockCategory(String autogramJobId);
        void onSelectMockInterview(String autogramJobId);
    }

}
