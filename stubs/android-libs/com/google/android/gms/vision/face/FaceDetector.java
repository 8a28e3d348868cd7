// Stand-in for Google Mobile Vision: face detection handed on to the framework's android.media.FaceDetector.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {

    public static final int ALL_LANDMARKS = 1;
    private static final int MAX_FACES = 10;

    private FaceDetector() {
    }

    /** The framework detector ships with every device, so it is always available. */
    public boolean isOperational() {
        return true;
    }

    /** The faces in the frame's bitmap, keyed 0..n-1. */
    public SparseArray<Face> detect(Frame frame) {
        Bitmap source = frame.getBitmap();
        // The framework detector needs an RGB_565 bitmap of even width.
        int width = source.getWidth() & ~1;
        Bitmap rgb565 = Bitmap.createBitmap(width, source.getHeight(), Bitmap.Config.RGB_565);
        new Canvas(rgb565).drawBitmap(source, 0, 0, null);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, rgb565.getHeight(), MAX_FACES).findFaces(rgb565, found);
        rgb565.recycle();
        SparseArray<Face> faces = new SparseArray<>();
        for (int i = 0; i < count; i++) {
            faces.put(i, new Face());
        }
        return faces;
    }

    public void release() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
