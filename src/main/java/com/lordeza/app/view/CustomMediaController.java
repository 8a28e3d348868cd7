package com.lordeza.app.view;

import android.content.Context;
import android.widget.MediaController;

/**
 * Playback controls for KloneVideoView, created in code and anchored to the video.
 */
public class CustomMediaController extends MediaController {

    public CustomMediaController(Context context) {
        super(context);
    }
}
