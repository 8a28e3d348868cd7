// Stand-in for the YouTube Android Player API: only the fullscreen listener type the app implements.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
