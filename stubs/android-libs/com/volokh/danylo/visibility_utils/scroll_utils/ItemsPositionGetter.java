// Stand-in for visibility_utils (VideoPlayerManager): the laid-out rows of a list and their adapter positions.
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {

    View getChildAt(int index);

    int getChildCount();
}
