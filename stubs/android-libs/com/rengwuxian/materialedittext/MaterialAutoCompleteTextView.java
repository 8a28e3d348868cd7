// Stand-in for MaterialEditText: the superclass betterspinner's MaterialBetterSpinner extends (no material extras).
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * Plain AppCompatAutoCompleteTextView: unlike MaterialEditText, it draws no underline, floating
 * label or error text and reads no met_ attributes.
 */
public class MaterialAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public MaterialAutoCompleteTextView(Context context) {
        super(context);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
