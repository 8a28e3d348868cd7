/*
 * Lists an employer's openings with the title, industry name, job type, skills, description and
 * the time since the last update. onCreateViewHolder gives each holder a link to the adapter that
 * created it. The holder's onClick reads that adapter's listener at tap time, so a listener set
 * after the rows exist still applies. Industry codes become display names through two parallel
 * lists passed to the constructor.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.EmployerOpeningDO;

import java.util.List;

/*
 * An Employer version of the opening recycler adapter
 */
public class EmployerOpeningViewAdapter extends RecyclerView.Adapter<EmployerOpeningViewAdapter.ViewHolder> {
	private List<EmployerOpeningDO> openings;
	/**
	 * Each adapter instance keeps its own listener; the last
	 * setOnItemClickListener call on that instance wins.
	 */
	private EmployerOpeningClickListener clickListener;
	/**
	 * industryKeys and industryValues are parallel: the name for a key sits at the same index in
	 * industryValues. Both lists must therefore share one order, and industryValues needs at least
	 * as many entries as industryKeys.
	 */
	private List<String> industryKeys;
	private List<String> industryValues;

	/*
	 * Holder for item view
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		AutoGramTextView titleText;
		AutoGramTextView industryText;
		AutoGramTextView typeText;
		AutoGramTextView skillsText;
		AutoGramTextView descriptionText;
		AutoGramTextView timeText;
		/**
		 * The constructor leaves this null. Only holders made by onCreateViewHolder have it set,
		 * and onClick depends on it.
		 */
		EmployerOpeningViewAdapter adapter;

		public ViewHolder(View itemView) {
			super(itemView);

			titleText = (AutoGramTextView) itemView.findViewById(R.id.openingTitle);
			industryText = (AutoGramTextView) itemView.findViewById(R.id.openingIndustry);
			typeText = (AutoGramTextView) itemView.findViewById(R.id.openingType);
			skillsText = (AutoGramTextView) itemView.findViewById(R.id.openingSkills);
			descriptionText = (AutoGramTextView) itemView.findViewById(R.id.openingDescription);
			timeText = (AutoGramTextView) itemView.findViewById(R.id.timeOpeningPosting);


			// Only the whole item view handles clicks
			titleText.setClickable(false);
			titleText.setFocusable(false);

			industryText.setClickable(false);
			industryText.setFocusable(false);

			typeText.setClickable(false);
			typeText.setFocusable(false);

			skillsText.setClickable(false);
			skillsText.setFocusable(false);

			descriptionText.setClickable(false);
			descriptionText.setFocusable(false);

			timeText.setClickable(false);
			timeText.setFocusable(false);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Going through the creating adapter means each adapter instance's own listener
			// receives its rows' taps. The position follows shifts made by addItem and deleteItem,
			// and can be RecyclerView.NO_POSITION while an update is pending.
			adapter.clickListener.onItemClick(getAdapterPosition(), v);

		}
	}


	/*
	 * Listener for view holder
	 */
	public interface EmployerOpeningClickListener {
		public void onItemClick(int position, View view);
		public void onViewOpeningClick(int position, View view);
	}

	/*
	 * Sets the listener for view holder
	 */
	public void setOnItemClickListener(EmployerOpeningClickListener clickListener) {
		this.clickListener = clickListener;
	}



	public EmployerOpeningViewAdapter(List<EmployerOpeningDO> openings,
									  List<String> industryKeys,
									  List<String> industryValues) {

		this.openings = openings;
		this.industryKeys = industryKeys;
		this.industryValues = industryValues;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.view_employer_opening, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);
		// This must be set before the holder is returned, because onClick dereferences it.
		viewHolder.adapter = this;

		return viewHolder;
	}

	/*
	 * Sets the individual item in view for each opening
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		EmployerOpeningDO eodo = openings.get(position);

		holder.titleText.setText(eodo.jobtitle);

		// For example, keys ["IT","FIN"] and values ["Information Technology","Finance"] with
		// industry "FIN" give index 1 and "Finance". A null, empty or unknown code leaves the name
		// blank, which also clears a recycled row.
		String industry = eodo.industry;
		String industryName = "";
		if(!Utils.isStringNullOrEmpty(industry)) {
			int pos = industryKeys.indexOf(industry);
			if(pos >= 0) {
				industryName = industryValues.get(pos);
			}
		}
		holder.industryText.setText(industryName);
		holder.typeText.setText(eodo.jobtype);
		holder.skillsText.setText(eodo.skills);
		holder.descriptionText.setText(eodo.jobdesc);


		// A zero or negative timestamp, or an empty result from getTimeAgo, blanks the line.
		String timeAgo = eodo.updated>0?Utils.getTimeAgo((long)eodo.updated):"";
		if(!Utils.isStringNullOrEmpty(timeAgo)) {
			holder.timeText.setText(timeAgo);
		}
		else {
			holder.timeText.setText("");
		}

	}

	/**
	 * Inserts at any index from 0 to the list size inclusive, then notifies so later rows shift
	 * down by one.
	 */
	public void addItem(EmployerOpeningDO eodo, int position) {
		openings.add(position, eodo);
		notifyItemInserted(position);
	}

	/*
	 * Deletes items in view
	 */
	public void deleteItem(int position) {
		// position must be an existing index; the rows after it move up.
		openings.remove(position);
		notifyItemRemoved(position);
	}

	/*
	 * Returns the total number of items in view
	 */
	@Override
	public int getItemCount() {
		return openings.size();
	}
}
