/*
 * Passes each start, pause and seek call on to one optional listener after VideoView has acted on
 * it, whether the call came from code or from the attached media controller.
 */
package com.lordeza.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when playback starts, pauses or is moved to a new position,
 * including changes made from the media controller.
 */
public class KloneVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPlay();

        void onPause();

        void onTimeBarSeekChanged(int position);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the notices.
     */
    private PlayPauseListener mListener;

    public KloneVideoView(Context context) {
        super(context);
    }

    public KloneVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KloneVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void seekTo(int msec) {
        // The listener gets msec exactly as passed in, not a position read back from the player.
        super.seekTo(msec);
        if (mListener != null) {
            mListener.onTimeBarSeekChanged(msec);
        }
    }
}
