/*
 * Shows and edits a device's alarm settings: a list of alarm rows, each holding a low and high
 * value, plus two on/off flags, one for alarming when the device is offline and one for alarm
 * notices. initView reads the "id" and "msid" arguments, wires the list, and starts two requests.
 * shebei_baojing_set fills listBeans, and shebei_details sets the flags and switch icons and then
 * enables Save. The adapter callback writes edited values straight into the listBeans items, so
 * Save posts that same list as "info" together with the two flags. The network callbacks check a
 * bound view for null, which onDestroyView's unbind causes, and stop there so they do not touch a
 * view that is gone.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.BaojingSetAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/*
 * 报警编辑
 * */
public class BaojingSetFra extends TitleFragment implements View.OnClickListener {
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; unbinding sets the bound view
     * fields back to null.
     */
    Unbinder unbinder;

    @BindView(R.id.xRecyclerView)
    RecyclerView xRecyclerView;
    @BindView(R.id.imLixian)
    ImageView imLixian;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.imTongzhi)
    ImageView imTongzhi;

    /**
     * The adapter is given this same list instance, so responses replace its contents in place
     * with clear and addAll rather than assigning a new list.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    private BaojingSetAdapter baojingSetAdapter;
    /**
     * Device key sent to the alarm-settings endpoints; msid is sent only to the details endpoint.
     * Both come from the fragment arguments.
     */
    private String id;
    private String msid;
    /**
     * Holds "0" or "1" in the form sent to the server. It starts at "0" until the device details
     * response overwrites it, so a tap before that response flips from "0"; Save stays disabled
     * until then, so the defaults never overwrite the stored flags.
     */
    private String lixianisbaojign = "0";
    /**
     * Same "0"/"1" form and same start value as lixianisbaojign, for the alarm-notice flag.
     */
    private String baojingtongzhi = "0";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_baojing_set, container, false);
        // Inflate the layout for this fragment
        unbinder = ButterKnife.bind(this, rootView);
        // Must run after bind, because initView uses the bound views straight away.
        initView();
        return rootView;
    }


    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        // The title is set directly on the host's titleTv; getTitleName returns an empty string.
        act.titleTv.setText(getString(R.string.报警设置));
        // Precondition: the fragment is opened with arguments holding "id" and "msid"; with no
        // arguments bundle, the next line throws a NullPointerException.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        msid = bundle.getString("msid");
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        baojingSetAdapter = new BaojingSetAdapter(getContext(), listBeans);
        xRecyclerView.setAdapter(baojingSetAdapter);
        // Only the model changes here and the adapter is not notified. A type other than the two
        // handled strings is ignored.
        baojingSetAdapter.setOnItemClickListener(new BaojingSetAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(final int position, String type, String value) {
                switch (type) {
                    case "最低":
                        listBeans.get(position).zuidi = value;
                        break;
                    case "最高":
                        listBeans.get(position).zuigao = value;
                        break;
                }
            }
        });

        imLixian.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        imTongzhi.setOnClickListener(this);
        // Only the details response turns Save back on, and its onError is empty, so Save stays
        // disabled if that request fails.
        tvSave.setEnabled(false);
        //报警设置
        shebei_baojing_set();
        //设备详情 获取是否离线报警---报警通知
        shebei_details();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imLixian:
                // Only an exact "0" counts as off; any other value is treated as on and flips to
                // "0".
                if (lixianisbaojign.equals("0")) {
                    imLixian.setImageResource(R.mipmap.ic_switch_true);
                    lixianisbaojign = "1";
                } else {
                    imLixian.setImageResource(R.mipmap.ic_switch_false);
                    lixianisbaojign = "0";
                }
                break;
            case R.id.tvSave:
                shebei_baojingset_update();
                break;
            case R.id.imTongzhi:
                if (baojingtongzhi.equals("0")) {
                    imTongzhi.setImageResource(R.mipmap.ic_switch_true);
                    baojingtongzhi = "1";
                } else {
                    imTongzhi.setImageResource(R.mipmap.ic_switch_false);
                    baojingtongzhi = "0";
                }
                break;
        }
    }


    /**
     * 报警设置 保存
     */
    private void shebei_baojingset_update() {
        // The body is id, both flags, and the whole list under "info". An edited row goes out as
        // it was changed, e.g. a new low value typed in row 0 is sent as info[0].zuidi.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("lixianisbaojign", lixianisbaojign);    //设备离线状态时是否报警(0:不报警；1:报警)
        map.put("baojingtongzhi", baojingtongzhi);  //是否报警通知(0:不通知；1:通知)
        map.put("info", listBeans);
        mOkHttpHelper.post_json(getContext(), Url.shebei_baojingset_update, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // unbind nulls tvSave, so null means the view is gone; returning early also skips
                // getString, which throws on a fragment no longer attached.
                if (tvSave == null) return;
                ToastUtil.show(getString(R.string.保存成功));
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    /**
     * 报警单个修改
     *
     * @param id
     * @param type    报警类型名称值
     * @param typestr 报警类型值
     */
    private void shebei_baojingset_update_dange(String id, String type, String typestr) {
        // Posts one type/value pair for a single row. Every callback is empty, so the result is
        // not read.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("value", typestr);
        mOkHttpHelper.post_json(getContext(), Url.shebei_baojingset_update_dange, map, new BaseCallback<ResultBean>() {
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
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

        });

    }


    /**
     * 报警设置
     */
    private void shebei_baojing_set() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        mOkHttpHelper.post_json(getContext(), Url.shebei_baojing_set, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // The response's dataList must be non-null, because addAll throws on null.
                listBeans.clear();
                listBeans.addAll(resultBean.dataList);
                baojingSetAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    /**
     * 设备离线报警设置
     */
    private void shebei_baojingset_update_lixianbaojing() {
        // Posts only the offline flag, then replaces the rows with the dataList the server
        // returns.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("lixianisbaojign", lixianisbaojign);
        mOkHttpHelper.post_json(getContext(), Url.shebei_baojingset_update_lixianbaojing, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                listBeans.clear();
                listBeans.addAll(resultBean.dataList);
                baojingSetAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    /**
     * 设备详情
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
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                // A null imLixian means the view was destroyed, so neither the flags nor the icons
                // are touched.
                if (imLixian == null) return;
                // The stored values become the starting point for toggles: if the server sends
                // "1", the next tap sets "0".
                lixianisbaojign = resultBean.lixianisbaojign;
                baojingtongzhi = resultBean.baojingtongzhi;
                // Like onClick, any value other than "0" is shown as on.
                if (resultBean.lixianisbaojign.equals("0")) {   //不设置报警
                    imLixian.setImageResource(R.mipmap.ic_switch_false);
                } else {
                    imLixian.setImageResource(R.mipmap.ic_switch_true);
                }

                if (resultBean.baojingtongzhi.equals("0")) {   //不通知
                    imTongzhi.setImageResource(R.mipmap.ic_switch_false);
                } else {
                    imTongzhi.setImageResource(R.mipmap.ic_switch_true);
                }
                tvSave.setEnabled(true);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the callbacks' null checks rely on this.
        unbinder.unbind();
    }

}
