/*
 * Shows a candidate's employment entries: the organization, the job profile text, a domain label
 * looked up from a key, and a start-to-end duration, with the edit button hidden when the adapter
 * is read-only. domainKeys and domainValues are parallel lists, so a key's position in the first
 * picks its label in the second. Each holder keeps a back-reference to its adapter and routes taps
 * by tag, sending the edit button to onItemClick and the row body to onViewProjectsClick. The list
 * is the caller's own and is changed through addItem and deleteItem with matching notices.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandidateEmploymentDO;

import java.util.ArrayList;
import java.util.List;

public class CandidateEmploymentViewAdapter extends RecyclerView.Adapter<CandidateEmploymentViewAdapter.ViewHolder>{
    private ArrayList<CandidateEmploymentDO> employments;
    /**
     * The listener for this adapter's rows; the last set wins.
     */
    private CandidateEmploymentClickListener itemClickListener;
    private boolean isReadOnly;
    private List<String> domainKeys;
    private List<String> domainValues;

    public interface CandidateEmploymentClickListener {
        void onItemClick(int position, View v);
        void onViewProjectsClick(int position, View v);
    }

    public void setOnItemClickListener(CandidateEmploymentClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * domainValues must have an entry at every index where domainKeys has one, because a matched
     * key's index is used to read it.
     */
    public CandidateEmploymentViewAdapter(ArrayList<CandidateEmploymentDO> employments,
                                          List<String> domainKeys, List<String> domainValues, boolean isReadOnly) {
        this.employments = employments;
        this.isReadOnly = isReadOnly;
        this.domainKeys = domainKeys;
        this.domainValues = domainValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_candidate_employment, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Gives the static holder the adapter whose listener its clicks use; without this
        // reference the holder would have no listener to call.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.organizationView.setText(employments.get(position).getOrganization());
        viewHolder.designationView.setText(employments.get(position).getDescribeJobProfile());
        String key = employments.get(position).getEmploymentDomain();
        // A key found in domainKeys is swapped for the label at the same index: keys ["IT","FIN"]
        // with labels ["Software","Finance"] turn "FIN" into "Finance". An unknown key is shown as
        // it is, and a null or empty one shows as blank.
        if(!Utils.isStringNullOrEmpty(key)) {
            if (domainKeys.contains(key)) {
                int index = domainKeys.indexOf(key);
                key = domainValues.get(index);
            }
        }
        else {
            key = "";
        }
        viewHolder.domainView.setText(key);
        String duration = "";
        // A current job ends in "Present", e.g. "2015-Present"; otherwise the start and end values
        // are joined by a dash with no spaces, each printed as its getter returns it.
        if(employments.get(position).getIsCurrentCompany()){
            duration = String.format("%s-Present",
                                    employments.get(position).getStartedWorkFrom());
        }
        else{
            duration = String.format("%s-%s",
                                        employments.get(position).getStartedWorkFrom(),
                                        employments.get(position).geWorkedTill());
        }

        viewHolder.durationView.setText(duration);
        // Set on both branches so a reused holder does not keep the other state.
        if(isReadOnly){
            viewHolder.editButton.setVisibility(View.GONE);
        }
        else{
            viewHolder.editButton.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AutoGramTextView organizationView;
        AutoGramTextView designationView;
        AutoGramTextView domainView;
        AutoGramTextView durationView;
        AutoGramTextView projectsView;
        ImageButton editButton;
        CandidateEmploymentViewAdapter adapter;
        
        public ViewHolder(View itemView) {
            super(itemView);
            organizationView = (AutoGramTextView)itemView.findViewById(R.id.candiEmp_OrganizationName);
            designationView = (AutoGramTextView)itemView.findViewById(R.id.candiEmp_Designation);
            domainView = (AutoGramTextView)itemView.findViewById(R.id.candiEmp_Domain);
            durationView = (AutoGramTextView)itemView.findViewById(R.id.candiEmp_Duration);
            projectsView = (AutoGramTextView)itemView.findViewById(R.id.candiProjects);
            // Tag "200" marks the row body and "100" the edit button; onClick tells them apart by
            // these tags.
            itemView.setTag("200");
            itemView.setOnClickListener(this);
            editButton = (ImageButton)itemView.findViewById(R.id.btnEditCandidateEmployment);
            editButton.setTag("100");
            editButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // A match on "100" calls onItemClick and a match on "200" calls onViewProjectsClick;
            // the position may be -1 if the row is tapped during a list change.
            if(view.getTag().toString().compareToIgnoreCase("100") == 0){
                adapter.itemClickListener.onItemClick(getAdapterPosition(), view);
            }
            else if(view.getTag().toString().compareToIgnoreCase("200") == 0){
                adapter.itemClickListener.onViewProjectsClick(getAdapterPosition(), view);
            }
        }
    }

    /**
     * index ranges from 0 to the list size; the caller's list is changed in place and the view is
     * told of one insert.
     */
    public void addItem(CandidateEmploymentDO cedo, int index) {
        employments.add(index, cedo);
        notifyItemInserted(index);
    }

    /**
     * index must name an existing row; the list and the view drop it together.
     */
    public void deleteItem(int index) {
        employments.remove(index);
        notifyItemRemoved(index);
    }


    @Override
    public int getItemCount() {
        return employments.size();
    }
}
