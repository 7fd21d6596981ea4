/*
 * Stand-in for the JiGuang verification SDK's answer callback (closed, not served).
 */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {

    void onResult(int code, T content);
}
