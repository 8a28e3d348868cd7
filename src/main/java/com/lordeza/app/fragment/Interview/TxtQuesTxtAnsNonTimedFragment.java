/*
 * Shows one interview question as HTML in a compact or full-screen WebView and takes a typed
 * answer. It moves through numbered states that decide which of the submit, skip/next and discard
 * buttons show and whether the text box is editable. Arguments from newInstance are read in
 * onCreate; onActivityCreated then picks a starting state from the stored question record, wires
 * the controls and refreshes the screen, in that order. Every edit runs onCheckAnswer, which
 * copies the text into the record's pending field and switches between the pending and answered
 * states by comparing it with the saved answer. Submitting sends the text to the server and
 * updates the local database, or keeps it pending if the request fails; either way control goes
 * back to the host through the listener.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TxtQuesTxtAnsNonTimedFragment extends QuestionFragment {

    protected WebView webViewQuestion;
    protected WebView webViewFullQuestion;
    protected FrameLayout txtInputContainer;
    protected View questionViewContainer;
    protected View fullQuestionViewContainer;
    protected CustomImageView btnFullScreenQuestion;
    protected CustomImageView btnCloseFullQuestionView;
    private AutoGramEditText answerInput;
    protected Button btnSkip;
    protected Button btnSubmitInterview;
    protected Button btnDiscardInterview;
    /**
     * Stays null until onCreateOptionsMenu runs, so setQuestionPosition does nothing before then.
     */
    protected  Menu mMenu = null;

    /**
     * Packs the arguments under the keys that onCreate reads back; if a key is renamed in one
     * place and not the other, the fragment gets null or 0 for it.
     */
    public static TxtQuesTxtAnsNonTimedFragment newInstance
            (String questionId, String interviewId, int mode, String questionIndex,
             int thinkTime, int reRecord) {
        TxtQuesTxtAnsNonTimedFragment fragment = new TxtQuesTxtAnsNonTimedFragment();

        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putInt("interviewMode", mode);
        args.putString("questionIndex", questionIndex);
        args.putInt("questionThinkTime", thinkTime);
        args.putInt("questionCanReRecord", reRecord);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the question index item never
        // appears.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mMode = getArguments().getInt("interviewMode");
            mQuestionIndex = getArguments().getString("questionIndex");
            mQuestionThinkTime = getArguments().getInt("questionThinkTime");
            mQuestionCanReRecord = getArguments().getInt("questionCanReRecord");

            // A think time of zero or below is replaced by 20, and that includes the 0 that getInt
            // returns for a missing key; for example -5 becomes 20 while 45 is kept.
            if (mQuestionThinkTime <= 0) {
                mQuestionThinkTime = 20;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_txt_ques_txt_ans_non_timed, container, false);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_audio_recorder, menu);
        mMenu = menu;
        // The menu only exists from this point, so the index item is set here rather than in
        // onCreate.
        setQuestionPosition();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement the listener; any other host fails at attach time
        // instead of at the first skip or submit.
        if (activity instanceof QuestionFragmentListener) {
            mListener = (QuestionFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement QuestionFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that submit callbacks arriving after detach find null and skip the listener
        // call.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("autogram", "Text Answer OnResume Called");
        // The interview record may not be loaded yet, so the title is set only when it is.
        if (mCandidateInterview!= null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mCandidateInterview.title);
        }

        if (null != questionViewContainer) {
            // Keeps the display awake while the question is visible; onPause turns this off again.
            questionViewContainer.setKeepScreenOn(true);
        }

        // Each resume returns to the compact question view and closes any full-screen overlay that
        // was left open.
        showCompactQuestionView();

        super.onResume();
    }

    @Override
    public void onPause() {
        if (null != questionViewContainer) {
            questionViewContainer.setKeepScreenOn(false);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Each WebView is destroyed and its reference cleared, which is why the show-view methods
        // test the full-question view for null.
        if (null != webViewQuestion) {
            webViewQuestion.destroy();
            webViewQuestion = null;
        }

        if (null != webViewFullQuestion) {
            webViewFullQuestion.destroy();
            webViewFullQuestion = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The starting state must be set before initScreenControls, because the setText calls
        // there fire the text watcher and onCheckAnswer leaves only states 10 and 11 untouched.
        // Mode 2 uses the give-interview rules, 3 the evaluate rules and 1 the practise rules; any
        // other value sets no state.
        if (mMode == 2) {
            initGiveInterViewScreenState();
        } else if (mMode == 3) {
            initEvaluateInterViewScreenState();
        } else if (mMode == 1) {
            initPractiseInterViewScreenState();
        }

        initScreenControls();
        refreshScreenView();
    }

    @Override
    protected void refreshScreenView() {

        // Only modes 1 and 2 change the controls by state; in mode 3 the controls stay as
        // initScreenControls left them.
        if (mMode == 2 || mMode == 1) {
            doRefreshScreen();
        }
    }

    /**
     * The countdown and recording times passed in are ignored; nothing on this screen displays
     * them.
     */
    @Override
    protected void updateUIWithCountDownTime(String time) {
    }

    @Override
    protected void updateRecordingTime(String time) {
    }

    @Override
    protected void initPractiseInterViewScreenState() {
        // Not Applicable
    }

    @Override
    protected void initEvaluateInterViewScreenState() {
        super.initEvaluateInterViewScreenState();
    }

    @Override
    protected void initGiveInterViewScreenState() {
        // Checks run in priority order. A status of 2 or more freezes the question as state 10
        // before the deadline is looked at, so a frozen interview that is also past its deadline
        // still gets 10. With status 1 and zero seconds left the state is 11, even if a pending
        // answer exists.
        if (mCandidateInterview.interviewStatus >= 2) {
            mIsFreezed = true;
            mState = 10;
            return;
        }

        if (hasInterviewDeadLine() && mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0) {
            mState = 11;
            return;
        }

        // Otherwise unsent text (atosubmit) wins over a saved answer: pending text gives 7, a
        // saved answer alone gives 8, and neither gives 4.
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
            mState = 7;
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            mState = 8;
        } else {
            mState = 4;
        }
    }

    @Override
    protected boolean isHardWareReadyToStartInterview() {
        return false;
    }

    @Override
    protected void alertUserHardwareFailed() {

    }

    @Override
    protected void alertUserNoInternetConnection() {

    }

    protected void setQuestionPosition() {
        // The index shows only in mode 2, once the menu exists and the index is non-empty; in any
        // other case the item keeps its inflated visibility.
        if (mMenu != null && mMode == 2) {
            if (!Utils.isStringNullOrEmpty(mQuestionIndex)) {
                mMenu.findItem(R.id.ques_index).setVisible(true).setTitle(mQuestionIndex);
            }
        }
    }

    /**
     * Opens the overlay and loads the HTML into the full-size view only when there is HTML and
     * that view still exists. It then empties the compact view, so only one WebView holds the
     * page.
     */
    protected void showFullLengthQuestionView() {
        fullQuestionViewContainer.setVisibility(View.VISIBLE);
        String htmlToLoad = getQuestionHTMLToLoad();

        if (!Utils.isStringNullOrEmpty(htmlToLoad)) {
            if (null != webViewFullQuestion) {
                populateWebView(webViewFullQuestion, htmlToLoad);
            }
        }

        if (null != webViewQuestion) {
            clearWebView(webViewQuestion);
        }
    }

    /**
     * Reverses showFullLengthQuestionView. The compact view is used without a null check, so this
     * must run after initScreenControls and before onDestroyView.
     */
    protected void showCompactQuestionView() {
        fullQuestionViewContainer.setVisibility(View.GONE);
        String htmlToLoad = getQuestionHTMLToLoad();

        populateWebView(webViewQuestion, htmlToLoad);

        if (null != webViewFullQuestion) {
            clearWebView(webViewFullQuestion);
        }
    }

    protected void initScreenControls() {

        // All lookups here go through mView, so onCreateView must have run first. Views tested for
        // null below may be missing from the layout; the others are assumed to be present.
        questionViewContainer = mView.findViewById(R.id.questionViewContainer);
        fullQuestionViewContainer = mView.findViewById(R.id.fullQuestionViewContainer);

        btnFullScreenQuestion = (CustomImageView)mView.findViewById(R.id.btnFullScreenQuestion);
        btnFullScreenQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFullLengthQuestionView();
            }
        });

        btnCloseFullQuestionView = (CustomImageView)mView.findViewById(R.id.btnCloseFullQuestionView);
        if (null != btnCloseFullQuestionView) {
            btnCloseFullQuestionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCompactQuestionView();
                }
            });
        }

        txtInputContainer = (FrameLayout) mView.findViewById(R.id.txtInputContainer);
        answerInput = (AutoGramEditText) mView.findViewById(R.id.txtAnswer);

        webViewQuestion = (WebView) mView.findViewById(R.id.webViewQuestion);
        initWebView(webViewQuestion);

        webViewFullQuestion = (WebView) mView.findViewById(R.id.webViewFullQuestion);
        if (null != webViewFullQuestion) {
            initWebView(webViewFullQuestion);
        }

        // Pre-fills the box with unsent text if there is any, otherwise with the saved answer,
        // otherwise leaves it empty. A non-empty fill fires the text watcher and so runs
        // onCheckAnswer.
        String txtContent = "";
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
            txtContent = mCandiInterviewQADO.atosubmit;
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            txtContent = mCandiInterviewQADO.answer;
        }

        if (!Utils.isStringNullOrEmpty(txtContent)) {
            answerInput.setText(txtContent);
        }

        // A click on a box that is not focusable follows toEnableTextAnswer(false), so this
        // listener only explains why typing is blocked, choosing the message from the state and
        // the visible buttons.
        answerInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerInput.isFocusable()) {
                    // State 10 is frozen, so editing is refused outright.
                    if (mState == 10) {
                        Utils.showToast(mActivity, R.string.answering_not_allowed);
                    } else if (btnDiscardInterview != null
                            && btnDiscardInterview.getVisibility() != View.GONE
                            && btnDiscardInterview.getVisibility() != View.INVISIBLE) {
                        // A visible discard button means state 8, so the user is told to re-answer
                        // through that button.
                        if (btnDiscardInterview != null && btnDiscardInterview.getVisibility() == View.VISIBLE) {
                            Utils.showToast(mActivity, R.string.click_re_answer);
                        }
                    } else {
                        // In the give-interview flow, a visible submit button with a locked box
                        // means state 11 with unsent text, so the user is sent to submit and the
                        // button is re-enabled.
                        if (btnSubmitInterview.getVisibility() == View.VISIBLE) {
                            Utils.showToast(mActivity, R.string.time_is_up_pl_submit);
                            btnSubmitInterview.setEnabled(true);
                        } else {
                            Utils.showToast(mActivity, R.string.answering_not_allowed);
                        }
                    }
                }
            }
        });

        // Runs onCheckAnswer on edits, reading the whole text from the box rather than only the
        // changed slice.
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String atosubmit = answerInput.getText().toString();
                onCheckAnswer(atosubmit);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String atosubmit = answerInput.getText().toString();
                onCheckAnswer(atosubmit);
            }
        });

        // Skip starts hidden and appears as the Next button in the answered and frozen states.
        // Each path of its handler reports this question's id through onSkipQuestion, either
        // directly or after a yes in the confirmation dialog.
        btnSkip = (Button) mView.findViewById(R.id.btnSkip);
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isStringNullOrEmpty("")) {
                        String answer = mCandiInterviewQADO.answer;
                        if (!Utils.isStringNullOrEmpty(answer) && answer.equalsIgnoreCase("")) {
                            if (mListener != null) {
                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                            }
                        } else {
                            new AlertDialog.Builder(mActivity)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                                    .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                                    .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mListener != null) {
                                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                            }
                                        }
                                    })
                                    .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                                    .show();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onSkipQuestion(mCandiInterviewQADO.id);
                        }
                    }
                }
            });
        }

        btnSubmitInterview = (Button) mView.findViewById(R.id.btnSubmitInterview);
        btnSubmitInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitAnswerClicked();
            }
        });

        btnDiscardInterview = (Button) mView.findViewById(R.id.btnDiscardInterview);
        if (null != btnDiscardInterview) {
            btnDiscardInterview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation. On yes, after a one-second delay on the main thread,
                    // the state returns to 4 and the screen refreshes, which reopens the box and
                    // the submit button and hides discard. The pending text is kept, so the next
                    // edit moves the state back to 7 or 8.
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_re_ans_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.interview_re_ans_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mState = 4;
                                            refreshScreenView();
                                        }
                                    }, 1000);
                                }
                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();
                }
            });
        }
    }

    /**
     * Empty pending text shows an error. Pending text equal to the saved answer ignoring case,
     * such as "yes" against a saved "Yes", needs no network call and goes straight to the
     * listener. Any other text is sent by doSubmitAnswer.
     */
    protected void onSubmitAnswerClicked() {
        String atosubmit = mCandiInterviewQADO.atosubmit;
        if (!Utils.isStringNullOrEmpty(atosubmit)) {
            String answer = mCandiInterviewQADO.answer;
            if (!Utils.isStringNullOrEmpty(answer) && answer.equalsIgnoreCase(atosubmit)) {
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            } else {
                doSubmitAnswer(atosubmit);
            }
        } else {
            Utils.showToast(getActivity(), R.string.error_answer_text_invalid_answer);
        }
    }

    /**
     * Shows a progress dialog and posts the answer for this question and interview. Both callbacks
     * close the dialog and call onSubmitQuestion, so the host moves on whether or not the request
     * worked.
     */
    protected void doSubmitAnswer(final String answerText) {
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg));
        NetworkAction succListener = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {
                try {
                    // The returned interview and its questions replace the local copies; this
                    // question is then marked answered and its pending text is cleared to an empty
                    // string.
                    if ((response != null) && (response.has("details"))) {
                        JSONObject details = response.getJSONObject("details");
                        if (details != null) {
                            CandiInterviewDO objCIDO = JSONUtil.jsonToCandidateInterview(details);
                            if (objCIDO != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(objCIDO);
                                String interviewId = objCIDO.id;
                                ArrayList<CandiInterviewQADO> arrayList = objCIDO.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(arrayList, interviewId);
                                DBUtils.getInstance().setQuestionAnsweredStatus(mCandiInterviewQADO.id, interviewId);
                                DBUtils.getInstance().setQuestionWithAnswerToSubmit(mCandiInterviewQADO.id, interviewId, "");
                            }
                        }
                    }

                    if ((response != null) && (response.has("message"))) {
                        Utils.showToast(context, response.getString("message"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onFailure(String errorMessage, Context context) {
                // Keep the answer locally so it can be submitted later
                DBUtils.getInstance().setQuestionWithAnswerToSubmit(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, answerText);
                cancleProgressDialog();
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onProgress(long data, Context context) {

            }

            @Override
            public void onSuccess(Map mapData, Context context) {
            }
        };

        Context context = AutoGramApp.getContext();
        String token = Utils.getLoginToken(context);
        // Runs with the application context and the stored login token; the result arrives through
        // the callbacks above.
        NetworkUtil.submitInterviewTextAnswer(token, answerText, mCandiInterviewQADO.id, mInterviewId, succListener, context);
    }

    protected void doRefreshScreen() {
        // State 4 opens the box for a first answer, 7 holds unsent text, 8 holds a saved answer
        // that matches the box, and 10 and 11 are read-only.
        switch (mState) {
            case 4:
                showAnswerInput();
                break;
            case 7:
                showSubmitControls();
                break;
            case 8:
                showAnsweredState();
                break;
            case 10:
                // For state 10 the saved answer is shown first; submitInterview then replaces it
                // with unsent text when there is any and chooses the buttons.
                showAnswer();
                // falls through
            case 11:
                submitInterview();
                break;
            default:
                break;
        }
    }

    /**
     * States 4 and 7 show the same controls: submit visible and enabled, skip and discard hidden,
     * and the box editable.
     */
    private void showAnswerInput() {
        Log.d("autogram", "SHOWING QUESTION TEXT");
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
        }
        if (btnSubmitInterview != null) {
            btnSubmitInterview.setVisibility(View.VISIBLE);
            btnSubmitInterview.setEnabled(true);
        }
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }

        toEnableTextAnswer(true);
    }

    private void showSubmitControls() {
        if (btnSubmitInterview != null) {
            btnSubmitInterview.setVisibility(View.VISIBLE);
            btnSubmitInterview.setEnabled(true);
        }
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
        }
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }

        toEnableTextAnswer(true);
    }

    /**
     * State 8 offers Next and discard and locks the box, so changing a saved answer has to go
     * through the discard dialog.
     */
    private void showAnsweredState() {
        if (btnSubmitInterview != null) {
            btnSubmitInterview.setVisibility(View.GONE);
        }
        if (btnSkip != null) {
            btnSkip.setVisibility(View.VISIBLE);
            btnSkip.setText(getString(R.string.next));
        }
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.VISIBLE);
        }

        toEnableTextAnswer(false);
    }

    protected void submitInterview() {
        // With unsent text, the box shows that text and submit stays available even though the box
        // is locked. Without it, the box shows the saved answer or a not-answered message and only
        // Next is offered. The watcher ignores these setText calls because onCheckAnswer returns
        // early in states 10 and 11.
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
                answerInput.setText(mCandiInterviewQADO.atosubmit);
            }
            if (btnSubmitInterview != null) {
                btnSubmitInterview.setVisibility(View.VISIBLE);
                btnSubmitInterview.setEnabled(true);
            }
            if (btnSkip != null) {
                btnSkip.setVisibility(View.GONE);
            }
        } else {
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                answerInput.setText(mCandiInterviewQADO.answer);
            } else {
                answerInput.setText(getString(R.string.error_not_answerr_msg));
            }
            if (btnSubmitInterview != null) {
                btnSubmitInterview.setVisibility(View.GONE);
            }
            if (btnSkip != null) {
                btnSkip.setVisibility(View.VISIBLE);
                btnSkip.setText(getString(R.string.next));
            }
        }

        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }

        toEnableTextAnswer(false);
    }

    protected void showAnswer() {

        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            answerInput.setText(mCandiInterviewQADO.answer);
        } else {
            answerInput.setText(getString(R.string.error_not_answerr_msg));
        }

        if (btnSubmitInterview != null) {
            btnSubmitInterview.setVisibility(View.GONE);
        }
        if (btnSkip != null) {
            btnSkip.setVisibility(View.VISIBLE);
            btnSkip.setText(getString(R.string.next));
        }
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }

        toEnableTextAnswer(false);
    }

    /**
     * setFocusableInTouchMode(true) also makes the view focusable, and setFocusable(false) also
     * clears touch-mode focus, so each call switches both flags. The click listener reads the
     * result through isFocusable.
     */
    protected void toEnableTextAnswer(boolean enable) {
        if (answerInput != null) {
            if (enable) {
                answerInput.setFocusableInTouchMode(true);
            } else {
                answerInput.setFocusable(false);
            }
        }
    }

    /**
     * States 10 and 11 are frozen, so edits there neither change the stored text nor the state.
     */
    protected void onCheckAnswer(String atosubmit) {
        if (mState == 10 || mState == 11) {
            return;
        }

        // The record's pending field is updated on every edit, so onSubmitAnswerClicked submits
        // the latest text.
        mCandiInterviewQADO.atosubmit = atosubmit;
        // With a saved answer "Paris", typing "paris" gives state 8 and "Pari" gives 7; with no
        // saved answer, any text, even empty, gives 7.
        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)
                && mCandiInterviewQADO.answer.equalsIgnoreCase(atosubmit)) {
            mState = 8;
        } else {
            mState = 7;
        }

        // Refreshing here swaps submit for Next and discard as the text comes to match the saved
        // answer, and swaps them back when it stops matching; in modes 1 and 2, reaching state 8
        // also locks the box.
        refreshScreenView();
    }
}
