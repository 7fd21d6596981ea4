/*
 * Parcelable game-live auth info made of a pal_8 flag, a title and content; writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * 游戏直播返回实体，主播模式用到
 */
public class LiveauthModel implements ProguardKeep, Parcelable {
    public boolean pal_8;
    public String title;
    public String content;

    /**
     * Reads in the order writeToParcel writes: flag byte, then title, then content. Reordering
     * either side would put values in the wrong fields.
     */
    public LiveauthModel(Parcel in) {
        pal_8 = in.readByte() != 0;
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<LiveauthModel> CREATOR = new Creator<LiveauthModel>() {
        @Override
        public LiveauthModel createFromParcel(Parcel in) {
            return new LiveauthModel(in);
        }

        @Override
        public LiveauthModel[] newArray(int size) {
            return new LiveauthModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (pal_8 ? 1 : 0));
        dest.writeString(title);
        dest.writeString(content);
    }
}
