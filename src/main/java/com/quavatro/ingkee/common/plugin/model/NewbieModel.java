/*
 * Newbie-live marker made of a flag and text, both Serializable and Parcelable; the Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * 新人直播
 */

public class NewbieModel implements Serializable, Parcelable, ProguardKeep {
    public boolean is_newbie = false;
    public String content;

    public NewbieModel(Parcel in) {
        this.is_newbie = in.readByte() != 0;
        this.content = in.readString();
    }

    public static final Creator<NewbieModel> CREATOR = new Creator<NewbieModel>() {
        @Override
        public NewbieModel createFromParcel(Parcel in) {
            return new NewbieModel(in);
        }

        @Override
        public NewbieModel[] newArray(int size) {
            return new NewbieModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag first as a byte, 1 or 0, then the content; the constructor reads any
        // nonzero byte as true.
        dest.writeByte((byte) (is_newbie ? 1 : 0));
        dest.writeString(content);
    }
}
