/*
 * Stand-in for the JiGuang verification SDK's pre-login callback (closed, not served).
 */
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {

    void onResult(int code, String content, String operator, String securityNum);
}
