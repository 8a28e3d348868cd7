/*
 * Lists the candidate interviews recorded under one interview template and lets the employer pick
 * one for evaluation. onActivityCreated builds the recycler view over a list first filled from the
 * local database. It then calls refreshFragmentScreen(true), which fetches the template's
 * interviews from the server, stores them and their question-answer sets in the database, and
 * shows the fetched list. onResume calls refreshFragmentScreen(false), which only reloads from the
 * database; since onActivityCreated runs before onResume, the list and adapter already exist by
 * then. Tapping a row passes the interview, with this fragment's template and opening ids, to the
 * host activity, which must implement the listener interface.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.EmployerTemplateInterviewViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployerTemplateInterviewsFragment extends BasicFragment {


    private static final String ARG_TEMPLATE_ID = "templateId";
    private static final String ARG_OPENING_ID = "openingid";

    private String templateId;
    private String openingId;

    private RecyclerView interviewsRecyclerView;
    private RecyclerView.Adapter interviewsAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private OnEmployerOpeningTemplateInterviewsFragmentListener listener;
    private View loadingPanel;
    /**
     * The same list object the adapter was built with. Every refresh clears and refills it in
     * place rather than reassigning it, so the reference given to the adapter is the one that
     * changes before notifyDataSetChanged.
     */
    private List<CandiInterviewDO> interviews;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.

     * @return A new instance of fragment EmployerTemplateInterviewsFragment.
     */

    public static EmployerTemplateInterviewsFragment newInstance(String templateId, String openingId) {
        EmployerTemplateInterviewsFragment fragment = new EmployerTemplateInterviewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEMPLATE_ID, templateId);
        args.putString(ARG_OPENING_ID, openingId);
        fragment.setArguments(args);
        return fragment;
    }

    public EmployerTemplateInterviewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            templateId = getArguments().getString(ARG_TEMPLATE_ID);
            openingId = getArguments().getString(ARG_OPENING_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_employer_opening_template_interviews, container, false);
        mView = rootView;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFragmentScreen(false);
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
        // The recycler view, adapter and list are set up only here. Both refresh paths depend on
        // interviews and interviewsAdapter being non-null.
        interviewsRecyclerView = (RecyclerView) mView.findViewById(R.id.interviews_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        interviewsRecyclerView.setLayoutManager(layoutManager);
        loadingPanel = mView.findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.GONE);

        //now get the items from the DB and then update the Recycler view.
        interviews = DBUtils.getInstance().getTemplateInterviewsfromDB(templateId);
        interviewsAdapter = new EmployerTemplateInterviewViewAdapter(interviews, getActivity());
        interviewsRecyclerView.setAdapter(interviewsAdapter);
        ((EmployerTemplateInterviewViewAdapter) interviewsAdapter).setOnItemClickListener(new EmployerTemplateInterviewViewAdapter.InterviewClickListener() {
            @Override
            public void onInterviewClick(int position, View v) {
                // Ignores positions past the current list size, for example a tap reported after a
                // refresh shortened the list.
                if (interviews != null && interviews.size() > position) {
                    CandiInterviewDO interview = interviews.get(position);
                    onInterviewSelected(interview);
                }
            }
        });

        // The database rows set on the adapter above stay on screen until the server reply arrives
        // and replaces them.
        refreshFragmentScreen(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws. Apart from that,
        // listener is null only after onDetach.
        if (context instanceof OnEmployerOpeningTemplateInterviewsFragmentListener) {
            listener = (OnEmployerOpeningTemplateInterviewsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEmployerOpeningTemplateInterviewsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * With true, fetches from the server and shows the loading panel until a callback hides it.
     * With false, reloads this template's interviews from the database at once.
     */
    public void refreshFragmentScreen(boolean refreshFromServer) {
        //download interviews for the template and refresh this list.
        if (refreshFromServer) {
            //make a call to api and download the template interviews.
            loadingPanel.setVisibility(View.VISIBLE);
            NetworkAction networkAction = new NetworkAction() {
                @Override
                public void onSuccess(Map response, Context context) {
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String message, Context context) {
                    loadingPanel.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(long progress, Context context) {

                }

                @Override
                public void onSuccess(JSONObject response, Context context) {
                    //update DB and also update the list.
                    try {
                        // If parsing throws JSONException, nothing is saved, the displayed list
                        // stays as it was, and the panel is hidden below.
                        List<com.lordeza.app.database.dataobject.CandiInterviewDO> interviewsDO = JSONUtil.jsonToCandidateInterviews(response);
                        //save the interviews and their QA in the database.
                        DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(interviewsDO);
                        String interviewId = null;
                        CandiInterviewDO interview = null;
                        ArrayList<CandiInterviewQADO> candiInterviewQADO = null;
                        // The interviews are saved first, then each interview's questions_answer
                        // list is saved under that interview's id. An empty reply saves nothing
                        // here and empties the displayed list.
                        for (int i = 0; i < interviewsDO.size(); i++) {
                            interview = interviewsDO.get(i);
                            interviewId = interview.id;
                            candiInterviewQADO = interview.questions_answer;
                            //save the QA in the database.
                            DBUtils.getInstance().updateInterviewQAInDBFromServer(candiInterviewQADO, interviewId);
                        }
                        // Shows the parsed server list directly rather than rereading the
                        // database.
                        interviews.clear();
                        interviews.addAll(interviewsDO);
                        interviewsAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached whether or not parsing threw JSONException.
                    loadingPanel.setVisibility(View.GONE);
                }
            };

            String token = Utils.getLoginToken(AutoGramApp.getContext());
            // The request is keyed by templateId only. openingId is not sent and is used only when
            // an interview is selected.
            NetworkUtil.getAllInterviewsForTemplate(token, templateId, networkAction, AutoGramApp.getContext());
        } else {
            //only reload the interviews from the database and update the adapter.

            List<CandiInterviewDO> latestInterviews = DBUtils.getInstance().getTemplateInterviewsfromDB(templateId);
            interviews.clear();
            interviews.addAll(latestInterviews);
            interviewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while the fragment is detached and listener is null. Otherwise forwards the
     * interview's id and title together with the ids this fragment was created with.
     */
    private void onInterviewSelected(CandiInterviewDO interview) {
        if (null != listener) {
            listener.onSelectInterviewForEvaluation(interview.id, interview.title, templateId, openingId);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnEmployerOpeningTemplateInterviewsFragmentListener {
        void onSelectInterviewForEvaluation(String interviewId, String interviewTitle, String templateId, String openingId);
    }
}
