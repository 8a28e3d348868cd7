/*
 * Records a short video from the device camera and returns the file path to the calling activity.
 * onCreate opens camera 0 and wires the surface and buttons, and the surface callbacks start the
 * camera preview. The record button runs a three-second countdown whose finish prepares a
 * MediaRecorder on the unlocked camera and starts it. The stop button stops recording, releases
 * the recorder and camera, and, when a path survives, returns it as the "fpath" extra with
 * RESULT_OK. The flags recording, cameraOpen and previewing are shared by the lifecycle, surface
 * and button handlers, and decide which of them may touch the camera or recorder; flipping the
 * camera and configuration changes reopen the camera on an AsyncTask background thread and restart
 * the preview when it completes.
 */
package com.lordeza.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lordeza.app.CameraUtils;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.widget.AutogramProgressDialog;
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;
import java.util.List;

public class VideoCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private View contentView;
    private String userType;
    private AutogramProgressDialog progressDialog;

    /**
     * Created anew by prepareRecorder for each recording, and left null when preparation fails so
     * the countdown's onFinish skips starting it.
     */
    private MediaRecorder recorder;
    /**
     * Path of the file being written, set by prepareRecorder; it is nulled when stop throws, and
     * the stop button only builds a result while it is non-null.
     */
    private String outputPath;
    private Camera camera;
    /**
     * Low-quality profile chosen once in onCreate; it supplies the recorder settings, the file
     * format used to build the output path, and the preview frame rate.
     */
    private CamcorderProfile profile;
    /**
     * True only between recorder.start() in the countdown's onFinish and stopRecording; while it
     * is true, surfaceChanged and onConfigurationChanged leave the camera alone.
     */
    boolean recording = false;
    /**
     * Starts true before any camera is opened; releaseCamera sets it false and openCamera sets it
     * true again once Camera.open returns a camera.
     */
    boolean cameraOpen = true;
    /**
     * Lets surfaceChanged stop a running preview before startPreview changes the camera
     * parameters.
     */
    boolean previewing = false;
    /**
     * Set by onPause and consumed by onRestart, which then reopens the camera if needed and
     * restarts the preview.
     */
    boolean wasPaused = false;
    /**
     * Only 0 and 1 are used; the flip button toggles between them, and prepareRecorder mirrors the
     * orientation hint when it is not 0.
     */
    private int cameraId = 0;
    /**
     * Degrees returned by CameraUtils each time the preview starts, reused by prepareRecorder as
     * the recorder's orientation hint.
     */
    int displayOrientation = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentView = findViewById(R.id.content_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        setSupportActionBar(toolbar);
        userType = Utils.getUserType(getApplicationContext());
        // The comparisons ignore case; any other user type keeps the toolbar's default background.
        if (userType.compareToIgnoreCase("candi") == 0){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
        }
        else if (userType.compareToIgnoreCase("employer") == 0){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
        }

        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);

        // The camera is opened before setupControls registers the surface callback, so
        // surfaceCreated finds a camera and cameraOpen set and can start the preview.
        openCamera(cameraId);

        setupControls();

    }

    @Override
    public void onPause() {
        // stop recording when the activity goes to the background

        super.onPause();
        if (recording) {
            stopRecording();
        }

        // If nothing was recording, the camera stays open here; onRestart uses this flag to reopen
        // it only if it was released and then restart the preview.
        wasPaused = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Also run again from onConfigurationChanged, which removes this activity as surface callback
     * first because it is added again here.
     */
    private void setupControls() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.CameraView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        TextView timerView = (TextView) findViewById(R.id.readyTime);
        timerView.setVisibility(View.INVISIBLE);

        CustomImageView record = (CustomImageView) findViewById(R.id.imageView4);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("autogram", "srart rec button clicked" + recording);
                // After a recording is stopped the camera has been released, so a new recording
                // reopens it and restarts the preview before counting down.
                if (!cameraOpen) {
                    openCamera(cameraId);
                    startPreview();
                }
                if (!recording) {
                    startCountdown();
                    // Hiding the button stops a second tap from starting another countdown.
                    v.setVisibility(View.INVISIBLE);
                }
            }
        });
        CustomImageView stopBtn = (CustomImageView) findViewById(R.id.stopRec);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("autogram", "stop rec button clicked");
                // Stopping first finalises the file; if stop threw, outputPath is null, no result
                // is set, and the caller receives the default canceled result.
                stopRecording();
                if (outputPath != null) {
                    Intent returnIntent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putString("fpath", outputPath);
                    returnIntent.putExtras(extras);
                    setResult(RESULT_OK, returnIntent);
                }
                finish();
            }
        });
        stopBtn.setVisibility(View.INVISIBLE);
        CustomImageView flip = (CustomImageView) findViewById(R.id.flipVideoCamera);
        // The flip control is only usable when CameraUtils reports a front camera.
        if (!CameraUtils.getInstance(this).hasFrontCamera()) {
            flip.setVisibility(View.GONE);
        } else {
            flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.e("autogram", "flip.setOnClickListener is clicked" + cameraOpen);
                    // Disabled until onPostExecute so two reopen tasks cannot overlap.
                    v.setEnabled(false);

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {

                            progressDialog = new AutogramProgressDialog(
                                    VideoCaptureActivity.this);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage(getApplicationContext().getString(R.string.initialising));
                            progressDialog.show();
                        }

                        @Override
                        protected Void doInBackground(Void... aurl) {
                            if (cameraId == 0) {
                                cameraId = 1;
                            } else {
                                cameraId = 0;
                            }

                            // The camera in use is released before the other one is opened.
                            if (camera != null) {
                                releaseCamera();
                            }
                            openCamera(cameraId);

                            Log.e("autogram", "openCamera is clicked");
                            return null;

                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // The preview is restarted on the UI thread once the camera has been
                            // opened in the background.
                            v.setEnabled(true);
                            progressDialog.cancel();
                            startPreview();
                        }
                    }.execute();

                }
            });

        }

    }

    @Override
    public void onRestart() {
        super.onRestart();

        if (wasPaused) {
            cameraOpen = true;
            if (camera == null) {
                openCamera(cameraId);
            }
            startPreview();
            wasPaused = false;
        }
        // Returns the controls to the ready state, with only the record button shown.
        CustomImageView stopBtn = (CustomImageView) findViewById(R.id.stopRec);
        stopBtn.setVisibility(View.INVISIBLE);
        CustomImageView startBtn = (CustomImageView) findViewById(R.id.imageView4);
        startBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden while counting down or recording and shown again by stopRecording; without a front
     * camera it stays GONE.
     */
    private void setFlipButtonVisible(boolean visible) {
        CustomImageView flip = (CustomImageView) findViewById(R.id.flipVideoCamera);
        if (flip != null) {
            if (!CameraUtils.getInstance(this).hasFrontCamera()) {
                flip.setVisibility(View.GONE);
            } else {
                if (visible) {
                    flip.setVisibility(View.VISIBLE);
                } else
                    flip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The MediaRecorder calls run in the order the platform requires: camera, sources,
     * orientation, profile (which needs the sources already set), output file, preview surface,
     * then prepare.
     */
    private void prepareRecorder() {

        recorder = new MediaRecorder();

        if (cameraOpen) {
            // Unlocking hands the camera over to the recorder, which must happen before setCamera.
            camera.unlock();

            recorder.setCamera(camera);
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        // For displayOrientation 90, camera 0 gets a hint of 90 and camera 1 gets (360 - 90) % 360
        // = 270; a value of 0 gives 0 for both.
        if (cameraId == 0) {
            recorder.setOrientationHint(displayOrientation);
        } else {
            recorder.setOrientationHint((360 - displayOrientation) % 360);
        }
        recorder.setProfile(profile);

        String userId = Utils.getUserId(getApplicationContext());
        // The path is built from the user id and the profile's container format; a null result is
        // reported as storage not being mounted.
        outputPath = NetworkUtil.createPortFolioVideoPath(getApplicationContext(), userId, profile.fileFormat);

        // Each failure path releases and nulls the recorder and finishes the activity, and the
        // countdown's onFinish then returns before calling start.
        if (outputPath == null) {
            Utils.showToast(this, R.string.sdcardNotMounted);
            recorder.release();
            recorder = null;
            finish();
            return;
        }


        recorder.setOutputFile(outputPath);


        recorder.setPreviewDisplay(surfaceHolder.getSurface());

        try {
            recorder.prepare();

            Log.e("autogram", "Recorder is prepared");
        } catch (IllegalStateException e) {
            // this is thrown if the media recorder is in the wrong state
            e.printStackTrace();

            recorder.release();
            recorder = null;
            finish();
        } catch (IOException e) {
            e.printStackTrace();

            recorder.release();
            recorder = null;
            finish();
        }
    }

    private void startCountdown() {
        // Runs for 3000 ms with a tick every 1000 ms; the label shows the whole seconds left,
        // zero-padded to two digits, e.g. 2500 ms left shows "02".
        countdown = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                TextView readyTime = (TextView) findViewById(R.id.readyTime);
                readyTime.setVisibility(View.VISIBLE);
                int secToStart = (int) (millisUntilFinished / 1000);
                StringBuilder startTime = new StringBuilder();
                if (secToStart < 10) {
                    startTime.append(0);
                }
                startTime.append(secToStart);
                readyTime.setText(startTime.toString());
            }

            public void onFinish() {
                TextView readyTime = (TextView) findViewById(R.id.readyTime);
                readyTime.setVisibility(View.INVISIBLE);
                // Preparation happens only after the countdown, so the output file is created only
                // when recording actually begins.
                prepareRecorder();
                if (recorder == null) {
                    return;
                }
                recording = true;

                recorder.start();
                // Taken right after start, so timerTask measures recorded time; its first update
                // is posted one second later.
                startTime = System.currentTimeMillis();
                timerView = (TextView) findViewById(R.id.timer);

                CustomImageView stopImage = (CustomImageView) findViewById(R.id.stopRec);
                stopImage.setVisibility(View.VISIBLE);
                handler = new Handler();
                handler.postDelayed(timerTask, 1000);

                // disable screen rotation while recording
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        }.start();
        // The flip control is hidden as soon as the countdown starts, not when recording begins.
        setFlipButtonVisible(false);
    }

    /**
     * A new Handler is made for each recording; timerTask reposts itself every second until
     * stopRecording removes it.
     */
    Handler handler;
    private CountDownTimer countdown;
    private long startTime;
    private TextView timerView;
    /**
     * Formats elapsed time as minutes and seconds, e.g. 75000 ms gives 75 s, m = 1, s = 15, shown
     * as "01 : 15".
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long elapsedTimeInMiliSec = now - startTime;
            StringBuilder elapsedTime = new StringBuilder();
            long elapsedTimeInSec = elapsedTimeInMiliSec / 1000;
            long m = elapsedTimeInSec / 60;
            long s = elapsedTimeInSec % 60;
            if (m < 10) {
                elapsedTime.append("0");
            }
            elapsedTime.append(m);
            elapsedTime.append(" : ");
            if (s < 10) {
                elapsedTime.append("0");
            }
            elapsedTime.append(s);
            timerView.setText(elapsedTime.toString());
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Can be called whether or not a recording is running, since each step checks its own state;
     * it is reached from the stop button, onPause and surfaceDestroyed.
     */
    private void stopRecording() {
        if (handler != null) {
            handler.removeCallbacks(timerTask);
        }
        if (timerView != null) {
            timerView.setText("");
        }
        if (recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop fails if nothing was recorded, so no file is returned
                outputPath = null;
            }
            recording = false;
        }
        if (recorder != null) {
            recorder.release();
        }

        // After this, cameraOpen is false, so the record button reopens the camera before the next
        // recording.
        if (cameraOpen) {
            releaseCamera();
        }
        setFlipButtonVisible(true);
        // SENSOR lets the screen follow the device rotation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Requires a non-null camera, which callers check through camera or cameraOpen; clearing both
     * flags makes the surface callbacks skip the camera.
     */
    private void releaseCamera() {
        previewing = false;
        camera.stopPreview();
        camera.release();
        camera = null;
        cameraOpen = false;

    }

    private void openCamera(int camId) {
        camera = Camera.open(camId);
        if (camera != null)
            cameraOpen = true;
    }

    /**
     * Takes the profile's frame rate and the first preview size in the device's supported list,
     * applies them, then sets the display orientation and the surface before starting; an
     * IOException from attaching the surface is only printed.
     */
    private void startPreview() {
        try {
            android.hardware.Camera.Parameters parameters = camera
                    .getParameters();
            parameters.setPreviewFrameRate(profile.videoFrameRate);
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size size = sizes.get(0);
            parameters.setPreviewSize(size.width, size.height);

            camera.setParameters(parameters);

            displayOrientation = CameraUtils.getInstance(this)
                    .setCameraDisplayOrientation(this, cameraId, camera);
            // surfaceHolder is null until setupControls has run.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
            previewing = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Skipped while the camera is released, since startPreview dereferences camera.
        if (cameraOpen)
            startPreview();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // If it's recording, we don't do anything
        if (!recording && cameraOpen) {
            // Parameters cannot be changed safely on a running preview, so it is stopped before
            // startPreview reapplies them.
            if (previewing)
                camera.stopPreview();
            startPreview();
        }

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cancelling prevents a pending onFinish from preparing a recorder for a surface that no
        // longer exists; the activity then finishes without setting a result here.
        if (countdown != null) {
            countdown.cancel();
        }
        stopRecording();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While recording, the camera and surface are left untouched; otherwise the camera is
        // reopened in the background, and after that the controls are rewired and the preview
        // restarted.
        if (!recording) {
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(this);
            }
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    progressDialog = new AutogramProgressDialog(VideoCaptureActivity.this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getApplicationContext().getString(R.string.initialising));
                    progressDialog.show();
                }

                @Override
                protected Void doInBackground(Void... aurl) {

                    if (camera != null) {
                        releaseCamera();
                    }
                    openCamera(cameraId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    progressDialog.cancel();

                    setupControls();
                    startPreview();


                }
            }.execute();
        }

    }
}
