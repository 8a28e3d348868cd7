/*
 * Shows the questions of one interview for review, and lets a candidate submit the interview or an
 * evaluator submit a final score. The interview id and mode go into the arguments through
 * newInstance, and onCreate reads them back. onCreateView inflates the layout into mView, and
 * onActivityCreated then loads the interview and its questions from the local database, builds the
 * list adapter, chooses which button row to show and wires the buttons. A confirmed submit shows a
 * progress dialog and sends a network request. On success the server's copy of the interview is
 * written back to the database and the host activity is told through the listener, which is set in
 * onAttach and cleared in onDetach.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.CandidateInterviewSummaryViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.fragment.BasicFragment;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interivew Review screen
 * Activities that contain this fragment must implement the
 * {@link CandidateInterviewSummaryFragment.OnCandidateMyInterviewQuestionsFragmentListener} interface
 * to handle interaction events.
 * Use the {@link CandidateInterviewSummaryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandidateInterviewSummaryFragment extends BasicFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String INTERVIEW_ID = "interviewId";
    private static final String INTERVIEW_MODE = "interviewMode";

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private String interviewId;
    private String interviewMode;

    private CandiInterviewDO interview;
    private List<CandiInterviewQADO> questions;

    private OnCandidateMyInterviewQuestionsFragmentListener listener;
    private RecyclerView questionsRecyclerView;
    private View submitContainer;
    private View closeContainer;
    private AutoGramTextView statusText;
    private Button submitButton;
    private Button submitLaterButton;
    private Button closeButton;
    /**
     * True once the loaded interview's status is 2 or higher. It only decides which button row a
     * candidate sees.
     */
    private boolean submitted;
    private boolean isReadOnly;
    /**
     * Only stopDeadlineTimer and deadlineTimer read this handler, and a null value means no
     * countdown is pending.
     */
    protected Handler mTimerInterviewSubmitHandler;
    /**
     * Set in onActivityCreated when the mode argument is "employerView". It switches the database
     * lookup, the button rows, the media check and the endpoint used on submit.
     */
    protected boolean isEvaluationMode = false;

    public CandidateInterviewSummaryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 interviewID
     * @return A new instance of fragment CandidateInterviewSummaryFragment.
     */
    public static CandidateInterviewSummaryFragment newInstance(String param1,  String params2) {
        // The values go into the arguments Bundle rather than fields, so onCreate can read them
        // again when the system recreates the fragment.
        CandidateInterviewSummaryFragment fragment = new CandidateInterviewSummaryFragment();
        Bundle args = new Bundle();
        args.putString(INTERVIEW_ID, param1);
        args.putString(INTERVIEW_MODE, params2);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, interviewId and interviewMode stay null, and the mode check in
        // onActivityCreated then leaves candidate mode on.
        if (getArguments() != null) {
            interviewId = getArguments().getString(INTERVIEW_ID);
          interviewMode = getArguments().getString(INTERVIEW_MODE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // onActivityCreated runs before onResume, so the interview is normally loaded by now. The
        // null check guards the title call.
        if (interview != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(interview.title);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The match ignores case, so "EmployerView" also enables evaluation mode. A null or any
        // other mode keeps candidate mode.
        if (interviewMode != null && interviewMode.equalsIgnoreCase("employerView")) {
            isEvaluationMode = true;
        }

        // Evaluators and candidates read the interview through different database lookups, but
        // both read the same questions by interviewId.
        if (isEvaluationMode) {
            interview = DBUtils.getInstance().getInterview(interviewId);
        } else {
            interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        }
        questions = DBUtils.getInstance().getQuestionsForInterview(interviewId);

        // mView must already be set by onCreateView, which the lifecycle runs before this method.
        questionsRecyclerView = (RecyclerView) mView.findViewById(R.id.my_interviews_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        questionsRecyclerView.setLayoutManager(layoutManager);
        submitted = interview.interviewStatus >= 2;
        isReadOnly = false;
        // isReadOnly is always false here. The adapter gets the status and mode so it can render
        // each row for this context.
        adapter = new CandidateInterviewSummaryViewAdapter(questions, interview.interviewStatus, isEvaluationMode, isReadOnly, getActivity());
        questionsRecyclerView.setAdapter(adapter);
        ((CandidateInterviewSummaryViewAdapter) adapter).setOnItemClickListener(new CandidateInterviewSummaryViewAdapter.MyQuestionClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // This check keeps a click position past the end of the list from reaching get(),
                // for example after the list shrinks.
                if (questions != null && questions.size() > position) {
                    CandiInterviewQADO questionDO =  questions.get(position);
                    if (listener != null) {
                        listener.onInterviewQuestion(questionDO.id, interviewId);
                    }
                }
            }
        });

        submitContainer = mView.findViewById(R.id.btnSubmitContainer);
        closeContainer = mView.findViewById(R.id.btnCloseContainer);

        // Evaluators see the submit row unless the status is exactly 3. Candidates see it until
        // the status reaches 2. For example, with status 2 a candidate sees the close row, while
        // an evaluator still sees the submit row.
        if (isEvaluationMode) {
            if (interview.interviewStatus == 3) {
                submitContainer.setVisibility(View.GONE);
                closeContainer.setVisibility(View.VISIBLE);
            } else {
               submitContainer.setVisibility(View.VISIBLE);
               closeContainer.setVisibility(View.GONE);
            }
        } else if (submitted) {
            submitContainer.setVisibility(View.GONE);
            closeContainer.setVisibility(View.VISIBLE);
        } else {
            submitContainer.setVisibility(View.VISIBLE);
            closeContainer.setVisibility(View.GONE);
        }

        statusText = (AutoGramTextView) mView.findViewById(R.id.txtStatusInterview);
        statusText.setVisibility(View.GONE);
        submitButton = (Button) mView.findViewById(R.id.btnSubmitInterview);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluators skip the media check. A candidate with any answer file still pending
                // upload gets a toast instead of the dialog.
                if (isEvaluationMode || allMediaUploaded()) {
                    String msg = isEvaluationMode ? AutoGramApp.getContext().getString(R.string.interview_submit_score_msg) : AutoGramApp.getContext().getString(R.string.interview_submit_msg);

                    // Show an alert
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_submit_title))
                            .setMessage(msg)
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes),
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isEvaluationMode) {
                                        submitFinalScore();
                                    } else {
                                        submitInterview();
                                    }
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();

                } else {
                    // Reached only in candidate mode, when allMediaUploaded found a leftover
                    // "-temp" answer file.
                    Utils.showToast(getActivity(), R.string.interview_to_upload_media_file_msg);
                }
            }
        });
        submitLaterButton = (Button) mView.findViewById(R.id.btnSubmitLaterInterview);
        submitLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host decides what "later" means. The fragment itself changes no state here.
                if (listener != null) {
                    listener.onLaterSubmitInterview();
                }
            }
        });
        closeButton = (Button) mView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending countdown callbacks are removed while paused, so they stop updating the action
        // bar of an activity that is not in the foreground.
        stopDeadlineTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_my_interview_questions, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that lacks the listener interface fails at once, so later
        // callbacks can rely on the cast.
        if (context instanceof OnCandidateMyInterviewQuestionsFragmentListener) {
            listener = (OnCandidateMyInterviewQuestionsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateMyInterviewQuestionsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes any network callback that finishes after detach skip the
        // host notification, because every use checks for null.
        listener = null;
    }

    private void submitInterview() {
        // The progress dialog stays up until one of the callbacks below calls
        // cancleProgressDialog.
        showProgressBar(AutoGramApp.getContext().getString(R.string.interview_submiting_title));
        final NetworkAction action = new NetworkAction() {
            @Override
            public void onProgress(long bytesWritten, Context context) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                try {
                    // The local row is updated only when the response carries a "details" object
                    // that JSONUtil can parse. Otherwise the success toast and the listener still
                    // run.
                    if (jsonObject != null && jsonObject.has("details")) {
                        JSONObject details = jsonObject.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO resultlocal = JSONUtil.jsonToCandidateInterview(details);
                            if (resultlocal != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(resultlocal);
                            }
                        }
                    }
                    // An analytics SELECT_CONTENT event records the submitted interview id.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Submit_Interview");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Submit Interview");
                    bundle.putString(FirebaseAnalytics.Param.VALUE, interviewId);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Interviews");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    Utils.showToast(context, R.string.interview_submit_success_title);
                    if (listener != null) {
                        listener.onSuccessfullySubmitInterview();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map response, Context context) {

            }

            // The server's error text goes straight into a toast, and the screen stays open so the
            // user can try again.
            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };
        // The login token is passed to the endpoint as the candidate id.
        String candidateId = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.endInterview(candidateId, interviewId, action, AutoGramApp.getContext());
    }

    /**
     * Follows the same flow as submitInterview, but calls the final-score endpoint and logs no
     * analytics event.
     */
    private void submitFinalScore() {
        showProgressBar(AutoGramApp.getContext().getString(R.string.interview_submiting_final_score));
        final NetworkAction action = new NetworkAction() {
            @Override
            public void onProgress(long bytesWritten, Context context) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Context context) {
                try {
                    if (jsonObject != null && jsonObject.has("details")) {
                        JSONObject details = jsonObject.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO resultlocal = JSONUtil.jsonToCandidateInterview(details);
                            if (resultlocal != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(resultlocal);
                            }
                        }
                    }

                    Utils.showToast(context, R.string.interview_submit_success_title);
                    if (listener != null) {
                        listener.onSuccessfullySubmitInterview();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map response, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };
        String candidateId = Utils.getLoginToken(AutoGramApp.getContext());
        NetworkUtil.finalScoreSubmitInterview(candidateId, interviewId, action, AutoGramApp.getContext());
    }


    // check all media have uploaded on server or not
    private boolean allMediaUploaded() {
        // Returns false as soon as one audio or video question still has a local "<id>-temp"
        // answer file, taken as not yet uploaded. For example, a question with id q7 and ainput
        // "video" is checked at createVideoAnswerPath(..., "q7-temp"). An empty or null question
        // list returns true.
        String userId = Utils.getUserId(AutoGramApp.getContext());
        boolean mediaUploaded = true;
        if (questions != null && questions.size() > 0) {
            Iterator iterator = questions.iterator();
            do {
                CandiInterviewQADO interviewQuestionsDO;
                // Running out of questions without finding a temp file ends the loop with true.
                // The break statements fall through to return false.
                if (!iterator.hasNext()) {
                    return true;
                }
                interviewQuestionsDO = (CandiInterviewQADO) iterator.next();
                String filename = String.format("%s%s", interviewQuestionsDO.id, "-temp");
                // Questions whose ainput is neither audio nor video, matched ignoring case, have
                // no media to check and are passed over.
                if (interviewQuestionsDO.ainput.equalsIgnoreCase("audio")) {
                    String audioPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId, interviewQuestionsDO.interviewId, filename);
                    if (Utils.fileExists(audioPath)) {
                        mediaUploaded = false;
                        break;
                    }
                } else if (interviewQuestionsDO.ainput.equalsIgnoreCase("video")) {
                    String videoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, interviewQuestionsDO.interviewId, filename);
                    if (Utils.fileExists(videoPath)) {
                        mediaUploaded = false;
                        break;
                    }
                }
            } while (true);
        }
        return mediaUploaded;
    }

    /**
     * Does nothing when no handler is set. Otherwise it cancels the queued tick and clears the
     * title the countdown wrote.
     */
    private void stopDeadlineTimer() {
        if (mTimerInterviewSubmitHandler != null) {
            mTimerInterviewSubmitHandler.removeCallbacks(deadlineTimer);
            mTimerInterviewSubmitHandler = null;
            ((AppCompatActivity) mActivity).getSupportActionBar().setTitle("");
        }
    }

    protected boolean hasInterviewDeadLine() {
        // Returns false while the interview has not been loaded yet.
        return interview != null && interview.hasInterviewDeadLine();
    }

    /**
     * Each tick reads the remaining time in seconds from the interview, shows it in the title and
     * posts itself again one second later. Once the value goes negative it is clamped to 0 for
     * formatting, the title switches to "Submit Interview" and nothing is posted again, which ends
     * the loop.
     */
    private Runnable deadlineTimer = new Runnable() {
        @Override
        public void run() {
            long secondsInMilli = 1000;
            boolean timer = true;
            // Despite the name, this value is in seconds, and getHourSecTimeString formats it. A
            // value of exactly 0 still counts as running and schedules one more tick.
            long dateInMillis = interview.interviewDeadLineRemainingTimeInSec();
            Log.d("autogram", "TIME LEFT TO SUMBIT INTERVIEW : " + dateInMillis);
            if (dateInMillis < 0) {
                timer = false;
                dateInMillis = 0;
            }
            String durationString = Utils.getHourSecTimeString(dateInMillis);
            if (timer) {
                String title = String.format(Locale.ENGLISH, "Deadline: %s", durationString);
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle(title);
                mTimerInterviewSubmitHandler.postDelayed(this, secondsInMilli);
            } else {
                ((AppCompatActivity) mActivity).getSupportActionBar().setTitle("Submit Interview");
            }
        }
    };

    @Override
    public void refreshFragmentScreen() {

    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCandidateMyInterviewQuestionsFragmentListener {
        /**
         * Fired when a question row is tapped, with that question's id and this interview's id.
         */
        void onInterviewQuestion(String questionID, String interviewId);
        void onLaterSubmitInterview();
        /**
         * Called after either kind of submit succeeds with a parseable response.
         */
        void onSuccessfullySubmitInterview();
        void onClose();
    }

}
