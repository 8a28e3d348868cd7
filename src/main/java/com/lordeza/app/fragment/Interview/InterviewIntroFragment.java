/*
 * Shows the intro screen for one interview: the company and position labels, then a list of ticked
 * instruction rows built in code. onCreate reads the interview id, mode and question count from
 * the arguments. onCreateView binds the views, wires the start button and calls restoreAndLoad,
 * which chooses employer or candidate mode, loads the record from the local database and calls
 * populateInstructions. A button click either tells the host to start an evaluation, sends a start
 * request to the server, or tells the host to continue, depending on the mode and the interview
 * status. mSavedState carries the id and mode across onDestroyView, onSaveInstanceState and the
 * next restoreAndLoad.
 */
package com.lordeza.app.fragment.Interview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewIntroFragment extends BaseInterviewFragment {

    /**
     * Comes from the arguments and may be replaced from saved state; restoreAndLoad throws
     * AssertionError if it is still null.
     */
    private String interviewId;
    /**
     * The value "employerView", compared ignoring case, switches on employer mode; null or any
     * other value means candidate mode.
     */
    private String interviewMode;
    /**
     * Used only to put a count line before the instructions; a value of 0 or less adds no line. It
     * is read from the arguments and is not written to the saved bundle.
     */
    private int questionCount = 0;
    /**
     * Set in restoreAndLoad and non-null once that method returns; onResume, populateInstructions
     * and the button handler read it.
     */
    private CandiInterviewDO interview;

    /**
     * Holds the binding made in onCreateView so that onDestroyView can release the views once and
     * then null the field.
     */
    protected Unbinder mUnbinder;

    @BindView(R.id.txtCompanyName)
    AutoGramTextView txtCompanyName;

    @BindView(R.id.txtPositions)
    AutoGramTextView txtPositions;

    @BindView(R.id.txtInstructions)
    AutoGramTextView txtInstructions;

    @BindView(R.id.btnStartInterview)
    Button btnStartInterview;

    @BindView(R.id.instructionContainer)
    ConstraintLayout instructionContainer;

    /**
     * Keeps the bundle from createSavedState after onDestroyView, when the views are unbound and
     * createSavedState would return null, so a later onSaveInstanceState or restoreAndLoad can
     * still use it.
     */
    protected Bundle mSavedState = null;
    /**
     * Only restoreAndLoad sets it, and only to true; nothing resets it.
     */
    private boolean isEmployerView = false;

    private OnConductInterviewIntroListener listener;

    /**
     * The argument keys written here must match the ones read in onCreate.
     */
    public static InterviewIntroFragment newInstance(String interviewId, String interviewMode, int questionCount) {
        InterviewIntroFragment fragment = new InterviewIntroFragment();
        Bundle args = new Bundle();
        args.putString("interviewId", interviewId);
        args.putString("interviewMode", interviewMode);
        args.putInt("questionCount", questionCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the id and mode stay null, and restoreAndLoad throws unless saved
        // state supplies them.
        if (getArguments() != null) {
            interviewId = getArguments().getString("interviewId");
            interviewMode = getArguments().getString("interviewMode");
            questionCount = getArguments().getInt("questionCount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interview_intro, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        setupStartButton();
        restoreAndLoad(savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interview != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(interview.title);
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
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails here, before any button
        // or network callback could need it.
        if (context instanceof OnConductInterviewIntroListener)
            listener = (OnConductInterviewIntroListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnConductInterviewIntroListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the listener is null, so the null checks before each callback drop late
        // network responses and clicks.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // State must be captured before unbinding, because createSavedState returns null once
        // txtCompanyName has been cleared.
        if (mSavedState == null) mSavedState = createSavedState();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses the bundle kept from onDestroyView if the view is already gone; if no view was
        // ever created, both are null and nothing is written.
        mSavedState = (mSavedState == null) ? createSavedState() : mSavedState;
        if (mSavedState != null)
            outState.putBundle("fragmentState", mSavedState);
    }

    /**
     * Builds the rows in three parts: an optional count line, then each "text" of the instructions
     * JSON array, then an optional duration line. For example, questionCount 3, two instructions
     * and totaltime "90" give four rows. A JSONException is thrown before any row is added, so no
     * instruction rows appear in that case, while the two labels are already set.
     */
    private void populateInstructions() {
        String CompanyName = interview.companyname;
        txtCompanyName.setText(CompanyName);
        String positions = interview.opening_title;
        txtPositions.setText(positions);
        txtInstructions.setPaintFlags(txtInstructions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            JSONArray jArr = new JSONArray(interview.instructions);
            List<String> instructionList = new ArrayList<>();
            // Exactly one question uses the first_line_2 string; two or more use first_line_1.
            if(questionCount > 0) {
                Resources res = getResources();
                if(questionCount > 1)
                    instructionList.add(res.getString(R.string.interview_instruction_first_line_1, questionCount));
                else
                    instructionList.add(res.getString(R.string.interview_instruction_first_line_2, questionCount));
            }
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject iItem = jArr.getJSONObject(i);
                instructionList.add(iItem.getString("text"));
            }

            String durationStr = interview.totaltime;
            if (durationStr != null && !durationStr.isEmpty()) {

                try {
                    // The value is parsed as a double and cut to a long, so "90.7" becomes 90.
                    // Non-numeric text lands in the empty catch and only the duration row is left
                    // out.
                    Double fDouDuration = Double.parseDouble(durationStr);
                    durationStr = Utils.getHourSecTimeString(fDouDuration.longValue());
                    durationStr = getResources().getString(R.string.interview_duration, durationStr);
                    instructionList.add(durationStr);
                } catch (NumberFormatException e) {
                }

            }
            // Each row's top is tied to the bottom of previousRow, so the rows stack downward in
            // list order.
            ConstraintLayout previousRow = null;
            for (int i = 0; i < instructionList.size(); i++) {
                String instruction = instructionList.get(i);

                ConstraintLayout instructionItem = new ConstraintLayout(mActivity);
                // Generated ids are needed because ConstraintSet connects views only by id.
                instructionItem.setId(View.generateViewId());
                ConstraintLayout.LayoutParams cl = new ConstraintLayout.LayoutParams(ConstraintSet.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
                instructionItem.setLayoutParams(cl);
                instructionContainer.addView(instructionItem);
                // The clone comes after addView so the set includes the new row; it is applied at
                // the end of the loop, after the row's own layout.
                ConstraintSet conSet0 = new ConstraintSet();
                conSet0.clone(instructionContainer);
                if (i == 0) {
                    conSet0.connect(instructionItem.getId(), ConstraintSet.TOP, instructionContainer.getId(), ConstraintSet.TOP, (int) getResources().getDimension(R.dimen.dimension5));
                } else {
                    // Only reached from the second row on, when previousRow already holds the previous
                    // row.
                    conSet0.connect(instructionItem.getId(), ConstraintSet.TOP, previousRow.getId(), ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen.dimension5));
                }
                // Pinning both sides with MATCH_CONSTRAINT width makes each row span the
                // container.
                conSet0.connect(instructionItem.getId(), ConstraintSet.START, instructionContainer.getId(), ConstraintSet.START, 0);
                conSet0.connect(instructionItem.getId(), ConstraintSet.END, instructionContainer.getId(), ConstraintSet.END, 0);
                conSet0.constrainDefaultWidth(instructionItem.getId(), ConstraintSet.MATCH_CONSTRAINT);

                AppCompatImageView tickImage = new AppCompatImageView(mActivity);
                tickImage.setId(View.generateViewId());
                tickImage.setImageDrawable(getResources().getDrawable(R.drawable.tick_inside_circle));
                tickImage.setScaleType(ImageView.ScaleType.FIT_XY);
                cl = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tickImage.setLayoutParams(cl);
                instructionItem.addView(tickImage);

                AutoGramTextView iText = new AutoGramTextView(mActivity);
                iText.setId(View.generateViewId());
                iText.setText(instruction);
                iText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                cl = new ConstraintLayout.LayoutParams(ConstraintSet.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iText.setLayoutParams(cl);
                instructionItem.addView(iText);

                // Inside the row, the text sits after the tick, and the tick is tied to the text's
                // top and bottom so it is centred on the text.
                ConstraintSet conSet1 = new ConstraintSet();
                conSet1.clone(instructionItem);
                conSet1.connect(tickImage.getId(), ConstraintSet.START, instructionItem.getId(), ConstraintSet.START, 0);
                conSet1.connect(iText.getId(), ConstraintSet.TOP, instructionItem.getId(), ConstraintSet.TOP, 5);
                conSet1.connect(iText.getId(), ConstraintSet.START, tickImage.getId(), ConstraintSet.END, (int) getResources().getDimension(R.dimen.dimension5));
                conSet1.connect(iText.getId(), ConstraintSet.END, instructionItem.getId(), ConstraintSet.END, (int) getResources().getDimension(R.dimen.dimension5));
                conSet1.connect(tickImage.getId(), ConstraintSet.TOP, iText.getId(), ConstraintSet.TOP, 5);
                conSet1.connect(tickImage.getId(), ConstraintSet.BOTTOM, iText.getId(), ConstraintSet.BOTTOM, 5);
                conSet1.applyTo(instructionItem);

                // Applying the cloned set also re-applies the constraints of the earlier rows,
                // which are part of the clone.
                conSet0.applyTo(instructionContainer);
                previousRow = instructionItem;
            }

        } catch (JSONException e) {
            // Bad instruction JSON is only logged.
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog and sends the start request with the stored login token; the
     * callbacks below update the local record, log analytics and tell the host the outcome.
     */
    private void startInterview() {
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_interview_starting));
        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject object, Context context) {
                try {
                    // The "details" object is optional; when it parses, the local candidate record
                    // is replaced by the server's copy, and a response without it still counts as
                    // success.
                    if (object != null && object.has("details")) {
                        JSONObject detailobj = object.getJSONObject("details");
                        if (detailobj != null) {
                            CandiInterviewDO interviewDO = JSONUtil.jsonToCandidateInterview(detailobj);
                            if (interviewDO != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(interviewDO);
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Start_Interview");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Start Interview");
                    bundle.putString(FirebaseAnalytics.Param.VALUE, interviewId);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Interviews");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                    if (listener != null)
                        listener.onInterviewStartSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cancleProgressDialog();

            }

            @Override
            public void onSuccess(Map responseObject, Context context) {

            }

            @Override
            public void onFailure(String errorMessage, Context context) {
                Utils.showToast(context, errorMessage);
                cancleProgressDialog();
                if (listener != null)
                    listener.onInterviewStartFailed();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }
        };
        Context context = AutoGramApp.getContext();
        String auth_token = Utils.getLoginToken(context);
        NetworkUtil.startInterview(auth_token, interviewId, networkAction, context);
    }

    /**
     * Only the id and mode are saved; restoreAndLoad reads them back under the same keys.
     */
    private Bundle createSavedState() {
        // If the views aren't bound, no UI has been created and
        // so there's no state to be saved.
        if (txtCompanyName == null) return null;
        Bundle state = new Bundle();

        state.putString("interviewId", interviewId);
        state.putString("interviewMode", interviewMode);
        return (state);
    }

    private void setupStartButton() {
        // The branch is chosen at click time, so it uses isEmployerView and interview as set by
        // restoreAndLoad, which runs right after this method.
        btnStartInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmployerView) {
                    if (listener != null)
                        listener.onInterviewStartEvaluation();
                } else {
                    // Status 0 sends the start request; any other status goes straight to the
                    // host. The button label in restoreAndLoad uses the same test.
                    if (interview.interviewStatus == 0) {
                        startInterview();
                    } else {
                        if (listener != null)
                            listener.onInterviewContinue();
                    }
                }
            }
        });
    }


    /**
     * A bundle kept in memory from onDestroyView takes precedence over the system bundle, and
     * either one overrides the id and mode from the arguments.
     */
    private void restoreAndLoad(Bundle savedInstanceState) {
        // Restore from saved state as appropriate.
        if (savedInstanceState != null && mSavedState == null)
            mSavedState = savedInstanceState.getBundle("fragmentState");

        if (mSavedState != null) {
            // A missing key gives an empty string, not null.
            interviewId = mSavedState.getString("interviewId", "");
            interviewMode = mSavedState.getString("interviewMode", "");
        }

        // Clearing it makes the next onDestroyView build a fresh bundle from the current fields.
        mSavedState = null;

        if (interviewId == null) {
            throw new AssertionError("Interview cannot be null");
        }
        if (interviewMode != null && interviewMode.equalsIgnoreCase("employerView")) {
            isEmployerView = true;
        }

        // Employer mode reads the record with getInterview; candidate mode reads it with
        // getCandidateInterview.
        if (isEmployerView) {
            interview = DBUtils.getInstance().getInterview(interviewId);
        } else {
            interview = DBUtils.getInstance().getCandidateInterview(interviewId);
        }

        if (interview == null) {
            throw new AssertionError("Interview cannot be null");
        }

        if (isEmployerView) {
            btnStartInterview.setText(AutoGramApp.getContext().getString(R.string.action_start_evaluation));
            btnStartInterview.setBackgroundResource(R.drawable.employer_button);
        } else {
            if (interview.interviewStatus == 0) {
                btnStartInterview.setText(AutoGramApp.getContext().getString(R.string.action_start_interview));
            } else {
                btnStartInterview.setText(AutoGramApp.getContext().getString(R.string.action_go_to_interview));
            }
        }
        // Safe to call only here, after the null check above guarantees interview.
        populateInstructions();

    }

    /**
     * The button handler calls onInterviewStartEvaluation or onInterviewContinue; the start
     * request calls onInterviewStartSuccess or onInterviewStartFailed.
     */
    public interface OnConductInterviewIntroListener {
        void onInterviewStartFailed();

        void onInterviewStartSuccess();

        void onInterviewContinue();

        void onInterviewStartEvaluation();

    }

}
