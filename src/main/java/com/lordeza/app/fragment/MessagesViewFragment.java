/*
 * Shows the signed-in user's messages in a list and, when one is tapped, hands the linked
 * interview or job application to the host activity. onActivityCreated fills the shared `messages`
 * list from the local database and gives it to the adapter. refreshFragmentScreen then downloads
 * messages, writes them to the database and refills that same list. A tap goes through
 * onViewMessage to startInterview or showApplication, which load interviews or jobs from the
 * server (or the database when offline) and then call selectInterview or selectJob to find the id
 * and tell the listener. The loading panel's visibility also serves as a busy flag, so only one of
 * these lookups runs at a time.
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
import com.lordeza.app.adaptor.MessageViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.database.dataobject.MessageDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link MessagesViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessagesViewFragment extends BasicFragment {

    /**
     * Copied from the "param1" and "param2" arguments in onCreate; they stay null when the
     * fragment was created without arguments.
     */
    private String firstParam;
    private String secondParam;

    /**
     * Set in onAttach and cleared in onDetach; network callbacks may run after detach, so every
     * use checks it for null.
     */
    private OnMessageViewListener listener;
    /**
     * The adapter holds this exact list instance, so refreshes clear and refill it instead of
     * assigning a new list.
     */
    List<MessageDO> messages;
    private RecyclerView recyclerView;
    private View loadingPanel;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Filled by startInterview and showApplication just before selectInterview or selectJob
     * searches them; they keep their last value between taps.
     */
    private List<CandiInterviewDO> interviews;
    private List<CandidateMyJobDO> myJobs;
    private View emptyPanel;
    /**
     * Read once in onActivityCreated and used for every later database read and write of messages.
     */
    private String userId;

    public MessagesViewFragment() {}

    public static MessagesViewFragment newInstance(String param1, String param2) {
        MessagesViewFragment fragment = new MessagesViewFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be set here before onActivityCreated, which looks up every child view through
        // it.
        mView = inflater.inflate(R.layout.fragment_messages_view, container, false);
        return mView;
    }

    public interface OnMessageViewListener {
        void onViewMessage(String messageId, String entity, String entityId);
        void onSelectCandidateMyInterview(String id);
        void onSelectMyJob(String id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnMessageViewListener; any other host fails at attach
        // time with a RuntimeException.
        if (context instanceof OnMessageViewListener) {
            listener = (OnMessageViewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMessageViewListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen requests a download. On first display this comes on top of the
        // call at the end of onActivityCreated, so two requests can be started.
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


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (RecyclerView) mView.findViewById(R.id.messages_recycler_view);

        loadingPanel = mView.findViewById(R.id.loadingPanel);
        // Starting hidden matters because startInterview and showApplication treat a visible panel
        // as an operation already in progress.
        loadingPanel.setVisibility(View.GONE);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        userId = Utils.getUserId(AutoGramApp.getContext());
        messages = DBUtils.getInstance().getMessagesfromDB(userId);

        adapter = new MessageViewAdapter(messages);
        recyclerView.setAdapter(adapter);

        ((MessageViewAdapter)adapter).setOnItemClickListener(new MessageViewAdapter.MessageClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Taps at a position past the list's end, or taps made while no listener is
                // attached, are ignored.
                if (messages != null && messages.size() > position && listener != null) {
                    MessageDO mdo = messages.get(position);
                    if (mdo != null && !Utils.isStringNullOrEmpty(mdo.getMessageId())) {
                        // Calls this fragment's own router, not the listener; only messages with a
                        // non-empty id get this far.
                        onViewMessage(mdo.getMessageId(), mdo.getEntity(), mdo.getEntityId());
                    }
                }
            }
        });

        emptyPanel = mView.findViewById(R.id.emptyScreenTextPanel);

        refreshFragmentScreen(true);
    }


    /**
     * With true it shows the loading panel, downloads, stores any new messages and reloads the
     * list from the database. With false it only reloads from the database. It does not check the
     * busy flag, so it runs even while a lookup shows the panel.
     */
    public void refreshFragmentScreen(boolean downloadDataFromServer) {
        if (downloadDataFromServer)	{
            loadingPanel.setVisibility(View.VISIBLE);

            NetworkAction action = new NetworkAction() {
                @Override
                public void onSuccess(Map data, Context context) {
                    // A Map reply carries no message data here, so only the spinner is cleared and
                    // the list stays as it was.
                    loadingPanel.setVisibility(View.GONE);
                }
                @Override
                public void onSuccess(JSONObject json, Context context) {
                    try {
                        List<MessageDO> newMessages = JSONUtil.jsonToMessages(json, context);

                        // An empty download skips the database write, but the list is still
                        // reloaded from the database below.
                        if (newMessages.size() > 0) {
                            DBUtils.getInstance().updateMessageInDBFromServer(newMessages, userId);
                        }

                        List<MessageDO> messagesfromDB = DBUtils.getInstance().getMessagesfromDB(userId);
                        messages.clear();
                        messages.addAll(messagesfromDB);
                        adapter.notifyDataSetChanged();
                        // The empty-state text shows only when the database holds no messages for
                        // this user; INVISIBLE keeps its layout space.
                        if (messagesfromDB != null && messagesfromDB.size() > 0) {
                            emptyPanel.setVisibility(View.INVISIBLE);
                        } else {
                            emptyPanel.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException je) {
                        // On a parse error the list is left untouched, but the panel is still
                        // hidden on the next line.
                        je.printStackTrace();
                    }
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(long progress, Context context) {
                }

                @Override
                public void onFailure(String errorCode, Context context) {
                    loadingPanel.setVisibility(View.GONE);
                }
            };

            //get results from autogram server
            NetworkUtil.getMessages(Utils.getLoginToken(AutoGramApp.getContext()), "", action, AutoGramApp.getContext());

        } else {
            // get data from database
            List<MessageDO> messagesfromDB = DBUtils.getInstance().getMessagesfromDB(userId);
            messages.clear();
            messages.addAll(messagesfromDB);
            adapter.notifyDataSetChanged();
            if (messagesfromDB != null && messagesfromDB.size() > 0) {
                emptyPanel.setVisibility(View.INVISIBLE);
            } else {
                emptyPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onViewMessage(String messageId, String entity, String entityId) {
        // All three values must be non-empty. The entity is matched case-insensitively, and any
        // entity other than "interview" or "application" is ignored. For example, entity
        // "Interview" with entityId "42" leads to startInterview("42").
        if (!Utils.isStringNullOrEmpty(messageId) && !Utils.isStringNullOrEmpty(entity) && !Utils.isStringNullOrEmpty(entityId)) {

            if (entity.equalsIgnoreCase("interview")) {
                startInterview(entityId);
            } else if (entity.equalsIgnoreCase("application")) {
                showApplication(entityId);
            }
        }
    }

    public void startInterview(final String interviewId) {
        if (Utils.isNetworkAvailable(getActivity())) {

            // A second tap while a request is pending is dropped silently, not queued.
            if (loadingPanel.getVisibility() == View.VISIBLE) {
                // only one operation at a time
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);

            NetworkAction action = new NetworkAction() {
                @Override
                public void onSuccess(Map data, Context context) {
                    loadingPanel.setVisibility(View.GONE);
                }
                @Override
                public void onSuccess(JSONObject json, Context context) {
                    try {
                        List<CandiInterviewDO> newInterviews = JSONUtil.jsonToCandidateInterviews(json);
                        // Interviews are stored first; then each interview's question-and-answer
                        // list is stored under that interview's id.
                        DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(newInterviews);

                        for (int i = 0; i < newInterviews.size(); i++) {
                            CandiInterviewDO job = newInterviews.get(i);
                            String jobId = job.id;
                            ArrayList<CandiInterviewQADO> interviewQADOs = job.questions_answer;
                            DBUtils.getInstance().updateInterviewQAInDBFromServer(interviewQADOs, jobId);
                        }

                        // Reads the interviews back from the database, not from the parsed reply,
                        // using the same -1 argument as the offline and failure paths.
                        interviews = DBUtils.getInstance().getCandidateInterviewsfromDB(-1);

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    loadingPanel.setVisibility(View.GONE);
                    // Runs even after a parse error, in which case it searches whatever the
                    // interviews field already held.
                    selectInterview(interviewId);
                }

                @Override
                public void onProgress(long progress, Context context) {
                }

                @Override
                public void onFailure(String errorCode, Context context) {
                    // When the request fails, it falls back to the interviews already stored in
                    // the database so the tap can still be handled.
                    loadingPanel.setVisibility(View.GONE);
                    // something happened, get data from local DB
                    interviews = DBUtils.getInstance().getCandidateInterviewsfromDB(-1);
                    selectInterview(interviewId);
                }
            };

            //get results from autogram server
            NetworkUtil.getCandidateJobInterviews(Utils.getLoginToken(AutoGramApp.getContext()), action, AutoGramApp.getContext());

        } else {
            interviews = DBUtils.getInstance().getCandidateInterviewsfromDB(-1);
            selectInterview(interviewId);
        }
    }

    /**
     * Picks the first interview whose id equals the requested one, ignoring case, and passes the
     * stored id to the listener. With no match, a null list or an empty id, nothing happens.
     */
    private void selectInterview(String interviewId) {
        if (interviews != null && interviews.size() > 0 && !Utils.isStringNullOrEmpty(interviewId)) {
            for (CandiInterviewDO ido : interviews) {
                if (ido.id.equalsIgnoreCase(interviewId)) {
                    if (listener != null) {
                        listener.onSelectCandidateMyInterview(ido.id);
                    }
                    break;
                }
            }
        }
    }

    public void showApplication(final String applicationId) {
        if (Utils.isNetworkAvailable(getActivity())) {

            if (loadingPanel.getVisibility() == View.VISIBLE) {
                // only one operation at a time
                return;
            }
            loadingPanel.setVisibility(View.VISIBLE);

            NetworkAction action = new NetworkAction() {
                @Override
                public void onSuccess(Map data, Context context) {
                    // For this request the data arrives as a Map; the JSON callback below only
                    // clears the spinner.
                    ArrayList<CandidateMyJobDO> newMyJobs = JSONUtil.getCandidateMyJobDataSet(data);
                    DBUtils.getInstance().updateCandidateMyJobsInDBFromServer(newMyJobs);

                    String userId = Utils.getUserId(context);
                    // Jobs are read back from the database for the user taken from the callback's
                    // context, so earlier stored jobs are searched too.
                    myJobs = DBUtils.getInstance().getCandidateMyJobsfromDB(userId);
                    selectJob(applicationId);
                    // The panel is hidden only after selectJob, so whatever the listener starts
                    // happens while the spinner is still showing.
                    loadingPanel.setVisibility(View.GONE);

                }
                @Override
                public void onSuccess(JSONObject json, Context context) {
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(long progress, Context context) {
                }

                @Override
                public void onFailure(String errorCode, Context context) {
                    Log.e("autogram", errorCode);
                    String userId = Utils.getUserId(context);
                    // Failure falls back to the locally stored jobs, the same as the offline
                    // branch.
                    myJobs = DBUtils.getInstance().getCandidateMyJobsfromDB(userId);
                    selectJob(applicationId);
                    loadingPanel.setVisibility(View.GONE);
                }
            };

            NetworkUtil.getCandidateJobApplications(Utils.getLoginToken(AutoGramApp.getContext()),
                    null, action, AutoGramApp.getContext());

        } else {
            String userId = Utils.getUserId(AutoGramApp.getContext());
            myJobs = DBUtils.getInstance().getCandidateMyJobsfromDB(userId);
            selectJob(applicationId);
        }
    }

    private void selectJob(String id) {

        // Matches on applicationId ignoring case, but the listener receives the job's autogramJob
        // value, not the application id. It stops at the first match while a listener is attached.
        if (myJobs != null && myJobs.size() > 0 && !Utils.isStringNullOrEmpty(id)) {
            for (CandidateMyJobDO mjdo : myJobs) {
                if (mjdo.applicationId.equalsIgnoreCase(id)) {
                    if (listener != null) {
                        listener.onSelectMyJob(mjdo.autogramJob);
                        break;
                    }
                }
            }
        }
    }

}
