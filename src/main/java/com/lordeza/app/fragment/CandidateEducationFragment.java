/*
 * Shows a candidate's active education entries in a RecyclerView and forwards add, edit and
 * view-projects actions to the hosting activity through a listener interface. newInstance stores a
 * view mode and a candidate JSON string as arguments, and onCreate reads them back. In
 * "employerView" mode the add button is hidden and the adapter is told so. In that mode the
 * inherited mCandidate is built from the passed string; otherwise it comes from fetchCandidate.
 * onActivityCreated wires the list, adapter and buttons once, and each onResume refills that same
 * list from mCandidate through parseEducationList.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateEducationViewAdapter;
import com.lordeza.app.database.dataobject.CandidateEducationDO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateEducationFragment extends BasicFragment {

    /**
     * Set in onAttach and cleared in onDetach; every callback below checks it for null first.
     */
    private OnCandidateEducationFragmentInteractionListener listener;

    private String viewMode;
    private String candidate;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    private View emptyScreenTextPanel;

    /**
     * refreshFragmentScreen clears and refills this instance rather than replacing it, and the
     * click handlers look up entries in it by adapter position.
     */
    private ArrayList<CandidateEducationDO> educationList;

    /**
     * Both values go into the arguments Bundle, which Android keeps when the fragment is
     * recreated, so onCreate can read them back.
     */
    public static CandidateEducationFragment newInstance(String viewMode, String candidate) {
        CandidateEducationFragment fragment = new CandidateEducationFragment();
        Bundle args = new Bundle();
        args.putString("viewMode", viewMode);
        args.putString("candidate", candidate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, viewMode and candidate stay null, and a null viewMode is treated as
        // the non-employer view everywhere below.
        if (getArguments() != null) {
            viewMode = getArguments().getString("viewMode");
            candidate = getArguments().getString("candidate");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, which comes after onActivityCreated has
        // created the list, adapter and empty panel that the refresh uses.
        refreshFragmentScreen();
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
        // mView was inflated in onCreateView, which Android calls before onActivityCreated.
        recyclerView = (RecyclerView) mView.findViewById(R.id.candidate_education_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // If mCandidate is still null here, parseEducationList returns an empty list, and the
        // refresh in onResume fills it later.
        educationList = parseEducationList();

        boolean employerView = false;
        // The match ignores case, so "EmployerView" also selects employer mode; a null or empty
        // mode means the candidate's own view.
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            employerView = true;
        }
        adapter = new CandidateEducationViewAdapter(educationList, employerView);

        recyclerView.setAdapter(adapter);

        ((CandidateEducationViewAdapter) adapter).setOnItemClickListener(new CandidateEducationViewAdapter.CandidateEducationClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check drops positions outside the current list; for example, with 3
                // entries, position 3 is ignored.
                if (educationList != null && educationList.size() > position) {
                    CandidateEducationDO education = educationList.get(position);

                    // The handler passes the full entry JSON saved by parseEducationList, not the
                    // parsed fields, so the receiver sees every key in the entry.
                    String educationJson = education.getEducation();
                    if (!Utils.isStringNullOrEmpty(educationJson) && listener != null) {
                        listener.onUpdateCandidateEducationInfo(educationJson);
                    }
                }
            }

            @Override
            public void onViewProjectsClick(int position, View v) {
                if (educationList != null && educationList.size() > position) {
                    CandidateEducationDO education = educationList.get(position);

                    String educationJson = education.getEducation();
                    if (!Utils.isStringNullOrEmpty(educationJson) && listener != null) {
                        try {
                            // The id is read again from the stored JSON. A JSONException, such as
                            // a missing "id", skips the callback without any message.
                            // parseEducationList only keeps entries that have a non-empty id.
                            JSONObject educationJSONObj = new JSONObject(educationJson);
                            String educationId = educationJSONObj.getString("id");
                            listener.onViewCandidateEducationProjects(educationId);
                        } catch (JSONException ex) {
                        }

                    }
                }
            }

        });

        recyclerView.invalidate();

        FloatingActionButton fab = (FloatingActionButton) mView.findViewById(R.id.fabAddCandidateEducation);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddNewCandidateEducation();
                }
            }
        });
        // The button is first made visible and then hidden for employer view, so the final state
        // depends only on the current viewMode.
        fab.setVisibility(View.VISIBLE);
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            fab.setVisibility(View.GONE);
        }


        emptyScreenTextPanel = mView.findViewById(R.id.emptyScreenTextPanel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_education, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface; otherwise attaching fails with a RuntimeException
        // that names the context.
        if (context instanceof OnCandidateEducationFragmentInteractionListener) {
            listener = (OnCandidateEducationFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateEducationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the listener null checks turn taps on the list and on the button into
        // no-ops.
        listener = null;
    }

    @Override
    protected void refreshFragmentScreen() {
        // In the candidate's own view, fetchCandidate runs on every refresh. In employer view,
        // mCandidate is built from the candidate argument only while it is still null, so it is
        // built once.
        if (Utils.isStringNullOrEmpty(viewMode) || !viewMode.equalsIgnoreCase("employerView")) {
            fetchCandidate();
        }
        else {
            if (mCandidate == null) {
                createCandidateFromJsonString(candidate);
            }
        }

        // If there is still no candidate, the list and the empty panel keep their previous state.
        if (mCandidate != null) {
            ArrayList<CandidateEducationDO> educationListNew = parseEducationList();
            // Clearing and refilling the existing list, then calling notifyDataSetChanged, makes
            // the adapter redraw from the new contents.
            educationList.clear();
            educationList.addAll(educationListNew);
            adapter.notifyDataSetChanged();

            if (educationListNew != null && educationListNew.size() > 0) {
                // INVISIBLE hides the empty-screen panel but keeps its layout space, while VISIBLE
                // shows it when no active entries remain.
                emptyScreenTextPanel.setVisibility(View.INVISIBLE);
            }
            else {
                emptyScreenTextPanel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Expects candidate_education to be a JSON object whose "education" key holds an array. Only
     * entries with a non-empty "id" and a "status" of 1 are kept, in array order. A missing or
     * malformed structure yields an empty list rather than an error.
     */
    private ArrayList<CandidateEducationDO> parseEducationList() {
        ArrayList<CandidateEducationDO> educationList = new ArrayList<>();

        if (mCandidate != null) {
            try {

                String candidateEducation = mCandidate.getCandidate_education();
                if (!Utils.isStringNullOrEmpty(candidateEducation)) {
                    JSONObject educationJson = new JSONObject(candidateEducation);

                    if (educationJson.has("education")) {

                        Object candidateEducationObject = educationJson.get("education");
                        if (candidateEducationObject instanceof JSONArray) {
                            JSONArray candidateEducationJSONArray = (JSONArray) candidateEducationObject;

                            // indx counts only the entries that are kept, so add(indx) always
                            // appends. For example, statuses 1, 0, 1 put the first and third
                            // entries at indices 0 and 1.
                            int indx = 0;

                            for (int idx = 0; idx < candidateEducationJSONArray.length(); idx++) {
                                Object educationObject = candidateEducationJSONArray.get(idx);
                                if (educationObject instanceof JSONObject) {
                                    JSONObject educationJSONObject = (JSONObject) educationObject;

                                    String educationId = "";
                                    if (educationJSONObject.has("id")) {
                                        educationId = educationJSONObject.getString("id");
                                    }

                                    if (!Utils.isStringNullOrEmpty(educationId)) {
                                        // getInt throws if "status" is missing or not numeric. The
                                        // catch sits outside the loop, so that one entry ends the
                                        // parse and only entries added before it are returned.
                                        int status = educationJSONObject.getInt("status");

                                        if (status == 1) {
                                            CandidateEducationDO candidateEducationDO = new CandidateEducationDO();
                                            candidateEducationDO.setId(educationId);
                                            candidateEducationDO.setStatus(status);

                                            if (educationJSONObject.has("field")) {
                                                candidateEducationDO.setField(educationJSONObject.getString("field"));
                                            }
                                            if (educationJSONObject.has("name")) {
                                                candidateEducationDO.setInstituteName(educationJSONObject.getString("name"));
                                            }
                                            if (educationJSONObject.has("degree")) {
                                                candidateEducationDO.setDegreeName(educationJSONObject.getString("degree"));
                                            }
                                            if (educationJSONObject.has("grade")) {
                                                candidateEducationDO.setGradeObtained(educationJSONObject.getString("grade"));
                                            }
                                            if (educationJSONObject.has("dto")) {
                                                // The duration values are read as doubles; a
                                                // non-numeric value throws and ends the parse in the
                                                // same way as a bad status.
                                                candidateEducationDO.setDurationTo(educationJSONObject.getDouble("dto"));
                                            }
                                            if (educationJSONObject.has("dfrom")) {
                                                candidateEducationDO.setDurationFrom(educationJSONObject.getDouble("dfrom"));
                                            }

                                            // The whole entry's JSON is kept so the click handlers
                                            // can pass it on or read its id again.
                                            candidateEducationDO.setEducation(educationJSONObject.toString());

                                            educationList.add(indx, candidateEducationDO);

                                            indx++;
                                        }
                                    }
                                }
                            }
                        }

                    }

                }

            } catch (JSONException ex) {

            }
        }

        return educationList;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidateEducationFragmentInteractionListener {
        /**
         * Called from the floating action button, which is hidden in employer view, so it fires
         * only in the candidate's own view.
         */
        void onAddNewCandidateEducation();
        /**
         * Receives one entry's full JSON string as stored by parseEducationList.
         */
        void onUpdateCandidateEducationInfo(String educationJson);
        /**
         * Receives the "id" string of the chosen entry.
         */
        void onViewCandidateEducationProjects(String educationId);
    }
}
