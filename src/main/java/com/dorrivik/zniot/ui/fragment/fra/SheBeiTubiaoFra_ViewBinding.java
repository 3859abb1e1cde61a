/*
 * Wires a SheBeiTubiaoFra's view fields to the views in its layout and clears them again. The
 * constructor looks up each view by id under the given root and stores it straight into the
 * fragment's field. unbind later nulls the same fields, and a second unbind call throws.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class SheBeiTubiaoFra_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are filled. unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private SheBeiTubiaoFra target;

  /**
   * source is the root view to search. findRequiredViewAsType throws if an id is missing or the
   * view has another type, naming the quoted field, so a layout that drops one of these ids fails
   * at bind time.
   */
  public SheBeiTubiaoFra_ViewBinding(SheBeiTubiaoFra target, View source) {
    this.target = target;

    target.ryShebei = Utils.findRequiredViewAsType(source, R.id.ryShebei, "field 'ryShebei'", RecyclerView.class);
    target.ryBiaoge = Utils.findRequiredViewAsType(source, R.id.ryBiaoge, "field 'ryBiaoge'", RecyclerView.class);
    target.tvBaojing = Utils.findRequiredViewAsType(source, R.id.tvBaojing, "field 'tvBaojing'", TextView.class);
    target.tvZhiling = Utils.findRequiredViewAsType(source, R.id.tvZhiling, "field 'tvZhiling'", TextView.class);
    target.tvWeizhi = Utils.findRequiredViewAsType(source, R.id.tvWeizhi, "field 'tvWeizhi'", TextView.class);
    target.tvZizhanghao = Utils.findRequiredViewAsType(source, R.id.tvZizhanghao, "field 'tvZizhanghao'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.imBianji = Utils.findRequiredViewAsType(source, R.id.imBianji, "field 'imBianji'", ImageView.class);
    target.imXinhao = Utils.findRequiredViewAsType(source, R.id.imXinhao, "field 'imXinhao'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
      // The lookups from here down work the same way. Adding a field to the fragment means adding
      // both a lookup here and a matching null in unbind.
      target.tvShuju = Utils.findRequiredViewAsType(source, R.id.tvShuju, "field 'tvShuju'", TextView.class);
      target.llShuju = Utils.findRequiredViewAsType(source, R.id.llShuju, "field 'llShuju'", LinearLayout.class);
      target.tvJinri = Utils.findRequiredViewAsType(source, R.id.tvJinri, "field 'tvJinri'", TextView.class);
      target.tvBenzhou = Utils.findRequiredViewAsType(source, R.id.tvBenzhou, "field 'tvBenzhou'", TextView.class);
      target.tvBenyue = Utils.findRequiredViewAsType(source, R.id.tvBenyue, "field 'tvBenyue'", TextView.class);
      target.tvZiDingyi = Utils.findRequiredViewAsType(source, R.id.tvZiDingyi, "field 'tvZiDingyi'", TextView.class);
      target.llButton = Utils.findRequiredViewAsType(source, R.id.llButton, "field 'llButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SheBeiTubiaoFra target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before clearing the fields.
    this.target = null;

    // Nulling each field lets the views be freed once the fragment's view is gone, while the
    // fragment object itself lives on.
    target.ryShebei = null;
    target.ryBiaoge = null;
    target.tvBaojing = null;
    target.tvZhiling = null;
    target.tvWeizhi = null;
    target.tvZizhanghao = null;
    target.tvName = null;
    target.imBianji = null;
    target.imXinhao = null;
    target.tvNum = null;
      target.tvShuju = null;
      target.llShuju = null;
      target.tvJinri = null;
      target.tvBenzhou = null;
      target.tvBenyue = null;
      target.tvZiDingyi = null;
      target.llButton = null;
  }
}
