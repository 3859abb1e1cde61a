/*
 * Holds the view lookups ButterKnife.bind runs for XingqiDialogFra: the constructor finds the
 * RecyclerView ryXingqi and the two TextViews by id and type in the inflated view and assigns them
 * to the dialog, and unbind sets those fields back to null.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class XingqiDialogFra_ViewBinding implements Unbinder {
  private XingqiDialogFra target;

  public XingqiDialogFra_ViewBinding(XingqiDialogFra target, View source) {
    this.target = target;

    target.ryXingqi = Utils.findRequiredViewAsType(source, R.id.ryXingqi, "field 'ryXingqi'", RecyclerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    XingqiDialogFra target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryXingqi = null;
    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
