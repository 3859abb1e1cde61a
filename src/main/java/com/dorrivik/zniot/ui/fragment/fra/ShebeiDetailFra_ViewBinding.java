/*
 * Writes ShebeiDetailFra's tab labels, underlines, rows and pager into its fields in the
 * constructor, and nulls each of them in unbind. setIndex and onClick use these fields, so a tab
 * added to the fragment needs a lookup here and a null below.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

/**
 * Binds ShebeiDetailFra's tab row and pager. Binding throws if any of these ids is missing or has
 * another type.
 */
public class ShebeiDetailFra_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private ShebeiDetailFra target;

  /**
   * source must be the root inflated from the fragment's layout. Lookups run in order, and the
   * first one that fails throws with the earlier fields already assigned.
   */
  public ShebeiDetailFra_ViewBinding(ShebeiDetailFra target, View source) {
    this.target = target;

    target.tvTubiao = Utils.findRequiredViewAsType(source, R.id.tvTubiao, "field 'tvTubiao'", TextView.class);
    // The underline views are bound as plain View, so any view type in the layout is accepted for
    // them.
    target.viTubiao = Utils.findRequiredView(source, R.id.viTubiao, "field 'viTubiao'");
    target.llTubiao = Utils.findRequiredViewAsType(source, R.id.llTubiao, "field 'llTubiao'", LinearLayout.class);
    target.tvShuju = Utils.findRequiredViewAsType(source, R.id.tvShuju, "field 'tvShuju'", TextView.class);
    target.viShuju = Utils.findRequiredView(source, R.id.viShuju, "field 'viShuju'");
    target.llShuju = Utils.findRequiredViewAsType(source, R.id.llShuju, "field 'llShuju'", LinearLayout.class);
    target.tvLishi = Utils.findRequiredViewAsType(source, R.id.tvLishi, "field 'tvLishi'", TextView.class);
    target.viLishi = Utils.findRequiredView(source, R.id.viLishi, "field 'viLishi'");
    target.llLishi = Utils.findRequiredViewAsType(source, R.id.llLishi, "field 'llLishi'", LinearLayout.class);
    target.viewPage = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'viewPage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ShebeiDetailFra target = this.target;
    // Because target is cleared on the first call, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, setIndex and onClick may only run again after a new binding.
    target.tvTubiao = null;
    target.viTubiao = null;
    target.llTubiao = null;
    target.tvShuju = null;
    target.viShuju = null;
    target.llShuju = null;
    target.tvLishi = null;
    target.viLishi = null;
    target.llLishi = null;
    target.viewPage = null;
  }
}
