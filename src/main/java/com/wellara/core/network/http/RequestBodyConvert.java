/*
 * Builds OkHttp request bodies from a BaseRequest or a parameter map: reqBody as JSON, the whole
 * request plus reqBody entries as form fields, a map as JSON text under a plain-text type, or a
 * single byte array. Every method is static and keeps no state.
 */
package com.wellara.core.network.http;

import app.json.adapter.JsonUtil;

import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.utils.NetworkLogger;

import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestBodyConvert {

    /** Json常用的MediaType **/
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Text常用的MediaType **/
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType TEXT_ONLY = MediaType.parse("text/plain");

    /**
     * 转换为Json请求体
     */
    public static RequestBody convertForJSON(BaseRequest request) {

        // A null or empty reqBody still yields a body: an empty string sent as JSON.
        String bodyData = "";
        if (request.reqBody != null && request.reqBody.size() > 0) {
            bodyData = JsonUtil.toJson(request.reqBody);
        }
        return RequestBody.create(JSON, bodyData);
    }

    /**
     * 转换为Form请求体
     */
    public static RequestBody convertForForm(BaseRequest request) {

        FormBody.Builder builder = new FormBody.Builder();

        // The request object is serialized, then each top-level key of that JSON becomes a form
        // field; a JSONException is only printed, keeping the fields added before it.
        String requestJson = JsonUtil.toJson(request);
        NetworkLogger.d(requestJson);
        try {
            JSONObject jsonObj = new JSONObject(requestJson);

            Iterator<String> keys = jsonObj.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                String value = jsonObj.getString(key);
                builder.add(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // reqBody entries are appended after those fields; FormBody.Builder keeps repeated names,
        // and a null value throws NullPointerException from toString.
        if (request.reqBody != null) {
            for (String bodyKey : request.reqBody.keySet()) {
                builder.add(bodyKey, request.reqBody.get(bodyKey).toString());
            }
        }

        return builder.build();
    }

    /**
     * 将Map转换为文本格式的请求体
     */
    public static RequestBody mapForBody(Map<String, Object> params) {

        String bodyData = "";
        // params must not be null; an empty map gives an empty body, and the JSON text is labelled
        // text/plain rather than JSON.
        if (params.size() > 0) {
            bodyData = JsonUtil.toJson(params);
        }
        return RequestBody.create(TEXT, bodyData);
    }

    /**
     * 在最多含有一个byte[]参数时，返回一个二进制请求体
     */
    public static RequestBody convertForByte(Map<String, Object> byteParam) {

        byte[] bytes = new byte[] {};
        // Zero entries give an empty byte array, one gives its value cast to byte[] (other types
        // throw ClassCastException), and two or more throw IllegalArgumentException.
        if (byteParam.size() <= 1) {
            Iterator<String> it = byteParam.keySet().iterator();
            String key = null;
            while (it.hasNext()) {
                key = it.next();
                bytes = (byte[]) byteParam.get(key);
            }
        } else {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }

        return RequestBody.create(TEXT, bytes);
    }

}
