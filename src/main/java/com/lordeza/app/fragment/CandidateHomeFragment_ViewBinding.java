/*
 * Binds the home fragment's five view fields by resource id from the inflated layout, each
 * required to exist with the stated type. unbind nulls those fields so the fragment stops
 * referencing the destroyed views.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.materialintroscreen.widgets.InkPageIndicator;
import com.materialintroscreen.widgets.OverScrollViewPager;
import com.lordeza.app.R;

public class CandidateHomeFragment_ViewBinding implements Unbinder {
  private CandidateHomeFragment target;

  @UiThread
  public CandidateHomeFragment_ViewBinding(CandidateHomeFragment target, View source) {
    this.target = target;

    target.overScrollLayout = Utils.findRequiredViewAsType(source, R.id.view_pager_slides, "field 'overScrollLayout'", OverScrollViewPager.class);
    target.gridHomeMenu = Utils.findRequiredViewAsType(source, R.id.gridHomeMenu, "field 'gridHomeMenu'", RecyclerView.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", InkPageIndicator.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_slide, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateHomeFragment target = this.target;
    // A second unbind throws instead of passing silently, which is why the fragment nulls its
    // unbinder after calling it once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call hit the check above.
    this.target = null;

    target.overScrollLayout = null;
    target.gridHomeMenu = null;
    target.pageIndicator = null;
    target.coordinatorLayout = null;
    target.navigationView = null;
  }
}
