/*
 * Connects the three view fields of HomeMenuAdapter.ViewHolder to the row layout when
 * ButterKnife.bind runs, and clears them again on unbind.
 */
package com.lordeza.app.adaptor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class HomeMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
	private HomeMenuAdapter.ViewHolder target;

	@UiThread
	public HomeMenuAdapter$ViewHolder_ViewBinding(HomeMenuAdapter.ViewHolder target, View source) {
		this.target = target;

		// findRequiredViewAsType throws an exception naming the field if the id is missing or
		// belongs to another view type, so the layout must hold all three views.
		target.menuText = Utils.findRequiredViewAsType(source, R.id.menuText, "field 'menuText'", TextView.class);
		target.menuIcon = Utils.findRequiredViewAsType(source, R.id.menuIcon, "field 'menuIcon'", ImageView.class);
		target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		HomeMenuAdapter.ViewHolder target = this.target;
		// target is set to null on the first unbind, so a second unbind throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.menuText = null;
		target.menuIcon = null;
		target.relativeLayout = null;
	}
}
