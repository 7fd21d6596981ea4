/*
 * Stand-in for the QQ SDK's listener base (closed, not served): every answer is ignored unless
 * overridden.
 */
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
