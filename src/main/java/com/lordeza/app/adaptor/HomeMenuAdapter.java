/*
 * Shows a list of menu entries, each with a text label and an icon resource taken from a
 * HomeMenuDO. Row taps go through MenuClickListener with the row position. ButterKnife.bind fills
 * the holder's fields in its constructor, so the row layout must contain all three bound ids.
 */
package com.lordeza.app.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordeza.app.R;
import com.lordeza.app.database.dataobject.HomeMenuDO;

import java.util.ArrayList;

/*
 * A common menu adapter recycler class
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.ViewHolder> {
	private ArrayList<HomeMenuDO> menus;
	/**
	 * Because it is static, every instance shares one listener: the last setOnItemClickListener
	 * call on any instance is the one all rows use. It must be set before the first tap.
	 */
	private static MenuClickListener clickListener;
	private Context context;

	/*
	 * Holder for item view
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		@BindView(R.id.menuText)
		TextView menuText;

		@BindView(R.id.menuIcon)
		ImageView menuIcon;

		@BindView(R.id.relativeLayout)
		RelativeLayout relativeLayout;

		public ViewHolder(View itemView) {
			super(itemView);

			// Must run before anything reads menuText, menuIcon or relativeLayout, because it
			// fills them from itemView.
			ButterKnife.bind(this, itemView);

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
	public interface MenuClickListener {
		public void onItemClick(int position, View view);
	}

	/*
	 * Sets the listener for view holder
	 */
	public void setOnItemClickListener(MenuClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public HomeMenuAdapter(Context context, ArrayList<HomeMenuDO> menus) {
		this.menus = menus;
		this.context = context;
	}

	@Override
	public HomeMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.view_menu_item, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	/*
	 * Sets the individual item in view for each menu entry
	 */
	@Override
	public void onBindViewHolder(HomeMenuAdapter.ViewHolder holder, int position) {
		HomeMenuDO hmdo = menus.get(position);

		holder.menuText.setText(hmdo.getMenuText());
		// getDrawable() must return a valid drawable resource id, since setImageResource takes it
		// as one.
		holder.menuIcon.setImageResource(hmdo.getDrawable());


		// Every bound row gets a white background, which overwrites any color a recycled row
		// carried.
		holder.relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	/*
	 * Adds a new item in view
	 */
	public void addItem(HomeMenuDO hmdo, int position) {
		// position may run from 0 to the list size inclusive; later rows shift down by one.
		menus.add(position, hmdo);
		notifyItemInserted(position);
	}

	/*
	 * Deletes items in view
	 */
	public void deleteItem(int position) {
		// position must be an existing index; later rows move up by one.
		menus.remove(position);
		notifyItemRemoved(position);
	}

	/*
	 * Returns the total number of items in view
	 */
	@Override
	public int getItemCount() {
		return menus.size();
	}
}
