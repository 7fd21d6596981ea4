/*
 * Live room entity parsed from list responses, carrying BaseModel's error fields. The live_type
 * string, matched against the constants below, decides the room kind in isNewBie, isPublic,
 * isMultiLive, isMakeFriendAudio and isAudioClub; isAudioClub also accepts room_id 600. In equals
 * and hashCode, identity is the creator id when isByFilterCreatorId is set and a creator exists,
 * and the id string otherwise, so collections can deduplicate rooms either way.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.text.TextUtils;

import app.base.text.StringUtils2;

import java.util.ArrayList;

/**
 * 直播实体
 */
public class LiveModel extends BaseModel {
    public static final long serialVersionUID = 1L;
    /**
     * 普通直播
     */
    public static final String NORNAL_LIVE = "normal_live";
    /**
     * 移动端公共频道 动态取
     */
    public static final String CHANNEL_LIVE = "public";
    /**
     * 移动端直播分区 动态取
     */
    public static final String GAME_KEY = "game";
    /**
     * 新人直播
     */
    public static final String NEWBIE_LIVE = "newbie";
    /**
     * 多人通话直播间
     */
    public static final String FRIEND_LIVE = "friendlive";
    /**
     * 语聊
     */
    public static final String AUDIO_MAKE_FRIEND = "audiopal";
    public static final int AUDIO_ROOM_ID = 400;
    /**
     * 常驻直播
     */
    public static final String AUDIO_CLUB = "residentlive";
    /**
     * isAudioClub treats a room with this room_id as a resident room even when live_type is
     * something other than residentlive, provided live_type is non-empty.
     */
    public static final int AUDIO_CLUB_ROOM_ID = 600;
    public static final String AUDIO_LIVE = "audiolive";//语聊直播间和常驻直播间混合后，通过live_type=audiolive来拉直播列表
    public String live_type;//直播列表混合化，改用此进行判断

    public String from;
    /**
     * Empty by default, so an instance built without an id still compares and hashes through this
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
    public String distance = "";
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
    public boolean isByFilterCreatorId = false; // 是否是通过creator进行filter的
    public int ptype;// 直播间来源
    public String recommend_reason;// 横条直播间推荐原因
    public String rec;// 访问策略埋点
    public String buz_url;// 访问策略埋点 请求id

    public String bg_image;// 背景图片

    public int record_seconds;// 录播时长
    public String record_url;// 录播回看地址

    public NewbieModel newbie;// 新人直播标记

    public LiveauthModel liveauth;
    public int mode;// 直播游戏模式,16、32=2v2，8=经典模式，依次增加
    /**
     * Set only through the boolean constructor; equals and hashCode do not read it.
     */
    public boolean isNull = false;
    public ArrayList<Resource> like;
    public int status;// 1 非直播房间广场推荐使用 目前是打赏列表（status==47拉取排行榜）
    public String text;//标签文字，目的避免解析ExtraPubInfo

    public String friend_rand_id;// 3个人 5个人交友包
    public String extend_type;// 扩展类型

    public int room_id;
    public RoomInfo room;
    public CreatorLiveLabelModel extra;
    public ExtraPubInfo extra_pubinfo;
    public int channel_id;
    public String channel_tag;
    public LabelTags label_tags; // 描述带了该标签的用户的一些信息，可以理解为类似子房间的概念，需要随callback传回打印日志时统计用
    public TagsBean tags;//语聊直播间与群组身份

    public int top;//是否置顶 1置顶 0不置顶
    public AdrModel link_info;
    public LiveActiveInfoModel act_info;

    /**
     * Defaults to 1 (streaming), so an instance whose parsed data omits pub_stat reads as
     * streaming.
     */
    public int pub_stat = 1; // 0未推流 1推流中
    public int slot;
    public int pic;
    public int pub;
    public String sub_live_type; //直播子类

    public int optimal = 0; // 1进入优选推荐

    public LiveModel(boolean isNull) {
        this.isNull = isNull;
    }

    public LiveModel() {
    }

    /**
     * 直播间是否使用了新的多人直播间UI
     */
    public boolean isMultiWithNewUi() {
        // Returns false for every instance; no field is read.
        return false;
    }

    public boolean isNewBie() {
        return TextUtils.equals(NEWBIE_LIVE, this.live_type);
    }

    public boolean isPublic() {
        return TextUtils.equals(CHANNEL_LIVE, this.live_type);
    }

    public boolean isMultiLive() {
        if (TextUtils.isEmpty(this.live_type)) {
            return false;
        } else {
            return TextUtils.equals(FRIEND_LIVE, this.live_type);
        }
    }

    /**
     * 横屏，(目前就4:3和5:3)
     */
    public boolean isWideScreen() {
        return rotate == 1;
    }

    /**
     * 判断是否是语聊
     */
    public boolean isMakeFriendAudio() {
        // All four checks must pass: live_type must be audiolive and sub_live_type must be
        // audiopal. For example, live_type audiolive with sub_live_type null gives false, and the
        // StringUtils2 check keeps equals from being called on a null sub_live_type.
        return !TextUtils.isEmpty(this.live_type) &&
                TextUtils.equals(LiveModel.AUDIO_LIVE, this.live_type) &&
                !StringUtils2.isEmpty((CharSequence) this.sub_live_type) &&
                this.sub_live_type.equals(LiveModel.AUDIO_MAKE_FRIEND);
    }

    /**
     * 判断是否是常驻直播间
     */
    public boolean isAudioClub() {
        if (TextUtils.isEmpty(this.live_type)) {
            return false;
        }
        // The empty-type check runs first, so a room with id 600 but no live_type is not a club;
        // otherwise room id 600 is enough even when the type differs.
        return this.room_id == AUDIO_CLUB_ROOM_ID ||
                TextUtils.equals(AUDIO_CLUB, this.live_type);
    }

    public LiveauthModel getLiveauthModel() {
        return liveauth;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveModel)) {
            return false;
        }

        // Creator mode: two rooms match when both creators exist and share an id, even if their
        // room ids differ.
        if (isByFilterCreatorId && creator != null) {
            return ((LiveModel) o).creator != null && creator.id == ((LiveModel) o).creator.id;
        }

        // Default mode: rooms are equal when their id strings are equal.
        return id.equals(((LiveModel) o).id);
    }

    @Override
    public int hashCode() {
        // The creator id is used as the hash only when it is positive; otherwise the hash comes
        // from the id string. For example, a creator id of 0 hashes by the room id.
        if (isByFilterCreatorId && creator != null && creator.id > 0) {
            return creator.id;
        }
        return id.hashCode();
    }
}
