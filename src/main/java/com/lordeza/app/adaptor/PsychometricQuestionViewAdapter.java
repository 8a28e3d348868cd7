/*
 * Lists psychometric questions, each with a label for its stored answer. Binding maps answer codes
 * 1 to 5 onto a scale from Disagree to Agree Strongly, and shows Not Answered for 0 or any other
 * value. Taps on the row or on its answer text report the current position to a static listener
 * shared by all instances. No tap is reported while that listener is unset.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.PsychometricQuesDO;

import java.util.List;

public class PsychometricQuestionViewAdapter extends RecyclerView.Adapter<PsychometricQuestionViewAdapter.ViewHolder> {

    /**
     * Static, so setting it on any instance replaces it for every PsychometricQuestionViewAdapter
     * and its holders.
     */
    private static QuestionClickListener itemClickListener;
    private List<PsychometricQuesDO> questions;
    private boolean readOnly;
    private Context context;

    public void setOnItemClickListener(QuestionClickListener onItemClickListener) {
        PsychometricQuestionViewAdapter.itemClickListener = onItemClickListener;
    }

    public PsychometricQuestionViewAdapter(List<PsychometricQuesDO> questions, Context context, boolean readOnly) {
        this.questions = questions;
        this.readOnly = readOnly;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_psychometric_question, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.questionText.setText(questions.get(position).getQues());

        // Example: an answer of 3 shows Agree Little, while -1 or 6 fall to the default and show
        // Not Answered like 0.
        switch (questions.get(position).getAnswer()) {
            case 0:
                holder.answerText.setText("Not Answered");
                break;
            case 1:
                holder.answerText.setText("Disagree");
                break;
            case 2:
                holder.answerText.setText("Neutral");
                break;
            case 3:
                holder.answerText.setText("Agree Little");
                break;
            case 4:
                holder.answerText.setText("Agree Moderately");
                break;
            case 5:
                holder.answerText.setText("Agree Strongly");
                break;
            default:
                holder.answerText.setText("Not Answered");
                break;
        }

    }

    /**
     * Changes the list passed to the constructor, since it is held by reference, and notifies just
     * the inserted slot; position must be from 0 to size inclusive.
     */
    public void addItem(PsychometricQuesDO pqdo, int position) {
        questions.add(position, pqdo);
        notifyItemInserted(position);
    }

    public void deleteItem(int position) {
        questions.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public interface QuestionClickListener {
        void onItemClick(int position, View v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutoGramTextView questionText;
        AutoGramTextView answerText;

        public ViewHolder(View v) {
            super(v);
            questionText = v.findViewById(R.id.txtQuestion);
            answerText = v.findViewById(R.id.txtAnswer);
            // The answer text and the whole row share one listener, so both taps produce the same
            // onItemClick, differing only in the view passed.
            answerText.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public  void onClick(View view) {
            // Skips the callback when no listener has been set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition(), view);
            }
        }


    }
}
