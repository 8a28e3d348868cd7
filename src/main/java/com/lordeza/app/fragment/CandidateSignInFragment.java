/*
 * Signs a candidate in with a user name or mobile number plus a password, and hands sign-up and
 * OTP requests to the host activity. A login starts a chain of three server calls: the login
 * itself, then loading auto-fill key values, then fetching the candidate profile. Only the last
 * call tells the listener that sign-in succeeded. One progress dialog spans the whole chain and is
 * dismissed by any failure or by the profile reply. The user name, mobile and email from the
 * arguments are kept in mSavedState when the view is destroyed or the instance is saved, and
 * restoreState uses them to prefill the user name field.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.Map;

import org.json.JSONObject;

public class CandidateSignInFragment extends BasicFragment {

    /**
     * Filled by the generated CandidateSignInFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and set back to null by its unbind.
     */
    @BindView(R.id.txtUserName)
    AutoGramEditText txtUserName;

    @BindView(R.id.txtUserPwd)
    AutoGramEditText txtUserPwd;

    @BindView(R.id.txtRegisterUser)
    AutoGramTextView txtRegisterUser;

    @BindView(R.id.txtSignUp)
    AutoGramTextView txtSignUp;

    @BindView(R.id.sign_in_button)
    AutogramButton btnSignIn;

	@BindView(R.id.btnOTPLogin) AutogramButton btnOTPLogin;

	private OnSignInCandidateFragmentInteractionListener listener;

    /**
     * These start empty. onCreate replaces them with argument values, which are null for an absent
     * key, and restoreState may replace them again from saved state.
     */
    private String userName = "";
    private String userMobile = "";
    private String userEmail = "";

	/**
	 * Cached state bundle. It is built once in onDestroyView or onSaveInstanceState, read by
	 * restoreState, and then reset to null there.
	 */
	protected Bundle mSavedState = null;

    public CandidateSignInFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userName Parameter 1.
     * @param userMobile Parameter 2.
     * @param userEmail Parameter 3.
     * @return A new instance of fragment CandidateSignInFragment.
     */
    public static CandidateSignInFragment newInstance(String userName, String userMobile, String userEmail) {
        CandidateSignInFragment fragment = new CandidateSignInFragment();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        args.putString("userMobile", userMobile);
        args.putString("userEmail", userEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString("userName");
            userMobile = getArguments().getString("userMobile");
            userEmail = getArguments().getString("userEmail");
        }
    }


	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_candidate_sign_in, container, false);
		// Binds the annotated fields and click methods, which resetInputFields and restoreState
		// rely on below.
		mUnbinder = ButterKnife.bind(this, view);

		// add a null listener to consume events so that the views which are down
		// will not get the events
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Clearing comes first so that it does not wipe restoreState's prefill of the user name
		// field; the password field is always left empty.
		resetInputFields();

		restoreState(savedInstanceState);

		return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSignInCandidateFragmentInteractionListener) {
            listener = (OnSignInCandidateFragmentInteractionListener) context;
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
	public void onDestroyView() {
		super.onDestroyView();

		// Built only when absent, so a bundle already created by onSaveInstanceState is not
		// replaced.
		if (mSavedState == null) {
			mSavedState = createSavedState();
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only create save data if not already created.
		if (mSavedState == null) {
			mSavedState = createSavedState();
		}

		// createSavedState returns null when the views are not bound, and then nothing is written.
		if (mSavedState != null) {
			outState.putBundle("fragmentState", mSavedState);
		}
	}

	private Bundle createSavedState(){
		// A null txtUserName means the views are not bound, so no bundle is created.
		if (txtUserName == null) {
			return null;
		}
		Bundle saveBundle = new Bundle();
		// Stores the values taken from the arguments, not the text typed into the fields. Empty or
		// null values are skipped.
		if (!Utils.isStringNullOrEmpty(userName)) {
			saveBundle.putString("userNameKey", userName);
		}

		if (!Utils.isStringNullOrEmpty(userMobile)) {
			saveBundle.putString("userMobileKey", userMobile);
		}

		if (!Utils.isStringNullOrEmpty(userEmail)) {
			saveBundle.putString("userEmailKey", userEmail);
		}
		return saveBundle;
	}

	private void resetInputFields() {
		txtUserName.setText("");
		txtUserPwd.setText("");
		txtRegisterUser.setClickable(true);
		txtRegisterUser.setFocusable(true);

		txtSignUp.setClickable(true);
		txtSignUp.setFocusable(true);
	}

	private void restoreState(Bundle savedState) {
		// A bundle that this instance already holds in mSavedState takes precedence; the passed-in
		// bundle is read only when none is held.
		if (savedState != null && mSavedState == null) {
			mSavedState = savedState.getBundle("fragmentState");
		}

		if (mSavedState != null) {
			// give the highest preference to the mSavedState
			String userNameStr = mSavedState.getString("userNameKey", null);
			if (!Utils.isStringNullOrEmpty(userNameStr)) {
				userName = userNameStr;
			}

			userNameStr = mSavedState.getString("userMobileKey", null);
			if (!Utils.isStringNullOrEmpty(userNameStr)) {
				userMobile = userNameStr;
			}

			userNameStr = mSavedState.getString("userEmailKey", null);
			if (!Utils.isStringNullOrEmpty(userNameStr)) {
				userEmail = userNameStr;
			}
		}
		// Cleared after use, so the next onDestroyView or onSaveInstanceState builds a fresh
		// bundle from the current values.
		mSavedState = null;

		// A valid mobile number takes precedence over the user name. Example: with an empty mobile
		// and a user name of "abc", the field shows "abc"; if neither is set, the field stays
		// empty.
		if (!Utils.isStringNullOrEmpty(userMobile) && Utils.isValidMobileNumber(userMobile)) {
			txtUserName.setText(userMobile);
		} else if (!Utils.isStringNullOrEmpty(userName)) {
			txtUserName.setText(userName);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnSignInCandidateFragmentInteractionListener {
		void onSignUpCandidateClicked();
		void	onSignInCandidateSuccess();
		void onOPTSignInClicked();
	}

	@OnClick(R.id.sign_in_button)
	public void onPressSignIn(View view) {
		// The user name is checked first, then the password, and each failed check stops with a
		// toast.
		String userNameStr = txtUserName.getText().toString();

		if (Utils.isStringNullOrEmpty(userNameStr)) {
			Utils.showToast(AutoGramApp.getContext(), R.string.prompt_user_name_not_provided);
			return;
		}

		String passwdStr = txtUserPwd.getText().toString();

		if (Utils.isStringNullOrEmpty(passwdStr)) {
			Utils.showToast(AutoGramApp.getContext(), R.string.prompt_pwd_name_not_provided);
			return;
		}
		// The typed value goes to the mobile login if it validates as a mobile number, and to the
		// user-name login otherwise.
		if (Utils.isValidMobileNumber(userNameStr)) {
			loginWithMobile(userNameStr, passwdStr);
		} else {
			// use the userName for login
			loginWithUserName(userNameStr, passwdStr);
		}
	}

	/**
	 * Mobile based OTP Login
	 */
	@OnClick(R.id.btnOTPLogin)
	public void onPressOTPLogin(View view) {
		if (listener != null) {
			listener.onOPTSignInClicked();
		}
	}

	@OnClick(R.id.txtRegisterUser)
	public void onPressRegisterUser(View view) {
		if (listener != null) {
			listener.onSignUpCandidateClicked();
		}
	}

	@OnClick(R.id.txtSignUp)
	public void onPressSignUp(View view) {
		if (listener != null) {
			listener.onSignUpCandidateClicked();
		}
	}

    private void loginWithMobile(String userMobile, String passcode) {
		Log.d("autogram", String.format("Login using phone : %s", userMobile));

		// first three characters are the dialling code, the rest is the number
		String isDDStr = userMobile.substring(0, 3);
		// Example: for a 13-character input, the first 3 characters become isDDStr and the
		// remaining 10 become mobile. The input needs at least three characters, or substring
		// throws.
		String mobile = userMobile.substring(3);

		// display a progress dialog.
		showProgressBar(getString(R.string.usr_sign_in_msg));
		// The dialog shown just above stays up on success; loadAutoFillData continues the chain,
		// and a later step dismisses the dialog.
		NetworkAction networkAction =  new NetworkAction() {
			@Override
			public void onFailure(String message, Context context) {
				Utils.showToast(context, message);
				cancleProgressDialog();
			}

			@Override
			public void onProgress(long progress, Context context) {

			}

            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
			public void onSuccess(Map data, Context context) {
				// A successful login only continues the chain; the listener is not told yet.
				loadAutoFillData();
			}
		};

		NetworkUtil.loginCandidateUsingMobile(mobile, isDDStr, passcode,  networkAction, AutoGramApp.getContext());
	}

    private void loginWithUserName(final String userNameStr, String passCodeStr) {
		Log.d("autogram", String.format("Login using user name : %s", userNameStr));

		// display a progress dialog.
		showProgressBar(getString(R.string.usr_sign_in_msg));
		NetworkAction networkAction =  new NetworkAction() {
			@Override
			public void onFailure(String message, Context context) {
				Utils.showToast(context, message);
				cancleProgressDialog();
			}

			@Override
			public void onProgress(long progress, Context context) {

			}

            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
			public void onSuccess(Map data, Context context) {
				loadAutoFillData();
			}
		};

		NetworkUtil.loginCandidateUsingUserName(userNameStr, passCodeStr,  networkAction, AutoGramApp.getContext());
	}

    /**
     * Last step of the chain. It reads the login token at call time, after the login step has
     * succeeded.
     */
    private void fetchCandidateProfile() {
		NetworkAction networkAction =  new NetworkAction() {
			@Override
			public void onFailure(String message, Context context) {
				Utils.showToast(context, message);
				cancleProgressDialog();
			}

			@Override
			public void onProgress(long progress, Context context) {

			}

            @Override
            public void onSuccess(JSONObject response, Context context) {
				// A JSONObject reply dismisses the dialog but does not notify the listener; only
				// the Map reply below does.
				cancleProgressDialog();
            }

            @Override
			public void onSuccess(Map data, Context context) {
				cancleProgressDialog();
				// The listener is null once the fragment is detached, and then the success is not
				// reported.
				if (listener != null) {
					listener.onSignInCandidateSuccess();
				}
			}
		};

		NetworkUtil.getCandidateProfile(Utils.getLoginToken(AutoGramApp.getContext()), true, networkAction,
				AutoGramApp.getContext());
	}

	private void loadAutoFillData() {
		NetworkAction networkAction =  new NetworkAction() {
			@Override
			public void onFailure(String message, Context context) {
				Utils.showToast(context, message);
				cancleProgressDialog();
			}

			@Override
			public void onProgress(long progress, Context context) {

			}

            @Override
            public void onSuccess(JSONObject response, Context context) {
                // Both reply forms move on to the profile fetch, so the chain continues whichever
                // form the auto-fill reply takes.
                fetchCandidateProfile();
            }

            @Override
			public void onSuccess(Map data, Context context) {
				fetchCandidateProfile();
			}
		};

		NetworkUtil.getAutoFillKeyVals(networkAction, AutoGramApp.getContext());
	}

}
