/*
 * Receives the outcome of an adaptation request as a code and text.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface AdaptReqCallback {
	public void onAdaptReqFailure(int what, String extra);
	public void onAdaptReqSuccess(int what, String extra);
}
