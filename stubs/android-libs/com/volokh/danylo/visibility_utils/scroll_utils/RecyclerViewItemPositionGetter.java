// Stand-in for visibility_utils (VideoPlayerManager): ItemsPositionGetter over a RecyclerView with a LinearLayoutManager.
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {

    // The layout manager's children are the rows it laid out (views animating out are left aside),
    // the same ones its findFirst/LastVisibleItemPosition look at.
    private final LinearLayoutManager layoutManager;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
    }

    @Override
    public View getChildAt(int index) {
        return layoutManager.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return layoutManager.getChildCount();
    }
}
