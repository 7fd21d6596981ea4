package com.ralteren.qianxi.thirdpart.weixin.bean;

import app.json.adapter.JsonUtil;

import java.io.Serializable;

/*
 *
 * 微信分享结果
 */
public class WxShareEvent implements Serializable
{
    /**
     * errorCode 0 is a successful share; any other code is WeChat's error code.
     */
    public WxShareEvent(int errorCode, String errorMsg)
    {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString()
    {
        // Prints as JsonUtil's JSON of this event rather than the default class name and hash.
        return JsonUtil.toJson(this);
    }

    public int errorCode;
    public String errorMsg;
}
