/*
 * Lists preferred location names in a RecyclerView, one text row each with a delete button. A tap
 * on the delete button reports the row position to a listener held in a static field. addItem and
 * deleteItem edit the caller's list, then notify the view so it animates the change.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

import java.util.List;

public class CandidatePreferredLocationAdapter extends RecyclerView.Adapter<CandidatePreferredLocationAdapter.ViewHolder> {
    /**
     * Static, so every instance of this adapter shares it; setting a listener on one adapter
     * replaces it for all of them.
     */
    private static LocationClickListener locationClickListener;
    private List<String> locations;

    public void setOnItemClickListener(LocationClickListener clickListener)
    {
        CandidatePreferredLocationAdapter.locationClickListener = clickListener;
    }

    public CandidatePreferredLocationAdapter(List<String> locations) {
        this.locations = locations;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location, parent, false);
        CandidatePreferredLocationAdapter.ViewHolder viewHolder = new CandidatePreferredLocationAdapter.ViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String locationName = locations.get(position);
        holder.locationName.setText(locationName);
    }

    /* Inserting a item at the specific position as per the index */
    public void addItem(String location, int index) {
        // index must lie in 0..size, otherwise List.add throws before the view is notified.
        locations.add(index, location);
        notifyItemInserted(index);
    }

    /* Deleting a item at the specific position as per the index */
    public void deleteItem(int index) {
        // Positions after index shift down by one in both the list and the view, which
        // notifyItemRemoved tells the RecyclerView.
        locations.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public interface LocationClickListener {
        public void onItemClick(int position, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AutoGramTextView locationName;
        ImageButton deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);

            locationName = (AutoGramTextView) itemView.findViewById(R.id.locationName);
            deleteButton = (ImageButton) itemView.findViewById(R.id.btnDeleteLocation);
            // Only the delete button is clickable; tapping the name does nothing.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must have run before any tap, as the static listener is used
            // without a null check.
            locationClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
