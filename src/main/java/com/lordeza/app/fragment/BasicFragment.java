package com.lordeza.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.JSONUtil;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.widget.AutogramProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class to hold the basic required fragment functionalities, like
 * progress bar, view visibility, etc
 */
public class BasicFragment extends Fragment {

	// Progress dialog variable
	protected AutogramProgressDialog progressDialog;
	
	// Firebase analytics variables
	protected FirebaseAnalytics mFirebaseAnalytics;
	
	protected View mView;
	protected FragmentActivity mActivity;
	protected Unbinder mUnbinder;
	protected CandidateDO mCandidate = null;
	
	public BasicFragment() {
	    	
	}
	
	protected void refreshFragmentScreen() {
	    
	}
	
	@Override
	public void onAttach(Context activity) {
	    super.onAttach(activity);
	    // The host is read from getActivity() instead of the passed context. The field is never
	    // cleared on detach, so it can still point at an old host after the fragment has left it.
	    mActivity = getActivity();
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // The analytics instance is created here, not in onAttach, so it stays null until this
	    // callback has run. Subclasses that log events must call super first.
	    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // mUnbinder is set by subclasses in onCreateView. Nulling it after unbinding keeps a
	    // second onDestroyView from unbinding twice.
	    if (mUnbinder != null) {
	    	mUnbinder.unbind();
	    	mUnbinder = null;
		}
	}
	
	/**
	 * Method to initiate progress bar
	 * 
	 * @param title
	 *            to show on dialog box
	 */
	protected void inialiseProgressBar(String title) {
		// One dialog is created lazily and reused, so it stays bound to the activity it was first
		// created with.
		if (progressDialog == null) {
			progressDialog = new AutogramProgressDialog(getActivity());
		}
		progressDialog.setTitle(title);
		progressDialog.setCancelable(false);
	}

	/**
	 * Method to show progress bar with title
	 * 
	 * @param title
	 *            to show on dialog box
	 */
	protected void showProgressBar(String title) {
		inialiseProgressBar(title);
		progressDialog.show();
	}

	/**
	 * Method to show progress bar with title
	 * 
	 * @param title
	 *            to show on dialog box
	 * @param progressStyle
	 *            spinner or horizontal progress style
	 */
	@SuppressWarnings("deprecation")
	protected void showProgressBar(String title, int progressStyle) {
		// A dialog keeps the style it was first shown with, so a spinner request starts a new
		// dialog. Any other style value shows the dialog with whatever settings it already had.
		if (progressStyle == ProgressDialog.STYLE_SPINNER) {
			cancleProgressDialog();
			progressDialog = null;
		}
		if (progressDialog == null) {
			progressDialog = new AutogramProgressDialog(getActivity());
		}
		if (progressStyle == ProgressDialog.STYLE_SPINNER) {
			progressDialog.setTitle(title);
			progressDialog.setCancelable(false);
		} else if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
			progressDialog.setMessage(title);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			// Horizontal progress runs from 0 to 100, so callers pass a percentage.
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
		}
		progressDialog.show();
	}

	/**
	 * Method to cancle progress dialog
	 */
	protected void cancleProgressDialog() {
		dismissProgressDialogSafely(progressDialog);
	}
	
	protected void fetchCandidate() {
		mCandidate = DBUtils.getInstance().getCurrentCandidateFromDB();
	}
	
	protected void createCandidateFromJsonString(String candiJSONStr) {
		// A null, empty or malformed JSON string leaves mCandidate unchanged, because parse errors
		// are swallowed.
		if(!Utils.isStringNullOrEmpty(candiJSONStr)) {
			try {
				JSONObject candiJsonObj = new JSONObject(candiJSONStr);
				mCandidate = JSONUtil.jsonToCandidateInfo(candiJsonObj);
			} catch (JSONException e) {}
		}
	}
	
	protected void setActionBarTitle(String title) {

		FragmentActivity activity = getValidActivity();
		if(activity != null) {
			// The cast assumes the host is an AppCompatActivity; any other host throws
			// ClassCastException.
			ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(title);
			}
		}
	}

	// Utility method to show a view
	protected void showView(View view) {
		if(view != null) {
			if (view.getVisibility() != View.VISIBLE) {
				Activity activity = getActivity();
				if(activity != null) {
					// Activity.isDestroyed() exists only from API 17, so older devices check only
					// isFinishing().
					if (Build.VERSION.SDK_INT >= 17) {
						if (!activity.isFinishing() && !activity.isDestroyed()) {
							setViewVisibleSafely(view);
						}
					}else{
						if (!activity.isFinishing()) {
							setViewVisibleSafely(view);
						}
					}
				}
			}
		}
	}

	private void setViewVisibleSafely(View view) {
		// Any exception from the visibility change is swallowed, so the view simply keeps its old
		// state.
		try{
			view.setVisibility(View.VISIBLE);
		}catch (Exception e) {

		}
	}

	// Utility method to hide a view
	protected void dismissView(View view) {
		if(view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				Activity activity = getActivity();
				if(activity != null) {
					if (Build.VERSION.SDK_INT >= 17) {
						if(!activity.isFinishing() && !activity.isDestroyed()) {
							setViewGoneSafely(view);
						}
					}else{
						if(!activity.isFinishing()) {
							setViewGoneSafely(view);
						}
					}
				}
			}
		}
	}

	private void setViewGoneSafely(View view) {
		try{
			view.setVisibility(View.GONE);
		}catch (Exception e) {

		}
	}

	// Cancles progress dialog if opened for any activity
	private void dismissProgressDialogSafely(AutogramProgressDialog progressDialog) {
		if(progressDialog != null && progressDialog.isShowing()){
			// The dialog's context is unwrapped to find the activity that owns it. A context that
			// is not a ContextWrapper fails this cast. Dismissal is skipped once that activity is
			// destroyed, but a non-activity base context is dismissed directly.
			Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
			if(context instanceof Activity) {
				if (Build.VERSION.SDK_INT >= 17) {
					if(!((Activity) context).isDestroyed()){
						dismissProgressDialog(progressDialog);
				    }
				}else{
					dismissProgressDialog(progressDialog);
				}
			}else{
				dismissProgressDialog(progressDialog);
			}
		}
	}

	// Dismiss opened progress dialogue
	private void dismissProgressDialog(AutogramProgressDialog progressDialog) {
		try{
			progressDialog.dismiss();
		}catch (Exception e) {

		}
	}

	// Returns current active activity
	protected FragmentActivity getValidActivity(){
        // Returns null when the fragment is detached or its activity is finishing or destroyed, so
        // callers must check for null.
        FragmentActivity activity = getActivity();
        if(activity != null){
            if (Build.VERSION.SDK_INT >= 17) {
                if(!activity.isFinishing() && !activity.isDestroyed()){
                    return activity;
                }
            }else{
                if(!activity.isFinishing()){
                    return activity;
                }
            }
        }
        return null;
    }

	protected void disableEditText(AutoGramEditText editText) {
		editText.setFocusable(false);
		editText.setEnabled(false);
		editText.setCursorVisible(false);
		// A null key listener blocks typed input. Nothing here re-enables the field.
		editText.setKeyListener(null);
		editText.setBackgroundColor(Color.TRANSPARENT);
	}
}
