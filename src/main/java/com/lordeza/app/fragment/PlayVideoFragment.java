/*
 * Plays one video whose path and display name arrive through the arguments written by newInstance
 * and read in onCreate. After onCreateView inflates the layout, onActivityCreated looks up the
 * views, gives the path and a media controller to the video view, and registers the prepared,
 * error and completion listeners, which then drive playback. onResume starts playback unless an
 * error was recorded. onStop and the home button release the player, and the home button then
 * tells the host activity that playback is finished; onAttach requires the host to implement
 * OnPlayVideoFragmentInteractionListener.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordeza.app.R;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.view.CustomMediaController;
import com.lordeza.app.view.KloneVideoView;
import com.lordeza.app.widget.CustomImageView;

public class PlayVideoFragment extends Fragment
{

	/**
	 * Host activity, set in onAttach and cleared in onDetach, so calls through it are guarded
	 * against null.
	 */
	private OnPlayVideoFragmentInteractionListener interactionListener;

	ImageButton homeButton, loopButton, shareButton, lockScreenButton;
	LinearLayout headerLayout, videoLayout;
	KloneVideoView videoView;
	RelativeLayout videoContainer;
	TextView videoNameText;
	AutoGramTextView bufferingText;
	CustomImageView lockImage;

	CustomMediaController mediaController;
	
	/**
	 * The three mode constants are compared with playbackMode in the completion listener: stopMode
	 * reloads the video, repeatMode restarts the finished player, and nextMode has no branch
	 * there, so completion then does nothing.
	 */
	int stopMode = 0, repeatMode = 1, nextMode = 2, playbackMode, startPosition = 0, savedPosition = 0;
	/**
	 * hasError is set by errorListener and keeps onResume from restarting a player that failed.
	 */
	boolean isLocked = false, hasError = false;
	MediaPlayer mediaPlayer;
	String videoPath, videoName;
	// Fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private View rootView;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * 
	 * @param param1
	 *            Path of the video to play.
	 * @param param2
	 *            Name of the video to show.
	 * @return A new instance of fragment PlayVideoFragment.
	 */
	public static PlayVideoFragment newInstance(String param1, String param2)
	{
		PlayVideoFragment fragment = new PlayVideoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public PlayVideoFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments() != null)
		{
			videoPath = getArguments().getString(ARG_PARAM1);
			videoName = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onStart()
	{

		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// videoView is assigned in onActivityCreated, which the fragment lifecycle runs before
		// onResume, so it is non-null here; after an error the video stays stopped instead of
		// being restarted on each resume.
		if(!videoView.isPlaying() && !hasError)
			videoView.start();
		
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_play_video);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
	}

	@Override
	public void onStop()
	{
		super.onStop();
		releasePlayer();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// rootView was inflated in onCreateView, which runs before onActivityCreated, so every
		// lookup here searches that layout.
		videoView = (KloneVideoView) rootView.findViewById(R.id.videoPlaying);
		homeButton = (ImageButton) rootView.findViewById(R.id.btnHome);
		loopButton = (ImageButton) rootView.findViewById(R.id.btnLoop);
		shareButton = (ImageButton) rootView.findViewById(R.id.btn_share);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.llheader);
		videoContainer = (RelativeLayout) rootView.findViewById(R.id.rlvideoview);
		videoLayout = (LinearLayout) rootView.findViewById(R.id.llvideoview);
		lockScreenButton = (ImageButton) rootView.findViewById(R.id.btn_LockScreen);
		lockImage = (CustomImageView) rootView.findViewById(R.id.bigLockButton);
		lockImage.setVisibility(View.INVISIBLE);
		videoNameText = (TextView) rootView.findViewById(R.id.tvVideoName);
		bufferingText = (AutoGramTextView) rootView.findViewById(R.id.bufferingText);
		// The buffering label stays visible until preparedListener or errorListener hides it.
		bufferingText.setVisibility(View.VISIBLE);

		// Playback starts in stop mode, so on completion the video is reloaded rather than
		// restarted in place.
		playbackMode = stopMode;
		headerLayout.setVisibility(View.GONE);
		videoNameText.setText(videoName);
		
		int startPosition = this.startPosition;
		mediaController = new CustomMediaController(getActivity());
		// After the path is set, the prepared listener registered below starts playback once the
		// view has loaded the video.
		videoView.setVideoPath(videoPath);
		mediaController.setAnchorView(videoView);
		mediaController.setMediaPlayer(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnErrorListener(errorListener);
		
		videoView.setPlayPauseListener(new KloneVideoView.PlayPauseListener()
		{
			@Override
			public void onPlay()
			{
				System.out.println("Play!");
			}

			@Override
			public void onPause()
			{
			}

			@Override
			public void onTimeBarSeekChanged(int currentTime)
			{
				@SuppressWarnings("unused")
				CountDownTimer countTimer = new CountDownTimer(1000, 1000)
				{

					@Override
					public void onTick(long millisUntilFinished)
					{

					}

					@Override
					public void onFinish()
					{
					}
				}.start();
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{

				// In stop mode the name is set again and the path reloaded with preparedListener
				// re-registered, so the video returns to its start and, once prepared, plays
				// again; in repeat mode the finished player is started directly.
				if(playbackMode == stopMode)
				{
					videoNameText.setText(videoName);
					videoView.setOnPreparedListener(preparedListener);
					videoView.setVideoPath(videoPath);
				}
				else if(playbackMode == repeatMode)
				{
					videoView.setOnPreparedListener(preparedListener);
					mp.start();
				}
			}
		});

		// The player is released before the host is told, so the host can remove this fragment
		// straight away.
		homeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				releasePlayer();
				if(interactionListener != null)
				{
					interactionListener.onFinishVideoPlay();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_play_video, container, false);
		return rootView;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if(context instanceof OnPlayVideoFragmentInteractionListener)
		{
			interactionListener = (OnPlayVideoFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnPlayVideoFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		interactionListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnPlayVideoFragmentInteractionListener
	{
		void onFinishVideoPlay();
	}

	/**
	 * Looping is switched off because MediaPlayer does not call the completion listener while
	 * looping, and both stop and repeat modes are handled in that listener.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
	{

		@Override
		public void onPrepared(MediaPlayer mp)
		{
			try
			{
				bufferingText.setVisibility(View.GONE);
				// PARTIAL_WAKE_LOCK keeps the CPU running during playback; this call needs the
				// WAKE_LOCK permission.
				mp.setWakeMode(AutoGramApp.getContext(), PowerManager.PARTIAL_WAKE_LOCK);
				if(mp.isPlaying())
				{
					try
					{
						mp.stop();
					} catch(RuntimeException e)
					{
					}
					mp.release();
					mp = new MediaPlayer();
				}
				if(mp.isLooping())
					mp.setLooping(false);
				mp.start();
			} catch(Exception e)
			{
				// A failure here is only printed, leaving the buffering label hidden and the video
				// not playing.
				e.printStackTrace();
			}
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
	{

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			releasePlayer();
			bufferingText.setVisibility(View.GONE);
			hasError = true;
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	};

	/**
	 * Stops and frees mediaPlayer; stop throws IllegalStateException when the player is in a state
	 * that cannot be stopped, and that is ignored so release still runs. Setting the field to null
	 * makes a second call, such as onStop after the home button, do nothing.
	 */
	private void releasePlayer()
	{
		if(mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();
			} catch(RuntimeException e)
			{
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
