/*
 * Binds ExportPDFActivity's toolbar and three share icons from the given view tree onto the
 * activity's fields, and wires each icon's click to the matching activity handler. The icon views
 * are also kept here so that unbind can detach their listeners. unbind may run only once, and
 * afterwards this binding holds no reference to the activity.
 */
package com.lordeza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.widget.CustomImageView;

public class ExportPDFActivity_ViewBinding implements Unbinder {
  private ExportPDFActivity target;

  private View shareWhatsAppView;
  private View shareFaceBookView;
  private View shareCvView;

  @UiThread
  public ExportPDFActivity_ViewBinding(ExportPDFActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportPDFActivity_ViewBinding(final ExportPDFActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View view;
    // findRequiredView fails with the given description if the id is missing, and castView then
    // checks that the view is a CustomImageView.
    view = Utils.findRequiredView(source, R.id.shareByWhatsApp, "field 'shareByWhatsApp' and method 'onShareByWhatsApp'");
    target.shareByWhatsApp = Utils.castView(view, R.id.shareByWhatsApp, "field 'shareByWhatsApp'", CustomImageView.class);
    shareWhatsAppView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled, so a quick double tap triggers only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareByWhatsApp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareByFaceBook, "field 'shareByFaceBook' and method 'onShareByFaceBook'");
    target.shareByFaceBook = Utils.castView(view, R.id.shareByFaceBook, "field 'shareByFaceBook'", CustomImageView.class);
    shareFaceBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareByFaceBook(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareMyCV, "field 'shareMyCV' and method 'onShareByCV'");
    target.shareMyCV = Utils.castView(view, R.id.shareMyCV, "field 'shareMyCV'", CustomImageView.class);
    shareCvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareByCV(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportPDFActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.shareByWhatsApp = null;
    target.shareByFaceBook = null;
    target.shareMyCV = null;

    // Removing the listeners stops the views from holding callbacks into the activity after
    // unbinding.
    shareWhatsAppView.setOnClickListener(null);
    shareWhatsAppView = null;
    shareFaceBookView.setOnClickListener(null);
    shareFaceBookView = null;
    shareCvView.setOnClickListener(null);
    shareCvView = null;
  }
}
