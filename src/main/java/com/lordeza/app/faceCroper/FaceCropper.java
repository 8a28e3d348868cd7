package com.lordeza.app.faceCroper;

/**
 * Settings for cropping a picture around the faces found in it: the share of the face box to
 * keep, the smallest face size to accept and whether to mark the found faces.
 */
public class FaceCropper {

    private float faceSizePercent;
    private int faceMinSize;
    private boolean debug;

    public FaceCropper(float faceSizePercent) {
        this.faceSizePercent = faceSizePercent;
    }

    public void setFaceMinSize(int faceMinSize) {
        this.faceMinSize = faceMinSize;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
