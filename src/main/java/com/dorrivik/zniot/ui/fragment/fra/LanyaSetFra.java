/*
 * Sets up a screen with three buttons that each open another fragment (LanyaListFra, ScanFra or
 * ShouDongFra) through ActivitySwitcher. It hides the scan and add buttons while the "appToken"
 * preference is empty. It subscribes itself to the default EventBus while building its view, and
 * closes the host activity when a SendmessageBean arrives whose type equals the "添加成功" text. Views
 * are bound by ButterKnife in onCreateView and released in onDestroyView.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanyaSetFra extends TitleFragment implements View.OnClickListener {

    Unbinder unbinder;
    private List<DataListBean> deviceBean = new ArrayList<>();
    @BindView(R.id.tvQueding)
    TextView tvQueding;
    @BindView(R.id.tvScan)
    TextView tvScan;
    @BindView(R.id.tvAdd)
    TextView tvAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_lanya_set, container, false);
        // Binding must happen before initView, which reads the three bound TextViews; the returned
        // unbinder is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, rootView);
        initView();

        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.蓝牙链接设备));
        // The check stops a second onCreateView on the same instance from registering again, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A missing or empty token hides both scan and add; tvQueding stays visible in either
        // case.
        if (StringUtil.isEmpty(SharePrefUtil.getString(getContext(), "appToken", ""))) {
            tvScan.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);
        } else {
            tvScan.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
        }

        tvScan.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvQueding.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tvQueding:
                ActivitySwitcher.startFragment(getActivity(), LanyaListFra.class);
                break;
            case R.id.tvScan:
                ActivitySwitcher.startFragment(getActivity(), ScanFra.class);
                break;
            case R.id.tvAdd:
                ActivitySwitcher.startFragment(getActivity(), ShouDongFra.class);
                break;
        }
    }

    /**
     * Delivered on the main thread, so act.finish() runs on the UI thread; bean.type must not be
     * null because equals is called on it.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void sendmessage(SendmessageBean bean) {
        if (bean.type.equals("添加成功")) {
            act.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }
}
