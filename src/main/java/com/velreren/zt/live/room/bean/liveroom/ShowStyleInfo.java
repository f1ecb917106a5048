/*
 * Holds two long time values and four strings that Gson fills from the annotated JSON keys. They
 * move through a Parcel in one fixed order that writeToParcel, the Parcel constructor and
 * readFromParcel all share.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 剧集直播的皮肤信息
 */
public class ShowStyleInfo implements Parcelable {

    /**
     * Both long fields are volatile, so a value written on one thread is read whole and current on
     * another, which plain long fields do not promise.
     */
    @SerializedName("playPrePageTime")
    public volatile long playPrePageTime;

    @SerializedName("playEndPageTime")
    public volatile long playEndPageTime;

    @SerializedName("playEndPage")
    public String playEndPage;

    @SerializedName("backgroundUrl")
    public String backgroundUrl;

    @SerializedName("avatarBgUrl")
    public String avatarBgUrl;

    @SerializedName("avatarH5Url")
    public String avatarH5Url;

    public ShowStyleInfo() {
    }


    /**
     * Refills an existing instance from a Parcel instead of creating a new one; it reads in the
     * same order as the constructor, so both must change together with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        playPrePageTime = in.readLong();
        playEndPageTime = in.readLong();
        playEndPage = in.readString();
        backgroundUrl = in.readString();
        avatarBgUrl = in.readString();
        avatarH5Url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(playPrePageTime);
        dest.writeLong(playEndPageTime);
        dest.writeString(playEndPage);
        dest.writeString(backgroundUrl);
        dest.writeString(avatarBgUrl);
        dest.writeString(avatarH5Url);
    }

    protected ShowStyleInfo(Parcel in) {
        playPrePageTime = in.readLong();
        playEndPageTime = in.readLong();
        playEndPage = in.readString();
        backgroundUrl = in.readString();
        avatarBgUrl = in.readString();
        avatarH5Url = in.readString();
    }

    public static final Creator<ShowStyleInfo> CREATOR = new Creator<ShowStyleInfo>() {
        @Override
        public ShowStyleInfo createFromParcel(Parcel source) {
            return new ShowStyleInfo(source);
        }

        @Override
        public ShowStyleInfo[] newArray(int size) {
            return new ShowStyleInfo[size];
        }
    };
}
