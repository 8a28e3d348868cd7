/*
 * Lists an employer's opening templates, showing the title, the company, a finish-by date and how
 * long ago each template was updated. Each bound text view and the row itself send taps to one
 * TemplateClickListener, along with the row's adapter position. addItem and deleteItem edit the
 * given list in place and notify the RecyclerView.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.OpeningTemplateDO;

import java.util.List;

/*
 * An Employer version of the opening template recycler adapter
 */
public class EmployerOpeningTemplatesViewAdapter extends RecyclerView.Adapter<EmployerOpeningTemplatesViewAdapter.ViewHolder> {
	private List<OpeningTemplateDO> templates;
	/**
	 * Because it is static, every instance of this adapter shares one listener, and the last
	 * setOnItemClickListener call on any instance serves every list.
	 */
	private static TemplateClickListener templateClickListener;

	/*
	 * Holder for item view
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		AutoGramTextView titleText;
		AutoGramTextView companyText;
		AutoGramTextView finishByText;
		AutoGramTextView timeText;

		public ViewHolder(View itemView) {
			super(itemView);

			titleText = (AutoGramTextView) itemView.findViewById(R.id.templateTitle);
			companyText = (AutoGramTextView) itemView.findViewById(R.id.companyName);
			finishByText = (AutoGramTextView) itemView.findViewById(R.id.finishByTime);
			timeText = (AutoGramTextView) itemView.findViewById(R.id.timeApplicationPosting);

			// Each text view forwards its own click, so the view argument onClick receives may be
			// the tapped text view rather than the whole row.
			titleText.setOnClickListener(this);
			companyText.setOnClickListener(this);
			finishByText.setOnClickListener(this);
			timeText.setOnClickListener(this);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			templateClickListener.onTemplateClick(getAdapterPosition(), v);

		}
	}

	/*
	 * Listener for view holder
	 */
	public interface TemplateClickListener {
		public void onTemplateClick(int position, View view);
	}

	/*
	 * Sets the listener for view holder
	 */
	public void setOnItemClickListener(TemplateClickListener templateClickListener) {
		this.templateClickListener = templateClickListener;
	}

	public EmployerOpeningTemplatesViewAdapter(List<OpeningTemplateDO> templates) {
		this.templates = templates;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.view_employer_opening_template, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	/*
	 * Sets the individual item in view for each opening template
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		OpeningTemplateDO otdo = templates.get(position);

		holder.titleText.setText(otdo.title);
		holder.companyText.setText(otdo.companyname);

		// Reset first so a recycled row never keeps an earlier template's date. finishedBy is a
		// numeric string of seconds: "1700000000" becomes 1700000000000 milliseconds for getDate.
		// Text that does not parse leaves the field blank.
		holder.finishByText.setText("");
		String finishedBy = templates.get(position).finishedBy;
		if(!Utils.isStringNullOrEmpty(finishedBy)) {
			try {
				String finishedByString = Utils.getDate((long)Double.parseDouble(finishedBy) * 1000);
				holder.finishByText.setText(finishedByString);
			}
			catch(NumberFormatException nfe) {

			}
		}

		// A zero or negative updated value shows no time instead of being passed to getTimeAgo.
		String timeAgo = otdo.updated>0?Utils.getTimeAgo((long)otdo.updated):"";
		holder.timeText.setText(timeAgo);
	}

	/*
	 * Adds a new item in view
	 */
	public void addItem(OpeningTemplateDO otdo, int position) {
		// position may range from 0 to the list size inclusive; List.add throws outside that
		// range.
		templates.add(position, otdo);
		notifyItemInserted(position);
	}

	/*
	 * Deletes items in view
	 */
	public void deleteItem(int position) {
		// Removes the template at an existing index and shifts every later row up by one.
		templates.remove(position);
		notifyItemRemoved(position);
	}

	/*
	 * Returns the total number of items in view
	 */
	@Override
	public int getItemCount() {
		return templates.size();
	}
}
