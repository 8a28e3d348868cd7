// Stand-in for Google Mobile Vision: one face found by FaceDetector.
package com.google.android.gms.vision.face;

public class Face {

    Face() {
    }
}
