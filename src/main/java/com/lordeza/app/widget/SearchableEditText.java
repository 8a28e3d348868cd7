/*
 * Shows a text value chosen through a dialog that filters an ArrayAdapter of strings as the user
 * types. The dialog's box starts with the field's current text and filters the list at once.
 * Tapping a row copies it into the field and closes the dialog, OK copies the box, and Cancel
 * leaves the field unchanged. Every way of closing the dialog clears the filter, so the shared
 * adapter lists everything again.
 */
package com.lordeza.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordeza.app.customfonts.AutoGramEditText;

/**
 * Field whose value is picked from a searchable list. A tap opens a dialog with a filter box over
 * the adapter's items; picking an item sets it as the text, and OK keeps whatever was typed in
 * the box, so values outside the list are still possible.
 */
public class SearchableEditText extends AutoGramEditText implements View.OnClickListener {

    /**
     * Set by the caller; while it is null the dialog opens with an empty list and typing filters
     * nothing.
     */
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;

    public SearchableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchableEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Typing happens in the dialog's box, so the field itself only takes taps.
        setFocusable(false);
        setClickable(true);
        setOnClickListener(this);
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        final AutoGramEditText searchBox = new AutoGramEditText(context);
        searchBox.setSingleLine(true);
        searchBox.setHint(android.R.string.search_go);
        // Prefilling with the current value means that opening the dialog and pressing OK leaves
        // the value as it was.
        searchBox.setText(getText());
        searchBox.setSelection(searchBox.getText().length());

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(searchBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (adapter != null) {
            // ArrayAdapter filters on a worker thread and publishes the result later, so the list
            // can briefly show unfiltered rows.
            adapter.getFilter().filter(searchBox.getText());
        }
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's filtered values, so position points at the row as it
                // is displayed.
                setText(adapter.getItem(position));
                // Uses dismissDialog rather than dismiss so the field's reference to the dialog is
                // cleared as well.
                dismissDialog();
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        setText(searchBox.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Runs for OK, Cancel and a row pick alike. The filter lives on the adapter itself, so
        // without this reset the next dialog would open on the old narrowed list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Shows the whole list again the next time.
                if (adapter != null) {
                    adapter.getFilter().filter(null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Closes the dialog if it is open; safe to call at any time.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog had already closed, so the next tap builds a new one.
        dialog = null;
    }
}
