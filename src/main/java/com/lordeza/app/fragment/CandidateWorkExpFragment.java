/*
 * Lists a candidate's work-experience entries in a RecyclerView and passes add, edit and
 * view-projects actions to the host activity. In "employerView" mode the candidate comes from a
 * JSON string in the arguments and the add button is hidden; otherwise fetchCandidate supplies it.
 * Each onResume calls refreshFragmentScreen, which sets the empty-screen prompt and starts
 * IndustryLoadTask. That task reads industry ids and titles from the local database in the
 * background, then on the main thread turns the candidate's work_ex JSON into
 * CandidateEmploymentDO items and refreshes the list. The recycler view and adapter are built on
 * the first load and reused afterwards.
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
import com.lordeza.app.adaptor.CandidateEmploymentViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.CandidateEmploymentDO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateWorkExpFragment extends BasicFragment {
  /**
   * "employerView", in any letter case, switches the screen to read-only mode; any other value, or
   * none, means the candidate's own editable view.
   */
  private String viewMode;
  private String candidateJson;

  private OnCandidateWorkExpFragmentInteractionListener listener;

  private RecyclerView recyclerView;
  /**
   * The same list instance the adapter is built with; later loads clear and refill it in place
   * rather than replacing it.
   */
  private ArrayList<CandidateEmploymentDO> employments;

  private RecyclerView.Adapter adapter;
  private RecyclerView.LayoutManager layoutManager;

  private View emptyScreenPanel;
  private AutoGramTextView emptyScreenText;

  /**
   * Parallel lists filled by IndustryLoadTask: industryTitles.get(i) is the title for
   * industryIds.get(i).
   */
  List<String> industryIds;
  List<String> industryTitles;

  public CandidateWorkExpFragment() {
    // Required empty public constructor
  }

  public static CandidateWorkExpFragment newInstance(String viewMode, String candidateJson) {
    CandidateWorkExpFragment fragment = new CandidateWorkExpFragment();
    Bundle args = new Bundle();
    args.putString("viewMode", viewMode);
    args.putString("candidate", candidateJson);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      viewMode = getArguments().getString("viewMode");
      candidateJson = getArguments().getString("candidate");
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // By the time onResume runs, onActivityCreated has already looked up emptyScreenText and
    // emptyScreenPanel. Refreshing here also reloads the entries each time the screen returns.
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

    FloatingActionButton fabAddCandidateWorkEx = (FloatingActionButton) mView.findViewById(R.id.fabAddCandidateWorkEx);
    fabAddCandidateWorkEx.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onAddNewCandidateWorkEx();
        }
      }
    });
    fabAddCandidateWorkEx.setVisibility(View.VISIBLE);
    // Employers viewing a candidate cannot add entries, so the button is hidden in that mode.
    if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
      fabAddCandidateWorkEx.setVisibility(View.GONE);
    }

    emptyScreenPanel = mView.findViewById(R.id.emptyScreenTextPanel);
    emptyScreenText  = (AutoGramTextView) mView.findViewById(R.id.emptyScreenText);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mView = inflater.inflate(R.layout.fragment_candidate_work_exp, container, false);
    return mView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnCandidateWorkExpFragmentInteractionListener) {
      listener = (OnCandidateWorkExpFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnCandidateWorkExpFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  protected void refreshFragmentScreen() {
    if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
      // The JSON is parsed only once; later resumes reuse mCandidate.
      if (mCandidate == null) {
        createCandidateFromJsonString(candidateJson);
      }
    } else {
      // In own-profile mode the candidate is reloaded on every refresh.
      fetchCandidate();
    }
    if(mCandidate != null) {
      if(emptyScreenText != null)
        // Prompt depends on whether the candidate has work experience
        if (mCandidate.getCandidate_work_exp_years() > 0.0f) {
          // For example, 2.5 years of work experience selects prompt_add_work, while 0 selects
          // prompt_add_internship.
          emptyScreenText.setText(getResources().getText(R.string.prompt_add_work));
        } else{
          emptyScreenText.setText(getResources().getText(R.string.prompt_add_internship));
        }
      // The list is filled only when a candidate is available; with no candidate the screen keeps
      // its previous state.
      new IndustryLoadTask().execute();
    }
  }

  public interface OnCandidateWorkExpFragmentInteractionListener {
    void onAddNewCandidateWorkEx();
    void onUpdateCandidateWorkExp(String candidateWorkExpObj);
    void onViewCandidateWorkProjects(String workExpId);
  }

  /**
   * Expects a string of the form {"work_ex":[{...}, ...]}. It keeps only array items that are
   * objects with a non-empty "id" and a "status" of 1. A JSONException, such as one from an item
   * without "status", stops parsing and returns the entries collected so far. A null candidate or
   * an empty string gives an empty list.
   */
  private ArrayList<CandidateEmploymentDO> parseEmployments() {
    ArrayList<CandidateEmploymentDO> employmentList = new ArrayList<CandidateEmploymentDO>();
    if(mCandidate != null) {
      try {
        String candidateEmployment = mCandidate.getCandidate_work_ex();

        if (!Utils.isStringNullOrEmpty(candidateEmployment)) {
          JSONObject employmentObj = new JSONObject(candidateEmployment);

          if (employmentObj.has("work_ex")) {
            Object object = employmentObj.get("work_ex");

            if (object instanceof JSONArray) {
              JSONArray workExpArray = (JSONArray) object;
              // counter always equals the list size, so add(counter, ...) appends entries in the
              // array's order.
              for (int index = 0, counter = 0; index < workExpArray.length(); index++) {
                object = workExpArray.get(index);
                if (object instanceof JSONObject) {

                  JSONObject workExpObject = (JSONObject) object;
                  String workExpId = "";
                  if (workExpObject.has("id")) {
                    workExpId = workExpObject.getString("id");
                  }
                  if (!Utils.isStringNullOrEmpty(workExpId) && workExpObject.getInt("status") == 1) {
                    CandidateEmploymentDO employmentDO = new CandidateEmploymentDO();
                    employmentDO.setWorkExId(workExpId);
                    if (workExpObject.has("companyname")) {
                      employmentDO.setOrganization(workExpObject.getString("companyname"));
                    }
                    if (workExpObject.has("industry")) {
                      employmentDO.setEmploymentDomain(workExpObject.getString("industry"));
                    }
                    if (workExpObject.has("jobtitle")) {
                      employmentDO.setDescribeJobProfile(workExpObject.getString("jobtitle"));
                    }
                    if (workExpObject.has("location")) {
                      employmentDO.setWorkExLocation(workExpObject.getString("location"));
                    }
                    // A numeric "dfrom" or "dto" is cast to long and formatted by
                    // Utils.getMonthAndYear; a non-numeric start date is left unset.
                    if (workExpObject.has("dfrom") && Utils.isStringNumeric(workExpObject.getString("dfrom"))) {
                      employmentDO.setStartedWorkFrom(Utils.getMonthAndYear((long) workExpObject.getDouble("dfrom")));
                    }
                    if (workExpObject.has("dto")) {
                      String workedTillStr = workExpObject.getString("dto");
                      if (Utils.isStringNumeric(workedTillStr)) {
                        employmentDO.setWorkedTill(Utils.getMonthAndYear((long) workExpObject.getDouble("dto")));
                      } else if (workedTillStr.equalsIgnoreCase("-")) {
                        employmentDO.setWorkedTill(AutoGramApp.getContext().getString(R.string.till_date));
                      }
                    }

                    // The entry's full raw JSON is kept so the click handlers can pass it to the
                    // host unchanged.
                    employmentDO.setEmployment(workExpObject.toString());
                    employmentList.add(counter, employmentDO);
                    counter++;
                  }
                }
              }
            }
          }
        }
      } catch (JSONException e) { }
    }
    return employmentList;
  }

  /**
   * Async task for loading industry
   */
  private class IndustryLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Runs off the main thread and creates both industry lists afresh, so each refresh starts
     * empty. The cached "industry" value must be a JSON array of objects with "id" and "title".
     * Any failure, including a missing row, is logged, and the lists keep whatever was added
     * before it.
     */
    @Override
    protected Void doInBackground(Void... params) {
      industryIds = new ArrayList<>();
      industryTitles = new ArrayList<>();
      try {
        AutoFillKeyValDO industryKey = DBUtils.getInstance().getAutoFillKeyValfromDB("industry");
        JSONArray industryArray = new JSONArray(industryKey.Value);

        JSONObject industryObj;
        for (int i = 0; i < industryArray.length(); i++) {
          industryObj = industryArray.getJSONObject(i);
          String industryId = industryObj.getString("id");
          String industryTitle = industryObj.getString("title");

          industryIds.add(industryId);
          industryTitles.add(industryTitle);
        }
      } catch (Exception e) {
        Log.e("Error", e.getMessage());
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // onPostExecute runs on the main thread, so the view work in showEmployments happens there.
      showEmployments(result);
    }

    protected void showEmployments(Void result) {
      // The first call builds the recycler view, layout manager, adapter and click handlers. The
      // boolean passed to the adapter is true only in employerView mode.
      if (recyclerView == null) {
        recyclerView = (RecyclerView) mView.findViewById(R.id.candidate_employment_recycler_view);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        employments = parseEmployments();
        if (!Utils.isStringNullOrEmpty(viewMode) && viewMode.equalsIgnoreCase("employerView")) {
          adapter = new CandidateEmploymentViewAdapter(employments, industryIds, industryTitles, true);
        } else {
          adapter = new CandidateEmploymentViewAdapter(employments, industryIds, industryTitles, false);
        }
        recyclerView.setAdapter(adapter);

        //define listener to respond item clicks
        ((CandidateEmploymentViewAdapter) adapter).setOnItemClickListener(new CandidateEmploymentViewAdapter.CandidateEmploymentClickListener() {
          @Override
          public void onItemClick(int position, View view) {
            // The bounds check skips a position that falls outside the current list after a
            // refill.
            if (employments != null && employments.size() > position) {
              CandidateEmploymentDO employmentDO = employments.get(position);
              String workExpObj = employmentDO.getEmployment();

              // The host receives the whole stored work-experience JSON for editing.
              if (!Utils.isStringNullOrEmpty(workExpObj) && listener != null) {
                listener.onUpdateCandidateWorkExp(workExpObj);
              }
            }
          }
          @Override
          public void onViewProjectsClick(int position, View view) {
            if (employments != null && employments.size() > position) {
              CandidateEmploymentDO employmentDO = employments.get(position);
              String workExpObj = employmentDO.getEmployment();
              if (!Utils.isStringNullOrEmpty(workExpObj) && listener != null) {
                try {
                  // Only the entry's "id" is passed on for viewing projects; if the stored JSON
                  // has no "id", the click is silently dropped.
                  JSONObject workExpJsonObj = new JSONObject(workExpObj);
                  String workExpId = workExpJsonObj.getString("id");

                  listener.onViewCandidateWorkProjects(workExpId);

                } catch (JSONException e) { }
              }
            }
          }
        });
        recyclerView.invalidate();
      }
      // Every call re-parses mCandidate, swaps the results into the list the adapter already
      // holds, and notifies the adapter so the rows redraw.
      ArrayList<CandidateEmploymentDO> employmentList = parseEmployments();
      employments.clear();
      employments.addAll(employmentList);
      adapter.notifyDataSetChanged();

      // parseEmployments never returns null, so this only checks whether any entries exist.
      // INVISIBLE hides the panel but keeps its space in the layout.
      if (employmentList != null && employmentList.size() > 0) {
        emptyScreenPanel.setVisibility(View.INVISIBLE);
      } else {
        emptyScreenPanel.setVisibility(View.VISIBLE);
      }
    }
  }
}
