/*
 * Records, reviews and uploads a candidate's profile video by reusing the recording and playback
 * flow of its non-timed video-answer parent, with the mode, interview id and question id fixed at
 * creation. It overrides the parent's hooks: initScreenControls binds the layout's views and wires
 * click handlers, most of which set mState and call refreshScreenView, and
 * initVideoProfileViewScreenState picks a starting state from whether a temp recording file
 * exists. Submitting takes two network steps: getURLToSubmitVideo asks the server for an upload
 * URL, then doSubmitVideo uploads the temp file, stores the returned key locally, renames the file
 * to the answer path and reports to the host. The hosting activity must implement
 * QuestionFragmentListener, which receives every skip and submit callback.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.fragment.Interview.QuestionFragment;
import com.lordeza.app.fragment.Interview.TxtQuesVideoAnsNonTimedFragment;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.CustomImageView;
import com.lordeza.app.widget.SoundLevelView;
import com.sprylab.android.widget.TextureVideoView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment for recording and uploading the candidate's video profile.
 * Use the {@link CandidateVideoProfileEditFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CandidateVideoProfileEditFragment extends TxtQuesVideoAnsNonTimedFragment {
    /**
     * Candidate record loaded lazily by fetchCandidate; its saved video profile value seeds the
     * answer when no temp recording is on disk.
     */
    protected CandidateDO mCandidate = null;

    /**
     * Sets no arguments bundle; all configuration is done in onCreate.
     */
    public static CandidateVideoProfileEditFragment newInstance() {
        CandidateVideoProfileEditFragment fragment = new CandidateVideoProfileEditFragment();

        return fragment;
    }

    /**
     * Android recreates fragments through the public no-argument constructor, so it has to stay.
     */
    public CandidateVideoProfileEditFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, so these values replace whatever the parent assigned there.
        // mQuestionId is the id passed to the listener on skip and on upload-later, and
        // doSubmitVideo builds the answer path from the same two literal ids, so any change here
        // must also be made there.
        mMode = 4;
        mInterviewId = "interview_profile_video";
        mQuestionId = "profile_video";
    }

    /**
     * Keeps the inflated root in mView, because every lookup in initScreenControls goes through
     * mView.findViewById.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_candidate_video_profile_edit, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time: a host that does not implement the listener throws a
        // RuntimeException instead of failing later on a skip or submit.
        if (context instanceof QuestionFragment.QuestionFragmentListener) {
            mListener = (QuestionFragment.QuestionFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement QuestionFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means that skip and submit callbacks arriving after detach are
        // dropped, because each call site checks mListener for null.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("autogram", "Video Profile OnResume Called");
        // getValidActivity can return null, and in that case the action bar is left unchanged.
        FragmentActivity activity = getValidActivity();

        if(activity != null) {
            // The cast assumes the host is an AppCompatActivity, and it throws a
            // ClassCastException for any other activity type.
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                // Hides the up arrow, so the close and skip controls are the only ways to leave
                // this screen.
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    /**
     * Chooses the initial state. A temp recording still on disk resumes in state 7, and otherwise
     * the saved profile video becomes the answer and the state is 2.
     */
    @Override
    protected void initVideoProfileViewScreenState() {

        // if a temp recording exists, review it; otherwise load the saved profile video answer
        if(mCandidate == null) {
            // The candidate is fetched only once; later calls reuse the cached record.
            fetchCandidate();
        }

        // Both checks are needed. For example, a path that is still set after the skip handler has
        // deleted its file fails fileMediaExists and falls through to the saved profile.
        if(!Utils.isStringNullOrEmpty(mVideoTempPath) && Utils.fileMediaExists(mVideoTempPath)) {
            mState = 7;
        } else {
            // This answer is the value the playback handler later passes to
            // NetworkUtil.getMediaRemoteURL when no local answer file exists.
            mCandiInterviewQADO.answer = mCandidate.getCandidate_video_profile();
            mState = 2;
        }

    }

    /**
     * Binds every control in the profile layout and attaches its click handler. The state-changing
     * handlers follow one pattern: assign mState, then call refreshScreenView.
     */
    @Override
    protected void initScreenControls() {
        llVolumeControlContainer = (LinearLayout)mView.findViewById(R.id.llVolumeControlContainer);
        mVolume = (SoundLevelView)mView.findViewById(R.id.volume);

        // init control bubble view
        interviewRecContainer = (FrameLayout)mView.findViewById(R.id.interviewRecContainer);
        txtInitCamera = (AutoGramTextView)mView.findViewById(R.id.txtInitCamera);

        // init recorder preview surfaceview
        questionViewContainer = mView.findViewById(R.id.questionViewContainer);

        //init instruction ui controls, hidden by default
        layoutInstruction = (ConstraintLayout) mView.findViewById(R.id.layoutInstruction);
        layoutInstruction.setVisibility(View.GONE);
        btnOkGotIt = (AutogramButton)mView.findViewById(R.id.btnOkGotIt);
        // Reset on every bind; only the OK button sets it back to true.
        hadReadInstruction = false;
        btnOkGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hadReadInstruction = true;
                layoutInstruction.setVisibility(View.GONE);
            }
        });

        // init record view
        recordingPanel = (ConstraintLayout)mView.findViewById(R.id.recordingPanel);
        timerTime = (AutoGramTextView)mView.findViewById(R.id.timerTime);
        stopRec = (ConstraintLayout)mView.findViewById(R.id.stopRec);
        stopRec.setClickable(true); stopRec.setFocusable(true);
        stopRec.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Taps on the stop control are ignored unless a recording is in progress.
                if(isRecording) {
                    // The stop transition goes through refreshScreenView, as every state change in
                    // this class does, rather than stopping the recorder directly.
                    mState = 6;
                    refreshScreenView();
                }
            }
        });

        //init skip button/text, hidden by default
        btnSkip = (ConstraintLayout) mView.findViewById(R.id.btnSkip);
        textSkip = (AutoGramTextView) mView.findViewById(R.id.textSkip);
        btnSkip.setClickable(true); btnSkip.setFocusable(true);
        // The skip control starts hidden. Tapping it closes the instruction pane, deletes the temp
        // recording and reports a skip with mQuestionId.
        if(btnSkip != null) {
            btnSkip.setVisibility(View.GONE);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hide instruction if showing
                    if(layoutInstruction.getVisibility() == View.VISIBLE) {
                        layoutInstruction.setVisibility(View.GONE);
                    }
                    // for profile skip means delete the temp recorded file
                    if (Utils.fileDelete(mVideoTempPath)) {
                        Log.d("autogram", "Successfully deleted " + mVideoTempPath);
                    } else {
                        Log.e("autogram", "Failed to delete " + mVideoTempPath);
                    }

                    //notify parent activity to skip asking question
                    if (mListener != null) {
                        // The skip is reported whether or not the delete succeeded; a failed
                        // delete is only logged.
                        mListener.onSkipQuestion(mQuestionId);
                    }
                }
            });
        }

        //init start recording screen click area
        layoutRecordingInProgress = (ConstraintLayout) mView.findViewById(R.id.layoutRecordingInProgress);
        // The in-progress layout is made non-clickable, while the start layout and the startRec
        // button both send taps to onClickStartRecording.
        layoutRecordingInProgress.setFocusable(false);
        layoutRecordingInProgress.setClickable(false);
        layoutStartRecording = (ConstraintLayout) mView.findViewById(R.id.layoutStartRecording);
        layoutStartRecording.setFocusable(true);
        layoutStartRecording.setClickable(true);
        layoutStartRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickStartRecording();
            }
        });
        // init camera preview start record button
        startRec = (CustomImageView) mView.findViewById(R.id.startRec);
        // Because of the null check, a layout without this view still binds without error.
        if(startRec != null) {
            startRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickStartRecording();
                }
            });
        }

        // stop record container, hidden by default
        containerRecStop = mView.findViewById(R.id.containerRecStop);
        if(containerRecStop != null) {
            containerRecStop.setVisibility(View.GONE);
        }

        // controls visible in REVIEW/COMPLETED state
        reviewCtlsContainer = mView.findViewById(R.id.reviewCtlsContainer);
        // Submitting needs a non-null temp path whose file exists. Otherwise a toast is shown and
        // no network call is made.
        btnSubmitInterview = (Button) mView.findViewById(R.id.btnSubmitInterview);
        btnSubmitInterview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // check that the file exists
                if(mVideoTempPath != null && Utils.fileExists(mVideoTempPath)) {
                    // start uploading video
                    getURLToSubmitVideo(mVideoTempPath);
                } else {
                    Utils.showToast(getActivity(), R.string.error_media_type_invalid);
                }
            }
        });

        btnNext = (Button) mView.findViewById(R.id.btnNext);
        // Relabelled as close; tapping it skips the question instead of advancing.
        btnNext.setText(R.string.action_close);  //"skip" the question
        btnNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A positive elapsed time counts as having recorded something. For example, start
                // 1000 and end 1000 give 0, so the skip is reported at once with no dialog.
                if ((mQuestionEndTime - mQuestionStartTime) > 0) {
                    // something was recorded, prompt warning dialog
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.profile_skip_title))
                            .setMessage(AutoGramApp.getContext().getString(R.string.profile_skip_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // for profile skip means delete the temp recorded file
                                    if (Utils.fileDelete(mVideoTempPath)) {
                                        Log.d("autogram", "Successfully deleted " + mVideoTempPath);
                                    } else {
                                        Log.e("autogram", "Failed to delete " + mVideoTempPath);
                                    }

                                    // clean up video player if ready
                                    if(isMediaPlayerReady) {
                                        // Playback is stopped and the ready flag cleared before
                                        // the skip is reported, so a later play tap prepares the
                                        // player again.
                                        mVideoView.stopPlayback();
                                        isMediaPlayerReady = false;
                                    }
                                    //notify parent activity to skip asking question
                                    if (mListener != null) {
                                        mListener.onSkipQuestion(mQuestionId);
                                    }
                                }

                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();

                } else {
                    if (mListener != null) {
                        mListener.onSkipQuestion(mQuestionId);
                    }
                }
            }
        });

        // Hidden at first. Confirming the dialog returns to state 2 so that a new recording can be
        // made.
        layoutDiscardInterview = (ConstraintLayout) mView.findViewById(R.id.layoutDiscardInterview);
        layoutDiscardInterview.setClickable(true);
        layoutDiscardInterview.setFocusable(true);
        if(layoutDiscardInterview != null) {
            layoutDiscardInterview.setVisibility(View.GONE);
            layoutDiscardInterview.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(mActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AutoGramApp.getContext().getString(R.string.action_re_recording))
                            .setMessage(AutoGramApp.getContext().getString(R.string.profile_re_ans_msg))
                            .setPositiveButton(AutoGramApp.getContext().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(isMediaPlayerReady) {
                                        mVideoView.stopPlayback();
                                        // give the player time to stop before resetting the screen
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The ready flag is cleared and the state reset only
                                                // after the 1000 ms delay, so the screen changes
                                                // after the stop call has had time to take effect.
                                                isMediaPlayerReady = false;
                                                mState = 2;
                                                refreshScreenView();
                                            }
                                        }, 1000);
                                    } else {
                                        // With no prepared player there is nothing to stop, so the
                                        // state resets at once.
                                        mState = 2;
                                        refreshScreenView();
                                    }
                                }

                            })
                            .setNegativeButton(AutoGramApp.getContext().getString(R.string.action_no), null)
                            .show();

                }
            });
        }

        videoViewContainer = mView.findViewById(R.id.videoViewContainer);

        statusText = (AutoGramTextView)mView.findViewById(R.id.statusText);

        mVideoView = (TextureVideoView) mView.findViewById(R.id.video_view);
        mVideoPic = (CustomImageView) mView.findViewById(R.id.picVideoScreenShot);

        // Setup video playback controls
        videoPlayBackControl = (CustomImageView) mView.findViewById(R.id.videoPlayBackControl);
        // Toggles playback. A player that is already prepared resumes or pauses directly;
        // otherwise the source is chosen from mState, and the tap does nothing in states other
        // than 7, 9 and 10.
        videoPlayBackControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // Pausing swaps the icon back to play; the screenshot stays hidden, so the paused
                // frame remains visible.
                if (mVideoView.isPlaying()) {
                    videoPlayBackControl.setImageResource(R.drawable.ic_video_play);
                    mVideoView.pause();
                } else {
                    if(isMediaPlayerReady) {
                        // resume the prepared video
                        mVideoView.start();
                        videoPlayBackControl.setImageResource(R.drawable.ic_video_pause);
                        // The screenshot overlay is hidden so that the playing video shows
                        // through.
                        mVideoPic.setVisibility(View.INVISIBLE);
                    } else {
                        // State 7 plays the temp recording. States 9 and 10 prefer the local
                        // answer file, then the server copy named by the answer, and show a dialog
                        // when neither exists.
                        if(mState == 7) {
                            // play the locally recorded temp video
                            String videoPath = mVideoTempPath;
                            prepareVideoPlayer(videoPath);
                        } else if ((mState == 10) ||
                                (mState == 9)) {
                            if(Utils.fileExists(mVideoPath)) {
                                // play locally if it exists
                                String videoPath = mVideoPath;
                                prepareVideoPlayer(videoPath);
                            } else {
                                if(!Utils.isStringNullOrEmpty(mCandiInterviewQADO.answer)) {
                                    // play remotely if answer exists in server
                                    String answerURL = NetworkUtil.getMediaRemoteURL(mCandiInterviewQADO.answer);
                                    prepareVideoPlayer(answerURL);
                                } else {
                                    // no answer available, show not answered error
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(AutoGramApp.getContext().getString(R.string.error_not_answerr_title))
                                            .setMessage(AutoGramApp.getContext().getString(R.string.error_not_answerr_msg))
                                            .setCancelable(false)
                                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //do nothing, just dismiss
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        }

                    }

                }
            }
        });

        // setup initial view
        interviewRecContainer.setVisibility(View.GONE);
        // All five containers start hidden whatever the current state; this method does not set
        // visibility from mState.
        questionViewContainer.setVisibility(View.GONE);
        recordingPanel.setVisibility(View.GONE);
        reviewCtlsContainer.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.GONE);
    }

    @Override
    protected String getQuestionHTMLToLoad() {
        // Instead of server-provided question text, the precaution string is wrapped in an h1 and
        // followed by a line break.
        return "<h1>"+getString(R.string.videoPrecaution)+"</h1 ><br>";
    }

    @Override
    protected void getURLToSubmitVideo(final String videoPath) {
        // Any earlier dialog is cancelled and its reference dropped, and the setProgress call
        // below relies on showProgressBar having assigned a new progressDialog.
        cancleProgressDialog();
        progressDialog = null;
        showProgressBar(AutoGramApp.getContext().getString(R.string.candi_submit_video_msg), 1);
        progressDialog.setProgress(0);

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map response, Context context) {

                Log.d("autogram", response.toString());

                // The submit is aborted when "url" is missing or empty. For example, a response
                // with "url" set to "" shows an error dialog with the text "Unknown Error".
                boolean aborSubmit = false;
                Object urlObj = response.get("url");
                if(urlObj != null) {
                    String url = (String) urlObj;
                    if(!Utils.isStringNullOrEmpty(url)) {
                        //upload video to server
                        doSubmitVideo(videoPath, url);
                        aborSubmit = false;
                    } else {
                        aborSubmit = true;
                    }
                } else {
                    aborSubmit = true;
                }
                if(aborSubmit) {
                    // The dialog is closed only when aborting; the success path leaves the closing
                    // to doSubmitVideo.
                    cancleProgressDialog();
                    showUploadErrorDialog("Unknown Error");
                }
            }

            @Override
            public void onFailure(String message, Context context) {
                // A failure while requesting the URL gives the same upload-later or try-again
                // choice as a failed upload.
                cancleProgressDialog();
                showUploadErrorDialog(message);
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess(JSONObject data, Context context) {

            }
        };
        NetworkUtil.getURLtoUploadCandiMedia(networkAction, 1, AutoGramApp.getContext());
    }

    /**
     * Uploads the file to the URL obtained in the previous step. On success it stores the returned
     * key and length locally, shows the server message, renames the file to the answer path, logs
     * an analytics event, closes the dialog and submits the answer path to the listener.
     */
    @Override
    protected void doSubmitVideo(final String filePath, String url) {

        NetworkAction networkAction = new NetworkAction() {
            @Override
            public void onSuccess(Map response, Context context) {

                //save new video url to db
                Object videoProfileObj = response.get("details");
                // The database and preferences are updated only when the response includes
                // "details"; the rename and the listener call still happen without it.
                if(videoProfileObj != null) {
                    String videoProfileKey = (String) videoProfileObj;
                    Map<String,String> updatedFields = new HashMap<String, String>();
                    updatedFields.put("videoprofile",
                            videoProfileKey);
                    // The length is stored after integer division by 1000. For example, 65400
                    // becomes "65", and the same divided value is sent with the upload below.
                    updatedFields.put("vlength",
                            String.format("%d", mVLength/1000));
                    String candiId = Utils.getUserId(context);
                    // The database and preferences receive the same map, so both hold the same
                    // profile key and length.
                    DBUtils.getInstance().updateCandidateProfileInDB(candiId, updatedFields);
                    Utils.setUserInfoInPrefFromServer(context, updatedFields);
                }

                //fetch the success message
                Object messageObj = response.get("message");
                if(messageObj != null) {
                    String message = (String) messageObj;
                    Utils.showToast(context, message);
                }

                //rename the media file to 'answers' folder name
                String answerPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(),
                        Utils.getUserId(AutoGramApp.getContext()),
                        "interview_profile_video",
                        "profile_video");
                // The recording is moved out of the temp path into the answer path. After this,
                // the temp path no longer points to this file.
                Utils.fileRename(filePath, answerPath);
                Bundle bundle = new Bundle();
                bundle.putString("item_id", "Candi_Video_Uploaded");
                bundle.putString("item_name", "Candi Video Uploaded");
                bundle.putString("content_type", "Candi My Autogram");
                mFirebaseAnalytics.logEvent("select_content", bundle);
                // The dialog is closed only after the local updates, the rename and the analytics
                // event have finished.
                cancleProgressDialog();

                //notify parent activity to save candi answer
                // for profile saving video answer equals saving entire interview
                if (mListener != null) {
                    // The listener receives the answer file path here, whereas the upload-later
                    // choice in showUploadErrorDialog passes mQuestionId.
                    mListener.onSubmitQuestion(answerPath);
                }
            }

            @Override
            public void onFailure(String error, Context context) {
                cancleProgressDialog();
                showUploadErrorDialog(error);
            }

            @Override
            public void onProgress(long progress, Context context) {
                // The progress value is narrowed to int for the dialog.
                progressDialog.setProgress((int) progress);
            }

            @Override
            public void onSuccess(JSONObject data, Context context) {

            }
        };
        // The upload sends the stored login token along with the file path and the length divided
        // by 1000.
        NetworkUtil.uploadMediaFileToServer(url,
                Utils.getLoginToken(AutoGramApp.getContext()),
                "video",
                filePath,
                null,
                mVLength/1000,
                networkAction,
                AutoGramApp.getContext());
    }

    @Override
    protected void showQuestionText() {
        super.showQuestionText();

        // The instruction overlay is shown after the parent's question text. It is hidden again by
        // the OK button, by skip, or by starting a recording.
        if(layoutInstruction != null) {
            layoutInstruction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the current candidate from the local database and caches it in mCandidate; subclasses
     * can override it.
     */
    protected void fetchCandidate() {
        mCandidate = DBUtils.getInstance().getCurrentCandidateFromDB();
    }
    /**
     * Offers two choices after a failed URL request or upload. Upload later submits mQuestionId to
     * the listener, while try again only dismisses the dialog so that submit can be tapped again.
     */
    private void showUploadErrorDialog(String error) {
        new AlertDialog.Builder(mActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AutoGramApp.getContext().getString(R.string.error_upload_media_file_title))
                .setMessage(error)
                .setPositiveButton(AutoGramApp.getContext().getString(R.string.upload_media_later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // upload later: the current question is being saved for later
                        if (mListener != null) {
                            mListener.onSubmitQuestion(mQuestionId);
                        }
                    }

                })
                .setNegativeButton(AutoGramApp.getContext().getString(R.string.upload_media_try_again), null)
                .show();
    }

    @Override
    protected void onClickStartRecording() {
        //hide instruction pane if visible
        if(layoutInstruction.getVisibility() == View.VISIBLE) {
            layoutInstruction.setVisibility(View.GONE);
        }
        // The instruction pane is hidden before this check, so it closes even when a recording is
        // already running.
        if(isRecording)
            return;
        // if camera is not available
        if(mCamera == null) {
            // With no camera, the screen falls back to state 2 instead of starting a recording.
            mState = 2;
            refreshScreenView();
            return;
        } else {
            // A prepared recorder moves to state 5 at once; otherwise the surface is prepared
            // first and the state is left unchanged here.
            if (isRecorderPrepared) {
                mState = 5;
                refreshScreenView();
            } else {
                startPreparingRecordingSurface();
            }
        }
    }
}
