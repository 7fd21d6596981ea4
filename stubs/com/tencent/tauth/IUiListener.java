/*
 * Stand-in for the QQ SDK's result listener (closed, not served).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onError(UiError error);
}
