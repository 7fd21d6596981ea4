/*
 * Serializable upload target: local path, HTTP method, upload URL, effect URL, md5, plus form and
 * header entities.
 */
package com.quavatro.ingkee.file.upload.model;

import support.util.MiscUtils;

import java.io.Serializable;

public class UploadUrlEntity implements Serializable {

    public static final long serialVersionUID = 1L;
    public String fileLocalPath;
    /**
     * method, url and effect_url default to the empty string; the remaining fields default to
     * null.
     */
    public String method = "";
    public String url = "";
    public String effect_url = "";
    public String md5;
    public UploadUrlFormEntity formModel;
    public UploadUrlHeaderEntity headers;

    @Override
    public String toString() {
        final StringBuilder sb = MiscUtils.newBuilder("UploadUrlEntity{fileLocalPath='");
        MiscUtils.appendMixedChars(sb, fileLocalPath, '\'', ", method='");
        MiscUtils.appendMixedChars(sb, method, '\'', ", url='");
        MiscUtils.appendMixedChars(sb, url, '\'', ", effect_url='");
        MiscUtils.appendMixedChars(sb, effect_url, '\'', ", md5='");
        // appendStringChars writes the last field, md5, with the quote and closing brace, and
        // returns the string; formModel and headers are not printed.
        return MiscUtils.appendStringChars(sb, md5, '\'', '}');
    }
}
