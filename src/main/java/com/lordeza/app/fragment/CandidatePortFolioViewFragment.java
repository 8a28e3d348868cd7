/*
 * Shows one portfolio entry, passed in as a JSON string argument: its title, its description and
 * an icon chosen by the entry's type. Tapping the icon either hands a URL to the host activity
 * through the listener or, for audio, toggles playback in a MediaPlayer that the fragment owns.
 * Audio is prepared by a blocking call on an AsyncTask worker thread inside setMediaSource, while
 * the main thread reads the shared mediaPlayer, prepared and loadingPlayer fields. Changes to
 * those fields are made under the monitor on this. onStop releases only a prepared player;
 * onDestroy frees any other player except one still loading, which the worker releases itself.
 */
package com.lordeza.app.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramEditText;
import com.lordeza.app.widget.CustomImageView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CandidatePortFolioViewFragment extends BasicFragment {

    private String editMode;
    /**
     * JSON text with the keys ptitle, pdesc, ptype and pdata; it is parsed again on every icon tap
     * rather than kept as an object.
     */
    private String portfolio;

    private AutoGramEditText titleText;
    private AutoGramEditText descText;
    private CustomImageView portfolioImage;
    private View mediaContainer;
    private Button closeButton;

    private OnCandidatePortFolioViewFragmentListener listener;

    private MediaPlayer mediaPlayer;
    /**
     * True only after prepare() returned normally on the player that mediaPlayer still holds;
     * volatile because the worker thread writes it and the main thread reads it.
     */
    private volatile boolean prepared = false;
    /**
     * Set by the load tasks after setMediaSource returns and cleared in their onPostExecute.
     */
    private volatile boolean loading = false;
    // Player that setMediaSource is loading on a background thread, guarded by this.
    private MediaPlayer loadingPlayer;
    /**
     * Filled in onActivityCreated: raw pdata for images, NetworkUtil.getMediaRemoteURL(pdata) for
     * the other types; it stays null for an unknown type or empty pdata, so the tap handler then
     * does nothing.
     */
    private String mediaUrl;

    public CandidatePortFolioViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment.
     */
    public static CandidatePortFolioViewFragment newInstance(String editMode, String portfolio) {
        // The arguments go into the Bundle so they survive the fragment being recreated; onCreate
        // reads them back under the same keys.
        CandidatePortFolioViewFragment fragment = new CandidatePortFolioViewFragment();
        Bundle args = new Bundle();
        args.putString("editMode", editMode);
        args.putString("portfolio", portfolio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            editMode = getArguments().getString("editMode");
            portfolio = getArguments().getString("portfolio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is the inherited field that onActivityCreated later searches with findViewById, so
        // it must be set here first.
        mView = inflater.inflate(R.layout.fragment_candidate_port_folio_view, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // After super, hides the up arrow and rebuilds the host's options menu; the cast throws if
        // the host is not an AppCompatActivity.
        super.onResume();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // releaseMediaPlayer acts only on a prepared player, so an unprepared or still-loading
        // player survives onStop.
        releaseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() throws IllegalStateException in some player states; it is caught so release()
        // still runs. This also frees a player that releaseMediaPlayer left because it was never
        // prepared. A player still loading is left to the background task, which releases it.
        synchronized (this) {
            // Skipping the player that setMediaSource is preparing avoids releasing it
            // mid-prepare; once mediaPlayer is nulled below, that worker sees the mismatch and
            // releases the player itself.
            if (this.mediaPlayer != null && mediaPlayer != loadingPlayer) {
                if (mediaPlayer.isPlaying()) {
                    try {
                        mediaPlayer.stop();
                    }
                    catch (RuntimeException e) {
                    }
                }
                mediaPlayer.release();
            }
            // A null mediaPlayer also makes a pending onMediaLoaded in playAudio return early.
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both text fields are made non-focusable, so the entry is read-only here.
        titleText = (AutoGramEditText)mView.findViewById(R.id.txtPortfolioTitle);
        titleText.setFocusable(false);
        descText = (AutoGramEditText)mView.findViewById(R.id.txtPotfolioDesc);
        descText.setFocusable(false);

        mediaContainer = mView.findViewById(R.id.media_container);
        portfolioImage = (CustomImageView)mView.findViewById(R.id.imagePortfolio);
        portfolioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until mediaUrl is set and while no listener is attached,
                // including after onDetach.
                if (!Utils.isStringNullOrEmpty(mediaUrl) && listener != null)  {
                    try {
                        // The type is chosen again here and must match the branch taken in
                        // onActivityCreated, because mediaUrl's form depends on it; for example, a
                        // ptype of "PDF" matches "pdf" and calls onShowPDFDoc with the remote URL.
                        JSONObject pobj = new JSONObject(portfolio);

                        String ptype = pobj.getString("ptype");
                        String pdata = pobj.getString("pdata");

                        if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("image")) {
                            listener.onShowImage(mediaUrl);
                        }
                        else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("pdf")) {
                            listener.onShowPDFDoc(mediaUrl);
                        }
                        else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("text")) {
                            listener.onShowDoc(mediaUrl);
                        }
                        else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("video")) {
                            listener.onPlayVideo(mediaUrl);
                        }
                        else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("audio")) {
                            // Audio is played inside this fragment instead of going to the
                            // listener.
                            playAudio(mediaUrl);
                        }
                    }
                    catch (JSONException e) {

                    }
                }
            }
        });

        // getString throws for a missing key, which skips the rest; for example, if pdesc is
        // absent the title is set, but the icon keeps its layout default and mediaUrl stays null.
        if (!Utils.isStringNullOrEmpty(portfolio)) {
            try {
                JSONObject pobj = new JSONObject(portfolio);
                titleText.setText(pobj.getString("ptitle"));
                descText.setText(pobj.getString("pdesc"));

                String ptype = pobj.getString("ptype");
                String pdata = pobj.getString("pdata");

                if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("image")) {
                    portfolioImage.setImageResource(R.drawable.ic_action_picture_white);
                    mediaUrl = pdata;
                }
                else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("pdf")) {
                    portfolioImage.setImageResource(R.drawable.ic_action_pdf_white);
                    mediaUrl = NetworkUtil.getMediaRemoteURL(pdata);
                }
                else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("text")) {
                    portfolioImage.setImageResource(R.drawable.ic_action_text_white);
                    mediaUrl = NetworkUtil.getMediaRemoteURL(pdata);
                }
                else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("video")) {
                    portfolioImage.setImageResource(R.drawable.ic_video_capture);
                    mediaUrl = NetworkUtil.getMediaRemoteURL(pdata);
                }
                else if (!Utils.isStringNullOrEmpty(pdata) && ptype.equalsIgnoreCase("audio")) {
                    portfolioImage.setImageResource(R.drawable.ic_play_icon_white);
                    mediaUrl = NetworkUtil.getMediaRemoteURL(pdata);

                    // Audio starts loading at once, so a later tap can start playback without
                    // waiting.
                    prepareAudio(mediaUrl);
                }
            }
            catch (JSONException e) {

            }
        }

        closeButton = (Button)mView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with a RuntimeException
        // naming the context.
        if (context instanceof OnCandidatePortFolioViewFragmentListener) {
            listener = (OnCandidatePortFolioViewFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidatePortFolioViewFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Every use of listener checks for null, so callbacks after detach are dropped.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidatePortFolioViewFragmentListener {
        void onClose();
        /**
         * Receives pdata unchanged; the other callbacks receive remote URLs.
         */
        void onShowImage(String videoUrl);
        void onShowPDFDoc(String docUrl);
        void onShowDoc(String docUrl);
        void onPlayVideo(String videoUrl);
    }

    /**
     * When prepared, toggles pause and start and refreshes the icon. Otherwise it creates a player
     * if none exists, loads it on a worker, and then on the main thread starts it or shows a
     * failure toast.
     */
    private void playAudio(String videoUrl) {
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            else {
                mediaPlayer.start();
            }

            updatePlayButton();
        }
        else {
            // An empty URL returns before any player is created or any progress is shown.
            if (Utils.isStringNullOrEmpty(videoUrl)) {
                return;
            }

            initMediaPlayer();

            // onPreExecute and onPostExecute run on the main thread and doInBackground on a
            // worker, which keeps the blocking prepare() off the UI.
            new AsyncTask<String, Integer, Void>() {
                @Override
                protected void onPreExecute() {
                    showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);
                }

                @Override
                protected Void doInBackground(String... params) {
                    return loadMedia(params);
                }

                protected Void loadMedia(String... params) {

                    // setMediaSource itself returns early when there is no player or it is already
                    // prepared.
                    if (!loading) {
                        setMediaSource(params[0]);
                        loading = true;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    onMediaLoaded(result);
                }

                protected void onMediaLoaded(Void result) {
                    loading = false;
                    cancleProgressDialog();
                    // onDestroy may have cleared the player while it was loading.
                    if (mediaPlayer == null) {
                        return;
                    }

                    // A freshly prepared player is not playing, so this branch normally starts it.
                    if (prepared) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        else {
                            mediaPlayer.start();
                        }
                    }
                    else {
                        // prepared stays false when prepare failed with a caught exception or
                        // setMediaSource returned early; the next tap retries with the same
                        // player.
                        Utils.showToast(getActivity(), R.string.initialisingPlayerFailed);
                    }

                    updatePlayButton();
                }
            }.execute(videoUrl);
        }
    }

    /**
     * Does nothing when a player exists, so repeated taps reuse one instance.
     */
    private void initMediaPlayer() {
        if (mediaPlayer != null) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                updatePlayButton();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the play icon when the track ends; a later tap goes through the
                // prepared branch and calls start again.
                portfolioImage.setVisibility(View.VISIBLE);
                portfolioImage.setImageResource(R.drawable.ic_play_icon_white);
            }
        });
    }

    /**
     * Runs the same background load as playAudio, but afterwards only refreshes the icon and never
     * starts playback.
     */
    private void prepareAudio(String videoUrl) {
        // A prepared player is released so that a fresh one is loaded; an unprepared one is left
        // in place by releaseMediaPlayer and reused by initMediaPlayer.
        if (mediaPlayer != null) {
            releaseMediaPlayer();
        }

        initMediaPlayer();

        new AsyncTask<String, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer), 0);
            }

            @Override
            protected Void doInBackground(String... params) {
                return loadMedia(params);
            }

            protected Void loadMedia(String... params) {

                if (!loading) {
                    setMediaSource(params[0]);
                    loading = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onMediaLoaded(result);
            }

            protected void onMediaLoaded(Void result) {
                loading = false;
                cancleProgressDialog();
                updatePlayButton();
            }
        }.execute(videoUrl);
    }

    /**
     * Runs on the worker thread. It takes the player under the lock and records it as
     * loadingPlayer so onDestroy will not release it. The blocking prepare runs outside the lock,
     * so the main thread never waits on the monitor during network I/O.
     */
    private void setMediaSource(String videoUrl) {
        MediaPlayer player;
        synchronized (this) {
            player = mediaPlayer;
            if (player == null || prepared) {
                return;
            }
            loadingPlayer = player;
        }
        boolean ok = false;
        try {
            // reset() returns the player to the idle state, which setDataSource requires, even
            // after an earlier failed attempt.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(AutoGramApp.getContext(), Uri.parse(videoUrl));
            // Blocks until the player is ready or preparation fails.
            player.prepare();
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // If the fragment still holds this player, the outcome is recorded; otherwise onDestroy
        // has dropped it and this thread must release it.
        synchronized (this) {
            loadingPlayer = null;
            if (mediaPlayer == player) {
                prepared = ok;
            }
            else {
                player.release();
            }
        }
    }

    /**
     * Uses the same monitor as setMediaSource's blocks. It stops, resets and releases only a
     * prepared player and leaves an unprepared one for onDestroy.
     */
    private synchronized void releaseMediaPlayer() {
        if (mediaPlayer == null) {
            return;
        }

        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                }
                catch (RuntimeException e) {
                }
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    /**
     * prepared is only true while mediaPlayer holds a player, so the && check keeps isPlaying off
     * a null field; the icon shows stop while playing and play otherwise.
     */
    private void updatePlayButton() {
        portfolioImage.setVisibility(View.VISIBLE);
        if (prepared && mediaPlayer.isPlaying()) {
            portfolioImage.setImageResource(R.drawable.ic_video_rec_stop);
        }
        else {
            portfolioImage.setImageResource(R.drawable.ic_play_icon_white);
        }
    }
}
