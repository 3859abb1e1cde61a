// Stand-in for the WeChat open SDK's PayReq (com.tencent.mm.opensdk.modelpay): the signed order the
// server hands out.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Has no checkArgs, so any field values pass. The SDK's sendReq refuses a PayReq whose checkArgs
 * finds required fields empty.
 */
public class PayReq extends BaseReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
