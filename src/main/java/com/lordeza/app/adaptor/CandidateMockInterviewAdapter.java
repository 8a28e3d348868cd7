/*
 * Lists a candidate's mock interviews in a RecyclerView, showing each one's title, time since
 * update, finish-by date and a status badge. The badge's text, colour, background and clickability
 * depend on interviewStatus, and evaluated interviews also show their score. onCreateViewHolder
 * gives each holder a reference back to this adapter, and taps on the row or the badge go to the
 * adapter's listener, which must be set before any tap. addItem and deleteItem edit the list
 * passed to the constructor and notify the RecyclerView.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandiInterviewDO;

import java.util.List;
import java.util.Locale;

public class CandidateMockInterviewAdapter extends RecyclerView.Adapter<CandidateMockInterviewAdapter.ViewHolder> {

    private List<CandiInterviewDO>  interviews;
    private Context                 context;
    /**
     * One listener per adapter instance, reached by holders through their adapter field.
     */
    private MyInterviewClickListener onItemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.interviewStatus)
        AutoGramTextView interviewStatus;

        @BindView(R.id.interviewTitle)
        AutoGramTextView interviewTitle;

        @BindView(R.id.finishByMsg)
        AutoGramTextView finishByMsg;

        @BindView(R.id.finishByTime)
        AutoGramTextView finishByTime;

        @BindView(R.id.timeJobPosting)
        AutoGramTextView timeJobPosting;

        @BindView(R.id.ll_score)
        View ll_score;

        @BindView(R.id.score)
        AutoGramTextView score;

        /**
         * Null until onCreateViewHolder assigns it right after construction; onClick dereferences
         * it.
         */
        private CandidateMockInterviewAdapter adapter;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The badge and the row share one onClick, and the listener receives the view that was
            // tapped, so it can tell them apart. onBindViewHolder later turns the badge's
            // clickability on or off by status.
            interviewStatus.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapter.onItemClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    public void setOnItemClickListener(final MyInterviewClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mock_interview, parent, false);

        ViewHolder vh = new ViewHolder(v);
        // Must be set before the holder can be clicked, since onClick reaches the listener through
        // this field.
        vh.adapter = this;
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        CandiInterviewDO cido = interviews.get(position);
        // A null entry is skipped, so none of this row's views are set.
        if (null == cido) return;

        holder.interviewTitle.setText(cido.title);

        String updated = cido.updated;
        // The value is parsed as a double and truncated to long. Empty or non-numeric text leaves
        // the label empty.
        holder.timeJobPosting.setText("");
        if (!Utils.isStringNullOrEmpty(updated)) {
            try {
                double timeStamp = Double.parseDouble(updated);
                String timeAgo = Utils.getTimeAgo((long) timeStamp);
                holder.timeJobPosting.setText(timeAgo);
            } catch (NumberFormatException e) {
                // No Action
            }
        }

        String finishby = cido.finishby;
        // Cleared first so a row whose finishby is empty or not numeric shows no date.
        holder.finishByTime.setText("");
        if (!Utils.isStringNullOrEmpty(finishby)) {
            try {
                // finishby is in seconds
                double timestringsecs = Double.parseDouble(finishby);
                // The cast applies before the multiply, so fractional seconds are dropped first.
                // For example, "1.5e9" parses to 1500000000.0, becomes 1500000000, and then
                // becomes 1500000000000 ms.
                String date = Utils.getDate((long) timestringsecs * 1000);
                holder.finishByTime.setText(date);
            } catch (NumberFormatException e) {
                // No Action
            }
        }

        // Reads the same element as cido.
        int status = interviews.get(position).interviewStatus;
        // The score row is hidden and the badge made non-clickable by default; only the cases
        // below turn them back on.
        holder.ll_score.setVisibility(View.GONE);

        holder.interviewStatus.setClickable(false);
        switch (status) {

            case 0: // draft
                holder.interviewStatus
                        .setText(context
                                .getString(R.string.status_interview_draft));
                holder.interviewStatus
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.titleTextColor));
                holder.interviewStatus.setBackground(context.getResources()
                        .getDrawable(R.drawable.button_start));
                holder.interviewStatus.setClickable(true);
                break;

            case 1: // on going

                // An ongoing interview with a deadline and no time left (zero included) shows the
                // to-submit badge. The break inside the if leaves the switch and skips the normal
                // ongoing styling.
                if (cido.hasInterviewDeadLine()) {
                    long timeRemaining = cido.interviewTotalRemainingTimeInSec();

                    if (timeRemaining <= 0) {
                        holder.interviewStatus
                                .setText(context.getString(R.string.status_interview_to_submit));
                        holder.interviewStatus
                                .setTextColor(ContextCompat.getColor(context,
                                        R.color.White));
                        holder.interviewStatus.setBackground(context.getResources()
                                .getDrawable(R.drawable.button_rejected));
                        holder.interviewStatus.setClickable(true);
                        break;
                    }
                }

                holder.interviewStatus
                        .setText(context.getString(R.string.status_interview_on_going));
                holder.interviewStatus
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.White));
                holder.interviewStatus.setBackground(context.getResources()
                        .getDrawable(R.drawable.button_ongoing));
                holder.interviewStatus.setClickable(true);
                break;

            case 2: // submitted
                holder.interviewStatus
                        .setText(context.getString(R.string.status_interview_submitted));
                holder.interviewStatus
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.White));
                holder.interviewStatus.setBackground(context.getResources()
                        .getDrawable(R.drawable.button_submitted));
                break;

            case 3: // evaluated
                holder.interviewStatus
                        .setText(context.getString(R.string.status_interview_evaluated));
                holder.interviewStatus
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.White));
                holder.interviewStatus.setBackground(context.getResources()
                        .getDrawable(R.drawable.button_evaluated));

                // The score shows only if it is strictly positive, formatted to one decimal; for
                // example, 7.25 becomes "7.3". A score of 0 leaves ll_score hidden.
                double score = cido.final_score;
                if (score > 0.00) {
                    holder.ll_score.setVisibility(View.VISIBLE);
                    holder.score.setText(String.format(Locale.ENGLISH, "%.1f", score));
                }

                break;

            case 4: // rejected
                holder.interviewStatus
                        .setText(context.getString(R.string.status_interview_rejected));
                holder.interviewStatus
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.White));
                holder.interviewStatus.setBackground(context.getResources()
                        .getDrawable(R.drawable.button_rejected));
                break;

            default:
                // Unknown codes only clear the text; colour and background are not reset here.
                holder.interviewStatus.setText("");
                break;
        }

    }

    //animating the items
    public void addItem(CandiInterviewDO cido, int position) {
        // The position must be within 0..size for List.add; this changes the caller's list,
        // because the adapter stores that list directly.
        interviews.add(position, cido);
            notifyItemInserted(position);
    }

    public void deleteItem(int position) {
        // Removes by index, and the same position is passed to notifyItemRemoved so the
        // RecyclerView matches the list.
        interviews.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return interviews.size();
    }

    /**
     * Keeps the given list itself, so the caller's list and this adapter's rows change together.
     */
    public CandidateMockInterviewAdapter(List<CandiInterviewDO> interviews, Context context) {
        this.interviews = interviews;
        this.context = context;
    }

    /**
     * Gets the holder's adapter position, which can be RecyclerView.NO_POSITION, and the row or
     * badge view that was tapped.
     */
    public interface MyInterviewClickListener {
        void onItemClick(int position, View v);
    }
}
