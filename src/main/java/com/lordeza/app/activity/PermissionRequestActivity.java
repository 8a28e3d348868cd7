/*
 * Gives subclasses runtime permission requests for camera, audio, storage or any given permission
 * list. Each request first records a request code to message pair. When the system says a
 * rationale is due, it shows an indefinite Snackbar whose button triggers the request; otherwise
 * it calls ActivityCompat.requestPermissions directly. The result callback calls the abstract
 * onPermissionsGranted when every permission is granted. Otherwise it shows the stored message
 * with a button that opens the app's settings page.
 */
package com.lordeza.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.lordeza.app.R;

/**
 * PermissionRequestActivity
 */
public abstract class PermissionRequestActivity extends BasicActivity {
    /**
     * Must be set by the subclass before camera, audio or storage requests, which throw
     * AssertionError while it is null.
     */
    protected Activity mActivityThis;
    /**
     * The view the rationale Snackbars attach to; it has the same precondition.
     */
    protected View mLayout;

    /**
     * Read and write are always requested together under request code 4.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Maps a request code to the string shown when that request is denied. Filled by
     * requestAppPermissions and by the camera, audio and storage request methods.
     */
    private SparseIntArray permissionRationaleMessages;

    /**
     * onCreate()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, so the request methods work only after the base onCreate has run.
        permissionRationaleMessages = new SparseIntArray();
    }

    /**
     * requestCameraPermission()
     */
    protected void requestCameraPermission() {
        Log.i("autogram", "CAMERA permission has NOT been granted. Requesting permission.");

        if (mLayout == null) {
            throw(new AssertionError("Root Layout cannot be null"));
        }
        if (mActivityThis == null) {
            throw(new AssertionError("Self Activity cannot be null"));
        }

        // Request code 2 is camera; the message is recorded before asking so a denial can show it.
        permissionRationaleMessages.put(2, R.string.permission_camera_rationale);

        // When a rationale is due, the request waits until the user taps the Snackbar button.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivityThis, Manifest.permission.CAMERA)) {
            Log.i("autogram", "Displaying camera permission rationale to provide additional context.");

            Snackbar.make(mLayout, R.string.permission_camera_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(mActivityThis,
                                    new String[]{Manifest.permission.CAMERA},
                                    2);
                        }
                    })
                    .setActionTextColor(ContextCompat.getColor(this, R.color.colortextOrange))
                    .show();
        } else {

            ActivityCompat.requestPermissions(mActivityThis, new String[]{Manifest.permission.CAMERA},
                    2);
        }
    }

    /**
     * requestAudioPermission()
     */
    protected void requestAudioPermission() {
        Log.i("autogram", "AUDIO RECORD permission has NOT been granted. Requesting permission.");

        if (mLayout == null) {
            throw(new AssertionError("Root Layout cannot be null"));
        }
        if (mActivityThis == null) {
            throw(new AssertionError("Self Activity cannot be null"));
        }

        // Request code 3 is audio recording.
        permissionRationaleMessages.put(3, R.string.permission_audio_rationale);

        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivityThis, Manifest.permission.RECORD_AUDIO)) {
            Log.i("autogram", "Displaying audio record permission rationale to provide additional context.");

            Snackbar.make(mLayout, R.string.permission_audio_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(mActivityThis,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    3);
                        }
                    })
                    .setActionTextColor(ContextCompat.getColor(this, R.color.colortextOrange))
                    .show();
        } else {

            ActivityCompat.requestPermissions(mActivityThis, new String[]{Manifest.permission.RECORD_AUDIO},
                    3);
        }
    }

    /**
     * requestStoragePermissions()
     */
    protected void requestStoragePermissions() {
        if (mLayout == null) {
            throw(new AssertionError("Root Layout cannot be null"));
        }
        if (mActivityThis == null) {
            throw(new AssertionError("Self Activity cannot be null"));
        }

        // Request code 4 is storage.
        permissionRationaleMessages.put(4, R.string.permission_storage_rationale);

        // A rationale for either storage permission shows the Snackbar, which then asks for both.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivityThis, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(mActivityThis, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i("autogram", "Displaying storage access permission rationale to provide additional context.");

            Snackbar.make(mLayout, R.string.permission_storage_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(mActivityThis,
                                    storagePermissions,
                                    4);
                        }
                    })
                    .setActionTextColor(ContextCompat.getColor(this, R.color.colortextOrange))
                    .show();
        } else {

            ActivityCompat.requestPermissions(mActivityThis, storagePermissions,
                    4);
        }
    }

    /**
     * haveGrantedPermission()
     * @param activity
     * @return
     */
    protected boolean haveGrantedPermission(Context activity) {
        // Checks camera, then audio, then storage, and asks only for the first one missing before
        // returning false. A caller must call again after each grant to reach the next one. It
        // returns true only when all four are granted.
        int cameraPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        int audioRecordPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);
        int readPermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Check for permissions
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return false;
        }

        if (audioRecordPermission != PackageManager.PERMISSION_GRANTED) {
            requestAudioPermission();
            return false;
        }

        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermissions();
            return false;
        }

        return true;
    }

    /**
     * Called with the request code once every permission in that request is granted, or right away
     * from requestAppPermissions if nothing is missing.
     */
    public abstract void onPermissionsGranted(int requestCode);

    /**
     * onRequestPermissionRestult()
     * @param requestCode
     * @param permissions
     * @param grantResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
        // entry is granted. For example, [0, -1] sums to -1 and counts as denied.
        int resultCode = 0;
        for (int k = 0; k < grantResult.length; k++) {
            resultCode += grantResult[k];
        }

        // An empty result array, as for an interrupted request, also takes the denied branch.
        if (grantResult.length > 0 && resultCode == 0) {
            onPermissionsGranted(requestCode);
        } else {
            // Shows the message recorded under this request code by whichever request method
            // asked.
            Snackbar.make(findViewById(android.R.id.content),
                    permissionRationaleMessages.get(requestCode),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens this app's system settings page so the user can grant
                                    // the permission there.
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // The settings screen opens in its own task, is kept out of
                                    // history and recents, and returns here when dismissed.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            })
                    .setActionTextColor(ContextCompat.getColor(this, R.color.colortextOrange))
                    .show();
        }
    }

    /**
     * requestAppPermissions()
     * @param requestedPermissions
     * @param stringId
     * @param requestCode
     */
    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        // Stored first so a later denial for this request code finds its message.
        permissionRationaleMessages.put(requestCode, stringId);

        // Sums the check results the same way as the grant results: one denied permission among
        // two gives 0 + 0 + (-1) = -1.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            // A single permission that wants a rationale is enough to show the Snackbar for the
            // whole set.
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if ((permissionCheck != PackageManager.PERMISSION_GRANTED)) {
            if (shouldShowRequestPermissionRationale) {
                Snackbar.make(mLayout, stringId,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("GRANT",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(PermissionRequestActivity.this,
                                                requestedPermissions,
                                                requestCode);
                                    }
                                })
                        .setActionTextColor(ContextCompat.getColor(this, R.color.colortextOrange))
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            // Everything is already granted, so the callback runs at once without a system dialog.
            onPermissionsGranted(requestCode);
        }
    }

}
