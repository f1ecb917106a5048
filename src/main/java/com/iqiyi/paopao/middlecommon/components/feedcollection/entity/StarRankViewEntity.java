/*
 * Holds one rank entry: a rank id, name, icon and link, a user's id, name and avatar, a score, a
 * rank and a level, fan and star counts, and a description with share and jump links and an extra
 * string. It carries these through a Parcel, and StarRankDetailEntity nests it with
 * writeParcelable. writeToParcel and the Parcel constructor handle the fields in declaration
 * order, so the two methods must change together.
 */
package com.iqiyi.paopao.middlecommon.components.feedcollection.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StarRankViewEntity implements Parcelable {
    private long rankId;
    private String rankName;
    private String rankIcon;
    private String rankUrl;
    private long userId;
    private String userName;
    private String userAvatar;
    private long score;
    private int rank;
    private int level;
    private long fansCount;
    private long starCount;
    private String description;
    private String shareUrl;
    private String jumpUrl;
    private String extra;

    /**
     * Leaves every field at its Java default: 0 for numbers and null for strings.
     */
    public StarRankViewEntity() {
    }

    /**
     * Writes longs, ints and strings in declaration order; a null string is written as a null
     * marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rankId);
        dest.writeString(rankName);
        dest.writeString(rankIcon);
        dest.writeString(rankUrl);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeLong(score);
        dest.writeInt(rank);
        dest.writeInt(level);
        dest.writeLong(fansCount);
        dest.writeLong(starCount);
        dest.writeString(description);
        dest.writeString(shareUrl);
        dest.writeString(jumpUrl);
        dest.writeString(extra);
    }

    /**
     * Reads each field in the same order writeToParcel writes it; swapping two reads of the same
     * type would silently swap their values.
     */
    protected StarRankViewEntity(Parcel in) {
        rankId = in.readLong();
        rankName = in.readString();
        rankIcon = in.readString();
        rankUrl = in.readString();
        userId = in.readLong();
        userName = in.readString();
        userAvatar = in.readString();
        score = in.readLong();
        rank = in.readInt();
        level = in.readInt();
        fansCount = in.readLong();
        starCount = in.readLong();
        description = in.readString();
        shareUrl = in.readString();
        jumpUrl = in.readString();
        extra = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by readParcelable when StarRankDetailEntity is unparceled, and used to call the
     * protected Parcel constructor.
     */
    public static final Creator<StarRankViewEntity> CREATOR = new Creator<StarRankViewEntity>() {
        @Override
        public StarRankViewEntity createFromParcel(Parcel in) {
            return new StarRankViewEntity(in);
        }

        @Override
        public StarRankViewEntity[] newArray(int size) {
            return new StarRankViewEntity[size];
        }
    };


}
