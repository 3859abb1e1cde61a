/*
 * Binds the six @BindView fields of AddZiZhanghaoDialogFra to the views with matching ids in a
 * given tree, and clears them on unbind. findRequiredViewAsType throws when an id is missing or
 * its view has another type, so the layout must contain all six.
 */
package com.dorrivik.zniot.ui.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AddZiZhanghaoDialogFra_ViewBinding implements Unbinder {
  private AddZiZhanghaoDialogFra target;

  @UiThread
  public AddZiZhanghaoDialogFra_ViewBinding(AddZiZhanghaoDialogFra target, View source) {
    this.target = target;

    target.imDismiss = Utils.findRequiredViewAsType(source, R.id.imDismiss, "field 'imDismiss'", ImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.riIcon = Utils.findRequiredViewAsType(source, R.id.riIcon, "field 'riIcon'", RoundedImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.llUser, "field 'llUser'", LinearLayout.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddZiZhanghaoDialogFra target = this.target;
    // unbind may run only once. The target is cleared first, so a second call throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what makes a late network response in the dialog find llUser null
    // and return early.
    target.imDismiss = null;
    target.etPhone = null;
    target.riIcon = null;
    target.tvNickName = null;
    target.llUser = null;
    target.tvOk = null;
  }
}
