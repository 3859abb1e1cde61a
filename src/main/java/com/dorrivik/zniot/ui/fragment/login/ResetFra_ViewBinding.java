/*
 * Binds ResetFra's eight view fields to their ids under the inflated root, and nulls them on
 * unbind. The fields are assigned directly on the target, so none of them can be private in
 * ResetFra. Each id must exist in the layout that ResetFra.onCreateView inflates, with the stated
 * view type.
 */
package com.dorrivik.zniot.ui.fragment.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class ResetFra_ViewBinding implements Unbinder {
  private ResetFra target;

  public ResetFra_ViewBinding(ResetFra target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if an id is missing from the layout or has another
    // view type. Layout ids and field types must stay in step.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etEnterPassword = Utils.findRequiredViewAsType(source, R.id.etEnterPassword, "field 'etEnterPassword'", EditText.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    // The logo and title views are bound as well, because initView sets them for ResetFra and
    // RegisterFra alike.
    target.imLogo = Utils.findRequiredViewAsType(source, R.id.imLogo, "field 'imLogo'", ImageView.class);
    target.tvBiaoti = Utils.findRequiredViewAsType(source, R.id.tvBiaoti, "field 'tvBiaoti'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetFra target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field simply becomes null, so the order here does not matter.
    target.etPhone = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.etPassword = null;
    target.etEnterPassword = null;
    target.tvLogin = null;
    target.imLogo = null;
    target.tvBiaoti = null;
  }
}
