/*
 * Shows a pull-to-refresh list of instruction entries for the device whose "id" comes from the
 * fragment arguments. Each row can be switched on or off, and its timer flag, start time, end time
 * and repeat value can be edited. shebei_zhiling_set fills listBeans in place, so the adapter,
 * built once over that list, only needs notifyDataSetChanged. Timer, time and repeat edits change
 * the DataListBean objects in memory and are sent only when tvSave triggers
 * shebei_zhiling_set_update. The on/off switch is sent at once, and then a handler polls
 * shebei_zhiling_state until the server reports a changed state.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.tu.loadingdialog.LoadingDailog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.ZhilingSetAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.XingqiDialogFra;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class ZhilingSetFra extends TitleFragment implements View.OnClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding nulls the
     * view fields, which the network callbacks check before touching views.
     */
    Unbinder unbinder;
    @BindView(R.id.ivNoData)
    ImageView ivNoData;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.xRecyclerView)
    RecyclerView xRecyclerView;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    @BindView(R.id.tvSave)
    TextView tvSave;

    /**
     * Device id read from the arguments; sent as "id" when the list is loaded and when it is
     * saved.
     */
    private String id;
    private String msid;
    /**
     * Backing list shared with the adapter; it is cleared and refilled rather than replaced, so
     * the adapter keeps working on the same instance.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    private ZhilingSetAdapter zhilingSetAdapter;
    /**
     * Picker columns rebuilt on each showTime call; index i holds the label for hour i (0–23) or
     * minute i (0–59), so a selected index equals the numeric value.
     */
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();
    /**
     * Shown while a switch request waits for confirmation and dismissed by shebei_zhiling_state
     * once the state changes.
     */
    private LoadingDailog dialog;
    /**
     * Runs the status polling; onDestroyView sets it to null, and the switch callback checks for
     * that before scheduling.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_zhilingset, container, false);
        // Binding must come before initView, which uses the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.指令开关));
        // Arguments must be set; if getArguments() returned null, this line would throw.
        id = getArguments().getString("id");
        msid = getArguments().getString("msid");
        dialog = new LoadingDailog.Builder(getContext())
                .setMessage(getContext().getString(R.string.加载中))
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        zhilingSetAdapter = new ZhilingSetAdapter(getContext(), listBeans);
        xRecyclerView.setAdapter(zhilingSetAdapter);
        // The adapter reports a row position and a type string; the "开启" type calls the server,
        // and every other type only edits the row in memory or opens a picker.
        zhilingSetAdapter.setOnItemClickListener(new ZhilingSetAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String type, String content) {
                switch (type) {
                    case "开启":
                        // Sends the opposite of the current state: "1" is sent as "2", and any
                        // other value is sent as "1". The local state is not changed here; the
                        // poll changes it once the server reports a new value.
                        if (listBeans.get(position).state.equals("1")) {
                            shebei_zhiling_set_update_open_close(listBeans.get(position).id, "2", position);
                        } else {
                            shebei_zhiling_set_update_open_close(listBeans.get(position).id, "1", position);
                        }
                        break;
                    case "定时":
                        // Flips isdingshi locally between "1" and "0"; any value other than "1"
                        // becomes "1".
                        if (listBeans.get(position).isdingshi.equals("1")) {
                            listBeans.get(position).isdingshi = "0";
                        } else {
                            listBeans.get(position).isdingshi = "1";
                        }
                        zhilingSetAdapter.notifyDataSetChanged();
                        break;
                    case "开启时间":
                        showTime(position, "开启时间");
                        break;
                    case "关闭时间":
                        showTime(position, "关闭时间");
                        break;
                    case "重复":
                        // The dialog returns the chosen repeat value as one string, which is
                        // stored unchanged on the row until the next save.
                        new XingqiDialogFra()
                                .setOnItemClick(new XingqiDialogFra.OnItemClick() {
                                    @Override
                                    public void onItemClick(String chongfutime) {
                                        listBeans.get(position).chongfutime = chongfutime;
                                        zhilingSetAdapter.notifyDataSetChanged();
                                    }
                                })
                                .show(getChildFragmentManager(), "");
                        break;
                }
            }
        });
        // Only pull-to-refresh is enabled, because the whole list arrives in one request with no
        // paging.
        smart.setEnableLoadMore(false);
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                shebei_zhiling_set();
            }
        });
        shebei_zhiling_set();
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                shebei_zhiling_set_update();
                break;
        }
    }

    /**
     * Opens an hour/minute picker for the row's start or end time, preselects the stored value and
     * writes the choice back as zero-padded "HH:mm".
     */
    private void showTime(int position, String content) {
        //条件选择器初始化
        hours.clear();
        minutes.clear();
        for (int i = 0; i < 24; i++) {
            hours.add(i + getContext().getString(R.string.时));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i + getContext().getString(R.string.分));
        }
        OptionsPickerView buildPickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String optionContent1;
                String optionContent2;
                // Pads to two digits: hour 7 and minute 5 give "07:05", and hour 13 with minute 30
                // gives "13:30".
                if (options1 < 10) {
                    optionContent1 = "0" + options1;
                } else {
                    optionContent1 = options1 + "";
                }
                if (options2 < 10) {
                    optionContent2 = "0" + options2;
                } else {
                    optionContent2 = options2 + "";
                }
                switch (content) {
                    case "开启时间":
                        listBeans.get(position).starttime = optionContent1 + ":" + optionContent2;
                        break;
                    case "关闭时间":
                        listBeans.get(position).endtime = optionContent1 + ":" + optionContent2;
                        break;
                }
                zhilingSetAdapter.notifyDataSetChanged();
            }
        })
                .setTitleText(getString(R.string.定时时间))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // The third column is null, so the picker shows only the hour and minute wheels.
        buildPickerView.setNPicker(hours, minutes, null);
        switch (content) {
            case "开启时间":
                // The stored time is split on ":" and parsed back to indices, so "07:05" selects
                // hour 7 and minute 5; a value not in number:number form would throw
                // NumberFormatException here.
                if (!StringUtil.isEmpty(listBeans.get(position).starttime)) {
                    String[] split = listBeans.get(position).starttime.split(":");
                    buildPickerView.setSelectOptions(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                }
                break;
            case "关闭时间":
                if (!StringUtil.isEmpty(listBeans.get(position).endtime)) {
                    String[] split = listBeans.get(position).endtime.split(":");
                    buildPickerView.setSelectOptions(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                }
                break;
        }

        buildPickerView.show();
    }

    /**
     * Posts the requested state for one entry; on success it shows the loading dialog and starts
     * polling that entry's status.
     */
    private void shebei_zhiling_set_update_open_close(String id, String state, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("state", state);
        mOkHttpHelper.post_json(getContext(), Url.shebei_zhiling_set_update_open_close, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                if (handler == null) return;
                dialog.show();
                // The first poll runs after 2000 ms and each run reposts itself 1000 ms later, so
                // polls run at 2 s, 3 s, 4 s and so on until removeCallbacksAndMessages(null)
                // clears them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shebei_zhiling_state(id, position);
                        handler.postDelayed(this, 1000);
                    }
                }, 2000);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * 获取指令状态
     *
     * @param position
     * @param zhilingId
     */
    private void shebei_zhiling_state(String zhilingId, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("zhilingId", zhilingId);
        mOkHttpHelper.post_json(getContext(), Url.shebei_zhiling_state, map, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // Polling stops only when the returned state differs from the local one; the new
                // state is then shown, all pending handler posts are removed and the dialog is
                // closed. When the states are equal, nothing happens and the next scheduled poll
                // runs.
                if (!listBeans.get(position).state.equals(resultBean.state)) {
                    listBeans.get(position).state = resultBean.state;
                    zhilingSetAdapter.notifyDataSetChanged();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Sends the whole edited list as "info" under the device id, then closes the screen on
     * success.
     */
    private void shebei_zhiling_set_update() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("info", listBeans);
        mOkHttpHelper.post_json(getContext(), Url.shebei_zhiling_set_update, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // A null tvSave means the view has been unbound, so the callback returns before it
                // uses getString or act.
                if (tvSave == null) return;
                ToastUtil.show(getString(R.string.保存成功));
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Loads the instruction list for `id`. The refresh indicator is finished whether it succeeds or fails.
     */
    private void shebei_zhiling_set() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        mOkHttpHelper.post_json(getContext(), Url.shebei_zhiling_set, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                if (smart == null) return;
                smart.finishRefresh();
                // Clear-and-add keeps the list instance the adapter holds.
                listBeans.clear();
                listBeans.addAll(resultBean.dataList);
                zhilingSetAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Runs the base class failure handling before ending the refresh animation.
                super.onFailure(request, e);
                if (smart == null) return;
                smart.finishRefresh();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (smart == null) return;
                smart.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing callbacks stops any pending poll; nulling the handler makes a switch response
        // that arrives after the view is gone skip scheduling new polls.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        unbinder.unbind();
    }
}
