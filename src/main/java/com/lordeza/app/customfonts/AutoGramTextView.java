/*
 * Text view that sets its typeface to the SegoeUI asset font whichever constructor runs, and keeps
 * a counter that can be incremented or reset to zero.
 */
package com.lordeza.app.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AutoGramTextView extends AppCompatTextView {

    private int counter = 0;

    public AutoGramTextView(Context context) {
        super(context);
        applyFont();
    }

    public AutoGramTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AutoGramTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {

        // Skipped in the layout editor preview; otherwise each instance loads a new Typeface from
        // the asset instead of using FontCache.
        if (!isInEditMode()) {
            Typeface normalTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SegoeUI.ttf");
            setTypeface(normalTf);
        }

    }

    public void incrementCounter() {
        counter++;
    }

    public void resetCounter() {
        counter = 0;
    }
}
