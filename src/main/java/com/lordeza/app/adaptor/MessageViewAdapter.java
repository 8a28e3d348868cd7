/*
 * Lists messages with a sender label, a title, a body and the time since the last update. Row taps
 * go through MessageClickListener with the row position. addItem and deleteItem edit the caller's
 * list in place and notify the RecyclerView after each change.
 */
package com.lordeza.app.adaptor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.customfonts.AutoGramTextView;
import com.lordeza.app.database.dataobject.MessageDO;

import java.util.List;

/*
 * Any messages returned to a viewed is recycled in the list
 */
public class MessageViewAdapter extends RecyclerView.Adapter<MessageViewAdapter.ViewHolder> {
	private List<MessageDO> messages;
	/**
	 * Because it is static, all MessageViewAdapter instances share one listener, and the most
	 * recent setOnItemClickListener call applies to every list.
	 */
	private static MessageClickListener clickListener;

	/*
	 * Holder for item view
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		AutoGramTextView entityText;
		AutoGramTextView titleText;
		AutoGramTextView detailsText;
		AutoGramTextView timeText;

		public ViewHolder(View itemView) {
			super(itemView);

			entityText = (AutoGramTextView) itemView.findViewById(R.id.messageEntity);
			titleText = (AutoGramTextView) itemView.findViewById(R.id.messageTitle);
			detailsText = (AutoGramTextView) itemView.findViewById(R.id.messageDtls);
			timeText = (AutoGramTextView) itemView.findViewById(R.id.timeOpeningPosting);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			clickListener.onItemClick(getAdapterPosition(), v);

		}
	}

	/*
	 * Listener for view holder
	 */
	public interface MessageClickListener {

		public void onItemClick(int position, View view);
	}

	/*
	 * Sets the listener for view holder
	 */
	public void setOnItemClickListener(MessageClickListener clickListener) {

		this.clickListener = clickListener;
	}

	public MessageViewAdapter(List<MessageDO> messages) {
		this.messages = messages;
	}

	@Override
	public MessageViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.view_message, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	/*
	 * Sets the individual item in view for each message
	 */
	@Override
	public void onBindViewHolder(MessageViewAdapter.ViewHolder holder, int position) {
		// getEntity() must not be null, because equalsIgnoreCase is called on it. The match
		// ignores case, so "Interview" and "INTERVIEW" both get the fixed interview label; any
		// other entity is shown as stored.
		if (messages.get(position).getEntity().equalsIgnoreCase("interview")) {
			holder.entityText.setText("Autogram Interview");

		} else {
			holder.entityText.setText(messages.get(position).getEntity());
		}
		holder.titleText.setText(messages.get(position).getTitle());
		holder.detailsText.setText(messages.get(position).getMessge());
		// getUpdated() is cast to long, which drops any fraction, and passed to getTimeAgo without
		// scaling. A value of 0 is passed on as is.
		String timeAgo = Utils.getTimeAgo((long) messages.get(position).getUpdated());
		holder.timeText.setText(timeAgo);
	}

	/*
	 * Adds a new item in view
	 */
	public void addItem(MessageDO mdo, int position) {
		// position may run from 0 to the list size inclusive; later rows shift down by one.
		messages.add(position, mdo);
		notifyItemInserted(position);
	}

	/*
	 * Deletes items in view
	 */
	public void deleteItem(int position) {
		// position must be an existing index; later rows move up by one.
		messages.remove(position);
		notifyItemRemoved(position);
	}

	/*
	 * Returns the total number of items in view
	 */
	@Override
	public int getItemCount() {

		return messages.size();
	}
}
