/*
 * Text input layout that sets its typeface to the SegoeUI asset font in every constructor, so the
 * typeface the layout applies to its hint and labels uses that font.
 */
package com.lordeza.app.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

public class AutoGramTextInputLayout extends TextInputLayout {

    public AutoGramTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public AutoGramTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AutoGramTextInputLayout(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {

        // Not applied in the layout editor preview; at run time each layout instance creates its
        // own Typeface from the asset rather than going through FontCache.
        if (!isInEditMode()) {
            Typeface normalTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SegoeUI.ttf");
            setTypeface(normalTf);
        }

    }
}
