/*
 * Attaches the five views of a job category card to the holder's fields when it is built, and
 * clears them on unbind. Each lookup uses the resource id under source and casts the view to the
 * field's type; the quoted text names the field in the error raised when that id is not found. The
 * binding holds its holder until unbind, which may run only once.
 */
package com.lordeza.app.adaptor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordeza.app.R;
import com.lordeza.app.customfonts.AutoGramTextView;

public class CandidateMockCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding filled; unbind sets it to null so a second call can be
   * detected.
   */
  private CandidateMockCategoryAdapter.ViewHolder target;

  @UiThread
  public CandidateMockCategoryAdapter$ViewHolder_ViewBinding(CandidateMockCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.card_viewMockJob = Utils.findRequiredViewAsType(source, R.id.card_viewMockJob, "field 'card_viewMockJob'", CardView.class);
    target.lblListHeader = Utils.findRequiredViewAsType(source, R.id.lblMockHeader, "field 'lblListHeader'", AutoGramTextView.class);
    target.lblTimeJobPosting = Utils.findRequiredViewAsType(source, R.id.lblTimeJobPosting, "field 'lblTimeJobPosting'", AutoGramTextView.class);
    target.lblJobStatus = Utils.findRequiredViewAsType(source, R.id.lblJobStatus, "field 'lblJobStatus'", AutoGramTextView.class);
    target.overAllStatus = Utils.findRequiredViewAsType(source, R.id.overAllStatus, "field 'overAllStatus'", AutoGramTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CandidateMockCategoryAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card_viewMockJob = null;
    target.lblListHeader = null;
    target.lblTimeJobPosting = null;
    target.lblJobStatus = null;
    target.overAllStatus = null;
  }
}
