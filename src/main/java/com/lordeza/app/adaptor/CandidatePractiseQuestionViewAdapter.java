/*
 * Shows an interview's practise questions in a RecyclerView, one row per CandiInterviewQADO, with
 * a title, an answer-type icon, an optional timer icon and an action label. onBindViewHolder picks
 * the label by checking whether a recorded answer file already exists on disk for the signed-in
 * candidate. It builds that file's path from the question's answer input type. Each ViewHolder
 * keeps a reference to the adapter that created it, so a tap on the action label reaches that
 * adapter's listener with the row position. addItem and deleteItem change the list the caller
 * passed in, then notify the RecyclerView.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.widget.CustomImageView;

import java.util.List;

public class CandidatePractiseQuestionViewAdapter extends RecyclerView.Adapter<CandidatePractiseQuestionViewAdapter.ViewHolder> {
    /**
     * Held per adapter instance, so each adapter reports clicks to the listener last set on it.
     */
    private PractiseQuesClickListener itemClickListener;
    /**
     * Stored by reference, so the caller's list and this adapter see the same items; any change
     * made outside must also be followed by a notify call.
     */
    private List<CandiInterviewQADO> questions;
    Context context;

    public void setOnItemClickListener(PractiseQuesClickListener clickListener)
    {
        this.itemClickListener = clickListener;
    }

    public CandidatePractiseQuestionViewAdapter(List<CandiInterviewQADO> q, Context ctx) {
        this.questions = q;
        this.context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_candidate_question_practise, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemview);
        // Links the holder back to this adapter, since the static ViewHolder has no other way to
        // reach itemClickListener in onClick.
        viewHolder.adapter = this;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CandiInterviewQADO q = questions.get(position);

        // Stays empty for text or any other input type, which makes answerExits false below.
        String answerFile = "";
        final String candiId = Utils.getUserId(context.getApplicationContext());
        // ainput and qtimed must be non-null, as equalsIgnoreCase is called on them directly.
        // Matching ignores case, so "Video" and "VIDEO" both choose the video path.
        if(q.ainput.equalsIgnoreCase("video")) {
            answerFile = NetworkUtil.createVideoAnswerPath(context.getApplicationContext(), candiId, q.interviewId, q.id);
        }else if(q.ainput.equalsIgnoreCase("audio")) {
            answerFile = NetworkUtil.createAudioAnswerPath(context.getApplicationContext(), candiId, q.interviewId, q.id);
        }

        // For example, qtimed "YES" or "yes" makes isTimed true, while "no" or any other text
        // makes it false.
        boolean isTimed = q.qtimed.equalsIgnoreCase("yes");
        // The null-or-empty check short-circuits, so no file lookup happens for text answers.
        boolean answerExits = (!Utils.isStringNullOrEmpty(answerFile) && Utils.fileExists(answerFile));

        // Timed questions replace their real title and description with a generic label and show
        // the timer icon. Both branches set all three views because recycled holders keep the
        // values from their previous row.
        if (!isTimed) {
            holder.questionTitle.setText(q.qtitle);
            holder.questionDescription.setText(q.qdesc);
            holder.timerIcon.setVisibility(View.GONE);
        }else{
            holder.questionTitle.setText(AutoGramApp.getContext().getString(R.string.timedQuestion));
            holder.questionDescription.setText("");
            holder.timerIcon.setVisibility(View.VISIBLE);
        }

        // Only these three input types set an icon; any other value leaves the icon from the
        // view's earlier bind or layout.
        if (q.ainput.equalsIgnoreCase("audio"))
            holder.answerTypeIcon.setImageResource(R.drawable.img_microphone);
        else if (q.ainput.equalsIgnoreCase("video"))
            holder.answerTypeIcon.setImageResource(R.drawable.ic_action_video_dark);
        else if (q.ainput.equalsIgnoreCase("text"))
            holder.answerTypeIcon.setImageResource(R.drawable.ic_action_text);

        // The default colour is applied first on every bind so that a recycled row that was orange
        // returns to normal when its answer exists. The else branch then overrides it.
        holder.actionQuestion.setTextColor(context.getResources().getColor(R.color.titleTextColor));
        if(answerExits) {
            holder.actionQuestion.setText(context.getString(R.string.interview_ans_review_title));
        } else {
            holder.actionQuestion.setText(AutoGramApp.getContext().getString(R.string.interview_ans_title));
            holder.actionQuestion.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.titleTextColorOrange));
        }
    }

    /* Inserting a item at the specific position as per the index */
    public void addItem(CandiInterviewQADO q, int index) {
        // index must be between 0 and the list size inclusive, or List.add throws
        // IndexOutOfBoundsException before any notify happens.
        questions.add(index, q);
        // Called after the list change so the RecyclerView reads the updated list when it lays out
        // the new row.
        notifyItemInserted(index);
    }

    /* Deleting a item at the specific position as per the index */
    public void deleteItem(int index) {
        // The removal comes before notifyItemRemoved, so positions after index shift down by one
        // in both the list and the view.
        questions.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public interface PractiseQuesClickListener {
        public void onItemClick(int position, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        AutoGramTextView questionTitle;
        AutoGramTextView questionDescription;
        AutoGramTextView actionQuestion;
        CustomImageView answerTypeIcon;
        CustomImageView timerIcon;
        CandidatePractiseQuestionViewAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);

            questionTitle = (AutoGramTextView) itemView.findViewById(R.id.questionTitle);
            questionDescription = (AutoGramTextView) itemView.findViewById(R.id.questionDescription);
            actionQuestion = (AutoGramTextView) itemView.findViewById(R.id.actionQuestion);
            answerTypeIcon = (CustomImageView) itemView.findViewById(R.id.imgAnswerType);
            timerIcon = (CustomImageView) itemView.findViewById(R.id.imgTimer);
            // Only the action label is clickable, not the whole row.
            actionQuestion.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // setOnItemClickListener must have been called first, since the listener is used
            // without a null check. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while
            // the row is being removed, and it is passed on unchanged.
            adapter.itemClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
