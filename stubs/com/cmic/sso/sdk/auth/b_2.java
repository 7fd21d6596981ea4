/*
 * Stand-in for the China Mobile login SDK's step callback (closed, not served): code, message, the
 * request and the gateway's answer.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface b_2 {

    void a(String code, String message, com.cmic.sso.sdk.a_2 request, JSONObject answer);
}
