/*
 * Phone-and-password sign-in screen. A login tap is checked in order: phone present, phone format
 * accepted by PhoneAndPwdUtil, password present. Only then does login post the phone and password
 * to Url.login. The forgot and register links open ResetFra and RegisterFra through
 * ActivitySwitcher. On success the returned apptoken and id are stored as "appToken" and "uid",
 * EVT_LOGIN is sent, and MainActivity restarts in a cleared task.
 */
package com.dorrivik.zniot.ui.fragment.login;

import android.content.Intent;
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
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.biz.EventCenter;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.PhoneAndPwdUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 登录
 */
public class LoginFra extends TitleFragment implements View.OnClickListener {
    Unbinder unbinder;
    @BindView(R.id.imLogo)
    ImageView imLogo;
    @BindView(R.id.tvBiaoti)
    TextView tvBiaoti;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.tvForget)
    TextView tvForget;
    @BindView(R.id.tvRegister)
    TextView tvRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_login, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        // The title goes into the host activity's shared title view.
        act.titleTv.setText(getString(R.string.登录));
        // Same title and logo pair as ResetFra.
        if (AppConsts.banben.equals("0")) {
            tvBiaoti.setText(getString(R.string.光泰智慧农业一体化平台));
            imLogo.setImageResource(R.mipmap.logo);
        } else {
            tvBiaoti.setText(getString(R.string.土壤检测仪));
            imLogo.setImageResource(R.mipmap.ic_jingxiaoshang_logo);
        }
        tvLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLogin:
                // Checked in field order like ResetFra; one toast per tap.
                if (StringUtil.isEmpty(etPhone.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入手机号));
                    return;
                }
                if (!PhoneAndPwdUtil.isPhone(etPhone.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入正确的手机号));
                    return;
                }
                // The password is only checked for presence here.
                if (StringUtil.isEmpty(etPassword.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入密码));
                    return;
                }
                login();
                break;
            case R.id.tvForget:
                // RegisterFra reuses ResetFra's form. Only its labels and the url it submits to
                // differ.
                ActivitySwitcher.startFragment(getActivity(), ResetFra.class);
                break;
            case R.id.tvRegister:
                ActivitySwitcher.startFragment(getActivity(), RegisterFra.class);
                break;
        }
    }

    //手机号密码登录
    private void login() {
        // Phone and password go into one JSON body exactly as typed.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", etPhone.getText().toString());
        params.put("password", etPassword.getText().toString());
        mOkHttpHelper.post_json(mContext, Url.login, params, new SpotsCallBack<ResultBean>(mContext) {

            @Override
            public void onSuccess(Response response, ResultBean infoBean) {
                // Token and uid are saved before EVT_LOGIN is sent, so listeners that read them
                // see the new session.
                SharePrefUtil.saveString(mContext, "appToken", infoBean.apptoken);
                SharePrefUtil.saveString(mContext, "uid", infoBean.id);
                eventCenter.sendEvent(EventCenter.EventType.EVT_LOGIN);
                // A new MainActivity in a cleared task, so every tab loads in logged-in mode.
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The host is finished explicitly as well, on top of the task being cleared.
                act.finish();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A login reply arriving after this point touches no bound view, because its callback uses
        // only mContext, act and eventCenter.
        unbinder.unbind();
    }
}
