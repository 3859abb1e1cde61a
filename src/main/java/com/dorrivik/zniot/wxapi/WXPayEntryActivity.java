/*
 * Receives payment answers that the WeChat SDK delivers through intents, whether the page is newly
 * started or already running. Only pay responses are acted on: success becomes an app event and
 * anything else becomes a failure toast.
 */
package com.dorrivik.zniot.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果: WeChat starts this page with its answer. A paid answer (errCode 0) is posted as
 * "WxPaySuccess" for ChongzhiFra; the page then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // If the intent carries no SDK answer, no callback will come, so the page closes at once
        // instead of staying blank.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a running page is reused through onNewIntent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any errCode other than 0 takes the failure branch, with no difference between kinds
            // of failure.
            if (resp.errCode == 0) {
                SendmessageBean sendmessageBean = new SendmessageBean();
                sendmessageBean.type = "WxPaySuccess";
                EventBus.getDefault().post(sendmessageBean);
            } else {
                ToastUtil.show(getString(R.string.支付失败));
            }
        }
        // Closes after every response, including types other than pay, so the page never stays on
        // screen.
        finish();
    }
}
