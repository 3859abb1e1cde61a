/*
 * Shows the account ("mine") tab. It inflates fra_mine, sizes a top spacer to the status bar and
 * shows or hides the privacy and agreement rows by AppConsts.banben. Taps on any row are routed to
 * a screen. Every tap is gated by a stored "appToken": when it is empty, the login screen opens
 * instead. On each resume with a token, the fragment posts to the user-info endpoint and fills the
 * avatar, name, phone and two counters from the reply. The support row checks for CALL_PHONE
 * permission before dialling and requests it if needed.
 */
package com.dorrivik.zniot.ui.fragment.main;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dorrivik.zniot.AppConsts;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.CachableFrg;
import com.dorrivik.zniot.ui.fragment.fra.BaojingFra;
import com.dorrivik.zniot.ui.fragment.fra.ChongzhiFra;
import com.dorrivik.zniot.ui.fragment.fra.DuanxinDetailFra;
import com.dorrivik.zniot.ui.fragment.fra.UserInfoFra;
import com.dorrivik.zniot.ui.fragment.fra.ZizhanghaoFra;
import com.dorrivik.zniot.ui.fragment.login.LoginFra;
import com.dorrivik.zniot.ui.fragment.system.WebFra;
import com.dorrivik.zniot.utils.GlideUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.TellUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Supplies its layout and setup through the CachableFrg hooks rootLayout and initView, and acts as
 * the single click listener for all eight rows.
 */
public class HomeMineFra extends CachableFrg implements View.OnClickListener {

    /**
     * Spacer whose height is replaced with the status bar height in initView.
     */
    @BindView(R.id.viTool)
    View viTool;
    @BindView(R.id.riIcon)
    RoundedImageView riIcon;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    /**
     * tvTongNum and tvZengNum are filled from duanxinnum and duanxinnumzengsong in userinfo's
     * success path.
     */
    @BindView(R.id.tvTongNum)
    TextView tvTongNum;
    @BindView(R.id.tvZengNum)
    TextView tvZengNum;
    @BindView(R.id.llUser)
    LinearLayout llUser;
    @BindView(R.id.llTaocan)
    LinearLayout llTaocan;
    @BindView(R.id.llBaojing)
    LinearLayout llBaojing;
    @BindView(R.id.llZiZhanghao)
    LinearLayout llZiZhanghao;
    @BindView(R.id.llDuanxinDetail)
    LinearLayout llDuanxinDetail;
    /**
     * llYinsi, llXieyi and the two divider lines are visible only when banben is "0".
     */
    @BindView(R.id.llYinsi)
    LinearLayout llYinsi;
    @BindView(R.id.llXieyi)
    LinearLayout llXieyi;
    @BindView(R.id.llKefu)
    LinearLayout llKefu;
    @BindView(R.id.tvBiaoti)
    TextView tvBiaoti;
    @BindView(R.id.viLine1)
    View viLine1;
    @BindView(R.id.viLine2)
    View viLine2;

    @Override
    protected int rootLayout() {
        return R.layout.fra_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Stays 0 if the platform dimen is not found (getIdentifier returns 0), which collapses
        // the spacer to zero height.
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The cast needs viTool's parent in fra_mine to be a LinearLayout; any other parent type
        // makes it throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viTool.getLayoutParams();
        layoutParams.height = statusBarHeight;
        viTool.setLayoutParams(layoutParams);


        // Compared as a string: "0" shows the extra rows and sets one title; any other value uses
        // GONE, so the hidden rows also take up no space, and sets the other title.
        if (AppConsts.banben.equals("0")) {
            llYinsi.setVisibility(View.VISIBLE);
            llXieyi.setVisibility(View.VISIBLE);
            viLine2.setVisibility(View.VISIBLE);
            viLine1.setVisibility(View.VISIBLE);
            tvBiaoti.setText(getString(R.string.光泰智慧农业一体化平台));
        } else {
            llYinsi.setVisibility(View.GONE);
            llXieyi.setVisibility(View.GONE);
            viLine2.setVisibility(View.GONE);
            viLine1.setVisibility(View.GONE);
            tvBiaoti.setText(getString(R.string.土壤检测仪));
        }

        // All rows share one listener, and onClick tells them apart by view id; rows hidden with
        // GONE cannot be tapped even though they have a listener.
        llUser.setOnClickListener(this);
        llTaocan.setOnClickListener(this);
        llBaojing.setOnClickListener(this);
        llZiZhanghao.setOnClickListener(this);
        llDuanxinDetail.setOnClickListener(this);
        llYinsi.setOnClickListener(this);
        llXieyi.setOnClickListener(this);
        llKefu.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The token is read with a default of "", so a missing key counts as logged out. The early
        // return means no row opens, not even the policy pages, before login.
        if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
            ActivitySwitcher.startFragment(getActivity(), LoginFra.class);
            return;
        }

        // Only the two web cases fill this bundle, with the "title" and "url" keys that WebFra is
        // started with.
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            case R.id.llUser:
                //用户资料
                ActivitySwitcher.startFragment(getActivity(), UserInfoFra.class);
                break;

            case R.id.llTaocan:
                //套餐充值
                ActivitySwitcher.startFragment(getActivity(), ChongzhiFra.class);
                break;

            case R.id.llBaojing:
                //预警管理
                ActivitySwitcher.startFragment(getActivity(), BaojingFra.class);
                break;

            case R.id.llZiZhanghao:
                //子账号
                ActivitySwitcher.startFragment(getActivity(), ZizhanghaoFra.class);
                break;

            case R.id.llDuanxinDetail:
                //短信详情
                ActivitySwitcher.startFragment(getActivity(), DuanxinDetailFra.class);
                break;

            case R.id.llYinsi:
                //隐私政策
                bundle.putString("title", getString(R.string.隐私政策));
                bundle.putString("url", Url.YSZC);
                ActivitySwitcher.startFragment(getActivity(), WebFra.class, bundle);
                break;

            case R.id.llXieyi:
                //用户协议
                bundle.putString("title", getString(R.string.用户协议));
                bundle.putString("url", Url.YHXY);
                ActivitySwitcher.startFragment(getActivity(), WebFra.class, bundle);
                break;

            case R.id.llKefu:
                //客服电话
                String[] neededPermission = new String[]{Manifest.permission.CALL_PHONE
                };
                // If permission is already held it dials at once; otherwise the number is dialled
                // only from the grant callback.
                if (XXPermissions.isGranted(getContext(), neededPermission)) {
                    TellUtil.tell(getContext(), "13000000000");
                } else {

                    XXPermissions.with(getContext())
                            .permission(neededPermission)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    TellUtil.tell(getContext(), "13000000000");
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // The toast is shown whether or not the denial is permanent
                                    // (never), after the interface's default handling runs.
                                    OnPermissionCallback.super.onDenied(permissions, never);
                                    ToastUtil.show(getString(R.string.权限被拒绝));
                                }
                            });
                }

                break;
        }

    }

    /**
     * Posts an empty JSON map to Url.userinfo. Only onSuccess acts; on failure or error the views
     * keep whatever they showed before.
     */
    private void userinfo() {

        mOkHttpHelper.post_json(getContext(), Url.userinfo, new HashMap<String, Object>(), new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {}

            @Override
            public void onFailure(Request request, Exception e) {}

            @Override
            public void onResponse(Response response) {}

            @Override
            public void onSuccess(Response response, ResultBean infoBean) {

                // The phone line is made visible only once a successful reply arrives.
                tvPhone.setVisibility(View.VISIBLE);
                // The avatar is loaded from infoBean.icon into the rounded image through
                // GlideUtil.
                GlideUtil.setHeadImag(getContext(), infoBean.icon, riIcon);
                tvName.setText(infoBean.nickname);
                tvPhone.setText(infoBean.phone);
                tvTongNum.setText(infoBean.duanxinnum);
                tvZengNum.setText(infoBean.duanxinnumzengsong);

            }

            @Override
            public void onError(Response response, int code, Exception e) {}
        });
    }

    /**
     * Refreshes the profile on every resume, for example after returning from login or from
     * editing user info. With no token, no request is made and the views keep their layout
     * defaults.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
            userinfo();
        }

    }
}
