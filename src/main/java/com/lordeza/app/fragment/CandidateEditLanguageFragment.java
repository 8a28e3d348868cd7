/*
 * Shows a form for adding, editing or deleting one language entry of a candidate profile and sends
 * the result to the server. newInstance stores the mode, the existing entry as a JSON string and
 * the field type in the arguments. onActivityCreated loads the id/title list of known languages
 * from the local database, and then restoreState fills the search box and checkboxes from that
 * entry. onPressUpdate and the confirmed delete both build a parameter map and pass it to
 * submitLanguage, which posts it in the current mode and, on success, reports skillType to the
 * host activity through the listener interface.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.SearchableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateEditLanguageFragment extends BasicFragment {

    @BindView(R.id.language_edittext)
    SearchableEditText language_edittext;
    /**
     * Parallel to languageTitles: the id at each index belongs to the title at the same index, and
     * loadLanguages rebuilds both together.
     */
    List<String> languageIds;
    List<String> languageTitles;
    @BindView(R.id.checkbox_can_read)
    CheckBox checkbox_can_read;
    @BindView(R.id.checkbox_can_write)
    CheckBox checkbox_can_write;
    @BindView(R.id.chkBasicSpeak)
    CheckBox chkBasicSpeak;
    @BindView(R.id.chkFluentSpeak)
    CheckBox chkFluentSpeak;
    @BindView(R.id.btnUpdate)
    AutogramButton btnUpdate;
    @BindView(R.id.imgDelete)
    ImageButton imgDelete;
    /**
     * Server id of the entry being edited, taken from the "id" of skill in update mode and sent as
     * entityid; it is also kept across state saves.
     */
    private String skillId;


    private String skillType;
    private String editMode;
    private String skill;
    /**
     * A bundle read from, or about to be written to, the saved state; restoreState consumes it and
     * resets it to null.
     */
    protected Bundle mSavedState = null;
    private OnCandidateEditLanguageFragmentInteractionListener mListener;

    /**
     * editMode is expected to be "add" or "update" in any case. skill is the existing entry as
     * JSON with id, title and types. skillType goes to the server as updatefield and back to the
     * host on success.
     */
    public static CandidateEditLanguageFragment newInstance(String editMode, String skill,
                                                            String skillType) {
        CandidateEditLanguageFragment fragment = new CandidateEditLanguageFragment();
        Bundle args = new Bundle();
        args.putString("editMode", editMode);
        args.putString("skill", skill);
        args.putString("skillType", skillType);
        fragment.setArguments(args);
        return fragment;
    }

    public CandidateEditLanguageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the callback interface, otherwise attaching fails at
        // once with a RuntimeException rather than later when a save succeeds.
        if (context instanceof OnCandidateEditLanguageFragmentInteractionListener) {
            mListener = (OnCandidateEditLanguageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateEditLanguageFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null unless saved state supplies them; editMode
        // must be set by one of the two before restoreState, which compares it without a null
        // check.
        if (getArguments() != null) {
            editMode = getArguments().getString("editMode");
            skill = getArguments().getString("skill");
            skillType = getArguments().getString("skillType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_candidate_edit_language, container, false);

        // Returning true consumes every touch on the root view, so touches on empty parts of this
        // form do not pass through to views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Assigns the @BindView fields and the click handlers; the returned unbinder is kept so
        // the bindings can be released later.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: restoreState builds the dropdown adapter from languageTitles and maps
        // stored ids to titles, so the language lists must be filled first.
        loadLanguages();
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

        // The field is null after the views are unbound, so the call is skipped then.
        if (language_edittext != null) {
            language_edittext.dismissDialog();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // A bundle still pending from an earlier restore is saved as is; otherwise a fresh one is
        // built from the current fields.
        mSavedState = mSavedState == null ? createSavedState() : mSavedState;

        if (mSavedState != null) {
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
        mListener = null;
    }


    /**
     * Keys match those read back in restoreState; skillId is included so a recreated form in
     * update mode still targets the same entry.
     */
    private Bundle createSavedState() {

        Bundle state = new Bundle();
        state.putString("editMode", editMode);
        state.putString("skill", skill);
        state.putString("skillType", skillType);
        state.putString("skillId", skillId);
        return state;
    }

    /**
     * All four checkboxes are cleared first so that restoreState only has to tick the ones named
     * in the entry.
     */
    private void loadLanguages() {
        checkbox_can_read.setChecked(false);
        checkbox_can_write.setChecked(false);
        chkBasicSpeak.setChecked(false);
        chkFluentSpeak.setChecked(false);
        languageIds = new ArrayList<>();
        languageTitles = new ArrayList<>();
        try {

            // The "langs" value is a JSON array of objects with id and title; for example
            // [{"id":"7","title":"French"}] gives languageIds ["7"] and languageTitles ["French"].
            AutoFillKeyValDO keyValDO = DBUtils.getInstance().getAutoFillKeyValfromDB("langs");
            String sValue = keyValDO.Value;

            JSONArray jsonArr = new JSONArray(sValue);

            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);

                String id = jsonObj.getString("id");
                String title = jsonObj.getString("title");
                languageIds.add(id);
                languageTitles.add(title);
            }

        } catch (Exception ex) {
            // Any exception, such as malformed JSON or a missing key, is logged. The lists keep
            // whatever entries were read before it, possibly none, and the dropdown then offers
            // only those.
            Log.e("Error", ex.getMessage());
            ex.printStackTrace();

        }
    }


    private void restoreState(Bundle savedInstanceState) {

        // A bundle saved by onSaveInstanceState is used only if none is already pending; its
        // values then override those taken from the arguments.
        if (savedInstanceState != null && mSavedState == null) {
            mSavedState = savedInstanceState.getBundle("fragmentState");
        }

        if (mSavedState != null) {
            editMode = mSavedState.getString("editMode");
            skill = mSavedState.getString("skill");
            skillType = mSavedState.getString("skillType");
            skillId = mSavedState.getString("skillId");
        }

        // Reset so the next onSaveInstanceState builds a fresh bundle from the current fields.
        mSavedState = null;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, languageTitles);
        language_edittext.setAdapter(adapter);

        // Add mode shows the add label and hides delete; update mode shows the update label and
        // delete. Any other value leaves both as the layout defines them.
        if (editMode.compareToIgnoreCase("add") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.addAction));
            imgDelete.setVisibility(View.GONE);
        } else if (editMode.compareToIgnoreCase("update") == 0) {
            btnUpdate.setText(AutoGramApp.getContext().getString(R.string.updateAction));
            imgDelete.setVisibility(View.VISIBLE);
        }

        // Only update mode with a non-empty skill prefills the form; in add mode the cleared
        // checkboxes and empty box remain.
        if (editMode.compareToIgnoreCase("update") == 0 && !Utils.isStringNullOrEmpty(skill)) {
            try {
                JSONObject jsonObj = new JSONObject(skill);

                // getString throws when "id" is missing; the catch below then ends the prefill
                // before title and types, and skillId keeps its earlier value.
                skillId = jsonObj.getString("id");
                if (jsonObj.has("title")) {
                    String title = jsonObj.getString("title");
                    if (!Utils.isStringNullOrEmpty(title)) {
                        // The stored title may be a language id. If it matches one, it is replaced
                        // by its display title, so "7" becomes "French"; otherwise the text is
                        // shown as stored.
                        if (languageIds.contains(title)) {
                            int pos = languageIds.indexOf(title);
                            title = languageTitles.get(pos);
                        }
                        language_edittext.setText(title);
                    }
                }
                if (jsonObj.has("types")) {
                    String types = jsonObj.getString("types");//read,write,basicspeak,fluentspeak
                    if (!Utils.isStringNullOrEmpty(types)) {
                        // Each comma-separated token ticks its checkbox, ignoring case, so
                        // "read,FluentSpeak" checks can-read and fluent-speak. Unknown tokens are
                        // skipped, and tokens are not trimmed, so " write" matches nothing.
                        String[] arryItems = types.split(",");
                        if (arryItems != null && arryItems.length > 0) {
                            String item = "";
                            int len = arryItems.length;
                            for (int index = 0; index < len; index++) {
                                item = arryItems[index];
                                if (item.compareToIgnoreCase("read") == 0) {
                                    checkbox_can_read.setChecked(true);
                                } else if (item.compareToIgnoreCase("write") == 0) {
                                    checkbox_can_write.setChecked(true);
                                } else if (item.compareToIgnoreCase("basicspeak") == 0) {
                                    chkBasicSpeak.setChecked(true);
                                } else if (item.compareToIgnoreCase("fluentspeak") == 0) {
                                    chkFluentSpeak.setChecked(true);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException jse) {
            }
        }
    }

    @OnClick(R.id.btnUpdate)
    public void onPressUpdate(View view) {

        // The connectivity check comes first, so nothing is validated or sent while offline.
        if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
            Utils.showToast(getActivity(),R.string.noInternetDesc);
            return;
        }

        String language = language_edittext.getText().toString();

        if (Utils.isStringNullOrEmpty(language)) {
            Utils.showToast(getActivity(),R.string.error_candi_language_empty);
        } else {
            // A title picked from the list is sent as its id. Text that matches no title exactly,
            // case included, is sent as typed.
            if (languageTitles.contains(language)) {
                int pos = languageTitles.indexOf(language);
                language = languageIds.get(pos);
            }

            // Builds the types value in the fixed order basicspeak, fluentspeak, read, write, with
            // a comma before each item after the first. isFirst means something is already
            // appended, so ticking fluent speak and write gives "fluentspeak,write".
            String rwsData = "";
            boolean isFirst = false;
            StringBuilder rws = new StringBuilder();
            if (chkBasicSpeak.isChecked()) {
                isFirst = true;
                rws.append("basicspeak");
            }
            if (chkFluentSpeak.isChecked()) {
                if (isFirst) {
                    rws.append(",");
                }
                isFirst = true;
                rws.append("fluentspeak");
            }
            if (checkbox_can_read.isChecked()) {
                if (isFirst) {
                    rws.append(",");
                }
                isFirst = true;
                rws.append("read");
            }

            if (checkbox_can_write.isChecked()) {
                if (isFirst) {
                    rws.append(",");
                }

                rws.append("write");
            }
            rwsData = rws.toString();

            Map<String, String> autogramParams = new HashMap<>();

            // Only update mode names the existing entry; in add mode the server gets no entityid.
            if (editMode.compareToIgnoreCase("update") == 0) {
                autogramParams.put("entityid", skillId);
            }

            if (!Utils.isStringNullOrEmpty(language)) {
                autogramParams.put("title", language);
            }

            // At least one proficiency must be ticked, otherwise a toast is shown and nothing is
            // sent.
            if (!Utils.isStringNullOrEmpty(rwsData)) {
                autogramParams.put("types", rwsData);
            } else {
                Utils.showToast(getActivity(),R.string.error_candi_proficiency_empty);
                return;
            }

            autogramParams.put("updatefield", skillType);
            // Status "1" marks a save; the delete path sends "0" through the same request.
            autogramParams.put("status", "1");


            if (autogramParams.size() > 0) {
                submitLanguage(autogramParams, R.string.candi_update_language_msg);
            } else {
                String msg = AutoGramApp.getContext().getString(R.string.err_all_field_empty);
                Utils.showToast(getActivity(),msg);
            }

        }
    }

    @OnClick(R.id.imgDelete)
    public void onPressDelete(View view) {
        // Asks for confirmation first; choosing no just closes the dialog, because its listener is
        // null.
        new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.delete_title))
                .setMessage(AutoGramApp.getContext().getString(R.string.delete_language_msg))
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        Map<String, String> autogramParams = new HashMap<String, String>();

                        // The delete button is visible only in update mode, so this normally adds
                        // the entry's id, and submitLanguage then sends the status "0" map as an
                        // update request.
                        if (editMode.compareToIgnoreCase("update") == 0) {
                            autogramParams.put("entityid", skillId);
                        }
                        autogramParams.put("updatefield", skillType);
                        autogramParams.put("status", "0");

                        submitLanguage(autogramParams, R.string.prompt_deleting);
                    }

                }).setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null).show();
    }


    /**
     * resId is the progress text. The request kind, "add" or "update", follows editMode, not the
     * contents of the map.
     */
    private void submitLanguage(Map<String, String> autogramParams, int resId) {

        showProgressBar(getString(resId));

        NetworkAction listener = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject result, Context context) {

            }

            @Override
            public void onProgress(long percentage, Context context) {

            }

            @Override
            public void onSuccess(Map map, Context context) {
                // On success an optional server "message" is shown, an analytics event is logged,
                // the progress dialog is closed, and the host is told which field type changed.
                Object obj = map.get("message");
                if (obj != null) {
                    String message = (String) obj;
                    Utils.showToast(context, message);
                }

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Candi_Language");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Candi Language");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Candi My Autogram");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                cancleProgressDialog();

                if (mListener != null) {
                    mListener.onSuccessUpdateCandidateLanguage(skillType);
                }
            }

            @Override
            public void onFailure(String errorMessage, Context context) {
                // Failure shows the error and closes the progress dialog; the host is not
                // notified, and the form keeps its input.
                Utils.showToast(context, errorMessage);
                cancleProgressDialog();
            }

        };

        Context context = AutoGramApp.getContext();
        // The login token comes from app-wide storage through the application context, not from
        // this fragment.
        String token = Utils.getLoginToken(context);

        if (editMode.compareToIgnoreCase("add") == 0) {
            NetworkUtil.updateCandidateSkillLanguage(token, "add", autogramParams, listener, context);
        } else if (editMode.compareToIgnoreCase("update") == 0) {
            NetworkUtil.updateCandidateSkillLanguage(token, "update", autogramParams, listener, context);
        }

    }

    /**
     * Implemented by the host activity; it receives the skillType of the entry after a successful
     * add, update or delete.
     */
    public interface OnCandidateEditLanguageFragmentInteractionListener {
        void onSuccessUpdateCandidateLanguage(String fieldName);
    }
}
