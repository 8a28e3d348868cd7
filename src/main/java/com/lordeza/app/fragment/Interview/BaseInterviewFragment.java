/*
 * Gives interview fragments shared helpers: the host activity and analytics instance cached from
 * lifecycle callbacks, one lazily created progress dialog, and visibility changes that run only
 * while the host activity is alive. Both showProgressBar overloads create the dialog on first use,
 * configure it and show it, and cancleProgressDialog dismisses it if it is showing. showView,
 * dismissView and getValidActivity share one liveness test: the activity is non-null and not
 * finishing, and on API 17 and above it is also not destroyed.
 */
package com.lordeza.app.fragment.Interview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.widget.AutogramProgressDialog;

public abstract class BaseInterviewFragment extends Fragment {

    protected View mView;
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Captured in onAttach and never cleared, so it can still point to the old activity after
     * detach.
     */
    protected FragmentActivity mActivity;
    protected AutogramProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obtained here, once the activity exists, and reused by subclasses.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * Reuses the single dialog across calls; the title is overwritten each time, and the dialog is
     * made non-cancelable so back or outside taps cannot close it.
     */
    protected void inialiseProgressBar(String txt) {
        if (progressDialog == null) {
            progressDialog = new AutogramProgressDialog(getActivity());
        }
        progressDialog.setTitle(txt);
        progressDialog.setCancelable(false);
    }

    protected void showProgressBar(String txt) {
        inialiseProgressBar(txt);
        progressDialog.show();
    }

    /**
     * from selects the setup: 0 sets a title, 1 switches to a horizontal bar reset to 0 out of
     * 100, and any other value shows the dialog with whatever the earlier calls left.
     */
    protected void showProgressBar(String txt, int from) {
        if (progressDialog == null) {
            progressDialog = new AutogramProgressDialog(getActivity());
        }
        if (from == 0)  {
            progressDialog.setTitle(txt);
            progressDialog.setCancelable(false);
        } else if (from == 1) {
            progressDialog.setMessage(txt);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // With progress reset to 0 and max set to 100, callers can pass percentages straight
            // to setProgress, and a reused dialog does not start partly filled.
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
        }
        progressDialog.show();
    }

    protected void showView(View view) {
        // Acts only when the view is not already VISIBLE, so both INVISIBLE and GONE views are
        // shown.
        if(view != null && view.getVisibility() != View.VISIBLE) {

            Activity activity = getActivity();
            if(activity != null) {
                // isDestroyed exists only from API 17, so older devices are checked with
                // isFinishing alone.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if(!activity.isFinishing() && !activity.isDestroyed()) {
                        makeVisible(view);
                    }
                } else {
                    if (!activity.isFinishing()) {
                        makeVisible(view);
                    }
                }
            }
        }
    }

    private void makeVisible(View view) {
        // Any exception is swallowed, leaving the visibility unchanged and giving no sign to the
        // caller.
        try {
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    protected void dismissView(View view) {
        // Only VISIBLE views are hidden; an INVISIBLE view is left as it is rather than becoming
        // GONE.
        if(view != null && view.getVisibility() == View.VISIBLE) {
            Activity activity = getActivity();
            if(activity != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if(!activity.isFinishing() && !activity.isDestroyed()) {
                        makeGone(view);
                    }
                } else {
                    if (!activity.isFinishing()) {
                        makeGone(view);
                    }
                }
            }
        }
    }

    private void makeGone(View view) {
        try {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when the activity is missing, finishing or, on API 17 and above, destroyed, so
     * callers must check for null before using it.
     */
    protected FragmentActivity getValidActivity() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            } else {
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    protected void cancleProgressDialog() {
        dismissDialogSafely(progressDialog);
    }

    /**
     * The dialog context is cast to ContextWrapper, so any other Context type throws here. When
     * its base is an activity that is already destroyed, the dismiss is skipped. For any
     * other base it dismisses directly.
     */
    private void dismissDialogSafely(AutogramProgressDialog dialog) {
        if(dialog != null && dialog.isShowing()) {
            ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if(baseContext instanceof Activity) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Activity activity = (Activity) baseContext;
                    if(!activity.isDestroyed()) {
                        dismissDialog(dialog);
                    }
                } else {
                    dismissDialog(dialog);
                }
            } else {
                dismissDialog(dialog);
            }
        }
    }

    private void dismissDialog(AutogramProgressDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
}
