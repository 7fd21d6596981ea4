/*
 * Stand-in for the China Mobile login SDK's request steps (closed, not served): the number step
 * and the token step go to the operator's gateway, which isn't here, so both answer its refusal
 * (see Gateway) with the request they were given.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public class a_2 {

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** The number step of the given kind. */
    public void a(com.cmic.sso.sdk.a_2 request, String kind, b_2 callback) {
        answer(request, callback);
    }

    /** The token step. */
    public void a(com.cmic.sso.sdk.a_2 request, b_2 callback) {
        answer(request, callback);
    }

    private void answer(com.cmic.sso.sdk.a_2 request, b_2 callback) {
        JSONObject refusal = Gateway.refusal(context);
        callback.a(refusal.optString("resultCode"), refusal.optString("desc"), request, refusal);
    }
}
