/*
 * Reports the result of an SDK operation to a remote audit endpoint as JSON. It uses one lazily
 * created shared instance and its single-thread executor, so requests run off the caller's thread
 * and in call order.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditUtils {

    public static AuditUtils mAuditUtils = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AuditUtils getInstance(){
        if(mAuditUtils==null){
            mAuditUtils = new AuditUtils();
        }
        return mAuditUtils;
    }

    public void outerNotifyRequest(String liveID, String appname, String uid, int access_type, String req_id){

        // The body is built inside the task, so the caller returns at once; opt_result is always
        // sent as 1.
        Runnable run = () -> {
            JSONObject postParamObject = new JSONObject();
            try {
                postParamObject.put("liveid", liveID);
                postParamObject.put("app_name", appname);
                postParamObject.put("uid", uid);
                postParamObject.put("sdk_opt_type", access_type);
                postParamObject.put("opt_result", 1);
                postParamObject.put("req_id", req_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                URL url = new URL("http://service.media.example/api/v1/audit/media_sdk_result");
                HttpUtils.doPostJson(postParamObject, url);
            } catch(Exception e) {
                SDKToolkit.INKELOGE("ljc", "[audit] doPost2 Exception e:"+e.toString());
                e.printStackTrace();
            }
            SDKToolkit.INKELOGE("ljc", "[audit] outerNotifyRequest ok.");

        };
        mThreadPool.execute(run);

    }

    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
}
