/*
 * Shows a candidate's projects in a RecyclerView, with title, duration, description and remarks
 * per row and an edit button that can be hidden. The hideEditButton flag is fixed at construction
 * and applied on every bind. Edit button taps go to a listener stored in a static field shared by
 * all instances, which receives the row position.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.ProjectDO;

import java.util.ArrayList;

public class CandidateProjectViewAdapter extends RecyclerView.Adapter<CandidateProjectViewAdapter.ViewHolder> {
    private static CandidateProjectClickListener projectClickListener;
    private ArrayList<ProjectDO> projects;
    /**
     * True gives a read-only list; nothing changes it after construction.
     */
    private boolean hideEditButton;

    public void setOnItemClickListener(CandidateProjectClickListener clickListener)
    {
        CandidateProjectViewAdapter.projectClickListener = clickListener;
    }

    public CandidateProjectViewAdapter(ArrayList<ProjectDO> projects, boolean hideEditButton) {
        this.projects = projects;
        this.hideEditButton = hideEditButton;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_candi_project, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each field is read from the same list entry, and position comes from the RecyclerView
        // within 0..getItemCount()-1.
        holder.projectTitle.setText(projects.get(position).Title);
        holder.projectDuration.setText(projects.get(position).Duration);
        holder.projectDescription.setText(projects.get(position).Description);
        holder.projectRemark.setText(projects.get(position).Remarks);

        // Both branches set visibility because recycled holders keep the state from their previous
        // row.
        if(hideEditButton){
            holder.editButton.setVisibility(View.GONE);
        }
        else{
            holder.editButton.setVisibility(View.VISIBLE);
        }
    }

    /* Inserting a item at the specific position as per the index */
    public void addItem(ProjectDO c, int index) {
        // index must be in 0..size, or List.add throws before notifyItemInserted is reached.
        projects.add(index, c);
        notifyItemInserted(index);
    }

    /* Deleting a item at the specific position as per the index */
    public void deleteItem(int index) {
        // Removal comes before the notify call so the RecyclerView sees the shortened list.
        projects.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    public interface CandidateProjectClickListener {
        public void onItemClick(int position, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AutoGramTextView projectTitle;
        AutoGramTextView projectDuration;
        AutoGramTextView projectDescription;
        AutoGramTextView projectRemark;
        ImageButton editButton;

        public ViewHolder(View itemView) {
            super(itemView);
            projectTitle = (AutoGramTextView) itemView.findViewById(R.id.projectTitle);
            projectDuration = (AutoGramTextView) itemView.findViewById(R.id.projectDuration);
            projectDescription = (AutoGramTextView) itemView.findViewById(R.id.projectDescription);
            projectRemark = (AutoGramTextView) itemView.findViewById(R.id.projectRemark);
            editButton = (ImageButton) itemView.findViewById(R.id.btnEditCandidateProject);
            // The tap target is the edit button only, so when it is GONE the row receives no taps.
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The static listener must be set before taps arrive. Because it is shared, the last
            // adapter to set one receives clicks from all project lists.
            projectClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
