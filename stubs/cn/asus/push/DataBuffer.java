/*
 * Stand-in for the ASUS push SDK's parcelable data buffer (closed, not served): carries its bytes
 * across a binder call.
 */
package cn.asus.push;

import android.os.Parcel;
import android.os.Parcelable;

public class DataBuffer implements Parcelable {

    public byte[] data;

    public DataBuffer(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(data);
    }
}
