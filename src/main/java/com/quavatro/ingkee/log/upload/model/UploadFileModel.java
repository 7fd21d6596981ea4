/*
 * Plain serializable holder for one file that is waiting for upload: its trace id, path, type,
 * optional Base64 content, expected MD5, length, upload state and the UploadUrlEntity describing
 * where it goes.
 */
package com.quavatro.ingkee.log.upload.model;

import support.util.MiscUtils;

import java.io.Serializable;

/**
 * 请求上传文件的model类
 */
public class UploadFileModel implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Builds a one-line summary from path, type, base64, realMd5 and length, in that order; task,
     * uploadState and uploadUrlEntity are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = MiscUtils.newBuilder("ReqUploadFileEntity{cacheFilePath='");
        MiscUtils.appendMixedChars(sb, this.filePath, '\'', ", type='");
        MiscUtils.appendMixedChars(sb, this.type, '\'', ", base64='");
        MiscUtils.appendMixedChars(sb, this.base64, '\'', ", md5='");
        MiscUtils.appendMixedChars(sb, this.realMd5, '\'', ", length=");
        return sb.append(this.length).append('}').toString();
    }

    public String task;//用以追溯的唯一标识
    public String filePath;//待上传文件全路径
    public String type;//上传文件类型
    public String base64;// base64编码的文件格式字符串
    public String realMd5;// 待上传文件 的 md5 值
    public long length; // 文件的length
    /**
     * Starts at 0 for every new instance.
     */
    public int uploadState = 0;// 上传状态
    public UploadUrlEntity uploadUrlEntity;// 存储当前上传文件信息的uploadUrlEntity实体类


}
