/*
 * Binds a list of interview questions into clickable cards, each showing the question title (or a
 * generic label for timed questions), an icon for the answer input type, and an action icon. The
 * action icon turns into an upload icon when the question has no stored answer but a local answer
 * is waiting: a recorded file for audio or video, or non-empty atosubmit text for text and mcq.
 * The list is held by reference and changed in place by addItem and deleteItem, which also notify
 * the RecyclerView. Card taps go to a listener kept in a static field.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.support.v7.widget.CardView;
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

public class CandidateInterviewSubmitViewAdapter extends RecyclerView.Adapter<CandidateInterviewSubmitViewAdapter.ViewHolder> {

    /**
     * Static, so one listener is shared by every instance of this adapter, and the last call to
     * setOnItemClickListener on any instance wins. It must be set before the first card tap,
     * because onClick calls it directly.
     */
    private static MyQuestionClickListener questionClickListener;

    private List<CandiInterviewQADO> questions;
    private int mode;
    private Context context;

    public void setOnItemClickListener(MyQuestionClickListener clickListener)
    {
        questionClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_interview_question_submit, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CandiInterviewQADO qado = questions.get(position);
        String candid = Utils.getUserId(context);
        String answer;
        boolean bshowSubmit = false;
        // The question id plus "-temp" names the local answer file; for example, id 42 gives
        // "42-temp", which the path builders below combine with the user id and interview id.
        String fileName =String.format("%s%s", qado.id, "-temp");
        // qtimed and ainput must be non-null, since equalsIgnoreCase is called on them; the
        // matches ignore case, so "Yes" and "AUDIO" also count.
        boolean istimed = qado.qtimed.equalsIgnoreCase("yes");
        boolean hasanswer =  (!Utils.isStringNullOrEmpty(qado.answer));
        // A timed question's real title is not shown in the list; only the generic timed label and
        // the timer icon appear.
        if (istimed)
        {
            holder.questionTitleText.setText(AutoGramApp.getContext().getString(R.string.timedQuestion));
            holder.timerIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.questionTitleText.setText(Html.fromHtml(qado.qtitle));
            holder.timerIcon.setVisibility(View.GONE);
        }
        // For audio and video, bshowSubmit is true only when a file exists at the built path; for
        // text and mcq, it depends on atosubmit instead. Any other input type leaves bshowSubmit
        // false.
        if ( qado.ainput.equalsIgnoreCase("audio"))
        {
            holder.answerTypeIcon.setImageResource(R.drawable.img_microphone_orange);
            answer = NetworkUtil.createAudioAnswerPath(context, candid, qado.interviewId, fileName);
            bshowSubmit = Utils.fileExists(answer);
        }
        else if ( qado.ainput.equalsIgnoreCase("video"))
        {
            holder.answerTypeIcon.setImageResource(R.drawable.img_video_orange);
            answer = NetworkUtil.createVideoAnswerPath(context, candid, qado.interviewId, fileName);
            bshowSubmit = Utils.fileExists(answer);
        }
        else if (qado.ainput.equalsIgnoreCase("text"))
        {
            holder.answerTypeIcon.setImageResource(R.drawable.img_doc_orange);
            bshowSubmit = (!Utils.isStringNullOrEmpty(qado.atosubmit));
        }
        else if (qado.ainput.equalsIgnoreCase("mcq"))
        {
            holder.answerTypeIcon.setImageResource(R.drawable.img_doc_orange);
            bshowSubmit = (!Utils.isStringNullOrEmpty(qado.atosubmit));
        }

        // The upload icon needs both no stored answer and a pending local one; a stored answer
        // always shows the right arrow, even if a local file also exists.
        if (!hasanswer)
        {
            if (bshowSubmit) holder.actionIcon.setImageResource(R.drawable.ic_upload);
            else holder.actionIcon.setImageResource(R.drawable.ic_right);

        } else
        {
            holder.actionIcon.setImageResource(R.drawable.ic_right);

        }

    }

    /**
     * index must lie between 0 and the list size; the item goes into the caller's list, so the
     * caller sees it too.
     */
    public void addItem(CandiInterviewQADO qado,  int index) {
        questions.add(index, qado);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        questions.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * The context is used to read the user id and to build the local answer paths during binding.
     */
    public CandidateInterviewSubmitViewAdapter(List<CandiInterviewQADO> part,  int mixmode, Context ctx){

        questions = part;
        mode = mixmode;
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Caches the row's views once per holder. Only the card itself is clickable.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView questionCard;
        AutoGramTextView questionTitleText;
        CustomImageView answerTypeIcon;
        CustomImageView timerIcon;
        CustomImageView actionIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            questionCard = itemView.findViewById(R.id.card_viewInterviewQuestion);
            questionTitleText = itemView.findViewById(R.id.questionTitle);
            answerTypeIcon = itemView.findViewById(R.id.imgAnswerType);
            timerIcon = itemView.findViewById(R.id.imgTimer);
            actionIcon = itemView.findViewById(R.id.imgActionQuestion);
            questionCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row is no longer
            // bound, so the listener may receive -1.
            questionClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface MyQuestionClickListener {
        void onItemClick(int position, View v);
    }
}
