/*
 * Connects OpeningDetailViewFragment to its layout: the constructor, run by ButterKnife.bind in
 * onCreateView, looks up each required view by id and assigns it to the fragment's fields. It also
 * routes btnApply clicks to onPressApply. unbind reverses all of this and may run only once.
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

public class OpeningDetailViewFragment_ViewBinding implements Unbinder {
  private OpeningDetailViewFragment target;

  private View btnApplyView;

  @UiThread
  public OpeningDetailViewFragment_ViewBinding(final OpeningDetailViewFragment target,
      View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.textApplicationStatus = Utils.findRequiredViewAsType(source, R.id.textApplicationStatus, "field 'textApplicationStatus'", AutoGramTextView.class);
    // A required view that is missing from the layout fails binding instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.btnApply, "field 'btnApply' and method 'onPressApply'");
    target.btnApply = Utils.castView(view, R.id.btnApply, "field 'btnApply'", Button.class);
    btnApplyView = view;
    // The debouncing listener drops taps that arrive before the previous tap's reset, so a quick
    // double tap cannot start two apply requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressApply(clickedView);
      }
    });
    target.loadingMsg = Utils.findRequiredViewAsType(source, R.id.loadingMsg, "field 'loadingMsg'", AutoGramTextView.class);
    target.errorMsg = Utils.findRequiredViewAsType(source, R.id.errorMsg, "field 'errorMsg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpeningDetailViewFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.textApplicationStatus = null;
    target.btnApply = null;
    target.loadingMsg = null;
    target.errorMsg = null;

    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
  }
}
