package com.lordeza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordeza.app.Utils;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.Map;

import org.json.JSONObject;

/**
 * The launcher. The first run shows the intro; a signed-in user gets the reference data and the
 * profile synced and lands on the home of the user type; anyone else goes to sign-in.
 */
public class SplashActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isSplashScreenShown(this)) {
            Utils.setSplashScreenShown(this);
            routeTo(AppIntroActivity.class);
        } else if (Utils.getIsUserLoggedIn(this) == 1) {
            // The home screens read the synced data, so they open once both syncs have answered;
            // a failed sync (offline) still opens them with the data stored before.
            syncAutoFillDataFromServer(new SyncAction() {
                @Override
                void onDone() {
                    syncUserData(new SyncAction() {
                        @Override
                        void onDone() {
                            routeTo("employer".equalsIgnoreCase(Utils.getUserType(SplashActivity.this))
                                    ? EmployerHomeActivity.class : HomeActivity.class);
                        }
                    }, SplashActivity.this);
                }
            }, this);
        } else {
            routeTo(LoginActivity.class);
        }
    }

    private void routeTo(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }

    private abstract static class SyncAction implements NetworkAction {

        abstract void onDone();

        @Override
        public void onSuccess(JSONObject response, Context context) {
            onDone();
        }

        @Override
        public void onSuccess(Map response, Context context) {
            onDone();
        }

        @Override
        public void onFailure(String error, Context context) {
            onDone();
        }

        @Override
        public void onProgress(long percentage, Context context) {
        }
    }
}
