/*
 * Binds the entries of a job list into RecyclerView rows with the job's title, company, location,
 * an experience range, elapsed update time, company logo and an application-status badge. The
 * constructor's list is used directly, so addItem and deleteItem edit the caller's list and notify
 * the single affected position. Logos are loaded through the application object reached from the
 * context, which is why that context is cast to an Activity. Row clicks go to the listener set
 * through setOnItemClickListener.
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
import com.lordeza.app.database.dataobject.CandidateMyJobDO;

import java.util.List;

public class CandidateMyJobViewAdapter extends RecyclerView.Adapter<CandidateMyJobViewAdapter.ViewHolder> {

    /**
     * Elements are read through AutoGramJobDO fields in onBindViewHolder, which compiles only
     * because CandidateMyJobDO is assignable to that type; applicationStatus is read from the
     * element itself.
     */
    private List<CandidateMyJobDO> jobs;
    private Context context;
    /**
     * Each instance holds its own listener, set through setOnItemClickListener.
     */
    private MyJobClickListener clickListener;

    public interface MyJobClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyJobClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // context must be an Activity
    public CandidateMyJobViewAdapter(List<CandidateMyJobDO> data, Context activity) {
        jobs = data;
        context = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_candidate_my_job, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AutoGramJobDO agjdo = jobs.get(position);
        int minExperience = agjdo.JobMinworkex;
        int maxExperience = agjdo.JobMaxworkex;

        holder.titleView.setText(agjdo.JobTitle);
        holder.companyView.setText(agjdo.Companyname);
        holder.locationView.setText(agjdo.JobLocation);

        StringBuilder experienceString = new StringBuilder("Experience: ");
        // A range whose minimum is zero or less and whose maximum is non-negative reads as
        // Freshers. Otherwise it reads min - max, with year when the maximum is 1 or less. For
        // example, 0 and 3 give "Experience: Freshers", 2 and 5 give "Experience: 2 - 5 years",
        // and 1 and 1 give "Experience: 1 - 1 year".
        if(minExperience <=0 && maxExperience >= 0) {
            experienceString.append("Freshers");
        } else {
            experienceString.append(minExperience).append(" - ").append(maxExperience);
            if(maxExperience > 1) {
                experienceString.append(" years");
            } else {
                experienceString.append(" year");
            }
        }

        holder.experienceView.setText(experienceString);

        // Updated is truncated from double to long before getTimeAgo, so any fraction is dropped.
        String timeStamp = Utils.getTimeAgo((long)agjdo.Updated); // update with time ago
        holder.timeView.setText(timeStamp);

        // The applicant field is always cleared, so a recycled row never shows an older value.
        holder.applicantView.setText("");
        // Throws ClassCastException unless the context is an Activity whose application is an
        // AutoGramApp. The loader gets the holder's image view and the job's logo value.
        String logoURI = agjdo.Companylogo;

        ((AutoGramApp) ((Activity) context).getApplication()).setCompanyLogo(holder.logoView, logoURI);

        // Each known status sets a label, a text colour and a badge drawable, with saved using the
        // title colour instead of white. Unknown codes only clear the label.
        switch(jobs.get(position).applicationStatus) {
            case 0:
                holder.statusView.setText(context.getString(R.string.status_job_applied));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.btn_applied));
                break;
            case 1:
                holder.statusView.setText(context.getString(R.string.status_job_rejected));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_rejected));
                break;
            case 2:
                holder.statusView.setText(context.getString(R.string.status_job_short_listed));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.btn_shortlisted));
                break;
            case 3:
                holder.statusView.setText(context.getString(R.string.status_job_saved));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.btn_saved));
                break;
            case 4:
                holder.statusView.setText(context.getString(R.string.status_job_interview));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.btn_ag_interview));
                break;
            default:
                holder.statusView.setText("");
                break;
        }

    }

    /**
     * Inserts into the caller's list and notifies that single position. The position must lie
     * between 0 and the current size, or List.add throws IndexOutOfBoundsException.
     */
    public void addItem(CandidateMyJobDO cjdo, int position) {
        jobs.add(position, cjdo);
        notifyItemInserted(position);
    }

    /**
     * Removes by index and reports only that removal, so the rows after it move up without a full
     * rebind.
     */
    public void deleteItem(int position) {
        jobs.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }


    /**
     * Caches each row's views once at creation and makes the holder the row's click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AutoGramTextView titleView;
        AutoGramTextView companyView;
        AutoGramTextView locationView;
        AutoGramTextView experienceView;
        AutoGramTextView timeView;
        AutoGramTextView applicantView;
        AutoGramTextView statusView;
        ImageView logoView;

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
        }

        @Override
        public void onClick(View v) {
            // A listener must be set first, since it is called without a null check. The position
            // may be RecyclerView.NO_POSITION, which is -1, while a removed or changed item awaits
            // layout.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
