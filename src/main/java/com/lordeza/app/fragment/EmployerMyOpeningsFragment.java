package com.lordeza.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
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
import com.lordeza.app.adaptor.EmployerOpeningViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.EmployerOpeningDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the logged-in employer's openings. Rows always come from the database; the server fetch
 * only updates the database first. The industry ids and titles handed to the adapter come from the
 * "industry" auto-fill entry.
 */
public class EmployerMyOpeningsFragment extends BasicFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;


    private OnEmployerMyOpeningsFragmentListener listener;

    private RecyclerView openingsRecyclerView;
    private RecyclerView.Adapter openingsAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private View loadingPanel;
    /**
     * Refreshed in place with clear and addAll after the first load, and the click handler reads
     * positions from this list, so it must stay the list being refreshed.
     */
    List<EmployerOpeningDO> openings;
    /**
     * industryIds and industryTitles are parallel: index i of both comes from the same industry
     * object. Each load refills these same lists on the UI thread, so the adapter, built only
     * once, always sees the latest values.
     */
    List<String> industryIds = new ArrayList<>();
    List<String> industryTitles = new ArrayList<>();

    public static EmployerMyOpeningsFragment newInstance(String param1, String param2) {
        EmployerMyOpeningsFragment fragment = new EmployerMyOpeningsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this constructor, so any state must come from the
     * arguments Bundle set in newInstance.
     */
    public EmployerMyOpeningsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_employer_my_openings, container, false);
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
        // Runs on every return to the foreground, not only on first display, so each resume
        // triggers a server request.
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
        // Must be looked up before refreshFragmentScreen, which shows the panel at once.
        // onActivityCreated runs before onResume, so the refresh in onResume also finds it set.
        loadingPanel = mView.findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.GONE);
        refreshFragmentScreen(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host makes attaching fail with
        // a RuntimeException.
        if (context instanceof OnEmployerMyOpeningsFragmentListener) {
            listener = (OnEmployerMyOpeningsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEmployerMyOpeningsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. The click handler checks for null, so taps after detach do nothing.
        listener = null;
    }


    /**
     * true fetches openings, stores them in the database, then redisplays from the database; false
     * only redisplays. Either way it needs onActivityCreated to have run first.
     */
    public void refreshFragmentScreen(boolean refreshFromServer) {
        if (refreshFromServer) {
            //make a call to api and download employer openings.
            loadingPanel.setVisibility(View.VISIBLE);
            NetworkAction networkAction = new NetworkAction() {
                @Override
                public void onSuccess(Map response, Context context) {
                    // This variant only hides the panel; the list is not reloaded.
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

                        List<EmployerOpeningDO> employersOpeningList = JSONUtil.jsonToEmployersOpenings(response, context);
                        // An empty server list leaves the database untouched, so the previously
                        // stored openings stay on screen.
                        if (employersOpeningList.size() > 0) {
                            //before updating the openings in the database, we need to get the userid who is currently logged in.
                            String employerUserId = Utils.getUserId(context);
                            //update the openings fetched from server.
                            DBUtils.getInstance().updateEmployerOpeningsInDBFromServer(employersOpeningList, employerUserId);
                        }
                        //now call the AsyncTask to display the data
                        EmployerMyOpeningsFragment.IndustryLoadTask taskLoad = new EmployerMyOpeningsFragment.IndustryLoadTask();
                        // The screen is filled from the database after the update, not from the
                        // parsed server list.
                        taskLoad.execute();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hidden here even though IndustryLoadTask may still be running. After a
                    // JSONException the list is not reloaded at all.
                    loadingPanel.setVisibility(View.GONE);
                }
            };

            String token = Utils.getLoginToken(AutoGramApp.getContext());
            NetworkUtil.getEmployerOpenings(token, networkAction, AutoGramApp.getContext());
        } else {
            //only reload the openings from the database and update the adapter.
            EmployerMyOpeningsFragment.IndustryLoadTask taskLoad = new EmployerMyOpeningsFragment.IndustryLoadTask();
            taskLoad.execute();
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnEmployerMyOpeningsFragmentListener {
        void onViewApplicationForOpening(String openingId, String openingTitle, String templateId);
    }

    //In this AsyncTask we fetch the industry titles and ids from the database.
    //in that time we also need to add the ids and titles to a array list for the class variable.
    private class IndustryLoadTask extends AsyncTask<Void, Void, Void> {

        private List<String> loadedIds;
        private List<String> loadedTitles;

        @Override
        protected Void doInBackground(Void... params) {

            // New lists on every run, so a failed read yields empty lists rather than the previous
            // ones. Any exception (no "industry" entry, bad JSON, a missing key) is caught and the
            // rows are still shown.
            loadedIds = new ArrayList<>();
            loadedTitles = new ArrayList<>();

            try {
                // Get the key value for industries from AutoFillKeyValDO.
                AutoFillKeyValDO autoFillKeyVal = DBUtils.getInstance().getAutoFillKeyValfromDB("industry");
                // Decode the auto fill value into a JSON array.
                JSONArray industryJ = new JSONArray(autoFillKeyVal.Value);
                // Loop through each of the industries in the JSON Array.
                for (int i = 0; i < industryJ.length(); i++) {
                    JSONObject industryObj = industryJ.getJSONObject(i);
                    String id = industryObj.getString("id");
                    String title = industryObj.getString("title");
                    // Both values are read before either is added, so a missing key never leaves
                    // the two lists with different lengths.
                    loadedIds.add(id);
                    loadedTitles.add(title);
                }

            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread, which is why all view work happens in showOpenings.
         */
        protected void onPostExecute(Void result) {
            industryIds.clear();
            industryIds.addAll(loadedIds);
            industryTitles.clear();
            industryTitles.addAll(loadedTitles);
            showOpenings(result);
        }


        protected void showOpenings(Void result) {
            // The view, layout manager and adapter are created only on the first run; later runs
            // only replace the rows.
            if (null == openingsRecyclerView) {
                openingsRecyclerView = (RecyclerView) mView.findViewById(R.id.openings_recycler_view);
                layoutManager = new LinearLayoutManager(getActivity());
                openingsRecyclerView.setLayoutManager(layoutManager);
                openings = DBUtils.getInstance().getEmployerOpeningsfromDB();
                openingsAdapter = new EmployerOpeningViewAdapter(openings, industryIds, industryTitles);
                openingsRecyclerView.setAdapter(openingsAdapter);
                ((EmployerOpeningViewAdapter) openingsAdapter).setOnItemClickListener(new EmployerOpeningViewAdapter.EmployerOpeningClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // The position is checked against the current size because the list can
                        // change between binding and tap.
                        if (openings != null && openings.size() > position) {
                            if (null != listener) {
                                EmployerOpeningDO opening = openings.get(position);
                                // Openings without an id are ignored. Their templates value is
                                // passed on as the template id.
                                if (null != opening && !Utils.isStringNullOrEmpty(opening.id)) {
                                    listener.onViewApplicationForOpening(opening.id, opening.jobtitle, opening.templates);
                                }
                            }
                        }
                    }

                    @Override
                    public void onViewOpeningClick(int position, View v) {

                    }
                });

                openingsRecyclerView.invalidate();
            }
            //now get the items from the DB and then update the Recycler view.
            List<EmployerOpeningDO> latestOpenings = DBUtils.getInstance().getEmployerOpeningsfromDB();
            // Cleared and refilled rather than replaced, so the click handler keeps reading the
            // same list.
            openings.clear();
            openings.addAll(latestOpenings);
            openingsAdapter.notifyDataSetChanged();
        }
    }



}
