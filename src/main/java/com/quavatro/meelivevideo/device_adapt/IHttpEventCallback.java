/*
 * Receives the body of a 200 response, or a status and message on failure.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface IHttpEventCallback {
	public void onSuccess(String result);

	public void onFailed(int statusCode, String result);
}
