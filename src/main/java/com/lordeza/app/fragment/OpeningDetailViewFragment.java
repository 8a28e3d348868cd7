/*
 * Shows one job opening as a server web page in a WebView, topped by either an apply button or a
 * colored status label, all driven by a JSON string passed in through newInstance. The JSON is
 * held in openingData and re-parsed by parseOpeningJson on every resume, which sets the title,
 * opening id, type and application status that refreshFragmentScreen turns into UI and a page URL.
 * Applying runs a chain of network callbacks: applyForJob, then refreshAppliedJobs, then
 * loadInterviews, then startPendingInterview. The chain ends either by asking the host to start a
 * pending interview or by reporting onSuccessfullyJobApplied. The host activity must implement
 * OnOpeningDetailViewFragmentListener, or onAttach throws.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkClient;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpeningDetailViewFragment extends BasicFragment {

    /**
     * Key for the opening JSON, used both in the arguments bundle and in the saved-state bundle so
     * that restoreState can read the same key.
     */
    private static final String FLAG_AUTOGRAM_OPENING = "autogramOpening";
    /**
     * Key for the second argument, which onCreate reads into extraParam.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Raw opening JSON that every job field below is parsed from; it comes from the arguments and
     * is replaced by the saved copy after re-creation.
     */
    private String openingData;
    private String extraParam;

    /**
     * Host activity callback, set in onAttach and cleared in onDetach, so network callbacks that
     * arrive after detaching see null.
     */
    private OpeningDetailViewFragment.OnOpeningDetailViewFragmentListener listener;

    /**
     * Filled by parseOpeningJson; jobTitle becomes the action bar title, and openingId is used in
     * the page URL, the apply request and the lookup of applied jobs and interviews.
     */
    private String jobTitle;
    private String openingId;
    private String jobLocation;
    /**
     * A jobType of "6" (case-insensitive) skips the profile check and picks the mock-job progress
     * message.
     */
    private String jobType;

    /**
     * Starts at 5 in setupViews, so the apply button shows unless the JSON supplies 0, 1, 2 or 4;
     * it changes only when the JSON has application_status.
     */
    private int applicationStatus;

    /**
     * Holds the state between onSaveInstanceState and restoreState; restoreState clears it, so a
     * later save builds a fresh bundle through createSavedState.
     */
    protected Bundle mSavedState = null;

    //Views
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.textApplicationStatus)
    AutoGramTextView textApplicationStatus;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.loadingMsg)
    AutoGramTextView loadingMsg;
    @BindView(R.id.errorMsg)
    ImageView errorMsg;


    /**
     * The framework re-creates fragments through this constructor, so all data must travel in the
     * arguments bundle set by newInstance.
     */
    public OpeningDetailViewFragment() {
        // Required empty public constructor
    }

    /**
     * For example, newInstance("{\"openingid\":\"42\"}", null) stores that JSON under
     * FLAG_AUTOGRAM_OPENING, and onCreate later reads it back into openingData.
     */
    public static OpeningDetailViewFragment newInstance(String openingData, String param2) {
        OpeningDetailViewFragment fragment = new OpeningDetailViewFragment();
        Bundle args = new Bundle();
        args.putString(FLAG_AUTOGRAM_OPENING, openingData);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener contract is enforced here, so a host without it fails as soon as the
        // fragment attaches.
        if (context instanceof OnOpeningDetailViewFragmentListener) {
            listener = (OnOpeningDetailViewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOpeningDetailViewFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, openingData stays null and parseOpeningJson returns early.
        if (getArguments() != null) {
            openingData = getArguments().getString(FLAG_AUTOGRAM_OPENING);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root =  inflater.inflate(R.layout.fragment_opening_detail_view, container, false);
        // Creates OpeningDetailViewFragment_ViewBinding, which fills the @BindView fields and
        // wires btnApply to onPressApply; the returned unbinder is kept for later release.
        mUnbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupViews runs first because it needs the bound views; restoreState only swaps
        // openingData, which is not parsed until onResume.
        super.onActivityCreated(savedInstanceState);
        setupViews();
        restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getValidActivity();
        if(activity != null) {
            // The cast assumes the host is an AppCompatActivity.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Runs on every resume, re-parsing the JSON and reloading the page; the reload matters
        // because onPause blanks the WebView.
        refreshFragmentScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Below API 18 the old clearView call wipes the page; newer versions load about:blank
        // instead, which also stops the current page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) //before API 18
        {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // An existing mSavedState is reused; otherwise only openingData is captured.
        mSavedState = (mSavedState != null) ? mSavedState : createSavedState();
        if (mSavedState != null) {
            outState.putBundle("fragmentState", mSavedState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before super.onDestroyView and the field is set to null, so
        // later code must not touch it without a null check.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Save important fields for possible future use
     */
    private Bundle createSavedState() {
        Bundle state = new Bundle();
        state.putString(FLAG_AUTOGRAM_OPENING, openingData);
        return state;
    }

    /**
     * Sets the first visibility state (page shown, loading and error hidden) and installs the
     * WebView client that drives these views during loads.
     */
    private void setupViews() {
        dismissView(loadingMsg);
        dismissView(errorMsg);
        showView(webView);

        // 5 is not one of the status codes handled in refreshFragmentScreen, so it selects the
        // apply-button branch by default.
        applicationStatus = 5;

        if (webView != null) {
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Extends myWebClient so that links keep loading inside this WebView while the page
            // events update the overlay views.
            webView.setWebViewClient(new myWebClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each new page hides the error image and shows the WebView again, so
                    // navigating away from a failed page brings the content back.
                    showView(loadingMsg);
                    dismissView(errorMsg);
                    showView(view);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dismissView(loadingMsg);
                    // The page's own title replaces the jobTitle set in refreshFragmentScreen
                    // whenever the page provides a non-empty title.
                    String webTitle = view.getTitle();
                    if (Utils.isStringNullOrEmpty(webTitle) == false) {
                        setActionBarTitle(webTitle);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Only a failure of the main document swaps in the error image; failed images
                    // or scripts leave the page visible. This overload is called only on API 23
                    // and above.
                    if (request.isForMainFrame()) {
                        dismissView(loadingMsg);
                        dismissView(webView);
                        showView(errorMsg);
                    }
                    super.onReceivedError(view, request, error);
                }
            });
        }

        // refreshFragmentScreen makes this label clickable only for statuses 0, 1, 2 and 4, so
        // taps while the apply button is showing do nothing.
        textApplicationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAutogramInterviewAlreadyStarted();
                }
            }
        });
    }

    /**
     * Restore important fields for future use
     *
     * @param savedInstanceState Previously saved instance state
     */
    private void restoreState(Bundle savedInstanceState) {
        // The saved bundle is read only when no in-memory state exists; afterwards mSavedState is
        // cleared so the next save captures current data.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }
        if (mSavedState != null) {
            openingData = mSavedState.getString(FLAG_AUTOGRAM_OPENING);
        }
        mSavedState = null;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnApply)
    public void onPressApply(View view) {
        // If mCandidate is still null after fetchCandidate, the tap does nothing.
        fetchCandidate();
        if (mCandidate != null) {
            boolean isProfileCompulsary = false;
            // Job type "6" applies straight away and bypasses the mandatory-profile setting.
            if (!Utils.isStringNullOrEmpty(jobType) && jobType.equalsIgnoreCase("6")) {
                applyForJob();
                return;
            }

            // The local setting "is_profile_mandatory" equal to "1" (any case) makes the profile
            // check compulsory; a missing row, an empty value or any other value leaves it
            // optional.
            AutoFillKeyValDO keyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("is_profile_mandatory");
            if (keyValDO != null) {
                String mandatoryFlag = keyValDO.Value;
                if (Utils.isStringNullOrEmpty(mandatoryFlag) == false) {
                    if (mandatoryFlag.equalsIgnoreCase("1"))
                        isProfileCompulsary = true;
                    else
                        isProfileCompulsary = false;
                }
            }
            if (isProfileCompulsary == true) {
                // With the check active, candidates for whom canApplyForJob() returns false are
                // routed to the host through notifyApplyDenied instead of being sent to the
                // server.
                if (mCandidate.canApplyForJob()) {
                    applyForJob();
                } else {
                    notifyApplyDenied();
                }
            } else {
                applyForJob();
            }
        }
    }


    @Override
    public void refreshFragmentScreen() {
        parseOpeningJson();
        // The label starts non-clickable on each refresh; only the status branches below turn it
        // back on.
        textApplicationStatus.setClickable(false);
        textApplicationStatus.setFocusable(false);
        // 0 = applied, 1 = rejected, 2 = short listed, 4 = interview
        if (applicationStatus == 0) {
            dismissView(btnApply);
            showView(textApplicationStatus);
            textApplicationStatus.setText(AutoGramApp.getContext().getString(R.string.status_job_applied));
            textApplicationStatus.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.White));
            textApplicationStatus.setBackgroundColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.colorJobApplied));
            textApplicationStatus.setClickable(true);
            textApplicationStatus.setFocusable(true);
        } else if (applicationStatus == 1) {
            dismissView(btnApply);
            showView(textApplicationStatus);
            textApplicationStatus.setText(AutoGramApp.getContext().getString(R.string.status_job_rejected));
            textApplicationStatus.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.White));
            textApplicationStatus.setBackgroundColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.colorJobRejected));
            textApplicationStatus.setClickable(true);
            textApplicationStatus.setFocusable(true);
        } else if (applicationStatus == 2) {
            dismissView(btnApply);
            showView(textApplicationStatus);
            textApplicationStatus.setText(getString(R.string.status_job_short_listed));
            textApplicationStatus.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.White));
            textApplicationStatus.setBackgroundColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.colorJobShortListed));
            textApplicationStatus.setClickable(true);
            textApplicationStatus.setFocusable(true);
        } else if (applicationStatus == 4) {
            dismissView(btnApply);
            showView(textApplicationStatus);
            textApplicationStatus.setText(getString(R.string.status_job_interview));
            textApplicationStatus.setTextColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.White));
            textApplicationStatus.setBackgroundColor(ContextCompat.getColor(AutoGramApp.getContext(), R.color.colorJobInvited));
            textApplicationStatus.setClickable(true);
            textApplicationStatus.setFocusable(true);
        } else {
            showView(btnApply);
            dismissView(textApplicationStatus);
        }

        if (Utils.isStringNullOrEmpty(jobTitle) == false) {
            setActionBarTitle(jobTitle);
        }
        String url = buildOpeningUrl();
        // The built URL always contains the fixed path, so this check always passes and the page
        // reloads on every refresh.
        if (Utils.isStringNullOrEmpty(url) == false) {
            webView.loadUrl(url);
        }
    }

    /**
     * For example, openingId "42" gives SERVER_URL + "/w/opening-details?opid=42"; if openingId
     * was never parsed, the string concatenation appends "null".
     */
    private String buildOpeningUrl() {
        String fullJobUrl = NetworkClient.SERVER_URL + "/w/opening-details";
        fullJobUrl += "?opid=" + openingId;
        return fullJobUrl;
    }

    /**
     * Empty or null openingData leaves every field as it was. On each parse jobTitle, openingId
     * and jobLocation are reset to "", while applicationStatus and jobType keep their previous
     * values when their keys are absent.
     */
    private void parseOpeningJson() {
        if (Utils.isStringNullOrEmpty(openingData)) {
            return;
        }
        try {
            JSONObject currentObject = new JSONObject(openingData);

            jobTitle = "";
            if (currentObject.has("jobtitle")) {
                jobTitle = currentObject.getString("jobtitle");
            }
            openingId = "";
            // "openingid" takes precedence; "id" is used only when openingid is missing or empty,
            // so {"id":"7"} yields openingId "7".
            if (currentObject.has("openingid")) {
                openingId = currentObject.getString("openingid");
            }
            if (Utils.isStringNullOrEmpty(openingId)) {
                if (currentObject.has("id")) {
                    openingId = currentObject.getString("id");
                }
            }

            jobLocation = "";
            if (currentObject.has("joblocation")) {
                jobLocation = currentObject.getString("joblocation");
            }

            if (currentObject.has("application_status")) {
                applicationStatus = currentObject.getInt("application_status");
            }
            if (currentObject.has("jobtype")) {
                jobType = currentObject.getString("jobtype");
            }
        } catch (JSONException e) {

        }

    }

    /**
     * onSuccessfullyJobApplied ends every apply flow that does not start an interview;
     * onAutogramInterviewToStart carries a pending interview id; onAutogramInterviewAlreadyStarted
     * comes from tapping the status label; onJobApplyDeniedInCompleteReg is sent when the profile
     * check fails.
     */
    public interface OnOpeningDetailViewFragmentListener {
        void onSuccessfullyJobApplied();

        void onAutogramInterviewToStart(String interviewId);

        void onAutogramInterviewAlreadyStarted();

        void onJobApplyDeniedInCompleteReg();
    }

    /**
     * The progress dialog shown here stays up through the whole callback chain; it is cancelled on
     * a failure or at whichever step ends the flow.
     */
    private void applyForJob() {
        if (!Utils.isStringNullOrEmpty(jobType) && jobType.equalsIgnoreCase("6")) {
            showProgressBar(getString(R.string.candi_apply_mock_job_msg));
        } else {
            showProgressBar(getString(R.string.candi_apply_job_msg));
        }
        NetworkAction simpleShowMsgClient = new NetworkAction() {
            @Override
            public void onSuccess(Map response, Context context) {
                // The server message, when present, is shown as a toast.
                Object msgObj = response.get("message");
                String msg = null;
                if (msgObj != null) {
                    msg = (String) msgObj;
                    Utils.showToast(context, msg);
                }
                if (mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Apply_Job");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Apply Job");
                    bundle.putString(FirebaseAnalytics.Param.VALUE, openingId);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi Jobs");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
                // A successful apply continues with refreshAppliedJobs, which updates local data
                // and may lead to an interview.
                refreshAppliedJobs(context);
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                // Only a failed apply cancels the progress here without notifying the listener.
                Utils.showToast(context, error);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
            }
        };
        NetworkUtil.candidateApplyJob(Utils.getLoginToken(AutoGramApp.getContext()), openingId, simpleShowMsgClient, AutoGramApp.getContext());
    }

    /**
     * Refresh Applied Jobs from server
     */
    private void refreshAppliedJobs(final Context context) {
        // Fetches all of the candidate's applications (null second argument), saves them to the
        // local DB, and looks for the entry whose JobID matches openingId, ignoring case.
        NetworkAction openingDetailViewClient = new NetworkAction() {

            @Override
            public void onSuccess(Map response, Context context) {
                ArrayList<CandidateMyJobDO> appliedJobsList = JSONUtil.getCandidateMyJobDataSet(response);
                DBUtils.getInstance().updateCandidateMyJobsInDBFromServer(appliedJobsList);

                CandidateMyJobDO selectedJob = null;
                for (CandidateMyJobDO job : appliedJobsList) {
                    if (job.JobID.equalsIgnoreCase(openingId)) {
                        selectedJob = job;
                        break;
                    }
                }

                if (selectedJob != null) {
                    // Only a matching application moves on to loading interviews; with no match
                    // the flow ends as a plain successful apply.
                    loadInterviews(selectedJob);
                } else {
                    cancleProgressDialog();
                    if (listener != null) {
                        listener.onSuccessfullyJobApplied();
                    }
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                // The apply itself already succeeded, so even a failed refresh reports
                // onSuccessfullyJobApplied.
                Log.e("autogram", error);
                Utils.showToast(getValidActivity(), error);
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessfullyJobApplied();
                }
            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessfullyJobApplied();
                }
            }

            @Override
            public void onProgress(long progress, Context context) {
            }
        };
        NetworkUtil.getCandidateJobApplications(Utils.getLoginToken(context), null, openingDetailViewClient, context);
    }

    /**
     * Denying Applying for job
     * Since candidate registration process not finished
     */
    private void notifyApplyDenied() {
        listener.onJobApplyDeniedInCompleteReg();
    }


    /**
     * Load ALL Interviews For Candidate
     *
     * @param autoGramJobDO the job that was applied for
     */
    private void loadInterviews(final AutoGramJobDO autoGramJobDO) {
        // Only the JSONObject success overload is acted on. It stores every interview, then each
        // interview's question/answer list keyed by its id, and then looks for one to start.
        NetworkAction simpleShowMsgClient = new NetworkAction() {

            @Override
            public void onSuccess(Map response, Context context) {

            }

            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {
                    List<CandiInterviewDO> interviewsList = JSONUtil.jsonToCandidateInterviews(response);
                    DBUtils.getInstance().updateCandidateInterviewsInDBFromServer(interviewsList);
                    for (int v = 0; v < interviewsList.size(); v++) {
                        CandiInterviewDO candiInterviewDO = interviewsList.get(v);
                        String interviewId = candiInterviewDO.id;
                        ArrayList<CandiInterviewQADO> qaDOList = candiInterviewDO.questions_answer;
                        DBUtils.getInstance().updateInterviewQAInDBFromServer(qaDOList, interviewId);
                    }
                    startPendingInterview(autoGramJobDO);
                } catch (JSONException e) {
                    // A malformed interview response still finishes the flow as a successful
                    // apply.
                    e.printStackTrace();
                    cancleProgressDialog();
                    if (listener != null) {
                        listener.onSuccessfullyJobApplied();
                    }
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessfullyJobApplied();
                }
            }

            @Override
            public void onProgress(long progress, Context context) {
            }
        };
        NetworkUtil.getCandidateJobInterviews(Utils.getLoginToken(AutoGramApp.getContext()), simpleShowMsgClient, AutoGramApp.getContext());
    }

    /**
     * Reads this opening's interviews from the DB just written by loadInterviews and starts the
     * first one with interviewStatus 0. An empty openingId, no such interview, or any exception
     * ends the flow through onSuccessfullyJobApplied instead.
     */
    private void startPendingInterview(AutoGramJobDO jobDO) {
        try {
            CandiInterviewDO targetInterview = null;

            List<CandiInterviewDO> listCandidateInterviews = new ArrayList<>();
            if (Utils.isStringNullOrEmpty(openingId) == false) {
                listCandidateInterviews = DBUtils.getInstance().getCandidateInterviewsForOpeningfromDB(openingId);
            }
            if (listCandidateInterviews.size() > 0) {
                for (CandiInterviewDO interviewDO : listCandidateInterviews) {
                    if (interviewDO.interviewStatus == 0) {
                        targetInterview = interviewDO;
                        break;
                    }
                }
                if (targetInterview != null) {
                    startInterview(targetInterview);
                } else {
                    cancleProgressDialog();
                    if (listener != null) {
                        listener.onSuccessfullyJobApplied();
                    }
                }
            } else {
                cancleProgressDialog();
                if (listener != null) {
                    listener.onSuccessfullyJobApplied();
                }
            }
        } catch (Exception e) {
            cancleProgressDialog();
            if (listener != null) {
                listener.onSuccessfullyJobApplied();
            }
        }

    }

    /**
     * Start Target Interview
     *
     * @param targetInterview targetInterview
     */
    private void startInterview(CandiInterviewDO targetInterview) {
        // Hands only the interview id to the host, which takes over from here.
        if (listener != null) {
            listener.onAutogramInterviewToStart(targetInterview.id);
        }
    }

    /**
     * shouldOverrideUrlLoading loads each link in the same view and returns true, so navigation
     * never leaves the fragment for an external browser.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        // Override page so it's load on my view only
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }
    }

}
