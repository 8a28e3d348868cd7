// Stand-in for visibility_utils (VideoPlayerManager): keeps the most visible list item active, one at a time.
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    public interface Callback<T extends ListItem> {
        void activateNewCurrentItem(T item, View view, int position);

        void deactivateCurrentItem(T item, View view, int position);
    }

    private final Callback<ListItem> callback;
    /** The caller's own list, read live on every calculation. */
    private final List<? extends ListItem> items;
    private ListItem activeItem;
    private View activeView;
    private int activePosition;

    public SingleListViewItemActiveCalculator(Callback<ListItem> callback, List<? extends ListItem> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleElementIndex, int visibleElementCount, int scrollState) {
        calculateMostVisibleItem(itemsPositionGetter, firstVisibleElementIndex, firstVisibleElementIndex + visibleElementCount - 1);
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        calculateMostVisibleItem(itemsPositionGetter, firstVisiblePosition, lastVisiblePosition);
    }

    /**
     * Child i of the getter shows adapter position firstPosition + i. The item with the highest visibility
     * wins (the upper one on a tie); when it differs from the active one, the old one is deactivated first.
     */
    private void calculateMostVisibleItem(ItemsPositionGetter getter, int firstPosition, int lastPosition) {
        if (firstPosition < 0) {
            return;
        }
        int bestPercents = -1;
        int bestPosition = -1;
        View bestView = null;
        int childCount = getter.getChildCount();
        for (int i = 0, position = firstPosition; i < childCount && position <= lastPosition && position < items.size(); i++, position++) {
            View view = getter.getChildAt(i);
            int percents = items.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                bestPercents = percents;
                bestPosition = position;
                bestView = view;
            }
        }
        if (bestView == null) {
            return;
        }
        ListItem bestItem = items.get(bestPosition);
        if (bestItem == activeItem && bestView == activeView) {
            return;
        }
        if (activeItem != null) {
            callback.deactivateCurrentItem(activeItem, activeView, activePosition);
        }
        activeItem = bestItem;
        activeView = bestView;
        activePosition = bestPosition;
        callback.activateNewCurrentItem(bestItem, bestView, bestPosition);
    }
}
