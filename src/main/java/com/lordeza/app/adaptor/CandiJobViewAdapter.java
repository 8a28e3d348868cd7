/*
 * Binds a list of job postings to recycled rows of a RecyclerView. Each row gets the title,
 * company, location, an experience line, a relative update time, the first-round applicant count
 * and the company logo. The adapter keeps the caller's list by reference, and addItem and
 * deleteItem change that list and send the matching insert or remove notice so the rows stay in
 * step with it. Taps and long presses on a row go through one listener held in a static field, so
 * setting it on any instance replaces it for every instance of this adapter, and it must be set
 * before the first touch.
 */
package com.lordeza.app.adaptor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.JobApplicant;

import java.util.ArrayList;
import java.util.Locale;

public class CandiJobViewAdapter extends RecyclerView.Adapter<CandiJobViewAdapter.ViewHolder>{
    private ArrayList<AutoGramJobDO> jobs;
    private static RecomentedJobClickListener itemClickListener;
    private Context context;

    public interface RecomentedJobClickListener {
        void onItemClick(int position, View v);
        void onItemSave(int position, View v);
    }

    public void setOnItemClickListener(RecomentedJobClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the list by reference, so changes the caller makes directly show only after a notify
     * call. The context must be an Activity whose application is an AutoGramApp, because binding
     * casts it both ways.
     */
    public CandiJobViewAdapter(ArrayList<AutoGramJobDO> jobs, Context context) {
        this.jobs = jobs;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_candidate_job, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        AutoGramJobDO agjdo = jobs.get(position);
        int minExp = agjdo.JobMinworkex;
        int maxExp = agjdo.JobMaxworkex;

        viewHolder.titleView.setText(agjdo.JobTitle);
        viewHolder.companyView.setText(agjdo.Companyname);
        viewHolder.locationView.setText(agjdo.JobLocation);

        StringBuilder builder = new StringBuilder("Experience: ");
        // Any range with a minimum at or below zero and a maximum of zero or more reads as
        // freshers: 0 and 3 give "Experience: Freshers", while 2 and 5 give "Experience: 2 - 5
        // years".
        if(minExp <=0 && maxExp >= 0){
            builder.append("Freshers");
        }
        else {
            builder.append(minExp);
            builder.append(" - ");
            builder.append(maxExp);
            // Only the maximum decides the plural, so 1 and 1 give "1 - 1 year".
            if(maxExp > 1)
                builder.append(" years");
            else builder.append(" year");
        }
        viewHolder.experienceView.setText(builder);

        // Updated is cast to long, dropping any fraction, and is passed unscaled to getTimeAgo.
        String timeAgo = Utils.getTimeAgo((long) agjdo.Updated);
        viewHolder.timeView.setText(timeAgo);
        // Cleared first because holders are reused; if no applicant entry has round 0, the text
        // stays empty instead of showing the previous row's count.
        viewHolder.applicantView.setText("");
        for (JobApplicant applicant : agjdo.JobApplicats){
            // Only the first entry with round 0 is shown, e.g. a count of 12 gives "Total
            // Applications: 12"; any later round-0 entries are ignored.
            if(applicant.round == 0){
                viewHolder.applicantView.setText(String.format(Locale.ENGLISH, "Total Applications: %d", applicant.count ));
                break;
            }
        }
        // Logo loading is handed to the application object rather than done in the adapter.
        String companyLogo = agjdo.Companylogo;
        ((AutoGramApp)((Activity)context).getApplication()).
                setCompanyLogo(viewHolder.logoView,companyLogo);
        // Every row gets the same apply label, text color and background, whatever the job's data.
        viewHolder.statusView.setText(context.getString(R.string.job_status_apply));
        viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
        viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.btn_apply_job));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AutoGramTextView titleView;
        AutoGramTextView locationView;
        AutoGramTextView experienceView;
        AutoGramTextView companyView;
        AutoGramTextView timeView;
        ImageView logoView;
        AutoGramTextView applicantView;
        AutoGramTextView statusView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (AutoGramTextView) itemView.findViewById(R.id.jobTitle);
            companyView = (AutoGramTextView) itemView.findViewById(R.id.company);
            locationView = (AutoGramTextView) itemView.findViewById(R.id.location);
            experienceView = (AutoGramTextView) itemView.findViewById(R.id.experience);
            timeView = (AutoGramTextView) itemView.findViewById(R.id.timeJobPosting);
            applicantView = (AutoGramTextView) itemView.findViewById(R.id.jobApplicant);
            statusView = (AutoGramTextView) itemView.findViewById(R.id.jobStatus);
            logoView = (ImageView) itemView.findViewById(R.id.imageViewCompany);

            itemView.setOnClickListener(this);
            // A long press saves the job.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemClickListener.onItemSave(getAdapterPosition(), view);
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is being
            // relaid after a change, and that value is passed on unchanged.
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * index may range from 0 to the list size; the insert notice animates one row in without
     * rebinding the others.
     */
    public void addItem(AutoGramJobDO agjdo, int index) {
        jobs.add(index, agjdo);
        notifyItemInserted(index);
    }

    /**
     * index must name an existing row; the list and the view drop it together, and later rows
     * shift up by one.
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
