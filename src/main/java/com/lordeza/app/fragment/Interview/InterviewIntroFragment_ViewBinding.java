/*
 * Ties the fragment's five annotated view fields to the views with those ids in the inflated
 * layout, and clears them again on unbind. The constructor uses required lookups that also cast
 * each view to its field type. unbind nulls every field and the stored target, so it can run only
 * once per binding.
 */
package com.lordeza.app.fragment.Interview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class InterviewIntroFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which marks the bindings as cleared.
   */
  private InterviewIntroFragment target;

  @UiThread
  public InterviewIntroFragment_ViewBinding(InterviewIntroFragment target, View source) {
    this.target = target;

    target.txtCompanyName = Utils.findRequiredViewAsType(source, R.id.txtCompanyName, "field 'txtCompanyName'", AutoGramTextView.class);
    target.txtPositions = Utils.findRequiredViewAsType(source, R.id.txtPositions, "field 'txtPositions'", AutoGramTextView.class);
    target.txtInstructions = Utils.findRequiredViewAsType(source, R.id.txtInstructions, "field 'txtInstructions'", AutoGramTextView.class);
    target.btnStartInterview = Utils.findRequiredViewAsType(source, R.id.btnStartInterview, "field 'btnStartInterview'", Button.class);
    target.instructionContainer = Utils.findRequiredViewAsType(source, R.id.instructionContainer, "field 'instructionContainer'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterviewIntroFragment target = this.target;
    // A second unbind throws; the fragment nulls its Unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCompanyName = null;
    target.txtPositions = null;
    target.txtInstructions = null;
    target.btnStartInterview = null;
    target.instructionContainer = null;
  }
}
