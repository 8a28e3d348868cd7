// Stand-in for VideoPlayerManager (video_player_manager): its logger, on android.util.Log.
package com.volokh.danylo.video_player_manager.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
