/*
 * Lists the interviews held for an employer's template, showing the total score, candidate name,
 * start and end date-times, time since update, a finish-by date and a status label. Most fields
 * are blanked before they are filled, because holders are recycled and a missing or unparsable
 * value must not leave the previous row's text behind. Start, end and finish-by values are taken
 * as seconds and multiplied by 1000. A tap on the row goes to the InterviewClickListener with its
 * adapter position. The context supplies the status strings and colors.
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

/*
 * An Employer version of the interview templates view recycler adapter
 */
public class EmployerTemplateInterviewViewAdapter extends RecyclerView.Adapter<EmployerTemplateInterviewViewAdapter.ViewHolder> {
	private List<CandiInterviewDO> interviews;
	private InterviewClickListener clickListener;
	private Context context;

	/*
	 * Holder for item view
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		AutoGramTextView totalScoreText;
		AutoGramTextView candidateText;
		AutoGramTextView updatedText;
		AutoGramTextView startText;
		AutoGramTextView endText;
		AutoGramTextView finishByText;
		AutoGramTextView statusText;

		public ViewHolder(View itemView) {
			super(itemView);

			totalScoreText = (AutoGramTextView) itemView.findViewById(R.id.totalScore);
			candidateText = (AutoGramTextView) itemView.findViewById(R.id.candidateName);
			updatedText = (AutoGramTextView) itemView.findViewById(R.id.timeUpdated);
			startText = (AutoGramTextView) itemView.findViewById(R.id.startTime);
			endText = (AutoGramTextView) itemView.findViewById(R.id.endTime);
			finishByText = (AutoGramTextView) itemView.findViewById(R.id.finishByTime);
			statusText = (AutoGramTextView) itemView.findViewById(R.id.interviewStatus);


			// Only the whole item view handles clicks
			candidateText.setClickable(false);
			candidateText.setFocusable(false);

			updatedText.setClickable(false);
			updatedText.setFocusable(false);

			startText.setClickable(false);
			startText.setFocusable(false);

			endText.setClickable(false);
			endText.setFocusable(false);

			finishByText.setClickable(false);
			finishByText.setFocusable(false);

			statusText.setClickable(false);
			statusText.setFocusable(false);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Uses the adapter's clickListener through the inner-class link, so the listener must
			// be set before the first tap. The position can be RecyclerView.NO_POSITION while an
			// update is pending.
			clickListener.onInterviewClick(getAdapterPosition(), v);

		}
	}


	/*
	 * Listener for view holder
	 */
	public interface InterviewClickListener {
		public void onInterviewClick(int position, View view);
	}

	/*
	 * Sets the listener for view holder
	 */
	public void setOnItemClickListener(InterviewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public EmployerTemplateInterviewViewAdapter(List<CandiInterviewDO> interviews,
												Context context) {
		this.interviews = interviews;
		this.context = context;
	}

	@Override
	public EmployerTemplateInterviewViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.view_employer_template_interview, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);

		return viewHolder;
	}

	/*
	 * Sets the individual item in view for each applicant in the interview
	 */
	@Override
	public void onBindViewHolder(EmployerTemplateInterviewViewAdapter.ViewHolder holder, int position) {
		// The cast truncates: a final_score of 87.9 shows "Total Score: 87", while anything below
		// 1, such as 0.6, becomes 0 and leaves the field blank.
		int aiScore = (int)interviews.get(position).final_score;
		holder.totalScoreText.setText("");
		if(aiScore > 0) {
			String totalScore = String.format(Locale.ENGLISH,"Total Score: %d", aiScore);
			holder.totalScoreText.setText(totalScore);
		}

		holder.candidateText.setText(interviews.get(position).candiname);

		// The cast applies to startEpoch before the multiply, so any fraction is dropped first:
		// 1500000000.7 seconds becomes 1500000000000 milliseconds. A zero or negative value leaves
		// the field empty.
		holder.startText.setText("");
		double startEpoch = interviews.get(position).startTime;
		if(startEpoch > 0) {
			String startTime = Utils.getDateTime((long)startEpoch*1000);
			holder.startText.setText(startTime);
		}

		// Follows the same seconds-to-milliseconds rule as the start time; an endTime of 0 leaves
		// the field empty.
		holder.endText.setText("");
		double endEpoch = interviews.get(position).endTime;
		if(endEpoch > 0) {
			String endTime = Utils.getDateTime((long)endEpoch*1000);
			holder.endText.setText(endTime);
		}

		// updated is a numeric string passed to getTimeAgo without the seconds-to-milliseconds
		// scaling used for finishby. Text that does not parse leaves the field blank.
		holder.updatedText.setText("");
		String updatedDate = interviews.get(position).updated;
		if(!Utils.isStringNullOrEmpty(updatedDate)) {
			try {
				String dateInterviews = Utils.getTimeAgo((long)Double.parseDouble(updatedDate));
				holder.updatedText.setText(dateInterviews);
			}
			catch (NumberFormatException nfe) {

			}
		}

		// finishby is a numeric string of seconds: "1600000000.5" parses, truncates to 1600000000
		// and becomes 1600000000000 milliseconds for getDate. Text that is not a number leaves the
		// date blank.
		holder.finishByText.setText("");
		String dateInterviewedBy = interviews.get(position).finishby;
		if(!Utils.isStringNullOrEmpty(dateInterviewedBy)) {
			try {
				String dateInterviewed = Utils.getDate((long)Double.parseDouble(dateInterviewedBy) * 1000);
				holder.finishByText.setText(dateInterviewed);
			}
			catch(NumberFormatException nfe) {

			}
		}



		// Codes 1 to 3 use colorJobApplied and code 4 uses colorJobRejected. Code 0 sets the same
		// color as 1 to 3 but shows no label. Any other code blanks the label without touching the
		// color.
		switch(interviews.get(position).interviewStatus) {
			case 0:
				holder.statusText.setText("");
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobApplied));
				break;
			case 1:
				holder.statusText.setText(context.getString(R.string.status_interview_on_going));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobApplied));
				break;
			case 2:
				holder.statusText.setText(context.getString(R.string.status_interview_submitted));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobApplied));
				break;
			case 3:
				holder.statusText.setText(context.getString(R.string.status_interview_evaluated));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobApplied));
				break;
			case 4:
				holder.statusText.setText(context.getString(R.string.status_interview_rejected));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobRejected));
				break;
			default:
				holder.statusText.setText("");
				break;
		}

	}

	/*
	 * Adds a new item in view
	 */
	public void addItem(CandiInterviewDO cido, int position) {
		// position may run from 0 to the list size inclusive; notifying after the insert shifts
		// later rows down by one.
		interviews.add(position, cido);
		notifyItemInserted(position);
	}

	/*
	 * Deletes items in view
	 */
	public void deleteItem(int position) {
		// position must be an existing index; later rows move up by one.
		interviews.remove(position);
		notifyItemRemoved(position);
	}

	/*
	 * Returns the total number of items in view
	 */
	@Override
	public int getItemCount() {
		return interviews.size();
	}
}
