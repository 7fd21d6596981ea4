/*
 * Extra public info for a channel listing: display text, background color, online count and user
 * portraits, plus BaseModel's error fields.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.util.ArrayList;

public class ExtraPubInfo extends BaseModel {
    public String text;// 文本标记
    public String bg_color;// 背景颜色
    public String channel_name;// 频道名称
    public int online_nums;// 在线数
    public ArrayList<String> portraits;// 用户头像列表
}
