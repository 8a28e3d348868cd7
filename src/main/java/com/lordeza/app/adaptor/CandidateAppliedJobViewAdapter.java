/*
 * Shows the candidate's own jobs, each row with title, company, location, a relative update time,
 * the company logo and a colored status label picked from a numeric application status. Rows are
 * inflated from one layout and filled in onBindViewHolder from the caller's list, which the
 * adapter keeps by reference and changes through addItem and deleteItem with matching notices. A
 * tap on a row reports its adapter position to a listener kept in a static field, shared by every
 * instance, which must be set before the first tap.
 */
package com.lordeza.app.adaptor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.widget.CustomImageView;

import java.util.ArrayList;

public class CandidateAppliedJobViewAdapter extends RecyclerView.Adapter<CandidateAppliedJobViewAdapter.ViewHolder>{
    private ArrayList<CandidateMyJobDO> jobs;
    private static MyJobClickListener itemClickListener;
    private Context context;

    public interface MyJobClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Assigns the static field, so the latest call on any instance replaces the listener for all
     * of them.
     */
    public void setOnItemClickListener(MyJobClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The context must be an Activity whose application is an AutoGramApp, since binding casts it
     * to reach the image loader.
     */
    public CandidateAppliedJobViewAdapter(ArrayList<CandidateMyJobDO> jobs, Context context) {
        this.jobs = jobs;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_candidate_my_job, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.titleView.setText(jobs.get(position).JobTitle);
        viewHolder.companyView.setText(jobs.get(position).Companyname);
        viewHolder.locationView.setText(jobs.get(position).JobLocation);
        // The update value is cast to long, dropping any fraction, and is passed to getTimeAgo
        // unscaled.
        String timeAgo = Utils.getTimeAgo((long) jobs.get(position).Updated);
        viewHolder.timeView.setText(timeAgo);
        // The logo is loaded into the custom image view by the application's setImage.
        String companyLogo = jobs.get(position).Companylogo;
        ((AutoGramApp)((Activity)context).getApplication()).
                setImage(viewHolder.logoView, companyLogo);
        // 0 applied, 1 rejected, 2 short listed, 3 saved
        switch (jobs.get(position).applicationStatus){
            // Each known code sets both the label text and its color, e.g. 2 shows the
            // short-listed string in the short-listed color.
            case 0:
                viewHolder.statusView.setText(context.getString(R.string.status_job_applied));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;
            case 2:
                viewHolder.statusView.setText(context.getString(R.string.status_job_short_listed));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobShortListed));
                break;
            case 3:
                viewHolder.statusView.setText(context.getString(R.string.status_job_saved));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobSaved));
                break;
            case 1:
                viewHolder.statusView.setText(context.getString(R.string.status_job_rejected));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobRejected));
                break;
            // Any other code blanks the label, but its text color is not reset, so it keeps the
            // color of the row this holder last showed.
            default:viewHolder.statusView.setText("");break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AutoGramTextView titleView;
        AutoGramTextView locationView;
        AutoGramTextView companyView;
        AutoGramTextView timeView;
        AutoGramTextView statusView;
        CustomImageView logoView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (AutoGramTextView) itemView.findViewById(R.id.jobTitle);
            companyView = (AutoGramTextView) itemView.findViewById(R.id.company);
            locationView = (AutoGramTextView) itemView.findViewById(R.id.location);
            timeView = (AutoGramTextView) itemView.findViewById(R.id.timeJobPosting);
            statusView = (AutoGramTextView) itemView.findViewById(R.id.jobStatus);
            logoView = (CustomImageView) itemView.findViewById(R.id.imageViewCompany);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from getAdapterPosition and can be -1 (NO_POSITION) if the row is
            // tapped while the list is changing.
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * index may range from 0 to the list size; the list the caller passed in is the one changed.
     */
    public void addItem(CandidateMyJobDO cmjdo, int index) {
        jobs.add(index, cmjdo);
        notifyItemInserted(index);
    }

    /**
     * Removes the row at an existing index and tells the view, so later rows shift up by one.
     */
    public void deleteItem(int index) {
        jobs.remove(index);
        notifyItemRemoved(index);
    }


    @Override
    public int getItemCount() {
        return jobs.size();
    }
}
