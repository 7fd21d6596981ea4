/*
 * Stand-in for the WeBank face SDK's action type request (closed, not served): it asks the
 * verification service which actions to ask for; the answer is {code, msg, result{activeType}}.
 */
package com.webank.facelight.Request;

import com.webank.mbank.wehttp.BaseCallback;
import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.util.HashMap;
import java.util.Map;

public class GetFaceActiveCompareType {

    public static class Result {
        public String activeType;
    }

    public static class GetFaceCompareTypeResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static void requestExec(WeOkHttp http, String url, String compareType, boolean desensitization, boolean hasUserInfo,
                                   String isRetry, BaseCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("compareType", compareType);
        form.put("desensitization", String.valueOf(desensitization));
        form.put("hasUserInfo", String.valueOf(hasUserInfo));
        form.put("isRetry", isRetry);
        WeReq.post(http, url, form, GetFaceCompareTypeResponse.class, callback);
    }
}
