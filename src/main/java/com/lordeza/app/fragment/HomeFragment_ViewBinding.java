/*
 * Binds a home-screen layout onto a HomeFragment's fields and sends taps on nine card views to the
 * fragment's single onClick method. The constructor finds each view by resource id inside the
 * given source view and assigns it to the target. For each clickable view it also keeps a private
 * reference here, so unbind can detach that view's listener later. unbind is meant to be called
 * once after construction: it nulls the target's fields and removes every click listener, and a
 * second call throws.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.materialintroscreen.widgets.InkPageIndicator;
import com.materialintroscreen.widgets.OverScrollViewPager;
import com.lordeza.app.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null afterwards is the marker that the
   * bindings were already cleared.
   */
  private HomeFragment target;

  /**
   * These nine references duplicate the target's clickable fields so that unbind can still reach
   * each view to remove its listener after the target's fields have been nulled.
   */
  private View viewBasicCV;

  private View viewVideoCV;

  private View viewUploadDoc;

  private View viewAutogramJobs;

  private View viewAutogramInterviews;

  private View viewMockJobs;

  private View viewLanguageTest;

  private View viewPersonalityTest;

  private View viewVideoTutorial;

  /**
   * Must run on the UI thread. Every lookup is a required one, so a missing id or a view of the
   * wrong class throws at once, with the quoted field description in the message.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Only this root is kept as a plain View; the other target fields are cast to their concrete
    // widget classes.
    target.mainRootLayout = Utils.findRequiredView(source, R.id.mainRootLayout, "field 'mainRootLayout'");
    target.overScrollLayout = Utils.findRequiredViewAsType(source, R.id.view_pager_slides, "field 'overScrollLayout'", OverScrollViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pageIndicator'", InkPageIndicator.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_slide, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", LinearLayout.class);
    // The local view is reused for each clickable card: found once, cast for the target field,
    // remembered for unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.basicCV, "field 'basicCV' and method 'onClick'");
    target.basicCV = Utils.castView(view, R.id.basicCV, "field 'basicCV'", ConstraintLayout.class);
    viewBasicCV = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before calling doClick. All
    // nine cards forward to the same target.onClick, so the fragment has to tell them apart by the
    // id of the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoCV, "field 'videoCV' and method 'onClick'");
    target.videoCV = Utils.castView(view, R.id.videoCV, "field 'videoCV'", ConstraintLayout.class);
    viewVideoCV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.uploadDoc, "field 'uploadDoc' and method 'onClick'");
    target.uploadDoc = Utils.castView(view, R.id.uploadDoc, "field 'uploadDoc'", ConstraintLayout.class);
    viewUploadDoc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.autogramJobs, "field 'autogramJobs' and method 'onClick'");
    target.autogramJobs = Utils.castView(view, R.id.autogramJobs, "field 'autogramJobs'", ConstraintLayout.class);
    viewAutogramJobs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.autogramInterviews, "field 'autogramInterviews' and method 'onClick'");
    target.autogramInterviews = Utils.castView(view, R.id.autogramInterviews, "field 'autogramInterviews'", ConstraintLayout.class);
    viewAutogramInterviews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mockJobs, "field 'mockJobs' and method 'onClick'");
    target.mockJobs = Utils.castView(view, R.id.mockJobs, "field 'mockJobs'", ConstraintLayout.class);
    viewMockJobs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.languageTest, "field 'languageTest' and method 'onClick'");
    target.languageTest = Utils.castView(view, R.id.languageTest, "field 'languageTest'", ConstraintLayout.class);
    viewLanguageTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalityTest, "field 'personalityTest' and method 'onClick'");
    target.personalityTest = Utils.castView(view, R.id.personalityTest, "field 'personalityTest'", ConstraintLayout.class);
    viewPersonalityTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoTutorial, "field 'videoTutorial' and method 'onClick'");
    target.videoTutorial = Utils.castView(view, R.id.videoTutorial, "field 'videoTutorial'", ConstraintLayout.class);
    viewVideoTutorial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before anything else, so a repeated call fails
    // the null check instead of clearing twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the fragment drop its view references while the binding object itself may
    // still be reachable.
    target.mainRootLayout = null;
    target.overScrollLayout = null;
    target.pageIndicator = null;
    target.coordinatorLayout = null;
    target.navigationView = null;
    target.basicCV = null;
    target.videoCV = null;
    target.uploadDoc = null;
    target.autogramJobs = null;
    target.autogramInterviews = null;
    target.mockJobs = null;
    target.languageTest = null;
    target.personalityTest = null;
    target.videoTutorial = null;

    // Each anonymous listener captured the target fragment, so removing the listeners stops the
    // views from keeping the fragment alive.
    viewBasicCV.setOnClickListener(null);
    viewBasicCV = null;
    viewVideoCV.setOnClickListener(null);
    viewVideoCV = null;
    viewUploadDoc.setOnClickListener(null);
    viewUploadDoc = null;
    viewAutogramJobs.setOnClickListener(null);
    viewAutogramJobs = null;
    viewAutogramInterviews.setOnClickListener(null);
    viewAutogramInterviews = null;
    viewMockJobs.setOnClickListener(null);
    viewMockJobs = null;
    viewLanguageTest.setOnClickListener(null);
    viewLanguageTest = null;
    viewPersonalityTest.setOnClickListener(null);
    viewPersonalityTest = null;
    viewVideoTutorial.setOnClickListener(null);
    viewVideoTutorial = null;
  }
}
