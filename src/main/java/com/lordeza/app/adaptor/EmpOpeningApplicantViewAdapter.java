/*
 * Shows an employer the candidates who applied to one opening as RecyclerView rows.
 * onCreateViewHolder inflates a row and looks up its views once, and onBindViewHolder fills them
 * from the OpeningApplicationDO at that position. A tap anywhere on the row goes to the
 * ApplicationClickListener with the row's adapter position. addItem and deleteItem change the
 * adapter's list in place and then notify the RecyclerView. Binding casts the context to an
 * Activity whose application is an AutoGramApp, which loads each profile picture.
 */
package com.lordeza.app.adaptor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.OpeningApplicationDO;
import com.lordeza.app.widget.CustomCircleImageView;

import java.util.List;
import java.util.Locale;

/*
 * An Employer version of the applicant view recycler adapter
 */
public class EmpOpeningApplicantViewAdapter extends RecyclerView.Adapter<EmpOpeningApplicantViewAdapter.ViewHolder> {
	/**
	 * Holds the caller's list itself, not a copy, so edits made to it elsewhere need a matching
	 * notify call before the RecyclerView shows them.
	 */
	private List<OpeningApplicationDO> applications;
	private ApplicationClickListener clickListener;
	private Context context;

	/*
	 * Holder for item view
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		CustomCircleImageView candidateImage;
		AutoGramTextView nameText;
		AutoGramTextView taglineText;
		AutoGramTextView agScoreText;
		AutoGramTextView timeText;
		AutoGramTextView statusText;

		public ViewHolder(View itemView) {
			super(itemView);

			nameText = (AutoGramTextView) itemView.findViewById(R.id.name);
			taglineText = (AutoGramTextView) itemView.findViewById(R.id.tagLine);
			agScoreText = (AutoGramTextView) itemView.findViewById(R.id.agscore);
			timeText = (AutoGramTextView) itemView.findViewById(R.id.timeApplicationPosting);
			candidateImage = (CustomCircleImageView) itemView.findViewById(R.id.imageViewCandidate);
			statusText = (AutoGramTextView) itemView.findViewById(R.id.jobStatus);

			// there is no click handler of name; clicks work on the whole item/view
			nameText.setClickable(false);
			nameText.setFocusable(false);

			taglineText.setClickable(false);
			taglineText.setFocusable(false);

			agScoreText.setClickable(false);
			agScoreText.setFocusable(false);

			timeText.setClickable(false);
			timeText.setFocusable(false);

			statusText.setFocusable(false);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Reads the adapter's clickListener through the inner-class link, so
			// setOnItemClickListener must be called before the first tap. getAdapterPosition()
			// follows shifts made by addItem and deleteItem, and it can be
			// RecyclerView.NO_POSITION while an update is pending.
			clickListener.onItemClick(getAdapterPosition(), v);

		}
	}

	/*
	 * Listener for view holder
	 */
	public interface ApplicationClickListener {
		public void onItemClick(int position, View view);
	}

	/*
	 * Sets the listener for view holder
	 */
	public void setOnItemClickListener(ApplicationClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public EmpOpeningApplicantViewAdapter(List<OpeningApplicationDO> applications,
										  Context context) {
		this.applications = applications;
		this.context = context;
	}

	@Override
	public EmpOpeningApplicantViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.view_opening_applicant, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	/*
	 * Sets the individual item in view for each applicant in opening
	 */
	@Override
	public void onBindViewHolder(EmpOpeningApplicantViewAdapter.ViewHolder holder, int position) {
		OpeningApplicationDO oado = applications.get(position);

		holder.nameText.setText(oado.name);
		holder.taglineText.setText(oado.tagline);

		// Holders are recycled, so the score is cleared first; otherwise a row with no score would
		// keep the score of the applicant shown there before. A score of 4.56 shows as "4.6", and
		// a zero or negative score shows nothing.
		holder.agScoreText.setText("");
		if(oado.agscore > 0) {
			String agScore = String.format(Locale.ENGLISH,"%.1f", applications.get(position).agscore);
			holder.agScoreText.setText(agScore);
		}

		String timeAgo = Utils.getTimeAgo((long)oado.updated);
		holder.timeText.setText(timeAgo);
		String profilepic=oado.profilepic;
		// Throws ClassCastException if the adapter was built with a context that is not an
		// Activity, such as the application context.
		AutoGramApp application = (AutoGramApp)((Activity)context).getApplication();
		application.setProfileImage(holder.candidateImage, profilepic);

		/*
		 * Sets the application status as per configuration
		 */
		switch(applications.get(position).application_status) {
			// Codes 0 to 4 each pick both a label and a color; for example, 2 shows the
			// shortlisted string in colorJobShortListed. Any other code blanks the label and keeps
			// whatever color the holder already had.
			case 0:
				holder.statusText.setText(context.getString(R.string.status_job_applied));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobApplied));
				break;
			case 1:
				holder.statusText.setText(context.getString(R.string.status_job_rejected));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobRejected));
				break;
			case 2:
				holder.statusText.setText(context.getString(R.string.status_job_short_listed));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobShortListed));
				break;
			case 3:
				holder.statusText.setText(context.getString(R.string.status_job_saved));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobSaved));
				break;
			case 4:
				holder.statusText.setText(context.getString(R.string.status_job_interview));
				holder.statusText.setTextColor(ContextCompat.getColor(context,R.color.colorJobInvited));
				break;
			default:
				holder.statusText.setText("");
				break;
		}

	}

	/*
	 * Adds a new item in view
	 */
	public void addItem(OpeningApplicationDO oado, int position) {
		// position must be between 0 and the list size inclusive, or List.add throws. Notifying
		// after the insert lets the RecyclerView shift every later row down by one.
		applications.add(position, oado);
		notifyItemInserted(position);
	}

	/*
	 * Deletes items in view
	 */
	public void deleteItem(int position) {
		// position must be an existing index; the rows after it move up by one, and
		// getAdapterPosition in onClick then reflects the shift.
		applications.remove(position);
		notifyItemRemoved(position);
	}

	/*
	 * Returns the total number of items in view
	 */
	@Override
	public int getItemCount() {
		return applications.size();
	}
}
