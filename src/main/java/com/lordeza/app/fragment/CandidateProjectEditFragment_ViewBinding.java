/*
 * Connects CandidateProjectEditFragment to its inflated layout. The constructor looks up each view
 * by id, stores it in the fragment's fields, and attaches click listeners that call the fragment's
 * handlers for the from and to fields, the update button and the delete icon. It keeps the clicked
 * views so unbind can remove those listeners and clear the fragment's view fields. An instance can
 * be unbound only once.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;

public class CandidateProjectEditFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; its null value marks the bindings as already cleared.
   */
  private CandidateProjectEditFragment target;

  /**
   * These four views keep references for unbind, because the fragment's own fields are nulled
   * before their listeners are removed.
   */
  private View viewProjectFrom;

  private View viewProjectTo;

  private View viewUpdate;

  private View viewDelete;

  @UiThread
  public CandidateProjectEditFragment_ViewBinding(final CandidateProjectEditFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is absent or the view has the
    // wrong type. The description string names the field and method in that error.
    target.txtProjectTitle = Utils.findRequiredViewAsType(source, R.id.txtProjectTitle, "field 'txtProjectTitle'", AutoGramEditText.class);
    view = Utils.findRequiredView(source, R.id.txtProjectFrom, "field 'txtProjectFrom' and method 'onPressProjectFrom'");
    target.txtProjectFrom = Utils.castView(view, R.id.txtProjectFrom, "field 'txtProjectFrom'", AutoGramEditText.class);
    viewProjectFrom = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a fast double tap does not fire onPressProjectFrom twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressProjectFrom(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtProjectTo, "field 'txtProjectTo' and method 'onPressProjectTo'");
    target.txtProjectTo = Utils.castView(view, R.id.txtProjectTo, "field 'txtProjectTo'", AutoGramEditText.class);
    viewProjectTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressProjectTo(clicked);
      }
    });
    target.txtProjectDesc = Utils.findRequiredViewAsType(source, R.id.txtProjectDesc, "field 'txtProjectDesc'", AutoGramEditText.class);
    target.txtRemarks = Utils.findRequiredViewAsType(source, R.id.txtRemarks, "field 'txtRemarks'", AutoGramEditText.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    viewUpdate = view;
    // The same debouncing protects onPressUpdate from sending two submit requests on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressUpdate(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'onPressDelete'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageButton.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPressDelete(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateProjectEditFragment target = this.target;
    // A second unbind call fails here, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, the fragment's createStateBundle skips saving the date tags.
    target.txtProjectTitle = null;
    target.txtProjectFrom = null;
    target.txtProjectTo = null;
    target.txtProjectDesc = null;
    target.txtRemarks = null;
    target.btnUpdate = null;
    target.imgDelete = null;

    // Removing the listeners lets the views stop holding the fragment through the anonymous
    // listener classes.
    viewProjectFrom.setOnClickListener(null);
    viewProjectFrom = null;
    viewProjectTo.setOnClickListener(null);
    viewProjectTo = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
