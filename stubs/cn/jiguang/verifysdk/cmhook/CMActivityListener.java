/*
 * Stand-in for the JiGuang verification SDK's listener of the China Mobile login page (closed,
 * not served): the page's result, a com.cmic.sso.sdk.a_2.
 */
package cn.jiguang.verifysdk.cmhook;

public interface CMActivityListener {

    void onResult(Object result);
}
