/*
 * Lists a candidate's skills in a RecyclerView, showing name and proficiency per row with an edit
 * button that a constructor flag can hide. Edit button taps report the row position to a listener
 * kept in a static field, so all instances share the one listener set last. addItem and deleteItem
 * change the caller's list and then notify the view.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandidateSkillDO;

import java.util.ArrayList;

public class CandidateSkillViewAdapter extends RecyclerView.Adapter<CandidateSkillViewAdapter.ViewHolder> {
    private static CandidateSkillClickListener skillClickListener;
    private ArrayList<CandidateSkillDO> skills;
    /**
     * Fixed at construction; true hides the edit button on every row.
     */
    private boolean hideEditButton;

    public void setOnItemClickListener(CandidateSkillClickListener clickListener)
    {
        CandidateSkillViewAdapter.skillClickListener = clickListener;
    }

    public CandidateSkillViewAdapter(ArrayList<CandidateSkillDO> skills, boolean hideEditButton) {
        this.skills = skills;
        this.hideEditButton = hideEditButton;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_candidate_skill, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both values come from the getters of the entry at position.
        holder.skillName.setText(skills.get(position).getSkillName());
        holder.proficiency.setText(skills.get(position).getProficienceLevel());

        // Visibility is set in both branches since a recycled holder keeps its previous state.
        if(hideEditButton){
            holder.editButton.setVisibility(View.GONE);
        }
        else{
            holder.editButton.setVisibility(View.VISIBLE);
        }
    }

    /* Inserting a item at the specific position as per the index */
    public void addItem(CandidateSkillDO c, int index) {
        // index must be in 0..size, or List.add throws before notifyItemInserted runs.
        skills.add(index, c);
        notifyItemInserted(index);
    }

    /* Deleting a item at the specific position as per the index */
    public void deleteItem(int index) {
        // Removal comes before the notify call so the RecyclerView reads the shortened list.
        skills.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    public interface CandidateSkillClickListener {
        public void onItemClick(int position, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AutoGramTextView skillName;
        AutoGramTextView proficiency;
        ImageButton editButton;

        public ViewHolder(View itemView) {
            super(itemView);
            skillName = (AutoGramTextView) itemView.findViewById(R.id.candiSkill_Name);
            proficiency = (AutoGramTextView) itemView.findViewById(R.id.candiSkill_Proficiency);
            editButton = (ImageButton) itemView.findViewById(R.id.btnEditCandidateSkill);
            // Only the edit button is clickable.
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The static listener must be set before the first tap, as it is used without a null
            // check.
            skillClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
