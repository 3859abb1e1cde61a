/*
 * Binds the four @BindView fields of EditDialogFra to the views with matching ids and nulls them
 * on unbind. A missing id, or a view of another type, makes the constructor throw.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class EditDialogFra_ViewBinding implements Unbinder {
  private EditDialogFra target;

  @UiThread
  public EditDialogFra_ViewBinding(EditDialogFra target, View source) {
    this.target = target;

    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDialogFra target = this.target;
    // Only one unbind is allowed. The target is cleared before the fields, so a repeated call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;
    target.etContent = null;
    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
