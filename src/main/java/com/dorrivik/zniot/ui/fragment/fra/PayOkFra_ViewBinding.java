/*
 * Binds the tvFinish TextView, found by id in the given root view, into a PayOkFra and clears it
 * again on unbind; each binding can be unbound only once.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class PayOkFra_ViewBinding implements Unbinder {
  private PayOkFra target;

  public PayOkFra_ViewBinding(PayOkFra target, View source) {
    this.target = target;

    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tvFinish, "field 'tvFinish'", TextView.class);
  }

  @Override
  public void unbind() {
    PayOkFra target = this.target;
    // A second unbind finds target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFinish = null;
  }
}
