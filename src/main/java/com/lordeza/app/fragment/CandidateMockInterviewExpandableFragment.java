/*
 * Shows the candidate's mock interviews in an animated expandable list, with one group per mock
 * job and that job's interviews as its children, framed by placeholder header and footer rows. On
 * each resume it fetches jobs from the server when online, stores them, and reads the mock jobs
 * back from the database. It then fetches interviews, stores them along with their question/answer
 * lists, and regroups them by job in rebuildAdapter. opIds holds the job ids that have interviews.
 * Tapping a job without interviews asks the host to view it and marks that group to expand after
 * the next rebuild, while tapping a job with interviews toggles it. Async callbacks test unbinder
 * so they skip view work once the view is gone.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateMockInterviewExpandableAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows Mock Interviews but in expandable cards grouped by Jobs
 */
public class CandidateMockInterviewExpandableFragment extends BasicFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; network callbacks treat null as 'views no
     * longer bound' and stop before touching them.
     */
    private Unbinder unbinder;

    @BindView(R.id.lvExp)
    AnimatedExpandableListView expListView;
    @BindView(R.id.loadingPanel)
    View mLoadingPanel;

    @BindView(R.id.emptyScreenTextPanel)
    View emptyScreenTextPanel;
    @BindView(R.id.emptyScreenText)
    AutoGramTextView emptyScreenText;

    private OnCandidateMockInterviewFragmentListener listener;

    /**
     * Group list: its indices are the group positions used by every listener, and the adapter
     * holds this same instance, so it is refilled in place, never replaced.
     */
    private List<AutoGramJobDO> jobs;
    /**
     * Keyed by JobID. A job with interviews maps to [header, interviews..., footer]; a job with
     * none maps to an empty list. Child positions index straight into these lists.
     */
    private HashMap<String, List<CandiInterviewDO>> interviewsByJob;


    /**
     * Group to open once rebuildAdapter next runs; -1 means nothing pending.
     */
    private int pendingExpandGroup = -1;
    /**
     * Created on the first rebuild only; later rebuilds invalidate it and rely on it still holding
     * the same jobs, map and opIds instances.
     */
    private CandidateMockInterviewExpandableAdapter adapter;

    /**
     * Distinct opId values of all stored mock interviews. It is null until the first rebuild, so a
     * click before then treats every job as having no interviews.
     */
    private List<String> opIds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnCandidateMockInterviewFragmentListener) {
            listener = (OnCandidateMockInterviewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateMockInterviewFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidate_mock_interview_expandable, container, false);
        // Fills the @BindView fields; they stay valid until unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        mView = view;
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hidden first because refreshJobsFromServer treats a visible loading panel as a request
        // in flight and returns early.
        mLoadingPanel.setVisibility(View.GONE);

        // Created here, before onResume runs the first refresh, so the loaders always have lists
        // to fill.
        jobs = new ArrayList<>();
        interviewsByJob = new HashMap<>();

        // Default indicators and dividers are removed, so the group and child rows draw their own
        // look.
        expListView.setGroupIndicator(null);
        expListView.setChildIndicator(null);
        expListView.setDivider(getResources().getDrawable(R.color.White));
        expListView.setDividerHeight(0);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                AutoGramJobDO agjdo = jobs.get(groupPosition);
                // True when at least one stored mock interview has this job's id as its opId,
                // meaning the group has children to show.
                boolean isViewJob = opIds != null && opIds.contains(agjdo.JobID);

                // A job without interviews is never expanded here: the click is logged, the group
                // is remembered and the host is asked to show the job. Returning true consumes the
                // click so the list does not toggle the group itself.
                if (!isViewJob) {
                    if (agjdo != null) {
                        // --------------------------------------------------
                        // For Firebase Analytics
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_View_Job");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi View Job");
                        bundle.putString("value", agjdo.JobID);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Jobs");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        // --------------------------------------------------


                        pendingExpandGroup = groupPosition;
                        // If requestViewJob returns early because there is no network,
                        // pendingExpandGroup stays set and the next rebuildAdapter still expands
                        // this group.
                        requestViewJob(agjdo);
                    }
                    return true;
                }


                // Toggles with animation; returning true below stops the list's own non-animated
                // toggle.
                if (expListView.isGroupExpanded(groupPosition)) {
                    expListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expListView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Last expanded group, kept across calls; -1 before any expansion.
            int expandedGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                AutoGramJobDO agjdo = jobs.get(groupPosition);
                // Keeps at most one group open. Example: group 2 is open and group 4 expands, so
                // group 2 is collapsed and expandedGroup becomes 4.
                if (groupPosition != expandedGroup) {
                    expListView.collapseGroup(expandedGroup);
                }

                expandedGroup = groupPosition;

            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                AutoGramJobDO agjdo = jobs.get(groupPosition);
                // Child positions index the job's list in interviewsByJob, where index 0 is the
                // header and the last index is the footer.
                CandiInterviewDO cido = interviewsByJob.get(agjdo.JobID).get(childPosition);
                // The placeholder rows are recognised only by these id strings, which
                // rebuildAdapter assigns.
                if (cido.id.equalsIgnoreCase("mock_footer_id") || cido.id.equalsIgnoreCase("mock_header_id")) {
                    // Header and footer rows are not selectable
                } else {
                    selectInterview(cido);
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen re-fetches jobs and then interviews.
        refreshJobsFromServer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling matters twice over: unbind throws if called again, and the callbacks read null
        // as 'view destroyed'.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    // =============================================
    //      Internal Jobs Methods
    // =============================================

    private void loadMockJobsFromDb() {
        List<AutoGramJobDO> mockJobs = DBUtils.getInstance().getAutogramMockJobsfromDB();

        // Cleared in place so the adapter, which shares this list, sees the new contents.
        jobs.clear();
        if (mockJobs != null && mockJobs.size() > 0) {
            jobs.addAll(mockJobs);
            expListView.setVisibility(View.VISIBLE);
            emptyScreenTextPanel.setVisibility(View.GONE);
            // Interviews are fetched only when there is at least one mock job; in that case the
            // loading panel is left as it is for the interview fetch to hide.
            fetchInterviewsFromServer();
        } else {
            // With no jobs no interview fetch follows, so the loading panel is hidden here.
            mLoadingPanel.setVisibility(View.GONE);
            expListView.setVisibility(View.GONE);
            emptyScreenText.setText(getString(R.string.prompt_no_mock_interviews));
            emptyScreenTextPanel.setVisibility(View.VISIBLE);
        }
    }

    // Used to refresh job screen from server directly
    private void refreshJobsFromServer() {
        // A visible panel means a job or interview fetch is still running; returning avoids a
        // second overlapping request, for example from two quick resumes.
        if (mLoadingPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        // Offline, this loads stored jobs, and fetchInterviewsFromServer then also sees no network
        // and rebuilds from the database.
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            loadMockJobsFromDb(); // if can not refresh view right now just load data in database
        } else {
            // Stays visible through both the job and the interview fetch and is hidden by
            // whichever callback finishes the chain.
            mLoadingPanel.setVisibility(View.VISIBLE);
            emptyScreenTextPanel.setVisibility(View.INVISIBLE);

            NetworkAction fetchAction = new NetworkAction() {
                @Override
                public void onSuccess(Map results, Context context) {
                    ArrayList<AutoGramJobDO> newAutogramJobs;
                    // Convert from Map to Jobs
                    newAutogramJobs = JSONUtil.getJobDataSet(results);
                    // The list is filled by reading mock jobs back from the database after this
                    // write, not from the parsed response directly.
                    DBUtils.getInstance().updateAutogramJobsInDBFromServer(newAutogramJobs);
                    // The views are unbound once the screen is left; the jobs are stored all the same.
                    if (unbinder == null) return;
                    loadMockJobsFromDb();
                }

                @Override
                public void onSuccess(JSONObject results, Context context) {
                    // This overload only hides the panel; jobs are loaded only through the Map
                    // overload.
                    if (unbinder == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String errorMsg, Context context) {
                    // Stop the process, and just show all the jobs from database
                    if (unbinder == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                    Utils.showToast(context, errorMsg);
                    // Falls back to whatever jobs were stored earlier.
                    loadMockJobsFromDb();
                }

                @Override
                public void onProgress(long progress, Context context) {
                }
            };


            String status = null;
            NetworkUtil.getCandidateRecomendedJobs(Utils.getLoginToken(AutoGramApp.getContext()),
                                                   status, fetchAction, AutoGramApp.getContext());
        }
    }
// =============================================
//      Internal Jobs Methods
// =============================================


    // =============================================
    //      Internal Interview Methods
    // =============================================
    private void fetchInterviewsFromServer() {

        if (Utils.isNetworkAvailable(getActivity())) {
            // Hidden by whichever callback below runs last.
            mLoadingPanel.setVisibility(View.VISIBLE);
            NetworkAction fetchCandidateInterviewAction = new NetworkAction() {
                @Override
                public void onSuccess(Map results, Context context) {
                    // This overload stores nothing; it only regroups what the database already
                    // holds.
                    if (unbinder == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                    rebuildAdapter();
                }

                @Override
                public void onSuccess(JSONObject results, Context context) {
                    try {
                        // Interviews are stored first, then each interview's question/answer list
                        // under that interview's id.
                        List<CandiInterviewDO> interviews = JSONUtil.jsonToCandidateInterviews(results);
                        // Update database with the interview data from server
                        DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(interviews);

                        for (int i = 0; i < interviews.size(); i++) {
                            CandiInterviewDO thisInterview = interviews.get(i);
                            String interviewId = thisInterview.id;
                            ArrayList<CandiInterviewQADO> questions = thisInterview.questions_answer;
                            DBUtils.getInstance().updateInterviewQAInDBFromServer(questions, interviewId);
                        }
                    } catch (JSONException e) {
                        // On a parse failure nothing new is stored, but the code below still
                        // rebuilds from the database.
                        e.printStackTrace();
                    }
                    // Storing above happens even after the view is destroyed; only the UI work is
                    // skipped.
                    if (unbinder == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                    rebuildAdapter();

                }

                @Override
                public void onFailure(String errorMsg, Context context) {
                    if (unbinder == null) return;
                    mLoadingPanel.setVisibility(View.GONE);
                    rebuildAdapter();
                }

                @Override
                public void onProgress(long progress, Context context) {

                }
            };

            NetworkUtil.getCandidateJobInterviews(Utils.getLoginToken(AutoGramApp.getContext()),
                                                  fetchCandidateInterviewAction, AutoGramApp.getContext());
        } else {
            // Offline, the grouping is rebuilt from stored interviews.
            mLoadingPanel.setVisibility(View.GONE);
            rebuildAdapter();
        }
    }

    private void rebuildAdapter() {
        List<CandiInterviewDO> interviews = DBUtils.getInstance().getCandidateMockAllInterviewsfromDB();
        // Refilled in place because the adapter holds this list instance.
        if (opIds == null) {
            opIds = new ArrayList<>();
        } else {
            opIds.clear();
        }
        for (int j = 0; j < interviews.size(); j++) {
            CandiInterviewDO cido = interviews.get(j);
            String opIdFromInterview = cido.opId;
            // Keeps each opId once. Example: interviews with opIds A, B, A give opIds [A, B].
            if (!opIds.contains(opIdFromInterview)) {
                opIds.add(opIdFromInterview);
            }
        }

        // Regrouped from scratch on each call.
        interviewsByJob.clear();

        for (int i = 0; i < jobs.size(); i++) {
            // Go over each job for each interview row
            AutoGramJobDO job = jobs.get(i);
            List<CandiInterviewDO> interviewPerJob = new ArrayList<>();
            String jobId = job.JobID;
            for (int j = 0; j < interviews.size(); j++) {
                CandiInterviewDO cido = interviews.get(j);
                // Matching ignores case between the interview's opId and the job's JobID.
                if (cido.opId.equalsIgnoreCase(jobId)) {
                    interviewPerJob.add(cido);
                }
            }
            // Example: a job with two interviews ends up as [header, i1, i2, footer], four
            // children, while a job with none gets no placeholders.
            if (interviewPerJob.size() > 0) {
                CandiInterviewDO mockFooter = new CandiInterviewDO();
                // Negative _id values and interviewStatus -1 mark the placeholders apart from real
                // rows; onChildClick relies on the id strings.
                mockFooter._id = -1L;
                mockFooter.id = "mock_footer_id";
                mockFooter.interviewStatus = -1;
                interviewPerJob.add(mockFooter);

                CandiInterviewDO mockHeader = new CandiInterviewDO();
                mockHeader.interviewStatus = -1;
                mockHeader._id = -2L;
                mockHeader.id = "mock_header_id";
                // Inserted at 0 after the footer was appended, so the header comes first.
                interviewPerJob.add(0, mockHeader);
            }
            // Every job gets an entry, even an empty one, so lookups by JobID in onChildClick find
            // a list.
            interviewsByJob.put(jobId, interviewPerJob);
        }

        if (adapter == null) {
            adapter = new CandidateMockInterviewExpandableAdapter(getContext(), jobs, interviewsByJob, opIds);
            expListView.setAdapter(adapter);
        } else {
            // Tells the list to reread the shared jobs, map and opIds that were just refilled.
            adapter.notifyDataSetInvalidated();
        }

        // Expands the group remembered from a click on a job without interviews, then clears it so
        // this happens once.
        if (pendingExpandGroup >= 0) {
            expListView.expandGroup(pendingExpandGroup);
            pendingExpandGroup = -1;
        }
    }
    // =============================================
    //      Internal Interview Methods
    // =============================================

    // =============================================
    //      Interaction with Activity
    // =============================================
    private void requestViewJob(AutoGramJobDO agJob) {
        // With no network the host is not notified, and the user is only shown a toast.
        boolean networkAvailable = Utils.isNetworkAvailable(AutoGramApp.getContext());
        if (!networkAvailable) {
            Utils.showToast(mActivity, getString(R.string.noContactWithServer));
            return;
        }

        // Null after onDetach, so late clicks do nothing.
        if (listener != null) {
            listener.onRequestViewMockJob(agJob.autogramJob);
        }
    }

    private void selectInterview(CandiInterviewDO interview) {

        if (listener != null) {
            // Only the interview id is passed to the host.
            listener.onSelectCandidateMockInterview(interview.id);
        }
    }
    // =============================================
    //      Interaction with Activity
    // =============================================

    // =============================================
    //      Fragment Interface
    // =============================================
    public interface OnCandidateMockInterviewFragmentListener {
        /**
         * Called with the id of a tapped real interview row, never a header or footer.
         */
        void onSelectCandidateMockInterview(String interviewId);

        /**
         * Called with the value of the job's autogramJob field when a job without interviews is
         * tapped while online.
         */
        void onRequestViewMockJob(String jobId);
    }
// =============================================
//      Fragment Interface
// =============================================

}
