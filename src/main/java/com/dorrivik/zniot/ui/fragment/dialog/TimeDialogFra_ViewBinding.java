/*
 * Holds the view lookups ButterKnife.bind runs for TimeDialogFra: the constructor finds tvStart,
 * tvEnd, tvCancel and tvConfirm in the inflated view as TextViews and assigns them to the dialog,
 * and unbind sets those fields back to null.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class TimeDialogFra_ViewBinding implements Unbinder {
  private TimeDialogFra target;

  public TimeDialogFra_ViewBinding(TimeDialogFra target, View source) {
    this.target = target;

    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeDialogFra target = this.target;
    // target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStart = null;
    target.tvEnd = null;
    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
