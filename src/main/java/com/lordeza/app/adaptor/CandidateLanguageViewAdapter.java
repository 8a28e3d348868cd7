/*
 * Lists a candidate's languages, showing a display name and a summary of abilities for each. The
 * stored name is mapped to a label through two parallel key and label lists, and the ability
 * summary is built from comma-separated type tokens. A constructor flag controls whether each
 * row's edit button is visible. Edit taps go to a listener kept in a static field shared by all
 * instances.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandidateSkillDO;

import java.util.ArrayList;
import java.util.List;

public class CandidateLanguageViewAdapter extends RecyclerView.Adapter<CandidateLanguageViewAdapter.ViewHolder> {

    /**
     * Static: every instance shares one listener, and it must be set before the first edit tap.
     */
    private static CandidateLanguageClickListener languageClickListener;

    private ArrayList<CandidateSkillDO> skills;
    private boolean hideType;
    /**
     * The key and label lists are parallel: the label at index i is shown for the key at index i.
     * Both must be non-null whenever a row has a non-empty name.
     */
    List<String> skillKeys = null;
    List<String> skillLabels = null;

    public void setOnItemClickListener(CandidateLanguageClickListener clickListener)
    {
        languageClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_candidate_language, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CandidateLanguageViewAdapter.ViewHolder holder, int position) {

        String name, typeView, orgType;
        String status = "";
        boolean canread = false;
        boolean canwrite = false;
        boolean cansb = false;
        boolean cansf = false;
        int iLangIndex;

        name = skills.get(position).getSkillName();
        if (!Utils.isStringNullOrEmpty(name))
        {
            // Names not found among the keys are shown as stored. For example, with keys ["en"]
            // and labels ["English"], the name "en" shows "English" and "fr" shows "fr".
            if (skillKeys.contains(name))
            {
                iLangIndex = skillKeys.indexOf(name);
                name = skillLabels.get(iLangIndex);
            }
        }
        else{
            name = "";
        }
        holder.nameText.setText(name);
        orgType = skills.get(position).getSkillType();
        StringBuffer typeB = new StringBuffer();
        if (!Utils.isStringNullOrEmpty(orgType))
        {
            // Tokens are compared whole and without trimming, ignoring case, so they must be
            // separated by bare commas to match; unknown tokens are ignored.
            String[] split = orgType.split(",");
            if ((split != null) && (split.length > 0))
            {
                for (int i =0 ; i < split.length; i++)
                {
                    status = split[i];
                    if (status.compareToIgnoreCase("read") == 0) canread = true;
                    else if (status.compareToIgnoreCase("write") == 0) canwrite = true;
                    else if (status.compareToIgnoreCase("basicspeak") == 0) cansb = true;
                    else if (status.compareToIgnoreCase("fluentspeak") == 0) cansf = true;
                }
            }
        }
        // The summary order is fixed (Basic Speak, Fluent Speak, Read, Write) whatever the input
        // order, and duplicates collapse. For example, "write,READ,write" gives "Read,Write".
        // bstarted tracks whether a separating comma is needed.
        boolean bstarted = false;
        if (cansb)
        {
            typeB.append("Basic Speak");
            bstarted = true;
        }
        if (cansf)
        {
            if (bstarted)  typeB.append(",");
            typeB.append("Fluent Speak");
            bstarted = true;
        }
        if (canread)
        {
            if (bstarted)  typeB.append(",");
            typeB.append("Read");
            bstarted = true;
        }
        if (canwrite)
        {
            if (bstarted)  typeB.append(",");
            typeB.append("Write");
        }
        typeView = typeB.toString();

        holder.typeText.setText(typeView);
        // The flag controls only the edit button; the type text is always shown.
        if (hideType)
        {
            holder.editButton.setVisibility(View.GONE);
        }
        else
        {
            holder.editButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * index must lie between 0 and the list size; the item is added to the caller's list.
     */
    public void addItem(CandidateSkillDO lang,  int index) {
        skills.add(index, lang);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        skills.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * bHide true hides every row's edit button, which also removes the only click target in the
     * row.
     */
    public CandidateLanguageViewAdapter(ArrayList<CandidateSkillDO> skillList, List<String> langKeys, List<String> langLabels,  boolean bHide){

        skills = skillList;
        hideType = bHide;
        skillKeys = langKeys;
        skillLabels =  langLabels;
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AutoGramTextView nameText;
        AutoGramTextView typeText;
        ImageButton editButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.candiLanguage_Name);
            typeText = itemView.findViewById(R.id.candiLang_Type);
            editButton = itemView.findViewById(R.id.btnEditCandidateLanguage);
            // Only the edit button is wired, so the listener fires only for edits.
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            languageClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface CandidateLanguageClickListener {
        void onItemClick(int position, View v);
    }

}
