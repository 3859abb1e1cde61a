/*
 * Registration screen that reuses ResetFra as a whole. initView keeps the shared logo, title and
 * listeners, then relabels the title and the submit button.
 */
package com.dorrivik.zniot.ui.fragment.login;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.http.Url;

/**
 * 注册: ResetFra's layout, fields, checks and SMS code (bound through ResetFra_ViewBinding); only
 * the submit goes to Url.register, and on success the screen closes back to login.
 */
public class RegisterFra extends ResetFra {

    @Override
    public void initView() {
        // super runs first, so the logo, title and click listeners are already set before the
        // labels are changed.
        super.initView();
        act.titleTv.setText(getString(R.string.注册));
        tvLogin.setText(getString(R.string.注册));
    }

    @Override
    protected String submitUrl() {
        return Url.register;
    }
}
