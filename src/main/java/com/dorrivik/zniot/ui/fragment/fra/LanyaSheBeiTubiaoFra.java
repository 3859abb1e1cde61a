/*
 * Shows one device's detail card and a table of its recorded readings, keyed by the "id" and
 * "msid" arguments. Loading is a chain of three requests in fixed order. First, shebei_details
 * stores the device in bean and fills the header and sensor grid. Then shebei_info_head fills
 * touBuList with column headers, and shebei_info_page merges averages and readings into beanList.
 * The table shows selectBeanList, a copy of beanList that the header popup can narrow by name. The
 * day, week, month and custom buttons change type, starttime and endtime and rerun only the paging
 * query, while a rename reruns the whole chain.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.HomeSheBeiAdapter;
import com.dorrivik.zniot.adapter.ShebeiTubiaoAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.LanyaBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.ui.fragment.dialog.TimeDialogFra;
import com.dorrivik.zniot.utils.LanyaDataUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 蓝牙设备图标
 */

public class LanyaSheBeiTubiaoFra extends TitleFragment implements View.OnClickListener {


    /**
     * Bound in onCreateView and set back to null by unbind in onDestroyView, which is why the
     * detail callback checks tvName before touching any view.
     */
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.imBianji)
    ImageView imBianji;
    @BindView(R.id.imXinhao)
    ImageView imXinhao;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.ryShebei)
    RecyclerView ryShebei;
    @BindView(R.id.tvShuju)
    TextView tvShuju;
    @BindView(R.id.llShuju)
    LinearLayout llShuju;
    @BindView(R.id.tvJinri)
    TextView tvJinri;
    @BindView(R.id.tvBenzhou)
    TextView tvBenzhou;
    @BindView(R.id.tvBenyue)
    TextView tvBenyue;
    @BindView(R.id.tvZiDingyi)
    TextView tvZiDingyi;
    @BindView(R.id.ryBiaoge)
    RecyclerView ryBiaoge;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Grid adapter that holds listBeans itself, so that list is cleared and refilled in place and
     * then notified, never replaced.
     */
    private HomeSheBeiAdapter homeSheBeiAdapter;
    /**
     * Table adapter holding selectBeanList, which is also changed in place and then notified.
     */
    private ShebeiTubiaoAdapter shebeiTubiaoAdapter;
    /**
     * Set only by a successful shebei_details; shebei_info_head and shebei_info_page both read
     * bean.id, so they can run only after it.
     */
    private ResultBean bean;//设备详情

    /**
     * Sensor tiles built from the device's infos JSON.
     */
    private List<ShujuInfoList> listBeans = new ArrayList<>();
    private List<ShujuInfoList> shebeiTubiaoList = new ArrayList<>();
    /**
     * Header entries from shebei_info_head; their order sets the row order of beanList and their
     * names fill the popup.
     */
    private List<DataListBean> touBuList = new ArrayList<>();
    /**
     * Every row merged by shebei_info_page; the unfiltered source that the popup filters from.
     */
    private List<DataListBean> beanList = new ArrayList<>();
    /**
     * Rows the table shows: all of beanList after a page load, or only those whose name matches
     * the popup choice.
     */
    private List<DataListBean> selectBeanList = new ArrayList<>();

    private String id;
    private String msid;


    /**
     * Set to an empty string by the custom range, where the range comes from starttime and endtime
     * instead.
     */
    private String type="1";//数据 1---日 2周 3月
    /**
     * Empty until the custom dialog sets them; switching back to day, week or month does not clear
     * them, so they are still sent then.
     */
    private String starttime = "";//开始时间
    private String endtime = "";//结束时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_lanya_shebei_tubiao, container, false);
        // Binding has to happen before initView, which uses the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        initView();
        return rootView;
    }

    private void initView() {
        // The fragment must be created with an arguments Bundle; msid keys the detail, rename and
        // address requests.
        id = getArguments().getString("id");
        msid = getArguments().getString("msid");

        // Two columns of sensor tiles.
        ryShebei.setLayoutManager(new GridLayoutManager(getContext(), 2));
        homeSheBeiAdapter = new HomeSheBeiAdapter(getContext(), listBeans);
        ryShebei.setAdapter(homeSheBeiAdapter);
        homeSheBeiAdapter.setOnItemClickListener(new HomeSheBeiAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String id) {

            }
        });


        ryBiaoge.setLayoutManager(new LinearLayoutManager(getContext()));
        shebeiTubiaoAdapter = new ShebeiTubiaoAdapter(getContext(), selectBeanList);
        ryBiaoge.setAdapter(shebeiTubiaoAdapter);
        shebeiTubiaoAdapter.setOnItemClickListener(new ShebeiTubiaoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String id) {

            }
        });


        imBianji.setOnClickListener(this);
        llShuju.setOnClickListener(this);
        tvJinri.setOnClickListener(this);
        tvBenzhou.setOnClickListener(this);
        tvBenyue.setOnClickListener(this);
        tvZiDingyi.setOnClickListener(this);

        // Starts the load chain; both lists stay empty until it returns.
        shebei_details();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            case R.id.imBianji://修改名称
                // Prefills the dialog with bean.name; the button shows only once shebei_details
                // has loaded bean.
                new EditDialogFra().setOnItemClick("提示", "请输入设备名称", bean.name, new EditDialogFra.OnItemClick() {
                    @Override
                    public void onItemClick(String content) {
                        shebei_update_name(content);
                    }
                }).show(getChildFragmentManager(), "");
                break;


            case R.id.llShuju://数据头部

                // Popup labels are the header names in touBuList order; before the header request
                // returns the array is empty.
                String items[] = new String[touBuList.size()];
                for (int i = 0; i < touBuList.size(); i++) {
                    items[i] = touBuList.get(i).name;
                }
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .atView(llShuju)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                        .asAttachList(items, null, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        tvShuju.setText(text);

                                        // Keeps every beanList row whose name equals the chosen
                                        // label, e.g. choosing a header named X leaves only the
                                        // rows named X; row names come from pingjunList, so a
                                        // label with no equal row name empties the table.
                                        selectBeanList.clear();
                                        for (int i = 0; i < beanList.size(); i++) {
                                            if (beanList.get(i).name.equals(text)) {
                                                selectBeanList.add(beanList.get(i));
                                            }
                                        }
                                        // Needed because the adapter reads the same list that was
                                        // just changed.
                                        shebeiTubiaoAdapter.notifyDataSetChanged();

                                    }
                                }, R.layout.popup_recycle
                                , R.layout.custom_part_shadow_popup).show();


                break;

            case R.id.tvJinri://今日
                setIndex(0);
                break;

            case R.id.tvBenzhou://本周
                setIndex(1);
                break;

            case R.id.tvBenyue://本月
                setIndex(2);
                break;

            case R.id.tvZiDingyi://自定义
                new TimeDialogFra().setOnItemClick(new TimeDialogFra.OnItemClick() {
                    @Override
                    public void onItemClick(String start, String end) {
                        // The range is stored before setIndex(3) so the paging query it triggers
                        // sends the new dates.
                        starttime = start;
                        endtime = end;
                        setIndex(3);
                    }
                }).show(getChildFragmentManager(), "");
                break;


        }
    }


    /**
     * @Description 修改设备名称
     */
    private void shebei_update_name(String name) {
        // On success the detail is reloaded, refreshing the name, the edit button and the rest of
        // the chain.
        Map<String, Object> map = new HashMap<>();
        map.put("msid", msid);
        map.put("name", name);

        mOkHttpHelper.post_json(getContext(), Url.shebei_update_name, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean bean) {

                shebei_details();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }


        });
    }

    /**
     * @Description 修改设备地址
     * @params longitude  经度
     * @params latitude   纬度
     * @params address    地址文字说明
     */
    private void shebei_update_address(String longitude, String latitude, String address) {
        Map<String, Object> map = new HashMap<>();
        // Coordinates are sent as the strings passed in, unparsed.
        map.put("msid", msid);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("address", address);

        mOkHttpHelper.post_json(getContext(), Url.shebei_update_address, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean bean) {

                // Only a toast; nothing on screen is reloaded after an address change.
                ToastUtil.show("修改成功");
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }


        });
    }


    /**
     * @Description 设备详情
     */
    private void shebei_details() {
        Map<String, Object> map = new HashMap<>();
        map.put("msid", msid);

        mOkHttpHelper.post_json(getContext(), Url.shebei_details, map, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                // The view may be gone before the response arrives; unbind has then nulled tvName,
                // so this returns early, which also stops the header and paging requests.
                if (tvName == null) return;
                LanyaSheBeiTubiaoFra.this.bean = bean;

                tvName.setText(bean.name);
                tvNum.setText(bean.bianhao);

                // The edit button is shown only when iscaozuo is not "0" and sf is "1"; every
                // other combination hides it.
                if (bean.iscaozuo.equals("0")) {//无修改权限
                    imBianji.setVisibility(View.GONE);
                } else {
                    if (bean.sf.equals("1")) {//自己的
                        imBianji.setVisibility(View.VISIBLE);
                    } else {
                        imBianji.setVisibility(View.GONE);
                    }
                }

                if (!StringUtil.isEmpty(bean.infos)) {
                    // infos is a JSON string parsed into LanyaBean; the grid is refreshed only
                    // when soil821 is present, otherwise the previous tiles stay.
                    LanyaBean lanyaBean = new Gson().fromJson(bean.infos, LanyaBean.class);


                    if (lanyaBean != null && lanyaBean.soil821 != null) {
                        // Passes the app package name and the eight label strings, in this order,
                        // to the utility that builds the tiles.
                        List<ShujuInfoList> sensors = LanyaDataUtil.buildSensorList(
                                StringUtil.getPackageInfo(getContext()).packageName,
                                lanyaBean, "温度", "湿度", "电导率", "PH", "氮", "磷", "钾", "肥力");
                        listBeans.clear();
                        listBeans.addAll(sensors);
                        homeSheBeiAdapter.notifyDataSetChanged();
                    }
                }
                // The header request needs bean.id from this response.
                shebei_info_head();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }


        });

    }


    /**
     * @Description 查询数据头部
     */
    private void shebei_info_head() {
        Map<String, Object> map = new HashMap<>();
        // Reads bean.id, so this runs only from the detail callback.
        map.put("id", bean.id);


        mOkHttpHelper.post_json(getContext(), Url.shebei_info_head, map, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {

                touBuList.clear();
                // The header list is replaced before paging, which merges against it.
                touBuList.addAll(resultBean.dataList);

                shebei_info_page();

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

        });
    }


    /**
     * @Description 查询数据分页
     */
    private void shebei_info_page() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", bean.id);
        // Current filter as left by setIndex and the custom dialog.
        map.put("type", type);
        map.put("starttime", starttime);
        map.put("endtime",endtime);
        // A single page of up to 1000 records.
        map.put("pageNo", "1");
        map.put("pageSize", "1000");


        mOkHttpHelper.post_json(getContext(), Url.shebei_info_page, map, new BaseCallback<ResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {

                //数组处理
                beanList.clear();
                // Builds one row per header with a matching average in pingjunList, in header
                // order. A header with no match gives no row, and each duplicate match gives its
                // own row. Example: headers [A, B] with averages [B, A] give rows A then B.
                for (int i = 0; i < touBuList.size(); i++) {

                    for (int j = 0; j < resultBean.pingjunList.size(); j++) {
                        if (touBuList.get(i).id.equals(resultBean.pingjunList.get(j).id)){
                            DataListBean dataListBean = new DataListBean();
                            dataListBean.id = touBuList.get(i).id;
                            dataListBean.isshow = resultBean.pingjunList.get(j).isshow;
                            dataListBean.infotype = resultBean.pingjunList.get(j).infotype;
                            dataListBean.pinjunzhi = resultBean.pingjunList.get(j).pinjunzhi;
                            dataListBean.danwei = resultBean.pingjunList.get(j).danwei;
                            dataListBean.name = resultBean.pingjunList.get(j).name;
                            dataListBean.icon = resultBean.pingjunList.get(j).icon;
                            dataListBean.dangqian = resultBean.pingjunList.get(j).dangqian;
                            dataListBean.zuigao = resultBean.pingjunList.get(j).zuigao;
                            dataListBean.zuidi = resultBean.pingjunList.get(j).zuidi;

                            beanList.add(dataListBean);
                        }
                    }
                }

                for (int i = 0; i < beanList.size(); i++) {
                    // Each row gets a fresh list, so readings from a previous load are not kept.
                    beanList.get(i).shujuInfoList = new ArrayList<>();

                    // Each reading whose id equals a row's id is attached to that row and stamped
                    // with its record's createDate; e.g. a record dated D holding readings for A
                    // and B adds one dated reading to each row.
                    for (int j = 0; j < resultBean.dataList.size(); j++) {
                        for (int k = 0; k < resultBean.dataList.get(j).shujuInfoList.size(); k++) {
                            if (beanList.get(i).id.equals(resultBean.dataList.get(j).shujuInfoList.get(k).id)){
                                resultBean.dataList.get(j).shujuInfoList.get(k).createDate = resultBean.dataList.get(j).createDate;

                                beanList.get(i).shujuInfoList.add(resultBean.dataList.get(j).shujuInfoList.get(k));
                            }
                        }

                    }
                }

                // After each page load the table shows all rows again; tvShuju keeps its last
                // text.
                selectBeanList.clear();
                selectBeanList.addAll(beanList);
                shebeiTubiaoAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

        });
    }


    /**
     * @Description 设置数据筛选类型
     */
    private void setIndex(int index) {
        // Resets all four buttons to the unselected style first, so that only the chosen one is
        // highlighted by the switch below.
        tvJinri.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvJinri.setTextColor(Color.parseColor("#0083FF"));
        tvBenzhou.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenzhou.setTextColor(Color.parseColor("#0083FF"));
        tvBenyue.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenyue.setTextColor(Color.parseColor("#0083FF"));
        tvZiDingyi.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvZiDingyi.setTextColor(Color.parseColor("#0083FF"));

        switch (index) {
            case 0://今日
                // Index 0 to 3 maps to type "1", "2", "3" or "" in turn; any other index only
                // resets the buttons and keeps the old type.
                type = "1";
                tvJinri.setBackgroundResource(R.drawable.bg_button_7dp);
                tvJinri.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 1://本周
                type = "2";
                tvBenzhou.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenzhou.setTextColor(Color.parseColor("#ffffff"));
                break;


            case 2://本月
                type = "3";
                tvBenyue.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenyue.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 3://自定义
                type = "";
                tvZiDingyi.setBackgroundResource(R.drawable.bg_button_7dp);
                tvZiDingyi.setTextColor(Color.parseColor("#ffffff"));
                break;

        }

        // Every filter change, including the custom range, triggers a new paging query. Before
        // the detail has set bean, the detail's own load runs that query with the chosen filter.
        if (bean != null) {
            shebei_info_page();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 123 with result code 1; data must carry a DataListBean under
        // "address".
        if (resultCode == 1 && requestCode == 123) {
            DataListBean item = (DataListBean) data.getSerializableExtra("address");
            String cityStr = "";

            // The region is left out when province equals city: province "P", city "P" and detail
            // "D" give "PPD"; otherwise it is province, city, region and detail joined.
            if (item.province.equals(item.city)) {
                cityStr = item.province + item.city + item.detail;
            } else {
                cityStr = item.province + item.city + item.region + item.detail;
            }

            // Longitude then latitude, matching the method's parameter order.
            shebei_update_address(item.lng, item.lat, cityStr);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, and callbacks still in flight must not touch them.
        unbinder.unbind();
    }


}
