/*
 * Shows one candidate interview's questions from the local database and lets the candidate send
 * each pending answer and then finish the interview. Tapping a row picks a path by the question's
 * ainput. Audio and video first ask the server for an upload URL, then send the temp file kept
 * under the question id plus "-temp", and rename it to the plain-id path on success. Text and mcq
 * send the pending atosubmit string. Each success handler writes the server's copy back to the
 * database and calls refreshQAList. Submit calls endInterview only once no question still holds a
 * pending local answer, then tells the host activity through the listener interface.
 */
package com.lordeza.app.fragment.Interview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.lordeza.app.adaptor.CandidateInterviewSubmitViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.fragment.BasicFragment;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here. onCreate reads the id, onCreateView inflates mView, and
 * onActivityCreated needs both to load the rows and wire the list and button. The network
 * callbacks later use the questions, adapter and progressDialog fields that those steps and the
 * upload methods set up.
 */
public class CandidateInterviewSubmitFragment extends BasicFragment {

    /**
     * Host activity callback, set in onAttach and cleared in onDetach; callbacks that arrive after
     * detach check it for null before calling it.
     */
    private OnCandidateInterviewSubmitFragmentListener mListener;
    /**
     * Key for every database lookup and every server call in this class. It is taken from the
     * "interviewId" argument in onCreate, and stays null if the fragment was built without
     * arguments.
     */
    private String interviewId;
    /**
     * Local copy of the interview row, reloaded by refreshQAList. Its interviewStatus decides
     * whether submitInterview contacts the server at all.
     */
    private CandiInterviewDO interview;
    /**
     * Question rows for the interview, handed to the adapter at creation; refreshQAList empties
     * and refills this same object rather than assigning a new list.
     */
    private List<CandiInterviewQADO> questions;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private View submitContainer;
    private Button submitButton;
    protected Handler mTimerInterviewSubmitHandler;

    public CandidateInterviewSubmitFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the id under "interviewId", the same key onCreate reads back, so the id is restored
     * when Android recreates the fragment from its arguments.
     */
    public static CandidateInterviewSubmitFragment newInstance(String interviewId) {
        CandidateInterviewSubmitFragment fragment = new CandidateInterviewSubmitFragment();
        Bundle args = new Bundle();
        args.putString("interviewId", interviewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            interviewId = getArguments().getString("interviewId");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onActivityCreated, which loads interview, runs before the first onResume, so the title
        // is normally available; the check only skips a missing row.
        if (interview != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(interview.title);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter construction below reads interview.interviewStatus directly, so the database
        // must hold an interview row for interviewId.
        interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        questions = DBUtils.getInstance().getQuestionsForInterview(interviewId);

        recyclerView = (RecyclerView) mView.findViewById(R.id.my_interviews_recycler_view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the same list object that refreshQAList later clears and refills,
        // along with the status read at this moment.
        adapter = new CandidateInterviewSubmitViewAdapter(questions, interview.interviewStatus, getValidActivity());
        recyclerView.setAdapter(adapter);
        ((CandidateInterviewSubmitViewAdapter) adapter).setOnItemClickListener(
                new CandidateInterviewSubmitViewAdapter.MyQuestionClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // A position at or beyond the current list size is ignored.
                        if (questions != null && questions.size() > position) {
                            CandiInterviewQADO question = questions.get(position);
                            String userId = Utils.getUserId(getValidActivity());
                            String tempUid = String.format("%s%s", question.id, "-temp");
                            // A non-empty answer means the server already holds this question's
                            // answer, so tapping the row does nothing.
                            if (!Utils.isStringNullOrEmpty(question.answer)) {
                                return;
                            }
                            // Each type proceeds only when isAnswerSaved finds a pending local
                            // answer; a question with nothing recorded or typed, or with a type
                            // other than these four, is left alone.
                            if (question.ainput.equalsIgnoreCase("audio") ) {
                                if (isAnswerSaved(question)) {
                                    uploadAudioToServer(question);
                                }
                            } else if (question.ainput.equalsIgnoreCase("video") ) {
                                if (isAnswerSaved(question)) {
                                    uploadVideoToServer(question);
                                }
                            } else if (question.ainput.equalsIgnoreCase("text") ) {
                                if (isAnswerSaved(question)) {
                                    doSubmitTextAnswer(question);
                                }
                            } else if (question.ainput.equalsIgnoreCase("mcq") ) {
                                if (isAnswerSaved(question)) {
                                    doSubmitTextAnswer(question);
                                }
                            }
                        }
                    }
                }
        );

        submitContainer = mView.findViewById(R.id.btnSubmitContainer);
        submitButton = (Button) mView.findViewById(R.id.btnSubmitInterview);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No recorded or typed answer may still wait on the device to be uploaded.
                if (!allQuestionsAnswered()) {
                    Utils.showToast(getActivity(), R.string.interview_to_upload_media_file_msg);
                    return;
                }
                submitInterview();
            }
        });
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_submit_interview, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnCandidateInterviewSubmitFragmentListener) {
            mListener = (OnCandidateInterviewSubmitFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateMyInterviewQuestionsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void refreshFragmentScreen() {

    }

    private void submitInterview() {
        // When interviewStatus is 2 or more, no request is sent; the same toast and listener
        // callback as a server success run at once.
        if (interview.interviewStatus >= 2) {
            Utils.showToast(AutoGramApp.getContext(), R.string.interview_submit_success_title);
            // A local copy, so the null check and the call use one value.
            OnCandidateInterviewSubmitFragmentListener listener = mListener;
            if (listener != null) {
                listener.onSuccessfullySubmitInterview();
            }
            return;
        }
        showProgressBar(AutoGramApp.getContext().getString(R.string.interview_submiting_title));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {
                    // A details object in the reply replaces the stored interview row; without
                    // one, the success path still logs, shows the toast and notifies the listener.
                    if (response != null && response.has("details")) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO interview = JSONUtil.jsonToCandidateInterview(details);
                            if (interview != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interview);
                            }
                        }
                    }
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Submit_Interview");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Submit Interview");
                    params.putString(FirebaseAnalytics.Param.VALUE, interviewId);
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Interviews");
                    // Logs a select_content analytics event whose value is the interview id, only
                    // after the reply has been handled.
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                    Utils.showToast(context, R.string.interview_submit_success_title);
                    if (mListener != null) {
                        mListener.onSuccessfullySubmitInterview();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map response, Context context) {
            }

            @Override
            public void onProgress(long progress, Context context) {
            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };
        String token = Utils.getLoginToken(AutoGramApp.getContext());
        // The callbacks above close the progress dialog on both success and failure, so the dialog
        // shown earlier in this method is always dismissed.
        NetworkUtil.endInterview(token, interviewId, networkAction, AutoGramApp.getContext());
    }

    /**
     * Returns false as soon as one question still has an answer waiting on the device. An empty or
     * null list returns true, so an interview with no questions can be submitted at once.
     */
    private boolean allQuestionsAnswered(){
        String userId = Utils.getUserId(AutoGramApp.getContext());
        if (questions != null && questions.size() > 0) {
            for (CandiInterviewQADO question : questions) {
                if (isAnswerSaved(question))
                    return false;
            }
            return true;
        }
        return true;
    }

    /**
     * A pending answer is detected differently per type. For audio and video, the temp file under
     * the id plus "-temp" must exist (id "42" gives "42-temp") and aStartTime must be above zero.
     * For text and mcq, atosubmit must be non-empty. Any other type gives false. After a
     * successful upload the temp file is renamed, or atosubmit is cleared, so this turns false for
     * that question.
     */
    private boolean isAnswerSaved(CandiInterviewQADO question) {
        String userId = Utils.getUserId(AutoGramApp.getContext());
        boolean isSaved = false;
        String questionId = String.format("%s%s", question.id, "-temp");
        if (question.ainput.equalsIgnoreCase("audio") ) {
            isSaved = (Utils.fileExists(NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(),
                    userId, question.interviewId, questionId)) && question.aStartTime > 0);
        } else if (question.ainput.equalsIgnoreCase("video") ) {
            isSaved = (Utils.fileExists(NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(),
                    userId, question.interviewId, questionId)) && question.aStartTime > 0);
        } else if (question.ainput.equalsIgnoreCase("text") ) {
            isSaved = !Utils.isStringNullOrEmpty(question.atosubmit);
        } else if (question.ainput.equalsIgnoreCase("mcq") ) {
            isSaved = !Utils.isStringNullOrEmpty(question.atosubmit);
        }

        return isSaved;
    }

    /**
     * First step of a two-step upload: fetch a URL, then hand the file and URL to doSubmitVideo. A
     * missing temp file ends the call silently, with no dialog shown.
     */
    protected void uploadVideoToServer(final CandiInterviewQADO question) {
        String userId = Utils.getUserId(AutoGramApp.getContext());
        String questionId = String.format("%s%s", question.id, "-temp");
        final String path = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, question.interviewId, questionId);
        if (!Utils.fileExists(path))
            return;

        // Closes any open dialog and clears the field before a horizontal-style dialog is shown;
        // setProgress below uses whatever dialog showProgressBar leaves in progressDialog.
        cancleProgressDialog();
        progressDialog = null;
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg), ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
            }

            @Override
            public void onSuccess(Map response, Context context) {
                // The URL reply for this request arrives through the Map callback; the JSON
                // callback is left empty.
                Log.d("autogram", response.toString());
                boolean isFailed = true;
                Object urlObject = response.get("url");
                // Only a non-empty string under "url" continues, and the dialog then stays open
                // for doSubmitVideo. A missing or empty value shows unknown_error and closes the
                // dialog.
                if (urlObject != null) {
                    String url = (String) urlObject;
                    if (!Utils.isStringNullOrEmpty(url)) {
                        isFailed = false;
                        doSubmitVideo(path, url, question);
                    }
                }
                if (isFailed) {
                    Utils.showToast(context, R.string.unknown_error);
                    cancleProgressDialog();
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        // uploadAudioToServer requests its URL with the same arguments.
        NetworkUtil.getURLtoUploadCandiMedia(networkAction, 2, AutoGramApp.getContext());
    }

    /**
     * Sends the temp video to mediaUrl together with its duration. Either success shape ends the
     * same way: reload the list, rename the temp file to the plain-id path, and close the dialog.
     */
    protected void doSubmitVideo(final String filePath, String mediaUrl, final CandiInterviewQADO question) {

        // Shown without the horizontal style argument that the URL step used.
        showProgressBar(getString(R.string.candi_submit_text_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {
                    // A JSON reply with details stores the interview, replaces its question rows
                    // from the server copy, and marks this question answered.
                    if (response != null && response.has("details")) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO interview = JSONUtil.jsonToCandidateInterview(details);
                            if (interview != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interview);
                                String interviewId = interview.id;
                                ArrayList<CandiInterviewQADO> qas = interview.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(qas, interviewId);
                                DBUtils.getInstance().setQuestionAnsweredStatus(question.id, interviewId);
                            }
                        }
                    }
                    if (response != null && response.has("message")) {
                        Utils.showToast(context, response.getString("message"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // Runs even after a JSONException. The rename moves the "42-temp" file to the "42"
                // path, so isAnswerSaved no longer reports this question as pending.
                refreshQAList();
                String userId = Utils.getUserId(AutoGramApp.getContext());
                String newFile = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, question.interviewId, question.id);
                Utils.fileRename(filePath, newFile);
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map response, Context context) {
                // In a Map reply, question.answer is set from "answer" only when a "message" is
                // present as well.
                Object messageObj = response.get("message");
                if (messageObj != null) {
                    Utils.showToast(context, (String)messageObj);
                    if (response.containsKey("answer")) {
                        Object url = response.get("answer");
                        question.answer = url.toString();
                    }
                }
                refreshQAList();
                String userId = Utils.getUserId(AutoGramApp.getContext());
                String newFile = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, question.interviewId, question.id);
                Utils.fileRename(filePath, newFile);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
                Log.d("autogram", String.format("Percentage Upload: %d", progress));
                // Each upload progress value is cast to int and written to the dialog.
                progressDialog.setProgress((int) progress);
            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        Context context = AutoGramApp.getContext();
        String token = Utils.getLoginToken(context);
        // Long division by 1000 truncates: start 5000 and end 70500 give 65500 / 1000 = 65.
        long duration = (question.aEndTime - question.aStartTime)/1000;
        // The "a_video" field name and the duration separate this call from the audio upload,
        // which uses a different NetworkUtil method and no duration.
        NetworkUtil.uploadInterviewVideoFileToServer(mediaUrl, token, "a_video", filePath, question.id, interviewId, duration, networkAction, context);
    }

    /**
     * Same two steps as uploadVideoToServer, but for the audio temp file, which is passed on to
     * doSubmitAudio.
     */
    protected void uploadAudioToServer(final CandiInterviewQADO question) {

        String userId = Utils.getUserId(AutoGramApp.getContext());
        String questionId = String.format("%s%s", question.id, "-temp");
        final String path = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId,
                question.interviewId, questionId);
        if (!Utils.fileExists(path))
            return;

        cancleProgressDialog();
        progressDialog = null;
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg), ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
            }

            @Override
            public void onSuccess(Map response, Context context) {
                Log.d("autogram", response.toString());
                boolean isFailed = true;
                Object urlObject = response.get("url");
                if (urlObject != null) {
                    String url = (String) urlObject;
                    if (!Utils.isStringNullOrEmpty(url)) {
                        isFailed = false;
                        doSubmitAudio(path, url, question);
                    }
                }
                if (isFailed) {
                    Utils.showToast(context, R.string.unknown_error);
                    cancleProgressDialog();
                }
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        NetworkUtil.getURLtoUploadCandiMedia(networkAction, 2, AutoGramApp.getContext());
    }

    /**
     * Same handlers as doSubmitVideo, except that paths come from createAudioAnswerPath and the
     * upload goes through uploadInterviewMediaFileToServer with field "a_audio" and no duration.
     */
    private void doSubmitAudio(final String filePath, String mediaUrl, final CandiInterviewQADO question) {

        showProgressBar(getString(R.string.candi_submit_text_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {
                    if (response != null && response.has("details")) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO interview = JSONUtil.jsonToCandidateInterview(details);
                            if (interview != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interview);
                                String interviewId = interview.id;
                                ArrayList<CandiInterviewQADO> qas = interview.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(qas, interviewId);
                                DBUtils.getInstance().setQuestionAnsweredStatus(question.id, interviewId);
                            }
                        }
                    }
                    if (response != null && response.has("message")) {
                        Utils.showToast(context, response.getString("message"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                refreshQAList();
                String userId = Utils.getUserId(AutoGramApp.getContext());
                String newFile = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId,
                        question.interviewId, question.id);
                Utils.fileRename(filePath, newFile);
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map response, Context context) {
                Object messageObj = response.get("message");
                if (messageObj != null) {
                    Utils.showToast(context, (String)messageObj);
                    if (response.containsKey("answer")) {
                        Object url = response.get("answer");
                        question.answer = url.toString();
                    }
                }
                refreshQAList();
                String userId = Utils.getUserId(AutoGramApp.getContext());
                String newFile = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId,
                        question.interviewId, question.id);
                Utils.fileRename(filePath, newFile);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
                Log.d("autogram", String.format("Percentage Upload: %d", progress));
                progressDialog.setProgress((int) progress);
            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        Context context = AutoGramApp.getContext();
        String token = Utils.getLoginToken(context);
        String audioQID = question.id;
        NetworkUtil.uploadInterviewMediaFileToServer(mediaUrl, token, "a_audio", filePath, audioQID, interviewId, networkAction, context);
    }

    /**
     * Sends question.atosubmit in a plain request; no file or upload URL is involved, and only the
     * JSON callback does any work on success.
     */
    protected void doSubmitTextAnswer(final CandiInterviewQADO question) {

        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {
                    if (response != null && response.has("details")) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO interview = JSONUtil.jsonToCandidateInterview(details);
                            if (interview != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interview);
                                String interviewId = interview.id;
                                ArrayList<CandiInterviewQADO> qas = interview.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(qas, interviewId);
                                DBUtils.getInstance().setQuestionAnsweredStatus(question.id, interviewId);
                                // Clearing atosubmit in the database makes isAnswerSaved false for
                                // this question after refreshQAList reloads it, so it no longer
                                // blocks Submit.
                                DBUtils.getInstance().setQuestionWithAnswerToSubmit(question.id, interviewId, "");
                            }
                        }
                    }
                    if (response != null && response.has("message")) {
                        Utils.showToast(context, response.getString("message"));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // On failure atosubmit is left in place, so the row can be tapped again to retry.
                refreshQAList();
                cancleProgressDialog();
            }

            @Override
            public void onSuccess(Map response, Context context) {
            }

            @Override
            public void onProgress(long progress, Context context) {
            }

            @Override
            public void onFailure(String error, Context context) {
                Utils.showToast(context, error);
                cancleProgressDialog();
            }
        };

        Context context = AutoGramApp.getContext();
        String token = Utils.getLoginToken(context);
        NetworkUtil.submitInterviewTextAnswer(token, question.atosubmit, question.id, interviewId, networkAction, context);
    }

    /**
     * Reloads the interview and its questions from the database, so the list shows what the
     * success handlers just stored.
     */
    protected void refreshQAList() {

        interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        List<CandiInterviewQADO> qas = DBUtils.getInstance().getQuestionsForInterview(interviewId);

        // Refills the existing list object instead of assigning a new one; notifyDataSetChanged
        // then redraws every row.
        questions.clear();
        questions.addAll(qas);

        adapter.notifyDataSetChanged();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidateInterviewSubmitFragmentListener {

        /**
         * Called after the server accepts the submission, or at once when interviewStatus is
         * already 2 or more.
         */
        void onSuccessfullySubmitInterview();
    }
}
