/*
 * Adds a device to the user's account by typing or prefilling its number. The user first looks the
 * number up on the server, and the reply is kept as bean and fills the type, name and address. An
 * address can also come from a map picker, which sets the coordinates. Confirming checks the form
 * against bean and the user's phone (fetched by userinfo at start). It then adds the device, shows
 * that it is already the user's, or offers to apply as a sub-binder. A successful add posts a
 * "添加成功" event that this fragment and other subscribers use to close their screens.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.content.Intent;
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

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;
import com.dorrivik.zniot.view.NormalDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 手动添加设备
 * */
public class ShouDongFra extends TitleFragment implements View.OnClickListener {

    /**
     * ButterKnife.bind fills these fields in onCreateView and onDestroyView nulls them, so they
     * are usable only between those two calls.
     */
    @BindView(R.id.etBianhao)
    EditText etBianhao;
    @BindView(R.id.tvChaxun)
    TextView tvChaxun;
    @BindView(R.id.tvLeixing)
    TextView tvLeixing;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvSite)
    TextView tvSite;
    @BindView(R.id.llSite)
    LinearLayout llSite;
    @BindView(R.id.tvShengzhang)
    TextView tvShengzhang;
    @BindView(R.id.llShengzhang)
    LinearLayout llShengzhang;
    @BindView(R.id.tvScan)
    TextView tvScan;
    @BindView(R.id.tvQueding)
    TextView tvQueding;
    Unbinder unbinder;
    /**
     * These are read from the fragment arguments in initView. qrcode prefills the number field,
     * and the other three are sent unchanged with shebei_add. Each is null when its key was not
     * passed.
     */
    private String qrcode, mac, serviceUUID, characterUUID;
    /**
     * Set only by a successful lookup by number. Confirming is refused while it is null or while
     * the number field holds another number.
     */
    private ResultBean bean;

    /**
     * Holds the signed-in user's phone, filled asynchronously by userinfo and compared with the
     * device's main account on confirm.
     */
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_shoudong, container, false);
        // The binding must exist before initView, which reads and writes the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.手动添加设备));
        // EventBus rejects registering the same subscriber twice, and the view can be created
        // again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getArguments must return a Bundle here, so the fragment has to be started with
        // arguments.
        qrcode = getArguments().getString("qrcode");
        mac = getArguments().getString("mac");
        serviceUUID = getArguments().getString("serviceUUID");
        characterUUID = getArguments().getString("characterUUID");
        if (!StringUtil.isEmpty(qrcode)) {
            etBianhao.setText(qrcode);
        }

        tvQueding.setOnClickListener(this);
        tvChaxun.setOnClickListener(this);
        llSite.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        // The request is started without waiting for it. Until it answers, phone stays null.
        userinfo();

    }

    /**
     * Runs for every posted SendmessageBean, including the one shebei_add posts. Only type "添加成功"
     * closes the host activity, and other types are ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void sendmessage(SendmessageBean sendmessageBean) {
        if (sendmessageBean.type.equals("添加成功")) {
            act.finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvScan:
                // Opens the scanner and closes this screen rather than leaving it underneath.
                ActivitySwitcher.startFragment(getActivity(), ScanFra.class);
                act.finish();
                break;
            case R.id.llSite://获取地址
                // 123 is the request code that onActivityResult checks before taking the chosen
                // address.
                ActivitySwitcher.startFrgForResult(getActivity(), SelectMapAddressFra.class, 123);
                break;
            case R.id.tvChaxun://查询设备
                // A lookup needs a number. An empty field shows a toast and sends nothing.
                if(StringUtil.isEmpty(etBianhao.getText().toString())){
                    ToastUtil.show(getString(R.string.请输入设备编号));
                    return;
                }
                shebei_details_bybianhao();
                break;
            case R.id.tvQueding://确定
                if(StringUtil.isEmpty(etBianhao.getText().toString())){
                    ToastUtil.show(getString(R.string.请输入设备编号));
                    return;
                }
                // The field is compared case-insensitively with the number the lookup returned, so
                // changing the number forces a new lookup. After a lookup of "ab12", typing "AB12"
                // still passes but "AB13" is refused.
                if(bean==null || !etBianhao.getText().toString().equalsIgnoreCase(bean.bianhao)){
                    ToastUtil.show(getString(R.string.设备不存在));
                    return;
                }
                if(StringUtil.isEmpty(etName.getText().toString())){
                    ToastUtil.show(getString(R.string.请输入设备名称));
                    return;
                }
                // Only a lookup or the map picker sets this text, so one of them must have
                // supplied a non-empty address.
                if(StringUtil.isEmpty(tvSite.getText().toString())){
                    ToastUtil.show(getString(R.string.请选择设备地址));
                    return;
                }
                // With no main account the device is unbound, so it is added directly for this
                // user.
                if(StringUtil.isEmpty(bean.zhuzhanghao)){//主账号为空
                    shebei_add();
                }else{
                    // If userinfo has not answered yet, phone is null. equals then returns false
                    // and the sub-binding dialog below is shown.
                    if(bean.zhuzhanghao.equals(phone)){//当前设备已与您绑定
                        // This dialog is informational: both button handlers are empty, so it only
                        // closes.
                        NormalDialog dialog = new NormalDialog(getContext(),getString(R.string.当前设备已与您绑定),"",getString(R.string.确定),true);
                        dialog.setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                            @Override
                            public void OnLeftClick() {

                            }

                            @Override
                            public void OnRightClick() {

                            }
                        });
                        dialog.show();
                    }else{//当前设备已绑定是否申请成为子绑定人
                        NormalDialog dialog = new NormalDialog(getContext(),getString(R.string.当前设备已绑定是否申请成为子绑定人),getString(R.string.取消),getString(R.string.确定),true);
                        dialog.setOnButtonClickListener(new NormalDialog.OnButtonClick() {
                            @Override
                            public void OnLeftClick() {

                            }

                            @Override
                            public void OnRightClick() {

                                // Passes the looked-up device on, so the next screen knows which
                                // device the request concerns.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean",bean);
                                ActivitySwitcher.startFragment(getActivity(), ZiBindingFra.class,bundle);
                            }
                        });
                        dialog.show();
                    }
                }

                break;

        }

    }

    /*
     * 设置设备绑定添加新设备
     * */
    private void shebei_add() {
        // bean.id comes from the last lookup, which the checks in onClick require to match the
        // number field.
        Map<String, Object> map = new HashMap<>();
        map.put("id", bean.id);
        map.put("name", etName.getText().toString());
        // lng and lat are set only by the map picker in this class; the lookup does not touch
        // them.
        map.put("longitude", lng);
        map.put("latitude", lat);
        map.put("address", tvSite.getText().toString());
        map.put("mac", mac);
        map.put("serviceUUID", serviceUUID);
        map.put("characterUUID", characterUUID);
        mOkHttpHelper.post_json(getContext(), Url.shebei_add, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean o) {
                // The event also reaches this fragment's sendmessage, so act is finished there as
                // well as through finishSelf.
                ToastUtil.show(getString(R.string.添加成功));
                // Subscribers close their screens on this exact type string, so it must match the
                // string tested in sendmessage.
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "添加成功";
                EventBus.getDefault().post(sendmessageBean);

                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /*
     * 根据编号查询设备
     * */
    private void shebei_details_bybianhao() {
        Map<String, Object> map = new HashMap<>();
        map.put("bianhao", etBianhao.getText().toString());
        mOkHttpHelper.post_json(getContext(), Url.shebei_details_bybianhao, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean o) {
                // Kept as the device that confirm checks against and adds. A later successful
                // lookup replaces it.
                bean = o;
                // Overwrites any type, name or address shown before the lookup.
                tvLeixing.setText(o.typename);
                etName.setText(o.name);
                tvSite.setText(o.address);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /***
     * 用户信息
     */
    private void userinfo() {
        // Sent with an empty body, and only the phone field of the reply is used.
        HashMap<String, Object> map = new HashMap<>();
        mOkHttpHelper.post_json(getContext(), Url.userinfo, map, new BaseCallback<ResultBean>() {
            @Override
            public void onSuccess(Response response, ResultBean o) {
                phone = o.phone;
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onBeforeRequest(Request request) {

            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 for request 123 is taken. Any other result leaves the address and
        // coordinates unchanged.
        if (resultCode == 1 && requestCode == 123) {
            DataListBean addressBean = (DataListBean) data.getSerializableExtra("address");
            // When province and city are equal, the region is left out. Province "P", city "P",
            // detail "D" gives "PPD"; province "P", city "C", region "R", detail "D" gives "PCRD".
            if (addressBean.province.equals(addressBean.city)) {
                tvSite.setText(addressBean.province + addressBean.city + addressBean.detail);
            } else {
                tvSite.setText(addressBean.province + addressBean.city + addressBean.region + addressBean.detail);
            }
            lng = addressBean.lng;
            lat = addressBean.lat;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields through the generated binding; a second call on the same binding
        // would throw.
        unbinder.unbind();
    }

    @Override
    public String getTitleName() {
        return "";
    }
}
