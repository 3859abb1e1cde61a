package com.dorrivik.zniot.ui.fragment.login;

import android.view.View;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.utils.PhoneAndPwdUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 注册: RestFra's layout, fields, checks and SMS code (bound through RestFra_ViewBinding); only
 * the submit goes to Url.register.
 */
public class RegisterFra extends RestFra {

    @Override
    public void initView() {
        super.initView();
        act.titleTv.setText(getString(R.string.注册));
        tvLogin.setText(getString(R.string.注册));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tvLogin) {
            super.onClick(view);
            return;
        }
        // Same checks and toasts as RestFra, in the same order.
        if (StringUtil.isEmpty(etPhone.getText().toString())) {
            ToastUtil.show(getString(R.string.请输入手机号));
            return;
        }
        if (!PhoneAndPwdUtil.isPhone(etPhone.getText().toString())) {
            ToastUtil.show(getString(R.string.请输入正确的手机号));
            return;
        }
        if (StringUtil.isEmpty(etCode.getText().toString())) {
            ToastUtil.show(getString(R.string.请输入短信验证码));
            return;
        }
        if (StringUtil.isEmpty(etPassword.getText().toString())) {
            ToastUtil.show(getString(R.string.请输入密码));
            return;
        }
        if (StringUtil.isEmpty(etEnterPassword.getText().toString())) {
            ToastUtil.show(getString(R.string.请确认密码));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        params.put("code", etCode.getText().toString());
        params.put("password", etPassword.getText().toString());
        params.put("password2", etEnterPassword.getText().toString());
        mOkHttpHelper.post_json(mContext, Url.register, params, new SpotsCallBack<ResultBean>(mContext) {

            @Override
            public void onSuccess(Response response, ResultBean infoBean) {
                // Back to the login screen to sign in with the new account.
                ToastUtil.show(infoBean.msg);
                act.finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }
}
