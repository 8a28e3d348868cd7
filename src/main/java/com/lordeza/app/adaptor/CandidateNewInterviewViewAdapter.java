/*
 * Shows a flat list of interview cards in a RecyclerView, one card for each CandiInterviewDO in
 * the list given to the constructor. Each bind fills the job, company and interview titles, the
 * two time texts and a status label whose text, background and clickability depend on
 * interviewStatus. Taps on the card or on its status label go through the holder to the
 * MyInterviewClickListener along with the adapter position. addItem and deleteItem change the same
 * list and notify the RecyclerView, so only the affected rows update.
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

public class CandidateNewInterviewViewAdapter extends RecyclerView.Adapter<CandidateNewInterviewViewAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list reference is kept, so any change the caller makes to it outside addItem
     * and deleteItem needs a matching notify call.
     */
    private List<CandiInterviewDO> interviews;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.jobTitle)
        AutoGramTextView jobTitle;
        @BindView(R.id.companyName)
        AutoGramTextView companyName;
        @BindView(R.id.timeJobPosting)
        AutoGramTextView timeJobPosting;
        @BindView(R.id.interviewTitle)
        AutoGramTextView interviewTitle;
        @BindView(R.id.finishByTime)
        AutoGramTextView finishByTime;
        @BindView(R.id.interviewStatus)
        AutoGramTextView interviewStatus;
        @BindView(R.id.ll_score)
        View ll_score;
        @BindView(R.id.score)
        AutoGramTextView score;

        public ViewHolder(View itemView) {
            super(itemView);

            // Binding has to run before the listeners are set, because it is what fills
            // interviewStatus.
            ButterKnife.bind(this, itemView);

            interviewStatus.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before the first tap, since it is called without a null
            // check; getAdapterPosition can return NO_POSITION while the row is being removed.
            listener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Held per instance, so each adapter delivers clicks to the listener set on it.
     */
    private MyInterviewClickListener listener;

    public interface MyInterviewClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyInterviewClickListener listener) {
        this.listener = listener;
    }

    public CandidateNewInterviewViewAdapter(List<CandiInterviewDO> _interviews, Context _context) {
        interviews = _interviews;
        context = _context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the parent's layout params apply
        // and the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_candi_new_interview, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CandiInterviewDO cido = interviews.get(position);

        if (cido == null) {
            return;
        }

        holder.jobTitle.setText(cido.title);
        String _logoUrl = cido.Companylogo;
        holder.companyName.setText(cido.companyname);
        holder.interviewTitle.setText(cido.opening_title);
        String opening_type = cido.opening_type;

        String _updated = cido.updated;
        // Both time texts are cleared first, so a recycled holder never shows old values when a
        // field is empty or fails to parse.
        holder.timeJobPosting.setText("");
        holder.finishByTime.setText("");
        if (!Utils.isStringNullOrEmpty(_updated)) {
            try {
                long _t = (long) Double.parseDouble(_updated);
                String _time = Utils.getTimeAgo(_t);
                holder.timeJobPosting.setText(_time);
            } catch (NumberFormatException ignored) {
            }
        }
        String _finishBy = cido.finishby;
        if (!Utils.isStringNullOrEmpty(_finishBy)) {
            try {
                // The cast truncates finishby before the multiplication, so "12.7" gives 12 and
                // then 12000.
                long _t = (long) Double.parseDouble(_finishBy) * 1000;
                String _time = Utils.getDate(_t);
                holder.finishByTime.setText(_time);
            } catch (NumberFormatException ignored) {
            }
        }
        int interviewStatus = interviews.get(position).interviewStatus;
        // The score row is hidden and the status label is made unclickable by default; only the
        // draft and active cases make the label clickable again.
        holder.ll_score.setVisibility(View.GONE);
        holder.interviewStatus.setClickable(false);
        switch (interviewStatus) {
            case 0: // Draft
                holder.interviewStatus.setText(context.getString(R.string.status_interview_draft));
                holder.interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
                holder.interviewStatus.setBackground(context.getResources().getDrawable(R.drawable.button_start));
                holder.interviewStatus.setClickable(true);
                break;
            case 1: // Active
                boolean hasDeadLine = cido.hasInterviewDeadLine();
                // An active interview with a deadline and no remaining time shows the to-submit
                // label; otherwise it shows ongoing.
                if (hasDeadLine && cido.interviewTotalRemainingTimeInSec() <= 0) {
                    holder.interviewStatus.setText(context.getString(R.string.status_interview_to_submit));
                    holder.interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                    holder.interviewStatus.setBackground(context.getResources().getDrawable(R.drawable.button_rejected));
                    holder.interviewStatus.setClickable(true);
                } else {
                    holder.interviewStatus.setText(context.getString(R.string.status_interview_on_going));
                    holder.interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                    holder.interviewStatus.setBackground(context.getResources().getDrawable(R.drawable.button_ongoing));
                    holder.interviewStatus.setClickable(true);
                }
                break;
            case 2: // Submitted
                holder.interviewStatus.setText(context.getString(R.string.status_interview_submitted));
                holder.interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                holder.interviewStatus.setBackground(context.getResources().getDrawable(R.drawable.button_submitted));
                break;
            case 3: // Evaluated
                holder.interviewStatus.setText(context.getString(R.string.status_interview_evaluated));
                holder.interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                holder.interviewStatus.setBackground(context.getResources().getDrawable(R.drawable.button_evaluated));

                double final_score = cido.final_score;
                // The score appears only when it is positive, with one decimal, so 8 shows as
                // "8.0".
                if(final_score > 0) {
                    holder.ll_score.setVisibility(View.VISIBLE);
                    holder.score.setText(String.format(Locale.ENGLISH,"%.1f",final_score));
                }
                break;
            case 4: // Rejected
                holder.interviewStatus.setText(context.getString(R.string.status_interview_rejected));
                holder.interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                holder.interviewStatus.setBackground(context.getResources().getDrawable(R.drawable.button_rejected));
                break;
            default:
                holder.interviewStatus.setText("");
                break;
        }
    }

    /**
     * _pos must lie between 0 and the current size inclusive, or List.add throws before any
     * notification is sent.
     */
    public void addItem(CandiInterviewDO _dat, int _pos) {
        interviews.add(_pos, _dat);
        notifyItemInserted(_pos);
    }

    /**
     * position must be an existing index; removing from the list before notifying keeps the list
     * and the RecyclerView in step.
     */
    public void deleteItem(int position) {
        interviews.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return interviews.size();
    }

}
