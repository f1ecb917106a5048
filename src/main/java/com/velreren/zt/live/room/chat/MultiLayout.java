/*
 * Holds a layout id and a qpId that Gson fills from the JSON keys "id" and "qpId", and carries
 * both across a Parcel.
 */
package com.velreren.zt.live.room.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MultiLayout implements Parcelable {
    @SerializedName("id")
    private int layoutId;
    @SerializedName("qpId")
    private long qpId;

    public MultiLayout() {
    }

    public long getQpId() {
        return qpId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.layoutId);
        dest.writeLong(this.qpId);
    }

    /**
     * Reads the int and then the long in the same order writeToParcel writes them, so both methods
     * must change together.
     */
    protected MultiLayout(Parcel in) {
        this.layoutId = in.readInt();
        this.qpId = in.readLong();
    }

    public static final Creator<MultiLayout> CREATOR = new Creator<MultiLayout>() {
        @Override
        public MultiLayout createFromParcel(Parcel source) {
            return new MultiLayout(source);
        }

        @Override
        public MultiLayout[] newArray(int size) {
            return new MultiLayout[size];
        }
    };
}
