/*
 * Looks up the scanner view and three TextViews by id in the given root and stores them in the
 * ScanFra fields. Every lookup is required, so a missing or wrongly typed view makes construction
 * fail. Unbind nulls all four fields and may be called only once.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;
import com.mylhyl.zxing.scanner.ScannerView;

public class ScanFra_ViewBinding implements Unbinder {
  private ScanFra target;

  public ScanFra_ViewBinding(ScanFra target, View source) {
    this.target = target;

    target.scanner = Utils.findRequiredViewAsType(source, R.id.scanner, "field 'scanner'", ScannerView.class);
    target.tvShoudong = Utils.findRequiredViewAsType(source, R.id.tvShoudong, "field 'tvShoudong'", TextView.class);
    target.tvXiangce = Utils.findRequiredViewAsType(source, R.id.tvXiangce, "field 'tvXiangce'", TextView.class);
    target.tvLanya = Utils.findRequiredViewAsType(source, R.id.tvLanya, "field 'tvLanya'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanFra target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanner = null;
    target.tvShoudong = null;
    target.tvXiangce = null;
    target.tvLanya = null;
  }
}
