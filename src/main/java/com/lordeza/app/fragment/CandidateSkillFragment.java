/*
 * Shows a candidate's skills in a RecyclerView and forwards add, edit and graph actions to the
 * host activity through OnCandidateSkillFragmentInteractionListener. onCreate reads the view mode,
 * candidate JSON and section from the arguments, and onCreateView inflates mView.
 * onActivityCreated then wires the list, the adapter and two floating buttons. onResume calls
 * refreshFragmentScreen, which loads the inherited mCandidate and rebuilds the list in place.
 * buildSkillList turns the candidate's skills JSON into CandidateSkillDO rows, and every action
 * fires only when section equals "skills", ignoring case; in "employerView" mode the candidate
 * comes from the passed JSON and the add and graph buttons are hidden.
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
import com.lordeza.app.adaptor.CandidateSkillViewAdapter;
import com.lordeza.app.database.dataobject.CandidateSkillDO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CandidateSkillFragment.OnCandidateSkillFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CandidateSkillFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandidateSkillFragment extends BasicFragment {
    /**
     * Argument "viewMode"; only the value "employerView", in any letter case, changes behaviour,
     * and anything else, including null, gives the normal view.
     */
    private String viewMode;
    /**
     * Argument "param1"; the list is filled and taps act only when this equals "skills", ignoring
     * case.
     */
    private String section;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Rows shown by the adapter; refreshFragmentScreen refills this same instance rather than
     * assigning a new list.
     */
    private ArrayList<CandidateSkillDO> skillList;
    private FloatingActionButton graphButton;
    private View emptyPanel;
    /**
     * Raw candidate JSON from the arguments, used only in employer view to build mCandidate.
     */
    private String candidateJson;

    /**
     * Host activity, set in onAttach and cleared in onDetach, which is why every callback checks
     * it for null first.
     */
    private OnCandidateSkillFragmentInteractionListener listener;

    public CandidateSkillFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CandidateSkillFragment.
     */
    public static CandidateSkillFragment newInstance(String viewMode, String candidate, String param1) {
        // The three values are stored under "viewMode", "candidate" and "param1", the keys
        // onCreate reads back.
        CandidateSkillFragment fragment = new CandidateSkillFragment();
        Bundle args = new Bundle();
        args.putString("viewMode", viewMode);
        args.putString("candidate", candidate);
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            viewMode = getArguments().getString("viewMode");
            candidateJson = getArguments().getString("candidate");

            section = getArguments().getString("param1");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on other screens appear when the user returns; it
        // relies on the views and adapter created in onActivityCreated, which the fragment
        // lifecycle runs before onResume.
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

        recyclerView = (RecyclerView) mView.findViewById(R.id.candidate_skill_recycler_view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // mCandidate may not be loaded yet at this point (employer view builds it only in
        // refreshFragmentScreen), in which case the list starts empty and is filled on resume.
        skillList  = buildSkillList();

        // The adapter's boolean flag is true only for employer view.
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            //Employer View
            adapter = new CandidateSkillViewAdapter(skillList, true);
        } else {
            //Normal View
            adapter = new CandidateSkillViewAdapter(skillList, false);
        }
        recyclerView.setAdapter(adapter);

        ((CandidateSkillViewAdapter)adapter).setOnItemClickListener(new CandidateSkillViewAdapter.CandidateSkillClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against a stale position after the list was refilled and ignores taps
                // outside the "skills" section; the listener receives the skill's source JSON
                // object as a string.
                if(skillList != null && skillList.size() > 0 && skillList.size() > position && section.compareToIgnoreCase("skills") == 0) {
                    String skillJson = skillList.get(position).getSkill();
                    if (!Utils.isStringNullOrEmpty(skillJson)) {
                        if (listener != null) {
                            listener.onUpdateCandidateSkill(skillJson); //update existing skill
                        }
                    }
                }
            }
        });

        recyclerView.invalidate();

        FloatingActionButton fab = (FloatingActionButton)mView.findViewById(R.id.fabAddCandidateSkill);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a skill is offered only for the "skills" section; in employer view this
                // button is hidden further down.
                if (listener != null && section.compareToIgnoreCase("skills") == 0) {
                    listener.onAddCandidateNewSkill();
                }
            }
        });
        fab.setVisibility(View.VISIBLE);

        //Candi Skill Graph
        graphButton = (FloatingActionButton)mView.findViewById(R.id.fabGraph);
        graphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && section.compareToIgnoreCase("skills") == 0) {
                    // The graph is keyed by the candidate's user id, so a tap does nothing until
                    // mCandidate is loaded.
                    if(mCandidate != null) {
                        listener.onShowCandiSkillGraph(mCandidate.getCandidate_user_id());
                    }
                }
            }
        });
        graphButton.setVisibility(View.VISIBLE);

        // Hiding comes after both buttons were made visible, so employer view always ends with
        // them gone.
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            //If employer view, hide buttons
            fab.setVisibility(View.GONE);
            graphButton.setVisibility(View.GONE);
        }


        //Make UI for Empty Panel
        emptyPanel = mView.findViewById(R.id.emptyScreenTextPanel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_skill, container, false);
        // mView must be set here because onActivityCreated looks up every child view through it.
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException, not later on a tap.
        if (context instanceof OnCandidateSkillFragmentInteractionListener) {
            listener = (OnCandidateSkillFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateSkillFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void refreshFragmentScreen() {
        // Employer view builds the candidate once from the passed JSON and keeps it; the normal
        // view calls fetchCandidate on every refresh.
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            //Employer View
            if(mCandidate == null) {
                createCandidateFromJsonString(candidateJson);
            }
        } else {
            fetchCandidate(); //Normal View
        }

        // Without a candidate, the list, empty panel and graph button are left as they were.
        if(mCandidate != null) {
            ArrayList<CandidateSkillDO> tempSkillList  = buildSkillList();
            //Now its time to adjust the master list.
            skillList.clear();
            skillList.addAll(tempSkillList);
            adapter.notifyDataSetChanged();

            //Make UI for Empty Panel
            if(skillList != null && skillList.size() > 0){
                emptyPanel.setVisibility(View.INVISIBLE);
                if (Utils.isStringNullOrEmpty(viewMode) || !viewMode.equalsIgnoreCase("employerView")) {
                    graphButton.setVisibility(View.VISIBLE);
                }
            } else {
                emptyPanel.setVisibility(View.VISIBLE);
                graphButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Parses mCandidate's skills JSON into rows. For example,
     * {"skills":[{"id":"7","status":1,"title":"Java"},{"id":"8","status":0},{"title":"x"}]} yields
     * one row, for id 7, because status 0 and a missing id are both skipped. The result is empty
     * when mCandidate is null, the section is not "skills" or the JSON string is empty.
     */
    private ArrayList<CandidateSkillDO> buildSkillList(){
        ArrayList<CandidateSkillDO> skillList = new  ArrayList<CandidateSkillDO>();
        if(mCandidate != null) {
            try {
                //build skills
                if (section.compareToIgnoreCase("skills") == 0) {
                    String candiSkillJson = mCandidate.getCandidate_skills();
                    if (!Utils.isStringNullOrEmpty(candiSkillJson)) {
                        JSONObject obj = new JSONObject(candiSkillJson);
                        if (obj.has("skills")) {
                            Object value = obj.get("skills");
                            // A "skills" value that is not an array, and array entries that are
                            // not objects, are skipped without error.
                            if (value instanceof JSONArray) {
                                JSONArray array = (JSONArray) value;
                                int index = 0;
                                for (int i = 0; i < array.length(); i++) {
                                    Object skill = array.get(i);
                                    if (skill instanceof JSONObject) {
                                        JSONObject skillObj = (JSONObject) skill;
                                        String id = "";
                                        if (skillObj.has("id")) {
                                            id = skillObj.getString("id");
                                        }
                                        if (!Utils.isStringNullOrEmpty(id)) {
                                            // getInt throws when "status" is missing or not
                                            // numeric, which jumps to the catch and ends the loop;
                                            // rows added before that are still returned.
                                            int status = skillObj.getInt("status");
                                            if(status == 1) {
                                                CandidateSkillDO candidateSkillDO = new CandidateSkillDO();
                                                candidateSkillDO.setSkillID(id);
                                                candidateSkillDO.setStatus(status);

                                                candidateSkillDO.setSkillType("skill");

                                                if (skillObj.has("title")) {
                                                    candidateSkillDO.setSkillName(skillObj.getString("title"));
                                                }

                                                if (skillObj.has("proficiency")) {
                                                    candidateSkillDO.setProficienceLevel(skillObj.getString("proficiency"));
                                                }

                                                // The whole source object is kept so a tap can hand
                                                // it back to the listener for editing.
                                                candidateSkillDO.setSkill(skillObj.toString());

                                                // index always equals the current size, so each row
                                                // is appended in array order.
                                                skillList.add(index, candidateSkillDO);
                                                index = index + 1;
                                            }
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
        return skillList;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCandidateSkillFragmentInteractionListener {
        /**
         * Called when the add button is tapped in the "skills" section.
         */
        void onAddCandidateNewSkill();
        /**
         * Receives the JSON string of the tapped skill.
         */
        void onUpdateCandidateSkill(String skill);
        /**
         * Receives the candidate's user id taken from mCandidate.
         */
        void onShowCandiSkillGraph(String candidateId);
    }
}
