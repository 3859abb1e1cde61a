/*
 * Binds the fragment's RecyclerView by id into its field and clears that field on unbind.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class LanyaListFra_ViewBinding implements Unbinder {
  private LanyaListFra target;

  public LanyaListFra_ViewBinding(LanyaListFra target, View source) {
    this.target = target;

    target.ryLanya = Utils.findRequiredViewAsType(source, R.id.ryLanya, "field 'ryLanya'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LanyaListFra target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryLanya = null;
  }
}
