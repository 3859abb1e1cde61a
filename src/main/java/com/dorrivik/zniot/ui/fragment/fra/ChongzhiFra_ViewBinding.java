/*
 * Connects ChongzhiFra's seven @BindView fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in source and casts it to the field's type, failing if
 * the view is missing or has another type. unbind may run once: it drops the target and sets every
 * field to null, and a second call throws.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class ChongzhiFra_ViewBinding implements Unbinder {
  private ChongzhiFra target;

  @UiThread
  public ChongzhiFra_ViewBinding(ChongzhiFra target, View source) {
    this.target = target;

    // Each lookup names its field in the description string, which appears in the error if the
    // view is missing or has the wrong type.
    target.ryTaocan = Utils.findRequiredViewAsType(source, R.id.ryTaocan, "field 'ryTaocan'", RecyclerView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tvPay, "field 'tvPay'", TextView.class);
    target.etCishu = Utils.findRequiredViewAsType(source, R.id.etCishu, "field 'etCishu'", EditText.class);
    target.tvZidong = Utils.findRequiredViewAsType(source, R.id.tvZidong, "field 'tvZidong'", TextView.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cbAgree, "field 'cbAgree'", CheckBox.class);
    target.tvYonghu = Utils.findRequiredViewAsType(source, R.id.tvYonghu, "field 'tvYonghu'", TextView.class);
    target.llXieyi = Utils.findRequiredViewAsType(source, R.id.llXieyi, "field 'llXieyi'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChongzhiFra target = this.target;
    // target set to null marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's list callback checks etCishu for null to tell that the view is gone.
    target.ryTaocan = null;
    target.tvPay = null;
    target.etCishu = null;
    target.tvZidong = null;
    target.cbAgree = null;
    target.tvYonghu = null;
    target.llXieyi = null;
  }
}
