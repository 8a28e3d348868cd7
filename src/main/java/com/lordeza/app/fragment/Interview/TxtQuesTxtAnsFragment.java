/*
 * Shows one text interview question in two web views and lets the candidate type, submit or skip
 * an answer. The mode from the arguments picks an init routine, which sets mState (and mIsFreezed)
 * from the stored interview and answer before initScreenControls binds the views and
 * refreshScreenView maps mState onto button and field states. Submitting posts the answer, writes
 * the returned interview and its question list to the local database, then reports to the hosting
 * activity through QuestionFragmentListener. Skipping reports through the same listener, after a
 * confirmation when typed text differs from the saved answer.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;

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

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TxtQuesTxtAnsFragment extends QuestionFragment {
    private View questionViewContainer ;
    protected WebView webViewQTitle;
    protected WebView webViewQDesc;
    private AutoGramEditText answerEditText;
    private Button nextButton;
    private Button submitButton;
    /**
     * Packs the ids and mode under the same keys that onCreate reads back, so the fields come back
     * when the system recreates the fragment.
     */
    public static TxtQuesTxtAnsFragment newInstance(String quesId, String interViewId, int mode) {
        TxtQuesTxtAnsFragment fragment = new TxtQuesTxtAnsFragment();
        Bundle args = new Bundle();
        args.putString("questionId", quesId);
        args.putString("interviewId", interViewId);
        args.putInt("interviewMode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public TxtQuesTxtAnsFragment() {
        // Required empty public constructor
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the ids and mode keep whatever values the superclass gave them.
		if (getArguments() != null) {
			mQuestionId = getArguments().getString("questionId");
			mInterviewId = getArguments().getString("interviewId");
			mMode = getArguments().getInt("interviewMode");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_txt_ques_txt_ans, container,
				false);
		return mView;
	}

	/**
	 * The host activity must implement QuestionFragmentListener; otherwise attaching fails at once
	 * instead of later on a button press.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
		mListener = null;
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The keep-screen-on flag is set only while the fragment is resumed and cleared in onPause;
     * the container is null until initScreenControls has run.
     */
    @Override
    public void onResume() {
        Log.d("autogram", "Text Answer OnResume Called");
        if ( mCandidateInterview != null ) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(mCandidateInterview.title);
        }
        if ( questionViewContainer != null)
            questionViewContainer.setKeepScreenOn(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        if ( questionViewContainer != null)
            questionViewContainer.setKeepScreenOn(false);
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
        // Order matters: the init routine sets mState before initScreenControls binds the views,
        // and refreshScreenView needs those views. Modes other than 1, 2 or 3 skip the state step.
        if ( mMode == 2 )
            initGiveInterViewScreenState();
        else if ( mMode  == 3 )
            initEvaluateInterViewScreenState();
        else if ( mMode == 1 )
            initPractiseInterViewScreenState();
        initScreenControls();
        refreshScreenView();
    }

    @Override
    protected void refreshScreenView() {
        // Mode 3 is left as initScreenControls built it, so the Next button stays hidden.
        if( mMode == 2 || mMode == 1 ) {
            doRefreshScreen();
        }
    }
    @Override
    protected void initEvaluateInterViewScreenState(){
        super.initEvaluateInterViewScreenState();
    }
    /**
     * Reads mCandidateInterview and mCandiInterviewQADO without null checks, so both must already
     * be loaded when this runs.
     */
    @Override
    protected void initGiveInterViewScreenState(){


        // An interviewStatus of 2 or more freezes the question; for example status 3 gives mState
        // 10, the read-only view, and the answer checks below are not reached.
        if ( mCandidateInterview.interviewStatus >= 2 ) {
            mIsFreezed = true;
            mState = 10;
            return;
        }

        // A question with no saved answer starts in state 7 (Skip label, empty field); one with a
        // saved answer starts in state 8 (Next label, field prefilled).
        if ( Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer) ) {
            mState = 7;
        } else {
            mState = 8;
        }
    }
    /////////////////////////////////////////////////////////////////////////////
    // Init screen controls
    /////////////////////////////////////////////////////////////////////////////

    protected void initScreenControls(){
        questionViewContainer = mView.findViewById(R.id.questionViewContainer);
        answerEditText = (AutoGramEditText)mView.findViewById(R.id.txtAnswer);
        webViewQTitle = (WebView) mView.findViewById(R.id.webViewQTitle);
        if ( webViewQTitle != null)
            initWebView(webViewQTitle);
        webViewQDesc = (WebView) mView.findViewById(R.id.webViewQDesc);
        if ( webViewQDesc != null)
            initWebView(webViewQDesc);
        // Loads the question HTML once here; loadQuestionHtml loads it again during the refresh
        // and also makes the views visible.
        String strQTitleHtml = getQuestionTitleHTMLToLoad();
        if ( !Utils.isStringNullOrEmpty(strQTitleHtml)) {
            if ( webViewQTitle != null) {
                webViewQTitle.loadDataWithBaseURL("", strQTitleHtml, "text/html", "utf-8", "");
            }
        }
        String strQDescHtml = getQuestionDescHTMLToLoad();
        if ( !Utils.isStringNullOrEmpty(strQDescHtml)) {
            if (webViewQDesc != null ){
                webViewQDesc.loadDataWithBaseURL("", strQDescHtml, "text/html", "utf-8", "");
            }
        }
        nextButton = (Button) mView.findViewById(R.id.btnNext);
        if ( nextButton != null ) {
            // Hidden until doRefreshScreen shows it for states 7, 8 or 10.
            nextButton.setVisibility(View.GONE);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strAnswer = answerEditText.getText().toString();
                    // The confirmation is asked only when the question is not frozen and the field
                    // holds text; a frozen question or an empty field moves on at once.
                    if (!mIsFreezed && !Utils.isStringNullOrEmpty(strAnswer)) {

                        String strQAnswer = mCandiInterviewQADO.answer;
                        // Typed text equal to the saved answer, ignoring case, has already been
                        // submitted, so nothing is lost; for example saved "Paris" and typed
                        // "paris" skip without a dialog.
                        if (!Utils.isStringNullOrEmpty(strQAnswer) && strQAnswer.equalsIgnoreCase(strAnswer)) {
                            if (mListener != null) {
                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                            }
                        } else {
                            // Typed text that differs from the saved answer has not been
                            // submitted, so the user must confirm before leaving; No closes the
                            // dialog and stays on the question.
                            new AlertDialog.Builder(mActivity)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(AutoGramApp.getContext().getString(R.string.interview_skip_title))
                                    .setMessage(AutoGramApp.getContext().getString(R.string.interview_skip_msg))
                                    .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mListener != null) {
                                                mListener.onSkipQuestion(mCandiInterviewQADO.id);
                                            }
                                        }

                                    })
                                    .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onSkipQuestion(mCandiInterviewQADO.id);
                        }
                    }
                }
            });
        }
        submitButton = (Button)mView.findViewById(R.id.btnSubmitInterview);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strAnswer = answerEditText.getText().toString();
                // An empty field gives the invalid-answer toast, and text matching the saved
                // answer, ignoring case, gives the already-submitted toast; only new text is sent.
                if (!Utils.isStringNullOrEmpty(strAnswer)) {
                    String strQAnswer = mCandiInterviewQADO.answer;
                    if (!Utils.isStringNullOrEmpty(strQAnswer) && strQAnswer.equalsIgnoreCase(strAnswer)) {
                        Utils.showToast(getActivity(), R.string.error_answer_text_already_submitted);
                    } else {
                        submitTextAnswer(strAnswer);
                        // Hides the keyboard straight after the request starts, using the window
                        // token of the view that has focus.
                        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                    }
                } else {
                    Utils.showToast(getActivity(),R.string.error_answer_text_invalid_answer);
                }

            }
        });
    }

	@Override
	protected void initPractiseInterViewScreenState() {

	}

	/**
	 * Always reports false, and the recording, countdown and alert callbacks below do nothing for
	 * a text answer.
	 */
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

	@Override
	protected void updateRecordingTime(String strPlaytime) {
	}

	@Override
	protected void updateUIWithCountDownTime(String strTime) {
	}


    /**
     * Shows a progress dialog that stays up until the network call ends in onSuccess or onFailure.
     */
    private void submitTextAnswer(String strAnswer){
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_text_msg));
        NetworkAction completionHandler = new NetworkAction() {
            @Override
            public void onSuccess(Map responseObject, Context context) {
            }
            @Override
            public void onSuccess(JSONObject responseObject, Context context) {
                try {
                    // The "details" object holds the updated interview; it is saved first, then
                    // its question list under the interview id from the response, and then this
                    // question is marked answered.
                    if (responseObject != null && responseObject.has("details")) {
                        JSONObject jsonDetails = responseObject.getJSONObject("details");
                        if (jsonDetails != null) {
                            CandiInterviewDO updatedInterviewDO = JSONUtil.jsonToCandidateInterview(jsonDetails);
                            if (updatedInterviewDO != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(updatedInterviewDO);
                                String strInterviewId = updatedInterviewDO.id;
                                ArrayList<CandiInterviewQADO> questionAnsArr = updatedInterviewDO.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(questionAnsArr, strInterviewId);
                                DBUtils.getInstance().setQuestionAnsweredStatus(mCandiInterviewQADO.id, strInterviewId);
                            }
                        }
                    }
                    // Any server "message" is shown as a toast, whether or not details were
                    // present.
                    if (responseObject != null && responseObject.has("message")) {
                        String strMessage = responseObject.getString("message");
                        Utils.showToast(context, strMessage);
                    }
                } catch (JSONException e) {
                    // A JSON error stops the database updates where it happened, but the code
                    // below still runs.
                    e.printStackTrace();
                }
                // After any JSON success the dialog is closed and the listener told the question
                // was submitted, even if parsing failed above.
                cancleProgressDialog();
                if ( mListener != null ) {
                    mListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }
            @Override
            public void onFailure(String message, Context context) {
                // On failure only the dialog is closed; the listener is not told, so the question
                // stays on screen with the typed text.
                cancleProgressDialog();
            }
            @Override
            public void onProgress(long totalBytes, Context context) {
            }
        };
        Context ctx = AutoGramApp.getContext();
        String loginTokenStr = Utils.getLoginToken(ctx);
        // The request carries the login token, the typed text, the question id and the interview
        // id, and its outcome arrives through completionHandler.
        NetworkUtil.submitInterviewTextAnswer(loginTokenStr, strAnswer, mCandiInterviewQADO.id, mInterviewId, completionHandler, ctx);
    }

    protected void doRefreshScreen() {
        // States other than 7, 8 and 10 leave the controls as initScreenControls set them.
        switch (mState) {
            case 7:
                showSkipState();
                break;
            case 8:
                showAnsweredState();
                break;
            case 10:
                showReadOnlyState();
                break;
            default:
                break;
        }
    }
    private void showSkipState(){
        loadQuestionHtml();
        // Clears the field because state 7 has no saved answer to show.
        answerEditText.setText("");
        submitButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        // The Next button is labelled Skip here because there is no saved answer yet.
        nextButton.setText("Skip");
    }
    private void showAnsweredState() {
        loadQuestionHtml();
        // Prefills the saved answer so that pressing Submit without edits gives the
        // already-submitted toast rather than a second request.
        if ( !Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer) ) {
            answerEditText.setText( mCandiInterviewQADO.answer);
        }
        submitButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText("Next");
    }
    private void showReadOnlyState() {
        loadQuestionHtml();
        if ( !Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer) ) {
            answerEditText.setText( mCandiInterviewQADO.answer);
        } else {
            // With no saved answer the field shows an error string in its place.
            answerEditText.setText(getString(R.string.error_not_answerr_msg));
        }
        // TYPE_NULL stops the keyboard from typing into the field, so a frozen answer cannot be
        // edited.
        answerEditText.setInputType(InputType.TYPE_NULL);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        submitButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText("Next");
    }
    /**
     * Same loading as in initScreenControls, but each web view is made visible only when it has
     * HTML to show; an empty string loads nothing.
     */
    private void loadQuestionHtml() {
        String strQTitleHtml = getQuestionTitleHTMLToLoad();
        if ( !Utils.isStringNullOrEmpty(strQTitleHtml)) {
            if ( webViewQTitle != null) {
                webViewQTitle.loadDataWithBaseURL("", strQTitleHtml, "text/html", "utf-8", "");
                webViewQTitle.setVisibility(View.VISIBLE);
            }
        }
        String strQDescHtml = getQuestionDescHTMLToLoad();
        if ( !Utils.isStringNullOrEmpty(strQDescHtml)) {
            if (webViewQDesc != null ){
                webViewQDesc.loadDataWithBaseURL("", strQDescHtml, "text/html", "utf-8", "");
                webViewQDesc.setVisibility(View.VISIBLE);
            }
        }
    }
}
