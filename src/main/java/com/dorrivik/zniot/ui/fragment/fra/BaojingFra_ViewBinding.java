/*
 * Connects BaojingFra's two switch icons, email input and save button to views in its layout, and
 * clears them on unbind.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class BaojingFra_ViewBinding implements Unbinder {
  private BaojingFra target;

  public BaojingFra_ViewBinding(BaojingFra target, View source) {
    this.target = target;

    // Each lookup throws if an id is missing or is bound to a view of another type.
    target.imDuanxin = Utils.findRequiredViewAsType(source, R.id.imDuanxin, "field 'imDuanxin'", ImageView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.imYouxiang = Utils.findRequiredViewAsType(source, R.id.imYouxiang, "field 'imYouxiang'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    BaojingFra target = this.target;
    // Nulling target before the fields makes a repeated unbind throw instead of running again, and
    // it leaves the fragment's view fields null for its callbacks to test.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imDuanxin = null;
    target.etEmail = null;
    target.imYouxiang = null;
    target.tvSave = null;
  }
}
