/*
 * Holds one star's ranking row and round-trips it through an Android Parcel: writeToParcel writes
 * the seven fields in a fixed order, and the protected constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StarRankEntity implements Parcelable {
    private long starId;
    private int rankLevel;
    private String nickName;
    private String avatarUrl;
    private int rankChange;//升降星
    private long fanCount;
    private long totalScore; //总分

    public StarRankEntity() {
    }

    /**
     * A field added here must also be written at the matching position in writeToParcel, because
     * Parcel values carry no names and a shifted order would read a long into an int slot.
     */
    protected StarRankEntity(Parcel in) {
        starId = in.readLong();
        rankLevel = in.readInt();
        nickName = in.readString();
        avatarUrl = in.readString();
        rankChange = in.readInt();
        fanCount = in.readLong();
        totalScore = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(starId);
        dest.writeInt(rankLevel);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeInt(rankChange);
        dest.writeLong(fanCount);
        dest.writeLong(totalScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StarRankEntity> CREATOR = new Creator<StarRankEntity>() {
        @Override
        public StarRankEntity createFromParcel(Parcel in) {
            return new StarRankEntity(in);
        }

        @Override
        public StarRankEntity[] newArray(int size) {
            return new StarRankEntity[size];
        }
    };
}
