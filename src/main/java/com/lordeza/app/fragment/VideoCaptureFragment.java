/*
 * Records video from the device camera into the path given as the first argument, and hands that
 * path to the host activity when a recording stops cleanly. The camera opens in onStart and
 * previews on a SurfaceView whose callbacks restart the preview. The record button runs a
 * three-second countdown; prepareRecorder then gives the unlocked camera to a MediaRecorder, and a
 * Handler-driven runnable shows the elapsed time. stopRecording ends the recorder, releases the
 * camera and restores the buttons and screen rotation, so the next recording has to reopen the
 * camera. The flags recording, cameraReady, previewing and needsCameraReopen are shared by
 * lifecycle callbacks, surface callbacks and click handlers to decide when to open, preview or
 * release the camera.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordeza.app.CameraUtils;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.widget.AutogramProgressDialog;
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoCaptureFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoCaptureFragment extends Fragment implements SurfaceHolder.Callback {
    public static final String LOGTAG = "VideoCaptureFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Handler timerHandler;
    /**
     * True from mediaRecorder.start() in the countdown's onFinish until stopRecording;
     * surfaceChanged leaves the preview alone while it is set.
     */
    boolean recording = false;
    /**
     * Set when a camera is opened (and by onResume just before it reopens one), cleared by
     * releaseCamera; click handlers and stopRecording read it to decide whether to reopen or
     * release.
     */
    boolean cameraReady = true;
    /**
     * Lets surfaceChanged stop a running preview before starting it again.
     */
    boolean previewing = false;
    /**
     * Set in onPause so onResume knows the camera may have been released and the preview must be
     * restarted.
     */
    boolean needsCameraReopen = false;
    /**
     * Rotation returned by CameraUtils in startPreview, reused by prepareRecorder as the
     * recorder's orientation hint.
     */
    int displayOrientation = 0;
    /**
     * Set in onActivityCreated; startPreview reads its frame rate, so the preview cannot start
     * before then.
     */
    private CamcorderProfile camcorderProfile;
    private Camera camera;

    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    private TextView timerView;
    private View rootView;
    private FragmentActivity activity;
    private AutogramProgressDialog progressDialog;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * File the recorder writes to, taken from the first factory argument.
     */
    private String outputPath;
    private String extraParam;
    public OnVideoCaptureFragmentInteractionListener mListener;

    /**
     * Wall-clock start of recording; timerRunnable subtracts it to get the elapsed time.
     */
    private long recordStartTime;
    /**
     * Non-null from creation until the countdown's onFinish runs; a countdown cancelled in onPause
     * stays non-null, which makes onResume start it again.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set when MediaRecorder.stop throws; the stop button then does not report the file.
     */
    private boolean stopFailed = false;

    public VideoCaptureFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VideoCaptureFragment.
     */
    public static VideoCaptureFragment newInstance(String param1, String param2) {
        VideoCaptureFragment fragment = new VideoCaptureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            outputPath = getArguments().getString(ARG_PARAM1);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The camera is opened before initViews registers the surface callbacks, so a camera is
     * already held when they fire.
     */
    @Override
    public void onStart() {
        super.onStart();
        openCamera(cameraFacing);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after a pause: the camera may have been released by stopRecording or onStop, so it
        // is reopened if missing and the preview restarted.
        if (needsCameraReopen) {
            cameraReady = true;
            if (camera == null) {
                openCamera(cameraFacing);
            }
            startPreview();
            needsCameraReopen = false;
        }
        View stopRecView = rootView.findViewById(R.id.stopRec);
        ((CustomImageView) stopRecView).setVisibility(View.INVISIBLE);
        View startRecView = rootView.findViewById(R.id.imageView4);
        ((CustomImageView) startRecView).setVisibility(View.VISIBLE);
        // A countdown interrupted by onPause starts over from three seconds rather than resuming,
        // and the record button stays hidden meanwhile.
        if (countDownTimer != null) {
            startRecView.setVisibility(View.INVISIBLE);
            startCountdownThenRecord();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here also releases the recorder and the camera while the fragment is not
        // visible.
        if (recording) {
            stopRecording();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        needsCameraReopen = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (camera != null) {
            releaseCamera();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_capture, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here with a
        // RuntimeException.
        if (context instanceof OnVideoCaptureFragmentInteractionListener) {
            mListener = (OnVideoCaptureFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVideoCaptureFragmentInteractionListener");
        }
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Opens the camera and marks it ready but does not start a preview; callers follow it with
     * startPreview or rely on a surface callback.
     */
    private void openCamera(int cameraFacing) {
        camera = Camera.open(cameraFacing);
        if (null != camera) {
            cameraReady = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Log.v(LOGTAG, "surfaceChanged");

        // Reapplies the preview for the changed surface, but never while recording, when the
        // camera has been handed to the MediaRecorder.
        if (!recording && cameraReady) {
            if (previewing) {
                camera.stopPreview();
            }
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.v(LOGTAG, "surfaceDestroyed");
    }

    /**
     * Applies the profile frame rate and the first listed preview size, then sets the display
     * rotation and stores it for the recorder. Without a surface holder the preview starts with no
     * display, and surfaceCreated calls this again once the surface exists. An IOException is
     * logged and leaves previewing unchanged.
     */
    private void startPreview() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFrameRate(camcorderProfile.videoFrameRate);
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            Camera.Size previewSize = previewSizes.get(0);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            displayOrientation = CameraUtils.getInstance(activity).setCameraDisplayOrientation(activity, cameraFacing, camera);
            if (null != surfaceHolder) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            Log.e(LOGTAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.v(LOGTAG, "surfaceCreated");
        // After a stop the camera stays closed, so a new surface gets no preview until the record
        // button reopens the camera.
        if (cameraReady) {
            startPreview();
        }
    }

    private void initViews() {
        SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.CameraView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces were required for camera preview on older Android versions; newer
        // versions set this automatically and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        TextView readyTimerView = (TextView) rootView.findViewById(R.id.readyTime);
        readyTimerView.setVisibility(View.INVISIBLE);
        View recButton = rootView.findViewById(R.id.imageView4);
        recButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("autogram", "srart rec button clicked" + recording);

                // A previous stop released the camera, so it is reopened and previewed before the
                // countdown begins.
                if (!cameraReady) {
                    openCamera(cameraFacing);
                    startPreview();
                }

                if (!recording) {
                    startCountdownThenRecord();
                    // Hidden so the button cannot be pressed again during the countdown or
                    // recording.
                    v.setVisibility(View.INVISIBLE);
                }
            }
        });

        CustomImageView stopButton = (CustomImageView) rootView.findViewById(R.id.stopRec);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("autogram", "stop rec button clicked");
                stopRecording();
                // Only a stop that did not throw reports the path, so a file the recorder could
                // not finish is not handed on.
                if (!stopFailed && outputPath != null && mListener != null) {
                    mListener.onVideoCapture(outputPath);
                }
            }
        });

        stopButton.setVisibility(View.INVISIBLE);
        View flip = rootView.findViewById(R.id.flipVideoCamera);
        // Without a front camera the flip control is removed from the layout and gets no listener.
        if (!CameraUtils.getInstance(activity).hasFrontCamera()) {
            flip.setVisibility(View.GONE);
        } else {
            flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    Log.e("autogram", "flip.setOnClickListener is clicked" + cameraReady);
                    // Stays disabled until onPostExecute, so a second tap cannot start another
                    // swap midway.
                    view.setEnabled(false);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            progressDialog = new AutogramProgressDialog(activity);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage(AutoGramApp.getContext().getString(R.string.initialising));
                            progressDialog.show();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                            } else {
                                cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                            }
                            if (camera != null) {
                                releaseCamera();
                            }
                            openCamera(cameraFacing);

                            Log.e("autogram", "openCamera is clicked");
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            view.setEnabled(true);
                            progressDialog.cancel();
                            // Back on the UI thread, the preview restarts, picking up the display
                            // rotation for the new facing.
                            startPreview();
                        }

                    }.execute();

                }
            });
        }
    }

    /**
     * INVISIBLE keeps the control's space in the layout; on devices without a front camera it is
     * always set to GONE, whatever isVisible says.
     */
    private void setFlipButtonVisible(boolean isVisible) {
        if (rootView == null)
            return;
        View flip = rootView.findViewById(R.id.flipVideoCamera);
        if (CameraUtils.getInstance(activity).hasFrontCamera()) {
            if (flip != null) {
                if (isVisible) {
                    flip.setVisibility(View.VISIBLE);
                } else {
                    flip.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (flip != null) {
                flip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a recorder around the held camera and leaves it prepared but not started; a failed
     * prepare leaves mediaRecorder null, which onFinish checks. The setter order follows
     * MediaRecorder's rules: sources, then output format, then size, rate and encoders, then
     * output file and preview surface before prepare.
     */
    private void prepareRecorder() {
        mediaRecorder = new MediaRecorder();

        if (cameraReady) {
            // The preview is stopped and the camera unlocked, since MediaRecorder can only use an
            // unlocked camera.
            camera.stopPreview();
            // Unlock and set camera to MediaRecorder
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Fixed 640x480 at 30 fps, independent of camcorderProfile.
        mediaRecorder.setVideoSize(640, 480);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // With a display rotation of 90 the back camera gets a hint of 90 and the front camera
        // (360 - 90) % 360 = 270; a rotation of 0 gives 0 for both.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mediaRecorder.setOrientationHint(displayOrientation); //orientation flipped for output
        } else {
            mediaRecorder.setOrientationHint((360 - displayOrientation) % 360); //orientation flipped for output
        }
        if (outputPath == null) {
            Utils.showToast(getActivity(), R.string.sdcardNotMounted);
        }
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            mediaRecorder.prepare();
            Log.e("autogram", "Recorder is prepared");
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Ticks once a second for three seconds, then starts recording in onFinish on the UI thread;
     * the flip control is hidden at once so the camera cannot be swapped during the countdown or
     * recording.
     */
    private void startCountdownThenRecord() {
        countDownTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                TextView readyTimerView = (TextView) rootView.findViewById(R.id.readyTime);
                readyTimerView.setVisibility(View.VISIBLE);
                // Integer division truncates, so a tick with 2999 ms left shows 02.
                int timeLeft = (int) (millisUntilFinished / 1000);
                StringBuilder formattedTime = new StringBuilder();
                if (timeLeft < 10) {
                    formattedTime.append(0);
                }
                readyTimerView.setText(formattedTime.append(timeLeft).toString());
            }

            public void onFinish() {
                // Cleared first so onResume no longer treats the countdown as pending.
                countDownTimer = null;
                TextView readyTimerView = (TextView) rootView.findViewById(R.id.readyTime);
                readyTimerView.setVisibility(View.INVISIBLE);
                prepareRecorder();
                // Preparation failed: stopRecording still releases the camera and restores the
                // flip control and rotation, and the record button comes back.
                if (mediaRecorder == null) {
                    stopRecording();
                    rootView.findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
                    return;
                }
                recording = true;
                mediaRecorder.start();
                recordStartTime = System.currentTimeMillis();
                timerView = (TextView) rootView.findViewById(R.id.timer);
                View stopRecButton = rootView.findViewById(R.id.stopRec);
                ((CustomImageView) stopRecButton).setVisibility(View.VISIBLE);
                timerHandler = new Handler();
                // The first elapsed-time update comes one second after start; the runnable reposts
                // itself until stopRecording removes it.
                timerHandler.postDelayed(timerRunnable, 1000);
                // Locks the screen to its current orientation while recording; stopRecording hands
                // rotation back to the sensor.
                if (AutoGramApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }.start();
        setFlipButtonVisible(false);
    }

    /**
     * Tears down in order: timer updates, recorder, camera, then the flip control and rotation. It
     * also cleans up after a failed prepare, when recording is false and mediaRecorder is null, so
     * only the camera release and UI reset apply.
     */
    private void stopRecording() {
        if (timerHandler != null)
            timerHandler.removeCallbacks(timerRunnable);
        if (timerView != null)
            timerView.setText("");
        if (recording) {
            stopFailed = false;
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // such as after a very short recording; this is caught and flagged instead of
                // propagating.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                stopFailed = true;
            }
            recording = false;
        }
        if (mediaRecorder != null)
            mediaRecorder.release();

        if (cameraReady) {
            releaseCamera();
        }
        setFlipButtonVisible(true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Requires a non-null camera, so callers check camera or cameraReady first.
     */
    private void releaseCamera() {
        previewing = false;
        camera.stopPreview();
        camera.release();
        camera = null;
        cameraReady = false;
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnVideoCaptureFragmentInteractionListener {
        void onVideoCapture(String videoPath);
    }

    /**
     * Shows elapsed time as two-digit minutes and seconds: 75,000 ms gives 75 s, so 01 : 15.
     * Minutes are not capped, so 100 minutes shows three digits.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            long millis = System.currentTimeMillis();
            StringBuilder str = new StringBuilder();
            millis -= recordStartTime;
            millis = millis / 1000;
            long seconds = millis % 60;
            long minutes = millis / 60;
            if (minutes < 10)
                str.append("0");
            str.append(minutes).append(" : ");
            if (seconds < 10)
                str.append("0");
            str.append(seconds);
            timerView.setText(str.toString());
            timerHandler.postDelayed(this, 1000);
        }
    };
}
