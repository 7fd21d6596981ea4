/*
 * Stand-in for the China Mobile login SDK's operator gateway (closed, not served; a sign-in service
 * reached over the operator's data network). It is not here: every request is answered with the
 * gateway's failure, "no SIM ready" when the device has none.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

final class Gateway {

    static final String NO_SIM = "200010";
    static final String UNREACHABLE = "200022";

    static JSONObject refusal(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean simReady = telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
        JSONObject answer = new JSONObject();
        try {
            answer.put("resultCode", simReady ? UNREACHABLE : NO_SIM);
            answer.put("desc", simReady ? "operator gateway unreachable" : "no SIM ready");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
