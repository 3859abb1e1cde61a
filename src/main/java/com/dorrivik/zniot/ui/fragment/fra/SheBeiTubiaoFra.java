/*
 * Shows one device: its name and number, its readings grouped by sensor, and one selectable data
 * series for a chosen time range. Loading is a chain of three requests: shebei_details stores the
 * device bean and fills the sensor groups, then shebei_info_head loads the selectable headers,
 * then shebei_info_page builds per-header series and picks the one to chart. The range buttons and
 * the custom-time dialog change type, starttime and endtime and re-run only the last request.
 * Renaming re-runs the whole chain, and the map picker result posts a new address. Network
 * callbacks check a bound view for null because onDestroyView unbinds the views while a response
 * may still arrive.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.HomeFenzuAdapter;
import com.dorrivik.zniot.adapter.ShebeiTubiaoAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.EditDialogFra;
import com.dorrivik.zniot.ui.fragment.dialog.TimeDialogFra;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles every click itself through onClick, dispatching on the view id.
 */
public class SheBeiTubiaoFra extends TitleFragment implements View.OnClickListener {
    Unbinder unbinder;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNum)
    TextView tvNum;

    @BindView(R.id.tvBaojing)
    TextView tvBaojing;
    @BindView(R.id.tvZhiling)
    TextView tvZhiling;
    @BindView(R.id.tvWeizhi)
    TextView tvWeizhi;
    @BindView(R.id.tvZizhanghao)
    TextView tvZizhanghao;


    @BindView(R.id.ryShebei)
    RecyclerView ryShebei;
    @BindView(R.id.ryBiaoge)
    RecyclerView ryBiaoge;

    @BindView(R.id.tvShuju)
    TextView tvShuju;
    @BindView(R.id.imBianji)
    ImageView imBianji;
    @BindView(R.id.llShuju)
    LinearLayout llShuju;


    /**
     * One inner list per distinct chuanganqi value; it is cleared and refilled in place rather
     * than reassigned, so the reference passed to HomeFenzuAdapter stays the one that changes.
     */
    private List<List<ShujuInfoList>> listBeans=new ArrayList<>();
    private HomeFenzuAdapter homeFenzuAdapter;
    private ShebeiTubiaoAdapter shebeiTubiaoAdapter;
    private List<ShujuInfoList> shebeiTubiaoList=new ArrayList<>();
    /**
     * Header entries from shebei_info_head; their names fill the llShuju popup and their ids
     * decide which average entries become beanList items.
     */
    private List<DataListBean> touBuList=new ArrayList<>();
    /**
     * One DataListBean per header whose id matches an average entry, each carrying the readings
     * collected for that id.
     */
    private List<DataListBean> beanList=new ArrayList<>();
    /**
     * List shown by ShebeiTubiaoAdapter; shebei_info_page leaves at most one entry in it, while a
     * popup selection adds every beanList entry with the chosen name.
     */
    private List<DataListBean> selectBeanList=new ArrayList<>();

    @BindView(R.id.tvJinri)
    TextView tvJinri;
    @BindView(R.id.tvBenzhou)
    TextView tvBenzhou;
    @BindView(R.id.tvBenyue)
    TextView tvBenyue;
    @BindView(R.id.tvZiDingyi)
    TextView tvZiDingyi;

    @BindView(R.id.llButton)
    LinearLayout llButton;
    @BindView(R.id.imXinhao)
    ImageView imXinhao;


    private String type="1";//	查询类型1-今日，2-本周，3-本月，""-自定义时间
    /**
     * Set only by the custom-time dialog and never cleared, so after switching back to a preset
     * range the last custom times are still sent with the request.
     */
    private String starttime="";//	开始时间
    private String endtime="";//	结束时间
    /**
     * Taken from the arguments and sent with the details, rename and address requests.
     */
    private String msid;
    private String id;
    /**
     * Set only by a successful shebei_details. Click handlers and the follow-up requests read
     * bean.id and bean.msid, so they depend on that request having succeeded; until then taps are
     * ignored.
     */
    private ResultBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_shebei_tubiao, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        id=getArguments().getString("id");
        // The fragment must be created with an arguments bundle, otherwise getArguments returns
        // null here; msid keys the first request of the chain.
        msid=getArguments().getString("msid");

        ryShebei.setLayoutManager(new LinearLayoutManager(getContext()));
        homeFenzuAdapter=new HomeFenzuAdapter(getContext(),listBeans);
        ryShebei.setAdapter(homeFenzuAdapter);
        homeFenzuAdapter.setOnItemClickListener(new HomeFenzuAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String id) {

            }
        });

        ryBiaoge.setLayoutManager(new LinearLayoutManager(getContext()));
        shebeiTubiaoAdapter =new ShebeiTubiaoAdapter(getContext(),selectBeanList,true);
        ryBiaoge.setAdapter(shebeiTubiaoAdapter);
        shebeiTubiaoAdapter.setOnItemClickListener(new ShebeiTubiaoAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position, String id) {

            }
        });

        tvBaojing.setOnClickListener(this);
        tvZhiling.setOnClickListener(this);
        tvWeizhi.setOnClickListener(this);
        tvZizhanghao.setOnClickListener(this);
        imBianji.setOnClickListener(this);
        llShuju.setOnClickListener(this);

        tvJinri.setOnClickListener(this);
        tvBenzhou.setOnClickListener(this);
        tvBenyue.setOnClickListener(this);
        tvZiDingyi.setOnClickListener(this);

        // Starts the details, head, page chain; nothing else is loaded at creation.
        shebei_details();
    }

    @Override
    public void onClick(View v) {
        if (bean == null) return;
        // Filled only by the navigation cases that pass id and msid on to the next screen.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            // The dialog is prefilled with the current name; on confirm the rename request re-runs
            // shebei_details so the title and groups refresh.
            case R.id.imBianji:
                //修改设备名称
                new EditDialogFra().setOnItemClick(getString(R.string.提示),getString(R.string.请输入设备名称),bean.name,new EditDialogFra.OnItemClick() {
                    @Override
                    public void onItemClick(String s) {
                        shebei_update_name(s);
                    }
                }).show(getChildFragmentManager(), "");
                break;
            case R.id.tvBaojing:
                //报警设置
                bundle.putString("id",bean.id);
                bundle.putString("msid",bean.msid);
                ActivitySwitcher.startFragment(getActivity(), BaojingSetFra.class, bundle);
                break;
            case R.id.tvZhiling:
                //指令设置
                bundle.putString("id",bean.id);
                bundle.putString("msid",bean.msid);
                ActivitySwitcher.startFragment(getActivity(), ZhilingSetFra.class,bundle);
                break;
            case R.id.tvWeizhi:
                //位置设置

                ActivitySwitcher.startFrgForResult(getActivity(), SelectMapAddressFra.class, 123);
                break;
            case R.id.tvZizhanghao:
                //子账户设置
                bundle.putString("id",bean.id);
                bundle.putString("msid",bean.msid);
                ActivitySwitcher.startFragment(getActivity(), ZizhanghaoSetFra.class,bundle);
                break;
            case R.id.llShuju:
                //选择数据展示
                String[] strings = new String[touBuList.size()];
                for (int i = 0; i < touBuList.size(); i++) {
                    strings[i]=touBuList.get(i).name;
                }
                new XPopup.Builder(getContext())
                        .hasShadowBg(false) // 去掉半透明背景
                        .atView(llShuju)
                        .asAttachList(strings, null, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                tvShuju.setText(text);
                                // Selection filters by name: headers A and B with averages only
                                // for A give zero entries when B is chosen, so the chart empties.
                                selectBeanList.clear();
                                for (int i = 0; i < beanList.size(); i++) {
                                    if(beanList.get(i).name.equals(text)){
                                        selectBeanList.add(beanList.get(i));
                                    }
                                }
                                shebeiTubiaoAdapter.notifyDataSetChanged();
                            }
                        }, R.layout.popup_recycle, R.layout.custom_part_shadow_popup)
                        .show();
                break;
            case R.id.tvJinri:
                setIndex(0);
                break;
            case R.id.tvBenzhou:
                setIndex(1);
                break;
            case R.id.tvBenyue:
                setIndex(2);
                break;
            case R.id.tvZiDingyi:
                // The dialog stores the chosen times, then setIndex(3) sets type to "" so the page
                // request uses them.
                TimeDialogFra timeDialogFra = new TimeDialogFra();
                timeDialogFra.setOnItemClick(new TimeDialogFra.OnItemClick() {
                    @Override
                    public void onItemClick(String startTime, String endTime) {
                        starttime=startTime;
                        endtime=endTime;
                        setIndex(3);
                    }
                });
                timeDialogFra.show(getChildFragmentManager(), "");
                break;
        }
    }

    /**
     * Uses the msid field from the arguments, not bean.msid; on success the whole chain reloads to
     * show the new name.
     */
    private void shebei_update_name(String name) {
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

    private void shebei_update_address(String lng,String lat,String address) {
        Map<String, Object> map = new HashMap<>();
        map.put("msid", msid);
        map.put("longitude", lng);
        map.put("latitude", lat);
        map.put("address", address);
        mOkHttpHelper.post_json(getContext(), Url.shebei_update_address, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean bean) {
                // A null view means the fragment's views were already unbound, so the toast is
                // skipped.
                if (tvWeizhi == null) return;
                ToastUtil.show(getString(R.string.修改成功));
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void shebei_details() {
        Map<String, Object> map = new HashMap<>();
        map.put("msid", msid);
        // Uses a plain BaseCallback, unlike the SpotsCallBack used for the other requests, and
        // only onSuccess does anything.
        mOkHttpHelper.post_json(getContext(), Url.shebei_details, map, new BaseCallback<ResultBean>() {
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
                // A response arriving after onDestroyView is dropped here, so bean is not stored
                // and no follow-up requests start.
                if (tvName == null) return;
                SheBeiTubiaoFra.this.bean=bean;
                tvName.setText(bean.name);
                tvNum.setText(bean.bianhao);
                // Editing rules: iscaozuo "0" hides the edit icon and the button row; otherwise sf
                // "1" shows both; any other sf shows the buttons but hides the edit icon and the
                // sub-account entry.
                if(bean.iscaozuo.equals("0")){
                    imBianji.setVisibility(View.GONE);
                    llButton.setVisibility(View.GONE);
                }else if(bean.sf.equals("1")){
                    imBianji.setVisibility(View.VISIBLE);
                    llButton.setVisibility(View.VISIBLE);
                }else {
                    imBianji.setVisibility(View.GONE);
                    llButton.setVisibility(View.VISIBLE);
                    tvZizhanghao.setVisibility(View.GONE);
                }

                // 按传感器分组
                Map<String, List<ShujuInfoList>> map = new HashMap<>();
                    for (ShujuInfoList b : bean.shujuInfoList) {
                        String key = b.chuanganqi;
                        if (!map.containsKey(key)) {
                            map.put(key, new ArrayList<ShujuInfoList>());
                        }
                        map.get(key).add(b);
                }

                listBeans.clear();
                // Copies the map's values into a new list, so listBeans does not hold a live view
                // of the local map.
                listBeans.addAll(new ArrayList<>(map.values()));

                homeFenzuAdapter.notifyDataSetChanged();

                // The head request must follow details because it reads bean.id, which is only set
                // just above.
                shebei_info_head();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void shebei_info_head() {
        Map<String, Object> map = new HashMap<>();
        // This is the field bean from shebei_details; inside the callbacks the parameter named
        // bean shadows it.
        map.put("id", bean.id);
        mOkHttpHelper.post_json(getContext(), Url.shebei_info_head, map, new BaseCallback<ResultBean>() {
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

                // The header list is replaced entirely, and the page request follows so beanList
                // is rebuilt against the new headers.
                touBuList.clear();
                touBuList.addAll(bean.dataList);
                shebei_info_page();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }
    
    private void shebei_info_page() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", bean.id);
        map.put("type", type);
        map.put("starttime", starttime);
        map.put("endtime", endtime);
        // Asks only for the first page of up to 1000 records; anything beyond that is not
        // requested.
        map.put("pageNo", "1");
        map.put("pageSize", "1000");
        mOkHttpHelper.post_json(getContext(), Url.shebei_info_page, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean bean) {
                beanList.clear();

                // For each header in order, each average entry with the same id yields a new item.
                // Headers [A, B] with averages [B, A] give items in A, B order; a header with no
                // average is dropped, and a repeated id yields one item per match.
                for (int i = 0; i < touBuList.size(); i++) {//筛选出可以展示的数据
                    for (int j = 0; j < bean.pingjunList.size(); j++) {
                        if(touBuList.get(i).id.equals(bean.pingjunList.get(j).id)){
                            DataListBean itemBean=new DataListBean();
                            itemBean.id=touBuList.get(i).id;
                            itemBean.isshow= bean.pingjunList.get(j).isshow;
                            itemBean.infotype= bean.pingjunList.get(j).infotype;
                            itemBean.pinjunzhi= bean.pingjunList.get(j).pinjunzhi;
                            itemBean.danwei= bean.pingjunList.get(j).danwei;
                            itemBean.name= bean.pingjunList.get(j).name;
                            itemBean.icon=bean.pingjunList.get(j).icon;
                            itemBean.dangqian=bean.pingjunList.get(j).dangqian;
                            itemBean.zuigao=bean.pingjunList.get(j).zuigao;
                            itemBean.zuidi=bean.pingjunList.get(j).zuidi;
                            beanList.add(itemBean);
                        }
                    }
                }

                // For each item, scans every data row's readings for a matching id. Each match has
                // its row's createDate copied onto the reading, mutating the response objects, and
                // is appended in row order.
                for (int i = 0; i < beanList.size(); i++) {//把数据归类
                    beanList.get(i).shujuInfoList=new ArrayList<>();
                    for (int j = 0; j < bean.dataList.size(); j++) {
                        for (int k = 0; k < bean.dataList.get(j).shujuInfoList.size(); k++) {
                            if(beanList.get(i).id.equals(bean.dataList.get(j).shujuInfoList.get(k).id)){
                                bean.dataList.get(j).shujuInfoList.get(k).createDate=bean.dataList.get(j).createDate;
                                beanList.get(i).shujuInfoList.add(bean.dataList.get(j).shujuInfoList.get(k));
                            }
                        }
                    }
                }

                selectBeanList.clear();
                // Keeps the previous selection by name when it still exists: label B with items
                // [A, B] selects B; if B is absent after a range change, A is chosen and the label
                // updated.
                if (!beanList.isEmpty()) {
                    String name = "";
                    if (tvShuju != null)
                        name = String.valueOf(tvShuju.getText());
                    DataListBean selectBean = beanList.get(0);
                    for (int i = 0; i < beanList.size(); i++) {
                        if (beanList.get(i).name != null && beanList.get(i).name.equals(name)) {
                            selectBean = beanList.get(i);
                            break;
                        }
                    }
                    selectBeanList.add(selectBean);
                    if (tvShuju != null)
                        tvShuju.setText(selectBean.name);
                }

                // Also runs when beanList is empty, which leaves the chart list cleared.
                shebeiTubiaoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Resets all four range buttons to the unselected style, then highlights one and sets type. An
     * index outside 0 to 3 leaves all four unselected and type unchanged but still refetches.
     * bean.id is non-null here only because onClick returns early until details succeed.
     */
    private void setIndex(int index) {
        tvJinri.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvJinri.setTextColor(Color.parseColor("#0083FF"));

        tvBenzhou.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenzhou.setTextColor(Color.parseColor("#0083FF"));

        tvBenyue.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvBenyue.setTextColor(Color.parseColor("#0083FF"));

        tvZiDingyi.setBackgroundResource(R.drawable.bg_rect_d6ebff_7dp);
        tvZiDingyi.setTextColor(Color.parseColor("#0083FF"));

        switch (index) {
            case 0:
                type="1";
                tvJinri.setBackgroundResource(R.drawable.bg_button_7dp);
                tvJinri.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                type="2";
                tvBenzhou.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenzhou.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                type="3";
                tvBenyue.setBackgroundResource(R.drawable.bg_button_7dp);
                tvBenyue.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 3:
                type="";
                tvZiDingyi.setBackgroundResource(R.drawable.bg_button_7dp);
                tvZiDingyi.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
        shebei_info_page();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is handled, and data must then carry a DataListBean under "address",
        // or the cast or field access fails.
        if (resultCode == 1) {
            switch (requestCode) {
                case 123:
                    String name;
                    DataListBean bean = (DataListBean) data.getSerializableExtra("address");
                    // When province equals city the region is left out: province P, city P and
                    // detail D give "PPD". Otherwise province P, city C, region R and detail D
                    // give "PCRD".
                    if(bean.province.equals(bean.city)){
                        name = bean.province + bean.city + bean.detail;
                    }else {
                        name = bean.province + bean.city + bean.region + bean.detail;
                    }
                    shebei_update_address(bean.lng,bean.lat,name);
                    break;
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which the null checks in the network callbacks rely on.
        unbinder.unbind();
    }

}
