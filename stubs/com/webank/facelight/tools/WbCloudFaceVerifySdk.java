/*
 * Stand-in for the WeBank face-verification SDK's entry point (closed, not served; the vendor's
 * verification service, and the licence it hands out, can't be had here). It holds the order
 * number of the verification in progress; the login to the service always fails, so no
 * verification runs.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;

public class WbCloudFaceVerifySdk {

    public interface FaceVerifyLoginListener {
        void onLoginSuccess();

        void onLoginFailed(WbFaceError error);
    }

    public interface FaceVerifyResultListener {
        void onFinish(com.webank.facelight.contants.WbFaceVerifyResult result);
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    public String orderNo;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /** Runs the verification pages, which need the service: the listener hears of the failure. */
    public void startWbFaceVerifySdk(Context context, final FaceVerifyResultListener listener) {
        final com.webank.facelight.contants.WbFaceVerifyResult result = new com.webank.facelight.contants.WbFaceVerifyResult();
        result.setIsSuccess(false);
        result.setOrderNo(orderNo);
        WbFaceError error = new WbFaceError();
        error.setDomain("WBFaceErrorDomainNativeProcess");
        error.setCode("41000");
        error.setDesc("人脸核身服务不可用");
        result.setError(error);
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinish(result));
    }

    /** Logs in to the verification service, which isn't here: the listener hears of the failure. */
    public void initSdk(Context context, Bundle data, final FaceVerifyLoginListener listener) {
        orderNo = data == null ? null : data.getString("orderNo");
        final WbFaceError error = new WbFaceError();
        error.setDomain("WBFaceErrorDomainLoginNetwork");
        error.setCode("41001");
        error.setDesc("人脸核身服务不可用");
        error.setReason("the verification service can't be reached");
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoginFailed(error));
    }
}
