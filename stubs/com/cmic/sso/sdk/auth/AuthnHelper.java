/*
 * Stand-in for the China Mobile one-tap login entry (closed, not served). The operator's gateway
 * isn't here, so loginAuth answers its refusal (see Gateway) and opens no login page.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import com.cmic.sso.sdk.AuthThemeConfig;

public class AuthnHelper {

    /** The request code of login requests. */
    public static final int LOGIN_REQUEST = 3;

    private final Context context;
    public AuthThemeConfig theme;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AuthnHelper getInstance(Context context) {
        return new AuthnHelper(context);
    }

    public void setAuthThemeConfig(AuthThemeConfig theme) {
        this.theme = theme;
    }

    public void loginAuth(String appKey, String appSecret, TokenListener listener) {
        listener.onGetTokenComplete(LOGIN_REQUEST, Gateway.refusal(context));
    }
}
