/*
 * Immutable record of one tutorial entry, set entirely through the constructor and exposed only
 * through read-only getters.
 */
package com.lordeza.app.database.dataobject;

public class AppTutorials {

    private final String id;
    private final int status;
    private final String videokey;
    private final String title;
    private final String desc;



    /**
     * Arguments follow the field order: id, status, videokey, title, desc.
     */
    public AppTutorials(String id, int status, String videokey, String title, String desc) {
        this.id = id;
        this.status = status;
        this.videokey = videokey;
        this.title = title;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getVideokey() {
        return videokey;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
