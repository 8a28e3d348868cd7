/*
 * Draws a filled red circle with a white bold count in the top-right corner of its bounds, for use
 * as a badge over an icon. setCount stores the text and the draw flag, then invalidates. draw
 * reads both to place the circle and centre the text. Alpha and colour filter changes go to both
 * paints.
 */
package com.lordeza.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Count badge drawn as a red circle at the top-right of a menu icon. Nothing is drawn for a count
 * of 0 or less.
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint;
    private final Paint textPaint;
    private final Rect textRect = new Rect();
    private String count = "";
    private boolean willDraw = false;

    public BadgeDrawable(Context context) {
        // The size is 10 scaled pixels: with a scaledDensity of 2 the text is 20 px, and it
        // follows the user's font-size setting.
        float textSize = 10 * context.getResources().getDisplayMetrics().scaledDensity;

        badgePaint = new Paint();
        badgePaint.setColor(Color.RED);
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The circle takes the top-right quarter of the icon, a little larger for two digits.
        float radius = ((Math.max(width, height) / 2)) / 2;
        // Example: 48 x 48 bounds give radius 12, a centre 12 px in from the right and top edges,
        // and a drawn radius of 17.5, or 18.5 for "99+".
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        if (count.length() <= 2) {
            canvas.drawCircle(centerX, centerY, radius + 5.5f, badgePaint);
        } else {
            canvas.drawCircle(centerX, centerY, radius + 6.5f, badgePaint);
        }

        textPaint.getTextBounds(count, 0, count.length(), textRect);
        float textHeight = textRect.bottom - textRect.top;
        // drawText places the baseline, so adding half the text height lowers it and the glyphs
        // sit centred on centerY.
        canvas.drawText(count, centerX, centerY + (textHeight / 2f), textPaint);
    }

    /**
     * Counts above 99 are shown as "99+".
     */
    public void setCount(int count) {
        this.count = count > 99 ? "99+" : Integer.toString(count);
        // The flag is based on the raw number, so 0 or a negative count still sets the text ("0",
        // "-3") but nothing is drawn; 150 gives "99+".
        willDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        badgePaint.setColorFilter(cf);
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // The drawable reports itself as translucent because the badge covers only part of its
        // bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
