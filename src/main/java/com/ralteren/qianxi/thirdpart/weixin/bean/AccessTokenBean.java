/*
 * Holds the fields of a WeChat access-token response, with errcode and errmsg kept as strings;
 * instances can be serialized whole.
 */
package com.ralteren.qianxi.thirdpart.weixin.bean;

import java.io.Serializable;

/*
 *
 * 请求微信AccessToken的返回结果
 */
public class AccessTokenBean implements Serializable
{
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

    public String errcode;
    public String errmsg;
}
