/*
 * Shows a saved temporary profile video as a thumbnail and lets the user play it, record another
 * or upload it. Uploading takes two network calls: requestUploadUrl asks the server for an upload
 * URL, and its success callback passes that URL to uploadToServer, which sends the file while
 * updating a horizontal progress dialog. A successful upload renames the temporary file to the
 * permanent profile-video path and reports that path to the host; a failure shows a toast and
 * closes the dialog. Playing and re-recording are handed to the host activity through the listener
 * interface.
 */
package com.lordeza.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.interfaces.NetworkAction;
import com.lordeza.app.widget.AutogramProgressDialog;
import com.lordeza.app.widget.CustomImageView;

import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoProfileManageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoProfileManageFragment extends BasicFragment {
// the fragment initialization parameters

    public static final int VIDEO_REQUEST_CODE = 102;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View submitActionContainer;
    private String argument1;
    private String argument2;

    /**
     * Host activity, set in onAttach and cleared in onDetach; each click handler checks it for
     * null.
     */
    private OnVideoProfileManageFragmentInteractionListener listener;
    private Button addStuffButton;
    private Button uploadButton;
    private Button recordAgainButton;

    private int maxVideoLength = 600;

    public VideoProfileManageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VideoProfileManageFragment.
     */
    public static VideoProfileManageFragment newInstance(String param1, String param2) {
        VideoProfileManageFragment fragment = new VideoProfileManageFragment();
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
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Runs after onActivityCreated, so the submit container and add button already exist when
     * setSubmitVisibility uses them. The temporary path is built exactly as in uploadVideo; an
     * existing file gets a thumbnail, otherwise the add button is shown instead of the submit
     * actions.
     */
    @Override
    public void onStart() {
        super.onStart();
        String userId = Utils.getUserId(AutoGramApp.getContext());
        String videoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, "interview_profile_video", "temp_profile_video");
        if (videoPath != null && Utils.fileExists(videoPath)) {
            showThumbnail(videoPath);
        } else {
            setSubmitVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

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
        submitActionContainer = mView.findViewById(R.id.submitActionContainer);
        // Stays hidden until showThumbnail finds a usable video.
        submitActionContainer.setVisibility(View.GONE);
        uploadButton = (Button) mView.findViewById(R.id.btnUpload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadVideo();
            }
        });
        addStuffButton = (Button) mView.findViewById(R.id.addStuff);
        addStuffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAddNewVideo();
            }
        });
        // Does the same as the add button: the host starts a new recording.
        recordAgainButton = (Button) mView.findViewById(R.id.btnRecordAgain);
        recordAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAddNewVideo();
            }
        });
        CustomImageView playIcon = (CustomImageView) mView.findViewById(R.id.playIcon);
        // The play icon appears only after showThumbnail has loaded a video.
        playIcon.setVisibility(View.INVISIBLE);
        CustomImageView profilePic = (CustomImageView) mView.findViewById(R.id.profilePic);
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the path set by showThumbnail; before that it is null and the
                // click is ignored.
                Object tag = v.getTag();
                if (tag != null) {
                    if (listener != null)
                        listener.onPlayVideo((String) tag);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_video_profile_manage, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here with a
        // RuntimeException.
        if (context instanceof OnVideoProfileManageFragmentInteractionListener) {
            listener = (OnVideoProfileManageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVideoProfileManageFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Sets up the dialog as a determinate horizontal bar from 0 to 100 that cannot be cancelled,
     * reusing an existing dialog, so upload progress can be shown.
     */
    @Override
    protected void inialiseProgressBar(String message) {
        if (this.progressDialog == null) {
            this.progressDialog = new AutogramProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
    }

    /**
     * Sizes the thumbnail to 80% of the screen width: a 1080-pixel width gives (int)(0.8 × 1080) =
     * 864. A zero size or a missing thumbnail keeps the submit actions hidden and shows a toast;
     * on success the path goes into the image tag for playback and the precaution text is cleared.
     */
    private void showThumbnail(String videoPath) {
        Bitmap thumbnail = null;
        double scale = 0.8;
        double width = Utils.getScreenWidth(AutoGramApp.getContext());
        int thumbSize = (int) (scale * width);
        if (thumbSize > 0)
            thumbnail = Utils.createVideoThumbnail(videoPath, thumbSize);
        if (thumbnail != null) {
            CustomImageView profilePic = (CustomImageView) mView.findViewById(R.id.profilePic);
            profilePic.setTag(videoPath);
            profilePic.setImageBitmap(thumbnail);
            setSubmitVisibility(View.VISIBLE);
            CustomImageView playIcon = (CustomImageView) mView.findViewById(R.id.playIcon);
            playIcon.setVisibility(View.VISIBLE);
            TextView precaution = (TextView) mView.findViewById(R.id.precaution);
            precaution.setText("");
        } else {
            setSubmitVisibility(View.GONE);
            Utils.showToast(mActivity, R.string.videoNotTaken);
        }
    }

    /**
     * The submit actions and the add button are mutually exclusive; any value other than VISIBLE
     * shows the add button.
     */
    private void setSubmitVisibility(int visibility) {
        submitActionContainer.setVisibility(visibility);
        if (visibility == View.VISIBLE)
            addStuffButton.setVisibility(View.GONE);
        else
            addStuffButton.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the temporary path instead of reading the thumbnail tag; a null path means no
     * upload and no dialog.
     */
    private void uploadVideo() {
        String userId = Utils.getUserId(AutoGramApp.getContext());
        String videoPath = NetworkUtil.createVideoAnswerPath(AutoGramApp.getContext(), userId, "interview_profile_video", "temp_profile_video");
        if (videoPath != null) {
            requestUploadUrl(videoPath);
        }
    }

    /**
     * The dialog opens at 0 and stays open through uploadToServer; it closes only on a failure or
     * on the final success.
     */
    private void requestUploadUrl(final String videoPath) {
        showProgressBar(getString(R.string.candi_submit_video_msg));
        progressDialog.setProgress(0);
        NetworkAction requestUrlCallback = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                Utils.showToast(context, errorMsg);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {

            }

            @Override
            public void onSuccess(Map response, Context context) {
                Log.d("autogram", response.toString());
                Object urlObject = response.get("url");
                boolean error = true;
                if (urlObject != null) {
                    String uploadUrl = (String) urlObject;
                    if (!Utils.isStringNullOrEmpty(uploadUrl)) {
                        error = false;
                        uploadToServer(videoPath, uploadUrl);
                    }
                }
                if (error) {
                    Utils.showToast(context, R.string.unknown_error);
                    cancleProgressDialog();
                }

            }
        };
        NetworkUtil.getURLtoUploadCandiMedia(requestUrlCallback, 1, AutoGramApp.getContext());
    }

    /**
     * Sends the file as a video upload with the stored login token, routing progress callbacks to
     * the dialog.
     */
    private void uploadToServer(final String videoPath, String uploadUrl) {
        NetworkAction videoUploadAction = new NetworkAction() {
            @Override
            public void onSuccess(JSONObject response, Context context) {

            }

            @Override
            public void onFailure(String errorMsg, Context context) {
                Utils.showToast(context, errorMsg);
                cancleProgressDialog();
            }

            @Override
            public void onProgress(long progress, Context context) {
                // Progress values are cast to int and shown against the dialog's maximum of 100.
                progressDialog.setProgress((int) progress);
            }

            @Override
            public void onSuccess(Map response, Context context) {
                Object serverMessage = response.get("message");
                if (serverMessage != null) {
                    Utils.showToast(context, (String) serverMessage);
                }
                String newPath = NetworkUtil.createVideoAnswerPath(context, Utils.getUserId(context), "interview_profile_video",
                        "profile_video");
                Utils.fileRename(videoPath, newPath);
                cancleProgressDialog();
                if (listener != null)
                    listener.onSuccessVideoUpload(newPath);
            }
        };
        Context context = AutoGramApp.getContext();
        NetworkUtil.uploadMediaFileToServer(uploadUrl, Utils.getLoginToken(context), "video", videoPath, null, -1L, videoUploadAction, context);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnVideoProfileManageFragmentInteractionListener {
        void onAddNewVideo();

        void onSuccessVideoUpload(String videoPath);

        /**
         * Receives the path stored in the thumbnail's tag.
         */
        void onPlayVideo(String videoPath);
    }
}
