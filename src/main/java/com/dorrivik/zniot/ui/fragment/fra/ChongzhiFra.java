/*
 * Buys SMS credit. The screen loads a list of packages and a per-message price, and the user
 * either picks a package or types a custom count that tvZidong prices. The shared state is id and
 * cishu: picking a package sets id and clears cishu, and pricing a custom count sets cishu and
 * clears id, so after any choice at most one of them is non-empty. Pay requires the agreement
 * checkbox, then a dialog picks WeChat or Alipay, and both post paytype, id and cishu to the same
 * endpoint. For WeChat, success arrives later as an EventBus event. For Alipay, the SDK runs on a
 * worker thread and its result comes back through mHandler on the thread that built it, where
 * status "9000" opens PayOkFra.
 */
package com.dorrivik.zniot.ui.fragment.fra;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alipay.sdk.app.PayTask;
import com.dorrivik.zniot.R;
import com.dorrivik.zniot.adapter.ChongzhiAdapter;
import com.dorrivik.zniot.bean.AlipayResultBean;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.PayResult;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.bean.WechatPayBean;
import com.dorrivik.zniot.biz.ActivitySwitcher;
import com.dorrivik.zniot.http.BaseCallback;
import com.dorrivik.zniot.http.SpotsCallBack;
import com.dorrivik.zniot.http.Url;
import com.dorrivik.zniot.ui.fragment.TitleFragment;
import com.dorrivik.zniot.ui.fragment.dialog.PayDialogFra;
import com.dorrivik.zniot.ui.fragment.system.WebFra;
import com.dorrivik.zniot.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 短信充值
 * */
public class ChongzhiFra extends TitleFragment implements View.OnClickListener {
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which nulls the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.ryTaocan)
    RecyclerView ryTaocan;
    @BindView(R.id.tvPay)
    TextView tvPay;

    @BindView(R.id.etCishu)
    EditText etCishu;
    @BindView(R.id.tvZidong)
    TextView tvZidong;
    @BindView(R.id.cbAgree)
    CheckBox cbAgree;
    @BindView(R.id.tvYonghu)
    TextView tvYonghu;
    @BindView(R.id.llXieyi)
    LinearLayout llXieyi;

    /**
     * Shared with the adapter. The isCheck flags mark the one selected package, and all are false
     * while a custom count is active.
     */
    private List<DataListBean> listBeans = new ArrayList<>();
    private ChongzhiAdapter chongzhiAdapter;

    /**
     * Sent as the order's package id and message count. Each choice sets one and clears the other;
     * both stay null until the list loads or a count is priced.
     */
    private String id;
    private String cishu;
    /**
     * Per-message price string from the package-list response. It stays null until that response
     * arrives, and it must parse as a BigDecimal.
     */
    private String danciprice;

    /**
     * Value of Message.what that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;  //支付宝标识
    /**
     * Shown when the Alipay SDK starts and dismissed only when mHandler receives its result.
     */
    private ProgressDialog loadingDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_chongzhi, container, false);
        // Inflate the layout for this fragment
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }


    @Override
    public String getTitleName() {
        return "";
    }

    private void initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // view from registering again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage("处理中，请稍候...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        act.titleTv.setText(getString(R.string.短信通知详情));
        // Packages are laid out three per row.
        ryTaocan.setLayoutManager(new GridLayoutManager(getContext(), 3));
        chongzhiAdapter = new ChongzhiAdapter(getContext(), listBeans);
        ryTaocan.setAdapter(chongzhiAdapter);
        chongzhiAdapter.setOnItemClickListener(new ChongzhiAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(final int i, String id) {
                // Clears every flag and then sets one, so only one package is ever checked; the
                // count box goes back to its unselected background.
                for (int index = 0; index < listBeans.size(); index++) {
                    listBeans.get(index).isCheck = false;
                }
                listBeans.get(i).isCheck = true;
                chongzhiAdapter.notifyDataSetChanged();
                etCishu.setBackgroundResource(R.drawable.bg_shurukuang);
                cishu = "";
                ChongzhiFra.this.id = listBeans.get(i).id;
            }
        });
        //套餐列表
        duanxin_chongzhitaocang_list();

        tvZidong.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvYonghu.setOnClickListener(this);

    }

    /**
     * 微信支付成功回调
     *
     * @param sendmessageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPay(SendmessageBean sendmessageBean) {
        // Only the "WxPaySuccess" type opens PayOkFra; other event types are ignored.
        if (sendmessageBean.type.equals("WxPaySuccess")) {
            ActivitySwitcher.startFragment(getActivity(), PayOkFra.class);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the tvYonghu branch fills and uses this bundle.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tvZidong:
                // Priced only once the package list has given danciprice and a count is typed.
                if (danciprice == null) return;
                // Only an empty box is rejected here.
                if (TextUtils.isEmpty(etCishu.getText().toString())) {
                    ToastUtil.show(getString(R.string.请输入条数));
                    return;
                }
                // A custom count deselects every package.
                for (int i = 0; i < listBeans.size(); i++) {
                    listBeans.get(i).isCheck = false;
                }
                chongzhiAdapter.notifyDataSetChanged();
                etCishu.setBackgroundResource(R.drawable.bg_duanxin_true);
                // The price comes from BigDecimal math, so cents are not lost to binary rounding.
                // For example, "0.05" times "33" gives 1.65.
                BigDecimal unitPrice = new BigDecimal(danciprice);
                BigDecimal count = new BigDecimal(etCishu.getText().toString());
                BigDecimal multiply = unitPrice.multiply(count);
                // Rounds half up to two places: a price of 0.045 times 3 is 0.135, which becomes
                // 0.14.
                BigDecimal total = new BigDecimal(multiply.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);    //四舍五入
                // The total replaces tvZidong's own text.
                tvZidong.setText(total.toString());
                // Clearing id makes the order use cishu.
                id = "";
                cishu = etCishu.getText().toString();

                break;
            case R.id.tvPay:
                if (!cbAgree.isChecked()) {
                    ToastUtil.show(getString(R.string.请先阅读并同意协议));
                    return;
                }
                // The dialog reports "1" or "2"; any other value starts no payment. It is shown in
                // the child fragment manager.
                new PayDialogFra().setOnItemClick(new PayDialogFra.OnItemClick() {
                    @Override
                    public void onItemClick(String type) {
                        switch (type) {
                            case "1":    //微信
                                WecahtvipOrderPay();
                                break;
                            case "2":    //支付宝
                                AlipayvipOrderPay();
                                break;
                        }

                    }
                }).show(getChildFragmentManager(), "");

                break;
            case R.id.tvYonghu:
                bundle.putString("title", getString(R.string.短信充值协议));
                // Opens the recharge agreement in WebFra with a title and a URL.
                bundle.putString("url", Url.DXCZ);
                ActivitySwitcher.startFragment(getActivity(), WebFra.class, bundle);
                break;
        }
    }

    /**
     * 短信充值套餐列表
     */
    private void duanxin_chongzhitaocang_list() {
        Map<String, Object> map = new HashMap<>();
        // The list request sends an empty body.
        mOkHttpHelper.post_json(getContext(), Url.duanxin_chongzhitaocang_list, map, new BaseCallback<ResultBean>() {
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
                // A null etCishu means the view was destroyed, so the response is dropped.
                if (etCishu == null) return;
                // Setting this is what allows tvZidong to price a custom count.
                danciprice = resultBean.danciprice;
                listBeans.clear();
                listBeans.addAll(resultBean.dataList);
                for (int i = 0; i < listBeans.size(); i++) {
                    listBeans.get(i).isCheck = false;
                }
                // With packages present, the first one is preselected and its id is taken; an
                // empty list leaves id as it was and nothing selected.
                if (listBeans.size() != 0) {
                    listBeans.get(0).isCheck = true;
                    etCishu.setBackgroundResource(R.drawable.bg_shurukuang);
                    cishu = "";
                    id = listBeans.get(0).id;
                }
                chongzhiAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    /**
     * 短信充值
     */
    private void duanxin_chongzhi() {
        // Balance payment with paytype "-1"; success goes straight to PayOkFra.
        Map<String, Object> map = new HashMap<>();
        map.put("paytype", "-1"); //支付方式(-1:余额支付；1:微信支付；2:支付宝支付)
        map.put("id", id);  //短信套餐id
        map.put("cishu", cishu);    //充值次数(自定义输入框内容)
        mOkHttpHelper.post_json(getContext(), Url.duanxin_chongzhi, map, new SpotsCallBack<ResultBean>(getContext()) {
            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                ActivitySwitcher.startFragment(getActivity(), PayOkFra.class);

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 短信充值
     */
    private void WecahtvipOrderPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("paytype", "1"); //支付方式(-1:余额支付；1:微信支付；2:支付宝支付)
        map.put("id", id);  //短信套餐id
        map.put("cishu", cishu);    //充值次数(自定义输入框内容)
        // Same endpoint as the other payment requests; with paytype "1" the response is read as
        // WechatPayBean.
        mOkHttpHelper.post_json(getContext(), Url.duanxin_chongzhi, map, new BaseCallback<WechatPayBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.show(mContext.getString(R.string.支付失败));
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, WechatPayBean wechatPayBean) {
                // The fragment is detached, so no WeChat request is sent.
                if (getContext() == null) return;
                // The API object is made with a null app id; the request below carries the app id
                // from the server's pay info.
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), null);
                //微信支付
                PayReq request = new PayReq();
                request.appId = wechatPayBean.getPayInfo().getAppid();
                request.partnerId = wechatPayBean.getPayInfo().getPartnerid();
                request.prepayId = wechatPayBean.getPayInfo().getPrepayid();
                // Fixed package value used for WeChat app payments, unlike the other fields, which
                // the server signs and returns.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = wechatPayBean.getPayInfo().getNoncestr();
                request.timeStamp = wechatPayBean.getPayInfo().getTimestamp();
                request.sign = wechatPayBean.getPayInfo().getSign();
                // Hands off to the WeChat app; the outcome comes back through onPay, not through
                // this callback.
                api.sendReq(request);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 短信充值
     */
    private void AlipayvipOrderPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("paytype", "2"); //支付方式(-1:余额支付；1:微信支付；2:支付宝支付)
        map.put("id", id);  //短信套餐id
        map.put("cishu", cishu);    //充值次数(自定义输入框内容)
        mOkHttpHelper.post_json(getContext(), Url.duanxin_chongzhi, map, new BaseCallback<AlipayResultBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtil.show(mContext.getString(R.string.支付失败));
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, final AlipayResultBean resultBean) {
                // PayTask needs the activity, so a detached fragment stops here before the dialog
                // is shown.
                if (getActivity() == null) return;
                loadingDialog.show();
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends and returns its result as a map,
                        // which is why it runs on payThread.
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(resultBean.alipayinfo, true);

                        // The message carries the result map, and its what value routes it to the
                        // SDK_PAY_FLAG branch.
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;

                        // The handler hands the result back to the thread whose Looper it was
                        // built with, where the dialog and navigation calls run.
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")

        public void handleMessage(Message msg) {
            Log.e("handleMessage", msg.what + "");
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    loadingDialog.dismiss();
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    // TextUtils.equals accepts null, so a missing status goes to the failure
                    // branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ActivitySwitcher.startFragment(getActivity(), PayOkFra.class);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        ToastUtil.show("支付失败！");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the etCishu check in the list callback relies on this.
        unbinder.unbind();
    }

}
