/*
 * Edit text that sets its typeface to the SegoeUI font from the app's assets, whichever
 * constructor creates it.
 */
package com.lordeza.app.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class AutoGramEditText extends AppCompatEditText {

	public AutoGramEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont();
	}

	public AutoGramEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	public AutoGramEditText(Context context) {
		super(context);
		applyFont();
	}

	private void applyFont() {

		// Skipped in the layout editor preview, where isInEditMode is true; otherwise each view
		// creates its own Typeface from the asset instead of using FontCache.
		if (!isInEditMode()) {
			Typeface normalTf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SegoeUI.ttf");
			setTypeface(normalTf);
		}

	}
}
