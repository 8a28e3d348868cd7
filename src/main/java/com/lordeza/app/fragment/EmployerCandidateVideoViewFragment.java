package com.lordeza.app.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.view.CustomMediaController;
import com.lordeza.app.view.KloneVideoView;
import com.lordeza.app.widget.CustomImageView;

/**
 * A {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link EmployerCandidateVideoViewFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link EmployerCandidateVideoViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmployerCandidateVideoViewFragment extends BasicFragment {
	KloneVideoView videoView;
	CustomImageView playIcon;
	AutoGramTextView noMediaText;
	CustomMediaController mediaController;

	int stateIdle = 0;
	int statePreparing = 1;
	int statePlaying = 2;
	int playbackPosition = 0;
	int errorCount = 0;
	boolean hasError = false;
	boolean isPrepared = false;

	private OnFragmentInteractionListener listener;

	private String candidateJson;

	private String videoPath;

	public EmployerCandidateVideoViewFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param videoPath    videoPath of video to view
	 * @param candidateJson JsonString of candidatedetails
	 * @return A new instance of fragment EmployerCandidateVideoViewFragment.
	 */
	public static EmployerCandidateVideoViewFragment newInstance(String videoPath, String candidateJson) {
		EmployerCandidateVideoViewFragment fragment = new EmployerCandidateVideoViewFragment();
		Bundle args = new Bundle();
		args.putString("videoPath", videoPath);
		// The key is "candidate", not "candidateJson". It must match onCreate.
		args.putString("candidate", candidateJson);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			videoPath = getArguments().getString("videoPath");
			candidateJson = getArguments().getString("candidate");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		mView = inflater.inflate(R.layout.fragment_employer_candidate_video_view, container, false);
		return mView;
	}

	public void onButtonPressed(Uri uri) {
		if (listener != null) {
			listener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener) context;
		} else {
			// Hosts must implement OnFragmentInteractionListener, or attaching throws.
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshFragmentScreen();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback is stopped on both pause and stop. The second call only hides the controller
		// and clears isPrepared again.
		stopVideoPlayback();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopVideoPlayback();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		videoView = (KloneVideoView) mView.findViewById(R.id.videoPlaying);
		playIcon = (CustomImageView) mView.findViewById(R.id.playIcon);
		noMediaText = (AutoGramTextView) mView.findViewById(R.id.txtNoMediaFound);

		// Setup actions on some view elements
		playIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the player is already prepared, this resumes the existing player. Otherwise
				// the video path is set and preparation begins. preparedListener then starts
				// playback.
				if (isPrepared) {
					videoView.start();
					playIcon.setVisibility(View.INVISIBLE);
				} else {
					startVideoPlayback();
				}
			}
		});
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}


	@Override
	protected void refreshFragmentScreen() {

		// Build candidate object from json if video url is not set.
		if (videoPath == null) {
			// A videoPath given at creation takes precedence, and candidateJson is then never
			// parsed. Once derived, the path persists across later resumes.
			createCandidateFromJsonString(candidateJson);
			// mCandidate may be null, or have no video profile. In that case videoPath stays null
			// and the no-media text is shown.
			if (mCandidate != null && !Utils.isStringNullOrEmpty(mCandidate.getCandidate_video_profile())) {
				videoPath = NetworkUtil.getMediaRemoteURL(mCandidate.getCandidate_video_profile());
			}
		}


		// Check if any video url exists
		if (Utils.isStringNullOrEmpty(videoPath)) {
			playIcon.setVisibility(View.GONE);
			noMediaText.setVisibility(View.VISIBLE);
		} else {
			noMediaText.setVisibility(View.GONE);
			playIcon.setVisibility(View.VISIBLE);
		}
	}

	private void startVideoPlayback() {
		// The progress dialog opened here is closed in preparedListener or errorListener.
		showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);
		videoView.setVideoPath(videoPath);
		mediaController = new CustomMediaController(getActivity());
		mediaController.setAnchorView(videoView);
		mediaController.setMediaPlayer(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setPlayPauseListener(new KloneVideoView.PlayPauseListener() {

			@Override
			public void onPlay() {
				System.out.println("Play!");
			}

			@Override
			public void onTimeBarSeekChanged(int arg0) {
				// Start a one-second timer whose callbacks do nothing
				new CountDownTimer(1000, 1000) {

					@Override
					public void onTick(long arg0) {
					}

					@Override
					public void onFinish() {
					}
				}.start();

			}

			@Override
			public void onPause() {
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// When video player is done playing back, show the playIcon again
				playIcon.setVisibility(View.VISIBLE);
			}
		});
	}

	private void stopVideoPlayback() {
		// Stop videoView from playing
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		// Hide media controller
		if (mediaController != null) {
			mediaController.hide();
		}
		// Clearing isPrepared makes the next tap on playIcon prepare again instead of calling
		// start on a stopped view.
		isPrepared = false;
	}

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				// This keeps the CPU awake while playback runs with the screen off.
				mp.setWakeMode(AutoGramApp.getContext(), PowerManager.PARTIAL_WAKE_LOCK);

				if (mp.isPlaying()) {
					try {
						mp.stop();
					} catch (RuntimeException e) {
					}
					mp.release();
					mp = new MediaPlayer();
				}

				// Turn off looping
				if (mp.isLooping()) {
					mp.setLooping(false);
				}
				mp.start();
				isPrepared = true;
				cancleProgressDialog();
				// In case PlayIcon was visible, hide it
				playIcon.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stopVideoPlayback();
			hasError = true;
			isPrepared = false;
			cancleProgressDialog();
			Utils.showToast(getActivity(), R.string.error_initialising_media);
			// Returning true marks the error as handled, so the VideoView shows no error dialog of
			// its own and does not call the completion listener.
			return true;
		}
	};
}
