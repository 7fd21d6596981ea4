/*
 * Describes one user's profile as Gson decodes it, covering identity fields, verification data,
 * crown and privilege data, and personal details. Fields without @SerializedName, such as
 * follow_num, fans_num, hang_pic and verify_extra, bind to JSON keys spelled like the field names.
 * Identity is the id alone: equals compares ids between UserModel objects, and
 * UserFollowingOrFanModel builds its own equality on this same id.
 */
package com.quavatro.ingkee.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据
 *
 */

public class UserModel extends BaseModel {

    public static final long serialVersionUID = 1L;
    /**
     * 用户id
     */
    @SerializedName("id")
    public int id = 0;          //用户id
    @SerializedName("show_uid")
    public String show_uid = "";// 搜索ID
    @SerializedName("nick")
    public String nick = "";//昵称
    @SerializedName("portrait")
    public String portrait = ""; //头像
    @SerializedName("good_id")
    public String good_id = "";
    //关注数量
    public int follow_num;
    //粉丝数量
    public int fans_num;
    @SerializedName("location")
    public String location;//位置
    @SerializedName("birth")
    public String birth; // 生日
    @SerializedName("gender")
    public int gender = 3;//性别
    @SerializedName("relation")
    public String relation = "null";
    @SerializedName("isFollowing")
    public boolean isFollowing = false;//用户关系
    @SerializedName("level")
    public int level;    //用户等级

    // ext: 皇冠信息，gmutex: 关注房间互斥
    @SerializedName("gmutex")
    public String gmutex;
    @SerializedName("ext")
    public UserCrownInfo ext;

    /**
     * Nested PrivilegeModel, null when the payload has no privilege_info.
     */
    @SerializedName("privilege_info")
    public PrivilegeModel privilege_info;
    public String hang_pic; //hangpic link
    public long beliked_num;//魅力值
    @SerializedName("liverank")
    public LiveRank liverank;


    /**
     * One entry of verify_list. It has no annotations, so each JSON key matches its field name.
     */
    public static class VerifyInfo implements Serializable {
        public String verified_prefix;
        public String type;
        public String reason;
        public String expire_at_str;
        public int id;
        public boolean is_selected;
    }

    @SerializedName("bgv")
    public String bgv;

    @SerializedName("weight")
    public int weight;
    @SerializedName("height")
    public int height;
    @SerializedName("register_at")
    public int register_at;

    /**
     * Holds two album lists. The lookups below search only portrait_album and never
     * new_portrait_album.
     */
    public static class UserAuthExtra extends BaseModel {
        public boolean show;
        public List<PortraitAlbum> portrait_album;
        public List<PortraitAlbum> new_portrait_album;
        public String tips;
        public String nick_extra;
        public String desc_extra;

        public static class PortraitAlbum extends BaseModel {
            public int status;
            public String type;//pics_main
            public String img;
        }

        /**
         * Scans portrait_album in list order and returns the first album whose type equals the
         * argument. It returns null when the list is null, empty or has no match. For albums of
         * types "a", "b", "b" and the argument "b", the second entry is returned.
         */
        public PortraitAlbum getAlbumByType(String type) {
            if (portrait_album != null) {
                for (UserModel.UserAuthExtra.PortraitAlbum album : portrait_album) {
                    if (album.type.equals(type)) {
                        return album;
                    }
                }
            }

            return null;
        }

        /**
         * Runs the same scan as getAlbumByType but returns the first match's img. A null result
         * can mean either no match or a matching album whose img is null.
         */
        public String getAlbumImgByType(String type) {
            if (portrait_album != null) {
                for (UserModel.UserAuthExtra.PortraitAlbum album : portrait_album) {
                    if (album.type.equals(type)) {
                        return album.img;
                    }
                }
            }

            return null;
        }

    }

    public UserAuthExtra verify_extra;
    @SerializedName("rank_veri")
    public int rank_veri; // 认证类型:1.网红主播 2.明星达人 3.官方媒体 4.政府网站 5.企业黄V 6.运营账号
    @SerializedName("veri_info")
    public String veri_info;
    @SerializedName("verified")
    public String verified; // 认证标签
    @SerializedName("verified_prefix")
    public String verified_prefix; // 认证标签prefix
    @SerializedName("verified_reason")
    public String verified_reason;
    @SerializedName("verify_type")
    public String verify_type;
    @SerializedName("verify_list")
    public ArrayList<VerifyInfo> verify_list;
    @SerializedName("verify_info")
    public String verify_info;
    @SerializedName("inke_verify")
    public int inke_verify; // 2：认证，其他：未认证
    @SerializedName("ptr")
    public String ptr; // 用户背景
    @SerializedName("description")
    public String description; // 简介
    @SerializedName("emotion")
    public String emotion; // 情感状态
    @SerializedName("hometown")
    public String hometown; // 故乡
    @SerializedName("third_platform")
    public String third_platform; // 业务
    @SerializedName("like_tags")
    public ArrayList<String> like_tags;   // "喜欢的运动"
    @SerializedName("want_mate")
    public String want_mate; // "希望的另一半"

    /**
     * Prints 28 fields. follow_num, fans_num, like_tags, verify_list and several others are left
     * out. The nested ext, liverank and privilege_info print through their own toString, or as
     * null.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "id=" + id +
                ", show_uid='" + show_uid + '\'' +
                ", nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender=" + gender +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", third_platform='" + third_platform + '\'' +
                ", rank_veri=" + rank_veri +
                ", veri_info='" + veri_info + '\'' +
                ", level=" + level +
                ", relation='" + relation + '\'' +
                ", isFollowing=" + isFollowing +
                ", emotion='" + emotion + '\'' +
                ", inke_verify=" + inke_verify +
                ", hometown='" + hometown + '\'' +
                ", verified='" + verified + '\'' +
                ", profession='" + profession + '\'' +
                ", verified_reason='" + verified_reason + '\'' +
                ", birth='" + birth + '\'' +
                ", verify_type='" + verify_type + '\'' +
                ", verify_info='" + verify_info + '\'' +
                ", gmutex='" + gmutex + '\'' +
                ", ext=" + ext +
                ", liverank=" + liverank +
                ", privilege_info=" + privilege_info +
                ", hang_pic='" + hang_pic + '\'' +
                ", ptr='" + ptr + '\'' +
                '}';
    }

    /**
     * Gson builds instances through this constructor. The field initializers (id 0, gender 3,
     * relation "null", empty show_uid, nick, portrait and good_id) therefore apply first and
     * remain wherever the payload has no matching key.
     */
    public UserModel() {
    }

    /**
     * Stays 0 when the payload omits destroy_type.
     */
    @SerializedName("destroy_type")
    public int destroy_type = 0;//注销类型

    @SerializedName("profession")
    public String profession;// "职业"

    /**
     * Sets only id, nick and portrait; every other field keeps its initializer.
     */
    public UserModel(int id, String nick, String portrait) {
        this.id = id;
        this.nick = nick;
        this.portrait = portrait;
    }

    /**
     * Another UserModel matches on id alone, so users with id 42 and nicks "A" and "B" are equal.
     * Any other kind of argument is passed to super.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof UserModel) {
            return this.id == ((UserModel) o).id;
        } else {
            return super.equals(o);
        }
    }
}
