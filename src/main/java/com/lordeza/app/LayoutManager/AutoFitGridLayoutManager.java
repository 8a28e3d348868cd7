/*
 * Grid layout manager whose column count follows a fixed column width. Each layout pass checks
 * whether the view size or column width changed; if so, it divides the padded space across the
 * scroll direction by the column width, then runs the normal grid layout.
 */
package com.lordeza.app.LayoutManager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    /**
     * Starts true so the first layout pass computes a span count; lastWidth and lastHeight record
     * the size that count was computed for.
     */
    private boolean spanCountDirty = true;
    private int lastWidth;
    private int lastHeight;

    public AutoFitGridLayoutManager(Context context, int width) {
        super(context, 1);
        setColumnWidth(width);
    }

    public void setColumnWidth(int newColumnWidth) {
        // Zero, negative or unchanged widths are ignored and leave the span count as it is.
        if (newColumnWidth > 0 && newColumnWidth != this.columnWidth) {
            this.columnWidth = newColumnWidth;
            this.spanCountDirty = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getWidth() != this.lastWidth || getHeight() != this.lastHeight) {
            this.spanCountDirty = true;
        }
        if (this.spanCountDirty && this.columnWidth > 0) {
            int spanCount;
            int width;
            // Orientation 1 is vertical, so columns are spread across the width; otherwise they
            // are spread across the height.
            if (getOrientation() == 1) {
                width = (getWidth() - getPaddingRight()) - getPaddingLeft();
            } else {
                width = (getHeight() - getPaddingTop()) - getPaddingBottom();
            }
            // Integer division rounds down, and at least one column is kept: 1000 px of space with
            // 300 px columns gives 3, while 200 px gives 1.
            spanCount = Math.max(1, width / this.columnWidth);
            setSpanCount(spanCount);
            // Later layouts reuse this span count until setColumnWidth or a size change marks it dirty again.
            this.lastWidth = getWidth();
            this.lastHeight = getHeight();
            this.spanCountDirty = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
