/*
 * Holds one user's privilege data as Gson decodes it. Each @SerializedName binds a JSON key to a
 * public field, and the nested static classes mirror the nested JSON objects: badges, chat info,
 * dialog info, detail and fan-club info. The getters and setters only read or replace those
 * fields, with no checking or copying, so callers may use the fields directly. When a key is
 * missing from the payload, object and list fields stay null and int fields stay 0, so readers
 * must null-check each nested bean before going deeper.
 */
package com.quavatro.ingkee.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrivilegeModel extends BaseModel {

    /**
     * Null whenever the payload carries no guard_relation object.
     */
    @SerializedName("guard_relation")
    public GuardRelation guard_relation;
    @SerializedName("auth_privilege")
    public AuthPrivilegeBean auth_privilege;
    @SerializedName("badges")
    public List<BadgesBean> badges;
    @SerializedName("chat_info")
    public ChatInfoBean chat_info;
    @SerializedName("count_line")
    public CountLineBean count_line;
    @SerializedName("detail")
    public DetailBean detail;
    @SerializedName("dialog_info")
    public DialogInfoBean dialog_info;
    /**
     * Top-level head_line decodes each entry as DialogInfoBean.HeadLineBean, which keeps only
     * icon, while chat_info.head_line uses ChatInfoBean.HeadLineBean with many fields. The same
     * JSON key therefore yields different element types at the two levels, and Gson drops any
     * extra keys in the top-level entries.
     */
    @SerializedName("head_line")
    public List<DialogInfoBean.HeadLineBean> head_line;
    /**
     * This int and the three icon ints after it read as 0 when their key is absent, so 0 is what a
     * reader sees for a value the server did not send.
     */
    @SerializedName("nobility_icon_v2")
    public int nobility_icon_v2;
    @SerializedName("nobility_icon")
    public int nobility_icon;
    @SerializedName("rank_icon")
    public int rank_icon;
    @SerializedName("nobility_head_icon")
    public int nobility_head_icon;
    @SerializedName("upstart")
    public UpstartBean upstart;
    @SerializedName("good_number")
    public PrettyNumberModel good_number;
    public int rank;//贡献排名
    public String billboard_type;
    public int manager_icon;

    /**
     * Two int values that each fall back to 0 when absent from the payload.
     */
    public static class AuthPrivilegeBean extends BaseModel {
        @SerializedName("lku_auth")
        public int lku_auth;
        @SerializedName("chat_auth")
        public int chat_auth;

        public int getLku_auth() {
            return lku_auth;
        }

        public void setLku_auth(int lku_auth) {
            this.lku_auth = lku_auth;
        }

        public int getChat_auth() {
            return chat_auth;
        }

        public void setChat_auth(int chat_auth) {
            this.chat_auth = chat_auth;
        }
    }

    /**
     * One badge is three ints. The badges list may hold several entries with the same pos, and
     * nothing in this class orders or deduplicates them.
     */
    public static class BadgesBean extends BaseModel {
        /**
         * //用于定位
         * 2 个人中心
         * 4 个人中心
         * 6 排行榜10
         * 8 排行榜
         * 10 首页
         * 12 直播间上主播地方
         * 14 群聊信息
         * 16 直播间会员座驾
         */
        @SerializedName("pos")
        public int pos;


        /**
         * 角标位置 解析
         * 20001 嘉宾
         * 20002 直属主播
         * 20003 0.76代理
         * 19999 播主
         * 19998 管理员
         * 19996 会长
         */
        @SerializedName("code")
        public int code;

        @SerializedName("icon")
        public int icon;


        public int getCode() {
            return code;
        }

        public int getIcon() {
            return icon;
        }

        public int getPos() {
            return pos;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Groups the chat head_line list and level_cover. Either may be null on its own when its key
     * is absent.
     */
    public static class ChatInfoBean extends BaseModel {

        @SerializedName("head_line")
        public List<HeadLineBean> head_line;
        @SerializedName("level_cover")
        public LevelCoverBean level_cover;

        public List<HeadLineBean> getHead_line() {
            return head_line;
        }

        public void setHead_line(List<HeadLineBean> head_line) {
            this.head_line = head_line;
        }

        public LevelCoverBean getLevel_cover() {
            return level_cover;
        }

        public void setLevel_cover(LevelCoverBean level_cover) {
            this.level_cover = level_cover;
        }

        /**
         * Its int fields fall back to 0 when absent and fans_club_name falls back to null. Unlike
         * FanClubInfo.fans_club_name, there is no empty-string default here.
         */
        public static class HeadLineBean extends BaseModel {

            @SerializedName("icon_res")
            public int icon_res;
            @SerializedName("icon_res_small")
            public int icon_res_small;
            @SerializedName("type")
            public int type;
            @SerializedName("icon")
            public int icon;
            @SerializedName("manager_icon")
            public int manager_icon;
            @SerializedName("fans_level_icon")
            public int fans_level_icon;
            @SerializedName("fans_guard_icon")
            public int fans_guard_icon;
            @SerializedName("fans_bg_icon")
            public int fans_bg_icon;
            @SerializedName("nobility_icon")
            public int nobility_icon;
            @SerializedName("nobility_icon_v2")
            public int nobility_icon_v2;
            @SerializedName("fans_club_name")
            public String fans_club_name;

            public int getIcon_res() {
                return icon_res;
            }

            public void setIcon_res(int icon_res) {
                this.icon_res = icon_res;
            }

            public int getIcon_res_small() {
                return icon_res_small;
            }

            public void setIcon_res_small(int icon_res_small) {
                this.icon_res_small = icon_res_small;
            }

            public int getType() {
                return type;
            }

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getManager_icon() {
                return manager_icon;
            }

            public void setManager_icon(int manager_icon) {
                this.manager_icon = manager_icon;
            }

            public void setFans_level_icon(int fans_level_icon) {
                this.fans_level_icon = fans_level_icon;
            }

            public int getFans_level_icon() {
                return fans_level_icon;
            }

            public void setFans_guard_icon(int fans_guard_icon) {
                this.fans_guard_icon = fans_guard_icon;
            }

            public int getFans_guard_icon() {
                return fans_guard_icon;
            }

            public void setFans_bg_icon(int fans_bg_icon) {
                this.fans_bg_icon = fans_bg_icon;
            }

            public int getFans_bg_icon() {
                return fans_bg_icon;
            }

            public void setNobility_icon(int nobility_icon) {
                this.nobility_icon = nobility_icon;
            }

            public int getNobility_icon() {
                return nobility_icon;
            }

            public void setNobility_icon_v2(int nobility_icon_v2) {
                this.nobility_icon_v2 = nobility_icon_v2;
            }

            public int getNobility_icon_v2() {
                return nobility_icon_v2;
            }

            public void setFans_club_name(String fans_club_name) {
                this.fans_club_name = fans_club_name;
            }

            public String getFans_club_name() {
                return fans_club_name;
            }
        }

        /**
         * Carries a single int, icon_left, which is 0 when absent.
         */
        public static class LevelCoverBean extends BaseModel {

            @SerializedName("icon_left")
            public int icon_left;

            public int getIcon_left() {
                return icon_left;
            }

            public void setIcon_left(int icon_left) {
                this.icon_left = icon_left;
            }
        }
    }

    /**
     * msg and href are strings left null when absent, while type and count fall back to 0.
     */
    public static class CountLineBean extends BaseModel {

        @SerializedName("type")
        public int type;
        @SerializedName("msg")
        public String msg;
        @SerializedName("href")
        public String href;
        @SerializedName("count")
        public int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Wraps a single vip object. Reaching the level takes getDetail().getVip().getLevel(), and
     * both detail and vip can be null along the way.
     */
    public static class DetailBean extends BaseModel {

        @SerializedName("vip")
        public DetailBean.VipBean vip;

        public DetailBean.VipBean getVip() {
            return vip;
        }

        public void setVip(DetailBean.VipBean vip) {
            this.vip = vip;
        }

        public static class VipBean extends BaseModel {
            /**
             * name : 铜棍四年
             * level : 45
             */

            @SerializedName("name")
            public String name;
            @SerializedName("level")
            public int level;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }
    }

    /**
     * Groups a head_line list and a title. Its HeadLineBean type is also reused by the outer
     * PrivilegeModel.head_line field.
     */
    public static class DialogInfoBean extends BaseModel {

        @SerializedName("head_line")
        public List<HeadLineBean> head_line;
        @SerializedName("title")
        public TitleBean title;

        public List<HeadLineBean> getHead_line() {
            return head_line;
        }

        public void setHead_line(List<HeadLineBean> head_line) {
            this.head_line = head_line;
        }

        public TitleBean getTitle() {
            return title;
        }

        public void setTitle(TitleBean title) {
            this.title = title;
        }

        /**
         * Shared by dialog_info.head_line and the outer head_line list, so changing its fields
         * changes how both lists decode.
         */
        public static class HeadLineBean extends BaseModel {

            @SerializedName("icon")
            public int icon;

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }
        }

        public static class TitleBean extends BaseModel {

            @SerializedName("title_icon")
            public int title_icon;
            @SerializedName("user_card_res")
            public int user_card_res;

            /**
             * getIcon and setIcon read and write title_icon, so a caller of getIcon receives the
             * value of the JSON key title_icon.
             */
            public int getIcon() {
                return title_icon;
            }

            public void setIcon(int title_icon) {
                this.title_icon = title_icon;
            }

            public int getUser_card_res() {
                return user_card_res;
            }

            public void setUser_card_res(int user_card_res) {
                this.user_card_res = user_card_res;
            }
        }
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public GuardRelation getGuard_relation() {
        return guard_relation;
    }

    public void setGuard_relation(GuardRelation guard_relation) {
        this.guard_relation = guard_relation;
    }

    public DialogInfoBean getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(DialogInfoBean dialog_info) {
        this.dialog_info = dialog_info;
    }

    public List<BadgesBean> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgesBean> badges) {
        this.badges = badges;
    }

    public ChatInfoBean getChat_info() {
        return chat_info;
    }

    public void setChat_info(ChatInfoBean chat_info) {
        this.chat_info = chat_info;
    }

    public CountLineBean getCount_line() {
        return count_line;
    }

    public void setCount_line(CountLineBean count_line) {
        this.count_line = count_line;
    }

    public AuthPrivilegeBean getAuth_privilege() {
        return auth_privilege;
    }

    public void setAuth_privilege(AuthPrivilegeBean auth_privilege) {
        this.auth_privilege = auth_privilege;
    }

    /**
     * Returns the outer head_line list of DialogInfoBean.HeadLineBean entries, not
     * chat_info.head_line. It may be null.
     */
    public List<DialogInfoBean.HeadLineBean> getHead_line() {
        return head_line;
    }

    public void setHead_line(List<DialogInfoBean.HeadLineBean> head_line) {
        this.head_line = head_line;
    }

    /**
     * Implements Serializable directly instead of extending BaseModel and has no accessors, so
     * icon is read as a field. The upstart field itself is null when its key is absent.
     */
    public static class UpstartBean implements Serializable {
        /**
         * icon : 123123
         */

        @SerializedName("icon")
        public int icon;
    }

    public int getNobility_head_icon() {
        return nobility_head_icon;
    }

    public void setNobility_head_icon(int nobility_head_icon) {
        this.nobility_head_icon = nobility_head_icon;
    }

    public void setBillboard_type(String type) {
        this.billboard_type = type;
    }

    public String getBillboard_type() {
        return billboard_type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * fans_club_info_gray : {"fans_club_name":"","fans_level_icon":"int","fans_guard_icon":"int","fans_bg_icon":"int","fans_anchor_club_name":"String","fans_anchor_guard_icon":"int","fans_anchor_bg_icon":"int", "fans_club_count":"int"}
     * fans_club_info : {"fans_club_name":"","fans_level_icon":"int","fans_guard_icon":"int","fans_bg_icon":"int","fans_anchor_club_name":"String","fans_anchor_guard_icon":"int","fans_anchor_bg_icon":"int", "fans_club_count":"int"}
     * fans_icon_status : int
     */
    @SerializedName("fans_club_info_gray")
    public FanClubInfo fans_club_info_gray;
    /**
     * fans_club_info and fans_club_info_gray are decoded side by side with the same shape. Neither
     * is derived from the other, and each is null when its key is absent.
     */
    @SerializedName("fans_club_info")
    public FanClubInfo fans_club_info;
    @SerializedName("fans_icon_status")
    public int fans_icon_status;// 显示粉丝团标识
    /**
     * An absent fans_icon_status reads as 0, which equals FANS_ICON_STATUS_ACTIVE. Only the values
     * 0, 1 and 2 have constants here.
     */
    public static final int FANS_ICON_STATUS_ACTIVE = 0;//粉丝团icon active
    public static final int FANS_ICON_STATUS_GRAY = 1;//粉丝团icon gray
    public static final int FANS_ICON_STATUS_NONE = 2;//不显示粉丝团icon


    public static class FanClubInfo implements Serializable {
        /**
         * fans_club_name 粉丝团名称
         * fans_level_icon 粉丝牌icon
         * fans_guard_icon 是否加入粉丝icon
         * fans_bg_icon 粉丝团背景icon
         * fans_anchor_club_name 主播自己创建的粉丝团名称
         * fans_anchor_guard_icon 是否创建主播自己的粉丝icon
         * fans_anchor_bg_icon 主播自己创建的粉丝bg icon
         * fans_club_count 粉丝团成员数量
         */
        public String fans_club_name = "";//粉丝团名称
        public int fans_level_icon;//粉丝牌icon
        public int fans_guard_icon;
        public int fans_bg_icon;//粉丝团背景icon
        public String fans_anchor_club_name = "";//粉丝团名称
        public int fans_anchor_guard_icon;//是否创建主播自己的粉丝icon
        public int fans_anchor_bg_icon;//粉丝团背景icon
        public int fans_club_count;//粉丝团成员数量
    }
}
