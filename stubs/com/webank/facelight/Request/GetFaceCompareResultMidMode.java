/*
 * Stand-in for the WeBank face SDK's action-mode compare request (closed, not served): it posts the
 * best photo, the video and the actions done (and, for a source-photo compare, that photo) to the
 * verification service; the answer is {code, msg, result}.
 */
package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.util.Map;

public class GetFaceCompareResultMidMode {

    public static class Result {
        public String retry;
        public String sign;
        public String liveRate;
        public String similarity;
    }

    public static class GetResultMidModeResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static void requestExec(WeOkHttp http, String url, String compareType, boolean desensitization, boolean isSuccess,
                                   String videoPath, String picPath, String activeType, String liveImage,
                                   WeReq.WeCallback<GetResultMidModeResponse> callback) {
        Map<String, String> form = form(desensitization, isSuccess, videoPath, picPath, activeType, liveImage);
        form.put("compareType", compareType);
        WeReq.post(http, url, form, GetResultMidModeResponse.class, callback);
    }

    public static void requestSrcExec(WeOkHttp http, String url, boolean desensitization, String srcPhotoType, String srcPhotoString,
                                      boolean isSuccess, boolean hasUserInfo, String videoPath, String picPath, String activeType,
                                      String liveImage, WeReq.WeCallback<GetResultMidModeResponse> callback) {
        Map<String, String> form = form(desensitization, isSuccess, videoPath, picPath, activeType, liveImage);
        Param.sourcePhoto(form, srcPhotoType, srcPhotoString, hasUserInfo);
        WeReq.post(http, url, form, GetResultMidModeResponse.class, callback);
    }

    private static Map<String, String> form(boolean desensitization, boolean isSuccess, String videoPath, String picPath,
                                            String activeType, String liveImage) {
        Map<String, String> form = Param.upload(desensitization, isSuccess, picPath, videoPath);
        form.put("activeType", activeType);
        form.put("liveImage", liveImage);
        return form;
    }
}
