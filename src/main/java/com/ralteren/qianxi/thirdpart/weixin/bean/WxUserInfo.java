/*
 * Holds a WeChat user-info response together with its token fields and errcode/errmsg.
 */
package com.ralteren.qianxi.thirdpart.weixin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 获取微信用户基本信息返回结果
 */
public class WxUserInfo implements Serializable
{
    /**
     * A fixed value keeps serialized instances readable after compatible field changes.
     */
    public static final long serialVersionUID = 1L;

    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public ArrayList<String> privilege;
    public String unionid;
    public String access_token;
    public long expires_in;
    public String refresh_token;

    public String errcode;
    public String errmsg;
}
