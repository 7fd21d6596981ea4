/*
 * Contract the host app implements to supply identity values, the upload endpoint, HTTP client,
 * retry interval and extra fields; getBiz and getMdPath default to empty strings.
 */
package com.quavatro.ingkee.tracker;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public interface TrackerConfig {

    boolean isDebuggable();

    default String getBiz() {
        return "";
    }

    String getCv();

    String getLc();

    String getUid();

    String getDevi();

    String getCC();

    String getSmid();

    String getOaid();

    String getNdid();

    String getSourceInfo();

    String getLogId();

    String getUploadUrl();

    default String getMdPath() {
        return "";
    }

    /**
     * Merged last into every atom map while synchronized on this map, so entries here override
     * same-named fields.
     */
    HashMap<String, String> getExtras();

    OkHttpClient getOkHttpClient();

    int getRetryInterval();

}
