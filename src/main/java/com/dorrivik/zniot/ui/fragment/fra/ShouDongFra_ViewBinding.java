/*
 * Binds ShouDongFra's ten view fields to views found by id under a root view, and clears them on
 * unbind. ShouDongFra calls ButterKnife.bind in onCreateView and unbind in onDestroyView, so these
 * two calls bracket the time the fields may be used.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class ShouDongFra_ViewBinding implements Unbinder {
  private ShouDongFra target;

  /**
   * Each lookup throws if its id is absent or the view has another type. Once the constructor
   * returns, every field is non-null.
   */
  public ShouDongFra_ViewBinding(ShouDongFra target, View source) {
    this.target = target;

    target.etBianhao = Utils.findRequiredViewAsType(source, R.id.etBianhao, "field 'etBianhao'", EditText.class);
    target.tvChaxun = Utils.findRequiredViewAsType(source, R.id.tvChaxun, "field 'tvChaxun'", TextView.class);
    target.tvLeixing = Utils.findRequiredViewAsType(source, R.id.tvLeixing, "field 'tvLeixing'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.tvSite = Utils.findRequiredViewAsType(source, R.id.tvSite, "field 'tvSite'", TextView.class);
    target.llSite = Utils.findRequiredViewAsType(source, R.id.llSite, "field 'llSite'", LinearLayout.class);
    target.tvShengzhang = Utils.findRequiredViewAsType(source, R.id.tvShengzhang, "field 'tvShengzhang'", TextView.class);
    target.llShengzhang = Utils.findRequiredViewAsType(source, R.id.llShengzhang, "field 'llShengzhang'", LinearLayout.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tvScan, "field 'tvScan'", TextView.class);
    target.tvQueding = Utils.findRequiredViewAsType(source, R.id.tvQueding, "field 'tvQueding'", TextView.class);
  }

  @Override
  public void unbind() {
    ShouDongFra target = this.target;
    // Throws on a second unbind, so each binding may be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here until the next bind the fields are null.
    target.etBianhao = null;
    target.tvChaxun = null;
    target.tvLeixing = null;
    target.etName = null;
    target.tvSite = null;
    target.llSite = null;
    target.tvShengzhang = null;
    target.llShengzhang = null;
    target.tvScan = null;
    target.tvQueding = null;
  }
}
