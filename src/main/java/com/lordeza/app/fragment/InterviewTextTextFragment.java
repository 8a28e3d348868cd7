/*
 * Shows one interview question whose answer is typed as text, and moves the screen between states
 * using a mode number held with the base fragment's shared fields. Arguments from newInstance are
 * read in onCreate, views are bound and buttons wired in onActivityCreated, and refreshScreenView
 * then picks what to show from isEmployerEvalViewMode and mQASessiontMode. A submitted answer goes
 * to the server through submitTextAnswer, the reply is written to the local database, and only
 * then is the host activity told. Skip, pause and submit reach the host only through the listener
 * interface, which the host must implement or onAttach throws.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterviewTextTextFragment extends InterviewBasicFragment {

    /**
     * Set in onAttach from the host context and cleared in onDetach, so every use checks for null
     * before calling it.
     */
    private OnInterviewTextTextFragmentListener listener;

    private AutoGramEditText answerEdit;

    /**
     * Stores the three ids in the argument bundle under the same keys that onCreate reads back, so
     * the keys must stay in step.
     */
    public static InterviewTextTextFragment newInstance(String questionId, String interviewId, String interviewMode) {
        InterviewTextTextFragment fragment = new InterviewTextTextFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putString("interviewMode", interviewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty because the framework recreates fragments through a public no-argument
     * constructor; all input must come through the argument bundle.
     */
    public InterviewTextTextFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mode 0 makes the first refresh show the timer alert, and the answered flag starts false;
        // without arguments these fields keep whatever values they already had.
        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mInterviewMode = getArguments().getString("interviewMode");
            mQASessiontMode = 0;
            mIsTimed = false;
            mIsAnswered = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().invalidateOptionsMenu();
        // The title is only set once the interview record is present; otherwise the action bar
        // keeps its current title.
        if(mCandidateInterview != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mCandidateInterview.title);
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

        viewTimerQAAlertContainer = mView.findViewById(R.id.viewTimerQAAlertContainer);
        btnStartTimerQA = (Button) mView.findViewById(R.id.btnStartTimerQA);
        btnStartTimerQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving to mode 1 makes refreshScreenView show the preparation countdown instead
                // of the alert.
                mQASessiontMode = 1;
                refreshScreenView();
            }
        });

        btnAnswerLater = (Button) mView.findViewById(R.id.btnAnswerLater);
        btnAnswerLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips straight away, so any text typed so far is not saved.
                if(listener != null){
                    listener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });

        viewCountDownTimerContainer = mView.findViewById(R.id.viewCountDownTimerContainer);
        txtCountDownTimer = (TextView) mView.findViewById(R.id.txtCountDownTimer);
        // One tenth of the screen width, so a 1080-wide screen gives 108. The value is applied as
        // pixels.
        float textSize = (float) (Utils.getScreenWidth(AutoGramApp.getContext()) / 10);
        txtCountDownTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        viewQuestionContainer = mView.findViewById(R.id.viewQuestionContainer);

        answerEdit     = (AutoGramEditText) mView.findViewById(R.id.txtAnswer);

        txtPauseInterview = (AutoGramTextView) mView.findViewById(R.id.txtPauseInterview);
        // The underline flag is ORed into the existing paint flags so other flags already set are
        // kept.
        txtPauseInterview.setPaintFlags(txtPauseInterview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Linkify.addLinks(txtPauseInterview, Linkify.ALL);

        txtPauseInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing needs confirmation; only the Yes button reaches the listener, and No
                // just closes the dialog.
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AutoGramApp.getContext().getString(R.string.interview_pause_title))
                        .setMessage(AutoGramApp.getContext().getString(R.string.interview_pause_msg))
                        .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if(listener != null){
                                    listener.onPauseInterview();
                                }
                            }
                        })
                        .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                        .show();

            }
        });

        txtQATimer = (TextView) mView.findViewById(R.id.txtQATimer);

        webViewQuestion = (WebView) mView.findViewById(R.id.webViewQuestion);
        // The question view is only configured when the inflated layout contains it.
        if(webViewQuestion != null){

            webViewQuestion.getSettings().setLoadsImagesAutomatically(true);
            webViewQuestion.getSettings().setJavaScriptEnabled(true);

            webViewQuestion.setVerticalScrollBarEnabled(true);
            webViewQuestion.setHorizontalScrollBarEnabled(true);
            webViewQuestion.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }

        btnNext = (Button) mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Next chooses between skipping at once and asking first. Empty text always skips.
                // In the employer view the rating dialog opens only when interviewStatus is 2 and
                // the question was answered, otherwise it skips. For a candidate, the skip dialog
                // appears only when typed text differs from the saved answer.
                String newString = answerEdit.getText().toString();
                if(!Utils.isStringNullOrEmpty(newString)){
                    String oldString = mCandiInterviewQADO.answer;

                    if(isEmployerEvalViewMode){
                        if(mCandidateInterview.interviewStatus == 2 && mIsAnswered){
                            showRatingDialog();
                        }else{
                            if(listener != null){
                                listener.onSkipQuestion(mCandiInterviewQADO.id);
                            }
                        }
                    }else{

                        // Text equal to the saved answer, ignoring case, loses nothing on skip, so
                        // no dialog; for example saved "Yes" and typed "yes" skips directly, while
                        // typed "No" asks first.
                        if(!Utils.isStringNullOrEmpty(oldString) && oldString.equalsIgnoreCase(newString)){
                            if(listener != null){
                                listener.onSkipQuestion(mCandiInterviewQADO.id);
                            }
                        }else{
                            new AlertDialog.Builder(mActivity)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                                    .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                                    .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            if(listener != null){
                                                listener.onSkipQuestion(mCandiInterviewQADO.id);
                                            }
                                        }
                                    })
                                    .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                                    .show();
                        }
                    }
                }
                else {
                    // With nothing typed there is nothing to lose, so Next skips without a dialog.
                    if(listener != null){
                        listener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                }
            }
        });

        btnSubmitInterview    = (Button) mView.findViewById(R.id.btnSubmitInterview);
        btnSubmitInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submit rejects empty text and text equal to the saved answer ignoring case, each
                // with its own toast; only new text is sent.
                String newString = answerEdit.getText().toString();
                if(!Utils.isStringNullOrEmpty(newString)) {
                    String oldString = mCandiInterviewQADO.answer;
                    if(!Utils.isStringNullOrEmpty(oldString) && oldString.equalsIgnoreCase(newString)){
                        Utils.showToast(getActivity(), R.string.error_answer_text_already_submitted);
                    }else{
                        submitTextAnswer(newString);

                        // The keyboard is hidden after the request starts so the progress message
                        // is not covered.
                        InputMethodManager inputManager =(InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);
                    }
                }else {
                    Utils.showToast(getActivity(), R.string.error_answer_text_invalid_answer);
                }
            }
        });

        btnDiscardInterview = (Button) mView.findViewById(R.id.btnDiscardInterview);

        // A frozen interview forces mode 9 before the first refresh, so it opens read-only
        // whatever mode onCreate set.
        if(mIsFreezed){
            mQASessiontMode = 9;
        }
        refreshScreenView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated runs after this and looks up every view inside mView, so the layout
        // must be inflated and kept here first.
        mView = inflater.inflate(R.layout.fragment_interview_text_text, container, false);

        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener interface fails at attach time with a
        // RuntimeException rather than later at a button tap.
        if (context instanceof OnInterviewTextTextFragmentListener) {
            listener = (OnInterviewTextTextFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    protected void updateUIWithCountDownTime(String strTime){

        // Called by the base fragment with an already formatted time string for the preparation
        // countdown.
        txtCountDownTimer.setText(strTime);
    }

    @Override
    protected void updateUIWithQACountDownTime(String strTime){

        // Called by the base fragment with an already formatted time string for the per-question
        // timer.
        txtQATimer.setText(strTime);
    }

    @Override
    protected void refreshScreenView(){

        // The employer view ignores the mode number and always shows the read-only state.
        // showReadOnlyState hides the pause text first, and the score then reuses that view, so
        // this order is what makes it reappear; a score of "7" shows "Score: 7/10".
        if(isEmployerEvalViewMode){
            showReadOnlyState();

            if(!Utils.isStringNullOrEmpty(mCandiInterviewQADO.score)){
                txtPauseInterview.setText(String.format("Score: %s/10", mCandiInterviewQADO.score));
                txtPauseInterview.setVisibility(View.VISIBLE);
            }
        }else {

            // Only modes 0, 1, 2, 4, 8 and 9 change the screen; any other value leaves the current
            // views as they are.
            switch (mQASessiontMode){
                case 0:
                    showTimerAlert();
                    break;
                case 1:
                    showPrepTimedQuestionCountDown();
                    break;
                case 2:
                    showQuestionReadCountDown();
                    break;
                case 4:
                    displayQuestion();
                    break;
                case 8:
                    showEditableAnswer();
                    break;
                case 9:
                    showReadOnlyState();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void displayQuestion(){
        // After the base class shows the question, both action buttons are shown and discard is
        // hidden.
        super.displayQuestion();

        btnSubmitInterview.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
        btnDiscardInterview.setVisibility(View.GONE);
    }

    private void showEditableAnswer(){

        // Builds on displayQuestion and then shows the same buttons again, so the editable state
        // does not depend on what displayQuestion leaves visible.
        displayQuestion();

        btnDiscardInterview.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.VISIBLE);

        // The saved answer is put back only when non-empty, so an empty saved value never clears
        // text already in the box.
        if(!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)){
            answerEdit.setText(mCandiInterviewQADO.answer);
        }
    }

    /**
     * Shows the question with the saved answer that cannot be changed: submit and the pause text
     * are hidden and Next is relabelled.
     */
    private void showReadOnlyState(){
        displayQuestion();

        btnDiscardInterview.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);

        btnNext.setText(AutoGramApp.getContext().getString(R.string.next));
        btnSubmitInterview.setVisibility(View.GONE);
        txtPauseInterview.setVisibility(View.GONE);

        if(!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)){
            answerEdit.setText(mCandiInterviewQADO.answer);
        }

        // TYPE_NULL stops the keyboard from editing the answer while the saved text stays visible.
        answerEdit.setInputType( InputType.TYPE_NULL );
    }

    /**
     * Shows a progress message and sends the answer with the login token; the reply arrives in the
     * NetworkAction callbacks below.
     */
    private void submitTextAnswer(String answer){

        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg));
        NetworkAction action = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject jsonResponse, Context context) {

                try {
                    // Only a reply carrying "details" updates the database; without it the steps
                    // below still run.
                    if(jsonResponse != null && jsonResponse.has("details")){

                        JSONObject jsonCandidateInterview = jsonResponse.getJSONObject("details");
                        if(jsonCandidateInterview != null) {

                            CandiInterviewDO candidateInterview = JSONUtil.jsonToCandidateInterview(jsonCandidateInterview);
                            if(candidateInterview != null) {
                                // The interview record, then its question list, then this
                                // question's answered flag are written, all keyed by the id the
                                // server returned rather than mInterviewId.
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(candidateInterview);

                                String interviewID = candidateInterview.id;
                                ArrayList<CandiInterviewQADO> candiInterviewQAs = candidateInterview.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(candiInterviewQAs, interviewID);

                                String questionId = mCandiInterviewQADO.id;
                                DBUtils.getInstance().setQuestionAnsweredStatus(questionId, interviewID);
                            }
                        }
                    }

                    if(jsonResponse != null && jsonResponse.has("message")){
                        // Any server "message" is shown as a toast whether or not details were
                        // present.
                        Utils.showToast(context, jsonResponse.getString("message"));
                    }

                } catch (JSONException e) {
                    // A JSON error only prints the trace; the progress is still cancelled and the
                    // listener still notified below.
                    e.printStackTrace();
                }

                // Reached after both success and JSON failure, so the progress message always
                // closes and the host moves on from this question.
                cancleProgressDialog();

                if(listener != null){
                    listener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onSuccess(Map headers, Context context) {

            }

            @Override
            public void onProgress(long progressCount, Context context) {

            }

            @Override
            public void onFailure(String errorMessage, Context context) {

                // On failure the error is shown and the progress closed, but the listener is not
                // called, so the user stays on this question and can retry.
                Utils.showToast(context, errorMessage);
                cancleProgressDialog();
            }
        };

        // The application context is used here rather than the activity's.
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        NetworkUtil.submitInterviewTextAnswer(loginToken, answer, mCandiInterviewQADO.id, mInterviewId, action, context);
    }


    /**
     * Implemented by the host activity; submit and skip pass the current question's id, while
     * pause takes none.
     */
    public interface OnInterviewTextTextFragmentListener {

        void onPauseInterview();
        void onSubmitQuestion(String questionId);
        void onSkipQuestion(String questionId);
    }

}
