/*
 * Describes one room and can cross Android component boundaries either through Java serialization
 * or as a Parcelable. writeToParcel writes thirteen fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR lets the framework invoke that
 * constructor when unmarshalling.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * 房间信息
 *
 */
public class RoomInfo implements Serializable, Parcelable, ProguardKeep {
    //room id
    public int id;
    //room owner id
    public int owner;
    //room title
    public String title;
    //room notice/announcement
    public String annoncement;
    //cover url
    public String cover;
    public int status;
    public static final int CHECK_ING = 0;//审核中，给个虚化浮层
    public static final int CHECK_FAIL = 1;//审核失败，给个浮层
    public static final int CHECK_PASS = 2;//审核通过，无浮层

    public String liveid;
    public int playid;
    public int show_room_id;
    // 封面审核结果
    public int cover_status;
    public String cover_check;
    public String statement;
    public boolean display;

    /**
     * Builds a room in code; every field keeps its Java default of 0, null or false.
     */
    public RoomInfo() {
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * This write order is the read order in RoomInfo(Parcel). A new field must go at the same
     * position in both, or every later value lands in the wrong field.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.owner);
        dest.writeString(this.title);
        dest.writeString(this.annoncement);
        dest.writeString(this.cover);
        dest.writeInt(this.status);
        dest.writeString(this.liveid);
        dest.writeInt(this.playid);
        dest.writeInt(this.show_room_id);
        dest.writeInt(this.cover_status);
        dest.writeString(cover_check);
        dest.writeString(this.statement);
        // display travels as an int: true writes 1 and false writes 0.
        dest.writeInt(this.display ? 1 : 0);
    }

    public RoomInfo(Parcel in) {
        this.id = in.readInt();
        this.owner = in.readInt();
        this.title = in.readString();
        this.annoncement = in.readString();
        this.cover = in.readString();
        this.status = in.readInt();
        this.liveid = in.readString();
        this.playid = in.readInt();
        this.show_room_id = in.readInt();
        this.cover_status = in.readInt();
        this.cover_check = in.readString();
        this.statement = in.readString();
        // Only 1 decodes to true; any other int, such as 0, yields false.
        this.display = in.readInt() == 1;
    }

    /**
     * The framework looks up this static CREATOR to rebuild RoomInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled.
            return new RoomInfo[size];
        }
    };
}
