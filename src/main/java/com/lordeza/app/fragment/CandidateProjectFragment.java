/*
 * Shows the projects attached to one education or work-experience entry of a candidate in a
 * scrolling list, with a button to add a new one. Arguments from newInstance are read in onCreate,
 * the layout is inflated in onCreateView, onActivityCreated wires the list, adapter and click
 * handlers, and onResume rebuilds the rows through refreshFragmentScreen. Rows come from parsing
 * JSON strings held by the inherited mCandidate, keeping only the entry whose id matches parentId
 * and only items whose status is 1. In employer view the add button is hidden and the candidate is
 * built from a JSON argument instead of being fetched. Taps are handed to the host activity
 * through the listener interface.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateProjectViewAdapter;
import com.lordeza.app.database.dataobject.ProjectDO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateProjectFragment extends BasicFragment {

    /**
     * Bundle keys shared by newInstance (writer) and onCreate (reader); renaming one side alone
     * would leave the matching field null.
     */
    private static final String prefEntityCandidateProjectType = "projectType";
    private static final String prefEntityCandidateProjectParent = "parentId";
    private static final String prefEntityCandidateProjectViewMode = "viewMode";
    private static final String prefEntityCandidateProjectCandidate = "candidate";

    private String projectType;
    private String parentId;
    private String viewMode;
    /**
     * Candidate JSON passed in by the caller; it is read only in employer view, and only while
     * mCandidate is still null.
     */
    private String candidateJson;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private OnCandidateProjectFragmentInteractionListener mListener;
    /**
     * The list given to the adapter and read by the item click listener; refreshFragmentScreen
     * refills it in place instead of replacing it, so positions the listener resolves match the
     * rows shown.
     */
    private ArrayList<ProjectDO> projects;
    private View emptyStatePanel;

    public CandidateProjectFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that packs all four strings into the argument bundle, so they are restored with the
     * fragment; the empty constructor alone leaves every field null.
     */
    public static CandidateProjectFragment newInstance(String projectType, String parentId, String viewMode, String candidate) {
        CandidateProjectFragment fragment = new CandidateProjectFragment();
        Bundle args = new Bundle();
        args.putString(prefEntityCandidateProjectType, projectType);
        args.putString(prefEntityCandidateProjectParent, parentId);
        args.putString(prefEntityCandidateProjectViewMode, viewMode);
        args.putString(prefEntityCandidateProjectCandidate, candidate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field stays null, and loadProjects later compares projectType
        // directly.
        if (getArguments() != null) {
            projectType = getArguments().getString(prefEntityCandidateProjectType);
            parentId = getArguments().getString(prefEntityCandidateProjectParent);
            viewMode = getArguments().getString(prefEntityCandidateProjectViewMode);
            candidateJson = getArguments().getString(prefEntityCandidateProjectCandidate);
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        FragmentActivity parentActivity = getValidActivity();
        if(parentActivity != null)
        {
            // The cast requires the host to be an AppCompatActivity; otherwise a
            // ClassCastException is thrown here.
            ActionBar actionBar = ((AppCompatActivity) parentActivity).getSupportActionBar();
            if(actionBar != null)
            {
                // The up arrow is shown as a cancel icon, so home acts as a close action for this
                // screen.
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_cancel);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Runs on every resume, including a return from another screen, so the rows are rebuilt
        // from the current candidate each time.
        refreshFragmentScreen();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // mView was assigned in onCreateView, which the lifecycle runs before onActivityCreated.
        recyclerView = (RecyclerView) mView.findViewById(R.id.candidate_project_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // First load; at this point mCandidate may not be set yet, in which case the loaders
        // return an empty list and onResume fills it later.
        projects = loadProjects();
        // The view mode check is case-insensitive and null-safe; "EmployerView" also selects
        // employer mode, and the adapter gets true only in that case.
        if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            adapter = new CandidateProjectViewAdapter(projects, true);
        }
        else {
            adapter = new CandidateProjectViewAdapter(projects, false);
        }
        recyclerView.setAdapter(adapter);
        ((CandidateProjectViewAdapter) adapter).setOnItemClickListener(new CandidateProjectViewAdapter.CandidateProjectClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Guards against a null list or a stale position; only a non-empty raw project
                // JSON is forwarded, together with the parent id and type so the host knows which
                // entry owns it.
                if(projects != null)
                {
                    if(projects.size() > position)
                    {
                        ProjectDO project = projects.get(position);
                        String projectJson = project.project;
                        if(!Utils.isStringNullOrEmpty(projectJson))
                        {
                            if(mListener != null)
                                mListener.onUpdateCandidateProject(parentId, projectType, projectJson);
                        }
                    }
                }
            }
        });

        recyclerView.invalidate();

        // The add action only reports parentId and projectType; creating the project is left to
        // the host.
        FloatingActionButton fab = (FloatingActionButton) mView.findViewById(R.id.fabAddCandidateProject);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mListener != null)
                    mListener.onAddNewCandidateProject(parentId, projectType);
            }
        });
        // Made visible first, then hidden in employer view, so the final state depends only on
        // viewMode.
        fab.setVisibility(View.VISIBLE);
        if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView"))
            fab.setVisibility(View.GONE);

        // Looked up after the adapter is set, but before onResume, which is the first call to
        // refreshFragmentScreen that reads it.
        emptyStatePanel = mView.findViewById(R.id.emptyScreenTextPanel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_project, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context fails at
        // once with a RuntimeException.
        if (context instanceof OnCandidateProjectFragmentInteractionListener) {
            mListener = (OnCandidateProjectFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateProjectFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks arriving after detach are dropped by the null checks in the
        // handlers.
        mListener = null;
    }


    @Override
    protected void refreshFragmentScreen() {

        // In employer view the candidate comes from the JSON argument and is parsed only once,
        // while mCandidate is null; otherwise fetchCandidate is called on every refresh.
        if(!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
            // Parse Candidate here..

            if(mCandidate == null) {
                createCandidateFromJsonString(candidateJson);
            }
        }
        else
        {
            fetchCandidate();
        }

        // With no candidate the list, adapter and empty panel are left untouched.
        if(mCandidate != null) {
            ArrayList<ProjectDO> tempProjects = loadProjects();
            // Clear then addAll keeps the same list instance that the adapter and click listener
            // use, and notifyDataSetChanged redraws all rows.
            projects.clear();
            projects.addAll(tempProjects);
            adapter.notifyDataSetChanged();
            // The empty-state panel is shown when the reload yields no rows, e.g. zero projects
            // with status 1 under the matching entry.
            if(tempProjects != null && tempProjects.size() > 0) {
                emptyStatePanel.setVisibility(View.INVISIBLE);
            } else {
                emptyStatePanel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Picks the parser by projectType, compared without case; "WorkProject" and "workproject" both
     * select work projects.
     */
    private ArrayList<ProjectDO> loadProjects() {

        if(projectType.compareToIgnoreCase("educationProject") == 0)
        {
            return loadEducationProjects();
        }
        else if(projectType.compareToIgnoreCase("workProject") == 0)
        {
            return loadWorkProjects();
        }
        // Any other projectType yields null rather than an empty list.
        return null;
    }

    /**
     * Expects a string like
     * {"education":[{"id":..,"status":1,"name":..,"projects":[{"id":..,"status":1,"title":..,"remarks":..,"desc":..,"dfrom":..,"dto":..}]}]}
     * and returns the active projects of the entry whose id equals parentId.
     */
    private ArrayList<ProjectDO> loadEducationProjects()
    {
        ArrayList<ProjectDO> projects = new ArrayList<>();

        if(mCandidate != null) {
            try {
                String education = mCandidate.getCandidate_education();
                if (!Utils.isStringNullOrEmpty(education)) {
                    // Any JSONException, from bad text or a missing required key, ends the whole
                    // parse; the rows collected so far are still returned.
                    JSONObject jobjBasic = new JSONObject(education);
                    if (jobjBasic.has("education")) {
                        Object objBasic = jobjBasic.get("education");
                        if (objBasic instanceof JSONArray) {
                            JSONArray arBasic = (JSONArray) objBasic;
                            for (int i = 0; i < arBasic.length(); i++) {
                                Object item2 = arBasic.get(i);
                                if (item2 instanceof JSONObject) {
                                    JSONObject jobjEdu = (JSONObject) item2;
                                    String id = "";
                                    // ID
                                    if (jobjEdu.has("id"))
                                        id = jobjEdu.getString("id");

                                    // Status is read before the id is checked, so an entry without
                                    // "status" aborts the parse even when its id is empty.
                                    int status = jobjEdu.getInt("status");
                                    if (status == 1) {
                                        if (Utils.isStringNullOrEmpty(id)) continue;

                                        // Ids are matched ignoring case; every matching entry
                                        // contributes rows, not only the first.
                                        if (id.compareToIgnoreCase(parentId) == 0) {
                                            if (jobjEdu.has("name")) {
                                                // The action bar title becomes the entry name plus
                                                // "-Projects", e.g. "Physics" gives
                                                // "Physics-Projects".
                                                String eduName = jobjEdu.get("name").toString();
                                                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(String.format("%s-Projects", eduName));
                                            }
                                            if (jobjEdu.has("projects")) {
                                                Object objEdu = jobjEdu.get("projects");
                                                if (objEdu instanceof JSONArray) {
                                                    JSONArray arEdu = (JSONArray) objEdu;
                                                    // Reset for each matching entry, so a second match
                                                    // inserts its projects from index 0; entries
                                                    // yielding A, B then C produce the order C, A, B.
                                                    int counter = 0;
                                                    for (int k = 0; k < arEdu.length(); k++) {
                                                        Object kItem = arEdu.get(k);
                                                        if (kItem instanceof JSONObject) {
                                                            JSONObject jobjProject = (JSONObject) kItem;
                                                            String subid = "";
                                                            // ID
                                                            if (jobjProject.has("id"))
                                                                subid = jobjProject.getString("id");
                                                            if (Utils.isStringNullOrEmpty(subid))
                                                                continue;
                                                            // Each project needs both a non-empty id and status
                                                            // 1; a missing "status" key throws and ends the
                                                            // parse.
                                                            status = jobjProject.getInt("status");
                                                            if (status != 1)
                                                                continue;

                                                            ProjectDO pdo = new ProjectDO();
                                                            pdo.ID = subid;
                                                            pdo.Status = status;

                                                            // Title
                                                            if (jobjProject.has("title"))
                                                                pdo.Title = jobjProject.getString("title");
                                                            // Remarks
                                                            if (jobjProject.has("remarks"))
                                                                pdo.Remarks = jobjProject.getString("remarks");

                                                            if (jobjProject.has("desc"))
                                                                pdo.Description = jobjProject.getString("desc");

                                                            // Duration
                                                            double enddate = 0.0, startdate = 0.0;
                                                            // Missing dates stay 0.0; the doubles are cast to
                                                            // long before formatting, dropping any fraction.
                                                            if (jobjProject.has("dto"))
                                                                enddate = jobjProject.getDouble("dto");
                                                            if (jobjProject.has("dfrom"))
                                                                startdate = jobjProject.getDouble("dfrom");

                                                            // Duration is the start part, a hyphen, then the end
                                                            // part, each produced by Utils.getMonthAndYear.
                                                            pdo.Duration = String.format("%s-%s", Utils.getMonthAndYear((long) startdate), Utils.getMonthAndYear((long) enddate));
                                                            // The full project object is kept as text so a tap
                                                            // can hand it to the host unchanged.
                                                            pdo.project = jobjProject.toString();
                                                            projects.add(counter, pdo);
                                                            counter++;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged at debug level; the caller cannot tell a failed
                // parse from an empty list.
                Log.d("autogram", e.toString());
            }
        }
        return projects;
    }

    /**
     * Same flow as loadEducationProjects, but reads the "work_ex" array and takes the title from
     * "companyname".
     */
    private ArrayList<ProjectDO> loadWorkProjects()
    {
        ArrayList<ProjectDO> projects = new ArrayList<>();

        if(mCandidate != null) {
            try {
                String work_ex = mCandidate.getCandidate_work_ex();
                if (!Utils.isStringNullOrEmpty(work_ex)) {
                    JSONObject jobjBasic = new JSONObject(work_ex);
                    if (jobjBasic.has("work_ex")) {
                        Object objBasic = jobjBasic.get("work_ex");
                        if (objBasic instanceof JSONArray) {
                            JSONArray arBasic = (JSONArray) objBasic;
                            for (int i = 0; i < arBasic.length(); i++) {
                                Object item2 = arBasic.get(i);
                                if (item2 instanceof JSONObject) {
                                    JSONObject jobjWork = (JSONObject) item2;
                                    String id = "";
                                    // ID
                                    if (jobjWork.has("id")) id = jobjWork.getString("id");

                                    // Here an empty id is skipped before status is read, so such
                                    // entries need no "status" key; the check on the line after
                                    // status repeats this one.
                                    if (Utils.isStringNullOrEmpty(id)) continue;
                                    int status = jobjWork.getInt("status");
                                    if (status != 1)
                                        continue;

                                    if (Utils.isStringNullOrEmpty(id)) continue;

                                    // Matching ignores case, and each matching entry adds its
                                    // rows.
                                    if (id.compareToIgnoreCase(parentId) == 0) {
                                        if (jobjWork.has("companyname")) {
                                            // Title becomes the company name plus "-Projects",
                                            // e.g. "Acme" gives "Acme-Projects".
                                            String workName = jobjWork.get("companyname").toString();
                                            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(String.format("%s-Projects", workName));
                                        }
                                        if (jobjWork.has("projects")) {
                                            Object objWork = jobjWork.get("projects");
                                            if (objWork instanceof JSONArray) {
                                                JSONArray arWork = (JSONArray) objWork;
                                                // Like counter in the education parser, ci restarts
                                                // at 0 for each matching entry, so later matches are
                                                // inserted ahead of earlier ones.
                                                int ci = 0;
                                                for (int k = 0; k < arWork.length(); k++) {
                                                    Object kItem = arWork.get(k);
                                                    if (kItem instanceof JSONObject) {
                                                        JSONObject jobjProject = (JSONObject) kItem;
                                                        String subid = "";
                                                        // ID
                                                        if (jobjProject.has("id"))
                                                            subid = jobjProject.getString("id");
                                                        if (Utils.isStringNullOrEmpty(subid))
                                                            continue;
                                                        status = jobjProject.getInt("status");
                                                        if (status != 1)
                                                            continue;

                                                        ProjectDO pdo = new ProjectDO();
                                                        pdo.ID = subid;
                                                        pdo.Status = status;

                                                        // Title
                                                        if (jobjProject.has("title"))
                                                            pdo.Title = jobjProject.getString("title");
                                                        // Remarks
                                                        if (jobjProject.has("remarks"))
                                                            pdo.Remarks = jobjProject.getString("remarks");

                                                        if (jobjProject.has("desc"))
                                                            pdo.Description = jobjProject.getString("desc");

                                                        // Duration
                                                        double enddate = 0.0, startdate = 0.0;
                                                        // Absent "dto" or "dfrom" keeps 0.0, which is cast
                                                        // to long 0 before formatting.
                                                        if (jobjProject.has("dto"))
                                                            enddate = jobjProject.getDouble("dto");
                                                        if (jobjProject.has("dfrom"))
                                                            startdate = jobjProject.getDouble("dfrom");

                                                        pdo.Duration = String.format("%s-%s", Utils.getMonthAndYear((long) startdate), Utils.getMonthAndYear((long) enddate));
                                                        pdo.project = jobjProject.toString();
                                                        // Within one entry, insertion at ci keeps the rows
                                                        // in the order the JSON lists them.
                                                        projects.add(ci, pdo);
                                                        ci++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Logged and swallowed; rows parsed before the error are still returned.
                Log.d("autogram", e.toString());
            }
        }
        return projects;
    }

    /**
     * Implemented by the host activity; both calls carry parentId and type so the host can tell
     * which education or work entry they concern.
     */
    public interface OnCandidateProjectFragmentInteractionListener {
        /**
         * Receives the raw JSON of the tapped project, as stored by the parser in
         * ProjectDO.project.
         */
        void onUpdateCandidateProject(String parentId, String type, String project);
        /**
         * Called from the add button, which is hidden in employer view.
         */
        void onAddNewCandidateProject(String parentId, String type);
    }
}
