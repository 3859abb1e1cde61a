/*
 * ButterKnife binding for LanyaSheBeiShujuFra: the constructor fills its eight TextView fields and
 * the rtBiaoTou RecyclerView from the inflated layout, and unbind() sets all nine back to null.
 * The fragment calls bind in onCreateView before initView reads these fields, and unbinds in
 * onDestroyView, after which the fields must not be used.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class LanyaSheBeiShujuFra_ViewBinding implements Unbinder {
  private LanyaSheBeiShujuFra target;

  public LanyaSheBeiShujuFra_ViewBinding(LanyaSheBeiShujuFra target, View source) {
    this.target = target;

    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", TextView.class);
    target.tvChaxun = Utils.findRequiredViewAsType(source, R.id.tvChaxun, "field 'tvChaxun'", TextView.class);
    target.tvChongzhi = Utils.findRequiredViewAsType(source, R.id.tvChongzhi, "field 'tvChongzhi'", TextView.class);
    target.tvJinri = Utils.findRequiredViewAsType(source, R.id.tvJinri, "field 'tvJinri'", TextView.class);
    target.tvBenzhou = Utils.findRequiredViewAsType(source, R.id.tvBenzhou, "field 'tvBenzhou'", TextView.class);
    target.tvBenyue = Utils.findRequiredViewAsType(source, R.id.tvBenyue, "field 'tvBenyue'", TextView.class);
    target.tvDaochu = Utils.findRequiredViewAsType(source, R.id.tvDaochu, "field 'tvDaochu'", TextView.class);
    // rtBiaoTou is the only field looked up as a RecyclerView; a view of another type under this
    // id makes the bind throw an exception that names the field.
    target.rtBiaoTou = Utils.findRequiredViewAsType(source, R.id.rtBiaoTou, "field 'rtBiaoTou'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LanyaSheBeiShujuFra target = this.target;
    // A second unbind on the same binding throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
  }
}
