/*
 * Binds interview questions into summary rows, each with an optional score, a title and
 * description, an answer-type icon and an action button. The button's label and style show the
 * row's state: review, submitted, upload or answer. That state is chosen from the constructor
 * flags (mode, reviewOnly, allowSubmit), from per-question data (timed flag, stored answer, seen
 * flag) and, for audio and video, from whether a local answer file exists. Because holders are
 * reused, each bind resets the score visibility, icon and button color before setting them. Taps
 * on the action button go to a listener kept in a static field shared by all instances.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import java.util.Locale;

public class CandidateInterviewSummaryViewAdapter extends RecyclerView.Adapter<CandidateInterviewSummaryViewAdapter.ViewHolder> {

    /**
     * Static, so every instance of this adapter shares one listener and the last one set wins. It
     * must be set before the first button tap.
     */
    private static MyQuestionClickListener questionClickListener;

    private List<CandiInterviewQADO> questions;
    /**
     * Set once in the constructor from mode: true when mode is 2 or more.
     */
    private boolean submitted;
    private int mode;
    private boolean allowSubmit;
    /**
     * When true, the button always shows the review label and no local file checks are made.
     */
    private boolean reviewOnly;
    private Context context;

    public void setOnItemClickListener(MyQuestionClickListener clickListener)
    {
        questionClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_interview_question_summary, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CandiInterviewQADO qado = questions.get(position);
        String candid = Utils.getUserId(context);
        String answer;
        boolean bshowSubmit = false;
        String fileName =String.format("%s%s", qado.id, "-temp");
        // The score is hidden first and shown only when it is non-empty and mode is 2 or 3; for
        // example, score "7" displays "Score: 7/10".
        holder.scoreText.setVisibility(View.GONE);
        String score = qado.score;
        if (!Utils.isStringNullOrEmpty(score))
        {
            if (mode == 2 || mode == 3)
            {
                String scoreText = String.format("Score: %s/10", score);
                holder.scoreText.setText(scoreText);
                holder.scoreText.setVisibility(View.VISIBLE);
            }
        }
        // qtimed and ainput must be non-null, because equalsIgnoreCase is called on them.
        boolean istimed = qado.qtimed.equalsIgnoreCase("yes");
        boolean hasanswer =  (!Utils.isStringNullOrEmpty(qado.answer));
        if (!istimed)
        {
            // If setting the HTML title or the description throws, the row falls back to a
            // numbered title: position 0 shows "Question No. 1". Locale.US keeps the digits in
            // ASCII.
            try{
                holder.titleText.setText(Html.fromHtml(qado.qtitle));
                holder.descriptionText.setText(qado.qdesc);

            }catch (Exception e)
            {
                holder.titleText.setText(String.format(Locale.US, "Question No. %d", position + 1));
                holder.descriptionText.setText("");
            }

            holder.timerIcon.setVisibility(View.GONE);
        }
        else
        {
            holder.titleText.setText(AutoGramApp.getContext().getString(R.string.timedQuestion));
            holder.descriptionText.setText("");
            holder.timerIcon.setVisibility(View.VISIBLE);
        }
        // MCQ rows hide the description; all other types show it, which restores visibility on
        // reused holders.
        if (qado.ainput.equalsIgnoreCase("mcq"))
        {
            holder.descriptionText.setVisibility(View.GONE);
        }
        else
        {
            holder.descriptionText.setVisibility(View.VISIBLE);
        }

        // Cleared first because holders are reused. Types without an icon, such as mcq, show none.
        holder.answerTypeIcon.setImageResource(0);
        if ( qado.ainput.equalsIgnoreCase("audio"))
        {
            holder.answerTypeIcon.setImageResource(R.drawable.img_microphone_orange);
            // In review-only mode the file check is skipped, so bshowSubmit stays false.
            if (!reviewOnly){
                answer = NetworkUtil.createAudioAnswerPath(context, candid, qado.interviewId, fileName);
                bshowSubmit = Utils.fileExists(answer);
            }
        }
        else if ( qado.ainput.equalsIgnoreCase("video"))
        {
            holder.answerTypeIcon.setImageResource(R.drawable.img_video_orange);
            if (!reviewOnly){
                answer = NetworkUtil.createVideoAnswerPath(context, candid, qado.interviewId, fileName);
                bshowSubmit = Utils.fileExists(answer);
            }
        }
        else if (qado.ainput.equalsIgnoreCase("text"))
        {
            holder.answerTypeIcon.setImageResource(R.drawable.img_doc_orange);
        }

        // Resets the text color first, since reused holders may carry the white color from an
        // earlier bind.
        holder.actionButton.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.titleTextColor));

        // Order of precedence: review-only first, then submitted (mode 2 or more), then
        // allowSubmit with no pending local file; only if none of these apply does the timed or
        // untimed logic run.
        if (reviewOnly)
        {
            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_review_title));
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.review_button));
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.titleTextColor));
        }
        else
        {
            if (submitted)
            {
                holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_submited_ans_title));
                holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.review_button));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.titleTextColor));

            }
            else if (!bshowSubmit && allowSubmit)
            {
                holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_submited_ans_title));
                holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.review_button));
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.titleTextColor));
            }
            else
            {
                // In every branch below, a pending local file shows the orange upload button. The
                // branches differ only in the fallback: the answer button or the review button.
                if (istimed)
                {
                    // A timed question that has no stored answer and whose qseen is not 1 still
                    // offers the answer button. Once it has been seen or answered, it falls back
                    // to review.
                    if (!hasanswer && qado.qseen != 1)
                    {
                        if (bshowSubmit)
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_upload_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.submit_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.White));
                        }
                        else
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.answer_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.White));
                        }
                    }
                    else
                    {
                        if (bshowSubmit)
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_upload_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.submit_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.White));
                        }
                        else
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_review_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.review_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.titleTextColor));
                        }
                    }
                }

                else{
                    // An untimed question with a stored answer falls back to review; one without a
                    // stored answer offers the answer button.
                    if (!Utils.isStringNullOrEmpty(qado.answer))
                    {
                        if (bshowSubmit)
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_upload_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.submit_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.White));
                        }
                        else
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_review_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.review_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.titleTextColor));
                        }
                    }
                    else{
                        if (bshowSubmit)
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_upload_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.submit_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.White));
                        }
                        else
                        {
                            holder.actionButton.setText(AutoGramApp.getContext().getString(R.string.interview_ans_title));
                            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.answer_button));
                            holder.actionButton.setTextColor(context.getResources().getColor(R.color.White));
                        }
                    }
                }
            }
        }

    }

    public void addItem(CandiInterviewQADO qado,  int index) {
        questions.add(index, qado);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        questions.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * mixmode drives both the score display and the submitted flag; for example, mode 1 gives
     * submitted false with no score, while mode 3 gives submitted true with the score shown.
     */
    public CandidateInterviewSummaryViewAdapter(List<CandiInterviewQADO> part,  int mixmode, boolean reviewOpt, boolean allowsubmitOpt, Context ctx){

        questions = part;
        mode = mixmode;
        submitted = (mode >= 2);
        reviewOnly = reviewOpt;
        allowSubmit = allowsubmitOpt;
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutoGramTextView scoreText;
        AutoGramTextView titleText;
        AutoGramTextView descriptionText;
        AutoGramTextView actionButton;
        CustomImageView answerTypeIcon;
        CustomImageView timerIcon;

        /**
         * Only the action button is wired for clicks, so taps elsewhere on the row do nothing.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            scoreText = itemView.findViewById(R.id.questionScore);
            titleText = itemView.findViewById(R.id.questionTitle);
            descriptionText = itemView.findViewById(R.id.questionDescription);
            actionButton = itemView.findViewById(R.id.actionQuestion);
            answerTypeIcon = itemView.findViewById(R.id.imgAnswerType);
            timerIcon = itemView.findViewById(R.id.imgTimer);
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            // The position can be RecyclerView.NO_POSITION (-1) if the row is no longer bound.
            questionClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface MyQuestionClickListener {
        void onItemClick(int position, View v);
    }
}
