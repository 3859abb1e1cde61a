/*
 * Password reset form with phone, SMS code, new password and confirmation; RegisterFra reuses it
 * unchanged. The get-code button checks the phone and calls sendSms, which signs the request with
 * a timestamp hash and starts a countdown on the button only after a successful send. The submit
 * button checks all five fields and calls forgetPassword, which posts them as JSON to submitUrl().
 * A subclass therefore only needs to override that method to send the same form elsewhere. On
 * success the server's message is shown and the host activity closes.
 */
package com.dorrivik.zniot.ui.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.Md5;
import com.dorrivik.zniot.utils.PhoneAndPwdUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.TimerUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 重置密码
 */

public class ResetFra extends TitleFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.etPassword)
    EditText etPassword;
    /**
     * Its text is sent as password2, next to password.
     */
    @BindView(R.id.etEnterPassword)
    EditText etEnterPassword;
    @BindView(R.id.tvLogin)
    TextView tvLogin;

    /**
     * initView fills these two from AppConsts.banben.
     */
    @BindView(R.id.imLogo)
    ImageView imLogo;
    @BindView(R.id.tvBiaoti)
    TextView tvBiaoti;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_rest, container, false);
        // Views must be bound before initView uses them. The unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    /**
     * Public so RegisterFra can override it and call it through super. It runs once from
     * onCreateView, after binding.
     */
    public void initView() {
        // banben must not be null. Only "0" selects this title and logo; any other value selects
        // the other pair.
        if (AppConsts.banben.equals("0")) {
            tvBiaoti.setText(getString(R.string.光泰智慧农业一体化平台));
            imLogo.setImageResource(R.mipmap.logo);
        } else {
            tvBiaoti.setText(getString(R.string.土壤检测仪));
            imLogo.setImageResource(R.mipmap.ic_jingxiaoshang_logo);
        }
        // Only these two views take taps, and both are handled in onClick.
        tvGetCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Emptiness is checked before format, so an empty field gets its own message instead
            // of the invalid-number one.
            case R.id.tvGetCode:
                if (StringUtil.isEmpty(etPhone.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入手机号));
                    return;
                }
                if (!PhoneAndPwdUtil.isPhone(etPhone.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入正确的手机号));
                    return;
                }
                // Reached only with a non-empty phone that PhoneAndPwdUtil.isPhone accepts.
                sendSms();
                break;

            // Checks run in field order and return at the first failure, so only one toast is
            // shown per tap.
            case R.id.tvLogin:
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
                // All five fields are non-empty by this point.
                forgetPassword();
                break;
        }
    }

    //根据手机号和短信验证码重置密码
    private void forgetPassword() {

        // The body has four keys: phone, code, password and password2. RegisterFra posts the same
        // four.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        params.put("code", etCode.getText().toString());
        params.put("password", etPassword.getText().toString());
        params.put("password2", etEnterPassword.getText().toString());
        // The server's own message is shown on success before the host activity is finished.
        mOkHttpHelper.post_json(mContext, submitUrl(), params, new SpotsCallBack<ResultBean>(mContext) {

            @Override
            public void onSuccess(Response response, ResultBean infoBean) {
                ToastUtil.show(infoBean.msg);
                act.finish();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /** Where the form is submitted; RegisterFra sends the same fields to Url.register. */
    protected String submitUrl() {
        return Url.forgetPassword;
    }

    //获取短信验证码
    private void sendSms() {

        // The sign is the MD5 of the millisecond timestamp followed by a fixed suffix. The same
        // timestamp is sent as "timestamp", so the receiver can rebuild the string and compare
        // hashes.
        Long tsLong = System.currentTimeMillis();
        // tsLong is turned into its decimal digits and joined to the suffix with no separator.
        String code = tsLong + "SIGN_SALT_PLACEHOLDER";
        Map<String, Object> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        // Sent as a string made from the same tsLong, so its digits match the ones that were
        // hashed.
        params.put("timestamp", "" + tsLong);
        params.put("sign", Md5.encode(code));
        mOkHttpHelper.post_json(mContext, Url.sendSms, params, new SpotsCallBack<ResultBean>(mContext) {

            @Override
            public void onSuccess(Response response, ResultBean infoBean) {
                // The reply can arrive after onDestroyView has nulled the view. In that case
                // neither the countdown nor the toast happens.
                if (tvGetCode == null) return;
                // TimerUtil is started on tvGetCode only after a successful send. On error nothing
                // is started.
                new TimerUtil(tvGetCode).timers();
                ToastUtil.show(getString(R.string.验证码已发送请注意查收));
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view. A second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
