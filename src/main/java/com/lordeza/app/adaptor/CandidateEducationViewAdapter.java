/*
 * Shows a candidate's education entries: the institute, "degree - field", a grade label mapped
 * from a code, and a month-and-year range, with an edit button hidden when the adapter is
 * read-only. Each holder gets a back-reference to its adapter in onCreateViewHolder. Its click
 * handler uses string tags to tell the edit button from the rest of the row, sending edit-button
 * taps to onItemClick and row-body taps to onViewProjectsClick on that adapter's listener. The
 * list is the caller's own and is changed through addItem and deleteItem with matching notices.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.Constants;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandidateEducationDO;

import java.util.ArrayList;

public class CandidateEducationViewAdapter extends RecyclerView.Adapter<CandidateEducationViewAdapter.ViewHolder>{
    private ArrayList<CandidateEducationDO> educations;
    /**
     * Per instance, so each adapter uses the listener last set on it.
     */
    private CandidateEducationClickListener itemClickListener;
    private boolean isReadOnly;

    public interface CandidateEducationClickListener {
        void onItemClick(int position, View v);
        void onViewProjectsClick(int position, View v);
    }

    public void setOnItemClickListener(CandidateEducationClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * isReadOnly is fixed for the adapter's life; each bind reads it to show or hide the edit
     * button.
     */
    public CandidateEducationViewAdapter(ArrayList<CandidateEducationDO> educations, boolean isReadOnly) {
        this.educations = educations;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_candidate_education, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // The holder class is static and cannot see this adapter's listener on its own; this
        // reference is how its clicks reach the listener, so it must be set before the holder is
        // used.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CandidateEducationDO cedo = educations.get(position);
        viewHolder.institutionView.setText(cedo.getInstituteName());
        // Joins degree and field with a spaced dash, e.g. "B.Sc" and "Physics" give "B.Sc -
        // Physics"; a null part prints as "null".
        String degreeAndField = String.format("%s - %s", cedo.getDegreeName(),
                                                    cedo.getField());
        viewHolder.courseView.setText(degreeAndField);
        String gradeObtained = cedo.getGradeObtained();
        // Cleared first because the holder may be reused from a row that had a grade.
        viewHolder.gradeView.setText("");
        if(!Utils.isStringNullOrEmpty(gradeObtained)) {
            // Only codes "6", "8" and "10" map to GRADE_VALUE[0], [1] and [2]. Any other code, or
            // an empty one, leaves the grade text empty.
            if ("6".equalsIgnoreCase(gradeObtained))
                viewHolder.gradeView.setText(Constants.GRADE_VALUE[0]);
            else if ("8".equalsIgnoreCase(gradeObtained))
                viewHolder.gradeView.setText(Constants.GRADE_VALUE[1]);
            else if ("10".equalsIgnoreCase(gradeObtained))
                viewHolder.gradeView.setText(Constants.GRADE_VALUE[2]);
        }
        // Both ends are cast to long, dropping any fraction, before getMonthAndYear formats each
        // one into the "from - to" text.
        long durationFrom = (long)cedo.getDurationFrom();
        long durationTo = (long)cedo.getDurationTo();
        String duration = String.format("%s - %s", Utils.getMonthAndYear(durationFrom),
                                                    Utils.getMonthAndYear(durationTo));
        viewHolder.durationView.setText(duration);
        // Set on both branches because a reused holder could still carry the other visibility.
        if(isReadOnly){
            viewHolder.editButton.setVisibility(View.GONE);
        }
        else{
            viewHolder.editButton.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AutoGramTextView institutionView;
        AutoGramTextView courseView;
        AutoGramTextView gradeView;
        AutoGramTextView durationView;
        AutoGramTextView projectsView;
        ImageButton editButton;
        CandidateEducationViewAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            institutionView = (AutoGramTextView)itemView.findViewById(R.id.candiEdu_InstitutionName);
            courseView = (AutoGramTextView)itemView.findViewById(R.id.candiEdu_CourseName);
            gradeView = (AutoGramTextView)itemView.findViewById(R.id.candiEdu_GradeObtained);
            durationView = (AutoGramTextView)itemView.findViewById(R.id.candiEdu_CourseDuration);
            projectsView = (AutoGramTextView)itemView.findViewById(R.id.candiProjects);
            itemView.setOnClickListener(this);
            // Tag "200" marks a tap on the row body and the edit button below gets "100"; onClick
            // chooses the callback by these tags.
            itemView.setTag("200");
            editButton = (ImageButton)itemView.findViewById(R.id.btnEditCandidateEducation);
            editButton.setTag("100");
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tags are compared case-insensitively: the edit button goes to onItemClick, the row
            // body goes to onViewProjectsClick, and a view with any other tag does nothing.
            if(view.getTag().toString().compareToIgnoreCase("100") == 0){
                adapter.itemClickListener.onItemClick(getAdapterPosition(), view);
            }
            else if(view.getTag().toString().compareToIgnoreCase("200") == 0){
                adapter.itemClickListener.onViewProjectsClick(getAdapterPosition(), view);
            }
        }
    }

    /**
     * index ranges from 0 to the list size; the caller's list is changed in place.
     */
    public void addItem(CandidateEducationDO cedo, int index) {
        educations.add(index, cedo);
        notifyItemInserted(index);
    }

    /**
     * index must name an existing row; later rows shift up by one.
     */
    public void deleteItem(int index) {
        educations.remove(index);
        notifyItemRemoved(index);
    }


    @Override
    public int getItemCount() {
        return educations.size();
    }
}
