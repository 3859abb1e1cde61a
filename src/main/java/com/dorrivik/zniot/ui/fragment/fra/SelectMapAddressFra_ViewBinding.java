/*
 * Assigns SelectMapAddressFra's map view, address list and confirm button from source and nulls
 * them in unbind, which throws if it is called a second time.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.dorrivik.zniot.R;

public class SelectMapAddressFra_ViewBinding implements Unbinder {
  private SelectMapAddressFra target;

  public SelectMapAddressFra_ViewBinding(SelectMapAddressFra target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or its view is not of the given class; here the
    // layout must supply a TextureMapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", TextureMapView.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", RecyclerView.class);
    target.tvQueding = Utils.findRequiredViewAsType(source, R.id.tvQueding, "field 'tvQueding'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectMapAddressFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.xRecyclerView = null;
    target.tvQueding = null;
  }
}
