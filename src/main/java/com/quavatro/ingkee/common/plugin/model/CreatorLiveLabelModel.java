package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 标签
 */
public class CreatorLiveLabelModel implements Serializable {
    public float score;//活跃值
    public String live_event;//直播说明
    public String mark_bg;//扩展背景标记标签
    public String mark_title;//扩展背景标记标题
    public String square_mark_bg;//广场扩展背景标记标签
    public String square_mark_title;//广场扩展背景标记标题
    /**
     * Only the values 1 and 2 select a label. Any other value shows neither.
     */
    public int g_tag;//为1时展示“服务”标签，为2时展示“礼物”标签
    public PlayerCardModel user_card;// 用户的陪玩名片相关属性
    public long in_ticket;// 守护值
    public int medal_id;// 勋章id
    /**
     * Can be null or empty when the server sends no tabs.
     */
    public List<CreatorLiveLabelItem> label;// 运营tab列表
    public String cover;// 每个tab的封面

    /**
     * One operation tab. cl holds the tab colour as an int array.
     */
    public static class CreatorLiveLabelItem implements Serializable {
        public String tab_key;// tab key
        public String tab_name;// tab 显示文字
        public int[] cl;// tab 颜色

        public CreatorLiveLabelItem() {
        }
    }
}
