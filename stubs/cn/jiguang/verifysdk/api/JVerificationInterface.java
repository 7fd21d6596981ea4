/*
 * Stand-in for the JiGuang one-tap phone login SDK (closed, not served; it asks the SIM operator's
 * servers, which can't be had here). init answers 8000 once it has a context; verification is
 * possible only with a ready SIM; pre-login never gets a number from an operator and answers 7001.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;

public class JVerificationInterface {

    public static final int INIT_SUCCESS = 8000;
    public static final int INIT_FAILED = 8004;
    public static final int PRE_LOGIN_SUCCESS = 7000;
    public static final int PRE_LOGIN_FAILED = 7001;

    public static void init(Context context, RequestCallback<String> callback) {
        if (context == null) {
            callback.onResult(INIT_FAILED, "no context");
        } else {
            callback.onResult(INIT_SUCCESS, "init success");
        }
    }

    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        String reason = checkVerifyEnable(context) ? "no operator login service reachable" : "no SIM ready";
        listener.onResult(PRE_LOGIN_FAILED, reason, null, null);
    }
}
