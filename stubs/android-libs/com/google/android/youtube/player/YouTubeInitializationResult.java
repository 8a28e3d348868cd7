// Stand-in for the YouTube Android Player API: why initialisation failed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /** The YouTube service is not available in this build. */
    SERVICE_MISSING
}
