package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;

/**
 * Lists the candidate's login name, password and email. The host must implement
 * OnCandidateSettingsFragmentListener, or attaching throws.
 */
public class CandidateSettingsFragment extends PreferenceFragmentCompat {

    private OnCandidateSettingsFragmentListener listener;

    public CandidateSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Called during {@link #onCreate(Bundle)} to supply the preferences for this fragment.
     * Subclasses are expected to call {@link #setPreferenceScreen(PreferenceScreen)} either
     * directly or via helper methods such as {@link #addPreferencesFromResource(int)}.
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     * @param rootKey            If non-null, this preference fragment should be rooted at the
     *                           {@link PreferenceScreen} with this key.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.app_preferences);

        // The keys prefLoginName, prefpswd and prefEmail must exist in app_preferences.
        // findPreference returns null for a missing key, and the next line would then throw.
        Preference loginId = findPreference("prefLoginName");
        loginId.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String userName = Utils.getUserLoginName(AutoGramApp.getContext());
                        // The login name can be set only once. While none is stored, the host
                        // opens the editor; after that, a toast says it cannot change.
                        if (Utils.isStringNullOrEmpty(userName)) {
                            if (listener != null) {
                                listener.onSelectCandidatLoginIdEdit();
                            }
                        } else {
                            Utils.showToast(getContext(), R.string.candi_user_name_no_change);
                        }
                        // Returning true marks the click as handled.
                        return true;
                    }
                }
        );


        Preference loginPassword = findPreference("prefpswd");
        loginPassword.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (listener != null) {
                            listener.onSelectCandidateLoginPwdEdit();
                        }
                        return true;
                    }
                }
        );

        Preference preferenceEmailId = findPreference("prefEmail");
        preferenceEmailId.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (listener != null) {
                            listener.onSelectCandidateEmailEdit();
                        }
                        return true;
                    }
                }
        );

        // Also run in onResume, so values changed on the edit screens show when the user comes
        // back.
        updatePreferenceSummaries();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCandidateSettingsFragmentListener) {
            listener = (OnCandidateSettingsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateSettingsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks after detach reach no activity.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePreferenceSummaries();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnCandidateSettingsFragmentListener {
        void onSelectCandidateEmailEdit();
        void onSelectCandidateLoginPwdEdit();
        void onSelectCandidatLoginIdEdit();
    }

    private void updatePreferenceSummaries() {
        // Change the preferences summary to the new value.
        String userNameStr = Utils.getUserLoginName(AutoGramApp.getContext());
        String emailIdStrVal = Utils.getUserEmail(AutoGramApp.getContext());

        Preference loginNamePref = findPreference("prefLoginName");
        // True means no login name is stored yet, and the row then prompts to create one.
        boolean isUserNameId = true;
        if (!Utils.isStringNullOrEmpty(userNameStr)) {
            isUserNameId = false;
        }

        if (!isUserNameId) {
            loginNamePref.setTitle(userNameStr);
            loginNamePref.setSummary(AutoGramApp.getContext().getString(R.string.candi_preferences_user_name_summary));
        } else {
            loginNamePref.setTitle
                    (AutoGramApp.getContext().getString(R.string.candi_preferences_user_name_title));
            loginNamePref.setSummary
                    (AutoGramApp.getContext().getString(R.string.candi_preferences_create_user_name_summary));
        }

        Preference emailIdPref = findPreference("prefEmail");

        // For email only the title changes; the summary stays as defined in the XML.
        if (!Utils.isStringNullOrEmpty(emailIdStrVal)) {
            emailIdPref.setTitle(emailIdStrVal);
        } else {
            emailIdPref.setTitle(AutoGramApp.getContext().getString(R.string.candi_preferences_email_id_title));
        }
    }
}
