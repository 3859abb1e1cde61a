// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.opensdk.openapi): sends a request to
// WeChat and reads its answer from the Intent that starts the app's wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Has no registerApp or isWXAppInstalled, which the SDK's IWXAPI declares.
 */
public interface IWXAPI {
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
