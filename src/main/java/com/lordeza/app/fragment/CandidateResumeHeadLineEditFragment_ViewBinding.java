/*
 * Connects CandidateResumeHeadLineEditFragment to its views. The constructor looks up the headline
 * field and the update button, fails if either is missing, and routes button clicks to
 * onPressUpdate. unbind reverses this.
 */
package com.lordeza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramEditText;

public class CandidateResumeHeadLineEditFragment_ViewBinding implements Unbinder {
  private CandidateResumeHeadLineEditFragment target;

  private View btnUpdateView;

  @UiThread
  public CandidateResumeHeadLineEditFragment_ViewBinding(final CandidateResumeHeadLineEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.txtCandidateResumeHeadLine = Utils.findRequiredViewAsType(source, R.id.txtCandidateResumeHeadLine, "field 'txtCandidateResumeHeadLine'", AutoGramEditText.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onPressUpdate'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    // DebouncingOnClickListener is ButterKnife's click wrapper: it drops a click that arrives
    // right after another, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPressUpdate(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    CandidateResumeHeadLineEditFragment target = this.target;
    // A second unbind throws, because target is set to null on the first. The fields and the click
    // listener are cleared so the fragment's views can be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCandidateResumeHeadLine = null;
    target.btnUpdate = null;

    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
  }
}
