/*
 * Fills an animated expandable list in which each group is one of the candidate's jobs and its
 * children are the interview entries stored in the map under that job's JobID. Group rows show the
 * job details, an application-status label and a summary that counts the job's interviews as
 * completed, ongoing or yet to start. Child rows are a header row, a footer row or an interview
 * card, chosen by the entry's id. Both kinds of row reuse convertView, so each bind first resets
 * the visibility, colours and drawables that another position may have changed. Tapping a group's
 * status label passes that group's position to OnIndicatorClick.
 */
package com.lordeza.app.adaptor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.widget.AnimatedExpandableListView;
import com.lordeza.app.widget.CustomImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Groups come from myJobs by position, and children are looked up through each job's JobID, so a
 * job whose id has no entry in the map has no children.
 */
public class CandidateMyJobsInterviewViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context context;
    private List<CandidateMyJobDO> myJobs;
    /**
     * Interview lists keyed by JobID, read with the group's JobID by getChild,
     * getRealChildrenCount and getGroupView.
     */
    private HashMap<String, List<CandiInterviewDO>> interviewsByJobId;
    private List<String> jobIds;

    public CandidateMyJobsInterviewViewAdapter(Context context, List<CandidateMyJobDO> myJobs, HashMap<String, List<CandiInterviewDO>> interviewsByJobId, List<String> jobIds) {
        this.context = context;
        this.myJobs = myJobs;
        this.interviewsByJobId = interviewsByJobId;
        this.jobIds = jobIds;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group index is past the end of myJobs, when the job has no list in
        // the map, or when childPosition is past the end of that list.
        if (getGroup(groupPosition) != null) {
            CandidateMyJobDO _tmpGrp = (CandidateMyJobDO) getGroup(groupPosition);
            List<CandiInterviewDO> _tmpCid = ((List<CandiInterviewDO>) interviewsByJobId.get(_tmpGrp.JobID));
            if (_tmpCid != null && _tmpCid.size() > childPosition) {
                return _tmpCid.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    /**
     * Builds one child row from candi_interview, which holds three containers; the entry's id
     * decides whether only the header, only the footer or only the interview container is shown.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.candi_interview, null);
        }


        // A null entry returns the recycled or freshly inflated view without changing it.
        CandiInterviewDO _tmpCir = (CandiInterviewDO) getChild(groupPosition, childPosition);
        if (_tmpCir == null) {
            return convertView;
        }

        View headerContainer, interviewContainer, footerContainer;
        headerContainer = convertView.findViewById(R.id.headerContainer);
        interviewContainer = convertView.findViewById(R.id.interviewContainer);
        footerContainer = convertView.findViewById(R.id.footerContainer);

        AutoGramTextView
                headerTitle, jobPosting, interviewTitle, timeLeftForThis, jobStatus, tvScore;
        View llScore;

        headerTitle = convertView.findViewById(R.id.interviewHeaderTitle);
        jobPosting = convertView.findViewById(R.id.timeJobPosting);
        interviewTitle = convertView.findViewById(R.id.interviewTitle);
        timeLeftForThis = convertView.findViewById(R.id.finishByTime);
        jobStatus = convertView.findViewById(R.id.interviewStatus);
        llScore = convertView.findViewById(R.id.ll_score);
        tvScore = convertView.findViewById(R.id.score);

        // Two entries are taken off the child count before choosing singular or plural: 3 children
        // give 1 and the singular title, 4 give 2 and the plural, and 2 or fewer give an empty
        // title.
        int _size = getChildrenCount(groupPosition) - 2;

        if (_size == 1) {
            headerTitle.setText(context.getString(R.string.autogram_interview));
        } else if (_size > 1) {
            headerTitle.setText(context.getString(R.string.autogram_interviews));
        } else {
            headerTitle.setText("");
        }

        // Header and footer rows are placeholder entries recognised by these ids, matched
        // case-insensitively, and they return before any interview field is read.
        if (_tmpCir.id.equalsIgnoreCase("candi_header_id")) {
            headerContainer.setVisibility(View.VISIBLE);
            interviewContainer.setVisibility(View.GONE);
            footerContainer.setVisibility(View.GONE);
            return convertView;
        } else if (_tmpCir.id.equalsIgnoreCase("candi_footer_id")) {
            headerContainer.setVisibility(View.GONE);
            interviewContainer.setVisibility(View.GONE);
            footerContainer.setVisibility(View.VISIBLE);
            return convertView;
        }

        // A recycled view may last have been a header or footer row, so the three containers are
        // switched back to the interview layout.
        if (interviewContainer.getVisibility() != View.VISIBLE) {
            interviewContainer.setVisibility(View.VISIBLE);
        }

        if (headerContainer.getVisibility() != View.GONE) {
            headerContainer.setVisibility(View.GONE);
        }

        if (footerContainer.getVisibility() != View.GONE) {
            footerContainer.setVisibility(View.GONE);
        }

        interviewTitle.setText(_tmpCir.title);

        // updated is parsed and truncated to a long, then passed to getTimeAgo without scaling; if
        // it does not parse, jobPosting is left untouched.
        String _updated = _tmpCir.updated;
        if (!Utils.isStringNullOrEmpty(_updated)) {
            try {
                long _t = (long) Double.parseDouble(_updated);
                String _time = Utils.getTimeAgo(_t);
                jobPosting.setText(_time);
            } catch (NumberFormatException ignored) {
            }
        }
        String _finishBy = _tmpCir.finishby;
        if (!Utils.isStringNullOrEmpty(_finishBy)) {
            try {
                // The cast applies before the multiplication, so finishby is truncated to whole
                // units and then multiplied by 1000; "12.7" becomes 12 and then 12000 before it
                // reaches getDate.
                long _t = (long) Double.parseDouble(_finishBy) * 1000;
                String _time = Utils.getDate(_t);
                timeLeftForThis.setText(_time);
            } catch (NumberFormatException ignored) {
            }
        }
        int _interviewStatus = _tmpCir.interviewStatus;
        // The score row starts hidden on every bind and is shown again only for an evaluated
        // interview that has a positive score.
        llScore.setVisibility(View.GONE);
        switch (_interviewStatus) {
            case 0:
                jobStatus.setText(context.getString(R.string.status_interview_draft));
                jobStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                jobStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;
            case 1:
                // An active interview becomes the red to-submit label once it has a deadline and
                // no remaining time; without a deadline it stays green as ongoing.
                boolean hasDeadLine = _tmpCir.hasInterviewDeadLine();
                if (hasDeadLine && _tmpCir.interviewTotalRemainingTimeInSec() <= 0) {
                    jobStatus.setText(context.getString(R.string.status_interview_to_submit));
                    jobStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                    jobStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
                } else {
                    jobStatus.setText(context.getString(R.string.status_interview_on_going));
                    jobStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                    jobStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Green));
                }
                break;
            case 2: // Submitted
                jobStatus.setText(context.getString(R.string.status_interview_submitted));
                jobStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                jobStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));
                break;
            case 3: // Evaluated
                jobStatus.setText(context.getString(R.string.status_interview_evaluated));
                jobStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                jobStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));

                double final_score = _tmpCir.final_score;
                // A score of zero or less keeps the score row hidden; a score of 8 is shown as
                // "8.0" because the format always keeps one decimal and uses English digits.
                if (final_score > 0) {
                    llScore.setVisibility(View.VISIBLE);
                    tvScore.setText(String.format(Locale.ENGLISH, "%.1f", final_score));
                }
                break;
            case 4: // Rejected
                jobStatus.setText(context.getString(R.string.status_interview_rejected));
                jobStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobRejected));
                break;
            default:
                jobStatus.setText("");
                break;
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        CandidateMyJobDO _grp = (CandidateMyJobDO) getGroup(groupPosition);
        List<CandiInterviewDO> _intv = ((List<CandiInterviewDO>) interviewsByJobId.get(_grp.JobID));
        return (_intv != null ? interviewsByJobId.get(_grp.JobID).size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when myJobs is null or the position is past its end.
        if (myJobs != null && myJobs.size() > groupPosition)
            return myJobs.get(groupPosition);
        return null;
    }

    @Override
    public int getGroupCount() {
        return myJobs.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds a job card from candi_interview_group and sets its application-status label; a job in
     * status 4 also gets an arrow, and when it is expanded, highlighted colours.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.candi_interview_group, null);
        }
        CardView cardViewJob = convertView.findViewById(R.id.card_viewJob);

        AutoGramTextView
                title,
                company,
                location,
                time,
                jstatus,
                overAllStatus;

        CustomImageView
                companyLogoImageView;

        title = convertView.findViewById(R.id.jobTitle);
        company = convertView.findViewById(R.id.company);
        location = convertView.findViewById(R.id.location);
        time = convertView.findViewById(R.id.timeJobPosting);
        jstatus = convertView.findViewById(R.id.jobStatus);
        companyLogoImageView = convertView.findViewById(R.id.imageViewCompany);
        overAllStatus = convertView.findViewById(R.id.overAllStatus);

        final CandidateMyJobDO grp = (CandidateMyJobDO) getGroup(groupPosition);
        title.setText(grp.JobTitle);
        company.setText(grp.Companyname);
        location.setText(grp.JobLocation);
        // Updated is truncated to a long and passed to getTimeAgo.
        time.setText(Utils.getTimeAgo((long) grp.Updated));

        // The context must be an Activity whose Application is an AutoGramApp, because both casts
        // run before setImage loads the logo.
        String _logoUrl = grp.Companylogo;
        ((AutoGramApp) ((Activity) context).getApplication()).setImage(companyLogoImageView, _logoUrl);
        int applicationStatus = grp.applicationStatus;
        switch (applicationStatus) {
            case 0:
                jstatus.setText(context.getString(R.string.status_job_applied));
                jstatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;
            case 1:
                jstatus.setText(context.getString(R.string.status_job_rejected));
                jstatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobRejected));
                break;
            case 2:
                jstatus.setText(context.getString(R.string.status_job_short_listed));
                jstatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobShortListed));
                break;
            case 3:
                jstatus.setText(context.getString(R.string.status_job_saved));
                jstatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobSaved));
                break;
            case 4:
                jstatus.setText(context.getString(R.string.status_job_interview));
                jstatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobInvited));
                break;
            default:
                jstatus.setText("");
                break;
        }

        // An expanded status-4 card turns its text white and adds an arrow drawable, so typefaces,
        // colours and drawables are reset before this bind applies its own.
        title.setTypeface(null, Typeface.NORMAL);
        company.setTypeface(null, Typeface.NORMAL);
        location.setTypeface(null, Typeface.NORMAL);
        time.setTypeface(null, Typeface.NORMAL);
        jstatus.setTypeface(null, Typeface.NORMAL);
        overAllStatus.setTypeface(null, Typeface.NORMAL);

        title.setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
        company.setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
        location.setTextColor(ContextCompat.getColor(context, R.color.blackForText));
        time.setTextColor(ContextCompat.getColor(context, R.color.textTimeStampColor));
        overAllStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobInvited));
        jstatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The selected state follows expansion, and the tag stores the position so the listener
        // reads it from the view instead of from this bind.
        jstatus.setSelected(isExpanded);
        jstatus.setTag(groupPosition);

        // indicator click
        jstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int clickedGroup = (int) v.getTag();
                // isExpanded is the value captured when this row was bound, not one read again
                // when the tap happens.
                OnIndicatorClick(isExpanded, clickedGroup);
            }
        });

        // White is the default card colour; only an expanded status-4 card overrides it below.
        cardViewJob.setCardBackgroundColor(Color.WHITE);

        if (applicationStatus == 4) {
            if (isExpanded) {
                cardViewJob.setCardBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                title.setTextColor(ContextCompat.getColor(context, R.color.White));
                company.setTextColor(ContextCompat.getColor(context, R.color.White));
                location.setTextColor(ContextCompat.getColor(context, R.color.White));
                time.setTextColor(ContextCompat.getColor(context, R.color.White));
                jstatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                overAllStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                jstatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_very_small_up, 0, 0, 0);
            } else {
                jstatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_very_small_down, 0, 0, 0);
            }
        }


        // Overall Status
        int _yetToStart = 0, _ongoing = 0, _completed = 0;

        // Statuses 2, 3 and 4 count as completed, and any other status value is left out of all
        // three counts.
        for (CandiInterviewDO candiInterviewDO : interviewsByJobId.get(grp.JobID)) {
            switch (candiInterviewDO.interviewStatus) {
                case 0: // Draft
                    _yetToStart += 1;
                    break;
                case 1: // Ongoing
                    _ongoing += 1;
                    break;
                case 2: // Submitted
                case 3: // Evaluated
                case 4: // Rejected
                    _completed += 1;
                    break;
            }
        }

        String progressStatus = buildProgressSummary(_yetToStart, _ongoing, _completed);
        overAllStatus.setText(progressStatus);

        return convertView;
    }

    /**
     * Empty hook for taps on the status label; because it is public and non-final, a subclass can
     * override it to expand or collapse the group it is given.
     */
    public void OnIndicatorClick(boolean isExpanded, int grpPositionOfClick) {

    }

    @Override
    public boolean isChildSelectable(int groupPosition,
                                     int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Joins the non-zero counts in the order completed, ongoing, yet to start, with " | " only
     * between parts; 2 completed, 0 ongoing and 1 yet to start give "2 Completed | 1 Yet To
     * Start", and three zeros give an empty string.
     */
    private String buildProgressSummary(int yetToStart, int ongoing, int completed) {
        StringBuilder sb = new StringBuilder();

        if (completed > 0) {
            sb.append(String.format(Locale.ENGLISH, "%d Completed", completed));
        }

        if (ongoing > 0) {
            if (completed > 0) sb.append(" | ");
            sb.append(String.format(Locale.ENGLISH, "%d OnGoing", ongoing));
        }

        if (yetToStart > 0) {
            if (completed > 0 || ongoing > 0) sb.append(" | ");
            sb.append(String.format(Locale.ENGLISH, "%d Yet To Start", yetToStart));
        }

        return sb.toString();
    }
}
