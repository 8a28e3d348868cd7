/*
 * Runs a single capture. onCreate reads the target path and wires the shutter and flip buttons,
 * onResume opens the camera and adds a CameraPreview, and onPause releases both. The preview
 * reports through onPreviewReady, the only place the shutter is enabled. A shutter tap takes one
 * picture, savePicture decodes, rotates and writes it, and the activity finishes whether or not
 * the save worked. The capturing flag is shared by both buttons, so a capture in flight cannot be
 * repeated or have its camera swapped.
 */
package com.lordeza.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.lordeza.app.CameraUtils;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.view.CameraPreview;
import com.lordeza.app.widget.CustomImageView;

/**
 * Takes one still picture with the camera and saves it as a JPEG at the "campath" extra. The path
 * goes back to the caller in the "fpath" extra with RESULT_OK; Back or a failure leaves
 * RESULT_CANCELED.
 */
public class TakePictureActivity extends AppCompatActivity implements CameraPreview.PreviewReadyCallback {
    /**
     * Target JPEG path from the caller; when it is null, onCreate finishes before any view is
     * bound.
     */
    private String outputPath;
    private String userType;
    private Camera camera;
    private CameraPreview cameraPreview;
    private FrameLayout cameraContainer;
    private CustomImageView captureButton;
    /**
     * Camera id passed to Camera.open and getCameraInfo. The flip button toggles it between 0 and
     * 1, and closeCamera keeps it, so onResume reopens the last camera chosen.
     */
    private int cameraId = 0;
    /**
     * Set when takePicture starts and cleared only by closeCamera; while it is true, shutter taps
     * and flips are ignored.
     */
    private boolean capturing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        // Portrait is locked so the fixed rotation in savePicture matches the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        setSupportActionBar(toolbar);
        userType = Utils.getUserType(getApplicationContext());
        // Only these two user types recolour the toolbar; any other keeps the layout's default.
        if (userType.compareToIgnoreCase("candi") == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
        } else if (userType.compareToIgnoreCase("employer") == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
        }

        // The caller passes null when external storage is not mounted.
        Bundle extras = getIntent().getExtras();
        outputPath = (extras != null) ? extras.getString("campath") : null;
        if (outputPath == null) {
            Utils.showToast(this, R.string.sdcardNotMounted);
            finish();
            return;
        }

        cameraContainer = (FrameLayout) findViewById(R.id.cameraContainer);
        captureButton = (CustomImageView) findViewById(R.id.takePicture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        CustomImageView flip = (CustomImageView) findViewById(R.id.flipCamera);
        if (!CameraUtils.getInstance(this).hasFrontCamera()) {
            flip.setVisibility(View.GONE);
        } else {
            flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (capturing) {
                        return;
                    }
                    cameraId = (cameraId == 0) ? 1 : 0;
                    closeCamera();
                    openCamera();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are bound only when onCreate found a path, so the camera is opened only in
        // that case.
        if (outputPath != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause so other apps can use it, and it is reopened fresh
        // on resume.
        closeCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Utils.showToast(this, R.string.initCameraFailedMsg);
            finish();
            return;
        }
        CameraUtils.getInstance(this).setCameraDisplayOrientation(this, cameraId, camera);
        // The shutter is enabled once the preview runs.
        captureButton.setEnabled(false);
        cameraPreview = new CameraPreview(this, camera, cameraId, this);
        cameraContainer.addView(cameraPreview);
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview is stopped before release. Clearing the field makes a second
            // closeCamera, as from a flip followed by onPause, do nothing more.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (cameraPreview != null) {
            cameraContainer.removeView(cameraPreview);
            cameraPreview = null;
        }
        capturing = false;
    }

    @Override
    public void onPreviewReady() {
        captureButton.setEnabled(true);
    }

    private void takePicture() {
        if (camera == null || capturing) {
            return;
        }
        capturing = true;
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (savePicture(data)) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("fpath", outputPath);
                    setResult(RESULT_OK, returnIntent);
                } else {
                    Utils.showToast(TakePictureActivity.this, R.string.picNotTaken);
                }
                // The activity finishes after one picture either way. On failure no result was
                // set, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * The sensor image is turned upright for the portrait screen before it is saved, because the
     * callers crop it without reading EXIF orientation.
     */
    private boolean savePicture(byte[] data) {
        if (data == null) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Example: a sensor reporting 90 turns a 1920x1080 image into 1080x1920; at 0 the image is
        // saved as decoded.
        if (info.orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(info.orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return Utils.SaveBitMapToFile(bitmap, outputPath);
    }
}
