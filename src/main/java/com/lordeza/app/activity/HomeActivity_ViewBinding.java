/*
 * Looks up HomeActivity's toolbar, drawer, navigation view, content root, fragment container and
 * loading panel by id and assigns them to the activity's fields. unbind sets those fields back to
 * null and may be called only once.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent, and the typed lookups also fail if the view is not of
    // the named class; the content root and loading panel are kept as plain Views.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mContentRoot = Utils.findRequiredView(source, R.id.content_root, "field 'mContentRoot'");
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.content_home, "field 'mFragmentContainer'", FrameLayout.class);
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mLoadingPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mContentRoot = null;
    target.mFragmentContainer = null;
    target.mLoadingPanel = null;
  }
}
