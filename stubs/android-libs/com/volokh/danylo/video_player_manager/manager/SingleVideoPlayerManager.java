// Stand-in for VideoPlayerManager (video_player_manager): exactly one VideoPlayerView plays at a time.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * Runs each call synchronously on the calling thread, unlike the library, which queues its player
 * commands on a background message thread.
 */
public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener playerItemChangeListener;
    private VideoPlayerView currentPlayer;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        this.playerItemChangeListener = playerItemChangeListener;
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
        stopAnyPlayback();
        currentPlayer = videoPlayerView;
        playerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
        videoPlayerView.play(videoUrl);
    }

    @Override
    public void stopAnyPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    @Override
    public void resetMediaPlayer() {
        stopAnyPlayback();
        currentPlayer = null;
    }
}
