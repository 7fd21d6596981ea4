package com.quavatro.ingkee.log.upload.manager;

import android.content.Context;

/**
 * Where log uploads are asked for, sent and confirmed, and for whom.
 */
public interface LogUploadConfig {

    /**
     * LogUploader writes the zip under this context's root path.
     */
    Context getContext();

    String getBizName();

    String getTokenUrl();

    String getStatusQueryUrl();

    String getResultUpdateUrl();

    String getUid();
}
