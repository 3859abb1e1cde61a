/*
 * Connects BaojingSetFra's four @BindView fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in source and casts it to the field's type, failing if
 * the view is missing or has another type. unbind may run once; it drops the target and nulls
 * every field.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class BaojingSetFra_ViewBinding implements Unbinder {
  private BaojingSetFra target;

  @UiThread
  public BaojingSetFra_ViewBinding(BaojingSetFra target, View source) {
    this.target = target;

    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", RecyclerView.class);
    target.imLixian = Utils.findRequiredViewAsType(source, R.id.imLixian, "field 'imLixian'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    target.imTongzhi = Utils.findRequiredViewAsType(source, R.id.imTongzhi, "field 'imTongzhi'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaojingSetFra target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's network callbacks test these fields for null to see that the view is gone.
    target.xRecyclerView = null;
    target.imLixian = null;
    target.tvSave = null;
    target.imTongzhi = null;
  }
}
