/*
 * Shows jobs as cards in a RecyclerView, each with its title, how long ago it was updated, a count
 * of the candidate's interviews for it grouped by status, and a subscribe or subscribed badge. The
 * constructor takes the job list, a map from job id to interviews, and the subscribed job ids, and
 * onBindViewHolder reads all three for each row. Taps on a row reach one static listener, which
 * setOnItemClickListener must set before any row is tapped, since ViewHolder.onClick calls it
 * directly. addItem and deleteItem change the caller's job list in place and notify the
 * RecyclerView so it animates the change.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandiInterviewDO;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CandidateMockCategoryAdapter extends
        RecyclerView.Adapter<CandidateMockCategoryAdapter.ViewHolder> {

    private List<AutoGramJobDO> jobs;
    private Context context;
    /**
     * Static, so every instance of this adapter shares one listener, and the latest
     * setOnItemClickListener call applies to all of them.
     */
    private static MockInterviewCategoryClickListener onItemClickListener;
    /**
     * Keyed by JobID and read on every bind, so it must be non-null; a job with no entry gets an
     * empty status summary.
     */
    private HashMap<String, List<CandiInterviewDO>> interviewsByJobId;
    /**
     * May be null, in which case every job shows the subscribe badge.
     */
    private List<String> subscribedJobIds;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.lblMockHeader)
        AutoGramTextView lblListHeader;

        @BindView(R.id.lblJobStatus)
        AutoGramTextView lblJobStatus;

        @BindView(R.id.lblTimeJobPosting)
        AutoGramTextView lblTimeJobPosting;

        @BindView(R.id.overAllStatus)
        AutoGramTextView overAllStatus;

        @BindView(R.id.card_viewMockJob)
        CardView card_viewMockJob;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The whole card is the click target; onClick reports the holder's current adapter
            // position.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before a layout pass, so the listener can receive -1.
            onItemClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    public void setOnItemClickListener(final MockInterviewCategoryClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    @NonNull
    public CandidateMockCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                      int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mock_interview_group, parent, false);

        CandidateMockCategoryAdapter.ViewHolder vh = new CandidateMockCategoryAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final CandidateMockCategoryAdapter.ViewHolder holder,
                                 final int position) {

        AutoGramJobDO agjdo = jobs.get(position);

        String title = agjdo.JobTitle;
        double timeStamp = agjdo.Updated;

        // Matched with List.contains, which compares JobID by equals against each subscribed id.
        boolean isSubscribed = (subscribedJobIds != null && subscribedJobIds.contains(agjdo.JobID));

        // Holders are recycled, so each bind resets typeface, background and colours before
        // setting this row's content.
        holder.lblListHeader.setTypeface(null, Typeface.NORMAL);
        holder.lblTimeJobPosting.setTypeface(null, Typeface.NORMAL);
        holder.lblJobStatus.setTypeface(null, Typeface.NORMAL);
        holder.overAllStatus.setTypeface(null, Typeface.NORMAL);

        holder.card_viewMockJob.setCardBackgroundColor(Color.WHITE);
        holder.lblListHeader
                .setTextColor(ContextCompat.getColor(context, R.color.colortextOrange));
        holder.overAllStatus
                .setTextColor(ContextCompat.getColor(context, R.color.Black));
        holder.lblTimeJobPosting
                .setTextColor(ContextCompat.getColor(context, R.color.textTimeStampColor));

        holder.lblListHeader.setText(title);

        // Updated is a double cast to long, which drops any fractional part before it is turned
        // into relative text.
        String time = Utils.getTimeAgo((long) timeStamp);
        holder.lblTimeJobPosting.setText(time);

        int n_draft = 0;
        int n_on_going = 0;
        int n_others = 0;

        // Counts this job's interviews by status code; codes outside 0..4 fall into no bucket and
        // do not appear in the summary.
        List<CandiInterviewDO> interviews = interviewsByJobId.get(agjdo.JobID);
        if (interviews != null) {
            for (CandiInterviewDO cido : interviews) {
                // 0 = draft, 1 = on going, 2..4 = submitted / evaluated / rejected
                switch (cido.interviewStatus) {
                    case 0: n_draft++; break;
                    case 1: n_on_going++; break;
                    case 2:
                    case 3:
                    case 4: n_others++; break;
                }
            }
        }


        // Builds the summary in the fixed order Completed, OnGoing, Yet To Start, putting " | "
        // only between parts that are present. For example, two evaluated interviews and one draft
        // give "2 Completed | 1 Yet To Start", and no interviews give an empty string.
        String summary = "";
        String line_separator = "";
        if (n_others > 0 ) {
            line_separator = " | ";
            summary += String.format(Locale.ENGLISH, "%d Completed", n_others);
        }

        if (n_on_going > 0) {
            // An empty separator means no earlier part was written, so the first part gets no
            // leading " | ".
            if (!line_separator.isEmpty()) {
                summary += line_separator;
            }
            line_separator = " | ";
            summary += String.format(Locale.ENGLISH, "%d OnGoing", n_on_going);
        }

        if (n_draft > 0) {
            if (!line_separator.isEmpty()) {
                summary += line_separator;
            }
            line_separator = " | ";
            summary += String.format(Locale.ENGLISH, "%d Yet To Start", n_draft);
        }

        holder.overAllStatus.setText(summary);

        // Both branches set text, colour and background, so a recycled badge never keeps the other
        // state's look.
        if (isSubscribed) {
            holder.lblJobStatus.setText(context.getString(R.string.status_mock_category_subscribed));
            holder.lblJobStatus
                    .setTextColor(ContextCompat.getColor(context, R.color.White));
            holder.lblJobStatus.setBackground(context.getResources()
                    .getDrawable(R.drawable.btn_mock_apply));
        } else {
            holder.lblJobStatus.setText(context.getString(R.string.status_mock_category_subscribe));
            holder.lblJobStatus
                    .setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
            holder.lblJobStatus.setBackground(context.getResources()
                    .getDrawable(R.drawable.btn_mock_start));
        }

    }

    //animating the items
    public void addItem(AutoGramJobDO agjdo, int position) {
        // The position must lie in 0..size, or List.add throws; notifyItemInserted lets the
        // RecyclerView animate the new row.
        jobs.add(position, agjdo);
        notifyItemInserted(position);
    }

    public void deleteItem(int position) {
        // Removes by index, not by object; the notify call must use the same position so the view
        // stays in step with the list.
        jobs.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and RecyclerView calls this often during layout.
        Log.d("autogram", "Item Count : " + jobs.size());
        return jobs.size();
    }

    public CandidateMockCategoryAdapter(Context context,
                                        List<AutoGramJobDO> jobs,
                                        HashMap<String, List<CandiInterviewDO>> interviewsByJobId,
                                        List<String> subscribedJobIds) {
        this.context = context;
        this.jobs = jobs;
        this.interviewsByJobId = interviewsByJobId;
        this.subscribedJobIds = subscribedJobIds;
    }

    public interface MockInterviewCategoryClickListener {
        void onItemClick(int position, View v);
    }
}
