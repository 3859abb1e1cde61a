// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi), a billing service
// that cannot be reached here. sendReq(PayReq) answers as WeChat would, by starting the app's
// <package>.wxapi.WXPayEntryActivity with the answer in its extras; handleIntent there hands it to
// onResp. The answer is unpaid (errCode -2, cancelled) unless a test has called answerPaid(true).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode", PREPAY_ID = "_wxapi_payresp_prepayid";
    private static volatile boolean paid;

    private WXAPIFactory() {
    }

    /** Test hook only: make WeChat pay answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // Other request types give false here, while the SDK sends those to WeChat too.
                if (!(req instanceof PayReq)) return false;
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .putExtra(ERR_CODE, paid ? 0 : -2)
                        .putExtra(PREPAY_ID, ((PayReq) req).prepayId);
                if (!(context instanceof Activity)) answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                // Any intent with the error code becomes a PayResp. The SDK picks the answer type
                // from the intent's command type.
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                resp.errStr = resp.errCode == 0 ? null : "用户取消";
                resp.prepayId = intent.getStringExtra(PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
