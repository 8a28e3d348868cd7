/*
 * Auto-resizing text view drawn on top of a filled circle with a ring border. draw paints a circle
 * in the stroke color, then a circle in the solid color inset by strokeWidth, leaving a ring of
 * that thickness, and draws the text last so it stays on top. Colors come from color strings and
 * the stroke width from dp, through the setters; until they are called both colors are 0, which is
 * transparent.
 */
package com.lordeza.app.customfonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class AGCircularTextView extends AutoResizeTextView {

    int solidColor;
    int strokeColor;
    private float strokeWidth;

    public AGCircularTextView(Context context) {
        super(context);
    }

    public AGCircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AGCircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(solidColor);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();

        // The larger side sets the circle; e.g. a 40 by 60 view gives diameter 60 and radius 30,
        // centered at (30, 30).
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;

        // A view that is not square has both sides set to the diameter, so later draws can fill
        // the whole circle.
        if (h != w) {
            this.setHeight(diameter);
            this.setWidth(diameter);
        }

        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - strokeWidth, backgroundPaint);
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        // Converts dp to pixels with the screen density; e.g. 2 dp at density 3 gives a 6 px ring.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(String color) {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color) {

        solidColor = Color.parseColor(color);
    }


}
