/*
 * Lists profile interview questions in a RecyclerView, one card per question with record and play
 * buttons. Binding shows the question text and shows the play button only when an answer exists.
 * An answer exists either as a local audio file at the path NetworkUtil builds from the user id
 * and question id, or as a non-empty answer key. The record button is hidden in read-only mode.
 * Button taps go with the row's current position to a static listener shared by every instance.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.ProfileQuesDO;

import java.io.File;
import java.util.ArrayList;

public class ProfileQuestionViewAdapter extends RecyclerView.Adapter<ProfileQuestionViewAdapter.ViewHolder> {

    private static ProfileQuestionViewListener itemClickListener;
    private ArrayList<ProfileQuesDO> questions;
    private boolean readOnly;
    private Context context;

    public void setOnItemClickListener(ProfileQuestionViewListener onItemClickListener) {
        ProfileQuestionViewAdapter.itemClickListener = onItemClickListener;
    }

    /**
     * context1 is assigned after context, so it is the one kept; the second parameter is
     * overwritten.
     */
    public ProfileQuestionViewAdapter(ArrayList<ProfileQuesDO> questions, Context context, boolean readOnly, Context context1) {
        this.questions = questions;
        this.context = context;
        this.readOnly = readOnly;
        this.context = context1;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_profile_question, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        holder.questionText.setText(questions.get(position).getQuestion());
        String qid = questions.get(position).getQid();


        // check if the audio file exist or not
        holder.playButton.setVisibility(View.GONE);
        String userid = Utils.getUserId(context);
        String fileNameWithPath = NetworkUtil.createAudioAnswerPath(this.context,userid, "interview_profile_audio", qid);
        // The play button was hidden first so a recycled holder never keeps the previous
        // question's button; when no path is built, it stays hidden even if an answer key exists.
        if (!Utils.isStringNullOrEmpty(fileNameWithPath)) {
            File fl = new File(fileNameWithPath);
            // an answer may also be available through its answer key
            String audUrl = questions.get(position).getAnswerKey();
            // Either source is enough: a recorded file on the device or a non-empty answer key,
            // e.g. no local file but a stored key still shows play.
            if (fl.exists() || !Utils.isStringNullOrEmpty(audUrl)) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.setImageResource(R.drawable.img_play);

            }
        }

        if(this.readOnly) {
            // INVISIBLE rather than GONE keeps the button's space, so read-only rows keep the same
            // layout as editable ones.
            holder.recordButton.setVisibility(View.INVISIBLE);
        } else {
            holder.recordButton.setVisibility(View.VISIBLE);
        }


    }

    public void addItem(ProfileQuesDO pqdo, int position) {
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

    public interface ProfileQuestionViewListener {
        void onItemClick(int position, View v);
        void onRecordAudio(int position, View v);
        void onPlayAudio(int position, View v);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutoGramTextView questionText;
        ImageButton recordButton;
        ImageButton playButton;



        public ViewHolder(View v) {
            super(v);
            questionText = v.findViewById(R.id.txtProfileQuestion);
            recordButton = v.findViewById(R.id.btnRecordAudio);
            recordButton.setTag("100");
            recordButton.setOnClickListener(this);
            playButton = v.findViewById(R.id.btnPlayAudio);
            playButton.setTag("200");
            playButton.setOnClickListener(this);



        }

        @Override
        public  void onClick(View view) {

            // Tag "100" is the record button and "200" the play button; other tags do nothing.
            if ( view.getTag().toString().compareToIgnoreCase("100") == 0) {
                itemClickListener.onRecordAudio(getAdapterPosition(), view);
            } else if ( view.getTag().toString().compareToIgnoreCase("200") == 0){
                itemClickListener.onPlayAudio(getAdapterPosition(), view);
            }

        }
    }
}
