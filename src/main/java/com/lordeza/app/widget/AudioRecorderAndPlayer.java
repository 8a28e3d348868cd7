/*
 * Records microphone audio to a file and plays audio back through Android's MediaRecorder and
 * MediaPlayer, keeping flags that mirror each object's lifecycle state. Callers set the paths and
 * time allowance with setRecordingParameters, call PrepareMediaRecorder, and only if it returns an
 * empty string call StartAudioRecording. StartAudioRecording starts the recorder and a
 * once-per-second answer countdown on a Handler. Playback is prepared asynchronously, and
 * isBackGroundRunning blocks a second preparation until a listener clears it. The Stop, Reset and
 * Release methods tear down in the order stop, reset, release, swallowing runtime exceptions so
 * teardown can be called in any state.
 */
package com.lordeza.app.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;

import java.io.IOException;

public class AudioRecorderAndPlayer {

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    protected boolean isRecorderPrepared = false;
    protected boolean isRecording = false;
    protected boolean isMediaPlayerPrepared = false;
    /**
     * Set while an asynchronous player preparation is pending; cleared by the prepared or error
     * listener, or by a synchronous failure in prepareMediaPlayer.
     */
    protected boolean isBackGroundRunning = false;

    /**
     * Length of the read-question countdown in milliseconds, that is 20 seconds.
     */
    protected static final int DEFAULT_READ_QUES_TIMER_TIME = 20000;
    protected static final int DEFAULT_ANS_QUES_TIMER_TIME = 10000;

    /**
     * Cancelled here when recording starts or stops, but never assigned in this class, so it stays
     * null unless set elsewhere.
     */
    protected Handler mTimerReadQuestionCountDownHandler;
    /**
     * Replaced with a new Handler on each StartAudioRecording and drives timerAnswerRunnable.
     */
    protected Handler mTimerQASessionHandler;
    protected Handler mTimerPrepTimeCountDownHandler;
    protected Handler mTimerInterviewSubmitHandler;

    /**
     * Wall-clock base in milliseconds that both countdown runnables subtract from the current
     * time.
     */
    protected long mStartCountDownTime = 0;
    /**
     * Answer allowance in milliseconds that timerAnswerRunnable counts down from.
     */
    protected long mAllowedQASessionTime = 0;
    protected long mQuestionStartTime = 0;
    /**
     * Stamped whenever an active recording is stopped, by StopRecorder or releaseRecorder.
     */
    protected long mQuestionEndTime = 0;
    protected String mAudioPath;
    /**
     * File the recorder writes to; null makes PrepareMediaRecorder fail before any recorder is
     * created.
     */
    protected String mAudioTempPath;

    public boolean isMediaPlayerPrepared() {
        return isMediaPlayerPrepared;
    }

    public boolean isRecorderPrepared() {
        return isRecorderPrepared;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Call before PrepareMediaRecorder, which reads the temp path, and before StartAudioRecording,
     * which reads the allowance.
     */
    public void setRecordingParameters(String theAudioTempPath, String theAudioPath, long theAllowedQASessionTime) {
        mAudioTempPath = theAudioTempPath;
        mAudioPath = theAudioPath;
        mAllowedQASessionTime = theAllowedQASessionTime;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public String getAudioTempPath() {
        return mAudioTempPath;
    }

    /**
     * Returns an empty string when the recorder is ready, otherwise the failure message. On every
     * failure the recorder is released or left null, and isRecorderPrepared is false.
     */
    public String PrepareMediaRecorder() {

        if (mAudioTempPath == null) {
            //This means the SD Card is not yet mounted or not writable
            mRecorder = null;
            isRecorderPrepared = false;
            return "Audio Recorder failed. SD card not mounted.";
        }

        Log.d("autogram", "Recording to be saved at " + mAudioTempPath);

        try {
            mRecorder = new MediaRecorder();
        } catch (RuntimeException r) {
            mRecorder = null;
            isRecorderPrepared = false;
            return r.getMessage();
        }

        // MediaRecorder needs this order: the source before the output format, and the format
        // before the output file and encoder. Calling them out of order throws
        // IllegalStateException.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mAudioTempPath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } catch (IllegalStateException i) {
            releaseRecorder();
            isRecorderPrepared = false;
            return i.getMessage();
        } catch (RuntimeException r) {
            releaseRecorder();
            isRecorderPrepared = false;
            return r.getMessage();
        } catch (Exception e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        }

        try {
            // prepare must come after all configuration; only success here sets
            // isRecorderPrepared.
            mRecorder.prepare();
            isRecorderPrepared = true;
            Log.d("autogram", "Media is ready to RECORD.");
            return "";
        } catch (IllegalStateException i) {
            releaseRecorder();
            isRecorderPrepared = false;
            return i.getMessage();
        } catch (IOException e) {
            releaseRecorder();
            isRecorderPrepared = false;
            return e.getMessage();
        } catch (RuntimeException r) {
            releaseRecorder();
            isRecorderPrepared = false;
            return r.getMessage();
        }
    }

    /**
     * Precondition: PrepareMediaRecorder returned an empty string, because mRecorder is used here
     * without a null check.
     */
    public void StartAudioRecording() {
        Log.d("autogram", "Starting Audio Recording.");

        // Cancelling the read-question ticks leaves only the answer countdown running.
        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }
        mTimerQASessionHandler = new Handler();
        // Both the countdown base and the question start are stamped before the recorder starts,
        // so the answer countdown measures from this moment.
        mStartCountDownTime = System.currentTimeMillis();
        mQuestionStartTime = mStartCountDownTime;

        Utils.getTimeString(mAllowedQASessionTime);

        // The first tick comes after one second; with a 60000 ms allowance it logs about 59000 ms
        // left.
        mTimerQASessionHandler.postDelayed(timerAnswerRunnable, 1000);

        try {
            mRecorder.start();
            isRecording = true;
            onStartedAudioRecording();
        } catch (IllegalStateException i) {
            // On failure the timers are cancelled and the temp file is deleted so no partial file
            // remains; isRecording stays false.
            doStopAudioRecording(false);
            if (!Utils.isStringNullOrEmpty(mAudioTempPath) && Utils.fileExists(mAudioTempPath)) {
                Utils.fileDelete(mAudioTempPath);
            }
            String.format("error=%s;stackTrace=%s", "Media Recorder Failed to start.", i.getLocalizedMessage());
        }
    }

    /**
     * Hook for subclasses, called only after the recorder has actually started.
     */
    protected void onStartedAudioRecording() {

    }


    /**
     * Loads the audio at path, parsed as a Uri, and prepares it in the background. The result
     * arrives in the listeners, not as a return value. A call made while an earlier preparation is
     * still pending returns at once and is ignored.
     */
    protected void prepareMediaPlayer(String path, final Boolean isPlayStart) {
        Log.d("autogram", "PREPARE MEDIA PLAYER CALLED");
        try {

            if (isBackGroundRunning) {
                return;
            } else {
                isBackGroundRunning = true;
            }

            // stopMediaPlayer releases and nulls the old player only if it was prepared; the
            // second check releases a player that never finished preparing.
            if (mPlayer != null)
                stopMediaPlayer();
            if (mPlayer != null)
                mPlayer.release();

            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    Log.d("autogram", "MEDIA PLAYER PREPARED");

                    // Clearing the busy flag lets the next prepareMediaPlayer call go ahead.
                    isBackGroundRunning = false;
                    isMediaPlayerPrepared = true;
                    Log.d("autogram", "MEDIA PLAYER PREPARED");

                    if (isPlayStart) {

                    }
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("autogram", "MEDIA PLAYER COMPLETED LISTINING");
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    Utils.showToast(AutoGramApp.getContext(), R.string.initialisingPlayerFailed);
                    mPlayer.release();
                    mPlayer = null;

                    isMediaPlayerPrepared = false;
                    isBackGroundRunning = false;

                    Log.d("autogram", "MEDIA PLAYER PREP FAILED");
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
            }
            });

            // The stream type and data source must be set before prepareAsync, while the player is
            // still idle.
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(AutoGramApp.getContext(), Uri.parse(path));
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // Synchronous failures clear the busy flag themselves, since no listener will fire.
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");
            e.printStackTrace();
        }catch (Exception e) {
            isMediaPlayerPrepared = false;
            isBackGroundRunning = false;
            Log.d("autogram", "MEDIA PLAYER PREP FAILED");
            e.printStackTrace();
        }
    }

    /**
     * Tears down the recorder first, then the player; each step does nothing if its object is
     * null.
     */
    public void ResetAndReleaseRecorderAndPlayer() {
        ResetAndReleaseRecorder();
        ResetAndReleasePlayer();
    }

    public void ResetRecorderAndPlayer() {
        ResetRecorder();
        ResetPlayer();
    }

    /**
     * Full teardown: stop if recording, reset, release, then drop the reference so later calls see
     * null.
     */
    protected void ResetAndReleaseRecorder() {
        if (mRecorder != null) {
            ResetRecorder();
            try {
                mRecorder.release();
            } catch (Exception e) {
                //do nothing
            }

            mRecorder = null;

            isRecorderPrepared = false;
            Log.d("autogram", "MEDIA RECORDER RELEASED");
        }
    }

    protected void ResetAndReleasePlayer() {
        if (mPlayer != null) {
            ResetPlayer();
            try {
                mPlayer.release();
            } catch (RuntimeException r) {
            }
            mPlayer = null;
            isMediaPlayerPrepared = false;
        }
    }

    /**
     * Returns the recorder to its idle state but keeps the object, so it must be configured and
     * prepared again before reuse.
     */
    public void ResetRecorder() {
        if (mRecorder != null) {
            StopRecorder();
            //now reset it
            try {
                mRecorder.reset();
            } catch (RuntimeException r) {
            }

            isRecorderPrepared = false;
            Log.d("autogram", "MEDIA RECORDER RELEASED");
        }
    }

    /**
     * Keeps the player object; after reset it needs a new data source and preparation before it
     * can play again.
     */
    public void ResetPlayer() {
        if (mPlayer != null) {
            StopPlayer();
            try {
                mPlayer.reset();
            } catch (RuntimeException r) {

            }
        }
    }

    /**
     * Acts only while recording. stop throws a RuntimeException when no valid audio was captured,
     * for example when stopped right after start, and that exception is ignored.
     */
    public void StopRecorder() {
        if (isRecording && mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException i) {
            }
            Log.d("autogram", "Stopping Audio Recording.");
            isRecording = false;
            mQuestionEndTime = System.currentTimeMillis();
        }
    }

    public void StopPlayer() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            try {
                mPlayer.stop();
            } catch (RuntimeException r) {

            }
        }

    }

    /**
     * Unlike ResetAndReleasePlayer, this leaves alone a player that has not finished preparing.
     */
    public void stopMediaPlayer() {

        if (mPlayer == null)
            return;

        if (isMediaPlayerPrepared) {
            if (mPlayer.isPlaying()) {
                try {
                    mPlayer.stop();
                } catch (RuntimeException r) {
                    //ignore 
                }
            }
            try {
                mPlayer.reset();
            } catch (RuntimeException r) {
                //ignore
            }
            try {
                mPlayer.release();
            } catch (RuntimeException r) {
                //ignore
            }

            mPlayer = null;

            isMediaPlayerPrepared = false;

            Log.d("autogram", "MEDIA PLAYER STOPPED");
        }
    }

    /**
     * Used on the failure paths of PrepareMediaRecorder to undo a partly configured recorder.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            if (isRecording) {
                try {
                    mRecorder.stop();
                } catch (IllegalStateException i) {
                }
                Log.d("autogram", "Stopping Audio Recording.");
                isRecording = false;
                mQuestionEndTime = System.currentTimeMillis();
            }
            try {
                mRecorder.reset();
            } catch (RuntimeException r) {
            }
            mRecorder.release();
            mRecorder = null;

            isRecorderPrepared = false;

            Log.d("autogram", "MEDIA RECORDER RELEASED");
        }
    }

    /**
     * Counts down DEFAULT_READ_QUES_TIMER_TIME from mStartCountDownTime and reposts itself each
     * second. At 20500 ms elapsed, millis is -500, which is clamped to 0, and no further tick is
     * posted. A post needs mTimerReadQuestionCountDownHandler to be non-null.
     */
    protected Runnable timerReadQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            final int DEFAULT_READ_QUES_TIMER_TIME_UPDATED = DEFAULT_READ_QUES_TIMER_TIME;
            long millis = DEFAULT_READ_QUES_TIMER_TIME_UPDATED -
                    (System.currentTimeMillis() - mStartCountDownTime);
            boolean isPerformScheduleTask = false;
            if (millis < 0) {
                millis = 0;
                isPerformScheduleTask = false;
            } else {
                isPerformScheduleTask = true;
            }


            Utils.getTimeString(millis);

            if (isPerformScheduleTask) {
                mTimerReadQuestionCountDownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Remaining time is the allowance minus the elapsed time. With an allowance of 60000 and 61000
     * elapsed, it gives -1000, which is clamped to 0 and ends the ticks. Ticks stop earlier if
     * doStopAudioRecording removes them.
     */
    protected Runnable timerAnswerRunnable = new Runnable() {
        @Override
        public void run() {

            long millis = System.currentTimeMillis() - mStartCountDownTime;
            long timeTakenForAnswering = mAllowedQASessionTime - millis;
            Log.d("autogram", "TIME LEFT TO ANSWER : " + timeTakenForAnswering);
            boolean isPerformScheduleTask = false;
            if (timeTakenForAnswering < 0) {
                timeTakenForAnswering = 0;
                isPerformScheduleTask = false;
            } else {
                isPerformScheduleTask = true;
            }


            Utils.getTimeString(timeTakenForAnswering);

            if (isPerformScheduleTask) {
                mTimerQASessionHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Only cancels both countdowns; the recorder itself is stopped by StopRecorder or the reset
     * methods.
     */
    protected void doStopAudioRecording(boolean isPostRecordActivity) {

        if (mTimerReadQuestionCountDownHandler != null) {
            mTimerReadQuestionCountDownHandler.removeCallbacks(timerReadQuestionRunnable);
        }

        if (mTimerQASessionHandler != null) {
            mTimerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }

    }
}
