/*
 * Applies a font named by a font asset path to a text view, reading the path from layout
 * attributes or taking it directly, and loading the typeface through FontCache.
 */
package com.lordeza.app.customfonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lordeza.app.R;

public class CustomFontHelper {
    public static void setCustomFont(TextView textView, Context context, 
			AttributeSet attrs)  {

		TypedArray ta = 
				context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
		// Index 0 is the first attribute declared in the CustomFont styleable.
		String customFont = ta.getString(0);
		setCustomFont(textView, customFont, context);
		ta.recycle();
	}

	public static void setCustomFont(TextView textView, String customFont, 
			Context context) {
		// A null name, such as an unset attribute, leaves the view's current typeface as it is.
		if (customFont == null) {
			return;
		}
		Typeface tf = FontCache.get(customFont, context);
		// FontCache returns null when the asset cannot be loaded, and then the current typeface is
		// kept.
		if (tf != null) {
			textView.setTypeface(tf);
		}

	}
}
