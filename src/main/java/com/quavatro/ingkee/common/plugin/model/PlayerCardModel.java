package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

/**
 * 实体类 用户的陪玩名片相关属性--待接单/休息中
 *
 */
public class PlayerCardModel implements Serializable {
    /**
     * Distinguishes waiting for orders from resting.
     */
    public int status; // 陪玩状态
    public GameNearbyFilterItem game_area; // "游戏分区"  --荣耀手游xxx英雄/王者荣耀/LOL/自定义
    public GameNearbyFilterItem dan_grading; // "段位"  -- 精英局
    public GameNearbyFilterItem purpose; // 目的  -- 认证游戏导师
    public String discrib; // 个人描述
}
