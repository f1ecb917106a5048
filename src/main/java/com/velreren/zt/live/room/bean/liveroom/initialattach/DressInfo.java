/*
 * Holds a user's id, avatar, nickname and list of avatar item ids, read by Gson from short JSON
 * keys and passed between Android components as a Parcelable. writeToParcel, the protected
 * constructor used by CREATOR, and readFromParcel all use the same field order, and they must be
 * kept in step with each other.
 */
package com.velreren.zt.live.room.bean.liveroom.initialattach;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DressInfo implements Parcelable {

    @SerializedName("u")
    public long userId;

    @SerializedName("a")
    public String avatar;

    @SerializedName("n")
    public String nickName;

    @SerializedName("items")
    public List<Long> avatarItems;

    public static final Creator<DressInfo> CREATOR = new Creator<DressInfo>() {
        @Override
        public DressInfo createFromParcel(Parcel source) {
            return new DressInfo(source);
        }

        @Override
        public DressInfo[] newArray(int size) {
            return new DressInfo[size];
        }
    };

    public DressInfo() {
    }

    /**
     * Refills an existing instance from a Parcel; the item list is replaced by a new ArrayList, so
     * any list held before is dropped rather than appended to.
     */
    public void readFromParcel(Parcel source) {
        userId = source.readLong();
        avatar = source.readString();
        nickName = source.readString();
        avatarItems = new ArrayList();
        source.readList(avatarItems, Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeList(avatarItems);
    }

    protected DressInfo(Parcel in) {
        userId = in.readLong();
        avatar = in.readString();
        nickName = in.readString();
        avatarItems = new ArrayList();
        in.readList(avatarItems, Long.class.getClassLoader());
    }
}
