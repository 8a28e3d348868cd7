/*
 * Shows whether the candidate has a video profile and hands every button press to the host
 * activity through the listener interface. newInstance stores the Skip and Done flags in the
 * arguments, onCreate reads them back, and onActivityCreated binds the views and sets button
 * visibility from them. Each onResume runs refreshFragmentScreen, which resolves the video key
 * into videoUrl and shows or hides the thumbnail and Play button; the play handlers read videoUrl.
 * The listener is set in onAttach and cleared in onDetach.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.customfonts.AutogramButton;
import com.lordeza.app.widget.CustomImageView;

/**
 * Shows the candidate's video profile: play it, record a new one, and, depending on the host,
 * Done or Skip. The host activity must implement OnCandidateVideoFragmentInteractionListener.
 */
public class CandidateVideoFragment extends BasicFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String argument1;
    private String argument2;
    /**
     * These flags are read from the arguments in onCreate and used in onActivityCreated, so they
     * stay false when the fragment has no arguments.
     */
    private boolean canSkip = false;
    private boolean showDone = false;
    /**
     * Remote URL of the current video profile, or null when neither source has a key; only
     * refreshFragmentScreen writes it.
     */
    private String videoUrl;

    private OnCandidateVideoFragmentInteractionListener listener;

    private CustomImageView videoThumb;
    private AutoGramTextView txtVideoStatus;
    private AutogramButton btnPlayVideo;

    public CandidateVideoFragment() {
        // Required empty public constructor
    }

    /**
     * canSkip shows Skip (menu and button) as in the registration flow; showDone shows Done, as in
     * the stand-alone video profile screen.
     */
    public static CandidateVideoFragment newInstance(String param1, String param2, boolean canSkip, boolean showDone) {
        CandidateVideoFragment fragment = new CandidateVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean("can_skip", canSkip);
        args.putBoolean("show_done", showDone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is off by default and turned on only when Skip is allowed.
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
            canSkip = getArguments().getBoolean("can_skip");
            showDone = getArguments().getBoolean("show_done");
            setHasOptionsMenu(canSkip);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept for onActivityCreated and refreshFragmentScreen, which look up their views
        // in it.
        mView = inflater.inflate(R.layout.fragment_candidate_video, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoThumb = (CustomImageView) mView.findViewById(R.id.videoThumb);
        txtVideoStatus = (AutoGramTextView) mView.findViewById(R.id.txtVideoStatus);
        btnPlayVideo = (AutogramButton) mView.findViewById(R.id.btnPlayVideo);
        // One handler serves both the thumbnail and the Play button; with no video URL a tap does
        // nothing.
        View.OnClickListener playClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !Utils.isStringNullOrEmpty(videoUrl)) {
                    listener.onPlayVideo(videoUrl);
                }
            }
        };
        videoThumb.setOnClickListener(playClick);
        btnPlayVideo.setOnClickListener(playClick);

        mView.findViewById(R.id.btnNewVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNewCandidateVideo();
                }
            }
        });

        View btnDone = mView.findViewById(R.id.btnDone);
        // Done and Skip are hidden, not removed, so their click handlers are still set but cannot
        // be reached.
        btnDone.setVisibility(showDone ? View.VISIBLE : View.GONE);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDoneCandidateVideo();
                }
            }
        });

        View btnSkip = mView.findViewById(R.id.btnSkip);
        btnSkip.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipCandidateVideo();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A video recorded in the meantime shows up when the screen comes back.
        refreshFragmentScreen();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time instead of on the first click.
        if (context instanceof OnCandidateVideoFragmentInteractionListener) {
            listener = (OnCandidateVideoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidateVideoFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets the click handlers' null checks drop presses that arrive
        // after the host is gone.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip calls the same host callback as the Skip button, and the Up arrow closes the
        // registration. super still runs for every item.
        switch (item.getItemId()) {
            case R.id.action_skip:
                listener.onSkipCandidateVideo();
                break;

            case android.R.id.home:
                listener.onCloseRegistration();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored video profile key (candidate record, else the login preference) becomes the
     * remote URL that is played.
     */
    @Override
    protected void refreshFragmentScreen() {
        // fetchCandidate runs first so that mCandidate is read after it.
        fetchCandidate();
        String videoKey = null;
        if (mCandidate != null) {
            videoKey = mCandidate.getCandidate_video_profile();
        }
        // An empty key on the record falls back to the one saved in preferences; if both are
        // empty, the screen shows the profile as incomplete.
        if (Utils.isStringNullOrEmpty(videoKey)) {
            videoKey = Utils.getProfileVideoKey(AutoGramApp.getContext());
        }
        videoUrl = Utils.isStringNullOrEmpty(videoKey) ? null : NetworkUtil.getMediaRemoteURL(videoKey);

        if (videoUrl != null) {
            txtVideoStatus.setText(R.string.video_profile_complete);
            showView(videoThumb);
            showView(btnPlayVideo);
        } else {
            txtVideoStatus.setText(R.string.video_profile_incomplete);
            dismissView(videoThumb);
            dismissView(btnPlayVideo);
        }
    }

    /**
     * Callbacks the host activity implements. onPlayVideo receives the remote URL; the others
     * carry no data and leave the host to decide what each one does.
     */
    public interface OnCandidateVideoFragmentInteractionListener {
        void onNewCandidateVideo();

        void onDoneCandidateVideo();

        void onPlayVideo(String path);

        void onSkipCandidateVideo();

        void onCloseRegistration();
    }
}
