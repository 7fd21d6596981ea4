/*
 * Stand-in for the WeBank face SDK's request parameters (closed, not served): the SDK's version, the
 * request token of this run, the frame rotation sent with the uploads, and a file as the Base64 text
 * the uploads carry ("" for none).
 */
package com.webank.facelight.Request;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
}
