/*
 * Button whose typeface is set to the SegoeUI asset font in every constructor, so buttons created
 * from layouts or from code look the same.
 */
package com.lordeza.app.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class AutogramButton extends AppCompatButton {

    public AutogramButton(Context context) {
        super(context);
        applyFont();
    }

    public AutogramButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AutogramButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {

        // Not applied in the layout editor preview; each button creates its own Typeface from the
        // asset, not through FontCache.
        if (!isInEditMode()) {
            Typeface normalTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SegoeUI.ttf");

            setTypeface(normalTf);
        }

    }
}
