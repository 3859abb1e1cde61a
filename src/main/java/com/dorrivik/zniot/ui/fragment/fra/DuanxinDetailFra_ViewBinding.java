/*
 * Binds the fragment's five views by id into its fields and, on unbind, sets them back to null so
 * late callbacks can detect a destroyed view.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DuanxinDetailFra_ViewBinding implements Unbinder {
  private DuanxinDetailFra target;

  /**
   * Each lookup is required, so a layout missing any of these ids or holding the wrong view type
   * fails here instead of later.
   */
  public DuanxinDetailFra_ViewBinding(DuanxinDetailFra target, View source) {
    this.target = target;

    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.ivNoData, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", RecyclerView.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DuanxinDetailFra target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNoData = null;
    target.tvNoData = null;
    target.llNoData = null;
    target.xRecyclerView = null;
    target.smart = null;
  }
}
