/*
 * Binds the views of a MessageListFra layout to the fragment's @BindView fields and releases them.
 * The constructor fills each field from the source view, so initView can use them, and unbind
 * clears them once when the views go away.
 */
package com.dorrivik.zniot.ui.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MessageListFra_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind call throw.
   */
  private MessageListFra target;

  public MessageListFra_ViewBinding(MessageListFra target, View source) {
    this.target = target;

    // viTool is stored as a plain View; the other lookups also check the class, and each required
    // lookup throws when its id is missing from the layout.
    target.viTool = Utils.findRequiredView(source, R.id.viTool, "field 'viTool'");
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.imSearch = Utils.findRequiredViewAsType(source, R.id.imSearch, "field 'imSearch'", ImageView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", TextView.class);
    target.tvChaxun = Utils.findRequiredViewAsType(source, R.id.tvChaxun, "field 'tvChaxun'", TextView.class);
    target.tvChongzhi = Utils.findRequiredViewAsType(source, R.id.tvChongzhi, "field 'tvChongzhi'", TextView.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.ivNoData, "field 'ivNoData'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", RecyclerView.class);
    target.smart = Utils.findRequiredViewAsType(source, R.id.smart, "field 'smart'", SmartRefreshLayout.class);
    // tvBiaoti is looked up last, which is harmless because each lookup is independent of the
    // others.
    target.tvBiaoti = Utils.findRequiredViewAsType(source, R.id.tvBiaoti, "field 'tvBiaoti'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageListFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind fails at the check above.
    this.target = null;

    // Dropping every view reference keeps the fragment from holding a torn-down layout.
    target.viTool = null;
    target.etSearch = null;
    target.imSearch = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.tvChaxun = null;
    target.tvChongzhi = null;
    target.ivNoData = null;
    target.tvNoData = null;
    target.llNoData = null;
    target.xRecyclerView = null;
    target.smart = null;
    target.tvBiaoti = null;
  }
}
