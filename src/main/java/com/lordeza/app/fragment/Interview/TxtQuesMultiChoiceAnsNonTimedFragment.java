/*
 * Shows a multiple-choice interview question as HTML in two web views (a compact one and a
 * full-screen overlay), plus a radio group built from the question's comma-separated option text.
 * It lets the candidate pick, submit, re-answer or move on. onActivityCreated first picks an
 * integer screen state from the interview and question records, then wires the controls, then
 * calls refreshScreenView to map that state to which buttons show and whether options can be
 * clicked. Picking an option stores it in atosubmit and moves the state to 7 or 8. Submitting
 * posts it through NetworkUtil; the result is written to the local database on success or kept
 * there on failure, and the listener is told either way. mState, mMode, mCandiInterviewQADO and
 * mListener are inherited from QuestionFragment and shared by all these steps.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TxtQuesMultiChoiceAnsNonTimedFragment extends QuestionFragment {


    /**
     * Mirrors the last toEnableMultiChoiceAnswer call; the radio group's click handler reads it to
     * decide whether to explain why answering is blocked.
     */
    protected boolean mIsMCQEnabled = false;
    /**
     * Kept from onCreateOptionsMenu so setQuestionPosition can reach the index item; stays null
     * until the menu has been created.
     */
    protected Menu mMenu = null;

    protected View questionViewContainer;
    protected View fullQuestionViewContainer;
    protected View buttonViewContainer;

    protected FrameLayout radioGroupContainer;
    protected CustomImageView btnFullScreenQuestion;
    protected CustomImageView btnCloseFullQuestionView;

    protected RadioGroup radioGroup;
    /**
     * Options in the order they appear in qdesc; a position in this list equals the id of its
     * radio button, which lets a checked id map back to text and a saved answer map to a button.
     */
    protected List<String> mOptionList;
    protected WebView webViewQTitle;
    protected WebView webViewFullQuestion;
    protected Button btnSubmitInterview;
    protected Button btnDiscardInterview;
    protected Button btnSkip;


    public TxtQuesMultiChoiceAnsNonTimedFragment() {
        // Required empty public constructor
    }

    /**
     * Every key written here must match the one read back in onCreate; canReRecord is stored under
     * "questionCanReRecord", not under its parameter name.
     */
    public static TxtQuesMultiChoiceAnsNonTimedFragment newInstance(String questionId, String interviewId, int interviewMode, String questionIndex, int questionThinkTime, int canReRecord) {
        TxtQuesMultiChoiceAnsNonTimedFragment fragment = new TxtQuesMultiChoiceAnsNonTimedFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putInt("interviewMode", interviewMode);
        args.putString("questionIndex", questionIndex);
        args.putInt("questionThinkTime", questionThinkTime);
        args.putInt("questionCanReRecord", canReRecord);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called, and the question index would never be
        // shown.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mQuestionId = getArguments().getString("questionId");
            mInterviewId = getArguments().getString("interviewId");
            mMode = getArguments().getInt("interviewMode");
            mQuestionIndex = getArguments().getString("questionIndex");
            mQuestionThinkTime = getArguments().getInt("questionThinkTime");
            mQuestionCanReRecord = getArguments().getInt("questionCanReRecord");

            // A zero or negative think time falls back to 20, so passing 0 yields
            // mQuestionThinkTime == 20.
            if (mQuestionThinkTime <= 0) {
                mQuestionThinkTime = 20; //Default
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in mView because initScreenControls looks up every control from it later, during
        // onActivityCreated.
        mView = inflater.inflate(R.layout.fragment_txt_ques_multi_choice_ans_non_timed, container, false);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.fragment_audio_recorder, menu);
        mMenu = menu;

        // The menu only exists at this point, so the question index is set here rather than during
        // view setup.
        setQuestionPosition();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        // Both web views are destroyed with the view and nulled, so the null checks in the
        // show*QuestionView methods skip them afterwards.
        if (webViewQTitle != null) {
            webViewQTitle.destroy();
            webViewQTitle = null;
        }

        if (webViewFullQuestion != null) {
            webViewFullQuestion.destroy();
            webViewFullQuestion = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Submit and skip callbacks go through this listener, so a host activity that does not
        // implement it fails at attach time with a RuntimeException.
        if (context instanceof QuestionFragmentListener) {
            mListener = (QuestionFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement QuestionFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that callbacks arriving after detach, such as a late network reply, skip the
        // listener through their null checks.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("autogram", "Text Answer OnResume Called");

        // The title comes from the interview record and is left unchanged when no interview is
        // loaded.
        if (mCandidateInterview != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mCandidateInterview.title);
        }

        if (questionViewContainer != null) {
            // Keeps the screen awake while the question is shown; onPause undoes it.
            questionViewContainer.setKeepScreenOn(true);
        }

        // Every resume returns to the compact view, so a full-screen question is closed after the
        // user comes back. This runs after onActivityCreated, so fullQuestionViewContainer has
        // already been looked up.
        showCompactQuestionView();

        super.onResume();
    }

    @Override
    public void onPause() {

        if (questionViewContainer != null) {
            questionViewContainer.setKeepScreenOn(false);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The state is chosen first, then the controls are found and wired. refreshScreenView
        // comes last because it needs both the state and the buttons.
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

        // Only modes 2 and 1 change buttons and option clickability; mode 3, or any other value,
        // leaves the layout as inflated.
        if(mMode == 2 || mMode == 1) {
            doRefreshScreen();
        }
    }

    /**
     * Sets no state here, so in practise mode doRefreshScreen works with whatever mState already
     * holds.
     */
    @Override
    protected void initPractiseInterViewScreenState() {

    }

    @Override
    protected void initEvaluateInterViewScreenState() {
        super.initEvaluateInterViewScreenState();
    }

    @Override
    protected void initGiveInterViewScreenState() {

        // The order of the checks sets the precedence. Status 2 or higher freezes the question
        // (state 10). Otherwise a passed deadline gives 11, a pending atosubmit gives 7, a saved
        // answer gives 8, and anything else gives 4. Example: status 1, no deadline, atosubmit "B"
        // and answer "A" give 7, because the pending pick outranks the saved one.
        if (mCandidateInterview.interviewStatus >= 2) {
            mIsFreezed = true;

            mState = 10;
        } else if (hasInterviewDeadLine() && mCandidateInterview.interviewTotalRemainingTimeInSec() <= 0) {
            mState = 11;
        } else {

            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
                mState = 7;
            } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                mState = 8;
            } else {
                mState = 4;
            }
        }
    }

    /**
     * None of these superclass hooks do any work on this screen.
     */
    @Override
    protected void updateRecordingTime(String time) {

    }

    @Override
    protected void updateUIWithCountDownTime(String time) {

    }

    @Override
    protected boolean isHardWareReadyToStartInterview() {
        // Always reports that the hardware is not ready.
        return false;
    }

    @Override
    protected void alertUserNoInternetConnection() {

    }

    @Override
    protected void alertUserHardwareFailed() {

    }


    protected void setQuestionPosition() {
        // The index is shown only in mode 2, once the menu exists and the index text is non-empty.
        if (mMenu != null && mMode == 2 && !Utils.isStringNullOrEmpty(mQuestionIndex)) {
            mMenu.findItem(R.id.ques_index).setVisible(true).setTitle(mQuestionIndex);
        }
    }

    /**
     * Loads the HTML into the full-screen web view and clears the compact one, so only the visible
     * view holds the question.
     */
    protected void showFullLengthQuestionView() {
        fullQuestionViewContainer.setVisibility(View.VISIBLE);

        String htmlTitle = getQuestionTitleHTMLToLoad();
        if (!Utils.isStringNullOrEmpty(htmlTitle)) {
            if (webViewFullQuestion != null) {
                webViewFullQuestion.loadDataWithBaseURL("", htmlTitle, "text/html", "utf-8", "");
            }
        }

        if (webViewQTitle != null) {
            clearWebView(webViewQTitle);
        }
    }

    /**
     * The reverse of showFullLengthQuestionView: it hides the overlay, loads the compact web view
     * and clears the full one.
     */
    protected void showCompactQuestionView() {
        fullQuestionViewContainer.setVisibility(View.GONE);

        String htmlTitle = getQuestionTitleHTMLToLoad();
        if (!Utils.isStringNullOrEmpty(htmlTitle)) {
            if (webViewQTitle != null) {
                webViewQTitle.loadDataWithBaseURL("", htmlTitle, "text/html", "utf-8", "");
            }
        }

        if (webViewFullQuestion != null) {
            clearWebView(webViewFullQuestion);
        }
    }

    /**
     * Needs mView from onCreateView and a loaded mCandiInterviewQADO; any radio buttons are added
     * to the group on every call.
     */
    protected void initScreenControls() {

        questionViewContainer = mView.findViewById(R.id.questionViewContainer);
        fullQuestionViewContainer = mView.findViewById(R.id.fullQuestionViewContainer);
        buttonViewContainer = mView.findViewById(R.id.buttonViewContainer);

        btnFullScreenQuestion = (CustomImageView) mView.findViewById(R.id.btnFullScreenQuestion);
        if (btnFullScreenQuestion != null) {
            btnFullScreenQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullLengthQuestionView();
                }
            });
        }

        btnCloseFullQuestionView = (CustomImageView) mView.findViewById(R.id.btnCloseFullQuestionView);
        if (btnCloseFullQuestionView != null) {
            btnCloseFullQuestionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCompactQuestionView();
                }
            });
        }

        radioGroupContainer = (FrameLayout) mView.findViewById(R.id.radioGroupContainer);
        radioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);

        webViewQTitle = (WebView) mView.findViewById(R.id.webViewQTitle);
        if (webViewQTitle != null) {
            initWebView(webViewQTitle);
        }

        webViewFullQuestion = (WebView) mView.findViewById(R.id.webViewFullQuestion);
        if (webViewFullQuestion != null) {
            initWebView(webViewFullQuestion);
        }

        {
            String qdesc = mCandiInterviewQADO.qdesc;

            if (!Utils.isStringNullOrEmpty(qdesc)) {

                // Splits on commas without trimming, so "A,B,C" gives three options with ids 0, 1
                // and 2, while "A, B" gives "A" and " B".
                String[] parts = qdesc.split(",");

                mOptionList = Arrays.asList(parts);

                int number_of_options = mOptionList.size();

                if (number_of_options > 0) {

                    RadioButton[] radioButton = new RadioButton[number_of_options];

                    for (int i = 0; i < number_of_options; i++) {
                        radioButton[i] = new RadioButton(getActivity());
                        String optionText = mOptionList.get(i);
                        radioButton[i].setText(optionText);
                        // The id equals the list position, which is how onCheckedChanged turns
                        // checkedId back into option text.
                        radioButton[i].setId(i);
                        radioGroup.addView(radioButton[i]);
                    }
                }
            }
        }

        {
            // Restores a previous pick, with atosubmit taking priority over answer. indexOf needs
            // an exact, case-sensitive match. Example: with options [A,B,C] and atosubmit "B",
            // button 1 is checked; with atosubmit "b", nothing is checked. The change listener is
            // registered only afterwards, so this restore does not call onCheckAnswer or change
            // mState.
            String preAnswer = "";

            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.atosubmit)) {
                preAnswer = mCandiInterviewQADO.atosubmit;
            } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                preAnswer = mCandiInterviewQADO.answer;
            }

            if (!Utils.isStringNullOrEmpty(preAnswer)) {
                int selectedIndex = mOptionList.indexOf(preAnswer);
                if (selectedIndex >= 0) {
                    radioGroup.check(selectedIndex);
                }
            }
        }

        // add a radioclick listener
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // checkedId is used directly as a list index; an empty option list skips the
                // update.
                if (mOptionList != null && mOptionList.size() > 0) {
                    String selectedAnswer = mOptionList.get(checkedId);

                    onCheckAnswer(selectedAnswer);
                }
            }
        });

        radioGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reacts while options are disabled. It picks a toast by state and button
                // visibility: state 10 says answering is not allowed, a visible discard button
                // prompts a re-answer, and a visible submit button asks the user to submit.
                if (!mIsMCQEnabled) {
                    if (mState == 10) {
                        Utils.showToast(mActivity, R.string.answering_not_allowed);
                    } else if (btnDiscardInterview != null && btnDiscardInterview.getVisibility() != View.GONE && btnDiscardInterview.getVisibility() != View.INVISIBLE) {

                        if (btnDiscardInterview != null && btnDiscardInterview.getVisibility() == View.VISIBLE) {
                            Utils.showToast(mActivity, R.string.click_re_answer);
                        } else {
                            Utils.showToast(mActivity, R.string.answering_not_allowed);
                        }

                    } else if (btnSubmitInterview.getVisibility() == View.VISIBLE) {
                        Utils.showToast(mActivity, R.string.time_is_up_pl_submit);
                    } else {
                        Utils.showToast(mActivity, R.string.answering_not_allowed);
                    }
                }

            }
        });

        // Hidden at first; the state methods later reuse this button as Next by changing its text.
        btnSkip = (Button) mView.findViewById(R.id.btnSkip);
        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);

            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Utils.isStringNullOrEmpty("")) {
                        if (mListener != null) {
                            mListener.onSkipQuestion(mCandiInterviewQADO.id);
                        }
                    } else {
                        String previousTextAnswer = mCandiInterviewQADO.answer;
                        if (!Utils.isStringNullOrEmpty(previousTextAnswer) && previousTextAnswer.equalsIgnoreCase("")) {
                            if (mListener != null) {
                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                            }
                        } else {
                            // Asks for confirmation before skipping. Yes reports the question id
                            // through onSkipQuestion; No just closes the dialog.
                            new AlertDialog.Builder(mActivity)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                                    .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                                    .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mListener != null) {
                                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                            }
                                        }

                                    })
                                    .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                                    .show();
                        }
                    }
                }
            });
        }


        btnSubmitInterview = (Button) mView.findViewById(R.id.btnSubmitInterview);
        // Every submit goes through onSubmitAnswerClicked, which decides whether any network call
        // is needed.
        btnSubmitInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitAnswerClicked();
            }
        });


        btnDiscardInterview = (Button) mView.findViewById(R.id.btnDiscardInterview);
        if (btnDiscardInterview != null) {
            btnDiscardInterview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After confirmation, waits 1000 ms and then sets state 4 and refreshes. That
                    // re-enables the options and shows Submit, while the stored answer and
                    // atosubmit stay as they are.
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.interview_re_ans_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.interview_re_ans_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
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
     * Nothing picked gives an error toast. A pick equal to the saved answer, ignoring case, only
     * notifies the listener, with no request. Any other pick is sent. Example: answer "b" and
     * atosubmit "B" skip the network call.
     */
    protected void onSubmitAnswerClicked() {

        String currentTextAnswer = mCandiInterviewQADO.atosubmit;

        if (!Utils.isStringNullOrEmpty(currentTextAnswer)) {

            String previousTextAnswer = mCandiInterviewQADO.answer;

            if (!Utils.isStringNullOrEmpty(previousTextAnswer) && previousTextAnswer.equalsIgnoreCase(currentTextAnswer)) {
                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            } else {
                doSubmitAnswer(currentTextAnswer);
            }
        } else {
            Utils.showToast(mActivity, R.string.error_answer_text_invalid_answer);
        }
    }


    /**
     * Shows a progress dialog, and each reply path cancels it before notifying the listener.
     */
    protected void doSubmitAnswer(final String currentAnswer) {

        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg));

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject responseObject, Context context) {

                try {
                    // The interview in "details" refreshes the interview row and its question
                    // rows. Then this question is marked answered and its pending answer is
                    // overwritten, so reopening it no longer shows a pick waiting to be sent.
                    if (responseObject != null && responseObject.has("details")) {

                        JSONObject details = responseObject.getJSONObject("details");

                        if (details != null) {
                            CandiInterviewDO candidateInterview = JSONUtil.jsonToCandidateInterview(details);

                            if (candidateInterview != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(candidateInterview);

                                String candidate_interview_id = candidateInterview.id;

                                ArrayList<CandiInterviewQADO> questions_answer = candidateInterview.questions_answer;

                                DBUtils.getInstance().updateInterviewQAInDBFromServer(questions_answer, candidate_interview_id);
                                DBUtils.getInstance().setQuestionAnsweredStatus(mCandiInterviewQADO.id, candidate_interview_id);
                                //Drop answer as it got submitted
                                DBUtils.getInstance().setQuestionWithAnswerToSubmit(mCandiInterviewQADO.id, candidate_interview_id, "");
                            }
                        }
                    }

                    // A server "message" is shown whether or not "details" was present.
                    if(responseObject!=null && responseObject.has("message")){
                        String message = responseObject.getString("message");
                        Utils.showToast(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The listener hears onSubmitQuestion on every successful reply, even one without
                // details.
                cancleProgressDialog();

                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onSuccess(Map response, Context context) {

            }

            @Override
            public void onProgress(long percent, Context context) {

            }

            @Override
            public void onFailure(String response, Context context) {

                // Keeps the chosen answer in the local database through
                // setQuestionWithAnswerToSubmit, then still reports the question as submitted, so
                // the flow moves on even when the request fails.
                DBUtils.getInstance().setQuestionWithAnswerToSubmit(mCandiInterviewQADO.id, mCandiInterviewQADO.interviewId, currentAnswer);
                cancleProgressDialog();

                if (mListener != null) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }
        };

        // Uses the application context for the token lookup and the request, not the fragment's
        // activity.
        Context context = AutoGramApp.getContext();

        NetworkUtil.submitInterviewTextAnswer(Utils.getLoginToken(context), currentAnswer, mCandiInterviewQADO.id, mInterviewId, networkAction, context);
    }

    /**
     * State 10 locks the options and then shows Next, through the fall-through. State 11 shows
     * Next only, 7 is a pending pick with Submit shown, 8 is a saved answer with Next and
     * re-answer shown, and 4 is a fresh question. Any other value changes nothing.
     */
    protected void doRefreshScreen() {
        switch (mState) {
            case 10:
                showAnswer();
                // falls through to show the Next button
            case 11:
                submitInterview();
                break;
            case 7:
                showSubmitControls();
                break;
            case 8:
                showAnsweredState();
                break;
            case 4:
                showAnswerInput();
                break;
            default:
                break;
        }
    }

    /**
     * Fresh-question layout: only Submit is visible, and the options can be clicked.
     */
    private void showAnswerInput() {

        Log.d("autogram", "SHOWING QUESTION TEXT");

        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
            btnSkip.setText(getString(R.string.action_skip));
        }

        if (btnSubmitInterview != null) {
            btnSubmitInterview.setVisibility(View.VISIBLE);
        }

        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }

        toEnableMultiChoiceAnswer(true);
    }

    /**
     * Same buttons as showAnswerInput but without resetting the skip text; the user can still
     * change the pick before submitting.
     */
    private void showSubmitControls() {
        if (btnSubmitInterview != null) {
            btnSubmitInterview.setVisibility(View.VISIBLE);
        }

        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
        }

        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }

        toEnableMultiChoiceAnswer(true);
    }

    /**
     * The answer is saved: Submit is hidden, the skip button becomes Next, re-answer is offered
     * and the options are locked.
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

        toEnableMultiChoiceAnswer(false);
    }

    /**
     * Hides every button and locks the options; in state 10 the case for 11 then shows Next.
     */
    protected void showAnswer() {
        if (btnSubmitInterview != null) {
            btnSubmitInterview.setVisibility(View.GONE);
        }

        if (btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
        }

        if (btnDiscardInterview != null) {
            btnDiscardInterview.setVisibility(View.GONE);
        }

        toEnableMultiChoiceAnswer(false);
    }

    /**
     * Shows only the Next button and locks the options.
     */
    protected void submitInterview() {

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

        toEnableMultiChoiceAnswer(false);
    }

    /**
     * Updates the flag read by the group's click handler, then sets clickability on each child of
     * the group, casting each one to RadioButton.
     */
    protected void toEnableMultiChoiceAnswer(boolean enable) {
        mIsMCQEnabled = enable;

        if (radioGroup != null) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                ((RadioButton) radioGroup.getChildAt(i)).setClickable(enable);
            }
        }
    }

    /**
     * Example: with saved answer "B", picking "b" gives state 8, which locks the options and shows
     * Next; picking "C" gives state 7, which shows Submit. The pick stays in memory only, until it
     * is submitted.
     */
    protected void onCheckAnswer(String selectedAnswer) {

        mCandiInterviewQADO.atosubmit = selectedAnswer;

        if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer) && mCandiInterviewQADO.answer.equalsIgnoreCase(selectedAnswer)) {
            mState = 8;
        } else {
            mState = 7;

        }

        refreshScreenView();
    }
}
