/*
 * Collects the inputs for an AI advisor request (a device, a start time, a crop and a growth
 * stage), posts them with the device's environment readings, and then opens AiDataFra with the
 * answer. On creation shebei_page builds the device list from locally stored devices, marked type
 * "1", followed by the server's devices. Choosing a device in the popup sets type, msid and
 * huanjingcanshu, which send_ai later reads. The time and stage pickers only fill their text
 * views, and the submit click checks each field before calling send_ai. The list is filled
 * asynchronously, so opening the device popup before the reply lands shows the empty-list toast.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.LanyaBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.ListUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class AiFra extends TitleFragment implements View.OnClickListener {

    @BindView(R.id.tvShebei)
    TextView tvShebei;
    @BindView(R.id.llShebei)
    LinearLayout llShebei;
    @BindView(R.id.tvKaishi)
    TextView tvKaishi;
    @BindView(R.id.llKaishi)
    LinearLayout llKaishi;
    @BindView(R.id.etZuowu)
    EditText etZuowu;
    @BindView(R.id.tvShengzhang)
    TextView tvShengzhang;
    @BindView(R.id.llShenzhang)
    LinearLayout llShenzhang;
    @BindView(R.id.tvEnter)
    TextView tvEnter;
    Unbinder unbinder;

    /**
     * type is "1" for a device read from local storage and otherwise whatever the server row
     * carries. msid holds the id sent as shebeiId, taken from the stored record or from the server
     * row's id. Both stay null until a device is chosen.
     */
    private String type;
    private String msid;
    private TimePickerView timePickerView;
    /**
     * Device rows in popup order: stored devices first, then server devices, so a popup position
     * indexes straight into this list.
     */
    private List<DataListBean> listBeans = new ArrayList<>();

    /**
     * Environment readings for the chosen device: the raw stored JSON for type "1", otherwise a
     * prebuilt "name:valueunit" text; send_ai turns either into the request value.
     */
    private String huanjingcanshu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_ai, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        initView();

        return rootView;
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.AI顾问));
        shebei_page();

        // Picks a date and minute up to the current moment. The range has no start and ends at
        // now, and the seconds column is off, matching the "yyyy-MM-dd HH:mm" text written into
        // tvKaishi.
        timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvKaishi.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            }
        }).setRangDate(null, Calendar.getInstance()).setType(new boolean[]{true, true, true, true, true, false})//年月日时分秒 的单个单独显示
                .build();

        llShebei.setOnClickListener(this);
        llKaishi.setOnClickListener(this);
        llShenzhang.setOnClickListener(this);
        tvEnter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llKaishi:
                hideKeyboard();
                timePickerView.show();
                break;
            case R.id.llShebei:
                // There is nothing to pick until shebei_page has answered, or when neither storage
                // nor the server holds a device.
                if (ListUtil.isEmpty(listBeans)) {
                    ToastUtil.show(getString(R.string.请先添加设备));
                    return;
                }
                // Names are copied in list order, so the index the popup reports is the same index
                // into listBeans.
                String[] deviceNames = new String[listBeans.size()];
                for (int i = 0; i < listBeans.size(); i++) {
                    deviceNames[i] = listBeans.get(i).name;
                }
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .atView(llShebei)
                        .asAttachList(deviceNames, null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        tvShebei.setText(text);
                                        type = listBeans.get(position).type;
                                        // A stored device keeps its readings as JSON for send_ai
                                        // to parse. A server device instead has its readings
                                        // joined here, each as name, colon, value and unit
                                        // followed by two spaces. For example, readings T=20 C and
                                        // H=55 % give "T:20C  H:55%  ", and an empty reading list
                                        // gives an empty string.
                                        if (type.equals("1")) {
                                            msid = listBeans.get(position).msid;
                                            huanjingcanshu = listBeans.get(position).infos;
                                        } else {
                                            msid = listBeans.get(position).id;
                                            huanjingcanshu = "";
                                            for (int i = 0; i < listBeans.get(position).shujuInfoList.size(); i++) {
                                                huanjingcanshu = huanjingcanshu + listBeans.get(position).shujuInfoList.get(i).name + ":" + listBeans.get(position).shujuInfoList.get(i).value + listBeans.get(position).shujuInfoList.get(i).danwei + "  ";
                                            }
                                        }
                                    }
                                },
                                R.layout.popup_recycle, R.layout.custom_part_shadow_popup)

                        .show();

                break;
            case R.id.llShenzhang:
                // The four stages are built in fixed order; the chosen text itself, not its index,
                // is what send_ai sends as shengzhangqi.
                String[] stages = new String[4];
                for (int i = 0; i < 4; i++) {
                    switch (i) {
                        case 0:
                            stages[i] = getContext().getString(R.string.发芽期);
                            break;
                        case 1:
                            stages[i] = getContext().getString(R.string.幼苗期);
                            break;
                        case 2:
                            stages[i] = getContext().getString(R.string.生长期);
                            break;
                        case 3:
                            stages[i] = getContext().getString(R.string.结果期);
                            break;
                    }
                }
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .atView(llShenzhang)
                        .asAttachList(stages, null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        tvShengzhang.setText(text);
                                    }
                                },
                                R.layout.popup_recycle, R.layout.custom_part_shadow_popup)

                        .show();
                break;
            case R.id.tvEnter:
                // The checks run in this order and stop at the first gap, each with its own toast:
                // device, start time, crop name, growth stage.
                if (StringUtil.isEmpty(msid)) {
                    ToastUtil.show(getString(R.string.请选择设备));
                    return;
                }
                if (StringUtil.isEmpty(tvKaishi.getText().toString())) {
                    ToastUtil.show(getString(R.string.请选择时间));
                    return;
                }
                if (StringUtil.isEmpty(etZuowu.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入种植作物));
                    return;
                }
                if (StringUtil.isEmpty(tvShengzhang.getText().toString())) {
                    ToastUtil.show(getString(R.string.请选择生长期));
                    return;
                }
                send_ai();
                break;
        }
    }

    private void send_ai() {
        // The form values go as shown: the time is the picker's formatted text, and shebeiId is
        // whichever id the device choice stored in msid.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("shebeiId", msid);
        map.put("time", tvKaishi.getText().toString());
        map.put("zhongzhizuowu", etZuowu.getText().toString());
        map.put("shengzhangqi", tvShengzhang.getText().toString());
        // Stored devices: infos is parsed as LanyaBean and its soil821 values are sent as
        // "SOIL-TEM:x  SOIL-HUM:y ..." with two-space separators. A stored device without readings
        // (null infos) goes the same way as a server device without readings.
        if (type.equals("1") && !StringUtil.isEmpty(huanjingcanshu)) {
            LanyaBean lanyaBean = new Gson().fromJson(huanjingcanshu, LanyaBean.class);
            map.put("huanjingcanshu", "SOIL-TEM:" + lanyaBean.soil821.soiltem + "  " +
                    "SOIL-HUM:" + lanyaBean.soil821.soilhum + "  " +
                    "SOIL-EC:" + lanyaBean.soil821.soilec + "  " +
                    "SOIL-PH:" + lanyaBean.soil821.soilph + "  " +
                    "SOIL-N:" + lanyaBean.soil821.soiln + "  " +
                    "SOIL-P:" + lanyaBean.soil821.soilp + "  " +
                    "SOIL-K:" + lanyaBean.soil821.soilk + "  " +
                    "SOIL-INPP:" + lanyaBean.soil821.soilinpp + "  " +
                    "SOIL-BAT:" + lanyaBean.soil821.soilbat);
        } else {
            // Here a non-empty joined text loses its final character before sending. When it is
            // empty, only a toast is shown, and the request still goes out, just without the
            // huanjingcanshu key.
            if (!StringUtil.isEmpty(huanjingcanshu)) {
                map.put("huanjingcanshu", huanjingcanshu.substring(0, huanjingcanshu.length() - 1));
            } else {
                ToastUtil.show(getString(R.string.此设备当前时间暂无环境参数));
            }
        }
        // On success the advisor's question and reply texts are handed to AiDataFra under the keys
        // it reads back from its arguments.
        mOkHttpHelper.post_json(getContext(), Url.send_ai, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("aiinfo", bean.aiinfo);
                bundle.putString("hfinfo", bean.hfinfo);
                ActivitySwitcher.startFragment(getActivity(), AiDataFra.class, bundle);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void shebei_page() {
        Map<String, Object> map = new HashMap<>();
        // One page of up to 1000 devices is requested, so devices beyond that count do not appear
        // in the picker.
        map.put("pageNo", 1);
        map.put("pageSize", "1000");
        mOkHttpHelper.post_json(getContext(), Url.shebei_page, map, new BaseCallback<ResultBean>() {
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
            public void onSuccess(Response response, ResultBean bean) {

                // Locally saved devices are read from the "data" preference, a JSON array of
                // ResultBean, only once the server replies, and they are placed ahead of the
                // server devices. Each becomes a type "1" row whose msid is the stored id and
                // whose infos is taken from its first data entry, left null when that entry list
                // is empty.
                String data = SharePrefUtil.getString(getContext(), "data", "");
                if (!StringUtil.isEmpty(data)) {
                    List<ResultBean> tempArray = new Gson().fromJson(data, new TypeToken<List<ResultBean>>() {
                    }.getType());
                    for (int i = 0; i < tempArray.size(); i++) {
                        DataListBean listBean = new DataListBean();
                        listBean.type = "1";
                        listBean.name = tempArray.get(i).name;
                        listBean.bianhao = tempArray.get(i).address;
                        listBean.msid = tempArray.get(i).id;
                        if (tempArray.get(i).dataList.size() > 0) {
                            listBean.infos = tempArray.get(i).dataList.get(0).infos;
                        }
                        listBeans.add(listBean);
                    }
                }
                // Server rows are appended as they come, keeping their own type, id and readings
                // list.
                listBeans.addAll(bean.dataList);

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public String getTitleName() {
        return "";
    }
}
