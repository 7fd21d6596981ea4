/*
 * Carries a WeChat payment result through EventHub. The Bundle constructor leaves errorCode at its
 * default of 0, which WXPay reads as success; the other constructor records an error code and
 * message.
 */
package com.ralteren.qianxi.thirdpart.weixin.bean;

import android.os.Bundle;

import app.json.adapter.JsonUtil;

import java.io.Serializable;

/*
 *
 * 微信支付
 */
public class WxPayEvent implements Serializable
{
    public WxPayEvent(Bundle bundle)
    {
        this.bundle = bundle;
    }

    @Override
    public String toString()
    {
        return JsonUtil.toJson(this);
    }

    public WxPayEvent(int errorCode, String errorMsg)
    {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public Bundle bundle;

    public int errorCode;
    public String errorMsg;
}
