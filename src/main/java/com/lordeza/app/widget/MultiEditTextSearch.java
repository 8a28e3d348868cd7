/*
 * Lets a user tick several entries of a KeyPairBoolData list in a dialog and shows the ticked
 * names in the field. The ticks live on the items themselves. The dialog's list writes into them
 * as rows are tapped, Cancel restores a snapshot taken when the dialog opened, and OK formats the
 * text and passes the list on. A search box narrows the rows, and a separate shown list maps each
 * visible row back to its item.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Field for choosing several items from a searchable list. A tap opens a dialog with a search box
 * and a checkable list; OK writes the chosen names joined by ", " and hands every item back to the
 * listener. At most the set limit can be chosen.
 */
public class MultiEditTextSearch extends AutoGramEditText implements View.OnClickListener {

    public interface MultiEditTextListener {
        void onItemsSelected(List<KeyPairBoolData> items);
    }

    public interface LimitExceedListener {
        void onLimitListener(KeyPairBoolData data);
    }

    /**
     * Starts empty, so a tap before setItems opens a dialog with no rows.
     */
    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiEditTextListener listener;
    /**
     * -1 means no limit; only values of 0 or more are checked when a row is ticked.
     */
    private int limit = -1;
    private LimitExceedListener limitListener;
    /**
     * Kept so that a second tap while the dialog is up does nothing; each later tap replaces it
     * with a new dialog.
     */
    private AlertDialog dialog;

    public MultiEditTextSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MultiEditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiEditTextSearch(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFocusable(false);
        setClickable(true);
        setOnClickListener(this);
    }

    /**
     * position is the index of an item to mark as chosen, or -1 for none.
     */
    public void setItems(List<KeyPairBoolData> items, int position, MultiEditTextListener listener) {
        this.items = items;
        this.listener = listener;
        // An out-of-range position, including -1, leaves every item and the text as they are. A
        // valid one adds a tick without clearing earlier ticks.
        if (position >= 0 && position < items.size()) {
            items.get(position).setSelected(true);
            setText(items.get(position).getName());
        }
    }

    /**
     * A limit below 0 means no limit.
     */
    public void setLimit(int limit, LimitExceedListener listener) {
        this.limit = limit;
        this.limitListener = listener;
    }

    public void setSelectedItem(String title) {
        // Marks every item whose name equals title, so duplicates are all ticked. The field text
        // is not changed and no listener is told.
        for (KeyPairBoolData item : items) {
            if (item.getName() != null && item.getName().equals(title)) {
                item.setSelected(true);
            }
        }
    }

    /**
     * Counts ticks across all items, not only the rows the search shows, so the limit also covers
     * items hidden by the filter.
     */
    private int selectedCount() {
        int count = 0;
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Context context = getContext();
        // 16 dp in pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        // Kept so Cancel can undo the ticks made in the dialog.
        final boolean[] before = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            before[i] = items.get(i).isSelected();
        }

        // shown mirrors the adapter row for row: shown.get(i) is the item displayed at row i, and
        // refresh rebuilds it whenever the query changes.
        final List<KeyPairBoolData> shown = new ArrayList<>(items);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        final ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        final AutoGramEditText searchBox = new AutoGramEditText(context);
        searchBox.setSingleLine(true);
        searchBox.setHint(android.R.string.search_go);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(searchBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                // Matching is a case-insensitive substring test on the trimmed query. An empty
                // query matches every item that has a name, and items with a null name are never
                // listed.
                String query = searchBox.getText().toString().trim().toLowerCase();
                shown.clear();
                adapter.clear();
                for (KeyPairBoolData item : items) {
                    if (item.getName() != null && item.getName().toLowerCase().contains(query)) {
                        shown.add(item);
                        adapter.add(item.getName());
                    }
                }
                // The ListView keeps checked state by row index, not by item, so after each
                // rebuild the checks are set again from the items' own ticks. For example, with
                // items A (ticked) and B, typing "b" leaves only B at row 0, unchecked.
                for (int i = 0; i < shown.size(); i++) {
                    listView.setItemChecked(i, shown.get(i).isSelected());
                }
            }
        };
        // Fills the list once with the empty query before the dialog shows.
        refresh.run();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refresh.run();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has already toggled the row when this runs, so checked is the new
                // state.
                KeyPairBoolData item = shown.get(position);
                boolean checked = listView.isItemChecked(position);
                // Only new ticks are checked against the limit; unticking always passes. The
                // tapped item is not yet counted, so with limit 2 and two items ticked, a third
                // tap sees a count of 2 and is turned back off.
                if (checked && limit >= 0 && selectedCount() >= limit) {
                    listView.setItemChecked(position, false);
                    if (limitListener != null) {
                        limitListener.onLimitListener(item);
                    }
                    return;
                }
                // The tick goes into the item at once, which is why the cancel listener must undo
                // it if the user backs out.
                item.setSelected(checked);
            }
        });

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        StringBuilder text = new StringBuilder();
                        // Names follow the order of items, not the order they were ticked; with
                        // nothing ticked the text becomes empty.
                        for (KeyPairBoolData item : items) {
                            if (item.isSelected()) {
                                if (text.length() > 0) {
                                    text.append(", ");
                                }
                                text.append(item.getName());
                            }
                        }
                        setText(text.toString());
                        if (listener != null) {
                            // The listener gets the whole list, ticked and unticked, and reads
                            // isSelected itself.
                            listener.onItemsSelected(items);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Cancelling rather than dismissing runs the cancel listener below, the
                        // same path a back press takes.
                        d.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Indexes line up because before was filled from the same items list.
                        // Bounding by both lengths keeps this loop from failing if setItems
                        // swapped the list while the dialog was open.
                        for (int i = 0; i < before.length && i < items.size(); i++) {
                            items.get(i).setSelected(before[i]);
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
