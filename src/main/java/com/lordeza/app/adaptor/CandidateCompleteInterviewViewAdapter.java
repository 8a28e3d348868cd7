/*
 * Lists a candidate's interviews. Each row shows the job and interview titles, the company, a
 * relative update time, a finish-by date and a status button whose text, color and background
 * follow a numeric status, plus a score panel that appears only for evaluated interviews. Bound
 * values come from the caller's list, which the adapter keeps by reference and changes through
 * addItem and deleteItem with matching notices. The holder is an inner class, so its click handler
 * reads the listener of the adapter that created it, and that listener must be set before the
 * first tap.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandiInterviewDO;

import java.util.List;
import java.util.Locale;

public class CandidateCompleteInterviewViewAdapter extends RecyclerView.Adapter<CandidateCompleteInterviewViewAdapter.ViewHolder>{
    private List<CandiInterviewDO> interviews;
    /**
     * One listener per instance, and the last set on it wins.
     */
    private MyInterviewClickListener itemClickListener;
    private Context context;

    public interface MyInterviewClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyInterviewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CandidateCompleteInterviewViewAdapter(List<CandiInterviewDO> interviews, Context context) {
        this.interviews = interviews;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_candi_completed_interview, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CandiInterviewDO cido = interviews.get(position);
        // A null entry returns before any view is touched, so the recycled holder keeps whatever
        // it last showed.
        if(cido == null)
            return;

        viewHolder.titleView.setText(cido.title);
        String companyLogo = cido.Companylogo;
        viewHolder.companyView.setText(cido.companyname);
        viewHolder.interviewTitleView.setText(cido.opening_title);
        String opening_type = cido.opening_type;
        String updated = cido.updated;
        // Updated is a numeric string whose fraction is dropped, e.g. "1500000000.9" becomes
        // 1500000000, with no scaling. Empty or unparseable values leave the time view empty.
        viewHolder.timeView.setText("");
        if(!Utils.isStringNullOrEmpty(updated)) {
            try {
                long updatedTime = (long) Double.parseDouble(updated);
                String timeAgo = Utils.getTimeAgo(updatedTime);
                viewHolder.timeView.setText(timeAgo);
            } catch (NumberFormatException nfe) {
                // not a number: leave the time empty
            }
        }
        String finishby = cido.finishby;
        viewHolder.finishByView.setText("");
        if(!Utils.isStringNullOrEmpty(finishby)) {
            try {
                // The cast binds before the multiplication: the parsed value first loses its
                // fraction and is then multiplied by 1000, e.g. "1500000000.7" gives
                // 1500000000000, which getDate formats.
                long finishByTime = (long) Double.parseDouble(finishby)*1000;
                String date = Utils.getDate(finishByTime);
                viewHolder.finishByView.setText(date);
            } catch (NumberFormatException nfe) {
                // not a number: leave the date empty
            }
        }
        int interviewStatus = interviews.get(position).interviewStatus;
        // Hidden on every bind and shown again only in the evaluated case, so a reused holder
        // never carries another row's score.
        viewHolder.scoreLayout.setVisibility(View.GONE);
        // 0 draft, 1 on going, 2 submitted, 3 evaluated, 4 rejected
        switch (interviewStatus){
            // Only draft and on-going make the button clickable; the other cases leave
            // clickability as the holder last had it.
            case 0:
                viewHolder.statusView.setText(context.getString(R.string.status_interview_draft));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
                viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_start));
                viewHolder.statusView.setClickable(true);
                break;
            case 1:
                viewHolder.statusView.setText(context.getString(R.string.status_interview_on_going));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_ongoing));
                viewHolder.statusView.setClickable(true);
                break;
            case 2:
                viewHolder.statusView.setText(context.getString(R.string.status_interview_submitted));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_submitted));
                break;
            case 3:
                viewHolder.statusView.setText(context.getString(R.string.status_interview_evaluated));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_evaluated));
                // A score of zero or less keeps the panel hidden; a positive one is shown to one
                // decimal, e.g. 8.46 gives "8.5".
                double final_score = cido.final_score;
                if(final_score > 0){
                    viewHolder.scoreLayout.setVisibility(View.VISIBLE);
                    viewHolder.scoreView.setText(String.format(Locale.ENGLISH,"%.1f", final_score));
                }
                break;
            case 4:
                viewHolder.statusView.setText(context.getString(R.string.status_interview_rejected));
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.White));
                viewHolder.statusView.setBackground(context.getResources().getDrawable(R.drawable.button_rejected));
                break;
            // Unknown codes blank only the text; the color and background stay from the last bound
            // row.
            default:viewHolder.statusView.setText("");
        }
    }

    /**
     * Non-static, so each holder is tied to its adapter and reaches that adapter's
     * itemClickListener field directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AutoGramTextView titleView;
        AutoGramTextView finishByView;
        AutoGramTextView companyView;
        AutoGramTextView timeView;
        AutoGramTextView interviewTitleView;
        AutoGramTextView statusView;
        View scoreLayout;
        AutoGramTextView scoreView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (AutoGramTextView) itemView.findViewById(R.id.jobTitle);
            companyView = (AutoGramTextView) itemView.findViewById(R.id.companyName);
            timeView = (AutoGramTextView) itemView.findViewById(R.id.timeJobPosting);
            interviewTitleView = (AutoGramTextView) itemView.findViewById(R.id.interviewTitle);
            finishByView = (AutoGramTextView) itemView.findViewById(R.id.finishByTime);
            statusView = (AutoGramTextView) itemView.findViewById(R.id.interviewStatus);
            scoreLayout = itemView.findViewById(R.id.ll_score);
            scoreView = (AutoGramTextView) itemView.findViewById(R.id.score);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may be -1 while the list is changing, and that value is passed on
            // unchanged.
            itemClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * index ranges from 0 to the list size; the caller's list itself is changed and one row is
     * animated in.
     */
    public void addItem(CandiInterviewDO cido, int index) {
        interviews.add(index, cido);
        notifyItemInserted(index);
    }

    /**
     * index must name an existing row; the list and the view drop it together.
     */
    public void deleteItem(int index) {
        interviews.remove(index);
        notifyItemRemoved(index);
    }


    @Override
    public int getItemCount() {
        return interviews.size();
    }
}
