/*
 * Stand-in for the WeBank face-verification SDK's entry point (closed, not served; the vendor's
 * verification service, and the licence it hands out, can't be had here). It holds the order
 * number of the verification in progress, the settings the service would hand out with a login
 * (compare mode, colour mode, the face bounds the detector checks) and the state the detector keeps
 * in it; the login to the service always fails, so no verification runs.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.ui.FaceVerifyStatus;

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
    public FaceVerifyStatus.Mode compareMode = FaceVerifyStatus.Mode.REFLECTION;
    public String colorMode = "white";
    public int blinkSafetyLevel = 1;
    public boolean playVoice;
    public boolean enableCloseEyes;
    /** The face's share of the face frame, and its yaw, pitch and roll (degrees), that pass. */
    public String lightFaceAreaMin = "0.3", lightFaceAreaMax = "0.9";
    public String lightFaceYawMin = "-20", lightFaceYawMax = "20";
    public String lightFacePitchMin = "-20", lightFacePitchMax = "20";
    public String lightFaceRollMin = "-20", lightFaceRollMax = "20";
    /** The share of a feature's landmarks that may be hidden, and the visibility below which one is. */
    public String lightPointsPercent = "0.3", lightPointsVis = "0.5";
    private boolean everFace;
    private int controlCount;
    private boolean reset;
    private String picPath;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public FaceVerifyStatus.Mode getCompareMode() {
        return compareMode;
    }

    public String getColorMode() {
        return colorMode;
    }

    public int getBlinkSafetyLevel() {
        return blinkSafetyLevel;
    }

    public boolean isPlayVoice() {
        return playVoice;
    }

    public boolean isEnableCloseEyes() {
        return enableCloseEyes;
    }

    public String getLightFaceAreaMin() {
        return lightFaceAreaMin;
    }

    public String getLightFaceAreaMax() {
        return lightFaceAreaMax;
    }

    public String getLightFaceYawMin() {
        return lightFaceYawMin;
    }

    public String getLightFaceYawMax() {
        return lightFaceYawMax;
    }

    public String getLightFacePitchMin() {
        return lightFacePitchMin;
    }

    public String getLightFacePitchMax() {
        return lightFacePitchMax;
    }

    public String getLightFaceRollMin() {
        return lightFaceRollMin;
    }

    public String getLightFaceRollMax() {
        return lightFaceRollMax;
    }

    public String getLightPointsPercent() {
        return lightPointsPercent;
    }

    public String getLightPointsVis() {
        return lightPointsVis;
    }

    public boolean isEverFace() {
        return everFace;
    }

    public void setIsEverFace(boolean everFace) {
        this.everFace = everFace;
    }

    public void addControlCount() {
        controlCount++;
    }

    public int getControlCount() {
        return controlCount;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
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
