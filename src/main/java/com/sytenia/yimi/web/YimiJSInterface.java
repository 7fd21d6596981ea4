/*
 * Bridge exposed to page scripts: postMessage parses a JSON string and posts its message and data
 * fields as a WebMessageEvent on EventHub.
 */
package com.sytenia.yimi.web;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import common.web.app.page.event.WebMessageEvent;

import events.core.hub.EventHub;

import org.json.JSONException;
import org.json.JSONObject;

public class YimiJSInterface    {

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    @Keep
    public void postMessage(String info) {
        // Empty input is dropped, and invalid JSON is logged and dropped.
        if (TextUtils.isEmpty(info)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(info);
            // optString turns a missing field into an empty string.
            WebMessageEvent event = new WebMessageEvent(jsonObject.optString("message"), jsonObject.optString("data"));
            EventHub.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
