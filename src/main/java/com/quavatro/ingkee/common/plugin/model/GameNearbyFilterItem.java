/*
 * Serializable tag that pairs a backend key code with its display name.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

/**
 * 陪玩直播标签
 */
public class GameNearbyFilterItem implements Serializable {
    public String key_code;//后台数据
    public String card_key;//标签名
}
