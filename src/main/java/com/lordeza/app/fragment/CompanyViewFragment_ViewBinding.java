/*
 * Connects CompanyViewFragment's fields to views in its inflated layout and sends taps on
 * btnProceed to target.onPressProceed. The constructor does every lookup at once and throws if a
 * required view is missing or has the wrong type. unbind reverses this by nulling the fields and
 * removing the click listener, and it may be called only once.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class CompanyViewFragment_ViewBinding implements Unbinder {
  private CompanyViewFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View btnProceedView;

  @UiThread
  public CompanyViewFragment_ViewBinding(final CompanyViewFragment target, View source) {
    this.target = target;

    View view;
    target.loadingMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'loadingMsg'", AutoGramTextView.class);
    target.errorMsg = Utils.findRequiredViewAsType(source, R.id.errorMsg, "field 'errorMsg'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btnProceed, "field 'btnProceed' and method 'onPressProceed'");
    target.btnProceed = Utils.castView(view, R.id.btnProceed, "field 'btnProceed'", Button.class);
    btnProceedView = view;
    // The debouncing listener ignores taps that arrive before the main thread has handled the
    // previous one, so a rapid double tap does not call onPressProceed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressProceed(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    CompanyViewFragment target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingMsg = null;
    target.errorMsg = null;
    target.webView = null;
    target.btnProceed = null;

    btnProceedView.setOnClickListener(null);
    btnProceedView = null;
  }
}
