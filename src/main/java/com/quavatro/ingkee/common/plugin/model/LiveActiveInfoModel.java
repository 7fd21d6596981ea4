/*
 * Serializable holder for a live activity's icon.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

/**
 * 直播活动返回实体，nearby时用到
 */
public class LiveActiveInfoModel implements Serializable {
    public String icon;// 直播图标
}
