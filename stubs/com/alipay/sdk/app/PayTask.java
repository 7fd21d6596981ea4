/*
 * Stand-in for the Alipay SDK's payment task (closed SDK, not served; Alipay is a payment service
 * that isn't here). No payment can be made, so every order answers unpaid: resultStatus 6001 (the
 * user left the payment), with the order string handed back.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "payment not made");
        result.put("result", orderInfo == null ? "" : orderInfo);
        return result;
    }
}
