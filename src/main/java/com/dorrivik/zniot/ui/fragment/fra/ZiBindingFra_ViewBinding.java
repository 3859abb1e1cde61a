/*
 * Implements ButterKnife's Unbinder for ZiBindingFra. The constructor looks up the six bound views
 * by id and assigns them to the fragment's fields, and unbind clears them.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class ZiBindingFra_ViewBinding implements Unbinder {
  private ZiBindingFra target;

  public ZiBindingFra_ViewBinding(ZiBindingFra target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view type does not match; the string names
    // the field in that error.
    target.tvQueding = Utils.findRequiredViewAsType(source, R.id.tvQueding, "field 'tvQueding'", TextView.class);
    target.tvZhanghao = Utils.findRequiredViewAsType(source, R.id.tvZhanghao, "field 'tvZhanghao'", TextView.class);
    target.tvMingcheng = Utils.findRequiredViewAsType(source, R.id.tvMingcheng, "field 'tvMingcheng'", TextView.class);
    target.tvBianhao = Utils.findRequiredViewAsType(source, R.id.tvBianhao, "field 'tvBianhao'", TextView.class);
    target.tvBangding = Utils.findRequiredViewAsType(source, R.id.tvBangding, "field 'tvBangding'", TextView.class);
    target.etBeizhu = Utils.findRequiredViewAsType(source, R.id.etBeizhu, "field 'etBeizhu'", EditText.class);
  }

  @Override
  public void unbind() {
    ZiBindingFra target = this.target;
    // unbind may run only once; a later call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what lets the userinfo callback's tvBangding check detect an
    // unbound view.
    target.tvQueding = null;
    target.tvZhanghao = null;
    target.tvMingcheng = null;
    target.tvBianhao = null;
    target.tvBangding = null;
    target.etBeizhu = null;
  }
}
