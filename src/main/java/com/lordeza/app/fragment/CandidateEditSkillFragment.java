/*
 * Lets a candidate add, update or delete one skill (name and proficiency level) and sends the
 * change to the server. newInstance stores the mode, the skill's JSON and the skill type as
 * arguments, which onCreate reads back. onActivityCreated fills the proficiency dropdown and then
 * calls restoreState, which reloads any saved values, sets the button label and delete icon for
 * the mode, and in update mode fills the form from the JSON. The update button and the confirmed
 * delete dialog each build a parameter map for submitSkillUpdate, which sends it through
 * NetworkUtil and, on success, logs an analytics event and notifies the host activity.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.Constants;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.interfaces.NetworkAction;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CandidateEditSkillFragment extends BasicFragment {
    /**
     * These three keys are used for the arguments bundle and for the saved-state bundle, so both
     * are read back with the same keys.
     */
    private static final String ARG_PARAM1 = "editMode";     //update,add
    private static final String ARG_PARAM2 = "skill";     //json value of skill instance
    private static final String ARG_PARAM3 = "skillType";

    private String editMode;
    private String skillData;
    private String skillType;
    /**
     * Not passed as an argument: in update mode restoreState reads it from the "id" field of
     * skillData, and buildSavedState keeps it so it survives re-creation.
     */
    private String skillId;

    @BindView(R.id.txtSkillName)
    AutoGramEditText txtSkillName;

    @BindView(R.id.candidateSkillProfi_spinner)
    MaterialBetterSpinner candidateSkillProfi_spinner;

    @BindView(R.id.imgDelete)
    ImageButton imgDelete;

    @BindView(R.id.btnUpdate)
    Button btnUpdate;

    /**
     * Holds the state snapshot between saving and restoring. onSaveInstanceState reuses it while
     * it is still set, and restoreState sets it back to null after reading it.
     */
    protected Bundle mSavedState = null;

    private OnCandidateEditSkillFragmentInteractionListener mListener;

    public CandidateEditSkillFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments bundle because that bundle comes back in onCreate when the
     * system re-creates the fragment through the empty constructor.
     */
    public static CandidateEditSkillFragment newInstance(String editMode, String skillData, String skillType) {
        CandidateEditSkillFragment fragment = new CandidateEditSkillFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, editMode);
        args.putString(ARG_PARAM2, skillData);
        args.putString(ARG_PARAM3, skillType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host cannot receive the success callback, so later code
        // only has to handle the null set in onDetach.
        if (context instanceof OnCandidateEditSkillFragmentInteractionListener) {
            mListener = (OnCandidateEditSkillFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateEditSkillFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            editMode = getArguments().getString(ARG_PARAM1);
            skillData = getArguments().getString(ARG_PARAM2);
            skillType = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_candidate_edit_skill, container, false);
        // Returning true ends touch handling at this layout, so touches on empty parts of the form
        // never reach views drawn beneath the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume all touches on the fragment's root view
                return true;
            }
        });

        // Fills the @BindView fields and wires the @OnClick methods; the returned unbinder is
        // stored in mUnbinder, which is inherited from BasicFragment.
        mUnbinder = ButterKnife.bind(this, rootView);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dropdown gets its list of levels before restoreState writes any stored proficiency
        // text into it.
        setupProficiencyAdapter();
        restoreState(savedInstanceState);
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

        // A snapshot that restoreState has not yet consumed is saved unchanged; otherwise a new
        // one is built from the current fields.
        mSavedState = (mSavedState == null) ? buildSavedState() : mSavedState;

        if (null != mSavedState) {
            // Nested under "fragmentState", the key that restoreState reads back.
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
        // Cleared so that a network reply arriving after detach does not reach the old activity;
        // the success callback checks for null.
        mListener = null;
    }

    /**
     * Unlike the arguments, the snapshot also includes skillId, so a re-created fragment can still
     * send "entityid".
     */
    private Bundle buildSavedState() {
        Bundle state = new Bundle();
        state.putString(ARG_PARAM1, editMode);
        state.putString(ARG_PARAM2, skillData);
        state.putString(ARG_PARAM3, skillType);
        state.putString("skillId", skillId);

        return state;
    }

    private void setupProficiencyAdapter()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line, Constants.SKILL_PROFICIENCY_LEVEL);

        candidateSkillProfi_spinner.setAdapter(adapter);
    }

    private void restoreState(Bundle savedInstanceState)
    {
        // The bundle from savedInstanceState is used only when no snapshot is already held; a held
        // mSavedState takes priority.
        if ((null != savedInstanceState) && (null == mSavedState)) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }

        if (null != mSavedState) {
            editMode = mSavedState.getString(ARG_PARAM1);
            skillData = mSavedState.getString(ARG_PARAM2);
            skillType = mSavedState.getString(ARG_PARAM3);
            skillId = mSavedState.getString("skillId");
        }
        // Cleared after use so that the next onSaveInstanceState builds a fresh snapshot from the
        // current fields.
        mSavedState = null;

        // The mode is matched case-insensitively, so "Add" and "ADD" also count. In add mode the
        // delete icon is hidden.
        if (editMode.compareToIgnoreCase("add") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.addAction));
            imgDelete.setVisibility(View.GONE);
        }
        else if (editMode.compareToIgnoreCase("update") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.updateAction));
            imgDelete.setVisibility(View.VISIBLE);

            // The JSON supplies the id and, when present, prefills the form. For example,
            // {"id":"7","title":"Java","proficiency":"Expert"} sets skillId to "7", the name to
            // "Java" and the spinner to "Expert". If "id" is missing, getString throws, control
            // jumps to the catch block, and neither field is filled.
            if (!Utils.isStringNullOrEmpty(skillData)) {
                try {
                    JSONObject jsonSkillData = new JSONObject(skillData);
                    skillId = jsonSkillData.getString("id");

                    if (jsonSkillData.has("title")) {
                        txtSkillName.setText(jsonSkillData.getString("title"));
                    }

                    if (jsonSkillData.has("proficiency")) {
                        String value = jsonSkillData.getString("proficiency");
                        candidateSkillProfi_spinner.setText(value);
                    }
                }
                catch (JSONException e) {
                }
            }
        }
    }

    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View v) {
        // Checks run in order (network, then name, then proficiency); the first one that fails
        // shows its toast and returns without sending anything.
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(), R.string.noInternetDesc);
            return;
        }

        String skillName = txtSkillName.getText().toString();
        if (Utils.isStringNullOrEmpty(skillName)) {
            Utils.showToast(getActivity(), R.string.error_candi_skill_empty);
            return;
        }

        String skillProficiency = candidateSkillProfi_spinner.getText().toString();
        if (Utils.isStringNullOrEmpty(skillProficiency)) {
            Utils.showToast(getActivity(), R.string.error_candi_skill_proficiency_empty);
            return;
        }

        // Example: in update mode, name "Java" and proficiency "Expert" give {entityid: skillId,
        // title: "Java", proficiency: "Expert", updatefield: skillType}; add mode leaves out
        // entityid.
        Map<String, String> params = new HashMap<String, String>();
        if (editMode.compareToIgnoreCase("update") == 0) {
            params.put("entityid", skillId);
        }

        if (!Utils.isStringNullOrEmpty(skillName)) {
            params.put("title", skillName);
        }
        if (!Utils.isStringNullOrEmpty(skillProficiency)) {
            params.put("proficiency", skillProficiency);
        }
        // updatefield always carries skillType, the same value later passed to the listener on
        // success.
        params.put("updatefield", skillType);

        if (params.size() > 0) {
            submitSkillUpdate(params, R.string.candi_update_skill_msg);
        } else {
            String errMsg = AutoGramApp.getContext().getString(R.string.err_all_field_empty);
            Utils.showToast(getActivity(), errMsg);
        }
    }

    @OnClick(R.id.imgDelete)
    public void onPressDelete(View v) {
        // Runs only when the user picks the positive button; the negative button has a null
        // listener and just closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Map<String, String> params = new HashMap<String, String>();

                if (editMode.compareToIgnoreCase("update") == 0) {
                    params.put("entityid", skillId);
                }
                params.put("updatefield", skillType);
                params.put("status", "0");              //This is delete request("0")

                submitSkillUpdate(params, R.string.prompt_deleting);
            }
        };

        new AlertDialog.Builder(mActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.delete_title))
                .setMessage(AutoGramApp.getContext().getString(R.string.delete_skill_msg))
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), dialogClickListener)
                .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();

    }

    /**
     * Shows a progress dialog with the given message, then sends params with the current mode. The
     * callback below dismisses the dialog on both success and failure.
     */
    private void submitSkillUpdate(Map<String, String> params, int nProgressMsgId) {
        showProgressBar(getString(nProgressMsgId));

        NetworkAction oAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject oData, Context oContext) {
            }

            @Override
            public void onSuccess(Map oData, Context oContext) {
                // Shows the server's "message" entry if there is one. It then logs a
                // select_content event with fixed item values, hides the progress dialog and tells
                // the host which skill type changed.
                Object message = oData.get("message");
                if (null != message) {
                    Utils.showToast(oContext, (String) message);
                }

                // Firebase select_content event
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Skill");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Skill");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


                cancleProgressDialog();
                if (null != mListener) {
                    mListener.onSuccessUpdateCandidateSkill(skillType);
                }
            }

            @Override
            public void onFailure(String message, Context oContext) {
                // On failure only the message is shown and the progress dialog dismissed; the
                // listener is not called.
                Utils.showToast(oContext, message);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context oContext) {

            }
        };

        // The token comes from the stored login. The mode string passed to NetworkUtil is the
        // lowercase form of editMode.
        String token = Utils.getLoginToken(AutoGramApp.getContext());

        if (editMode.compareToIgnoreCase("add") == 0) {
            NetworkUtil.updateCandidateSkillLanguage(token, "add", params, oAction, AutoGramApp.getContext());
        }
        else if (editMode.compareToIgnoreCase("update") == 0) {
            NetworkUtil.updateCandidateSkillLanguage(token, "update", params, oAction, AutoGramApp.getContext());
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces. It is called after each successful
     * add, update or delete, with the skill type that was sent.
     */
    public interface OnCandidateEditSkillFragmentInteractionListener {
        void onSuccessUpdateCandidateSkill(String skillType);
    }
}
