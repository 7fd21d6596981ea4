/*
 * Stand-in for the WeBank face-verification SDK's entry point (closed, not served; the vendor's
 * verification service, and the licence it hands out, can't be had here; no licence is asked for or
 * made). It holds the order number of the verification in progress, the settings the service
 * would hand out with a login (compare mode, colour mode, the face bounds the detector checks) and
 * the state the detector keeps in it. The login goes to the verification service whose base URL the system property
 * webank.face.server names; the pages start from the guide page and hand their result to the listener.
 */
package com.webank.facelight.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.wehttp.WeOkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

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
    /** "sourceImage" compares with srcPhotoString, "none" checks liveness only, any other with the id card's photo. */
    public String compareType = "idCard";
    public String srcPhotoType, srcPhotoString;
    public boolean desensitization;
    public boolean showSuccessPage = true, showFailPage = true;
    public boolean uploadVideo = true, checkVideo = true;
    /** The light (lux) below which the page asks for more, and the reflection's score threshold. */
    public String lightLux = "10", lightDiffScore = "0.5";
    /** A folder holding Youtu's model, or null for the assets. */
    public String ytModelLoc;
    /** Whether the action page offers switching cameras. */
    public boolean camSwitch;
    /** Whether uploads are sent encrypted. */
    public boolean encrypt;
    private String lipString;
    private String activityTypes;
    private boolean everFace;
    private boolean lightSensor;
    private String videoPath;
    private boolean hasUserInfo;
    private WeOkHttp weOkHttp;
    private int controlCount;
    private boolean reset;
    private String picPath;
    private FaceVerifyResultListener resultListener;
    private boolean finishedVerify;
    private int retryCount;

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

    public FaceVerifyResultListener getWbFaceVerifyResultListener() {
        return resultListener;
    }

    public String getCompareType() {
        return compareType;
    }

    public String getSrcPhotoType() {
        return srcPhotoType;
    }

    public String getSrcPhotoString() {
        return srcPhotoString;
    }

    public boolean isDesensitizationMode() {
        return desensitization;
    }

    public boolean isHasUserInfo() {
        return hasUserInfo;
    }

    public boolean isShowSuccessPage() {
        return showSuccessPage;
    }

    public boolean isShowFailPage() {
        return showFailPage;
    }

    public boolean isUploadVideo() {
        return uploadVideo;
    }

    public boolean isCheckVideo() {
        return checkVideo;
    }

    public String getLightLux() {
        return lightLux;
    }

    public String getLightDiffScore() {
        return lightDiffScore;
    }

    public String getYtModelLoc() {
        return ytModelLoc;
    }

    public boolean isLightSensor() {
        return lightSensor;
    }

    public void setLightSensor(boolean lightSensor) {
        this.lightSensor = lightSensor;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /** The client of the verification service (the webank.face.server setting). */
    public WeOkHttp getWeOkHttp() {
        String server = System.getProperty("webank.face.server", "");
        if (weOkHttp == null || !weOkHttp.config().baseUrl.equals(server)) {
            weOkHttp = new WeOkHttp();
            weOkHttp.config().timeout(20, 20, 20).baseUrl(server);
        }
        return weOkHttp;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public String getLipString() {
        return lipString;
    }

    public void setLipString(String lipString) {
        this.lipString = lipString;
    }

    public boolean getCamSwitch() {
        return camSwitch;
    }

    public String getActivityTypes() {
        return activityTypes;
    }

    public void setActivityTypes(String activityTypes) {
        this.activityTypes = activityTypes;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isFinishedVerify() {
        return finishedVerify;
    }

    public void setIsFinishedVerify(boolean finishedVerify) {
        this.finishedVerify = finishedVerify;
    }

    /** Runs the verification pages from the guide page on; the listener hears the result once. */
    public void startWbFaceVerifySdk(Context context, final FaceVerifyResultListener listener) {
        resultListener = listener;
        finishedVerify = false;
        everFace = false;
        controlCount = 0;
        reset = false;
        picPath = null;
        videoPath = null;
        activityTypes = null;
        lipString = null;
        retryCount = 0;
        Intent guide = new Intent(context, FaceGuideActivity.class);
        if (!(context instanceof Activity)) {
            guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(guide);
    }

    /**
     * Logs in to the verification service at the webank.face.server setting (a base URL) with the
     * name and id number; without the setting, on any answer but 200, or on a refusal (a code other
     * than "0", with its msg), the listener hears of the failure. The answer's compareMode (REFLECTION,
     * ACT or NUM) is the mode of this verification, reflection where it names none.
     */
    public void initSdk(Context context, Bundle data, final FaceVerifyLoginListener listener) {
        orderNo = data == null ? null : data.getString("orderNo");
        hasUserInfo = data != null && data.getString("name") != null && data.getString("idNo") != null;
        final Handler main = new Handler(Looper.getMainLooper());
        final String server = System.getProperty("webank.face.server");
        if (server == null) {
            main.post(() -> listener.onLoginFailed(loginError("the verification service can't be reached")));
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String key : new String[]{"name", "idNo"}) {
            String value = data == null ? null : data.getString(key);
            form.add(key, value == null ? "" : value);
        }
        Request request = new Request.Builder().url(server + "/api/login").post(form.build()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onLoginFailed(loginError(e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                JSONObject answer;
                try {
                    answer = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    answer = new JSONObject();
                }
                response.close();
                final String refusal = answer.optString("code", "0");
                final String message = answer.optString("msg");
                final String mode = answer.optString("compareMode", FaceVerifyStatus.Mode.REFLECTION.name());
                main.post(() -> {
                    if (code != 200) {
                        listener.onLoginFailed(loginError("HTTP " + code));
                    } else if (!refusal.equals("0")) {
                        WbFaceError error = loginError(message);
                        error.setDomain("WBFaceErrorDomainLoginServer");
                        error.setCode(refusal);
                        error.setDesc(message);
                        listener.onLoginFailed(error);
                    } else {
                        compareMode = FaceVerifyStatus.Mode.valueOf(mode);
                        listener.onLoginSuccess();
                    }
                });
            }
        });
    }

    private static WbFaceError loginError(String reason) {
        WbFaceError error = new WbFaceError();
        error.setDomain("WBFaceErrorDomainLoginNetwork");
        error.setCode("41001");
        error.setDesc("人脸核身服务不可用");
        error.setReason(reason);
        return error;
    }
}
