/*
 * Extends Progressive with start, success-with-Response and failure-with-code-and-message
 * callbacks for a request's lifecycle.
 */
package com.wellara.core.network.http;

import okhttp3.Response;

/**
 *  * 包含了onStart和onFinished
 * 
 */
public interface ProgressListenerV2 extends Progressive {

    void onStart();

    /**
     * 请求成功，onFinished
     */
    void onFinished(Response response);

    void onFailure(int errorCode, String msg);

}
