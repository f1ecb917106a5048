/*
 * Holds a timestamp, a text and a count that can be moved across a Parcel. The only constructor
 * shown reads from a Parcel, so instances shown here are built through CREATOR.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ConventionEntity implements Parcelable {
    private long time;
    /**
     * The Parcel constructor replaces these initial values with whatever it reads.
     */
    private String content = "";
    private int count = 0;

    protected ConventionEntity(Parcel in) {
        time = in.readLong();
        content = in.readString();
        count = in.readInt();
    }

    public static final Creator<ConventionEntity> CREATOR = new Creator<ConventionEntity>() {
        @Override
        public ConventionEntity createFromParcel(Parcel in) {
            return new ConventionEntity(in);
        }

        @Override
        public ConventionEntity[] newArray(int size) {
            return new ConventionEntity[size];
        }
    };

    /**
     * Writes long, string, int, the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(time);
        parcel.writeString(content);
        parcel.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
