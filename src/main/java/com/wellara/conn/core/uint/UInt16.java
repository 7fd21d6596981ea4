/*
 * Wraps an unsigned 16-bit value held in an int. It moves through Android Parcels as a full int
 * and onto ByteWriter and Netty ByteBuf outputs through writeShort. Equality and hashing compare
 * the stored int as it is.
 */
package com.wellara.conn.core.uint;

import android.os.Parcel;
import android.os.Parcelable;

import support.util.MiscUtils;
import app.protocol.util.Check;

import conn.codec.buffer.ByteWriter;
import io.netty.buffer.ByteBuf;

public final class UInt16 implements Parcelable {
    public final int value;

    /**
     * Unlike of, this constructor stores the int unchecked, so value may lie outside 0..65535.
     * toUnsignedInt masks it back to the low 16 bits.
     */
    public UInt16(int value) {
        this.value = value;
    }

    public static UInt16 of(int value) {
        // Zero returns the shared ZERO instance instead of allocating a new one.
        if (value == 0) {
            return ZERO;
        }
        // The mask test holds only for 0 to 65535, so negative or larger inputs fail Check.check.
        Check.check((value & 0xFFFF) == value);
        // Cast then mask keeps the low 16 bits without a sign: for 65535 the short is -1, and -1 &
        // 0xFFFF is 65535 again.
        return new UInt16((short) value & 0xFFFF);
    }

    /**
     * [0, 65535]
     */
    public int toUnsignedInt() {
        return this.value & 0xFFFF;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UInt16.class != o.getClass()) {
            return false;
        }
        UInt16 uInt16 = (UInt16) o;
        return this.value == uInt16.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return MiscUtils
                .newBuilder("UInt16{0x")
                .append(Integer.toHexString(this.value))
                .append('}')
                .toString();
    }

    public static final UInt16 ZERO = new UInt16(0);

    public static final Creator<UInt16> CREATOR = new Creator<UInt16>() {
        @Override
        public UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        @Override
        public UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    public UInt16(Parcel in) {
        this.value = in.readInt();
    }

    public void writeTo(ByteWriter writer) {
        writer.writeShort(this.value);
    }

    public void writeTo(ByteBuf out) {
        out.writeShort(this.value);
    }
}
