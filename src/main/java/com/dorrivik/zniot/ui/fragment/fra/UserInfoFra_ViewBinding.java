/*
 * Connects UserInfoFra's seven view fields to the views with the matching ids under the inflated
 * root, and clears them again later. The constructor looks up each id and casts it to the field's
 * type. unbind drops the target and nulls every field, and it may run only once per binding.
 * Fields are assigned directly, so they cannot be private in UserInfoFra.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrivik.zniot.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserInfoFra_ViewBinding implements Unbinder {
  private UserInfoFra target;

  public UserInfoFra_ViewBinding(UserInfoFra target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is absent or the view has another type, so layout
    // ids and field types must stay in step.
    target.llIcon = Utils.findRequiredViewAsType(source, R.id.llIcon, "field 'llIcon'", LinearLayout.class);
    target.riIcon = Utils.findRequiredViewAsType(source, R.id.riIcon, "field 'riIcon'", RoundedImageView.class);
    target.llNickname = Utils.findRequiredViewAsType(source, R.id.llNickname, "field 'llNickname'", LinearLayout.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tvLogout, "field 'tvLogout'", TextView.class);
    target.tvZhuxiao = Utils.findRequiredViewAsType(source, R.id.tvZhuxiao, "field 'tvZhuxiao'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoFra target = this.target;
    // target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llIcon = null;
    target.riIcon = null;
    target.llNickname = null;
    target.tvNickname = null;
    target.tvPhone = null;
    target.tvLogout = null;
    target.tvZhuxiao = null;
  }
}
