/*
 * Base activity that, in onCreate, gets the analytics instance and the application object and
 * locks the screen to portrait for every subclass. It also offers data syncs through NetworkUtil
 * and manages one progress dialog shared by the show and cancel methods. That dialog is created
 * lazily, reused across calls and cancelled only while the activity is not destroyed.
 */
package com.lordeza.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.AutogramProgressDialog;

public abstract class BasicActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    protected Runnable mOnReplaceFragmentTask;
    /**
     * Created on first show and reused afterwards, so earlier title, message or style settings
     * persist into later shows.
     */
    protected AutogramProgressDialog progressDialog;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected AutoGramApp mApplication;

    public BasicActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mApplication = ((AutoGramApp) getApplication());
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    protected void syncUserData(NetworkAction action, Context context){

        // When the flag is anything other than 1, the method returns without calling the action at
        // all.
        int isUserLoggedIn = Utils.getIsUserLoggedIn(getApplicationContext());
        if (isUserLoggedIn == 1){
            String login_token = Utils.getLoginToken(context);
            String userType = Utils.getUserType(context);
            // The type match ignores case, so "CANDI" or "Employer" also route here. An empty or
            // null token falls through to the failure branch even for a known type.
            if((userType.compareToIgnoreCase("candi") == 0) && !Utils.isStringNullOrEmpty(login_token)){
                NetworkUtil.getCandidateProfile(login_token, true, action, context);
            } else if((userType.compareToIgnoreCase("employer") == 0) && !Utils.isStringNullOrEmpty(login_token)){
                NetworkUtil.getCompanyProfile(login_token,action,context);
            } else {
                // Reached for an unrecognised user type, or a known type with no token, while
                // logged in.
                action.onFailure("Unknown Error", context);
            }
        }
    }

    protected void syncAutoFillDataFromServer(NetworkAction action, Context context){
        NetworkUtil.getAutoFillKeyVals(action, context);
    }

    public void setButtonColor(Button button){

        button.setBackgroundResource(R.drawable.colored_btn_image);
    }

    /**
     * Calling this again only updates the title on the existing dialog.
     */
    protected void inialiseProgressBar(String style) {
        if(progressDialog == null) {
            progressDialog = new AutogramProgressDialog(this);
        }
        progressDialog.setTitle(style);
        progressDialog.setCancelable(false);

    }

    protected void showProgressBar(String style) {
        inialiseProgressBar(style);
        progressDialog.show();
    }

    /**
     * Type 0 sets a title, and type 1 sets a horizontal bar running from 0 to 100. Any other type
     * shows the dialog with whatever configuration it already had.
     */
    protected void showProgressBar(String message, int type){
        if(progressDialog == null) {
            progressDialog = new AutogramProgressDialog(this);
        }
        if(type == 0){
            progressDialog.setTitle(message);
            progressDialog.setCancelable(false);
        } else if(type == 1) {

            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
        }
        progressDialog.show();
    }

    /**
     * Safe to call before any show, because a null or hidden dialog is ignored.
     */
    protected void cancleProgressDialog(){
        dismissProgressDialog(progressDialog);
    }

    // Only cancels the dialog while the activity is not yet destroyed
    private void dismissProgressDialog(AutogramProgressDialog progressDialog) {
        if(progressDialog != null && progressDialog.isShowing()) {

            // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices cancel
            // without that check.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(!isDestroyed()) {
                    cancelDialogSafely(progressDialog);
                }

            } else {
                cancelDialogSafely(progressDialog);
            }
        }
    }

    /**
     * Exceptions thrown by cancel are swallowed so callers can continue.
     */
    private void cancelDialogSafely(AutogramProgressDialog progressDialog) {
        try {
            progressDialog.cancel();
        } catch(final Exception ex) {
            //catch exception if any
        }
    }
}
