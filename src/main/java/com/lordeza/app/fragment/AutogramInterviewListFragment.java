/*
 * Shows a candidate's interviews in a RecyclerView, filtered either by one opening or by status,
 * reading rows from the local database and refreshing them from the server. onActivityCreated
 * builds the list, picks an adapter from the arguments and shows cached rows. onResume starts a
 * network fetch; SaveInterviewsTask writes its JSON result to the database, and LoadInterviewsTask
 * then reloads the list. Both tasks hold the activity and fragment weakly, and on the UI thread
 * they update the shared interviews list that the adapter displays, along with the loading and
 * empty-message panels. Taps on rows are forwarded to the host activity through the listener
 * interface.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateCompleteInterviewViewAdapter;
import com.lordeza.app.adaptor.CandidateMockInterviewAdapter;
import com.lordeza.app.adaptor.CandidateNewInterviewViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutogramInterviewListFragment extends BasicFragment {

    /**
     * Argument key for the opening, whose value parseOpeningJson reads as JSON object text rather
     * than as a bare id.
     */
    public static final String AUTOGRAM_OPENING_KEY = "autogramOpeningKey";
    /**
     * Argument key for the status filter: 1 loads new interviews and 2 completed ones. Any other
     * value gets no adapter and no rows unless the opening JSON supplies an id.
     */
    public static final String INTERVIEW_STATUS_KEY = "interviewStatus";

    private OnAutogramInterviewListFragmentListener listener;
    /**
     * Pending state bundle, filled from savedInstanceState or by onSaveInstanceState, then
     * consumed and cleared by restoreState.
     */
    protected Bundle mSavedState = null;

    /**
     * One list instance is shared with the adapter; LoadInterviewsTask clears and refills it in
     * place, so the adapter shows new rows without being replaced.
     */
    private List<CandiInterviewDO> interviews;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Filled by parseOpeningJson. When it is non-empty it takes precedence over interviewStatus,
     * both for the adapter choice and for the database query.
     */
    private String openingId;
    private int applicationStatus;
    /**
     * Read from the opening JSON; the value "6" selects CandidateMockInterviewAdapter when an
     * opening id is present.
     */
    private String jobType;

    @BindView(R.id.my_interviews_recycler_view)
    RecyclerView rvInterview;
    @BindView(R.id.emptyScreenTextPanel)
    FrameLayout flEmptyScreenTextPanel;
    @BindView(R.id.emptyScreenText)
    AutoGramTextView tvEmptyScreenText;
    @BindView(R.id.loadingPanel)
    View viewLoadingPanel;

    private String openingKey = "";
    /**
     * The default 3 matches neither 1 nor 2, so a fragment created without arguments or an opening
     * shows an empty list.
     */
    private int interviewStatus = 3;
    /**
     * True while a server request is outstanding. LoadInterviewsTask reads it to keep the loading
     * panel up and to show the fetching prompt as the empty message.
     */
    private Boolean fetching = false;
    private String jobTitle;
    private String jobLocation;

    public AutogramInterviewListFragment() {
    }

    /**
     * Both values are stored as arguments so they survive recreation; onCreate reads them back.
     */
    public static AutogramInterviewListFragment newInstance(String openingId, int status) {
        AutogramInterviewListFragment fragment = new AutogramInterviewListFragment();
        Bundle args = new Bundle();
        args.putString(AUTOGRAM_OPENING_KEY, openingId);
        args.putInt(INTERVIEW_STATUS_KEY, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context fails here at attach
        // time rather than at the first tap.
        if (context instanceof OnAutogramInterviewListFragmentListener) {
            listener = (OnAutogramInterviewListFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAutogramInterviewListFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: an empty key and status 3.
        if (getArguments() != null) {
            openingKey = getArguments().getString(AUTOGRAM_OPENING_KEY);
            interviewStatus = getArguments().getInt(INTERVIEW_STATUS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_autogram_interview_list, container, false);

        // Keeps the Unbinder so the bound view fields can be cleared later.
        mUnbinder = ButterKnife.bind(this, view);
        // Returning true consumes every touch that reaches the root view, so it isn't passed on to
        // views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initRecyclerView creates the interviews list and layout manager, and
        // restoreState then hands that same list to the new adapter and sets the adapter on the
        // RecyclerView.
        initRecyclerView();
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

// Enable up button
        FragmentActivity activity = getValidActivity();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
                actionBar.setDisplayHomeAsUpEnabled(true);

                // The title comes from the opening JSON parsed in restoreState; without it, the
                // generic my-interviews title is shown.
                if(!Utils.isStringNullOrEmpty(jobTitle)) {
                    actionBar.setTitle(jobTitle);
                } else {
                    actionBar.setTitle(getString(R.string.candi_menu_my_interview));
                }
            }
        }

        // The panel is dismissed before the refresh, because refreshFragmentScreen(true) skips the
        // request while the loading panel is VISIBLE.
        dismissView(viewLoadingPanel);
        refreshFragmentScreen(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a bundle that restoreState has not consumed yet; otherwise it snapshots the
        // current key and status.
        mSavedState = (mSavedState != null) ? mSavedState : createSavedState();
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
        // Cleared on detach; onInterviewClicked checks for null before forwarding a tap.
        listener = null;
    }

    private Bundle createSavedState() {
        Bundle state = new Bundle();
        // An empty key is left out, so restoreState keeps the value that came from the arguments.
        if(!Utils.isStringNullOrEmpty(openingKey)) {
            state.putString(AUTOGRAM_OPENING_KEY, openingKey);
        }
        state.putInt(INTERVIEW_STATUS_KEY, interviewStatus);
        return state;
    }

    private void initRecyclerView() {
        interviews = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        rvInterview.setLayoutManager(layoutManager);
    }

    private void restoreState(Bundle savedInstanceState) {
        // The saved bundle is read only when no pending bundle is already held, so an existing
        // mSavedState takes priority.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }

        if (mSavedState != null) {
            String aoi = mSavedState.getString(AUTOGRAM_OPENING_KEY, null);
            if(!Utils.isStringNullOrEmpty(aoi)) {
                openingKey = aoi;
            }
            // Status falls back to 3 when absent, which selects no adapter unless an opening id
            // exists.
            interviewStatus = mSavedState.getInt(INTERVIEW_STATUS_KEY, 3);
        }
        // Cleared after use so the next onSaveInstanceState builds a fresh snapshot.
        mSavedState = null;

        parseOpeningJson();

        // An opening id wins over status. Within an opening, jobType "6" picks the mock adapter,
        // and its click handler marks the row's opening_type as "6" so onInterviewClicked always
        // forwards it. Example: {"id":"42","jobtype":"6"} gives openingId "42" and the mock
        // adapter.
        if(!Utils.isStringNullOrEmpty(openingId)) {
            if("6".equalsIgnoreCase(jobType)) {
                adapter = new CandidateMockInterviewAdapter(interviews, getActivity());
                ((CandidateMockInterviewAdapter)adapter).setOnItemClickListener(new CandidateMockInterviewAdapter.MyInterviewClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // The bounds check ignores positions that no longer fall inside the list
                        // after a refill.
                        if(interviews != null && interviews.size() > 0
                                && position >= 0 && position < interviews.size()) {
                            CandiInterviewDO cido = interviews.get(position);
                            cido.opening_type = "6";
                            onInterviewClicked(cido);
                        }
                    }
                });
            } else {
                adapter = new CandidateNewInterviewViewAdapter(interviews, getActivity());
                ((CandidateNewInterviewViewAdapter)adapter).setOnItemClickListener(new CandidateNewInterviewViewAdapter.MyInterviewClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (interviews != null && interviews.size() > 0
                                && position >= 0 && position < interviews.size()) {
                            CandiInterviewDO cido = interviews.get(position);
                            onInterviewClicked(cido);
                        }
                    }
                });
            }
        } else {
            // Without an opening, status 1 and 2 pick their adapters. Any other status leaves
            // adapter null, and setAdapter then receives null.
            if(interviewStatus == 1) {
                adapter = new CandidateNewInterviewViewAdapter(interviews, getActivity());
                ((CandidateNewInterviewViewAdapter)adapter).setOnItemClickListener(new CandidateNewInterviewViewAdapter.MyInterviewClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (interviews != null && interviews.size() > 0
                                && position >= 0 && position < interviews.size()) {
                            CandiInterviewDO cido = interviews.get(position);
                            onInterviewClicked(cido);
                        }
                    }
                });
            } else if(interviewStatus == 2) {
                adapter = new CandidateCompleteInterviewViewAdapter(interviews, getActivity());
                ((CandidateCompleteInterviewViewAdapter)adapter).setOnItemClickListener(new CandidateCompleteInterviewViewAdapter.MyInterviewClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (interviews != null && interviews.size() > 0
                                && position >= 0 && position < interviews.size()) {
                            CandiInterviewDO cido = interviews.get(position);
                            onInterviewClicked(cido);
                        }
                    }
                });
            }
        }
        rvInterview.setAdapter(adapter);

        // Shows cached rows only; the network refresh comes from onResume.
        refreshFragmentScreen(false);
    }

    /**
     * With useNetwork false, only cached rows are loaded. With true, an offline device gets cached
     * rows immediately and no request is started.
     */
    public void refreshFragmentScreen(final boolean useNetwork) {
        if(useNetwork) {
            // When offline, fetching is cleared so the empty panel shows the opening- or
            // status-specific message instead of the fetching prompt.
            if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
                fetching = false;
                loadInterviews(true);
                return;
            }

            // A visible loading panel is taken to mean a request is already running, so no second
            // request is started.
            if (viewLoadingPanel == null || viewLoadingPanel.getVisibility() != View.VISIBLE) {

                fetching = true;
                tvEmptyScreenText.setText(getString(R.string.prompt_fetching));
                showView(viewLoadingPanel);

                NetworkAction networkAction = new NetworkAction() {
                    @Override
                    public void onProgress(long progress, Context context) {
                    }

                    @Override
                    public void onSuccess(Map body, Context context) {
                        // A Map result and a failure both just reload the cached rows.
                        fetching = false;
                        loadInterviews(true);
                    }

                    @Override
                    public void onFailure(String serverError, Context context) {
                        fetching = false;
                        loadInterviews(true);
                    }

                    @Override
                    public void onSuccess(JSONObject result, Context context) {
                        // The JSON result is written to the database off the UI thread, and
                        // SaveInterviewsTask reloads the list afterwards.
                        fetching = false;
                        new SaveInterviewsTask(mActivity, AutogramInterviewListFragment.this).execute(result);
                    }
                };

                String token = Utils.getLoginToken(AutoGramApp.getContext());
                CandiInterviewDO cido = DBUtils.getInstance().getCandidateInterviewLastUpdated();

                // With no cached row, or one without an updated value, the plain request is sent.
                // Otherwise the updated value of the row returned by
                // getCandidateInterviewLastUpdated is passed along.
                if(cido == null || Utils.isStringNullOrEmpty(cido.updated)) {
                    NetworkUtil.getCandidateJobInterviews(token, networkAction, AutoGramApp.getContext());
                } else {
                    NetworkUtil.getCandidateJobInterviews(token, cido.updated, networkAction, AutoGramApp.getContext());
                }
            }
        } else {
            loadInterviews(true);
        }
    }

    private void loadInterviews(boolean allowEmptyView) {
        // LoadInterviewsTask employs WeakReference to underlying activity.
        LoadInterviewsTask task = new LoadInterviewsTask(mActivity, this, allowEmptyView);
        task.execute();
    }

    /**
     * openingKey holds JSON text. Missing title, id and location become empty strings;
     * applicationStatus and jobType keep their previous values; malformed JSON is ignored.
     * Example: {"openingid":"","id":"7"} yields openingId "7", because the empty openingid falls
     * through to id.
     */
    private void parseOpeningJson() {
        if(Utils.isStringNullOrEmpty(openingKey))
            return;

        try {
            JSONObject jOpening = new JSONObject(openingKey);

            jobTitle = "";
            if(jOpening.has("jobtitle")) {
                jobTitle = jOpening.getString("jobtitle");
            }

            openingId = "";
            if(jOpening.has("openingid")) {
                openingId = jOpening.getString("openingid");
            }

            if(Utils.isStringNullOrEmpty(openingId) && jOpening.has("id")) {
                openingId = jOpening.getString("id");
            }

            jobLocation = "";
            if(jOpening.has("joblocation")) {
                jobLocation = jOpening.getString("joblocation");
            }

            if(jOpening.has("application_status")) {
                applicationStatus = jOpening.getInt("application_status");
            }

            if(jOpening.has("jobtype")) {
                jobType = jOpening.getString("jobtype");
            }
        } catch (JSONException je) {

        }


    }

    /**
     * Mock interviews always go to the listener. Other interviews with interviewStatus 2 or higher
     * only show the submitted dialog, and lower statuses go to the listener.
     */
    private void onInterviewClicked(CandiInterviewDO cido) {
        if(cido.opening_type.equalsIgnoreCase("6")) {
            if (listener != null) {
                listener.onSelectInterview(cido.id);
            }
        } else {
            if(cido.interviewStatus >= 2) {
                showSubmittedDialog();
            } else {
                if (listener != null) {
                    listener.onSelectInterview(cido.id);
                }
            }
        }
    }

    private void showSubmittedDialog() {
        // Uses the activity from getValidActivity as the dialog context; the only button just
        // closes the dialog.
        new AlertDialog.Builder(getValidActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.success_interview_submitted_title))
                .setMessage(AutoGramApp.getContext().getString(R.string.success_interview_submitted))
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Do nothing
                            }
                        }
                )
                .show();
    }

    /**
     * Implemented by the host activity, which receives the id of the tapped interview.
     */
    public interface OnAutogramInterviewListFragmentListener {
        void onSelectInterview(String key);
    }

    /**
     * Asynchronous call to load list of interviews from DB. It employs {@link
     * WeakReference} with {@link FragmentActivity} and {@link AutogramInterviewListFragment}.
     */
    private static class LoadInterviewsTask extends AsyncTask<Void, String, List<CandiInterviewDO>> {

        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<AutogramInterviewListFragment> fragmentRef;
        private boolean showEmptyMessage = true;
        /**
         * These copies are taken in onPreExecute on the UI thread, so doInBackground does not read
         * fragment fields from the worker thread.
         */
        private int interviewStatus;
        private String openingId;


        LoadInterviewsTask(FragmentActivity activity, AutogramInterviewListFragment fragment,
                           boolean show) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);

            showEmptyMessage = show;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread when execute is called, right after the fragment created this
            // task.
            AutogramInterviewListFragment fragment = fragmentRef.get();

            openingId = fragment.openingId;
            interviewStatus = fragment.interviewStatus;

        }

        @Override
        protected List<CandiInterviewDO> doInBackground(Void... voids) {
            return loadInterviewsFromDb();
        }

        @Override
        protected void onPostExecute(List<CandiInterviewDO> allInterviews) {
            updateList(allInterviews);
        }


        /**
         * Loads the candidate interviews for the opening or status from database.
         *
         * @param params
         */
        protected List<CandiInterviewDO> loadInterviewsFromDb(Void... params) {
            // The list stays empty when there is no opening id and the status is neither 1 nor 2.
            List<CandiInterviewDO> interviews = new ArrayList<>();

            if(!Utils.isStringNullOrEmpty(openingId)) {
                interviews = DBUtils.getInstance().getCandidateInterviewsForOpeningfromDB(openingId);
            } else if(interviewStatus == 1) {
                interviews = DBUtils.getInstance().getCandidateNewInterviewsfromDB();
            } else if(interviewStatus == 2) {
                interviews = DBUtils.getInstance().getCandidateCompletedInterviewsfromDB();
            }


            return interviews;
        }

        /**
         * Updates list with interviews.
         *
         * @param result
         */
        protected void updateList(List<CandiInterviewDO> result) {

            FragmentActivity activity = this.activityRef.get();
            // If the activity is collected or finishing, the result is dropped without touching
            // the fragment.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AutogramInterviewListFragment fragment = this.fragmentRef.get();

            try {

                // The empty message is chosen in priority order: fetching prompt, then no
                // interviews for the opening, then no new or no completed interviews by status.
                String empty = "";
                if (fragment.fetching) {
                    empty = fragment.getString(R.string.prompt_fetching);
                } else if (!Utils.isStringNullOrEmpty(openingId)) {
                    empty = AutoGramApp.getContext().getString(R.string.prompt_no_interview_posted);
                } else if (interviewStatus == 1) {
                    empty = AutoGramApp.getContext().getString(R.string.prompt_no_new_interviews);
                } else if(interviewStatus == 2) {
                    empty = AutoGramApp.getContext().getString(R.string.prompt_no_completed_interviews);
                }

                // Refills the list the adapter already holds, then notifies the adapter so it
                // redraws.
                fragment.interviews.clear();
                fragment.interviews.addAll(result);
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }

               // While a fetch runs, the loading panel stays visible. The reload that follows the
               // save runs with fetching false and dismisses it.
               if (!fragment.fetching) {
                    fragment.dismissView(fragment.viewLoadingPanel);
                }

                // An allowEmptyView of false never shows the empty panel, but every caller in this
                // class passes true.
                if (showEmptyMessage && result.size() <= 0) {
                    // Empty view
                    fragment.showView(fragment.flEmptyScreenTextPanel);
                    fragment.tvEmptyScreenText.setText(empty);
                } else {
                    fragment.dismissView(fragment.flEmptyScreenTextPanel);
                }
            } catch (Exception e) {
                // Any exception while updating views is printed and the remaining view updates are
                // skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asynchronous call to save list of interviews to database.
     * <p>
     * It employs {@link WeakReference} with {@link FragmentActivity} and {@link
     * AutogramInterviewListFragment}.
     */
    private static class SaveInterviewsTask extends AsyncTask<JSONObject, String, Boolean> {

        private WeakReference<FragmentActivity> activityRef;
        private WeakReference<AutogramInterviewListFragment> fragmentRef;

        SaveInterviewsTask(FragmentActivity activity, AutogramInterviewListFragment fragment) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {

            AutogramInterviewListFragment fragment = this.fragmentRef.get();
        }

        @Override
        protected Boolean doInBackground(JSONObject... params) {
            return saveInterviewsToDb(params);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            handleSaveResult(saved);
        }


        protected Boolean saveInterviewsToDb(JSONObject... params) {
            // Only the first JSON object passed to execute is read.
            JSONObject resp = params[0];
            try {
                List<CandiInterviewDO> interviews = JSONUtil.jsonToCandidateInterviews(resp);
                // All interviews are written first, then each interview's question-answer list is
                // stored under that interview's id.
                if (interviews.size() > 0) {
                    // Perform DB writes
                    DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(interviews);
                    // Save QA for interviews

                    for (int i = 0; i < interviews.size(); i++) {
                        CandiInterviewDO cido = interviews.get(i);
                        String intrvwId = cido.id;
                        ArrayList<CandiInterviewQADO> qalist = cido
                                .questions_answer;
                        DBUtils.getInstance().updateInterviewQAInDBFromServer(qalist, intrvwId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns true on every path, including after a JSONException, so handleSaveResult
            // reloads the list after each save.
            return true;
        }


        /**
         * Refresh list after saving to database.
         *
         * @param saved True if saved; false otherwise.
         */
        protected void handleSaveResult(Boolean saved) {
            FragmentActivity activity = this.activityRef.get();
            // If the activity is gone or finishing, nothing is reloaded.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AutogramInterviewListFragment fragment = this.fragmentRef.get();

            if (saved) {
                // Reload
                fragment.loadInterviews(true);
            } else {
                fragment.dismissView(fragment.viewLoadingPanel);
            }
        }
    }
}
