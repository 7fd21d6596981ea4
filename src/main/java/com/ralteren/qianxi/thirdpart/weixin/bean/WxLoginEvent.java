/*
 * Carries a WeChat login result through EventHub. The JSON constructor marks success by leaving
 * errorCode at 0, and the other constructor sets an error code and message; toString gives JSON
 * for logs.
 */
package com.ralteren.qianxi.thirdpart.weixin.bean;

import app.json.adapter.JsonUtil;

import java.io.Serializable;

/*
 *
 * 微信登录结果
 */
public class WxLoginEvent implements Serializable
{
    public WxLoginEvent(String json)
    {
        this.json = json;
    }

    @Override
    public String toString()
    {
        return JsonUtil.toJson(this);
    }

    public WxLoginEvent(int errorCode, String errorMsg)
    {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String json;

    public int errorCode;
    public String errorMsg;
}
