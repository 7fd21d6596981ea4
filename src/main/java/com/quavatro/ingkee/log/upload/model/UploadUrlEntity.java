/*
 * Serializable description of an upload target: HTTP method, URL, effect_url, local file path and
 * MD5, plus form and header entities held by reference.
 */
package com.quavatro.ingkee.log.upload.model;

import support.util.MiscUtils;

import java.io.Serializable;

/**
 * 0 存储上传文件信息的实体类
 * 1 包含了formModel header 等 component
 */
public class UploadUrlEntity implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Summarises the scalar fields ending with md5 and a closing brace; formModel and headers are
     * not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = MiscUtils.newBuilder("UploadUrlEntity{fileLocalPath='");
        MiscUtils.appendMixedChars(sb, this.fileLocalPath, '\'', ", method='");
        MiscUtils.appendMixedChars(sb, this.method, '\'', ", url='");
        MiscUtils.appendMixedChars(sb, this.url, '\'', ", effect_url='");
        MiscUtils.appendMixedChars(sb, this.effect_url, '\'', ", md5='");
        return MiscUtils.appendStringChars(sb, this.md5, '\'', '}');
    }

    public UploadUrlFormEntity formModel;// 存储form表单信息的实体类
    public UploadUrlHeaderEntity headers;// 存储header信息的实体类
    /**
     * method, url and effect_url start as empty strings rather than null, while the other fields
     * stay null until assigned.
     */
    public String method = "";// 上传方法
    public String url = "";// 上传地址
    public String effect_url = "";
    public String fileLocalPath; // 待上传文件全路径
    public String md5;
}
