/*
 * Shows the main account, name and number of a device passed in as the "bean" argument, and fills
 * in the current user's phone from a userinfo request. Confirming with a non-empty remark posts
 * shebei_add_applezizhanghao. On success it posts a SendmessageBean of type "添加成功" to the default
 * EventBus and closes the screen.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ZiBindingFra extends TitleFragment implements View.OnClickListener {
    Unbinder unbinder;
    @BindView(R.id.tvQueding)
    TextView tvQueding;
    @BindView(R.id.tvZhanghao)
    TextView tvZhanghao;
    @BindView(R.id.tvMingcheng)
    TextView tvMingcheng;
    @BindView(R.id.tvBianhao)
    TextView tvBianhao;
    @BindView(R.id.tvBangding)
    TextView tvBangding;
    @BindView(R.id.etBeizhu)
    EditText etBeizhu;
    private ResultBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_zi_bingding, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        act.titleTv.setText(getString(R.string.子绑定申请));
        // "bean" must be a Serializable ResultBean; if it is missing, the setText calls below
        // throw on the null reference.
        bean = (ResultBean) getArguments().getSerializable("bean");
        tvZhanghao.setText(bean.zhuzhanghao);
        tvMingcheng.setText(bean.name);
        tvBianhao.setText(bean.bianhao);
        userinfo();
        tvQueding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvQueding:
                // An empty remark stops with a prompt, so no request is sent.
                if (StringUtil.isEmpty(etBeizhu.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入备注));
                    return;
                }
                shebei_add_applezizhanghao();
                break;
        }
    }

    private void shebei_add_applezizhanghao() {
        Map<String, Object> map = new HashMap<>();
        // The request carries the device id from the argument bean and the remark text as typed.
        map.put("id", bean.id);
        map.put("beizhu", etBeizhu.getText().toString());
        mOkHttpHelper.post_json(getContext(), Url.shebei_add_applezizhanghao, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                ToastUtil.show(getString(R.string.已提交申请));
                // Subscribers on the default EventBus receive this event with the type string as
                // it stands.
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "添加成功";
                EventBus.getDefault().post(sendmessageBean);
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * Sends an empty body and shows the returned phone in tvBangding.
     */
    private void userinfo() {
        HashMap<String, Object> map = new HashMap<>();
        mOkHttpHelper.post_json(getContext(), Url.userinfo, map, new BaseCallback<ResultBean>() {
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
                // The response can arrive after unbinding, when the view fields are null.
                if (tvBangding == null) return;
                tvBangding.setText(resultBean.phone);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
