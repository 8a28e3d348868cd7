/*
 * Lists the candidate's interviews in a RecyclerView. Arguments choose the list: status 1 non-mock
 * shows new interviews, status 2 non-mock shows completed ones, and status -1 mock shows all mock
 * interviews. On view creation it loads from the database; each resume asks the server when
 * online, stores interviews and their questions/answers, and reloads from the database. Loads also
 * store a count of new interviews or new mock interviews, and taps pass the interview id to the
 * host.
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
import com.lordeza.app.adaptor.CandidateCompleteInterviewViewAdapter;
import com.lordeza.app.adaptor.CandidateMockInterviewViewAdapter;
import com.lordeza.app.adaptor.CandidateNewInterviewViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screens that show a list of interviews for the Candidate
 * <p/>
 * Parent activity must implement OnCandidateMyInterviewsFragmentInteractionListener
 */
public class CandidateMyInterviewsFragment extends BasicFragment {

    /**
     * Set in onAttach, where a host without the interface causes a RuntimeException; nulled in
     * onDetach.
     */
    private OnCandidateMyInterviewsFragmentInteractionListener mListener;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private AutoGramTextView emptyScreenText;
    private View emptyScreenTextPanel;

    private View loadingPanel;

    /**
     * The single list given to whichever adapter is built; the loaders refill it in place.
     */
    private List<CandiInterviewDO> interviews;

    /**
     * Stay at -1 and false when the fragment has no arguments.
     */
    private int interviewStatus = -1;
    private boolean isMock = false;

    public CandidateMyInterviewsFragment() {
        // Required empty public constructor
    }


    /**
     * Example: newInstance(1, false) gives the new-interviews list; newInstance(-1, true) gives
     * the mock list.
     */
    public static CandidateMyInterviewsFragment newInstance(int status, boolean ismock) {
        CandidateMyInterviewsFragment fragment = new CandidateMyInterviewsFragment();
        Bundle args = new Bundle();
        args.putInt("interviewStatus", status);
        args.putBoolean("isMock", ismock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            interviewStatus = getArguments().getInt("interviewStatus");
            isMock = getArguments().getBoolean("isMock");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_candidate_my_interviews, container, false);

        return mView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tries the server on each resume; offline it falls back to the database.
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

        recyclerView = (RecyclerView) mView.findViewById(R.id.my_interviews_recycler_view);

        emptyScreenTextPanel = mView.findViewById(R.id.emptyScreenTextPanel);
        emptyScreenTextPanel.setVisibility(View.INVISIBLE);
        emptyScreenText = (AutoGramTextView) mView.findViewById(R.id.emptyScreenText);
        loadingPanel = mView.findViewById(R.id.loadingPanel);
        // The loading panel's visibility doubles as the in-flight flag that refreshFragmentScreen
        // checks.
        loadingPanel.setVisibility(View.GONE);


        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        interviews = new ArrayList<>();


        // Status 1 lists new interviews, status 2 completed ones
        if (interviewStatus == 1 && !isMock) {
            adapter = new CandidateNewInterviewViewAdapter(interviews, getActivity());
            ((CandidateNewInterviewViewAdapter) adapter).setOnItemClickListener(new CandidateNewInterviewViewAdapter.MyInterviewClickListener() {
                public void onItemClick(int position, View v) {
                    // A click is acted on only when the position is inside the current list.
                    if (interviews != null && interviews.size() > 0 && position >= 0 && position < interviews.size()) {
                        CandiInterviewDO candiInterview = interviews.get(position);
                        selectInterview(candiInterview);
                    }
                }
            });
        } else if (interviewStatus == 2 && !isMock) {
            adapter = new CandidateCompleteInterviewViewAdapter(interviews, getActivity());
            ((CandidateCompleteInterviewViewAdapter) adapter).setOnItemClickListener(new CandidateCompleteInterviewViewAdapter.MyInterviewClickListener() {
                public void onItemClick(int position, View v) {
                    if (interviews != null && interviews.size() > 0 && position >= 0 && position < interviews.size()) {
                        CandiInterviewDO candiInterview = interviews.get(position);
                        selectInterview(candiInterview);
                    }
                }
            });
        } else if (interviewStatus == -1 && isMock) {
            adapter = new CandidateMockInterviewViewAdapter(interviews, getActivity());
            ((CandidateMockInterviewViewAdapter) adapter).setOnItemClickListener(new CandidateMockInterviewViewAdapter.MyMockInterviewClickListener() {
                public void onItemClick(int position, View v) {
                    if (interviews != null && interviews.size() > 0 && position >= 0 && position < interviews.size()) {
                        CandiInterviewDO candiInterview = interviews.get(position);
                        selectInterview(candiInterview);
                    }
                }
            });
        }
        // Set before the first load, so notifyDataSetChanged in the loaders reaches it.
        recyclerView.setAdapter(adapter);

        // Database-only load, so stored data shows at once before onResume asks the server.
        refreshFragmentScreen(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateMyInterviewsFragmentInteractionListener) {
            mListener = (OnCandidateMyInterviewsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                                               + " must implement OnCandidateMyInterviewsFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    // ---------------------------------------------------------------------
    //                          Internal Methods
    // ---------------------------------------------------------------------
    public void setInterviewStatus(int interviewStatus) {
        // Changes only which query loadNewOrCompletedFromDb runs; the adapter chosen in
        // onActivityCreated stays as it is.
        this.interviewStatus = interviewStatus;
    }

    public void refreshFragmentScreen(boolean withServer) {
        if (withServer) {
            if (Utils.isNetworkAvailable(getActivity())) {
                // A visible panel means a request is already running; this check applies only on
                // the online path.
                if (loadingPanel.getVisibility() == View.VISIBLE) {
                    return;
                }
                loadingPanel.setVisibility(View.VISIBLE);

                NetworkAction fetchCandidateInterviewAction = new NetworkAction() {
                    @Override
                    public void onSuccess(Map results, Context context) {
                        loadingPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(JSONObject results, Context context) {
                        try {
                            // This local list holds the parsed response; the field of the same
                            // name is refilled afterwards from the database.
                            List<CandiInterviewDO> interviews = JSONUtil.jsonToCandidateInterviews(results);

                            // Update database with the interview data from server
                            DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(interviews);

                            for (int i = 0; i < interviews.size(); i++) {
                                CandiInterviewDO thisInterview = interviews.get(i);
                                String interviewId = thisInterview.id;
                                ArrayList<CandiInterviewQADO> questions = thisInterview.questions_answer;

                                DBUtils.getInstance().updateInterviewQAInDBFromServer(questions, interviewId);
                            }

                            // Reload the screen
                            if (isMock) {
                                // Reloads from the database after storing, so the screen shows
                                // stored rows.
                                loadMockFromDb(true);
                            } else {
                                loadNewOrCompletedFromDb(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Hidden after both a successful parse and a JSONException.
                        loadingPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String errorMsg, Context context) {
                        // On failure the list keeps what the last database load showed.
                        loadingPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(long progress, Context context) {

                    }
                };
                NetworkUtil.getCandidateJobInterviews(Utils.getLoginToken(AutoGramApp.getContext()), fetchCandidateInterviewAction, AutoGramApp.getContext());
            } else {
                // if we can not do a direct server request fall to in memory database
                if (isMock) {
                    loadMockFromDb(true);
                } else {
                    loadNewOrCompletedFromDb(true);
                }
            }
        } else {
            // no request to server just show data from database or empty if null
            if (isMock) {
                loadMockFromDb(true);
            } else {
                loadNewOrCompletedFromDb(true);
            }

        }
    }

    /**
     * Every call in this class passes print as true, so an empty result always shows the
     * empty-screen message.
     */
    private void loadNewOrCompletedFromDb(boolean print) {
        List<CandiInterviewDO> theCandidateInterviews = null;
        String err = "";
        if (interviewStatus == 1) {
            theCandidateInterviews = DBUtils.getInstance().getCandidateNewInterviewsfromDB();
            err = AutoGramApp.getContext().getString(R.string.prompt_no_new_interviews);
        } else if (interviewStatus == 2) {
            theCandidateInterviews = DBUtils.getInstance().getCandidateCompletedInterviewsfromDB();
            err = AutoGramApp.getContext().getString(R.string.prompt_no_completed_interviews);
        }
        interviews.clear();
        // Refilled in place because the adapter holds this list.
        interviews.addAll(theCandidateInterviews);
        adapter.notifyDataSetChanged();


        // Example: status 2 with zero stored rows shows the panel with the no-completed-interviews
        // prompt.
        if (print && theCandidateInterviews.size() <= 0) {
            emptyScreenTextPanel.setVisibility(View.VISIBLE);
            emptyScreenText.setText(err);
        } else {
            emptyScreenTextPanel.setVisibility(View.INVISIBLE);
        }

        // The stored count is updated only for the new-interviews list.
        if (interviewStatus == 1) {
            Utils.setNewInterviewCount(AutoGramApp.getContext(), theCandidateInterviews.size());
        }
    }

    private void loadMockFromDb(boolean print) {
        // Two queries: the new mock interviews only feed the stored count, while the list shows
        // all mock interviews.
        List<CandiInterviewDO> theNewMockCandidateInterviews = DBUtils.getInstance().getCandidateNewMockInterviewsfromDB();
        List<CandiInterviewDO> theAllMockCandidateInterviews = DBUtils.getInstance().getCandidateMockAllInterviewsfromDB();
        String err = AutoGramApp.getContext().getString(R.string.prompt_no_mock_interviews);
        interviews.clear();
        interviews.addAll(theAllMockCandidateInterviews);
        adapter.notifyDataSetChanged();


        if (print && theAllMockCandidateInterviews.size() <= 0) {
            emptyScreenTextPanel.setVisibility(View.VISIBLE);
            emptyScreenText.setText(err);
        } else {
            emptyScreenTextPanel.setVisibility(View.INVISIBLE);
        }


        // Counts only new mock interviews, which can be fewer than the rows shown.
        Utils.setNewMockInterviewCount(AutoGramApp.getContext(), theNewMockCandidateInterviews.size());
    }
    // ---------------------------------------------------------------------
    //                          Internal Methods
    // ---------------------------------------------------------------------

    // ---------------------------------------------------------------------
    //                          Interaction Interfaces
    // ---------------------------------------------------------------------

    private void selectInterview(CandiInterviewDO ci) {
        // Null after onDetach, so taps then do nothing.
        if (mListener != null) {
            mListener.onSelectCandidateMyInterview(ci.id);
        }
    }
    // ---------------------------------------------------------------------
    //                          Interaction Interfaces
    // ---------------------------------------------------------------------

    public interface OnCandidateMyInterviewsFragmentInteractionListener {
        void onSelectCandidateMyInterview(String interiewId);
    }
}
