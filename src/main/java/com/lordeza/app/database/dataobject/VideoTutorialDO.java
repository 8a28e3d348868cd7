/*
 * Immutable tutorial video record: the constructor sets videoId, text and title once, and the
 * getters only read them.
 */
package com.lordeza.app.database.dataobject;

public class VideoTutorialDO {
    private final String videoId;
    private final String text;
    private final String title;

    /**
     * Argument order is videoId, text, title.
     */
    public VideoTutorialDO(String videoId, String text, String title) {
        this.videoId = videoId;
        this.text = text;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}
