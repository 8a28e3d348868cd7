package com.lordeza.app.profile;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The framework face finder is native code Robolectric lacks: a test says how many faces its picture shows. */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    public static int facesInPicture = 1;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        return facesInPicture;
    }
}
