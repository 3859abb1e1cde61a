/*
 * Binds the views of a HomeMineFra layout to that fragment's fields and later releases them. The
 * constructor looks up each id under the given source view and stores the result in the matching
 * field of the target, so those fields are usable only once this object exists. unbind must then
 * run once, when the views go away, to drop the target and every view reference.
 */
package com.dorrivik.zniot.ui.fragment.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class HomeMineFra_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null afterwards marks the binding as cleared, which is
   * what makes a second unbind call throw.
   */
  private HomeMineFra target;

  public HomeMineFra_ViewBinding(HomeMineFra target, View source) {
    this.target = target;

    // viTool, viLine1 and viLine2 are stored as plain View with no class check, while the other
    // lookups also check the view's class; ButterKnife's required lookups throw when an id is
    // absent, naming the field from the description string.
    target.viTool = Utils.findRequiredView(source, R.id.viTool, "field 'viTool'");
    target.llUser = Utils.findRequiredViewAsType(source, R.id.llUser, "field 'llUser'", LinearLayout.class);
    target.llTaocan = Utils.findRequiredViewAsType(source, R.id.llTaocan, "field 'llTaocan'", LinearLayout.class);
    target.llBaojing = Utils.findRequiredViewAsType(source, R.id.llBaojing, "field 'llBaojing'", LinearLayout.class);
    target.llZiZhanghao = Utils.findRequiredViewAsType(source, R.id.llZiZhanghao, "field 'llZiZhanghao'", LinearLayout.class);
    target.llYinsi = Utils.findRequiredViewAsType(source, R.id.llYinsi, "field 'llYinsi'", LinearLayout.class);
    target.llXieyi = Utils.findRequiredViewAsType(source, R.id.llXieyi, "field 'llXieyi'", LinearLayout.class);
    target.llDuanxinDetail = Utils.findRequiredViewAsType(source, R.id.llDuanxinDetail, "field 'llDuanxinDetail'", LinearLayout.class);
    target.riIcon = Utils.findRequiredViewAsType(source, R.id.riIcon, "field 'riIcon'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvTongNum = Utils.findRequiredViewAsType(source, R.id.tvTongNum, "field 'tvTongNum'", TextView.class);
    target.tvZengNum = Utils.findRequiredViewAsType(source, R.id.tvZengNum, "field 'tvZengNum'", TextView.class);
    target.tvBiaoti = Utils.findRequiredViewAsType(source, R.id.tvBiaoti, "field 'tvBiaoti'", TextView.class);
    target.viLine2 = Utils.findRequiredView(source, R.id.viLine2, "field 'viLine2'");
    target.viLine1 = Utils.findRequiredView(source, R.id.viLine1, "field 'viLine1'");
    target.llKefu = Utils.findRequiredViewAsType(source, R.id.llKefu, "field 'llKefu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeMineFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so any later unbind hits the
    // check above, while the local copy still reaches the fields below.
    this.target = null;

    // Nulling each field stops the fragment from keeping views of a layout that has been torn
    // down.
    target.viTool = null;
    target.llUser = null;
    target.llTaocan = null;
    target.llBaojing = null;
    target.llZiZhanghao = null;
    target.llYinsi = null;
    target.llXieyi = null;
    target.llDuanxinDetail = null;
    target.riIcon = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvTongNum = null;
    target.tvZengNum = null;
    target.tvBiaoti = null;
    target.viLine2 = null;
    target.viLine1 = null;
    target.llKefu = null;
  }
}
