/*
 * Shows the candidate's applications as an expandable list, with one group per job (or event) and
 * the job's interviews as child rows framed by a header row and a footer row. On resume it
 * refreshes from the network in two stages, job applications first and then interviews, and writes
 * both to the local database. The list itself is always redrawn from the database. With no
 * network, or while the search box holds fewer than three characters, it reads the database
 * directly. The collections myJobs, interviewsByJob and interviewOpIds are created once in
 * onActivityCreated and handed to the adapter, then only cleared and refilled. Clicking an
 * interview row reports its id to the hosting activity through the listener interface.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateMyJobsInterviewViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CandidateMyJobsInterviewFragment extends BasicFragment {
    /**
     * Index of a group to expand after the next rebuild, or -1 for none. It goes back to -1 only
     * when the expansion actually happens, so a group that is already open leaves the request
     * pending.
     */
    private int pendingExpandGroup = -1;
    private boolean isLoaded = false;
    private Unbinder unbinder;

    // the fragment initialization parameters
    private static final String APP_JOBSTATUS = "jobStatus";
    private static final String APP_ISEVENTS = "isEvents";

    private int jobStatus;
    /**
     * Compared with 5 throughout. A value of 5 selects the events query and the events
     * empty-screen prompt; any other value selects the jobs versions.
     */
    private int isEvents;

    /**
     * The hosting activity, set in onAttach and cleared in onDetach. Callers check it for null.
     */
    private OnCandidateMyJobsInterviewFragmentListener listener;

    /**
     * The list's groups, one per job in the order the database returns them.
     */
    private List<CandidateMyJobDO> myJobs;
    /**
     * Child rows keyed by each job's JobID. A job with interviews maps to header, interviews,
     * footer; a job without interviews maps to an empty list.
     */
    private HashMap<String, List<CandiInterviewDO>> interviewsByJob;
    /**
     * The distinct opId values of all stored interviews, in the order they are first seen. Rebuilt
     * by every call to rebuildInterviewGroups.
     */
    private List<String> interviewOpIds;

    @BindView(R.id.lvExpMyJobs) AnimatedExpandableListView lvExpMyJobs;
    @BindView(R.id.loadingPanel) View mLoadingPanel;
    @BindView(R.id.emptyScreenTextPanel) View emptyScreenTextPanel;
    @BindView(R.id.emptyScreenText) AutoGramTextView emptyScreenText;

    private CandidateMyJobsInterviewViewAdapter adapter;

    public CandidateMyJobsInterviewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param jobStatus job status as an integer number
     * @return A new instance of fragment CandidateMyJobsInterviewFragment.
     */
    public static CandidateMyJobsInterviewFragment newInstance(int jobStatus, int isEvents) {
        CandidateMyJobsInterviewFragment fragment = new CandidateMyJobsInterviewFragment();
        // The values travel in the arguments Bundle so that onCreate can read them back after the
        // system recreates the fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putInt(APP_JOBSTATUS, jobStatus);
        args.putInt(APP_ISEVENTS, isEvents);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If there are no arguments, both fields stay 0, so isEvents is not 5 and the jobs
            // queries are used.
            jobStatus = getArguments().getInt(APP_JOBSTATUS);
            isEvents = getArguments().getInt(APP_ISEVENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onPrepareOptionsMenu runs and can attach the search listener.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_candidate_my_jobs_interview, container, false);
        // Fills the @BindView fields. The Unbinder kept here sets them back to null in
        // onDestroyView; after that, the network callbacks find mLoadingPanel null and stop.
        unbinder = ButterKnife.bind(this, v);
        super.mView = v;
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes the activity prepare its menu again, so onPrepareOptionsMenu attaches
        // queryTextListener to the search view.
        this.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Any other context makes the attach fail at once.
        if (context instanceof OnCandidateMyJobsInterviewFragmentListener) {
            listener = (OnCandidateMyJobsInterviewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateMyJobsInterviewFragmentListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true takes the network path when a connection is available; otherwise the screen
        // is filled from the database.
        refreshFragmentScreen(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private final SearchView.OnQueryTextListener queryTextListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.d("autogram", "To Search from CandidateMyJobsInterviewFragment: " + newText);
                    // Text of three or more characters searches the database. Shorter or empty
                    // text, such as "ab", reloads the full list from the database with no network
                    // call, because false skips the server stage.
                    if (!Utils.isStringNullOrEmpty(newText) && newText.length() >=3) {
                        searchDatabase(newText);
                    } else {
                        refreshFragmentScreen(false);
                    }
                    // Returning false leaves the SearchView to apply its default handling.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!Utils.isStringNullOrEmpty(query) && query.length() >=3) {
                        // Submitting only shows a toast, since onQueryTextChange has already run
                        // the search.
                        Utils.showToast(getActivity(), "Searching for: " + query + "...");
                    }
                    return false;
                }
            };


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Expects the menu to contain action_search, with a support SearchView as its action view.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoadingPanel.setVisibility(View.GONE);

        if (isEvents == 5) {
            emptyScreenText.setText(getString(R.string.prompt_no_applied_events));
        } else {
            emptyScreenText.setText(getString(R.string.prompt_no_applied_jobs));
        }

        // Prepare Interview List for this Fragment
        myJobs = new ArrayList<>();
        interviewsByJob = new HashMap<>();
        interviewOpIds = new ArrayList<>();

        // Hide the default indicators and dividers
        lvExpMyJobs.setGroupIndicator(null);
        lvExpMyJobs.setChildIndicator(null);
        lvExpMyJobs.setDivider(this.getResources().getDrawable(R.color.White));
        // A height of 0 hides the divider set on the line above.
        lvExpMyJobs.setDividerHeight(0);

        // Create the Adaptor
        adapter = new CandidateMyJobsInterviewViewAdapter(getContext(), myJobs,
                interviewsByJob, interviewOpIds) {
            @Override
            public void OnIndicatorClick(boolean isGroup, int groupPosition) {
                if (lvExpMyJobs.isGroupExpanded(groupPosition)) {
                    lvExpMyJobs.collapseGroupWithAnimation(groupPosition);
                } else {
                    lvExpMyJobs.expandGroupWithAnimation(groupPosition);
                }
            }
        };
        // Set the adaptor
        lvExpMyJobs.setAdapter(adapter);

        lvExpMyJobs.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                CandidateMyJobDO myJob = myJobs.get(groupPosition);
                // Check Status of the Job Application
                switch (myJob.applicationStatus) {
                    case 0:
                        Utils.showToast(mActivity, getString(R.string.promprt_job_status_applied));
                        break;
                    case 2:
                        Utils.showToast(mActivity, getString(R.string.promprt_job_status_applied));
                        break;
                    case 3:
                        Utils.showToast(mActivity, getString(R.string.promprt_job_status_applied));
                        break;
                    case 1:
                        Utils.showToast(mActivity, getString(R.string.promprt_job_status_rejected));
                        break;
                    case 4:
                        if (lvExpMyJobs.isGroupExpanded(groupPosition)) {
                            lvExpMyJobs.collapseGroupWithAnimation(groupPosition);
                        } else {
                            lvExpMyJobs.expandGroupWithAnimation(groupPosition);
                        }
                        break;
                }
                // Returning true marks the click as handled, so the list does not toggle the group
                // itself. Without it, every status would expand.
                return true;
            }});

        // Listener for group expand
        lvExpMyJobs.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // The last expanded group, -1 before any. Expanding a different group collapses this
            // one: expanding 2 then 5 closes 2 and stores 5. Collapsing does not change it, so
            // reopening the same group skips the collapse.
            int expandedGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != expandedGroup){
                    lvExpMyJobs.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }});

        // Listener for group collapse
        lvExpMyJobs.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listener for Interview selection
        lvExpMyJobs.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v,
                                        int groupPosition,
                                        int childPosition,
                                        long id) {
                CandidateMyJobDO myJob = (CandidateMyJobDO) myJobs.get(groupPosition);
                // The rows for this group, found by the same JobID key that rebuildInterviewGroups
                // uses.
                List<CandiInterviewDO> interviewList = interviewsByJob.get(myJob.JobID);
                // For Interview select transaction; header and footer rows are ignored.
                CandiInterviewDO cido = interviewList.get(childPosition);
                // The first and last children are the synthetic header and footer, so only real
                // interviews are reported. With two interviews, children 1 and 2 report and 0 and
                // 3 do not.
                if (!cido.id.equalsIgnoreCase("candi_header_id")
                        && !cido.id.equalsIgnoreCase("candi_footer_id")) {
                    notifyInterviewSelected(cido);
                }
                // Returning false lets the list go on with its default child-click handling.
                return false;
            }
        });

        // Listener for item clicks
        lvExpMyJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("autogram", "Clicked on View: " + view.getClass().getSimpleName());
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach do not reach the activity.
        // notifyInterviewSelected checks for null.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a second call do nothing, because unbind throws when it is
        // called twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Called with true from onResume and with false from the search box. False always goes
     * straight to the database.
     */
    public void refreshFragmentScreen(boolean refreshScreen) {
        refreshFromServer(refreshScreen);
    }

    private void refreshFromServer(final boolean refreshScreen) {
        // Fetch the Jobs first, then the Interviews
        if (refreshScreen && Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            // A visible loading panel means a refresh is already running, so no second request is
            // started.
            if (mLoadingPanel.getVisibility() == View.VISIBLE) return;
            mLoadingPanel.setVisibility(View.VISIBLE);
            NetworkAction responseHandle = new NetworkAction() {
                @Override
                public void onSuccess(Map response, Context ctx) {
                    ArrayList<CandidateMyJobDO> dataSet = JSONUtil.getCandidateMyJobDataSet(response);
                    // Update the Database
                    DBUtils.getInstance().updateCandidateMyJobsInDBFromServer(dataSet);
                    if (mLoadingPanel == null) return;
                    // Now fetch the Interviews too
                    fetchInterviews(refreshScreen);
                }

                @Override
                public void onFailure(String errorMessage, Context ctx) {
                    Log.e("autogram", errorMessage);
                    // On failure the panel is hidden but the list is not reloaded, so it keeps
                    // what it showed before.
                    if (mLoadingPanel == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(JSONObject response, Context ctx) {
                    // This overload only hides the panel; neither the database nor the list
                    // changes.
                    if (mLoadingPanel == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(long percent, Context ctx) {

                }
            };
            // The second argument is null here; CandidateMyJobsRejectedFragment passes "1" in that
            // place.
            NetworkUtil.getCandidateJobApplications(Utils.getLoginToken(AutoGramApp.getContext()),
                    null,
                    responseHandle,
                    AutoGramApp.getContext());
        } else {
            // Load / Refresh the Screen from the Database
            refreshFromDatabase();
        }
    }
    private void fetchInterviews(final boolean refreshScreen) {
        // Fetch the Interviews now
        if (refreshScreen && Utils.isNetworkAvailable(getActivity())) {
            mLoadingPanel.setVisibility(View.VISIBLE);
            NetworkAction responseHandle = new NetworkAction() {
                @Override
                public void onSuccess(Map response, Context ctx) {
                    if (mLoadingPanel == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                    // The Map success and the failure both end in the same database reload. The
                    // list then shows the jobs just stored and whatever interviews were stored
                    // earlier.
                    refreshFromDatabase();
                }

                @Override
                public void onFailure(String errorMessage, Context ctx) {
                    if (mLoadingPanel == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                    refreshFromDatabase();
                }

                @Override
                public void onSuccess(JSONObject response, Context ctx) {
                    try {
                        // Stores the interviews, then each interview's question-and-answer list
                        // keyed by its id. A JSONException stops the storing, but control still
                        // reaches the reload below.
                        List<CandiInterviewDO> interviews = JSONUtil.jsonToCandidateInterviews(response);
                        // Update the Database
                        DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(interviews);
                        // Also cache the Interview Questions
                        for (int idx = 0; idx < interviews.size(); idx++) {
                            CandiInterviewDO interview = interviews.get(idx);
                            String interviewId = interview.id;
                            ArrayList<CandiInterviewQADO> interviewQAs = interview.questions_answer;
                            DBUtils.getInstance().updateInterviewQAInDBFromServer(interviewQAs, interviewId);
                        }
                    } catch (JSONException jexcep) {
                        jexcep.printStackTrace();
                    }

                    // The writes happen before this check, so the database is updated even after
                    // the view is gone.
                    if (mLoadingPanel == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                    // Once the Data is in Sync, now refresh from Database
                    refreshFromDatabase();
                }

                @Override
                public void onProgress(long percent, Context ctx) {

                }
            };
            NetworkUtil.getCandidateJobInterviews(Utils.getLoginToken(AutoGramApp.getContext()),
                    responseHandle,
                    AutoGramApp.getContext());
        } else {
            mLoadingPanel.setVisibility(View.GONE);
            refreshFromDatabase();
        }

    }

    /**
     * Works like refreshFromDatabase, except that the jobs query filters by searchString. When
     * isEvents is 5, the string is ignored and all events are loaded.
     */
    public void searchDatabase(String searchString) {
        String userId = Utils.getUserId(AutoGramApp.getContext());
        List<CandidateMyJobDO> dbDataSet = null;
        if (isEvents == 5) {
            dbDataSet = DBUtils.getInstance().getCandidateMyEventsfromDB(userId);
        } else {
            dbDataSet = DBUtils.getInstance().searchCandidateMyJobsfromDB(userId, searchString);
        }
        myJobs.clear();
        mLoadingPanel.setVisibility(View.GONE);
        // A null result counts as empty.
        int count = (dbDataSet == null) ? 0 : dbDataSet.size();
        if (count > 0) {
            myJobs.addAll(dbDataSet);
            // Once the Jobs are updated, rebuild the Interviews too
            rebuildInterviewGroups();
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            emptyScreenTextPanel.setVisibility(View.INVISIBLE);
        } else {
            if (isEvents == 5) {
                emptyScreenText.setText(getString(R.string.prompt_no_applied_events));
            } else {
                emptyScreenText.setText(getString(R.string.prompt_no_applied_jobs));
            }
            emptyScreenTextPanel.setVisibility(View.VISIBLE);
            // In the empty case the groups are not rebuilt; the adapter is invalidated against an
            // empty myJobs.
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Loads the stored jobs or events for the logged-in user and rebuilds the groups. Every
     * outcome of the interview stage ends here.
     */
    private void refreshFromDatabase() {
        String userId = Utils.getUserId(AutoGramApp.getContext());
        List<CandidateMyJobDO> dbDataSet = null;
        if (isEvents == 5) {
            dbDataSet = DBUtils.getInstance().getCandidateMyEventsfromDB(userId);
        } else {
            dbDataSet = DBUtils.getInstance().getCandidateMyJobsfromDB(userId);
        }
        myJobs.clear();
        mLoadingPanel.setVisibility(View.GONE);
        int count = (dbDataSet == null) ? 0 : dbDataSet.size();
        if (count > 0) {
            myJobs.addAll(dbDataSet);
            // Once the Jobs are updated, rebuild the Interviews too
            rebuildInterviewGroups();
            emptyScreenTextPanel.setVisibility(View.INVISIBLE);
        } else {
            if (isEvents == 5) {
                emptyScreenText.setText(getString(R.string.prompt_no_applied_events));
            } else {
                emptyScreenText.setText(getString(R.string.prompt_no_applied_jobs));
            }
            emptyScreenTextPanel.setVisibility(View.VISIBLE);
            adapter.notifyDataSetInvalidated();
        }
    }

    private void rebuildInterviewGroups() {
        // All stored interviews across all jobs. The list is used below without a null check.
        List<CandiInterviewDO> dbMergedInterviewDataSet = DBUtils.getInstance().getCandidateJobAllInterviewsfromDB();
        if (interviewOpIds == null) {
            interviewOpIds = new ArrayList<>();
        } else {
            interviewOpIds.clear();
        }
        // Collect the distinct Job IDs that have Interviews
        for (int idx = 0; idx < dbMergedInterviewDataSet.size(); idx++) {
            CandiInterviewDO cido = (CandiInterviewDO) dbMergedInterviewDataSet.get(idx);
            String cdiJobId = cido.opId;
            // contains compares exactly, so ids that differ only in case are kept as separate
            // entries, while the grouping below ignores case.
            if (!interviewOpIds.contains(cdiJobId)) {
                interviewOpIds.add(cdiJobId);
            }
        }
        // Re-prepare the Interview Data Sets
        interviewsByJob.clear();
        // Now Iterate for each Jobs and Chained Interviews
        for (int idx = 0; idx < myJobs.size(); idx++) {
            CandidateMyJobDO job = (CandidateMyJobDO) myJobs.get(idx);
            List<CandiInterviewDO> jobInterviews = new ArrayList<>();
            String opId = job.JobID;
            for (int idx2 = 0; idx2 < dbMergedInterviewDataSet.size(); idx2++) {
                CandiInterviewDO cido = (CandiInterviewDO) dbMergedInterviewDataSet.get(idx2);
                if (cido.opId.equalsIgnoreCase(opId)) {
                    jobInterviews.add(cido);
                }
            }
            // If there is at least one interview, then prepare for UI Only
            if (jobInterviews.size() > 0) {
                CandiInterviewDO footer = new CandiInterviewDO();
                footer.interviewStatus = -1;
                footer._id = -1L;
                footer.id = "candi_footer_id";
                jobInterviews.add(footer);
                CandiInterviewDO header = new CandiInterviewDO();
                header.interviewStatus = -1;
                header._id = -2L;
                header.id = "candi_header_id";
                jobInterviews.add(0, header);
            }
            // Add this group to the HashTable
            interviewsByJob.put(opId, jobInterviews);
        }
        // A single invalidation, after all groups are rebuilt, redraws the list from the refilled
        // collections.
        adapter.notifyDataSetInvalidated();
        if (pendingExpandGroup >=0) {
            // The expansion happens after the redraw so that the group exists in the refreshed
            // list.
            if (lvExpMyJobs.isGroupExpanded(pendingExpandGroup) == false) {
                lvExpMyJobs.expandGroupWithAnimation(pendingExpandGroup);
                pendingExpandGroup = -1;
            }
        }
    }

    private void notifyInterviewSelected(CandiInterviewDO cido) {
        if (listener != null) {
            // Passes only the interview's id string.
            listener.onSelectCandidateInterviewFromMyJob(cido.id);
        }
    }

    /**
     * The contract the host activity must implement. This class calls only
     * onSelectCandidateInterviewFromMyJob.
     */
    public interface OnCandidateMyJobsInterviewFragmentListener {
        void onSelectMyJob(String jobId);
        void onSelectCandidateInterviewFromMyJob(String interviewId);
    }
}
