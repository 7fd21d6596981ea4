/*
 * Connects the com.cmic.sso.sdk login flow to a caller's TokenListener, with one static sdkResult
 * shared by every method here. preLogin and loginAuth each install a CMActivityListener on
 * CMHookBridge. That listener stores the a_2 object it receives in sdkResult and reports a built
 * 103000 JSON. Each method then starts AuthnHelper.loginAuth with a default theme and forwards
 * that callback too. fetchLoginToken later reads the stored sdkResult in both of its callbacks, so
 * a hook result must already be stored; while sdkResult is null, getSdkResult().a(...) there
 * throws a NullPointerException.
 */
package cn.jiguang.verifysdk.cmhook;

import android.content.Context;

import cn.jiguang.verifysdk.api.CMHookBridge;
import cn.jiguang.verifysdk.log.Logger2;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.a_2;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.h.c_2;
import com.cmic.sso.sdk.h.p_2;

import org.json.JSONException;
import org.json.JSONObject;

public class CmLoginHook {
    /**
     * Null until set, and overwritten by each hook result, so every reader sees only the most
     * recent one.
     */
    public static a_2 sdkResult = null;

    /**
     * Returns the value just stored, so a caller can use it in the same expression.
     */
    public static a_2 setSdkResult(a_2 sdkResult1) {
        sdkResult = sdkResult1;
        return sdkResult;
    }

    /**
     * Reads the "securityphone" entry through p_2.a with an empty default. loginAuth reports this
     * value, while preLogin reads the same key from sdkResult instead.
     */
    public static String getSecurityPhone() {
        return p_2.a("securityphone", "");
    }

    // Fetches the number and then the login token on a background thread, reporting the token to the listener.
    public static void fetchLoginToken(final Context context, final TokenListener tokenlistener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both requests below run on this one instance, and the second one starts only
                // from inside the first one's callback.
                final com.cmic.sso.sdk.auth.a_2 loginAuthThread = com.cmic.sso.sdk.auth.a_2.a(context);
                // First step: passes the stored sdkResult and the string "3", and its callback
                // decides whether the token request follows.
                loginAuthThread.a(getSdkResult(), String.valueOf(3), new com.cmic.sso.sdk.auth.b_2() {
                    @Override
                    public void a(String code, String msg, a_2 result, JSONObject jsonobject) {
                        Logger2.info("CMHooker", "\u767b\u5f55\u53d6\u53f7  param1 = " + code + " , param2 = " + msg + ",Bundle = " + getSdkResult() + " ,JSONObject = " + jsonobject);
                        // The token request starts only when the first step reports "103000". For
                        // any other code the listener gets the first step's JSON.
                        if ("103000".equals(code)) {
                            loginAuthThread.a(getSdkResult(), new com.cmic.sso.sdk.auth.b_2() {
                                @Override
                                public void a(String tokenCode, String tokenMsg, a_2 tokenResult, JSONObject tokenJson) {
                                    Logger2.info("CMHooker", "\u83b7\u53d6\u767b\u5f55\u51ed\u8bc1  param1 = " + tokenCode + " , param2 = " + tokenMsg + ",Bundle = " + getSdkResult() + " ,JSONObject = " + tokenJson);
                                    if ("103000".equals(tokenCode)) {
                                        // Records the outcome through c_2.a under one of two names
                                        // before the listener is told.
                                        c_2.a("authClickSuccess");
                                    } else {
                                        c_2.a("authClickFailed");
                                    }
                                    // The request code is read from sdkResult under
                                    // "SDKRequestCode", with -1 passed alongside, and is not taken
                                    // from either callback.
                                    tokenlistener.onGetTokenComplete(getSdkResult().a("SDKRequestCode", -1), tokenJson);
                                }
                            });
                        } else {
                            // The flow ends here, so the token callback never runs.
                            tokenlistener.onGetTokenComplete(getSdkResult().a("SDKRequestCode", -1), jsonobject);
                        }
                    }
                });
            }
        }, "CMHooker").start();
    }

    /**
     * The caller can be told twice: once by the hook with a built JSON, and once by the forwarded
     * loginAuth callback.
     */
    public static void preLogin(Context context, String APPKey, String APPSecret, final TokenListener tokenlistener) {
        Logger2.debug("CMHooker", "cm preLogin appKey : " + APPKey);
        // A static assignment, so it replaces any listener set by an earlier preLogin or
        // loginAuth; only the latest caller's tokenlistener hears the hook.
        CMHookBridge.mCMActivityListener = new CMActivityListener() {
            @Override
            public void onResult(Object obj) {
                // Stored first, because the JSON and the request code below are both read back
                // through getSdkResult().
                CmLoginHook.setSdkResult((a_2) obj);
                if (tokenlistener != null) {
                    try {
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("resultCode", "103000");
                        // The number comes from the received result's c("securityphone"), whereas
                        // loginAuth uses getSecurityPhone().
                        jsonobject.put("securityphone", getSdkResult().c("securityphone"));
                        jsonobject.put("desc", "true");
                        tokenlistener.onGetTokenComplete(getSdkResult().a("SDKRequestCode", -1), jsonobject);
                    } catch (JSONException jsonexception) {
                        // On a JSON error the listener is still called, with null in place of the
                        // object.
                        tokenlistener.onGetTokenComplete(getSdkResult().a("SDKRequestCode", -1), null);
                    }
                }
            }
        };
        AuthnHelper logInitHelper = AuthnHelper.getInstance(context);
        // A theme built with no options is set before loginAuth starts.
        logInitHelper.setAuthThemeConfig(new AuthThemeConfig.Builder().build());
        logInitHelper.loginAuth(APPKey, APPSecret, new TokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonobject) {
                // A null tokenlistener is allowed; both this forwarder and the hook then skip the
                // call.
                if (tokenlistener != null) {
                    tokenlistener.onGetTokenComplete(i, jsonobject);
                }
            }
        });
    }

    public static a_2 getSdkResult() {
        return sdkResult;
    }

    /**
     * Works like preLogin, except that the hook's JSON carries secPhone from getSecurityPhone()
     * and has no desc field.
     */
    public static void loginAuth(Context context, String APPKey, String APPSecret, final TokenListener tokenlistener) {
        Logger2.debug("CMHooker", "cm loginAuth appKey : " + APPKey);
        CMHookBridge.mCMActivityListener = new CMActivityListener() {
            @Override
            public void onResult(Object obj) {
                CmLoginHook.setSdkResult((a_2) obj);
                if (tokenlistener != null) {
                    try {
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("resultCode", "103000");
                        jsonobject.put("secPhone", getSecurityPhone());
                        tokenlistener.onGetTokenComplete(getSdkResult().a("SDKRequestCode", -1), jsonobject);
                    } catch (JSONException jsonexception) {
                        tokenlistener.onGetTokenComplete(getSdkResult().a("SDKRequestCode", -1), null);
                    }
                }
            }
        };
        AuthnHelper logInitHelper = AuthnHelper.getInstance(context);
        logInitHelper.setAuthThemeConfig(new AuthThemeConfig.Builder().build());
        logInitHelper.loginAuth(APPKey, APPSecret, new TokenListener() {
            @Override
            public void onGetTokenComplete(int i, JSONObject jsonobject) {
                if (tokenlistener != null) {
                    tokenlistener.onGetTokenComplete(i, jsonobject);
                }
            }
        });
    }
}
