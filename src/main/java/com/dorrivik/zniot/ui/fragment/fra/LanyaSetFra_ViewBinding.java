/*
 * ButterKnife binding for LanyaSetFra: the constructor fills the three TextView fields from the
 * inflated layout, and unbind() clears them again, throwing if it is called a second time.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class LanyaSetFra_ViewBinding implements Unbinder {
  private LanyaSetFra target;

  public LanyaSetFra_ViewBinding(LanyaSetFra target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view is not a
    // TextView, instead of leaving the field null.
    target.tvQueding = Utils.findRequiredViewAsType(source, R.id.tvQueding, "field 'tvQueding'", TextView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tvScan, "field 'tvScan'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    LanyaSetFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQueding = null;
    target.tvScan = null;
    target.tvAdd = null;
  }
}
