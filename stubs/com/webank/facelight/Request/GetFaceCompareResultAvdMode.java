/*
 * Stand-in for the WeBank face SDK's number-reading compare request (closed, not served): it posts
 * the video of the digits read (and, for a source-photo compare, that photo) to the verification
 * service; the answer is {code, msg, result}.
 */
package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.util.HashMap;
import java.util.Map;

public class GetFaceCompareResultAvdMode {

    public static class Result {
        public String retry;
        public String sign;
        public String liveRate;
        public String similarity;
    }

    public static class GetResultAvdModeResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static void requestExec(WeOkHttp http, String url, String srcPhotoType, String srcPhotoString, boolean hasUserInfo,
                                   String videoPath, WeReq.WeCallback<GetResultAvdModeResponse> callback) {
        Map<String, String> form = Param.sourcePhoto(new HashMap<>(), srcPhotoType, srcPhotoString, hasUserInfo);
        form.put("videoStr", Param.file(videoPath));
        WeReq.post(http, url, form, GetResultAvdModeResponse.class, callback);
    }

    public static void requestExec(WeOkHttp http, String url, String compareType, String videoPath, boolean encrypt,
                                   WeReq.WeCallback<GetResultAvdModeResponse> callback) {
        Map<String, String> form = new HashMap<>();
        form.put("compareType", compareType);
        form.put("encrypt", String.valueOf(encrypt));
        form.put("videoStr", Param.file(videoPath));
        WeReq.post(http, url, form, GetResultAvdModeResponse.class, callback);
    }
}
