// Stand-in for the material-intro-screen library (com.materialintroscreen): called when the user over-scrolls past the last slide.
package com.materialintroscreen.listeners;

public interface IFinishListener {
    void doOnFinish();
}
