/*
 * Binds ten views of a SheBeiShujuFra to their layout ids and releases them again. The constructor
 * looks each view up in the given source view and assigns it to the matching field of the
 * fragment; unbind nulls the same fields and can succeed only once per binding.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class SheBeiShujuFra_ViewBinding implements Unbinder {
  private SheBeiShujuFra target;

  /**
   * findRequiredViewAsType throws when an id is absent from source or its view is not of the given
   * class, so the inflated layout must contain all ten ids with these widget types.
   */
  public SheBeiShujuFra_ViewBinding(SheBeiShujuFra target, View source) {
    this.target = target;

    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", TextView.class);
    target.tvChaxun = Utils.findRequiredViewAsType(source, R.id.tvChaxun, "field 'tvChaxun'", TextView.class);
    target.tvChongzhi = Utils.findRequiredViewAsType(source, R.id.tvChongzhi, "field 'tvChongzhi'", TextView.class);
    target.tvJinri = Utils.findRequiredViewAsType(source, R.id.tvJinri, "field 'tvJinri'", TextView.class);
    target.tvBenzhou = Utils.findRequiredViewAsType(source, R.id.tvBenzhou, "field 'tvBenzhou'", TextView.class);
    target.tvBenyue = Utils.findRequiredViewAsType(source, R.id.tvBenyue, "field 'tvBenyue'", TextView.class);
    target.tvDaochu = Utils.findRequiredViewAsType(source, R.id.tvDaochu, "field 'tvDaochu'", TextView.class);
    target.rtBiaoTou = Utils.findRequiredViewAsType(source, R.id.rtBiaoTou, "field 'rtBiaoTou'", RecyclerView.class);
    target.rtBiaoTou1 = Utils.findRequiredViewAsType(source, R.id.rtBiaoTou1, "field 'rtBiaoTou1'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SheBeiShujuFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target reference before the fields is what makes a second unbind call throw
    // instead of running twice.
    this.target = null;

    target.tvStart = null;
    target.tvEnd = null;
    target.tvChaxun = null;
    target.tvChongzhi = null;
    target.tvJinri = null;
    target.tvBenzhou = null;
    target.tvBenyue = null;
    target.tvDaochu = null;
    target.rtBiaoTou = null;
    target.rtBiaoTou1 = null;
  }
}
