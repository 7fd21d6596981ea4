package com.quavatro.ingkee.common.plugin.model;

/**
 * Crown display data. The strings stay null when absent, and point stays 0.
 */
public class UserCrownInfo extends BaseModel {
    /**
     * light : 点亮
     * point : 点亮的积分
     * cl : 点亮积分的颜色
     * img : 皇冠图片
     * bg : 点亮的背景
     * top : 点亮的背景顶部
     */
    public String light;
    public int point;
    public String cl;
    public String img;
    public String bg;
    public String top;
}
