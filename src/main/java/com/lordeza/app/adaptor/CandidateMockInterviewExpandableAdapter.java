/*
 * Builds the rows of an animated expandable list in which each group is a job and its children are
 * that job's interview entries, looked up in interviewsByJob by the job's JobID. getGroup and
 * getChild turn positions into objects from the jobs list and the per-job lists, returning null
 * when a position is out of range. Both view methods then fill a recycled or freshly inflated row
 * from the object they get. Child entries whose id is mock_header_id or mock_footer_id render as a
 * header or footer row instead of an interview. Group rows summarise a job's interviews by status,
 * and their colours depend on whether the job's id is in the applied list and whether the group is
 * expanded.
 */
package com.lordeza.app.adaptor;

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
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.widget.AnimatedExpandableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CandidateMockInterviewExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    /**
     * Group source, indexed by group position; getGroup returns null for a null list or for an
     * index at or past its size.
     */
    private List<AutoGramJobDO> jobs;
    /**
     * Child lists keyed by a job's JobID; a job with no entry here has zero children, and getChild
     * returns null for any of its positions.
     */
    private HashMap<String, List<CandiInterviewDO>> interviewsByJob;
    /**
     * Ids of jobs already applied to; if this list is null, getGroupView treats every job as not
     * applied.
     */
    private List<String> appliedJobIds;

    public CandidateMockInterviewExpandableAdapter(Context context, List<AutoGramJobDO> jobs,
                                                   HashMap<String, List<CandiInterviewDO>> interviewsByJob,
                                                   List<String> appliedJobList) {
        this.context = context;
        this.jobs = jobs;
        this.interviewsByJob = interviewsByJob;
        this.appliedJobIds = appliedJobList;
    }


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        if(this.getGroup(groupPosition) != null) {
            AutoGramJobDO agjdo = (AutoGramJobDO)this.getGroup(groupPosition);
            List<CandiInterviewDO> mockInterviews = this.interviewsByJob.get(agjdo.JobID);
            if(mockInterviews != null && mockInterviews.size() > childPosititon ) {
                return mockInterviews.get(childPosititon);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children are identified only by position, consistent with hasStableIds returning false.
        return childPosition;
    }


    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is reused when given, so every path below must set each container's
        // visibility and each text it shows, or values from the row's previous use would stay on
        // screen.
        View rowView = convertView;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = infalInflater.inflate(R.layout.mock_interview_expandable, null);
        }
        CandiInterviewDO ciDO = (CandiInterviewDO) getChild(groupPosition, childPosition);

        // A null child returns the row untouched, so a recycled row keeps whatever it showed
        // before.
        if(ciDO == null) {
            return rowView;
        }

        View headerContainer = rowView.findViewById(R.id.headerContainer);
        View midContainer = rowView.findViewById(R.id.mockInterviewContainer);
        View footerContainer = rowView.findViewById(R.id.footerContainer);

        AutoGramTextView interviewHeaderTitle = (AutoGramTextView) rowView.findViewById(R.id.interviewHeaderTitle);

        AutoGramTextView timeJobPosting = (AutoGramTextView) rowView.findViewById(R.id.timeJobPosting);
        AutoGramTextView interviewTitle = (AutoGramTextView) rowView.findViewById(R.id.interviewTitle);
        AutoGramTextView finishByTime  = (AutoGramTextView) rowView.findViewById(R.id.finishByTime);
        AutoGramTextView interviewStatus  = (AutoGramTextView) rowView.findViewById(R.id.interviewStatus);
        View llScore = rowView.findViewById(R.id.ll_score);
        AutoGramTextView interviewScore  = (AutoGramTextView) rowView.findViewById(R.id.score);

        // header and footer rows are counted as children too
        int interviewCount = getChildrenCount(groupPosition) - 2;
        // The header title is singular for exactly one interview, plural for more and blank for
        // none. For example, a child count of 5 leaves 3 interviews and selects the plural string.
        if (interviewCount == 1) {
            interviewHeaderTitle.setText(context.getString(R.string.autogram_mock_interview));
        } else if (interviewCount > 1) {
            interviewHeaderTitle.setText(context.getString(R.string.autogram_mock_interviews));
        } else {
            interviewHeaderTitle.setText("");
        }

        // Marker ids are compared ignoring case. Header and footer rows return early and skip all
        // the interview fields below, which keep their previous contents.
        if(ciDO.id.equalsIgnoreCase("mock_header_id")) {
                headerContainer.setVisibility(View.VISIBLE);
                midContainer.setVisibility(View.GONE);
                footerContainer.setVisibility(View.GONE);
                return rowView;
        } else if(ciDO.id.equalsIgnoreCase("mock_footer_id")) {
            headerContainer.setVisibility(View.GONE);
            midContainer.setVisibility(View.GONE);
            footerContainer.setVisibility(View.VISIBLE);
            return rowView;
        } else {

            // An interview row may be a recycled header or footer, so the middle container is
            // forced visible and the other two are hidden. Each visibility is changed only when it
            // differs from the wanted value.
            if(midContainer.getVisibility() != View.VISIBLE) {
                midContainer.setVisibility(View.VISIBLE);
            }
            if(headerContainer.getVisibility() != View.GONE) {
                headerContainer.setVisibility(View.GONE);
            }
            if(footerContainer.getVisibility() != View.GONE) {
                footerContainer.setVisibility(View.GONE);
            }
        }
        // mid container
        interviewTitle.setText(ciDO.title);

        // updated is parsed as a double, truncated to a long and passed to getTimeAgo unscaled, so
        // 1234.9 becomes 1234. The field is cleared first, so text that does not parse leaves it
        // blank.
        String updated = ciDO.updated;
        timeJobPosting.setText("");
        if(!Utils.isStringNullOrEmpty(updated)) {
            try {
                long timeStamp = (long)Double.parseDouble(updated);
                String text = Utils.getTimeAgo(timeStamp);
                timeJobPosting.setText(text);
            } catch (NumberFormatException nfe) {
            }
        }

        // Unlike updated, the truncated finishby value is multiplied by 1000 before getDate, so
        // 1234.5 becomes 1234000. A parse failure likewise leaves the field empty.
        String finishBy = ciDO.finishby;
        finishByTime.setText("");
        if(!Utils.isStringNullOrEmpty(finishBy)) {
            try {
                long timeStamp = 1000l * (long)Double.parseDouble(finishBy);
                String text = Utils.getDate(timeStamp);
                finishByTime.setText(text);
            } catch (NumberFormatException nfe) {
            }
        }

        int status = ciDO.interviewStatus;
        // The score row is hidden before the switch, so in a recycled row only an evaluated
        // interview with a positive score can show it.
        llScore.setVisibility(View.GONE);
        switch(status) {
            case 0:
                interviewStatus.setText(context.getString(R.string.status_interview_draft));
                interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                interviewStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                break;

            case 1:
                // An ongoing interview that has a deadline and zero or negative remaining seconds
                // is labelled as waiting for submission in red. Otherwise, including when there is
                // no deadline, it shows as ongoing in green.
                if(ciDO.hasInterviewDeadLine() && ciDO.interviewTotalRemainingTimeInSec() <= 0) {
                    interviewStatus.setText(context.getString(R.string.status_interview_to_submit));
                    interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                    interviewStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
                } else {
                    interviewStatus.setText(context.getString(R.string.status_interview_on_going));
                    interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                    interviewStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Green));
                }
                break;

            case 2:
                interviewStatus.setText(context.getString(R.string.status_interview_submitted));
                interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                interviewStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));
                break;
            case 3:
                interviewStatus.setText(context.getString(R.string.status_interview_evaluated));
                interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobApplied));
                interviewStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));
                // The score is formatted with one decimal in the English locale, so 8.46 displays
                // as 8.5 with a period separator whatever the device locale. A zero or negative
                // score keeps the score row hidden.
                double finalScore = ciDO.final_score;
                if(finalScore > 0) {
                    llScore.setVisibility(View.VISIBLE);
                    interviewScore.setText( String.format(Locale.ENGLISH, "%.1f", finalScore));
                }
                break;
            case 4:
                interviewStatus.setText(context.getString(R.string.status_interview_rejected));
                interviewStatus.setTextColor(ContextCompat.getColor(context, R.color.colorJobRejected));
                interviewStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));
                break;
            default:
                // Unknown status codes blank the label and clear its background.
                interviewStatus.setText("");
                interviewStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));
                break;
        }

        return rowView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Counts every entry in the job's list, including any header and footer marker entries,
        // and returns 0 when the job's id has no list.
        AutoGramJobDO agjdo = (AutoGramJobDO)this.getGroup(groupPosition);
        List<CandiInterviewDO> interviewList = this.interviewsByJob.get(agjdo.JobID);
        if(interviewList != null) {
            return this.interviewsByJob.get(agjdo.JobID).size();
        }
        return 0;
    }


    @Override
    public Object getGroup(int groupPosition) {
        // The bounds check makes an index past the end return null instead of throwing; getChild
        // relies on this.
        if(jobs == null || (jobs.size() <= groupPosition)) {
            return null;
        }
        return jobs.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.jobs.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Groups, like children, are identified by position.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Group rows may also be recycled, so typefaces, the card colour and the default text
        // colours are reset before the applied and expanded state adjusts them.
        View rowView = convertView;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = infalInflater.inflate(R.layout.mock_interview_group, null);
        }

        CardView cvInterview = (CardView) rowView.findViewById(R.id.card_viewMockJob);
        AutoGramTextView mockHeader = (AutoGramTextView) rowView.findViewById(R.id.lblMockHeader);
        AutoGramTextView timeJobPosting = (AutoGramTextView) rowView.findViewById(R.id.lblTimeJobPosting);
        AutoGramTextView jobStatusInterview = (AutoGramTextView) rowView.findViewById(R.id.lblJobStatus);
        AutoGramTextView overAllInterviewStatus = (AutoGramTextView) rowView.findViewById(R.id.overAllStatus);
        AutoGramJobDO agjdo = (AutoGramJobDO)this.getGroup(groupPosition);
        String companyName = agjdo.JobTitle;
        double updatedTime = agjdo.Updated;
        // A job counts as applied only when the applied list exists and contains its JobID. The
        // label then reads Applied, otherwise Apply.
        boolean isJobApplied = ((appliedJobIds != null) && appliedJobIds.contains(agjdo.JobID));
        String jobStatus = isJobApplied? "Applied" : "Apply";
        mockHeader.setTypeface(null, Typeface.NORMAL);
        timeJobPosting.setTypeface(null, Typeface.NORMAL);
        jobStatusInterview.setTypeface(null, Typeface.NORMAL);
        overAllInterviewStatus.setTypeface(null, Typeface.NORMAL);

        int bottomTextColor = ContextCompat.getColor(context, R.color.textTimeStampColor);

        cvInterview.setCardBackgroundColor(Color.WHITE);
        mockHeader.setTextColor(ContextCompat.getColor(context, R.color.titleTextColor));
        overAllInterviewStatus.setTextColor(bottomTextColor);
        timeJobPosting.setTextColor(bottomTextColor);

        // Applied jobs show an arrow for the expand state, and when expanded they get a
        // highlighted card with white text. Jobs not applied show no arrow and keep the white card
        // set above.
        if(isJobApplied) {
            if(isExpanded) {
                cvInterview.setCardBackgroundColor(ContextCompat.getColor(context, R.color.selected_item_color));
                mockHeader.setTextColor(ContextCompat.getColor(context, R.color.White));
                jobStatusInterview.setTextColor(ContextCompat.getColor(context, R.color.White));
                overAllInterviewStatus.setTextColor(ContextCompat.getColor(context, R.color.White));
                timeJobPosting.setTextColor(ContextCompat.getColor(context, R.color.White));
                mockHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_very_small_up, 0, 0, 0);
            } else {
                jobStatusInterview.setTextColor(ContextCompat.getColor(context, R.color.colorMockJobApplied));
                mockHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_very_small_down, 0, 0, 0);
            }
        } else {
            jobStatusInterview.setTextColor(ContextCompat.getColor(context, R.color.colorMockJobApply));
            mockHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        mockHeader.setText(companyName);
        timeJobPosting.setText(Utils.getTimeAgo((long)updatedTime)); // update with time ago

        jobStatusInterview.setText(jobStatus);

        // Tallies the job's interviews by status: 0 is yet to start, 1 is ongoing, and 2, 3 and 4
        // are completed. Any other status is not counted.
        int yetToStartCount = 0;
        int onGoingCount = 0;
        int completedCount = 0;

        List<CandiInterviewDO> interviewList = this.interviewsByJob.get(agjdo.JobID);
        if(interviewList != null) for(CandiInterviewDO agido : interviewList)  {
            final int status = agido.interviewStatus;
            switch(status) {
                case 0:
                    ++yetToStartCount;
                    break;

                case 1:
                    ++onGoingCount;
                    break;

                case 2:
                case 3:
                case 4:
                    ++completedCount;
                    break;
            }
        }

        String interviewStatus = buildStatusText(yetToStartCount, onGoingCount, completedCount);
        overAllInterviewStatus.setText(interviewStatus);

        return rowView;
    }

    /**
     * Joins the non-zero counts in the order completed, ongoing, yet to start, adding a bar
     * separator only when an earlier part was written. For example, arguments 2, 1, 3 give "3
     * Completed | 1 OnGoing | 2 Yet To Start", and all zeros give an empty string.
     */
    private String buildStatusText(int yetToStart, int ongoing, int completed) {
        StringBuilder sb = new StringBuilder();

        if(completed > 0) {
            sb.append(String.format(Locale.ENGLISH, "%d Completed", completed));
        }

        if(ongoing > 0) {
            if(completed > 0) sb.append(" | ");
            sb.append(String.format(Locale.ENGLISH, "%d OnGoing", ongoing));
        }

        if(yetToStart > 0) {
            if(completed > 0 || ongoing > 0) sb.append(" | ");
            sb.append(String.format(Locale.ENGLISH, "%d Yet To Start", yetToStart));
        }
        return sb.toString();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }




}
