/*
 * Stand-in for WeBank's HTTP library untyped callback (closed, not served).
 */
package com.webank.mbank.wehttp;

import java.io.IOException;

public interface BaseCallback {
    void onSuccess(WeReq req, Object response);

    void onFailed(WeReq req, WeReq.ErrType errType, int errCode, String errDesc, IOException err);
}
