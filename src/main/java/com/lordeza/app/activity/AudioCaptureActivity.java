/*
 * Records a spoken answer to one question, lets the user play it back, and uploads it. The
 * question JSON arrives in the intent extra "question" or in saved state. parseQuestion reads from
 * it the question id, the time limit and the temporary and final file paths, and sets uiState to 1
 * (review) when a temporary recording already exists or to 2 (ready to record). updateUiForState
 * switches the panels for states 1, 2 and 3 (recording), while AsyncTasks prepare the
 * MediaRecorder or MediaPlayer off the main thread. timerTask counts down during recording and
 * stops it at the limit, and submitting runs two network steps: fetch an upload URL, then send the
 * file, rename it and finish.
 */
package com.lordeza.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.AutogramProgressDialog;
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lordeza.app.Utils.getLoginToken;
import static com.lordeza.app.Utils.getUserId;
import static com.lordeza.app.Utils.isStringNullOrEmpty;
import static com.lordeza.app.Utils.jsonToString;

public class AudioCaptureActivity extends AppCompatActivity {
	
	@BindView(R.id.audioPlayBackControl)
	CustomImageView audioPlayBackControl;
	@BindView(R.id.imageViewRecordBG)
	CustomImageView imageViewRecordBG;
	@BindView(R.id.imageViewRecordingPanelBG)
	CustomImageView imageViewRecordingPanelBG;
	@BindView(R.id.startRec)
	CustomImageView imageViewStartRec;
	@BindView(R.id.imageViewreviewCtlsBG)
	CustomImageView imageViewreviewCtlsBG;
	@BindView(R.id.layoutDiscardInterview)
	ConstraintLayout layoutDiscardInterview;
	@BindView(R.id.layoutRecording)
	ConstraintLayout layoutRecording;
	@BindView(R.id.layoutRecordingInProgress)
	ConstraintLayout layoutRecordingInProgress;
	@BindView(R.id.layoutSkip)
	ConstraintLayout layoutSkip;
	@BindView(R.id.layoutStartRecording)
	ConstraintLayout layoutStartRecording;
	@BindView(R.id.layoutStopRec)
	ConstraintLayout layoutStopRec;
	@BindView(R.id.layoutSubmitInterview)
	ConstraintLayout layoutSubmitInterview;
	@BindView(R.id.content_main)
	View mContentMain;
	@BindView(R.id.recordingPanel)
	ConstraintLayout recordingPanel;
	@BindView(R.id.reviewPanel)
	ConstraintLayout reviewPanel;
	@BindView(R.id.supportLibToolbar)
	Toolbar supportLibToolbar;
	@BindView(R.id.textSkip)
	AutoGramTextView textSkip;
	@BindView(R.id.timerTime)
	AutoGramTextView timerTime;
	@BindView(R.id.txtQuestionView)
	AutoGramTextView txtQuestionView;
	@BindView(R.id.txtRecordingInProgress)
	AutoGramTextView txtRecordingInProgress;
	@BindView(R.id.txtStartRecording)
	AutoGramTextView txtStartRecording;
	@BindView(R.id.txtUserPrompt)
	AutoGramTextView txtUserPrompt;
	@BindView(R.id.verticalLine1)
	View verticalLine1;
	/**
	 * Replaced by a new dialog on every showProgressDialog call, so dismissProgressDialog only
	 * affects the most recently shown one.
	 */
	AutogramProgressDialog progressDialog;
	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Set by prepareRecorder when MediaRecorder.prepare succeeds; onRecordClicked starts recording
	 * directly only when this is true and the recorder exists.
	 */
	private boolean recorderReady = false;
	/**
	 * True only between recorder.start in beginRecording and the stop in stopRecording or onPause;
	 * it gates stop calls and ignores extra record clicks.
	 */
	private boolean recording = false;
	/**
	 * Held true while a PrepareRecorderTask runs, so repeated record clicks do not launch a second
	 * preparation.
	 */
	private boolean recorderPreparing = false;
	/**
	 * Set by preparePlayer; every play/pause path checks it before touching the player, and
	 * releasePlayer clears it.
	 */
	private boolean playerReady = false;
	private boolean playerPreparing = false;
	private long recordStartTime;
	/**
	 * Default of 10 seconds; parseQuestion resets it and multiplies a "time" value given in
	 * seconds by 1000, e.g. "time": 45 gives 45000.
	 */
	private int timeLimitMs = 10000;
	/**
	 * Created on the main thread in beginRecording, so it stays null until the first recording;
	 * that is why onPause and stopRecording check it.
	 */
	private Handler handler;
	private String questionJson;
	private String questionText;
	private String answerText;
	/**
	 * File the recorder writes to and the player reads from; it is renamed to answerPath only
	 * after a successful upload.
	 */
	private String tempAnswerPath;
	private String answerPath;
	private String questionId;
	/**
	 * 1 = review recording, 2 = ready to record, 3 = recording in progress; any other value makes
	 * updateUiForState change nothing.
	 */
	private int uiState;
	/**
	 * Runs one second after beginRecording and then reschedules itself each second. Remaining time
	 * is the limit minus the elapsed time: with a 10000 ms limit and a tick 3000 ms after start,
	 * 7000 ms remain and "00 : 07" is shown. When remaining drops below zero it stops the
	 * recording instead of rescheduling.
	 */
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			long elapsed = now - recordStartTime;
			long remainingTimeMs = timeLimitMs - elapsed;
			boolean timeLimitExceeded = false;
			String timeStr;
			
			if (remainingTimeMs < 0) {
				remainingTimeMs = 0;
				timeLimitExceeded = true;
			}
			timeStr = formatElapsed(remainingTimeMs);
			if (!timeLimitExceeded) {
				timerTime.setText(timeStr);
				// Reschedule after 1 sec
				handler.postDelayed(this, 1000L);
				//animate the record button
				AnimationSet bounceAnimation = Utils.getGrowAndShrinkAnimation(1000L);
				// The 1000 ms grow-and-shrink pulse matches the tick interval, so a new pulse
				// starts as the previous one ends.
				imageViewStartRec.startAnimation(bounceAnimation);
			} else {
				// Time is up, stop the recording
				stopRecording();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_capture);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Views must be bound before initViews, because it sets listeners on the bound fields.
		ButterKnife.bind(this);
		
		Intent data = getIntent();
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				questionJson = extras.getString("question");
			}
		}
		// Listeners and the player are set up before the question is parsed; parseQuestion then
		// fills the text and chooses uiState.
		initViews();
		restoreQuestion(savedInstanceState);
		// Only on a fresh start; after recreation onRestoreInstanceState runs the same UI update
		// and preparation, so doing it here too would prepare the media twice.
		if (savedInstanceState == null && !isStringNullOrEmpty(questionJson)) {
			updateUiForState();
			new PrepareMediaTask(this).execute();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Playback is stopped before leaving so audio does not continue after the screen closes;
		// errors from stop are ignored.
		if (playerReady && (player != null) && (player.isPlaying() == true)) {
			try {
				player.stop();
			} catch (RuntimeException e) {
				// ignore stop error
			}
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// Nothing can be shown without a question. finish() does not return from this method, so
		// the code below still runs.
		if (isStringNullOrEmpty(questionJson)) {
			finish();
		}
		
		if (mContentMain != null) {
			mContentMain.setKeepScreenOn(true);// keep screen always on
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mContentMain != null) {
			mContentMain.setKeepScreenOn(false);
		}
		super.onPause();
		// An active recording is stopped when the screen leaves the foreground, and the timer
		// callback is removed so it cannot call stopRecording later. The recorder object is kept
		// until onStop.
		if ((recorder != null) && (recording == true)) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// ignore stop error
			}
			recording = false;
		}
		if (handler != null) {
			handler.removeCallbacks(timerTask);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The recorder is released here and nulled, so the next record click finds no recorder and
		// prepares a fresh one in the background.
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is kept across stop and start so a paused review can resume; it is freed only
		// when the activity is destroyed.
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved JSON under "AutogramQuestionJson" takes precedence over the intent extra when
		// it is present.
		restoreQuestion(savedInstanceState);
		if (!isStringNullOrEmpty((questionJson))) {
			updateUiForState();
			new PrepareMediaTask(this).execute();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!isStringNullOrEmpty(questionJson)) {
			outState.putString("AutogramQuestionJson", questionJson);
		}
	}
	
	/**
	 * Starts recording at once if a prepared recorder exists. Otherwise it runs
	 * PrepareRecorderTask, whose onPostExecute calls beginRecording when preparation succeeds.
	 * Clicks during an ongoing preparation are dropped.
	 */
	private void onRecordClicked() {
		if (recording) {
			// Ignore clicks while already recording
			return;
		}
		Log.e("autogram", "startRec is clicked");
		if ((recorder == null) || (recorderReady == false)) {
			if (recorderPreparing == false) {
				new PrepareRecorderTask(this).execute();
			}
		} else {
			// Start the audio recording
			beginRecording();
		}
	}
	
	private void initViews() {
		// The toolbar must be the action bar before updateUiForState calls
		// getSupportActionBar().setTitle.
		setSupportActionBar(supportLibToolbar);
		//Start recording
		txtStartRecording.setText(getString(R.string.prompt_start_recording));
		layoutStopRec.setFocusable(true);
		layoutStopRec.setClickable(true);
		//Review Recording for Submit
		layoutSubmitInterview.setFocusable(true);
		layoutSubmitInterview.setClickable(true);
		//Review Recording for Discard/Re-record
		layoutDiscardInterview.setFocusable(true);
		layoutDiscardInterview.setClickable(true);
		//Question screen for skip
		layoutSkip.setFocusable(true);
		layoutSkip.setClickable(true);
		textSkip.setText(getString(R.string.action_close));
		//Close the activity
		layoutSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutStartRecording.setFocusable(true);
		layoutStartRecording.setClickable(true);
		layoutStartRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRecordClicked();
			}
		});
		
		imageViewStartRec.setFocusable(true);
		imageViewStartRec.setClickable(true);
		imageViewStartRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRecordClicked();
			}
		});
		
		//stop the recording
		layoutStopRec.setFocusable(true);
		layoutStopRec.setClickable(true);
		layoutStopRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("autogram", "stopRec is clicked");
				stopRecording();
			}
		});
		audioPlayBackControl.setFocusable(true);
		audioPlayBackControl.setClickable(true);
		audioPlayBackControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the player is prepared, the button toggles between pause and play. Before
				// that, PreparePlayerTask prepares tempAnswerPath in the background and starts
				// playback when it completes.
				if (playerReady == true) {
					if (player.isPlaying() == true) {
						player.pause();
					} else {
						player.start();
					}
					updatePlayButton();
				} else {
					// Initialise the player in the background
					new PreparePlayerTask(AudioCaptureActivity.this).execute(tempAnswerPath);
				}
			}
		});
		
		//Review Recording for Submit
		layoutSubmitInterview.setFocusable(true);
		layoutSubmitInterview.setClickable(true);
		layoutSubmitInterview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tempAnswerPath is null when parsing failed or no storage path was available, so
				// there is nothing to upload.
				if (tempAnswerPath != null) {
					uploadAnswer(tempAnswerPath);
				}
			}
		});
		
		//Review Recording for Discard/Re-record
		layoutDiscardInterview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AudioCaptureActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(AutoGramApp.getContext().getString(R.string.interview_re_ans_title))
					.setMessage(AutoGramApp.getContext().getString(R.string.interview_re_ans_msg))
					.setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes),
						new DialogInterface.OnClickListener() {
							// On confirmation the player is freed and the recorder is prepared
							// synchronously for the same tempAnswerPath, so the next record click
							// starts immediately and the new recording replaces the old file.
							public void onClick(DialogInterface dialog, int which) {
								releasePlayer();
								// Prepare the recorder for next fresh recording
								prepareRecorder();
								// Go to recorder state
								uiState = 2;
								updateUiForState();
							}
						})
					.setNegativeButton((AutoGramApp.getContext().getString(R.string.action_no)), null).show();
				
			}
		});
		// Creates the first player; preparePlayer recreates it if releasePlayer has nulled it
		// since.
		initPlayer();
	}
	
	/**
	 * Restores the question from saved state when it has one, otherwise keeps the value from the
	 * intent, and parses whichever is available.
	 */
	private void restoreQuestion(Bundle sis) {
		if (sis != null) {
			String json = sis.getString("AutogramQuestionJson");
			// If the internally stored JSON string exist then use this
			// That's what we are interested in
			if (!isStringNullOrEmpty(json)) {
				questionJson = json;
			}
		}
		// Does we have any message text to populate to UI
		if (!isStringNullOrEmpty(questionJson)) {
			parseQuestion(questionJson);
		}
	}
	
	/**
	 * Blocking prepare, which is why the tasks call it off the main thread. reset() returns the
	 * player to the idle state that MediaPlayer requires before setDataSource. An IOException
	 * leaves playerReady false, and the tasks then report the failure.
	 */
	private void preparePlayer(String path) {
		if (player == null) {
			initPlayer();
		}
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.setDataSource(getApplicationContext(), Uri.parse(path));
			player.prepare();
			playerReady = true;
		} catch (IOException e) {
			playerReady = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Without a temporary path it shows a toast and returns, leaving recorderReady unchanged. Any
	 * earlier recorder is released first. The setters follow the order MediaRecorder requires:
	 * source, output format, output file, encoder, then prepare.
	 */
	private void prepareRecorder() {
		if (tempAnswerPath == null) {
			Utils.showToast(this, R.string.sdcardNotMounted);
			return;
		}
		if (recorder != null) {
			recorder.release();
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setOutputFile(tempAnswerPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		try {
			recorder.prepare();
			recorderReady = true;
		} catch (IOException e) {
			recorderReady = false;
			Log.e("Hi", "prepare() failed");
		}
	}
	
	/**
	 * Switches to state 3 before starting, so the timer text shows the full limit until the first
	 * tick one second later.
	 */
	private void beginRecording() {
		//begin recording is clicked on the start screen
		uiState = 3;
		updateUiForState();
		recorder.start();
		recording = true;
		Log.e("Hi", "mRecorder.start(); ");
		recordStartTime = System.currentTimeMillis();
		handler = new Handler();
		handler.postDelayed(timerTask, 1000);
	}
	
	/**
	 * Moves the UI to review first, then stops and releases the recorder. MediaRecorder.stop
	 * throws a RuntimeException when no valid audio was captured, and that is ignored here.
	 * Because the recorder is nulled, the next recording needs a fresh preparation.
	 */
	private void stopRecording() {
		CustomImageView recButton = (CustomImageView) findViewById(R.id.stopRec);
		//stopping the recording
		uiState = 1;
		updateUiForState();
		updatePlayButton();
		if (recorder != null) {
			if (recording == true) {
				// Stop the audio recorder
				try {
					recorder.stop();
				} catch (RuntimeException e) {
					// ignore stop error
				}
				recording = false;
			}
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (handler != null) {
			handler.removeCallbacks(timerTask);
		}
	}
	
	/**
	 * Converts milliseconds to "MM : SS", padding each part below 10 with a leading zero. For
	 * example, 75000 ms is 75 s, giving 1 minute 15 seconds, shown as "01 : 15"; minutes of 10 or
	 * more are not padded.
	 */
	private String formatElapsed(long elapsedMs) {
		long secondsDuration = elapsedMs / 1000;
		long minutesDuration = secondsDuration / 60;
		long secondsPart = secondsDuration % 60;
		long lastDigit = elapsedMs % 10;
		StringBuilder buf = new StringBuilder();
		if (minutesDuration < 10) {
			buf.append("0");
		}
		buf.append(minutesDuration);
		buf.append(" : ");
		if (secondsPart < 10) {
			buf.append("0");
		}
		buf.append(secondsPart);
		return buf.toString();
	}
	
	/**
	 * Stops playback if it is running and closes the screen; the temporary file is left on disk.
	 */
	private void releaseAndFinish() {
		if (playerReady && (player != null) && (player.isPlaying() == true)) {
			try {
				player.stop();
			} catch (RuntimeException e) {
				// ignore stop error
			}
		}
		finish();
	}
	
	/**
	 * Only a player that reached the prepared state is stopped, reset, released and nulled; a
	 * player that was never prepared stays allocated.
	 */
	private void releasePlayer() {
		if (player == null) {
			return;
		}
		if (playerReady == true) {
			if (player.isPlaying() == true) {
				try {
					player.stop();
				} catch (RuntimeException e) {
					// Ignore
				}
			}
			player.reset();
			player.release();
			player = null;
			playerReady = false;
		}
	}
	
	/**
	 * Step one of the upload: show a 0-100 horizontal progress dialog and request an upload URL. A
	 * non-empty "url" in the result moves on to uploadAnswerFile with the same path, and a missing
	 * or empty one ends in an error dialog.
	 */
	private void uploadAnswer(final String tempPath) {
		showProgressDialog(R.string.candi_submit_text_msg, ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		NetworkAction mIUploadURL = new NetworkAction() {
			@Override
			public void onSuccess(Map result, Context context) {
				Log.d("autogram", result.toString());
				//Got URL for uploading the media file
				Object obj = result.get("url");
				String url;
				boolean failed;
				if ((obj != null) && !isStringNullOrEmpty(url = (String) obj)) {
					uploadAnswerFile(tempPath, url);
					failed = false;
				} else {
					failed = true;
				}
				if (failed) {
					dismissProgressDialog();
					showUploadError("Unknown Error");
				}
			}
			
			@Override
			public void onFailure(String failure, Context context) {
				dismissProgressDialog();
				showUploadError(failure);
			}
			
			@Override
			public void onSuccess(JSONObject jsonResult, Context context) {
			
			}
			
			@Override
			public void onProgress(long progress, Context context) {
			
			}
		};
		Context ctx = getApplicationContext();
		NetworkUtil.getURLtoUploadCandiMedia(mIUploadURL, 1, ctx);
	}
	
	/**
	 * Step two: sends the file with the login token, the type "audio" and the question id. Both
	 * success callbacks end by dismissing the dialog and finishing. The Map form always renames
	 * the temporary file to answerPath, while the JSON form renames it only when "details" is
	 * present and parsing reaches that point.
	 */
	private void uploadAnswerFile(final String tempPath, String url) {
		NetworkAction mIUploadAnswer = new NetworkAction() {
			@Override
			public void onSuccess(Map result, Context context) {
				Object obj = result.get("message");
				if (obj != null) {
					String message = (String) obj;
					if (!isFinishing()) {
						Utils.showToast(AudioCaptureActivity.this, message);
					}
				}
				Utils.fileRename(tempAnswerPath, answerPath);
				dismissProgressDialog();
				releaseAndFinish();
			}
			
			@Override
			public void onFailure(String failure, Context context) {
				dismissProgressDialog();
				if (!isFinishing()) {
					showUploadError(failure);
				}
			}
			
			@Override
			public void onSuccess(JSONObject jsonResult, Context context) {
				if (jsonResult.has("details")) {
					try {
						Object questionsObj = jsonResult.get("details");
						String questions = jsonToString(questionsObj, "profile_questions");
						Map<String, String> updateProfileMap = new HashMap<String, String>();
						// Only a non-empty "profile_questions" value from "details" is written to
						// the local profile of the current user.
						if (!isStringNullOrEmpty(questions)) {
							updateProfileMap.put("profile_questions", questions);
							// Update local candidate profile with this latest data
							// so that the local profile view will immediately refresh
							String candiUserId = Utils.getUserId(context);
							DBUtils.getInstance().updateCandidateProfileInDB(candiUserId, updateProfileMap);
						}
						if (jsonResult.has("message")) {
							String message = (String) jsonResult.get("message");
							Utils.showToast(AudioCaptureActivity.this, message);
						}
						Utils.fileRename(tempAnswerPath, answerPath);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dismissProgressDialog();
				releaseAndFinish();
			}
			
			@Override
			public void onProgress(long progress, Context context) {
				Log.d("autogram", String.format("Percentage Upload: %d", progress));
				// Progress is treated as a percentage, matching the max of 100 set in
				// setupProgressDialog.
				progressDialog.setProgress((int) progress);
			}
		};
		
		Context ctx = getApplicationContext();
		NetworkUtil.uploadAudioProfileFileToServer(url,
			getLoginToken(getApplicationContext()),
			"audio",
			tempPath,
			questionId,
			mIUploadAnswer,
			ctx);
	}
	
	/**
	 * The keys "qid", "question" and "answer" are required; if any is missing, the JSONException
	 * is swallowed, and the fields already set keep their values while later ones and uiState stay
	 * as they were. "time" is optional and in seconds.
	 */
	private void parseQuestion(String originalJson) {
		try {
			JSONObject jsonObject;
			if (isStringNullOrEmpty(originalJson)) {
				return;
			}
			jsonObject = new JSONObject(originalJson);
			questionId = jsonObject.getString("qid");
			questionText = jsonObject.getString("question");
			answerText = jsonObject.getString("answer");
			timeLimitMs = 10000;
			if (jsonObject.has("time")) {
				timeLimitMs = jsonObject.getInt("time") * 1000;
			}
			txtQuestionView.setText(questionText);
			// Create the file name. If the tmp answer file exists then we can go directly
			// to the review state otherwise to recording state
			String userId = Utils.getUserId(getApplicationContext());
			tempAnswerPath = NetworkUtil.createAudioTempAnswerPath(getApplicationContext(),
				userId, "interview_profile_audio", questionId);
			answerPath = NetworkUtil.createAudioAnswerPath(getApplicationContext(),
				userId, "interview_profile_audio", questionId);
			// If the tmp file exists, then we can just show that for review
			if (Utils.fileMediaExists(tempAnswerPath)) {
				uiState = 1;// Go directly to the review state
			} else {
				uiState = 2;// Prepare and perform the recording
			}
		} catch (JSONException e) {
		}
	}
	
	private void updatePlayButton() {
		audioPlayBackControl.setVisibility(View.VISIBLE);
		// playerReady is checked first, so a null or unprepared player is never asked isPlaying().
		if ((playerReady == true) && (player.isPlaying() == true)) {
			//change the image to pause/resume
			audioPlayBackControl.setImageResource(R.drawable.ic_action_pause_new);
		} else {
			audioPlayBackControl.setImageResource(R.drawable.ic_action_play_new);
			
		}
	}
	
	private void updateUiForState() {
		// Review: only the review panel is visible, and the record button pulse from the timer is
		// cleared.
		if (uiState == 1) {// Go directly to the review state
			//Set review pane visible
			recordingPanel.setVisibility(View.GONE);
			reviewPanel.setVisibility(View.VISIBLE);
			imageViewStartRec.clearAnimation();
			audioPlayBackControl.setVisibility(View.VISIBLE);
			layoutSubmitInterview.setVisibility(View.VISIBLE);
			layoutDiscardInterview.setVisibility(View.VISIBLE);
			getSupportActionBar().setTitle(R.string.your_answer);
			txtUserPrompt.setText(getString(R.string.prompt_review_ans));
		} else if (uiState == 2) {// Ready to record
			//Set recording pane visible
			recordingPanel.setVisibility(View.VISIBLE);
			reviewPanel.setVisibility(View.GONE);
			layoutStartRecording.setVisibility(View.VISIBLE);
			layoutRecordingInProgress.setVisibility(View.GONE);
			//Enable start recording button
			layoutStartRecording.setClickable(true);
			imageViewStartRec.setVisibility(View.VISIBLE);
			imageViewStartRec.setClickable(true);
			//Disable stop recording
			layoutStopRec.setVisibility(View.GONE);
			layoutStopRec.setClickable(false);
			//Enable the skip
			layoutSkip.setVisibility(View.VISIBLE);
			layoutSkip.setClickable(true);
			getSupportActionBar().setTitle(R.string.record_answer);
			txtUserPrompt.setText(getString(R.string.prompt_click_below_answer));
		} else if (uiState == 3) {// Recording in progress
			//Set recording pane visible
			recordingPanel.setVisibility(View.VISIBLE);
			reviewPanel.setVisibility(View.GONE);
			layoutStartRecording.setVisibility(View.GONE);
			layoutRecordingInProgress.setVisibility(View.VISIBLE);
			//Disable start recording button
			layoutStartRecording.setClickable(false);
			imageViewStartRec.setVisibility(View.VISIBLE);
			imageViewStartRec.setClickable(false);
			//Enable stop recording
			layoutStopRec.setVisibility(View.VISIBLE);
			layoutStopRec.setClickable(true);
			//Disable the skip
			layoutSkip.setVisibility(View.GONE);
			layoutSkip.setClickable(false);
			getSupportActionBar().setTitle(R.string.record_answer);
			txtUserPrompt.setText(R.string.prompt_answer);
			String duration = formatElapsed(timeLimitMs);
			timerTime.setText(duration);
		}
	}
	
	/**
	 * Builds a new dialog each time; only the horizontal style gets a max of 100, which matches
	 * the percentage updates from the upload.
	 */
	private void setupProgressDialog(int msgId, int style) {
		progressDialog = new AutogramProgressDialog(this);
		progressDialog.setMessage(getString(msgId));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(style);
		if (style == ProgressDialog.STYLE_HORIZONTAL) {
			progressDialog.setMax(100);
		}
	}
	
	private void showProgressDialog(int msgId, int style) {
		setupProgressDialog(msgId, style);
		progressDialog.show();
	}
	
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// cancel() is used to close it, and the isShowing check makes repeated calls harmless.
			progressDialog.cancel();
		}
	}
	
	private void initPlayer() {
		player = new MediaPlayer();
		// When playback ends, the button switches back to the play icon.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			public void onCompletion(MediaPlayer mp) {
				updatePlayButton();
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mediaPlayer) {
			}
		});
	}
	
	/**
	 * "Upload later" closes the screen but keeps the temporary file, so reopening the same
	 * question goes straight to review. The negative button only closes the dialog, leaving the
	 * review screen with Submit available for a retry.
	 */
	private void showUploadError(String failure) {
		new AlertDialog.Builder(AudioCaptureActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(AutoGramApp.getContext().getString(R.string.error_upload_media_file_title))
			.setMessage(failure)
			.setPositiveButton(AutoGramApp.getContext().getString(R.string.upload_media_later), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Stay in same state
					// Discard the current playback stuffs
					// Keep the temp file and display it
					// in review state of next iteration
					releaseAndFinish();
				}
			})
			.setNegativeButton((AutoGramApp.getContext().getString(R.string.upload_media_try_again)), null).show();
	}
	
	/**
	 * Prepares either the player (state 1) or the recorder (state 2) in the background, based on
	 * the state parseQuestion chose. It has no onPostExecute, so the UI learns of the result only
	 * when the user clicks and the ready flags are read.
	 */
	private static class PrepareMediaTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<AudioCaptureActivity> activityRef;
		
		PrepareMediaTask(AudioCaptureActivity context) {
			activityRef = new WeakReference<AudioCaptureActivity>(context);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return prepareInBackground(params);
		}
		
		protected Void prepareInBackground(Void... wantRec) {
			AudioCaptureActivity act = activityRef.get();
			if (act.uiState == 1) {// Go directly to the review state
				act.preparePlayer(act.tempAnswerPath);
			} else if (act.uiState == 2) {// Prepare for recording
				act.prepareRecorder();
			}
			return null;
		}
	}
	
	/**
	 * onPreExecute runs on the main thread, showing a spinner and setting recorderPreparing. The
	 * background step prepares the recorder, and onPostExecute dismisses the spinner, starts
	 * recording if preparation succeeded, and clears the flag.
	 */
	private static class PrepareRecorderTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<AudioCaptureActivity> activityRef;
		
		PrepareRecorderTask(AudioCaptureActivity context) {
			activityRef = new WeakReference<AudioCaptureActivity>(context);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return prepareInBackground(params);
		}
		
		@Override
		protected void onPreExecute() {
			AudioCaptureActivity act = activityRef.get();
			act.showProgressDialog(R.string.initialisingRecorder, ProgressDialog.STYLE_SPINNER);
			act.recorderPreparing = true;
		}
		
		@Override
		protected void onPostExecute(Void param) {
			onRecorderPrepared(param);
		}
		
		protected Void prepareInBackground(Void... wantRec) {
			AudioCaptureActivity act = activityRef.get();
			act.prepareRecorder();
			return null;
		}
		
		protected void onRecorderPrepared(Void result) {
			AudioCaptureActivity act = activityRef.get();
			// If the activity is gone or closing, nothing more is done, and the flag and dialog
			// are left untouched.
			if (act == null || act.isFinishing()) return;
			act.dismissProgressDialog();
			if (act.recorderReady == true) {
				act.beginRecording();
			} else {
				Utils.showToast(act, R.string.initialisingRecorderFailed);
			}
			act.recorderPreparing = false;
		}
	}
	
	/**
	 * Prepares the player on the path passed to execute. When it completes, it toggles playback;
	 * since the player was just prepared, that normally starts playback.
	 */
	private static class PreparePlayerTask extends AsyncTask<String, Void, Void> {
		private WeakReference<AudioCaptureActivity> activityRef;
		
		PreparePlayerTask(AudioCaptureActivity context) {
			activityRef = new WeakReference<AudioCaptureActivity>(context);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			return prepareInBackground(params);
		}
		
		@Override
		protected void onPreExecute() {
			AudioCaptureActivity act = activityRef.get();
			act.showProgressDialog(R.string.initialisingMediaPlayer, ProgressDialog.STYLE_SPINNER);
		}
		
		@Override
		protected void onPostExecute(Void param) {
			onPlayerPrepared(param);
		}
		
		protected Void prepareInBackground(String... playBackPath) {
			AudioCaptureActivity act = activityRef.get();
			// playerPreparing is set only after preparePlayer returns, and onPlayerPrepared clears
			// it.
			if (act.playerPreparing == false) {
				act.preparePlayer(playBackPath[0]);
				act.playerPreparing = true;
			}
			return null;
		}
		
		protected void onPlayerPrepared(Void result) {
			AudioCaptureActivity act = activityRef.get();
			if (act == null || act.isFinishing()) return;
			act.playerPreparing = false;
			act.dismissProgressDialog();
			if (act.playerReady == true) {
				if (act.player.isPlaying() == true) {
					act.player.pause();
				} else {
					act.player.start();
				}
			} else {
				Utils.showToast(act, R.string.initialisingPlayerFailed);
			}
			act.updatePlayButton();
		}
	}
}
