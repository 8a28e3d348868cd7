/*
 * Lists a candidate's jobs, each row showing the title, company, location, a relative posted time,
 * the company logo and a colored status label. The status label is chosen by the job's
 * applicationStatus code. The logo is loaded through the application object reached from the
 * context, so the context must be an Activity. Row taps go to a listener held per adapter
 * instance. addItem and deleteItem change the caller's list in place and notify the RecyclerView.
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

public class CandidateInvitedJobViewAdapter extends RecyclerView.Adapter<CandidateInvitedJobViewAdapter.ViewHolder> {

    /**
     * Held per instance, so each adapter delivers clicks to the listener set on it.
     */
    private MyJobClickListener jobClickListener;

    private ArrayList<CandidateMyJobDO> jobs;
    private Context context;

    public void setOnItemClickListener(MyJobClickListener mjc)
    {
        jobClickListener = mjc;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_candidate_my_job, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CandidateInvitedJobViewAdapter.ViewHolder holder, int position) {

        holder.jobTitleText.setText(jobs.get(position).JobTitle);
        holder.companyText.setText(jobs.get(position).Companyname);
        holder.locationText.setText(jobs.get(position).JobLocation);
        // Updated is cast to long and turned into relative text such as the time elapsed since the
        // job was posted.
        String postedago = Utils.getTimeAgo((long)jobs.get(position).Updated);
        holder.postedTimeText.setText(postedago);
        // The cast requires the context to be an Activity whose Application is AutoGramApp; any
        // other context throws ClassCastException. The app object then loads the logo URL into the
        // image view.
        String URLLogo = jobs.get(position).Companylogo;
        ((AutoGramApp) ((Activity) context).getApplication()).setImage(holder.companyLogo, URLLogo);
        // Codes 0 to 4 map to applied, rejected, shortlisted, saved and interview, each with its
        // own color; any other code clears the text.
        switch (jobs.get(position).applicationStatus){
            case 0:
                holder.statusText.setText(context.getString(R.string.status_job_applied));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;

            case 1:
                holder.statusText.setText(context.getString(R.string.status_job_rejected));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorJobRejected));
                break;
            case 2:
                holder.statusText.setText(context.getString(R.string.status_job_short_listed));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorJobShortListed));
                break;
            case 3:
                holder.statusText.setText(context.getString(R.string.status_job_saved));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorJobSaved));
                break;
            case 4:
                holder.statusText.setText(context.getString(R.string.status_job_interview));
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.colorJobInvited));
                break;
            default:
                holder.statusText.setText("");
                break;
        }
    }

    public void addItem(CandidateMyJobDO cj,  int index) {
        jobs.add(index, cj);
        notifyItemInserted(index);
    }

    /**
     * index must be a valid position in the list, or ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        jobs.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it appear after the next
     * notify.
     */
    public CandidateInvitedJobViewAdapter(ArrayList<CandidateMyJobDO> jobList, Context ctx){

        jobs = jobList;
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Declared as a non-static inner class so that onClick can reach this adapter's own
     * jobClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AutoGramTextView jobTitleText;
        AutoGramTextView companyText;
        AutoGramTextView locationText;
        AutoGramTextView postedTimeText;
        AutoGramTextView statusText;
        CustomImageView companyLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            jobTitleText = itemView.findViewById(R.id.jobTitle);
            companyText = itemView.findViewById(R.id.company);
            locationText = itemView.findViewById(R.id.location);
            postedTimeText = itemView.findViewById(R.id.timeJobPosting);
            statusText = itemView.findViewById(R.id.jobStatus);
            companyLogo = itemView.findViewById(R.id.imageViewCompany);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener must be set before the first tap; the position may be
            // RecyclerView.NO_POSITION (-1) if the row is no longer bound.
            jobClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface MyJobClickListener {
        void onItemClick(int position, View v);
    }

}
