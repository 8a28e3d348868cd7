package com.lordeza.app.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows an already opened camera. The preview starts once the surface exists, and the
 * callback then runs once so the owner can prepare its recorder on this surface. The owner sets
 * the orientation, stops the preview and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewReadyCallback {
        void onPreviewReady();
    }

    private final Camera mCamera;
    private final int mCameraId;
    private PreviewReadyCallback mCallback;

    public CameraPreview(Context context, Camera camera, int cameraId, PreviewReadyCallback callback) {
        super(context);
        mCamera = camera;
        mCameraId = cameraId;
        mCallback = callback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("autogram", "Camera " + mCameraId + " preview failed: " + e.getMessage());
            return;
        }
        // Called only for the first surface, so a later re-creation does not restart the flow.
        if (mCallback != null) {
            PreviewReadyCallback callback = mCallback;
            mCallback = null;
            callback.onPreviewReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
