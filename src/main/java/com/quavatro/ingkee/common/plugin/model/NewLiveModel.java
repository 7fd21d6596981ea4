/*
 * A second live room entity with a subset of LiveModel's fields and the same identity rules:
 * equals and hashCode use the creator id when isByFilterCreatorId is set and a creator exists, and
 * the id string otherwise.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.util.ArrayList;

/**
 * 直播实体
 */
public class NewLiveModel extends BaseModel {
    public static final long serialVersionUID = 1L;
    public static final String GAME_KEY = "game";

    public String from;
    /**
     * Empty by default, so an instance with no parsed id still compares and hashes through this
     * string.
     */
    public String id = "";
    public String name;
    public String image;
    public String stream_addr;
    public String publish_addr;
    public String share_addr;
    public int online_users;
    public String city;
    public String distance;
    public int group;
    public int multi;
    public int landscape; // 是否横屏
    public int rotate; // 横屏竖屏标志
    public String create_time;

    public String logFrom;
    public boolean playPreLive;// 是否play上一个直播
    public UserModel creator;

    public String token;
    public int position;

    public String tab_key;

    public int nopic_line_color;//无图颜色
    public int tag_id;

    public int link; // 是否可以连麦
    public ArrayList<Resource> like;
    public boolean isByFilterCreatorId = false; // 是否是通过creator进行filter的
    public int ptype;// 直播间来源
    public String recommend_reason;// 横条直播间推荐原因
    public String rec;// 访问策略埋点
    public String buz_url;// 访问策略埋点 请求id

    public int record_seconds;// 录播时长
    public String record_url;// 录播回看地址

    public CreatorLiveLabelModel extra;

    public int status;
    public int room_id;

    public int top;//是否置顶 1置顶 0不置顶
    public AdrModel link_info;

    /**
     * Defaults to 1, so an instance whose data omits pub_stat reads as streaming.
     */
    public int pub_stat = 1; // 0未推流 1推流中
    public int slot;
    public int pic;
    public int pub;
    public String live_type;

    public int optimal = 0; // 1进入优选推荐

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewLiveModel)) {
            return false;
        }

        // Creator mode: two rooms from the same creator are equal even when their room ids differ,
        // which lets a collection keep one room per creator.
        if (isByFilterCreatorId && creator != null) {
            UserModel otherCreator = ((NewLiveModel) o).creator;
            return otherCreator != null && creator.id == otherCreator.id;
        }

        return id.equals(((NewLiveModel) o).id);
    }

    @Override
    public int hashCode() {
        // The creator id is used as the hash only when positive, so rooms with the same creator
        // hash alike; a creator id of 0 or less falls back to the room id hash.
        if (isByFilterCreatorId && creator != null && creator.id > 0) {
            return creator.id;
        }
        return id.hashCode();
    }
}
