/*
 * Stand-in for the WeBank face SDK's request parameters (closed, not served): the SDK's version, the
 * request token of this run, the frame rotation sent with the uploads, a file as the Base64 text
 * the uploads carry ("" for none), and the form fields the compare requests share.
 */
package com.webank.facelight.Request;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Param {

    public static volatile String rolateInfo;
    private static final String CSRF_TOKEN = java.util.UUID.randomUUID().toString();

    public static String getVersion() {
        return "v3.2.1";
    }

    public static String getCsrfToken() {
        return CSRF_TOKEN;
    }

    public static void setRolateInfo(String rotation) {
        rolateInfo = rotation;
    }

    static String file(String path) {
        try {
            return path == null ? "" : Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** What every compare upload carries: the photo, the video and how they were taken. */
    static Map<String, String> upload(boolean desensitization, boolean isSuccess, String picPath, String videoPath) {
        Map<String, String> form = new HashMap<>();
        form.put("desensitization", String.valueOf(desensitization));
        form.put("isSuccess", String.valueOf(isSuccess));
        form.put("photoStr", file(picPath));
        form.put("videoStr", file(videoPath));
        form.put("rolateInfo", rolateInfo);
        return form;
    }

    /** Makes the form a compare against the source photo the app hands in. */
    static Map<String, String> sourcePhoto(Map<String, String> form, String srcPhotoType, String srcPhotoString, boolean hasUserInfo) {
        form.put("compareType", "sourceImage");
        form.put("srcPhotoType", srcPhotoType);
        form.put("srcPhotoStr", srcPhotoString);
        form.put("hasUserInfo", String.valueOf(hasUserInfo));
        return form;
    }
}
