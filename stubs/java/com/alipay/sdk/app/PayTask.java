// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that cannot be
// reached here: payV2 answers unpaid ("6001", cancelled by the user) unless a test has called
// answerPaid(true), then "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test hook only: make payV2 answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * Ignores orderInfo and showLoading and pays nothing, unlike the Alipay SDK, which runs the
     * payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
