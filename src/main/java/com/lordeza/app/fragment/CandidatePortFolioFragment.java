/*
 * Shows a candidate's active portfolio entries in a RecyclerView and plays their audio and video.
 * Entries are parsed from the "extra_curr" JSON array that mCandidate returns. onActivityCreated
 * builds the list, the adapter and a scroll listener. The scroll listener and onResume pass the
 * visible positions to a visibility calculator, and the entries report the active view back
 * through onActiveViewChangedActive. Audio taps go through playAudio, which prepares one
 * MediaPlayer on a background AsyncTask; the mediaPrepared and mediaLoading flags are shared
 * between that task and the UI thread. The player is created in onStart and released in onStop.
 */
package com.lordeza.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.PortfolioViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.CandidatePortfolioDO;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;
import com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows all the portfolio items under the candidate profile.
 * It can handle audio and video playback.
 */
public class CandidatePortFolioFragment extends BasicFragment implements CandidatePortfolioDO.ItemCallback {

    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_VIEWMODE = "viewMode";
    private static final String ARG_CANDIDATE_JSON = "candidate";
    /**
     * Assigned in onAttach and cleared in onDetach, so every click handler checks it for null
     * before use.
     */
    private OnCandidatePortFolioFragmentListener listener;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The value "employerView", compared without case, selects the read-only employer layout; null
     * or any other value is treated as the candidate's own editable view.
     */
    private String viewMode;
    private MediaPlayer mediaPlayer;
    /**
     * mediaPrepared becomes true only after prepare() succeeds; mediaLoading is true while the
     * background task is preparing. Both are written on the AsyncTask thread and read on the UI
     * thread.
     */
    private boolean mediaPrepared = false, mediaLoading = false;
    /**
     * URL of the currently prepared track; playAudio compares it to decide between toggling and
     * loading a new track.
     */
    private String mediaUrl;
    /**
     * The same list instance is handed to the adapter and to the visibility calculator, so it is
     * always cleared and refilled in place; assigning a new list would leave both reading the old
     * one.
     */
    private ArrayList<CandidatePortfolioDO> portfolios = new ArrayList<>();
    /**
     * Button of the audio item tapped last; all play/pause icon changes are applied to it, and it
     * stays null until the first audio tap.
     */
    private ImageButton playButton;
    private Toast toast;
    private View emptyPanel;
    /**
     * View and position most recently reported through onActiveViewChangedActive;
     * onViewVideoClicked hands them to the tapped entry.
     */
    private View activeView;
    private int activeViewPosition;
    private String candidateJson;
    /**
     * Created at the end of onActivityCreated; the scroll callbacks and onResume read child counts
     * through it.
     */
    private ItemsPositionGetter positionGetter;
    /* Media Player Manager*/
    private final VideoPlayerManager<MetaData> videoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {
        }
    });

    /**
     * Built during field initialisation over the portfolios list itself, which is another reason
     * that list must never be replaced.
     */
    private final ListItemsVisibilityCalculator visibilityCalculator =
            new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), portfolios);
    /**
     * Latest state seen by the scroll listener; onScroll receives it, and onResume recalculates
     * visibility only while it is idle.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param viewMode For view type (Employer view/portfolio edit)
     * @param candidate json for candidate, used in case of employerView
     *
     * @return A new instance of fragment CandidatePortFolioFragment.
     */
    public static CandidatePortFolioFragment newInstance(String viewMode, String candidate) {
        CandidatePortFolioFragment fragment = new CandidatePortFolioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIEWMODE, viewMode);
        args.putString(ARG_CANDIDATE_JSON, candidate);
        // Arguments kept in the Bundle are restored by the framework when the fragment is
        // recreated, unlike constructor parameters.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, viewMode stays null, which later selects the candidate view.
        if (getArguments() != null) {
            viewMode = getArguments().getString(ARG_VIEWMODE);
            candidateJson = getArguments().getString(ARG_CANDIDATE_JSON);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new player is created on every start because onStop releases the previous one and sets
        // the field to null.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                togglePlayback();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // playButton is still null if no audio item has been tapped yet.
                if (playButton != null)
                    playButton.setImageResource(R.drawable.ic_play_icon);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list first so the emptiness check below sees current data.
        refreshFragmentScreen();
        if (portfolios != null && !portfolios.isEmpty() && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Posting delays the work until after layout; before layout the layout manager reports
            // -1 positions and the guard below would skip.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int childCount = positionGetter.getChildCount();
                    int lastIndex = childCount - 1;
                    int dataSize = portfolios.size();
                    // Skips when either position is -1 or the number of laid-out children exceeds
                    // the data size; for example, childCount 3 with 2 entries gives lastIndex 2,
                    // which is not below 2, so nothing runs.
                    if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0 && lastIndex >= 0 && lastIndex < dataSize) {
                        Log.d("autogram", String.format(Locale.ENGLISH, "CandidatePortFolio: childCount=%d, firstVisibleItemPosition=%d, lastVisibleItemPosition=%d",
                                childCount, firstVisibleItemPosition, lastVisibleItemPosition));
                        visibilityCalculator.onScrollStateIdle(positionGetter, firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops video first and then releases the audio player, so no media keeps playing once the
        // fragment stops.
        videoPlayerManager.resetMediaPlayer();
        releaseMediaPlayer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment is shown now and is being hidden, for example when it is
        // swiped away inside a pager; becoming visible changes nothing.
        if (isVisible() && !isVisibleToUser)
        // fragment when invisible to user , stop all the playing contents
        {
            //Pause the audio
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (playButton != null)
                    playButton.setImageResource(R.drawable.ic_play_icon);
            }

            // Pause any running video
            if (videoPlayerManager != null)
                videoPlayerManager.stopAnyPlayback();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mView was inflated in onCreateView, which runs before this method.
        recyclerView = (RecyclerView) mView.findViewById(R.id.candidate_portfolio_recycler_view);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        final FloatingActionButton fabAddPortFolio = (FloatingActionButton) mView.findViewById(R.id.fabAddPortFolio);
        fabAddPortFolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAddNewPortFolio();
            }
        });

        emptyPanel = mView.findViewById(R.id.emptyScreenTextPanel);

        // load the portfolios of the candidate
        final ArrayList<CandidatePortfolioDO> dataSource = loadPortfolios();
        portfolios.clear();
        // mCandidate may not be loaded yet, so this first list can be empty; onResume's refresh
        // fills it later.
        portfolios.addAll(dataSource);
        if (Utils.isStringNullOrEmpty(viewMode) || !viewMode.equalsIgnoreCase("employerView")) {
            // The last adapter argument is false for the candidate's own view, where the add
            // button is shown.
            adapter = new PortfolioViewAdapter(videoPlayerManager, mActivity, portfolios, false);
            fabAddPortFolio.setVisibility(View.VISIBLE);
        } else {
            // Employer view: the adapter gets true and the add button is hidden.
            adapter = new PortfolioViewAdapter(videoPlayerManager, mActivity, portfolios, true);
            fabAddPortFolio.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!portfolios.isEmpty()) {
                    // The third argument is the number of visible items, last minus first plus
                    // one; with first 2 and last 4 that is 3.
                    visibilityCalculator.onScroll(positionGetter, layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1, scrollState);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // Stores the new state before checking it, so onScrolled and onResume use the
                // current value.
                CandidatePortFolioFragment.this.scrollState = scrollState;
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && portfolios != null && !portfolios.isEmpty()) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int childCount = positionGetter.getChildCount();
                    int lastIndex = childCount - 1;
                    int dataSize = portfolios.size();
                    if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0 && lastIndex >= 0 && lastIndex < dataSize) {
                        Log.d("autogram", String.format(Locale.ENGLISH, "CandidatePortFolio: childCount=%d, firstVisibleItemPosition=%d, lastVisibleItemPosition=%d",
                                childCount, firstVisibleItemPosition, lastVisibleItemPosition));
                        visibilityCalculator.onScrollStateIdle(positionGetter, firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                }
            }
        });

        ((PortfolioViewAdapter) adapter).setOnItemClickListener(new PortfolioViewAdapter.PortFolioClickListener() {

            @Override
            public void onEditPortFolioClick(int pos, View view) {
                // A position at or past the list's end is ignored, which covers the list shrinking
                // after the tap.
                if (portfolios == null || portfolios.size() <= pos)
                    return;
                CandidatePortfolioDO pd = portfolios.get(pos);
                if (pd != null && !Utils.isStringNullOrEmpty(pd.mPortfolio)) {
                    if (listener != null) {
                        // Passes the entry's complete JSON text, set from the source object in
                        // loadPortfolios.
                        listener.onUpdatePortFolio(pd.mPortfolio);
                    }
                }
            }

            @Override
            public void onViewPortFolioClick(int pos, View view) {
                if (portfolios == null || portfolios.size() <= pos)
                    return;
                CandidatePortfolioDO pd = portfolios.get(pos);
                if (pd != null && !Utils.isStringNullOrEmpty(pd.mPortfolio) && listener != null) {
                    listener.onViewPortFolio(pd.mPortfolio);
                }
            }

            @Override
            public void onViewVideoClicked(int pos, View view) {
                if (portfolios == null || portfolios.size() <= pos)
                    return;

                final CandidatePortfolioDO pd = portfolios.get(pos);
                if (pd != null && !Utils.isStringNullOrEmpty(pd.mData)) {
                    // The tapped entry receives the view and position last reported as active, not
                    // the tapped pos and view.
                    if (activeView != null)
                        pd.setActive(activeView, activeViewPosition);
                }
            }

            @Override
            public void onShowPDFClicked(int pos, View view) {
            }

            @Override
            public void onPlayAudioClicked(int pos, View view) {
                if (portfolios == null || portfolios.size() <= pos)
                    return;
                final CandidatePortfolioDO pd = portfolios.get(pos);
                if (pd != null && !Utils.isStringNullOrEmpty(pd.mData)) {
                    if (listener != null) {
                        // The stored pdata value is turned into a playable remote URL.
                        final String audioURL = NetworkUtil.getMediaRemoteURL(pd.mData);
                        Log.d("To play audio file : %s", audioURL);
                        // Audio plays only when the tap came from an ImageButton, which is kept so
                        // icons can follow the player state; video is stopped so only one medium
                        // plays.
                        if (view instanceof ImageButton) {
                            playButton = (ImageButton) view;
                            playAudio(audioURL);
                            if (videoPlayerManager != null)
                                videoPlayerManager.stopAnyPlayback();
                        }
                    }
                }
            }
        });

        // Must exist before any scroll or onResume callback calls getChildCount on it.
        positionGetter = new RecyclerViewItemPositionGetter(layoutManager, recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_candidate_port_folio, container, false);
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; otherwise attaching fails at
        // once with a RuntimeException.
        if (context instanceof OnCandidatePortFolioFragmentListener) {
            listener = (OnCandidatePortFolioFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCandidatePortFolioFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void refreshFragmentScreen() {
        // load the portfolios if user is candidate , otherwise recreate candidate and load its portfolios
        if (Utils.isStringNullOrEmpty(viewMode) || !viewMode.equalsIgnoreCase("employerView")) {
            fetchCandidate();
        } else {
            if (mCandidate == null)
                createCandidateFromJsonString(candidateJson);
        }
        // If no candidate is available, the list and the empty panel are left as they were.
        if (mCandidate != null) {
            // if there are some portfolio data then hide the empty view
            final ArrayList<CandidatePortfolioDO> dataSource = loadPortfolios();
            portfolios.clear();
            portfolios.addAll(dataSource);
            // adapter already exists here because onResume runs after onActivityCreated.
            adapter.notifyDataSetChanged();
            // INVISIBLE hides the empty-state panel while keeping its layout space.
            if (dataSource != null && dataSource.size() > 0)
                emptyPanel.setVisibility(View.INVISIBLE);
            else
                emptyPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always returns a list, never null. If a JSONException stops parsing, the entries already
     * added are still returned.
     */
    private ArrayList<CandidatePortfolioDO> loadPortfolios() {
        ArrayList<CandidatePortfolioDO> portfolios = new ArrayList<>();
        if (mCandidate != null) {
            try {
                // The value is expected to be a JSON object text whose "extra_curr" key holds an
                // array; anything else yields an empty list.
                String post_data = mCandidate.getCandidate_extra_curr();
                if (!Utils.isStringNullOrEmpty(post_data)) {
                    JSONObject postObj = new JSONObject(post_data);
                    if (postObj.has("extra_curr")) {
                        Object obj = postObj.get("extra_curr");
                        if (obj instanceof JSONArray) {
                            JSONArray portFolios = (JSONArray) obj;
                            // index always equals the list size, so add(index++) appends entries
                            // in array order.
                            int index = 0;
                            //
                            // iterate over all the extra curriculum items , there can be multiple items here.
                            //
                            for (int i = 0; i < portFolios.length(); ++i) {
                                Object item = portFolios.get(i);
                                if (item instanceof JSONObject) {
                                    JSONObject pObj = ((JSONObject) item);
                                    String portfolioId = "";
                                    if (pObj.has("id")) {
                                        portfolioId = pObj.getString("id");
                                    }
                                    // Entries without an id, or with an empty one, are skipped.
                                    if (Utils.isStringNullOrEmpty(portfolioId))
                                        continue;

                                    // getInt throws when "status" is missing, ending the whole
                                    // loop; earlier entries are kept.
                                    int status = pObj.getInt("status");
                                    // only active items are shown
                                    if (status != 1)
                                        continue;

                                    // The fragment is passed as the item callback, so entries can
                                    // call makeToast and onActiveViewChangedActive.
                                    CandidatePortfolioDO pDO = new CandidatePortfolioDO(this);
                                    pDO.mPortfolioId = portfolioId;
                                    pDO.mStatus = status;

                                    if (pObj.has("ptitle")) {
                                        pDO.mTitle = pObj.getString("ptitle");
                                    }
                                    if (pObj.has("ptype")) {
                                        pDO.mType = pObj.getString("ptype");
                                    }
                                    if (pObj.has("pdesc")) {
                                        pDO.mDesc = pObj.getString("pdesc");
                                    }
                                    if (pObj.has("pdata")) {
                                        pDO.mData = pObj.getString("pdata");
                                    }
                                    // The full source object is kept as text for the edit and view
                                    // callbacks.
                                    pDO.mPortfolio = pObj.toString();
                                    portfolios.add(index++, pDO);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // ignore
            }
        }
        return portfolios;
    }

    /**
     * Once a track is prepared, each call with the same url only toggles pause/play of that
     * prepared track; a different url resets the player and prepares the new track.
     */
    private void playAudio(String url) {
        // A different non-empty URL while a track is prepared resets the player; for example,
        // after track A is prepared, tapping B resets it and falls into the prepare branch below.
        if (mediaPrepared && !Utils.isStringNullOrEmpty(url) && !url.equals(mediaUrl)) {
            mediaPlayer.reset();
            mediaPrepared = false;
        }
        // Same URL, or no URL, with a prepared track: only toggle pause and play.
        if (mediaPrepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayButton();
        } else {
            // Nothing is prepared and there is no URL to load, so there is nothing to do.
            if (Utils.isStringNullOrEmpty(url))
                return;

            // prepare() blocks while buffering, so it runs on the AsyncTask's background thread
            // with a spinner shown meanwhile.
            new AsyncTask<String, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    showProgressBar(AutoGramApp.getContext().getString(R.string.initialisingMediaPlayer),
                            ProgressDialog.STYLE_SPINNER);
                }

                @Override
                protected Void doInBackground(String... params) {
                    // A second tap's task can run after the first one has prepared the player.
                    if (!mediaLoading && !mediaPrepared) {
                        // Set before preparing so that an overlapping task from a second tap skips
                        // the call.
                        mediaLoading = true;
                        prepareMediaPlayer(params[0]);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Cleared on the UI thread once the task finishes, whether or not preparation
                    // succeeded.
                    mediaLoading = false;
                    cancleProgressDialog();
                    // mediaPrepared is still false only when prepareMediaPlayer failed.
                    if (!mediaPrepared)
                        Utils.showToast(getActivity(), R.string.initialisingPlayerFailed);
                    updatePlayButton();
                }
            }.execute(url);
        }
    }

    /**
     * On success it records the URL and sets mediaPrepared. On an IOException or
     * IllegalArgumentException it resets the player so a later setDataSource starts from the idle
     * state.
     */
    private void prepareMediaPlayer(String url) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(AutoGramApp.getContext(), Uri.parse(url));
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPrepared = true;
            mediaUrl = url;
        } catch (IOException e) {
            mediaPrepared = false;
            mediaPlayer.reset();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            mediaPrepared = false;
            mediaPlayer.reset();
            e.printStackTrace();
        }
    }

    /**
     * Stops a prepared, playing track, but leaves a player that is still preparing in the
     * background untouched. Otherwise it resets and releases the player and sets the field to
     * null; onStart creates the next one.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPrepared) {
            if (mediaPlayer.isPlaying()) {
                try {
                    // stop() can throw on an invalid player state; that is swallowed so the
                    // release below still runs.
                    mediaPlayer.stop();
                } catch (RuntimeException e) {
                    //Catch invalid state exception
                }
            }
        } else if (mediaLoading) {
            // A player still preparing on the background thread is left to it.
            return;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPrepared = false;
    }

    private void updatePlayButton() {
        // playButton is not null-checked; its one caller path assigns it in the audio click
        // handler before playAudio runs.
        if (mediaPrepared && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_action_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_play_icon);
        }
    }

    private void togglePlayback() {
        // Pauses if playing, otherwise starts, and keeps the icon in step when a button is known.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (playButton != null)
                playButton.setImageResource(R.drawable.ic_play_icon);
        } else {
            mediaPlayer.start();
            if (playButton != null)
                playButton.setImageResource(R.drawable.ic_action_pause);
        }
    }

    @Override
    public void makeToast(String info) {
        // Cancels the previous toast so rapid messages replace each other instead of queuing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mActivity, info, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onActiveViewChangedActive(View view, int position) {
        activeView = view;
        activeViewPosition = position;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnCandidatePortFolioFragmentListener {
        /**
         * Each method receives the entry's full JSON text.
         */
        void onViewPortFolio(String portfolioJson);

        void onUpdatePortFolio(String portfolioJson);

        /**
         * Fired by the add button, which is visible only in the candidate view.
         */
        void onAddNewPortFolio();
    }

}
