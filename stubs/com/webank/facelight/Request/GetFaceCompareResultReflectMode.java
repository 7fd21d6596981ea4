/*
 * Stand-in for the WeBank face SDK's reflection-mode compare request (closed, not served): it posts
 * the best photo, the video, the reflection's key and light values (and, for a source-photo
 * compare, that photo) to the verification service; the answer is {code, msg, result}.
 */
package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.util.Map;

public class GetFaceCompareResultReflectMode {

    public static class Result {
        public String retry;
        public String sign;
        public String liveRate;
        public String similarity;
    }

    public static class GetResultReflectModeResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static void requestExec(WeOkHttp http, String url, String compareType, boolean desensitization, boolean isSuccess,
                                   String picPath, String videoPath, String key, String lux, String score,
                                   WeReq.WeCallback<GetResultReflectModeResponse> callback) {
        Map<String, String> form = form(desensitization, isSuccess, picPath, videoPath, key, lux, score);
        form.put("compareType", compareType);
        WeReq.post(http, url, form, GetResultReflectModeResponse.class, callback);
    }

    public static void requestSrcExec(WeOkHttp http, String url, boolean desensitization, String srcPhotoType, String srcPhotoString,
                                      boolean isSuccess, boolean hasUserInfo, String picPath, String videoPath, String key,
                                      String lux, String score, WeReq.WeCallback<GetResultReflectModeResponse> callback) {
        Map<String, String> form = form(desensitization, isSuccess, picPath, videoPath, key, lux, score);
        Param.sourcePhoto(form, srcPhotoType, srcPhotoString, hasUserInfo);
        WeReq.post(http, url, form, GetResultReflectModeResponse.class, callback);
    }

    private static Map<String, String> form(boolean desensitization, boolean isSuccess, String picPath, String videoPath,
                                            String key, String lux, String score) {
        Map<String, String> form = Param.upload(desensitization, isSuccess, picPath, videoPath);
        form.put("liveKey", key);
        form.put("lightDiffLux", lux);
        form.put("lightDiffScore", score);
        return form;
    }
}
