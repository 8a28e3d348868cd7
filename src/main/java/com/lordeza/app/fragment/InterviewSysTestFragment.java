/*
 * Runs the pre-interview hardware check screen, where the user tests the network here while the
 * audio and video tests are handed off to the host activity. Arguments from newInstance seed which
 * tests apply and their current results, which onActivityCreated renders into three collapsible
 * sections and wires to click handlers. The network test calls a profile request and records pass
 * or fail from which callback fires. Every outcome leaves through OnHardwareTestListener: Cancel
 * reports failure, Proceed reports success only once every required test has passed, and the
 * audio/video buttons pass all three statuses to the host.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.Map;

import org.json.JSONObject;

public class InterviewSysTestFragment extends BasicFragment {

    /**
     * Each of the three status fields uses 1 for not tested, 2 for passed and 3 for failed; the
     * values are compared as plain ints throughout, and only 2 counts as passed for Proceed.
     */
    private int internetStatus = 1;  // Not Tested -> 1, Test Passed -> 2, Test Failed -> 3
    private int audioStatus = 1;  // Not Tested -> 1, Test Passed -> 2, Test Failed -> 3
    private int videoStatus = 1;  // Not Tested -> 1, Test Passed -> 2, Test Failed -> 3

    /**
     * Whether the audio and video sections apply; they are read as booleans in onActivityCreated,
     * so they are expected to be set from the arguments before the view is built.
     */
    private Boolean checkAudio;
    private Boolean checkVideo;

    /**
     * Host activity callback, set in onAttach and cleared in onDetach; the notify methods skip the
     * call while it is null.
     */
    private OnHardwareTestListener listener;
    /**
     * Holds the view binding; onDestroyView nulls it, and the network callbacks treat null as
     * "views are gone" and stop before touching them.
     */
    Unbinder unbinder;

    @BindView(R.id.testNetworkLayout)
    RelativeLayout testNetworkLayout;

    @BindView(R.id.testAudioLayout)
    RelativeLayout testAudioLayout;

    @BindView(R.id.testVideoLayout)
    RelativeLayout testVideoLayout;

    @BindView(R.id.btnCancel)
    AppCompatButton mCancelButton;

    @BindView(R.id.btnProceed)
    AppCompatButton mProceedButton;

    @BindView(R.id.expandableLayout_testNetwork)
    ExpandableRelativeLayout mExpLayoutTestNetwork;

    @BindView(R.id.layoutTestNetworkParent)
    LinearLayout mLayoutTestNetworkParent;

    @BindView(R.id.txtTestNetwork)
    AutoGramTextView txtTestNetwork;

    @BindView(R.id.txtNetworkTestStatus)
    AutoGramTextView txtNetworkTestStatus;

    @BindView(R.id.btnStartNetworkTest)
    AppCompatButton btnStartNetworkTest;

    @BindView(R.id.imgNetworkTestStatus)
    ImageView imgNetworkTestStatus;

    @BindView(R.id.expandableLayout_testAudio)
    ExpandableRelativeLayout mExpLayoutTestAudio;

    @BindView(R.id.layoutTestAudioParent)
    LinearLayout mLayoutTestAudioParent;

    @BindView(R.id.txtTestAudio)
    AutoGramTextView txtTestAudio;

    @BindView(R.id.txtAudioTestStatus)
    AutoGramTextView txtAudioTestStatus;

    @BindView(R.id.btnStartAudioTest)
    AppCompatButton btnStartAudioTest;

    @BindView(R.id.imgAudioTestStatus)
    ImageView imgAudioTestStatus;

    @BindView(R.id.expandableLayout_testVideo)
    ExpandableRelativeLayout mExpLayoutTestVideo;

    @BindView(R.id.layoutTestVideoParent)
    LinearLayout mLayoutTestVideoParent;

    @BindView(R.id.txtTestVideo)
    AutoGramTextView txtTestVideo;

    @BindView(R.id.txtVideoTestStatus)
    AutoGramTextView txtVideoTestStatus;

    @BindView(R.id.btnStartVideoTest)
    AppCompatButton btnStartVideoTest;

    @BindView(R.id.imgVideoTestStatus)
    ImageView imgVideoTestStatus;

    public InterviewSysTestFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the flags and the three status codes under fixed keys that onCreate reads back with
     * the same spellings, including "checkedVideoStaus", so a key renamed on one side only would
     * silently leave that status at its default.
     */
    public static InterviewSysTestFragment newInstance(Boolean checkAudio, Boolean checkVideo, int internetStatus, int audioStatus, int videoStatus) {
        InterviewSysTestFragment fragment = new InterviewSysTestFragment();
        Bundle args = new Bundle();
        args.putBoolean("toCheckAudio", checkAudio);
        args.putBoolean("toCheckVideo", checkVideo);
         args.putInt("checkedInternetStatus", internetStatus);
        args.putInt("checkedAudioStatus", audioStatus);
        args.putInt("checkedVideoStaus", videoStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement OnHardwareTestListener,
     * so every later callback has an activity to reach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHardwareTestListener) {
            listener = (OnHardwareTestListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHardwareTestListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the statuses keep their defaults of 1 and the two flags stay unset.
        if (getArguments() != null) {
            checkAudio = getArguments().getBoolean("toCheckAudio");
            checkVideo = getArguments().getBoolean("toCheckVideo");
            internetStatus = getArguments().getInt("checkedInternetStatus");
            audioStatus = getArguments().getInt("checkedAudioStatus");
            videoStatus = getArguments().getInt("checkedVideoStaus");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hardware_test, container, false);
        // Binding here fills every @BindView field; they stay valid until onDestroyView unbinds
        // them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All three sections start collapsed; the user opens one by tapping its title, status text
        // or row.
        mExpLayoutTestNetwork.collapse();
        mExpLayoutTestAudio.collapse();
        mExpLayoutTestVideo.collapse();

        /* Set internet status for Test */
        if (internetStatus == 2) {
            imgNetworkTestStatus.setImageResource(R.drawable.tick_green);
            imgNetworkTestStatus.setVisibility(View.VISIBLE);
            txtNetworkTestStatus.setText("Passed");
            txtNetworkTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
        } else if(internetStatus == 3) {
            imgNetworkTestStatus.setImageResource(R.drawable.ic_error_red);
            imgNetworkTestStatus.setVisibility(View.VISIBLE);
            txtNetworkTestStatus.setText(getActivity().getText(R.string.test_failed));
            txtNetworkTestStatus.setTextColor(getResources().getColor(R.color.red));
        } else {
            // Any status value other than 2 or 3, including 1, is shown as not tested with the
            // icon hidden.
            imgNetworkTestStatus.setVisibility(View.INVISIBLE);
            txtNetworkTestStatus.setText(getActivity().getText(R.string.not_tested));
            txtNetworkTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
        }


        // Cancel reports the whole hardware check as failed, whatever the current statuses are.
        mCancelButton.setOnClickListener(view -> {
            notifyTestFailed();
        });

        // Checks run in order network, audio, video and stop at the first unmet one with a prompt;
        // for example internetStatus 2, checkAudio true, audioStatus 3 shows the audio prompt and
        // does not report success. Audio and video are only required when their flag is true.
        mProceedButton.setOnClickListener(view -> {
            if (internetStatus != 2) {
                Utils.showToast(mActivity, R.string.test_network_prompt);
            } else if (checkAudio && audioStatus != 2) {
                Utils.showToast(mActivity, R.string.test_audio_prompt);
            } else if (checkVideo && videoStatus != 2) {
                Utils.showToast(mActivity, R.string.test_video_prompt);
            } else {
                notifyTestSuccess();
            }
        });

        /* Network test layout button onClicks */
        txtTestNetwork.setClickable(true);
        // The title, the status text and the parent row all toggle the same expandable section, so
        // a tap anywhere on the header opens or closes it.
        txtTestNetwork.setOnClickListener(view -> {
            mExpLayoutTestNetwork.toggle();
        });

        txtNetworkTestStatus.setClickable(true);
        txtNetworkTestStatus.setOnClickListener(view -> {
            mExpLayoutTestNetwork.toggle();
        });

        mLayoutTestNetworkParent.setOnClickListener(view -> {
            mExpLayoutTestNetwork.toggle();
        });

        // Only the network test runs inside this fragment; see runNetworkTest.
        btnStartNetworkTest.setOnClickListener(view -> {
            runNetworkTest();
        });

        /* Audio test layout button onClicks */
        if (checkAudio) {
            // The audio section is made visible and wired only when audio applies; otherwise its
            // visibility is whatever the layout defines and none of its listeners are set.
            testAudioLayout.setVisibility(View.VISIBLE);

            /* Set Audio status for Test */
            if (audioStatus == 2) {
                imgAudioTestStatus.setImageResource(R.drawable.tick_green);
                imgAudioTestStatus.setVisibility(View.VISIBLE);
                txtAudioTestStatus.setText(getActivity().getText(R.string.test_passed));
                txtAudioTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
            } else if(audioStatus == 3) {
                imgAudioTestStatus.setImageResource(R.drawable.ic_error_red);
                imgAudioTestStatus.setVisibility(View.VISIBLE);
                txtAudioTestStatus.setText(getActivity().getText(R.string.test_failed));
                txtAudioTestStatus.setTextColor(getResources().getColor(R.color.red));
            } else {
                imgAudioTestStatus.setVisibility(View.INVISIBLE);
                txtAudioTestStatus.setText(getActivity().getText(R.string.not_tested));
                txtAudioTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
            }


            txtTestAudio.setClickable(true);
            txtTestAudio.setOnClickListener(view -> {
                mExpLayoutTestAudio.toggle();
            });

            txtAudioTestStatus.setClickable(true);
            txtAudioTestStatus.setOnClickListener(view -> {
                mExpLayoutTestAudio.toggle();
            });

            mLayoutTestAudioParent.setOnClickListener(view -> {
                mExpLayoutTestAudio.toggle();
            });

            // The audio test itself is run by the host; this only forwards the current statuses.
            btnStartAudioTest.setOnClickListener(view -> {
                notifyStartAudioTest();
            });
        }

        /* Video test layout button onClicks */
        if (checkVideo) {
            // Same pattern as audio: the video section is shown, rendered and wired only when
            // video applies.
            testVideoLayout.setVisibility(View.VISIBLE);

            /* Set Video status for Test */
            if (videoStatus == 2) {
                imgVideoTestStatus.setImageResource(R.drawable.tick_green);
                imgVideoTestStatus.setVisibility(View.VISIBLE);
                txtVideoTestStatus.setText(getActivity().getText(R.string.test_passed));
                txtVideoTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
            } else if(videoStatus == 3) {
                imgVideoTestStatus.setImageResource(R.drawable.ic_error_red);
                imgVideoTestStatus.setVisibility(View.VISIBLE);
                txtVideoTestStatus.setText(getActivity().getText(R.string.test_failed));
                txtVideoTestStatus.setTextColor(getResources().getColor(R.color.red));
            } else {
                imgVideoTestStatus.setVisibility(View.INVISIBLE);
                txtVideoTestStatus.setText(getActivity().getText(R.string.not_tested));
                txtVideoTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
            }

            txtTestVideo.setClickable(true);
            txtTestVideo.setOnClickListener(view -> {
                mExpLayoutTestVideo.toggle();
            });

            txtVideoTestStatus.setClickable(true);
            txtVideoTestStatus.setOnClickListener(view -> {
                mExpLayoutTestVideo.toggle();
            });

            mLayoutTestVideoParent.setOnClickListener(view -> {
                mExpLayoutTestVideo.toggle();
            });

            // The video test is likewise delegated to the host together with the current statuses.
            btnStartVideoTest.setOnClickListener(view -> {
                notifyStartVideoTest();
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // Resets the action bar title each time the screen resumes, assuming the host is an
        // AppCompatActivity with a support action bar.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Hardware Tests");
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
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling unbinder after unbinding both prevents a second unbind and marks the views as
        // gone for late network callbacks.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference makes any later notify call a no-op instead of reaching a
        // detached activity.
        listener = null;
    }


    private void notifyTestSuccess() {
        if (listener != null) {
            listener.onSuccessTestHardware();
        }
    }

    private void notifyTestFailed() {
        if (listener != null) {
            listener.onFailedTestHardware();
        }
    }


    /**
     * Uses a profile request as the connectivity check: either success callback marks the network
     * as passed (2) and onFailure marks it failed (3). The icon is hidden and an in-progress text
     * and progress dialog are shown until a callback arrives.
     */
    private void runNetworkTest() {
        imgNetworkTestStatus.setVisibility(View.INVISIBLE);
        txtNetworkTestStatus.setText(AutoGramApp.getContext().getText(R.string.test_wifi));
        showProgressBar(getString(R.string.test_network_in_progress));
        // The callback can fire after the user has left the screen, so each handler closes the
        // progress dialog first and then returns early if the views were unbound.
        NetworkAction callback = new NetworkAction() {
            @Override
            public void onSuccess(Map headers, Context mAppContext) {
                // Closing the dialog comes before the unbinder check so it is dismissed even when
                // the views are gone.
                cancleProgressDialog();
                // The views are unbound once the screen is left.
                if (unbinder == null) return;
                imgNetworkTestStatus.setImageResource(R.drawable.tick_green);
                imgNetworkTestStatus.setVisibility(View.VISIBLE);
                txtNetworkTestStatus.setText(mAppContext.getText(R.string.test_passed));
                txtNetworkTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
                Utils.showToast(mAppContext, mAppContext.getString(R.string.test_network_success_message));
                mExpLayoutTestNetwork.collapse();
                // The status is updated only after the views are refreshed; if the screen was
                // left, the early return means the result is not recorded.
                internetStatus = 2;
            }

            @Override
            public void onFailure(String code, Context mAppContext) {
                // Failure handling mirrors success but with the red error icon, failed text and
                // status 3; the failure code is not used.
                cancleProgressDialog();
                if (unbinder == null) return;
                imgNetworkTestStatus.setImageResource(R.drawable.ic_error_red);
                imgNetworkTestStatus.setVisibility(View.VISIBLE);
                txtNetworkTestStatus.setText(mAppContext.getText(R.string.test_failed));
                txtNetworkTestStatus.setTextColor(getResources().getColor(R.color.red));
                Utils.showToast(mAppContext, mAppContext.getString(R.string.test_network_faled_message));
                mExpLayoutTestNetwork.collapse();
                internetStatus = 3;
            }

            // Second success overload, for a JSON body, handled exactly like the headers variant
            // so either response form counts as a pass.
            @Override
            public void onSuccess(JSONObject jsonData, Context mAppContext) {
                cancleProgressDialog();
                if (unbinder == null) return;
                imgNetworkTestStatus.setImageResource(R.drawable.tick_green);
                imgNetworkTestStatus.setVisibility(View.VISIBLE);
                txtNetworkTestStatus.setText(mAppContext.getText(R.string.test_passed));
                txtNetworkTestStatus.setTextColor(getResources().getColor(R.color.textGrey));
                Utils.showToast(mAppContext, mAppContext.getString(R.string.test_network_success_message));
                mExpLayoutTestNetwork.collapse();
                internetStatus = 2;
            }

            // Upload/download progress is not used by this check.
            @Override
            public void onProgress(long totalSize, Context mContext) {

            }

        };
        // The request is made with the application context and the stored login token rather than
        // the fragment's own context.
        NetworkUtil.getCandidateProfile(Utils.getLoginToken(AutoGramApp.getContext()), true, callback, AutoGramApp.getContext());
    }


    /**
     * Sends all three statuses, not just audio, in the same order newInstance takes them, so the
     * host has everything needed to rebuild this screen with the results.
     */
    private void notifyStartAudioTest() {
        if (listener != null) {
            listener.onStartAudioRecordingTest(internetStatus, audioStatus, videoStatus);
        }
    }

    private void notifyStartVideoTest() {
        if (listener != null) {
            listener.onStartVideoRecordingTest(internetStatus, audioStatus, videoStatus);
        }
    }


    /**
     * Contract the host activity must implement; the two recording-test methods receive the status
     * codes as 1, 2 or 3.
     */
    public interface OnHardwareTestListener {
        void onSuccessTestHardware();
        void onFailedTestHardware();
        void onStartAudioRecordingTest(int networkStatus, int audioStatus, int videoStatus);
        void onStartVideoRecordingTest(int networkStatus, int audioStatus, int videoStatus);
    }

}
