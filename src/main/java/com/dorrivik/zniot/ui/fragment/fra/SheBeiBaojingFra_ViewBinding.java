/*
 * Connects the five view fields of SheBeiBaojingFra to views in its inflated layout and
 * disconnects them again. The constructor looks up each id in source and casts it to the field's
 * type. unbind clears the target and then every field, so the fragment's callbacks can see that
 * the view is gone.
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

public class SheBeiBaojingFra_ViewBinding implements Unbinder {
  private SheBeiBaojingFra target;

  public SheBeiBaojingFra_ViewBinding(SheBeiBaojingFra target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is of another
    // type, so a layout mismatch fails while binding, not later.
    target.ryShuju = Utils.findRequiredViewAsType(source, R.id.ryShuju, "field 'ryShuju'", RecyclerView.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.ivNoData, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SheBeiBaojingFra target = this.target;
    // A second call to unbind throws, because the target was cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryShuju = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.llNoData = null;
    target.smart = null;
  }
}
