/*
 * Binds the fragment's twelve annotated view fields for ButterKnife. The constructor looks each
 * view up by id in the inflated root and assigns it to the matching field. unbind nulls every
 * field and may be called once.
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

public class LanyaSheBeiTubiaoFra_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null marks the binding as cleared.
   */
  private LanyaSheBeiTubiaoFra target;

  public LanyaSheBeiTubiaoFra_ViewBinding(LanyaSheBeiTubiaoFra target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view has another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.imBianji = Utils.findRequiredViewAsType(source, R.id.imBianji, "field 'imBianji'", ImageView.class);
    target.imXinhao = Utils.findRequiredViewAsType(source, R.id.imXinhao, "field 'imXinhao'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    target.ryShebei = Utils.findRequiredViewAsType(source, R.id.ryShebei, "field 'ryShebei'", RecyclerView.class);
    target.tvShuju = Utils.findRequiredViewAsType(source, R.id.tvShuju, "field 'tvShuju'", TextView.class);
    target.llShuju = Utils.findRequiredViewAsType(source, R.id.llShuju, "field 'llShuju'", LinearLayout.class);
    target.tvJinri = Utils.findRequiredViewAsType(source, R.id.tvJinri, "field 'tvJinri'", TextView.class);
    target.tvBenzhou = Utils.findRequiredViewAsType(source, R.id.tvBenzhou, "field 'tvBenzhou'", TextView.class);
    target.tvBenyue = Utils.findRequiredViewAsType(source, R.id.tvBenyue, "field 'tvBenyue'", TextView.class);
    target.tvZiDingyi = Utils.findRequiredViewAsType(source, R.id.tvZiDingyi, "field 'tvZiDingyi'", TextView.class);
    target.ryBiaoge = Utils.findRequiredViewAsType(source, R.id.ryBiaoge, "field 'ryBiaoge'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LanyaSheBeiTubiaoFra target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's late network callbacks detect a destroyed view, as
    // the detail callback does through tvName.
    target.tvName = null;
    target.imBianji = null;
    target.imXinhao = null;
    target.tvNum = null;
    target.ryShebei = null;
    target.tvShuju = null;
    target.llShuju = null;
    target.tvJinri = null;
    target.tvBenzhou = null;
    target.tvBenyue = null;
    target.tvZiDingyi = null;
    target.ryBiaoge = null;
  }
}
