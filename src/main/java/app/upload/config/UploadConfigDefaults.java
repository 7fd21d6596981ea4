/*
 * Static default bodies for two LogUploadConfig URL getters; both ignore the config passed in and
 * return an empty string.
 */
package app.upload.config;

import com.quavatro.ingkee.log.upload.manager.LogUploadConfig;

public final class UploadConfigDefaults {
    public static String $default$getStatusQueryUrl(LogUploadConfig logUploadConfig) {
        return "";
    }

    public static String $default$getResultUpdateUrl(LogUploadConfig logUploadConfig) {
        return "";
    }
}
