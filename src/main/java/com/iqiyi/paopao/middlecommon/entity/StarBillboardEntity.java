/*
 * Carries one ranking-board entry (wall id, icon, circle name, rank, score, score difference and a
 * flag), filled from JSON through the Gson names on its fields and passed between Android
 * components as a Parcelable; CREATOR rebuilds it by reading values back in the order
 * writeToParcel wrote them.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StarBillboardEntity implements Parcelable {
    @SerializedName("wallId")
    public long wallId = -1;

    @SerializedName("icon")
    public String icon = "";

    @SerializedName("circleName")
    public String circleName;

    @SerializedName("rank")
    public long rank;

    @SerializedName("score")
    public long score;

    @SerializedName("diffScore")
    public long diffScore;

    public int flag;

    /**
     * Reads in exactly the order writeToParcel writes, so circleName comes before icon here
     * although the fields are declared the other way round; the -1 and empty-string defaults are
     * overwritten by whatever was written.
     */
    protected StarBillboardEntity(Parcel in) {
        wallId = in.readLong();
        circleName = in.readString();
        icon = in.readString();
        rank = in.readLong();
        score = in.readLong();
        diffScore = in.readLong();
        flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(wallId);
        dest.writeString(circleName);
        dest.writeString(icon);
        dest.writeLong(rank);
        dest.writeLong(score);
        dest.writeLong(diffScore);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StarBillboardEntity> CREATOR = new Creator<StarBillboardEntity>() {
        @Override
        public StarBillboardEntity createFromParcel(Parcel in) {
            return new StarBillboardEntity(in);
        }

        @Override
        public StarBillboardEntity[] newArray(int size) {
            return new StarBillboardEntity[size];
        }
    };
}
