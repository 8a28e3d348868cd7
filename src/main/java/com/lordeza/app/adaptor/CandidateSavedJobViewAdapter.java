/*
 * Displays saved jobs for the candidate in a RecyclerView, one row per CandidateMyJobDO with
 * title, company, location, relative update time, logo and a coloured status label. Binding
 * translates applicationStatus into a string and colour and hands logo loading to the AutoGramApp
 * application object. Taps anywhere on a row are reported with its position to a listener kept in
 * a static field, which all instances share. addItem and deleteItem change the caller's list
 * before notifying the view.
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

public class CandidateSavedJobViewAdapter extends RecyclerView.Adapter<CandidateSavedJobViewAdapter.ViewHolder> {
    /**
     * Static, so every instance of this adapter reports to whichever listener was set last.
     */
    private static MyJobClickListener jobClickListener;
    private ArrayList<CandidateMyJobDO> jobs;
    /**
     * onBindViewHolder casts this to Activity and its application to AutoGramApp, so it must be
     * both.
     */
    private Context context;

    public void setOnItemClickListener(MyJobClickListener clickListener)
    {
        CandidateSavedJobViewAdapter.jobClickListener = clickListener;
    }

    public CandidateSavedJobViewAdapter(ArrayList<CandidateMyJobDO> jobs, Context ctx) {
        this.jobs = jobs;
        this.context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_candidate_my_job, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.jobTitle.setText(jobs.get(position).JobTitle);
        holder.company.setText(jobs.get(position).Companyname);
        holder.location.setText(jobs.get(position).JobLocation);
        // The Updated value is cast to long, then Utils.getTimeAgo converts it into the text shown
        // as the posting time.
        String timeAgo = Utils.getTimeAgo((long) jobs.get(position).Updated);
        holder.timeJobPosting.setText(timeAgo);
        // The logo is loaded by the application object in the next statement, which throws
        // ClassCastException if context is not an Activity of an AutoGramApp.
        String logoName = jobs.get(position).Companylogo;
        ((AutoGramApp)((Activity)context).getApplication()).setImage(holder.companyLogo, logoName);

        // Codes 0, 1, 2 and 3 map to applied, rejected, short-listed and saved; for example, 3
        // shows the saved text in colorJobSaved. Other codes blank the text without resetting its
        // colour.
        switch (jobs.get(position).applicationStatus){
            case 0:
                holder.jobStatus.setText(context.getString(R.string.status_job_applied));
                holder.jobStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;
            case 1:
                holder.jobStatus.setText(context.getString(R.string.status_job_rejected));
                holder.jobStatus.setTextColor(ContextCompat.getColor(context,R.color.colorJobRejected));
                break;
            case 2:
                holder.jobStatus.setText(context.getString(R.string.status_job_short_listed));
                holder.jobStatus.setTextColor(ContextCompat.getColor(context,R.color.colorJobShortListed));
                break;
            case 3:
                holder.jobStatus.setText(context.getString(R.string.status_job_saved));
                holder.jobStatus.setTextColor(ContextCompat.getColor(context,R.color.colorJobSaved));
                break;
            default:
                holder.jobStatus.setText("");
                break;
        }
    }

    /* Inserting a item at the specific position as per the index */
    public void addItem(CandidateMyJobDO c, int index) {
        // Valid indexes run from 0 to size inclusive; outside that, List.add throws before any
        // notify.
        jobs.add(index, c);
        notifyItemInserted(index);
    }

    /* Deleting a item at the specific position as per the index */
    public void deleteItem(int index) {
        // The list shrinks first, then notifyItemRemoved tells the view that later rows moved up
        // by one.
        jobs.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public interface MyJobClickListener {
        public void onItemClick(int position, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AutoGramTextView jobTitle;
        AutoGramTextView company;
        AutoGramTextView location;
        AutoGramTextView timeJobPosting;
        AutoGramTextView jobStatus;
        CustomImageView companyLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            jobTitle            = (AutoGramTextView) itemView.findViewById(R.id.jobTitle);
            company             = (AutoGramTextView) itemView.findViewById(R.id.company);
            location            = (AutoGramTextView) itemView.findViewById(R.id.location);
            timeJobPosting      = (AutoGramTextView) itemView.findViewById(R.id.timeJobPosting);
            jobStatus           = (AutoGramTextView) itemView.findViewById(R.id.jobStatus);
            companyLogo        = (CustomImageView) itemView.findViewById(R.id.imageViewCompany);
            // The entire item view takes taps.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before the first tap. The position may be
            // RecyclerView.NO_POSITION (-1) while the row is being removed, and it is forwarded as
            // is.
            jobClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
