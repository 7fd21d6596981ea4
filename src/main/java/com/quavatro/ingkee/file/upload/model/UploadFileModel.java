/*
 * Serializable description of one file to upload: local path, type, base64 content, md5, task,
 * length, target URL entity, upload state and an opt string.
 */
package com.quavatro.ingkee.file.upload.model;

import support.util.MiscUtils;

import java.io.Serializable;

public class UploadFileModel implements Serializable {

    public static final long serialVersionUID = 1L;

    public String filePath;
    public String type;
    public String base64;
    public String realMd5;
    public String task;
    public long length;
    public UploadUrlEntity uploadUrlEntity;
    /**
     * Starts at 0 and opt at the empty string; the other fields stay null or 0 until set.
     */
    public int uploadState = 0;
    public String opt = "";

    @Override
    public String toString() {
        // The printed labels are ReqUploadFileEntity and cacheFilePath, not the class and field
        // names; task, uploadUrlEntity and uploadState are not printed.
        final StringBuilder sb = MiscUtils.newBuilder("ReqUploadFileEntity{cacheFilePath='");
        MiscUtils.appendMixedChars(sb, filePath, '\'', ", type='");
        MiscUtils.appendMixedChars(sb, type, '\'', ", base64='");
        MiscUtils.appendMixedChars(sb, base64, '\'', ", md5='");
        MiscUtils.appendMixedChars(sb, realMd5, '\'', ", length=");
        sb.append(length);
        // opt is appended raw, without quotes, before the closing brace.
        sb.append(", opt=").append(opt);
        sb.append('}');
        return sb.toString();
    }

}
