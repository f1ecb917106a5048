/*
 * Describes an in-feed link with its url, id, icon, type, title and a string of business
 * parameters. All fields are public, and the class can be passed as a Parcel or serialized with
 * Java serialization.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FeedInternalUrlEntity implements Parcelable,
        Serializable {
    /**
     * A fixed serialization id keeps stored or transferred Java-serialized copies compatible
     * across builds while the fields stay the same.
     */
    private static final long serialVersionUID = -108515032819459143L;
    public String url;
    public long id;
    public String icon;
    public int type;
    public String title;
    public String bizParams;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is string, long, string, int, string, string. The Parcel constructor must read in
     * that exact order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeLong(id);
        parcel.writeString(icon);
        parcel.writeInt(type);
        parcel.writeString(title);
        parcel.writeString(bizParams);
    }

    public FeedInternalUrlEntity() {
    }

    /**
     * Mirrors writeToParcel. A null string written for any field reads back as null.
     */
    protected FeedInternalUrlEntity(Parcel in) {
        url = in.readString();
        id = in.readLong();
        icon = in.readString();
        type = in.readInt();
        title = in.readString();
        bizParams = in.readString();
    }

    public static final Creator<FeedInternalUrlEntity> CREATOR = new Creator<FeedInternalUrlEntity>() {
        @Override
        public FeedInternalUrlEntity createFromParcel(Parcel in) {
            return new FeedInternalUrlEntity(in);
        }

        @Override
        public FeedInternalUrlEntity[] newArray(int size) {
            return new FeedInternalUrlEntity[size];
        }
    };
}
