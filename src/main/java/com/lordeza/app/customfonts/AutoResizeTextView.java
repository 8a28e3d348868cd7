/*
 * Fits text to the view by measuring it at decreasing sizes. Every text or size change runs
 * resizeText, which starts again at maxTextSize and steps down one pixel at a time until fits
 * accepts it or the minimum is reached. Because each pass starts from the maximum, shorter text
 * grows back to the original size.
 */
package com.lordeza.app.customfonts;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * App-font text view whose text shrinks, down to 8sp, until it fits inside the view. The size set
 * at construction is the largest it uses.
 */
public class AutoResizeTextView extends AutoGramTextView {

    /**
     * Both sizes are in pixels; maxTextSize is the size the view had at construction.
     */
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the TextView constructor too, before init has run.
        if (maxTextSize > 0) {
            resizeText(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeText(w, h);
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (text == null || text.length() == 0 || availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        // A copy of the view's paint is resized during the search, so the displayed text does not
        // change at each step.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && !fits(text, paint, availableWidth, availableHeight)) {
            // Example: with a 12px minimum, 12.5 steps to 12 rather than 11.5. The loop also stops
            // at the minimum when the text still does not fit.
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        // Setting the size makes the view lay out again, so it is skipped when the result is
        // unchanged.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, int width, int height) {
        // A word wider than the view would be broken in the middle, so that does not count as fitting.
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        // The wrapped height, font padding included, must fit in the height left after compound
        // padding.
        return layout.getHeight() <= height;
    }
}
