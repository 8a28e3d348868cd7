/*
 * Binds a list of interview objects into RecyclerView rows showing the title, company, opening
 * title, elapsed update time, finish-by date and a coloured status with an optional score. The
 * list passed to the constructor is used directly, so addItem and deleteItem change the caller's
 * list and then notify the view of the single inserted or removed position. Each row's ViewHolder
 * forwards clicks to the listener set through setOnItemClickListener, passing the holder's adapter
 * position.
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

public class CandidateMockInterviewViewAdapter extends RecyclerView.Adapter<CandidateMockInterviewViewAdapter.ViewHolder> {

    private List<CandiInterviewDO> interviews;
    private Context context;
    /**
     * Each adapter instance keeps its own listener. Setting it replaces it for this adapter only.
     */
    private MyMockInterviewClickListener clickListener;

    public interface MyMockInterviewClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyMockInterviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Keeps the given list and context; the context supplies strings and colours during binding.
     */
    public CandidateMockInterviewViewAdapter(List<CandiInterviewDO> data, Context activity) {
        interviews = data;
        context = activity;
    }

    @Override
    public CandidateMockInterviewViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_candi_completed_interview, parent, false);

        return new CandidateMockInterviewViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CandidateMockInterviewViewAdapter.ViewHolder holder, int position) {
        CandiInterviewDO cido = interviews.get(position);
        // A null entry returns early, leaving the recycled holder showing its previous item.
        if(cido == null) return;

        holder.titleView.setText(cido.title);

        String logoURI = cido.Companylogo;
        holder.companyView.setText(cido.companyname);

        holder.openingTitleView.setText(cido.opening_title);

        // updated is parsed, truncated to a long and shown as elapsed time. The field is cleared
        // first, so a parse failure leaves it blank.
        String updated = cido.updated;
        holder.timeView.setText("");
        if(!Utils.isStringNullOrEmpty(updated)) {
            try {
                long timeStamp = (long)Double.parseDouble(updated);
                String text = Utils.getTimeAgo(timeStamp);
                holder.timeView.setText(text);
            } catch (NumberFormatException nfe) {
            }
        }

        // finishby is truncated and scaled by 1000 before formatting, so 1234.5 becomes 1234000.
        // Parse failures likewise leave the field empty.
        String finishBy = cido.finishby;
        holder.finishByView.setText("");
        if(!Utils.isStringNullOrEmpty(finishBy)) {
            try {
                long timeStamp = 1000l * (long)Double.parseDouble(finishBy);
                String text = Utils.getDate(timeStamp);
                holder.finishByView.setText(text);
            } catch (NumberFormatException nfe) {
            }
        }

        // interview status
        int status = interviews.get(position).interviewStatus;
        // The score row is hidden first, so only an evaluated interview with a positive score
        // shows one, formatted in the English locale so 8.46 reads 8.5.
        holder.scoreContainer.setVisibility(View.GONE);
        // Statuses 0 to 3 share the applied colour and differ only by label, 4 uses the rejected
        // colour, and other codes only blank the label.
        switch(status) {
            case 0:
                holder.statusView.setText(context.getString(R.string.status_interview_draft));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;

            case 1:
                holder.statusView.setText(context.getString(R.string.status_interview_on_going));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;

            case 2:
                holder.statusView.setText(context.getString(R.string.status_interview_submitted));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));

                break;
            case 3:
                holder.statusView.setText(context.getString(R.string.status_interview_evaluated));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                double finalScore = cido.final_score;
                if(finalScore > 0) {
                    holder.scoreContainer.setVisibility(View.VISIBLE);
                    holder.scoreView.setText( String.format(Locale.ENGLISH, "%.1f", finalScore));
                }
                break;
            case 4:
                holder.statusView.setText(context.getString(R.string.status_interview_rejected));
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorJobRejected));
                break;
            default:
                holder.statusView.setText("");
                break;
        }

    }

    /**
     * Inserts into the shared list and notifies just that position. The position must be between 0
     * and the current size, or List.add throws IndexOutOfBoundsException.
     */
    public void addItem(CandiInterviewDO cido, int position) {
        interviews.add(position, cido);
        notifyItemInserted(position);
    }

    /**
     * Removes by index and reports only that removal, so the rows after it shift without a full
     * rebind.
     */
    public void deleteItem(int position) {
        interviews.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return interviews.size();
    }


    /**
     * Looks up every row view once when the holder is created, then registers itself as the row's
     * click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AutoGramTextView titleView;
        AutoGramTextView companyView;

        AutoGramTextView timeView;
        AutoGramTextView openingTitleView;
        AutoGramTextView finishByView;
        AutoGramTextView statusView;
        View scoreContainer;
        AutoGramTextView scoreView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleView = (AutoGramTextView) itemView.findViewById(R.id.jobTitle);
            companyView = (AutoGramTextView) itemView.findViewById(R.id.companyName);
            timeView  = (AutoGramTextView) itemView.findViewById(R.id.timeJobPosting);
            openingTitleView  = (AutoGramTextView) itemView.findViewById(R.id.interviewTitle);
            finishByView = (AutoGramTextView) itemView.findViewById(R.id.finishByTime);
            statusView  = (AutoGramTextView) itemView.findViewById(R.id.interviewStatus);
            scoreContainer = itemView.findViewById(R.id.ll_score);
            scoreView  = (AutoGramTextView) itemView.findViewById(R.id.score);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before rows are clicked, because it is called without a null
            // check. getAdapterPosition returns RecyclerView.NO_POSITION while a removed or
            // changed item awaits layout, so the listener can receive -1.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

}
