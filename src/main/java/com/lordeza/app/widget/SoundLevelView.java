/*
 * Draws a 12-bar meter whose bars grow taller from left to right. setLevel stores a clamped level
 * and the threshold and asks for a redraw. onDraw lights the first level bars in one colour,
 * chosen by comparing the level with the threshold.
 */
package com.lordeza.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Microphone level meter: a row of rising bars, as many lit as the level. The lit bars are red
 * while the level is at or below the threshold (too quiet) and green above it.
 */
public class SoundLevelView extends View {

    private static final int MAX_LEVEL = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;
    private int threshold;

    public SoundLevelView(Context context) {
        super(context);
    }

    public SoundLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLevel(int level, int threshold) {
        // Levels outside 0 to 12 are clamped, so 15 draws all twelve bars and -3 draws none; the
        // threshold is kept as given.
        this.level = Math.max(0, Math.min(level, MAX_LEVEL));
        this.threshold = threshold;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Each bar gets a twelfth of the width, less a gap of a quarter slot: at 240 px wide the
        // slot is 20 px and the bar 15 px. Bar i reaches (i + 1) twelfths of the height, so at 120
        // px the first bar is 10 px tall and the last fills the height.
        float slot = (float) width / MAX_LEVEL;
        float gap = slot / 4;
        int litColor = level <= threshold ? Color.RED : Color.GREEN;
        for (int i = 0; i < MAX_LEVEL; i++) {
            paint.setColor(i < level ? litColor : Color.LTGRAY);
            float left = getPaddingLeft() + i * slot;
            float top = getPaddingTop() + height - height * (i + 1) / (float) MAX_LEVEL;
            canvas.drawRect(left, top, left + slot - gap, getPaddingTop() + height, paint);
        }
    }
}
