/*
 * Lists practice interview questions of one kind, chosen by the practiseType argument as timed or
 * non-timed and video or audio. When the activity is created, it fetches the questions from the
 * server through NetworkUtil, stores them in the local database under "practiceInterview", and
 * rebuilds the list from that database with a filter for the chosen kind; each resume rebuilds
 * from the database only. Because onActivityCreated runs before onResume, the first display shows
 * database contents right away and fills the list again when the server replies. Tapping a row
 * sends its id to the host listener. After confirmation, the reset button deletes the recorded
 * answer files for the listed questions on a worker thread and rebuilds the list.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidatePractiseQuestionViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidatePractiseInterviewsFragment extends BasicFragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private View loadingPanel;
    private Button resetButton;

    /**
     * Compared case-insensitively with four fixed strings; any other value leaves the title
     * unchanged and the list empty.
     */
    private String practiseType;

    /**
     * One list object shared by the adapter and the click handler; only populateQuestionList
     * changes its contents.
     */
    private List<CandiInterviewQADO> questions;

    private OnCandidatePractiseInterviewsFragmentListener listener;


    public CandidatePractiseInterviewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException.
        if (context instanceof OnCandidatePractiseInterviewsFragmentListener) {
            listener = (OnCandidatePractiseInterviewsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidatePractiseInterviewsFragmentListener");
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CandidatePractiseInterviewsFragment.
     */
    public static CandidatePractiseInterviewsFragment newInstance(String practiseType) {
        // The type goes into the arguments Bundle so it survives recreation; onCreate reads it
        // back.
        CandidatePractiseInterviewsFragment fragment = new CandidatePractiseInterviewsFragment();
        Bundle args = new Bundle();
        args.putString("practiseType", practiseType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            practiseType = getArguments().getString("practiseType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_candidate_practise_interviews, container, false);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the database only; the network fetch is started once, from
        // onActivityCreated.
        refreshFragmentScreen(false);

        // The action bar title follows practiseType, and the up indicator is replaced with a
        // cancel icon.
        if (practiseType.equalsIgnoreCase("practiseTimedVideo")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.action_timed_video));
        }
        else if (practiseType.equalsIgnoreCase("practiseNonTimedVideo")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.action_non_timed_video));
        }
        else if (practiseType.equalsIgnoreCase("practiseTimedAudio")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.action_timed_audio));
        }
        else if (practiseType.equalsIgnoreCase("practiseNonTimedAudio")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.action_non_timed_audio));
        }

        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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

        recyclerView = (RecyclerView)mView.findViewById(R.id.practise_questions_recycler_view);
        loadingPanel = mView.findViewById(R.id.loadingPanel);

        // Hidden until refreshFragmentScreen(true) shows it for the network request.
        loadingPanel.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given this same list, so later in-place edits plus notifyDataSetChanged
        // update the rows.
        questions = new ArrayList<CandiInterviewQADO>();
        adapter = new CandidatePractiseQuestionViewAdapter(questions, getActivity());
        recyclerView.setAdapter(adapter);

        ((CandidatePractiseQuestionViewAdapter)adapter).setOnItemClickListener(new CandidatePractiseQuestionViewAdapter.PractiseQuesClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // A position past the end of the list, for example after the list shrank, is
                // ignored.
                if (questions == null || questions.size() <= position) {
                    return;
                }

                CandiInterviewQADO interviewQADO = questions.get(position);
                if (listener != null) {
                    // Passes the question's id field to the host.
                    listener.onSelectCandidatePractiseInterview(interviewQADO.id);
                }
            }
        });

        resetButton = (Button)mView.findViewById(R.id.btnReset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no questions listed, no confirmation dialog is shown.
                if (questions == null || questions.size() <= 0) {
                    return;
                }

                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.interview_reset))
                        .setMessage(AutoGramApp.getContext().getString(R.string.interview_reset_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // Runs only on Yes; No just dismisses the dialog.
                                    resetPractiseAnswers();
                            }
                        })
                        .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                        .show();
            }
        });

        // Starts the server fetch; the panel stays visible until a callback hides it.
        refreshFragmentScreen(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * With true, shows the loading panel and asks the server first; with false, rebuilds from the
     * database alone.
     */
    public void refreshFragmentScreen(boolean refresh) {
        if (refresh) {
            loadingPanel.setVisibility(View.VISIBLE);

            NetworkUtil.getCandidatePractiseInterviews(new NetworkAction() {
                @Override
                public void onSuccess(Map response, Context context) {
                    // This callback variant only hides the panel and leaves the list unchanged.
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String error, Context context) {
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(JSONObject jsonObject, Context context) {
                    try {
                        loadingPanel.setVisibility(View.GONE);

                        List<CandiInterviewQADO> interviewQADOS = new ArrayList<CandiInterviewQADO>();

                        // Without a "details" key, an empty list is still passed to
                        // updateInterviewQAInDBFromServer.
                        if (jsonObject.has("details")) {
                            JSONArray farray = jsonObject.getJSONArray("details");
                            for (int idx = 0; idx < farray.length(); idx++) {
                                JSONObject fobj = farray.getJSONObject(idx);
                                CandiInterviewQADO interviewQADO =  JSONUtil.jsonToCandidateInterviewQA(fobj);
                                // idx always equals the current size, so add(idx, ...) appends in
                                // response order.
                                interviewQADOS.add(idx, interviewQADO);
                            }
                        }

                        // The response is stored and then read back, so the displayed list always
                        // comes from the database rather than straight from the response.
                        DBUtils.getInstance().updateInterviewQAInDBFromServer(interviewQADOS, "practiceInterview");
                        populateQuestionList();
                    } catch (JSONException jex) {
                        // On a JSON error the panel is already hidden and the list keeps its
                        // previous contents.
                        jex.printStackTrace();
                    }
                }

                @Override
                public void onProgress(long progress, Context context) {}

            }, AutoGramApp.getContext());
        }
        else {
            populateQuestionList();
        }
    }

    private void populateQuestionList() {
        // Keeps only the rows that match practiseType; for example, a row with qtimed "YES" and
        // ainput "Audio" goes only into the practiseTimedAudio list.
        List<CandiInterviewQADO> interviewQADOS = DBUtils.getInstance().getInterviewQAfromDB("practiceInterview");
        List<CandiInterviewQADO> quesList = new ArrayList<>();

        // idx1 counts the rows kept, so add(idx1, ...) appends and database order is preserved.
        int idx1 = 0;
        for (int idx = 0; idx < interviewQADOS.size(); idx++) {
            CandiInterviewQADO interviewQADO = interviewQADOS.get(idx);

            boolean isTimed = (interviewQADO.qtimed.equalsIgnoreCase("yes"))
                    ? true : false;
            boolean isAnswered = Utils.isStringNullOrEmpty(interviewQADO.answer) ? false : true;

            if (practiseType.equalsIgnoreCase("practiseTimedVideo")) {
                if (isTimed && interviewQADO.ainput.equalsIgnoreCase("video")) {
                    quesList.add(idx1, interviewQADO);
                    idx1++;
                }
            }
            else if (practiseType.equalsIgnoreCase("practiseNonTimedVideo")) {
                if (!isTimed && interviewQADO.ainput.equalsIgnoreCase("video")) {
                    quesList.add(idx1, interviewQADO);
                    idx1++;
                }
            }
            else if (practiseType.equalsIgnoreCase("practiseTimedAudio")) {
                if (isTimed && interviewQADO.ainput.equalsIgnoreCase("audio")) {
                    quesList.add(idx1, interviewQADO);
                    idx1++;
                }
            }
            else if (practiseType.equalsIgnoreCase("practiseNonTimedAudio")) {
                if (!isTimed && interviewQADO.ainput.equalsIgnoreCase("audio")) {
                    quesList.add(idx1, interviewQADO);
                    idx1++;
                }
            }
        }

        // The list is refilled in place rather than replaced, because the item-click handler and
        // the adapter read this same object.
        questions.clear();
        // Fills the list in place after clear(), so it stays the same object.
        questions.addAll(quesList);
        adapter.notifyDataSetChanged();
    }

    private void resetPractiseAnswers() {
        // The worker iterates this copy, so a populateQuestionList that clears questions in the
        // meantime does not affect the loop.
        final List<CandiInterviewQADO> resetList = new ArrayList<CandiInterviewQADO>(questions);
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressBar("Resetting Practice Questions");
            }

            @Override
            protected Void doInBackground(Void... params) {
                return resetAnswers(params);
            }

            protected Void resetAnswers(Void... params) {
                for (int idx = 0; idx < resetList.size(); idx++) {
                    CandiInterviewQADO interviewQADO = resetList.get(idx);
                    String answerPath = "";
                    String userId = Utils.getUserId(AutoGramApp.getContext());

                    if (interviewQADO.ainput.equalsIgnoreCase("video")) {
                        // The path is built from the current user id, the question's interviewId
                        // and its id; the file there is deleted below.
                        answerPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, interviewQADO.interviewId, interviewQADO.id);
                    }
                    else if (interviewQADO.ainput.equalsIgnoreCase("audio")) {
                        answerPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId, interviewQADO.interviewId, interviewQADO.id);
                    }

                    Utils.fileDelete(answerPath);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onResetFinished(result);
            }

            // Runs on the main thread after every deletion; it closes the progress dialog and
            // rebuilds the list from the database without a network call.
            protected void onResetFinished(Void result) {
                cancleProgressDialog();
                refreshFragmentScreen(false);
            }
        }.execute();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidatePractiseInterviewsFragmentListener {
        /**
         * Called with the id of the tapped question.
         */
        void onSelectCandidatePractiseInterview(String interviewId);
    }
}
