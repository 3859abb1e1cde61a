/*
 * Holds the view lookups that ButterKnife.bind runs for PayDialogFra: the constructor fetches
 * imDismiss, llWechat and llAlipay from the inflated view by id and type and assigns them to the
 * dialog's fields, and unbind sets them back to null.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class PayDialogFra_ViewBinding implements Unbinder {
  private PayDialogFra target;

  public PayDialogFra_ViewBinding(PayDialogFra target, View source) {
    this.target = target;

    target.imDismiss = Utils.findRequiredViewAsType(source, R.id.imDismiss, "field 'imDismiss'", ImageView.class);
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.llWechat, "field 'llWechat'", LinearLayout.class);
    target.llAlipay = Utils.findRequiredViewAsType(source, R.id.llAlipay, "field 'llAlipay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PayDialogFra target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imDismiss = null;
    target.llWechat = null;
    target.llAlipay = null;
  }
}
