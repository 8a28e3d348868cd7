// Stand-in for the material-intro-screen library (com.materialintroscreen): changes a view for a scroll percentage.
package com.materialintroscreen.animations;

import android.support.annotation.FloatRange;
import android.view.View;

public interface IViewTranslation {
    void translate(View view, @FloatRange(from = 0.0, to = 1.0) float percentage);
}
