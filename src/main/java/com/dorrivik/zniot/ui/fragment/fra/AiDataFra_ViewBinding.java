/*
 * Connects AiDataFra's three annotated fields to views in the inflated layout and clears them
 * again on unbind.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AiDataFra_ViewBinding implements Unbinder {
  private AiDataFra target;

  public AiDataFra_ViewBinding(AiDataFra target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, so layout and
    // fields must stay in step.
    target.tvFasong = Utils.findRequiredViewAsType(source, R.id.tvFasong, "field 'tvFasong'", TextView.class);
    target.tvHuifu = Utils.findRequiredViewAsType(source, R.id.tvHuifu, "field 'tvHuifu'", TextView.class);
    target.riIcon = Utils.findRequiredViewAsType(source, R.id.riIcon, "field 'riIcon'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    AiDataFra target = this.target;
    // Clearing target first makes a second unbind fail rather than silently run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFasong = null;
    target.tvHuifu = null;
    target.riIcon = null;
  }
}
