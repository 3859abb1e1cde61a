/*
 * Connects LoginFra's seven view fields to the views with the matching ids in the inflated layout,
 * and nulls them again on unbind. A missing id or a view of the wrong type fails at bind time, and
 * unbind is allowed once per binding.
 */
package com.dorrivik.zniot.ui.fragment.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;

public class LoginFra_ViewBinding implements Unbinder {
  private LoginFra target;

  public LoginFra_ViewBinding(LoginFra target, View source) {
    this.target = target;

    // The quoted description names the field in the exception thrown when this lookup fails.
    target.imLogo = Utils.findRequiredViewAsType(source, R.id.imLogo, "field 'imLogo'", ImageView.class);
    target.tvBiaoti = Utils.findRequiredViewAsType(source, R.id.tvBiaoti, "field 'tvBiaoti'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    target.tvForget = Utils.findRequiredViewAsType(source, R.id.tvForget, "field 'tvForget'", TextView.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tvRegister, "field 'tvRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFra target = this.target;
    // The first unbind clears target, so a repeated call stops here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imLogo = null;
    target.tvBiaoti = null;
    target.etPhone = null;
    target.etPassword = null;
    target.tvLogin = null;
    target.tvForget = null;
    target.tvRegister = null;
  }
}
