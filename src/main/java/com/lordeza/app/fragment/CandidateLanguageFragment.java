/*
 * Shows a signed-in candidate's languages in a list and lets the host activity add, edit or graph
 * them. On every resume it obtains the candidate, either parsed from the JSON argument in employer
 * view or fetched otherwise. It then starts a background task that loads the known language ids
 * and titles from the local database. Back on the UI thread, it rebuilds the visible list from the
 * candidate's language JSON. The "param1" argument must equal "languages", ignoring case, for any
 * parsing or button action to take effect, and "employerView" mode makes the screen read-only.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateLanguageViewAdapter;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.CandidateSkillDO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateLanguageFragment extends BasicFragment {

    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null to ignore
     * clicks that arrive while detached.
     */
    private OnCandidateLanguageFragmentInteractionListener interactionListener;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * Created once by the first updateScreen call and handed to the adapter; later refreshes only
     * replace its contents so the same list object stays in use.
     */
    private ArrayList<CandidateSkillDO> skills;

    private View emptyScreenPanel;

    private String viewMode;

    private String candidateJson;

    /**
     * Parallel lists filled by LanguageLoadTask: the id at index i belongs to the title at index
     * i.
     */
    List<String> languageIds;
    List<String> languageTitles;

    private FloatingActionButton graphButton;

    /**
     * Read from the "param1" argument; only the value "languages", compared without case, enables
     * parsing, adding, editing and the graph.
     */
    private String section;

    /**
     * Packs the three values under the keys that onCreate reads back, so a recreated fragment gets
     * the same mode, candidate JSON and section.
     */
    public static CandidateLanguageFragment newInstance(String viewMode, String candidate, String param1) {
        CandidateLanguageFragment fragment = new CandidateLanguageFragment();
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
        // Reloads on every resume, so changes made on another screen, such as adding a language,
        // show up on return.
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

        // mView is set in onCreateView, which runs before onActivityCreated, so the lookup here
        // finds the inflated layout.
        FloatingActionButton fab = mView.findViewById(R.id.fabAddCandidateLanguage);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null) {
                    if (section.compareToIgnoreCase("languages") == 0)
                        interactionListener.onAddCandidateNewLanguage();
                }
            }
        });
        fab.setVisibility(View.VISIBLE);

        graphButton = mView.findViewById(R.id.fabGraph);
        graphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null) {
                    if (section.compareToIgnoreCase("languages") == 0)
                        if(mCandidate != null) {
                            interactionListener.onShowCandiLangGraph(mCandidate.getCandidate_user_id());
                        }
                }
            }
        });
        graphButton.setVisibility(View.VISIBLE);

        // Employer view is read-only: both buttons are removed from the layout with GONE rather
        // than just hidden.
        if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            fab.setVisibility(View.GONE);
            graphButton.setVisibility(View.GONE);
        }

        // Looked up here, before onResume, so updateScreen can toggle it without a null check.
        emptyScreenPanel = mView.findViewById(R.id.emptyScreenTextPanel);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_language, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time
        // rather than later on a click.
        if (context instanceof OnCandidateLanguageFragmentInteractionListener) {
            interactionListener = (OnCandidateLanguageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateLanguageFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    @Override
    protected void refreshFragmentScreen() {

        // In employer view the candidate comes from the JSON argument and is parsed only once,
        // while the mCandidate check guards repeats; otherwise it is fetched on every refresh.
        if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            if(mCandidate == null) {
                createCandidateFromJsonString(candidateJson);
            }
        } else {
            fetchCandidate();
        }

        // The load task starts only when a candidate is available, so the list and the empty panel
        // keep their previous state otherwise.
        if(mCandidate != null) {
            LanguageLoadTask languageLoadTask = new LanguageLoadTask();
            languageLoadTask.execute();
        }
    }

    /**
     * Builds one entry per language object that has a non-empty "id" and status 1. For example,
     * {"languages":[{"id":"5","status":1,"title":"A"},{"id":"","status":1},{"id":"7","status":0}]}
     * gives a single skill with id "5" and name "A". It returns an empty list when there is no
     * candidate, when the section is not "languages", or when the JSON is empty or lacks a
     * "languages" array.
     */
    private ArrayList<CandidateSkillDO> parseLanguageSkills() {

        int cnt = 0;
        ArrayList<CandidateSkillDO> listSkills = new ArrayList<>();

        if (mCandidate != null) {
            try {
                if (section.compareToIgnoreCase("languages") == 0) {

                    String languageSkillsJson = mCandidate.getCandidate_languages();

                    if (!Utils.isStringNullOrEmpty(languageSkillsJson)) {

                        JSONObject mRootObejct = new JSONObject(languageSkillsJson);

                        if (mRootObejct.has("languages")) {

                            Object objLangs = mRootObejct.get("languages");
                            if (objLangs instanceof JSONArray) {
                                JSONArray jObjlangs = (JSONArray) objLangs;

                                for (int k = 0; k < jObjlangs.length(); k++) {
                                    Object objLang = jObjlangs.get(k);
                                    if (objLang instanceof JSONObject) {
                                        JSONObject joLang = (JSONObject) objLang;

                                        String id = "";
                                        if (joLang.has("id")) {
                                            id = joLang.getString("id");
                                        }
                                        if (!Utils.isStringNullOrEmpty(id)) {
                                            // getInt throws when "status" is missing, which ends
                                            // the loop, so later entries in the array are skipped
                                            // as well.
                                            int status = joLang.getInt("status");
                                            if (status == 1) {
                                                CandidateSkillDO skill = new CandidateSkillDO();
                                                skill.setSkillID(id);
                                                skill.setStatus(status);
                                                // Defaults the type to "language"; a "types" key
                                                // below overrides it.
                                                skill.setSkillType("language");
                                                if (joLang.has("title")) {
                                                    skill.setSkillName(joLang.getString("title"));
                                                }
                                                if (joLang.has("proficiency")) {
                                                    skill.setProficienceLevel(joLang.getString("proficiency"));
                                                }
                                                if (joLang.has("types")) {
                                                    skill.setSkillType(joLang.getString("types"));
                                                }
                                                // Keeps the whole entry as JSON so a click can pass
                                                // it unchanged to onUpdateCandidateLanguage.
                                                skill.setSkill(joLang.toString());

                                                // Since cnt always equals the list size, this
                                                // inserts at the end, which is the same as
                                                // appending.
                                                listSkills.add(cnt, skill);
                                                cnt++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed data: keep the skills parsed so far
            }
        }

        return listSkills;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidateLanguageFragmentInteractionListener {
        void onAddCandidateNewLanguage();
        void onUpdateCandidateLanguage(String item);
        void onShowCandiLangGraph(String id);
    }

    /**
     * Loads the language lookup lists off the UI thread in doInBackground, then updates views in
     * onPostExecute, which runs on the UI thread.
     */
    private class LanguageLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadLanguagesFromDb();
            return null;
        }

        /**
         * Reads the "langs" auto-fill entry, whose Value is a JSON array of objects with "id" and
         * "title". The lists are recreated on each run, so a reload does not append duplicates.
         */
        protected void loadLanguagesFromDb() {
            languageIds = new ArrayList<>();
            languageTitles = new ArrayList<>();
            try {
                DBUtils dbUtils = DBUtils.getInstance();
                AutoFillKeyValDO keyValDO = dbUtils.getAutoFillKeyValfromDB("langs");

                JSONArray languageArray = new JSONArray(keyValDO.Value);
                for (int m = 0; m < languageArray.length(); m++) {
                    JSONObject languageObject = languageArray.getJSONObject(m);
                    String id = languageObject.getString("id");
                    String title = languageObject.getString("title");

                    languageIds.add(id);
                    languageTitles.add(title);
                }
            } catch (Exception ex) {
                // Any failure, including a null entry or a missing key, is only logged; the lists
                // keep whatever was added before the failure, possibly nothing.
                Log.e("Error", String.valueOf(ex.getMessage()));
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void v) {
            updateScreen();
        }

        protected void updateScreen() {

            // The recycler, adapter and click listener are set up only on the first run; later
            // runs reuse them and only refresh the data.
            if(recyclerView == null) {
                recyclerView = mView.findViewById(R.id.candidate_language_recycler_view);
                layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);

                // The adapter's last argument is true only in employer view.
                skills = parseLanguageSkills();
                if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
                    adapter = new CandidateLanguageViewAdapter(skills, languageIds, languageTitles, true);
                } else {
                    adapter = new CandidateLanguageViewAdapter(skills, languageIds, languageTitles, false);
                }
                recyclerView.setAdapter(adapter);

                ((CandidateLanguageViewAdapter) adapter).setOnItemClickListener(new CandidateLanguageViewAdapter.CandidateLanguageClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {

                        // The position is bounds-checked against the current list, since the list
                        // can be replaced between a refresh and a click.
                        if (skills != null && skills.size() > 0) {
                            if (skills.size() > position) {
                                if(section.compareToIgnoreCase("languages") == 0) {
                                    String skillJson = skills.get(position).getSkill();
                                    if (!Utils.isStringNullOrEmpty(skillJson)) {
                                        if (interactionListener != null) {
                                            interactionListener.onUpdateCandidateLanguage(skillJson);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Re-parses and copies into the existing list instead of replacing it, then notifies
            // the adapter so the adapter and the click listener both see the new entries.
            ArrayList<CandidateSkillDO> lanSkills = parseLanguageSkills();
            skills.clear();
            skills.addAll(lanSkills);
            adapter.notifyDataSetChanged();

            // With entries, the empty panel is hidden and the graph button is shown again, except
            // in employer view.
            if(lanSkills != null && lanSkills.size() > 0) {
                emptyScreenPanel.setVisibility(View.INVISIBLE);
                if(Utils.isStringNullOrEmpty(viewMode) || !viewMode.equalsIgnoreCase("employerView")) {
                    graphButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                // With no entries the graph button is hidden, since there is nothing to plot.
                emptyScreenPanel.setVisibility(View.VISIBLE);
                graphButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
