/*
 * Lets a candidate edit the resume headline and posts it to the server as the "tagline" profile
 * field. The field is prefilled from the stored candidate profile. ButterKnife binds the views in
 * onCreateView, and onActivityCreated then restores the saved skip flag and fills the text field.
 * The update button checks the trimmed text and calls submitProfile. On success that method writes
 * the field to the local database, shows any server message, logs an analytics event and notifies
 * the host. When created with canSkip, the fragment joins the options menu and handles a skip item
 * and the home button; each asks for confirmation while the field holds text.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CandidateResumeHeadLineEditFragment extends BasicFragment {

    private String mParam1;
    private String mParam2;
    private OnCandidateResumeHeadLineEditFragmentInteractionListener listener;
    /**
     * Filled by the generated binding when ButterKnife.bind runs in onCreateView, and set back to
     * null by its unbind.
     */
    @BindView(R.id.txtCandidateResumeHeadLine)
    AutoGramEditText txtCandidateResumeHeadLine;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    /**
     * Whether skipping is offered. It is read from the arguments in onCreate and carried across
     * recreation through mSavedState.
     */
    private boolean mCanSkip = false;
    /**
     * Staging bundle for the skip flag, built on demand in onSaveInstanceState and cleared after
     * each restore.
     */
    protected Bundle mSavedState = null;

    /**
     * canSkip goes into the arguments under "can_skip" along with the two strings, so it survives
     * recreation through the empty constructor.
     */
    public static CandidateResumeHeadLineEditFragment newInstance(String param1, String param2, boolean canSkip) {
        CandidateResumeHeadLineEditFragment fragment = new CandidateResumeHeadLineEditFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putBoolean("can_skip", canSkip);
        fragment.setArguments(args);
        return fragment;
    }

    public CandidateResumeHeadLineEditFragment() {
        // Required empty public constructor
    }

    @Override
    protected void refreshFragmentScreen() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateResumeHeadLineEditFragmentInteractionListener) {
            listener = (OnCandidateResumeHeadLineEditFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCandidateResumeHeadLineEditFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Menu handling is off by default and is switched on only when the arguments ask for a
        // skippable screen.
        this.setHasOptionsMenu(false);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
            mCanSkip = getArguments().getBoolean("can_skip");
            this.setHasOptionsMenu(mCanSkip);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_candidate_resume_head_line_edit, container, false);
        // Returning true consumes every touch on the root, so taps on empty space do not reach
        // views lying behind this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return true;
            }
        });
        // The returned Unbinder is kept in mUnbinder.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring must come after the views are bound, because it writes into the headline
        // field.
        setUpViews();
        restoreSavedState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Prepare the fragment state bundle if required
        mSavedState = mSavedState == null ? buildStateBundle() : mSavedState;

        if (mSavedState != null) {
            // Put the state object in the saved instance state
            outState.putBundle("fragmentState", mSavedState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private Bundle buildStateBundle() {
        Bundle state = new Bundle();
        state.putBoolean("can_skip", mCanSkip);
        return state;
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        // The saved bundle is read only when nothing is staged. The staged bundle is then dropped,
        // so the next save captures the live flag again.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }
        if (mSavedState != null) {
            mCanSkip = mSavedState.getBoolean("can_skip");
        }
        mSavedState = null;
        // The field is cleared first, so it stays empty when fetchCandidate leaves mCandidate
        // null; otherwise it shows the stored tagline.
        txtCandidateResumeHeadLine.setText("");
        fetchCandidate();
        if (mCandidate != null) {
            txtCandidateResumeHeadLine.setText(mCandidate.getCandidate_tagline());
        }
    }

    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View view) {
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
        } else {
            // Trimmed text is required: a headline of only spaces gets the missing-headline toast
            // and nothing is sent.
            String headline = txtCandidateResumeHeadLine.getText().toString().trim();
            if (Utils.isStringNullOrEmpty(headline)) {
                Utils.showToast(getActivity(), R.string.error_resume_headline_missing);
            } else {
                // The map holds only "tagline", so that is the one key sent to the basic-profile
                // update.
                Map profile = new HashMap();
                if (!Utils.isStringNullOrEmpty(headline)) {
                    profile.put("tagline", headline);
                } else {
                    profile.put("tagline", "-");
                }
                if (profile.size() > 0) {
                    submitProfile(profile);
                } else {
                    String errMsg = AutoGramApp.getContext().getString(R.string.err_updt_candi_bsc_prof_no_field);
                    Utils.showToast(getActivity(), errMsg);
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();
        // After either branch acts, control falls through to the superclass call, whose result is
        // returned.
        switch (id) {
            case R.id.action_skip:
                // With text in the field, a Yes/No dialog guards the skip. Yes skips; No just
                // closes the dialog and stays here.
                if (hasUnsavedText()) {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                            .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            listener.onSkipResumeHeadLine();
                                        }
                                    })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();
                } else {
                    listener.onSkipResumeHeadLine();
                }
                break;
            case android.R.id.home:
                // The home button follows the same rule but closes the whole registration instead
                // of skipping one step.
                if (hasUnsavedText()) {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data))
                            .setMessage(AutoGramApp.getContext().getString(R.string.prompt_unsaved_data_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            listener.onCloseRegistration();
                                        }
                                    })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();
                } else {
                    listener.onCloseRegistration();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpViews() {
    }

    private void submitProfile(Map profile) {
        // This form of showProgressBar takes only a message.
        showProgressBar(getString(R.string.candi_update_profile_msg));
        final Map finalProfile = profile;
        NetworkAction networkAction = new NetworkAction() {

            @Override
            public void onProgress(long progressPercentage, Context context) {

            }

            @Override
            public void onSuccess(Map result, Context context) {
                String loginToken = Utils.getUserId(context);
                DBUtils.getInstance().updateCandidateProfileInDB(loginToken, finalProfile);
                // An optional "message" entry in the reply is cast to String and shown as a toast.
                Object objMsg = result.get("message");
                if (objMsg != null) {
                    String msg = (String) objMsg;
                    Utils.showToast(context, msg);
                }
                // Logging analytics
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Resume_Headline");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Resume Headline");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                // Closes the dialog and notifies the listener only after the local database write.
                cancleProgressDialog();
                if (listener != null)
                    listener.onSuccessUpdateCandidateResumeHeadLine();
            }

            @Override
            public void onSuccess(JSONObject result, Context context) {

            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                Utils.showToast(context, errorMsg);
                cancleProgressDialog();
            }
        };
        // The application context is taken from the activity now and used for both the token
        // lookup and the request.
        Context context = mActivity.getApplicationContext();
        String authToken = Utils.getLoginToken(context);
        NetworkUtil.updateCandidateBasicProfile(authToken, profile, networkAction, context);
    }

    /**
     * True whenever the trimmed field is non-empty, including a headline loaded from the stored
     * profile and left unedited.
     */
    private boolean hasUnsavedText() {
        String headLine = txtCandidateResumeHeadLine.getText().toString().trim();
        if (!Utils.isStringNullOrEmpty(headLine))
            return true;
        return false;
    }

    /**
     * Implemented by the hosting activity; this fragment calls the success, close and skip
     * methods.
     */
    public interface OnCandidateResumeHeadLineEditFragmentInteractionListener {
        void onSuccessUpdateCandidateResumeHeadLine();

        void onDismissUpdateCandidateResumeHeadLine();

        void onCloseRegistration();

        void onSkipResumeHeadLine();
    }
}
