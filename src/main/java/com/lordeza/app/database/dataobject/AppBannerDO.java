/*
 * Immutable holder for one banner record: the constructor sets all five fields once and the
 * getters only read them back, so a changed banner needs a new instance.
 */
package com.lordeza.app.database.dataobject;

public class AppBannerDO {

    private final String action;
    private final int status;
    private final String image;
    private final String id;
    private final String value;

    /**
     * Argument order is id, status, action, image, value, which differs from the field order.
     */
    public AppBannerDO(String id, int status, String action, String image, String value) {
        this.action = action;
        this.status = status;
        this.image = image;
        this.id = id;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public int getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
