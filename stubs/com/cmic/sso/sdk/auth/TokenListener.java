/*
 * Stand-in for the China Mobile login SDK's token callback (closed, not served).
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(int requestCode, JSONObject result);
}
