// Stand-in for hbb20 CountryCodePicker: shows the chosen country's dial code; a tap picks from a few countries (India default).
package com.hbb20;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class CountryCodePicker extends AppCompatTextView implements View.OnClickListener {

    // ISO alpha-2 code, dial code, name.
    private static final String[][] COUNTRIES = {
            {"IN", "+91", "India"},
            {"US", "+1", "United States"},
            {"GB", "+44", "United Kingdom"},
            {"AE", "+971", "United Arab Emirates"},
            {"SG", "+65", "Singapore"},
            {"AU", "+61", "Australia"},
    };

    private String[] selected;

    public CountryCodePicker(Context context) {
        super(context);
        select(COUNTRIES[0]);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        select(COUNTRIES[0]);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        select(COUNTRIES[0]);
    }

    public void setCcpClickable(boolean clickable) {
        setOnClickListener(clickable ? this : null);
        setClickable(clickable);
    }

    /** Unknown codes leave the selection as it is. */
    public void setCountryForNameCode(String nameCode) {
        for (String[] country : COUNTRIES) {
            if (country[0].equalsIgnoreCase(nameCode)) {
                select(country);
            }
        }
    }

    public String getSelectedCountryNameCode() {
        return selected[0];
    }

    public String getSelectedCountryCodeWithPlus() {
        return selected[1];
    }

    private void select(String[] country) {
        selected = country;
        setText(country[1]);
    }

    @Override
    public void onClick(View v) {
        // The dialog lists only these six countries, whereas the library offers its full
        // searchable country list.
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = COUNTRIES[i][2] + " (" + COUNTRIES[i][1] + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                select(COUNTRIES[which]);
            }
        }).show();
    }
}
