/*
 * Stand-in for the WeBank face SDK's digits request (closed, not served): it asks the verification
 * service for the digits to read; the answer is {code, msg, result{lips}}.
 */
package com.webank.facelight.Request;

import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.util.HashMap;
import java.util.Map;

public class GetAvdFaceLips {

    public static class Result {
        public String lips;
    }

    public static class GetAvdFaceLipsResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static void requestExec(WeOkHttp http, String url, String compareType, String isRetry, boolean encrypt,
                                   boolean hasUserInfo, WeReq.WeCallback<GetAvdFaceLipsResponse> callback) {
        Map<String, String> form = new HashMap<>();
        form.put("compareType", compareType);
        form.put("isRetry", isRetry);
        form.put("encrypt", String.valueOf(encrypt));
        form.put("hasUserInfo", String.valueOf(hasUserInfo));
        WeReq.post(http, url, form, GetAvdFaceLipsResponse.class, callback);
    }
}
