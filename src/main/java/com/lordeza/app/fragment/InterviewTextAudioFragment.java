/*
 * Runs one interview question whose answer is an audio recording: it shows the question, records
 * from the microphone into a temporary file, plays the take back, and uploads it, or it shows an
 * existing answer read-only. Button handlers set the integer mQASessiontMode and call
 * refreshScreenView, which dispatches on that mode to a view method: 5 starts recording, 6 stops
 * it, 7 toggles playback, 8 reviews and 9 is read-only. The recording goes to a "-temp" file, and
 * after a successful upload it is renamed to the final answer path, which the playback and
 * read-only views look for. Recorder and player preparation run in AsyncTasks and share the
 * recorderPrepared, playerPrepared and playerLoading flags with the UI-thread code. Results reach
 * the host activity through OnInterviewTextAudioFragmentListener.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the
 * {@link InterviewTextAudioFragment.OnInterviewTextAudioFragmentListener}
 * interface to handle interaction events. Use the
 * {@link InterviewTextAudioFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class InterviewTextAudioFragment extends InterviewBasicFragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach. Every use checks it for null, so a
     * dialog button or network reply that fires after onDetach does nothing instead of throwing.
     */
    private OnInterviewTextAudioFragmentListener fragmentListener;

    public InterviewTextAudioFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @param questionId
     *            id of the question.
     * @param interviewId
     *            id of the interview.
     * @param param2
     *            interview mode.
     * @return A new instance of fragment InterviewTextAudioFragment.
     */
    public static InterviewTextAudioFragment newInstance(String questionId,
                                                          String interviewId, String param2) {
        // The three values travel in the arguments Bundle under the keys "questionId",
        // "interviewId" and "interviewMode", and onCreate reads them back from there. The
        // arguments Bundle is restored when the system recreates the fragment, so the values
        // survive recreation.
        InterviewTextAudioFragment fragment = new InterviewTextAudioFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putString("interviewId", interviewId);
        args.putString("interviewMode", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are present, the session also starts in mode 0, which refreshScreenView
        // maps to showTimerAlert, and the question is marked untimed and unanswered.
        if (getArguments() != null) {
            this.mQuestionId = getArguments().getString("questionId");
            this.mInterviewId = getArguments().getString(
                    "interviewId");
            this.mInterviewMode = getArguments().getString(
                    "interviewMode");
            this.mQASessiontMode = 0;
            this.mIsTimed = false;
            this.mIsAnswered = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Up navigation is turned off while a question is on screen. The title changes only once
        // mCandidateInterview is available, so a null interview leaves the current title in place.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(false);
        if (mCandidateInterview != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setTitle(mCandidateInterview.title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Playback pauses when the fragment leaves the screen. pause() can throw an
     * IllegalStateException from some player states, and that is ignored.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (RuntimeException stopException) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown frees the player and the recorder. stop() is attempted only while playing or
        // recording, and its RuntimeException is swallowed so that release() still runs.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (RuntimeException stopException) {
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaRecorder != null) {
            // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for
            // example when it is called right after start().
            if (isRecording) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException stopException) {
                }
                isRecording = false;
            }
            mediaRecorder.release();
            mediaRecorder = null;
            // Clearing recorderPrepared forces any later record tap to prepare a new recorder
            // first.
            recorderPrepared = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both paths are built from the user id, the interview id and the question id. The
        // recording target uses the question id with "-temp" appended, so id "q12" gives
        // "q12-temp", and submitAudioAnswer renames that file to the plain-id path after upload.
        // mCandiInterviewQADO must already be set here because its fields are read.
        final String userId = Utils.getUserId(AutoGramApp.getContext());
        String tmpAudioFName = String.format("%s%s", mCandiInterviewQADO.id, "-temp");
        tempAudioPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId,
                mCandiInterviewQADO.interviewId,
                tmpAudioFName);
        audioAnswerPath = NetworkUtil.createAudioAnswerPath(AutoGramApp.getContext(), userId,
                mCandiInterviewQADO.interviewId,
                mCandiInterviewQADO.id);

        viewTimerQAAlertContainer = mView
                .findViewById(R.id.viewTimerQAAlertContainer);

        btnStartTimerQA = (Button) mView.findViewById(R.id.btnStartTimerQA);
        btnStartTimerQA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode 1 makes refreshScreenView call showPrepTimedQuestionCountDown.
                mQASessiontMode = 1;
                refreshScreenView();
            }
        });

        btnAnswerLater = (Button) mView.findViewById(R.id.btnAnswerLater);
        btnAnswerLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Answer later reports this question to the host as skipped and leaves any
                // recording file untouched.
                if (fragmentListener != null) {
                    fragmentListener.onSkipQuestion(mCandiInterviewQADO.id);
                }
            }
        });

        viewCountDownTimerContainer = mView
                .findViewById(R.id.viewCountDownTimerContainer);
        txtCountDownTimer = (TextView) mView.findViewById(R.id.txtCountDownTimer);
        // The countdown text size is a tenth of the screen width, using integer division: a
        // 1080-pixel-wide screen gives 108. setTextSize(float) takes the value in scaled pixels.
        final int sWidth = Utils.getScreenWidth(AutoGramApp.getContext());
        float txtSize = sWidth / 10;
        txtCountDownTimer.setTextSize(txtSize);

        viewQuestionContainer = mView.findViewById(R.id.viewQuestionContainer);

        txtPauseInterview = (AutoGramTextView) mView
                .findViewById(R.id.txtPauseInterview);
        // The underline flag is ORed into the existing paint flags, so the flags already set stay
        // in place.
        txtPauseInterview.setPaintFlags(txtPauseInterview.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        Linkify.addLinks(txtPauseInterview, Linkify.ALL);

        txtPauseInterview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing asks for confirmation first. On yes, any unsent temporary recording is
                // deleted before the host is told, so a resumed question does not find a stale
                // temp file, which togglePlayback would otherwise prefer for playback.
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(
                                AutoGramApp.getContext().getString(
                                        R.string.interview_pause_title))
                        .setMessage(
                                AutoGramApp.getContext().getString(
                                        R.string.interview_pause_msg))
                        .setPositiveButton(
                                AutoGramApp.getContext().getString(
                                        R.string.action_yes),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        boolean deleted = Utils.fileDelete(tempAudioPath);
                                        if (deleted) {
                                            Log.d("autogram", "Successfully deleted " + tempAudioPath);
                                        } else {
                                            Log.e("autogram", "Failed to delete " + tempAudioPath);
                                        }
                                        if (fragmentListener != null) {
                                            fragmentListener.onPauseInterview();
                                        }
                                    }
                                })
                        .setNegativeButton(
                                AutoGramApp.getContext().getString(
                                        R.string.action_no), null).show();
            }
        });

        txtTimedQuestion = (AutoGramTextView) mView
                .findViewById(R.id.txtTimedQuestion);
        // The timed-question marker starts hidden and is shown only when mIsTimed is set.
        txtTimedQuestion.setVisibility(View.GONE);
        if (mIsTimed) {
            txtTimedQuestion.setVisibility(View.VISIBLE);
        }

        videoCtlsContainer = mView
                .findViewById(R.id.videoCtlsContainer);

        audioCtlsContainer = mView.findViewById(R.id.videoCtlsContainer);

        txtQATimer = (TextView) mView.findViewById(R.id.txtQATimer);

        webViewQuestion = (WebView) mView.findViewById(R.id.webViewQuestion);
        // The null check lets layouts without this WebView work. JavaScript and automatic image
        // loading are enabled for the question content it displays.
        if (webViewQuestion != null) {
            WebSettings webSetting = webViewQuestion.getSettings();
            webSetting.setLoadsImagesAutomatically(true);
            webSetting.setJavaScriptEnabled(true);
            webViewQuestion.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }

        btnNext = (Button) mView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // startRecording sets the start time and stopRecording sets the end time. The
                // difference is therefore positive only after a take was started and stopped here:
                // a start of 10000 and an end of 25000 give 15000, and leaving then needs
                // confirmation because the temp file is deleted.
                final long answeredTimeDiff = mQuestionEndTime
                        - mQuestionStartTime;

                // In evaluation mode the rating dialog appears only when interviewStatus is 2 and
                // the question was answered. Otherwise the screen moves on through onSkipQuestion.
                if (isEmployerEvalViewMode) {
                    if (mCandidateInterview.interviewStatus == 2
                            && mIsAnswered) {
                        showRatingDialog();
                    } else if (fragmentListener != null) {
                        fragmentListener.onSkipQuestion(mCandiInterviewQADO.id);
                    }
                } else {
                    if (answeredTimeDiff > 0) {
                        new AlertDialog.Builder(mActivity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(
                                        AutoGramApp.getContext().getString(
                                                R.string.interview_skip_title))
                                .setMessage(
                                        AutoGramApp.getContext().getString(
                                                R.string.interview_skip_msg))
                                .setPositiveButton(
                                        AutoGramApp.getContext().getString(
                                                R.string.action_yes),
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                // On a confirmed skip the unsent take is deleted
                                                // before the host moves on, so it cannot be picked
                                                // up later as this question's temp file.
                                                boolean deleted = Utils.fileDelete(tempAudioPath);
                                                if (deleted) {
                                                    Log.d("autogram", "Successfully deleted " + tempAudioPath);
                                                } else {
                                                    Log.e("autogram", "Failed to delete " + tempAudioPath);
                                                }
                                                if (fragmentListener != null) {
                                                    fragmentListener
                                                            .onSkipQuestion(mCandiInterviewQADO.id);
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        AutoGramApp.getContext().getString(
                                                R.string.action_no), null)
                                .show();
                    } else {
                        // No recording was made in this view, so the screen skips at once without
                        // a dialog.
                        if (fragmentListener != null) {
                            fragmentListener.onSkipQuestion(mCandiInterviewQADO.id);
                        }
                    }
                }
            }
        });

        btnSubmitInterview = (Button) mView
                .findViewById(R.id.btnSubmitInterview);
        btnSubmitInterview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Submitting needs the temporary recording on disk. A null path or a missing file
                // shows the invalid-media toast instead of starting an upload.
                if (tempAudioPath == null || !Utils.fileExists(tempAudioPath)) {
                    Utils.showToast(getActivity(),
                            R.string.error_media_type_invalid);
                } else {
                    uploadAudioAnswer(tempAudioPath);
                }

            }
        });

        btnDiscardInterview = (Button) mView
                .findViewById(R.id.btnDiscardInterview);
        btnDiscardInterview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-answering releases the player that holds the old take. Mode 4 then redisplays
                // the question with only the record button visible.
                new AlertDialog.Builder(mActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(
                                AutoGramApp.getContext().getString(
                                        R.string.interview_re_ans_title))
                        .setMessage(
                                AutoGramApp.getContext().getString(
                                        R.string.interview_re_ans_msg))
                        .setPositiveButton(
                                AutoGramApp.getContext().getString(
                                        R.string.action_yes),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        releaseMediaPlayer();
                                        mQASessiontMode = 4;
                                        refreshScreenView();
                                    }
                                })
                        .setNegativeButton(
                                AutoGramApp.getContext().getString(
                                        R.string.action_no), null).show();

            }
        });

        recordButton = (CustomImageView) mView.findViewById(R.id.audRec);
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode 5 makes refreshScreenView call initRecorderAsync, which prepares a recorder
                // if needed and then starts recording.
                mQASessiontMode = 5;
                refreshScreenView();
            }
        });

        stopRecordButton = (CustomImageView) mView.findViewById(R.id.stopRec);
        stopRecordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode 6 makes refreshScreenView call showRecordingView, which stops recording and
                // loads the temp file for playback.
                mQASessiontMode = 6;
                refreshScreenView();
            }
        });

        audioControlButton = (CustomImageView) mView.findViewById(R.id.audControl);
        audioControlButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // What this button does depends on the mode. In mode 7 a refresh runs
                // togglePlayback again. Modes 6 and 8 switch to 7 first, so later taps keep
                // toggling. Mode 9 toggles directly, because a refresh would rerun
                // showReadOnlyAnswer and reload the player.
                if (mQASessiontMode == 7) {
                    refreshScreenView();
                } else if (mQASessiontMode == 6 ||
                        mQASessiontMode == 8) {
                    mQASessiontMode = 7;
                    refreshScreenView();
                } else if (mQASessiontMode == 9) {
                    togglePlayback();
                }
            }
        });

        // A frozen question is forced into read-only mode 9 before the first refresh.
        if (mIsFreezed)
            mQASessiontMode = 9;

        // The first screen is drawn, and then a recorder is prepared in the background, so a
        // record tap can start at once if that preparation has already finished.
        refreshScreenView();
        prepareRecorderOnCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept in mView, and onActivityCreated looks up every control in
        // it, so this callback has to run first.
        mView = inflater.inflate(R.layout.fragment_interview_text_audio,
                container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Any other context makes attachment fail with a
        // RuntimeException that names the context.
        if (context instanceof OnInterviewTextAudioFragmentListener) {
            fragmentListener = (OnInterviewTextAudioFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInterviewTextAudioFragmentListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    @Override
    protected void updateUIWithCountDownTime(String timeText) {
        txtCountDownTimer.setText(timeText);
    }

    @Override
    protected void updateUIWithQACountDownTime(String timeText) {
        txtQATimer.setText(timeText);
    }

    @Override
    protected void refreshScreenView() {
        // Evaluation mode always shows the read-only answer, whatever the session mode. The pause
        // link is reused to show the score: showReadOnlyAnswer hides the link first, so it
        // reappears only for a non-empty score, and "7" is shown as "Score: 7/10".
        if (isEmployerEvalViewMode) {
            showReadOnlyAnswer();
            if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.score)) {
                txtPauseInterview.setText(String.format("Score: %s/10", mCandiInterviewQADO.score));
                txtPauseInterview.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The label is Skip while no answer is stored and Next otherwise. The read-only view later
        // replaces this label.
        if (Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            btnNext.setText(AutoGramApp.getContext().getString(
                    R.string.action_skip_interview));
        } else {
            btnNext.setText(AutoGramApp.getContext().getString(
                    R.string.action_next_interview));
        }

        // Mode 3, and any value without a case, leaves the screen unchanged.
        switch (mQASessiontMode) {
            case 0:
                showTimerAlert();
                break;
            case 1:
                showPrepTimedQuestionCountDown();
                break;
            case 2:
                showQuestionReadCountDown();
                break;
            case 4:
                displayQuestion();
                break;
            case 5:
                initRecorderAsync();
                break;
            case 6:
                showRecordingView();
                break;
            case 7:
                togglePlayback();
                break;
            case 8:
                showRecordedReviewView();
                break;
            case 9:
                showReadOnlyAnswer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void displayQuestion() {
        // The base question display runs first, and then the record button is the only visible
        // audio control. The callers below change these visibilities afterwards for their own
        // state.
        super.displayQuestion();
        recordButton.setVisibility(View.VISIBLE);
        stopRecordButton.setVisibility(View.GONE);
        audioControlButton.setVisibility(View.GONE);
    }

    private void showReadOnlyAnswer() {
        displayQuestion();
        // The read-only view shows only Next, plus the play control when an audio source is found.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText(AutoGramApp.getContext().getString(R.string.next));
        btnSubmitInterview.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        stopRecordButton.setVisibility(View.GONE);
        audioControlButton.setVisibility(View.GONE);
        txtPauseInterview.setVisibility(View.GONE);

        // The final local file comes first, then a remote URL built from the stored answer. With
        // neither, no player is loaded and the play control stays hidden.
        String loadPath = null;
        if (Utils.fileExists(audioAnswerPath)) {
            loadPath = audioAnswerPath;
        } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
            loadPath = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
        }
        if (loadPath != null) {
            loadAndPrepareAudio(loadPath);
            audioControlButton.setVisibility(View.VISIBLE);
        }
    }

    private void showRecordedReviewView() {
        displayQuestion();
        // A timed question cannot be discarded and re-recorded; an untimed one can.
        if (mIsTimed) {
            btnDiscardInterview.setVisibility(View.GONE);
        } else {
            btnDiscardInterview.setVisibility(View.VISIBLE);
        }
        btnNext.setVisibility(View.VISIBLE);
        btnSubmitInterview.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        stopRecordButton.setVisibility(View.GONE);
        audioControlButton.setVisibility(View.VISIBLE);

        // The final local file is preferred; otherwise the remote URL built from the stored answer
        // is used.
        String loadPath;
        if (Utils.fileExists(audioAnswerPath)) {
            loadPath = audioAnswerPath;
        } else {
            loadPath = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
        }
        loadAndPrepareAudio(loadPath);
    }

    private void uploadAudioAnswer(final String audioPath) {
        // Any open dialog is closed and its reference dropped. The setProgress(0) call below
        // relies on showProgressBar having assigned progressDialog again.
        cancleProgressDialog();
        progressDialog = null;
        showProgressBar(
                AutoGramApp.getContext().getString(
                        R.string.candi_submit_audio_msg),
                1);
        progressDialog.setProgress(0);
        // This is step one of a two-step upload: ask for an upload URL. Only the Map form of the
        // success callback acts on the reply.
        NetworkUtil.getURLtoUploadCandiMedia(new NetworkAction() {

            @Override
            public void onSuccess(JSONObject result, Context currentContext) {
            }

            @Override
            public void onSuccess(Map response, Context currentContext) {
                // The request counts as failed until a non-empty "url" arrives. A missing, null or
                // empty URL ends with the unknown-error toast and the dialog closed, and no upload
                // starts.
                boolean isFailed = true;
                Log.d("autogram", response.toString());
                if (response.get("url") != null) {
                    final String url = (String) response.get("url");
                    if (!Utils.isStringNullOrEmpty(url)) {
                        isFailed = false;
                        submitAudioAnswer(audioPath, url);
                    }
                }
                if (isFailed) {
                    Utils.showToast(currentContext, R.string.unknown_error);
                    cancleProgressDialog();
                }
            }

            @Override
            public void onFailure(String msg, Context context) {
                Utils.showToast(context, msg);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long count, Context context) {
            }

        }, 2, AutoGramApp.getContext());
    }

    private void submitAudioAnswer(String audioPath, String remoteUrl) {
        // These are the callbacks for the actual file upload. Both success forms end the same way:
        // the temp file is renamed to the final path, the dialog is closed and the host is told
        // the question was submitted.
        NetworkAction netActionUploadAACorVideo = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject result, Context currentContext) {
                try {
                    // A "details" object holds the whole interview. It is parsed and written to
                    // the database as the interview record and its question list, and this
                    // question is marked answered.
                    if (result != null && result.has("details")) {
                        JSONObject candiInterviewJSON = result.getJSONObject("details");
                        if (candiInterviewJSON != null) {
                            CandiInterviewDO candiInterviewDO = JSONUtil.jsonToCandidateInterview(candiInterviewJSON);
                            if (candiInterviewDO != null) {
                                DBUtils.getInstance().updateCandidateInterviewInDBFromServer(candiInterviewDO);
                                String interviewID = candiInterviewDO.id;
                                ArrayList<CandiInterviewQADO> candiInterviewQAList = candiInterviewDO.questions_answer;
                                DBUtils.getInstance().updateInterviewQAInDBFromServer(candiInterviewQAList, interviewID);
                                DBUtils.getInstance().setQuestionAnsweredStatus(mCandiInterviewQADO.id, interviewID);
                            }
                        }
                    }
                    if (result != null && result.has("message")) {
                        Utils.showToast(currentContext, result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After the rename, the read-only and review views find the answer at
                // audioAnswerPath.
                Utils.fileRename(tempAudioPath, audioAnswerPath);
                cancleProgressDialog();
                if (fragmentListener != null) {
                    fragmentListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onSuccess(Map response, Context currentContext) {
                if (response.get("message") != null) {
                    Utils.showToast(currentContext, (String) response.get("message"));
                    // The Map reply may carry a new "answer" value, which is read only when a
                    // message is present. It is stored on the current question, so the label logic
                    // and remote playback use it.
                    if (response.containsKey("answer")) {
                        mCandiInterviewQADO.answer = response.get("answer").toString();
                    }
                }
                Utils.fileRename(tempAudioPath, audioAnswerPath);
                cancleProgressDialog();
                if (fragmentListener != null) {
                    fragmentListener.onSubmitQuestion(mCandiInterviewQADO.id);
                }
            }

            @Override
            public void onFailure(String msg, Context context) {
                Utils.showToast(context, msg);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long count, Context context) {
                Log.d("autogram",
                        String.format("Percentage Upload: %d", count));
                // The upload count is cast to int and shown as dialog progress, so 42 shows 42.
                // This relies on the dialog created in uploadAudioAnswer still being set.
                progressDialog.setProgress((int) count);
            }

        };

        // The file goes to the URL from step one with the login token, the label "a_audio", the
        // temp file path, the question id and the interview id.
        Context context = AutoGramApp.getContext();
        String loginToken = Utils.getLoginToken(context);
        NetworkUtil.uploadInterviewMediaFileToServer(remoteUrl, loginToken,
                "a_audio",
                audioPath,
                mCandiInterviewQADO.id, mInterviewId,
                netActionUploadAACorVideo, context);
    }

    private void initRecorderAsync() {
        // The question stays visible while navigation, submit and discard are hidden for
        // recording.
        displayQuestion();
        btnNext.setVisibility(View.GONE);
        btnSubmitInterview.setVisibility(View.GONE);
        btnDiscardInterview.setVisibility(View.GONE);
        // A recorder already prepared, for example by prepareRecorderOnCreate, starts at once.
        // Otherwise it is prepared on a background thread behind a progress dialog, and recording
        // starts only if that preparation succeeded.
        if (recorderPrepared) {
            startRecording();
        } else {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    showProgressBar(AutoGramApp.getContext()
                            .getString(R.string.initialisingRecorder), 0);
                }

                @Override
                protected Void doInBackground(Void... arg0) {
                    prepareRecorder(tempAudioPath);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    cancleProgressDialog();
                    if (recorderPrepared) {
                        startRecording();
                    } else {
                        Utils.showToast(AutoGramApp.getContext(),
                                R.string.initialisingRecorderFailed);
                    }
                }
            }.execute();
        }
    }

    private void showRecordingView() {
        // This check reads the question's qtimed text rather than mIsTimed: "yes", in any letter
        // case, hides discard.
        if (mCandiInterviewQADO.qtimed.equalsIgnoreCase("yes")) {
            btnDiscardInterview.setVisibility(View.GONE);
        } else {
            btnDiscardInterview.setVisibility(View.VISIBLE);
        }
        // Submit and the play control appear. The stopRecording call at the end also loads the
        // temp file into a new player.
        btnSubmitInterview.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        stopRecordButton.setVisibility(View.GONE);
        audioControlButton.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        stopRecording();
    }


    private void togglePlayback() {
        // Play or pause the audio
        if (playerPrepared) {
            // A prepared player only flips between playing and paused.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayButton();
        } else {
            // An unprepared player picks its source in this order: the temp file, then the final
            // file, then the remote URL. Only a non-empty local path leads to the background load
            // below.
            String preparePath = "";
            boolean remote = false;
            if (Utils.fileExists(tempAudioPath)) {
                preparePath = tempAudioPath;
            } else if (Utils.fileExists(audioAnswerPath)) {
                preparePath = audioAnswerPath;
            } else if (!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                preparePath = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
                remote = true;
            }

            if (!Utils.isStringNullOrEmpty(preparePath) && !remote) {
                new AsyncTask<String, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);
                    }

                    @Override
                    protected Void doInBackground(String... arg0) {
                        // playerLoading keeps two tasks from preparing the same player at once. A
                        // task that finds it set skips the load, and onPostExecute then shows the
                        // failure toast unless the player is already prepared.
                        if (!playerLoading) {
                            playerLoading = true;
                            loadAudioSource(arg0[0]);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // The flag is cleared on the UI thread. After a successful load the player
                        // is not yet playing, so this branch starts playback.
                        playerLoading = false;
                        cancleProgressDialog();
                        if (playerPrepared) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            } else {
                                mediaPlayer.start();
                            }
                        } else {
                            Utils.showToast(AutoGramApp.getContext(), R.string.initialisingPlayerFailed);
                        }
                        updatePlayButton();
                    }
                }.execute(preparePath);
            }
        }
    }

    /*****************************
     * Audio
     *****************************/
    private MediaRecorder mediaRecorder;
    /**
     * The recorder and the player are held in fields. recorderPrepared is true from a successful
     * prepare until stopRecording or onDestroy. isRecording is true from start until stop.
     * playerPrepared is true from a successful loadAudioSource until releaseMediaPlayer.
     * playerLoading is set while a background load runs.
     */
    private MediaPlayer mediaPlayer;

    private boolean recorderPrepared = false;
    private boolean isRecording = false;
    private boolean playerPrepared = false;
    private boolean playerLoading = false;
    private CustomImageView recordButton, stopRecordButton, audioControlButton;
    private String tempAudioPath, audioAnswerPath;
    private int audioState;

    private void loadAudioSource(String path) {
        try {
            // reset() puts a reused player back in its idle state, which setDataSource needs.
            // prepare() blocks, so this method runs only inside background tasks. STREAM_MUSIC
            // routes playback through the media volume.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(AutoGramApp.getContext(), Uri.parse(path));
            mediaPlayer.prepare();
            playerPrepared = true;
        } catch (IOException e) {
            playerPrepared = false;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            playerPrepared = false;
            e.printStackTrace();
        }
    }

    private void releaseMediaPlayer() {
        // A null player makes this a no-op, so callers need not check first.
        if (this.mediaPlayer == null) {
            return;
        }
        // stop() is tried only on a prepared, playing player. Reset and release always follow, and
        // clearing playerPrepared makes togglePlayback load the source again.
        if (playerPrepared) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (RuntimeException stopException) {
                }
            }
        }
        this.mediaPlayer.reset();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
        playerPrepared = false;
    }

    private void prepareRecorder(String path) {
        // A null path, which the toast ties to unmounted storage, builds no recorder and leaves
        // recorderPrepared unchanged.
        if (path == null) {
            Utils.showToast(AutoGramApp.getContext(), R.string.sdcardNotMounted);
            return;
        }
        Log.d("autogram", "Recording to be saved at " + path);

        // Any earlier recorder is released first so the microphone is not held twice.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare(). Calling these out of order throws IllegalStateException. The
        // output is a 3GP container with AAC audio.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(path);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mediaRecorder.prepare();
            recorderPrepared = true;
            Log.d("autogram", "Media is ready to RECORD.");
        } catch (IOException e) {
            Log.e("autogram", "Media prepare() failed");
            recorderPrepared = false;
        }
    }

    private void startRecording() {
        // A new Handler is made for each take. It is created on the calling thread and drives the
        // answer countdown runnable.
        timerQASessionHandler = new Handler();

        // The start time also serves as the question start that the Next button compares with the
        // end time.
        startQASessionTime = System.currentTimeMillis();
        mQuestionStartTime = startQASessionTime;
        btnSubmitInterview.setVisibility(View.GONE);
        btnDiscardInterview.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        stopRecordButton.setVisibility(View.VISIBLE);
        audioControlButton.setVisibility(View.GONE);
        // The allowed time is the default unless the question is timed and has a timer value,
        // which is read as seconds: "90" becomes 90000 ms, while a non-numeric value such as "abc"
        // falls back to the default.
        allowedQASessionTime = DEFAULT_QA_TIME;
        if (mCandiInterviewQADO.qtimed
                .equalsIgnoreCase("yes") &&
                !Utils.isStringNullOrEmpty(mCandiInterviewQADO.timer)) {
            try {
                allowedQASessionTime = Integer.parseInt(mCandiInterviewQADO.timer);
                allowedQASessionTime = allowedQASessionTime * 1000L;
            } catch (NumberFormatException nfe) {
                allowedQASessionTime = DEFAULT_QA_TIME;
            }
        }

        audioState = 2;

        Log.d("autogram", "Starting Audio Recording.");
        // start() needs a prepared recorder, which both paths in initRecorderAsync check. The full
        // time is shown at once, and the first countdown tick is posted one second later.
        mediaRecorder.start();
        final String remaningTime = Utils.getTimeString(allowedQASessionTime);
        txtQATimer.setText(remaningTime);
        timerQASessionHandler.postDelayed(timerAnswerRunnable, 1000L);
        isRecording = true;
    }

    private void stopRecording() {
        CustomImageView recordButton = (CustomImageView) mView.findViewById(R.id.stopRec);
        // The play control is updated first. stop() runs only while recording, and the end time it
        // records feeds the Next button's check.
        audioState = 1;
        updatePlayButton();

        if (mediaRecorder != null) {
            if (isRecording) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException stopException) {
                }
                Log.d("autogram", "Stopping Audio Recording.");
                isRecording = false;
                mQuestionEndTime = System.currentTimeMillis();
            }
            // The recorder is discarded after every take, so the next take is prepared again. The
            // finished temp file is then loaded into a fresh player for review.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            recorderPrepared = false;

            loadAndPrepareAudio(tempAudioPath);
        }
        // The pending countdown tick is removed so the timer stops together with the recording.
        if (timerQASessionHandler != null) {
            timerQASessionHandler.removeCallbacks(timerAnswerRunnable);
        }
    }

    private void prepareRecorderOnCreate() {
        // A recorder is prepared in the background when the screen is created, so the first record
        // tap can skip preparation. The outcome is kept only in the recorder fields and flags.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                prepareRecorder(tempAudioPath);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute();
    }

    private void createMediaPlayer() {
        // Every load gets a new player. Its listeners keep the control in step: onPrepared
        // refreshes it, and completion switches it back to the play icon.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mplayer) {
                updatePlayButton();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    audioControlButton.setVisibility(View.VISIBLE);
                                                    audioControlButton.setImageResource(android.R.drawable.ic_media_play);
                                                }
                                            }
        );
    }

    private void loadAndPrepareAudio(String path) {
        // The old player is released before a new one is created, so only one holds the decoder.
        // Creation happens on the calling thread and preparation in the background.
        if (mediaPlayer != null) {
            releaseMediaPlayer();
        }
        createMediaPlayer();
        new AsyncTask<String, Void, Void>() {

            @Override
            protected void onPreExecute() {
                showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);
            }

            @Override
            protected Void doInBackground(String... arg0) {
                // playerLoading is cleared both here and in onPostExecute. If a load is already
                // running, this task skips, and the new player stays unprepared with the play
                // icon.
                if (!playerLoading) {
                    playerLoading = true;
                    loadAudioSource(arg0[0]);
                    playerLoading = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                playerLoading = false;
                cancleProgressDialog();
                updatePlayButton();
            }
        }.execute(path);
    }

    private void updatePlayButton() {
        // The control is always made visible. It shows the pause icon only when the player is
        // prepared and playing, and the play icon otherwise, including before preparation.
        audioControlButton.setVisibility(View.VISIBLE);
        if (playerPrepared && mediaPlayer.isPlaying()) {
            audioControlButton.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            audioControlButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     * <p/>
     */
    public interface OnInterviewTextAudioFragmentListener {
        /**
         * Called after the answer upload succeeds, with the question id.
         */
        public void onSubmitQuestion(String qaId);

        /**
         * Called after a pause is confirmed and the temp recording has been deleted.
         */
        public void onPauseInterview();

        /**
         * Called for answer-later, for a skip or next without a fresh recording, after a confirmed
         * skip, and in evaluation mode when no rating is due.
         */
        public void onSkipQuestion(String qaId);
    }
}
