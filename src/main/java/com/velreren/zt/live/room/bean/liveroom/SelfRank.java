/*
 * Holds one rank entry (an int position, a long total and a title) that Gson fills from the
 * annotated JSON keys and that moves between Android components as a Parcelable. It has no
 * setters, so its values come only from those two paths.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SelfRank implements Parcelable {
    @SerializedName("rank")
    int rank;
    @SerializedName("totalValue")
    long totalValue;
    @SerializedName("title")
    String title;

    /**
     * Reads an int, then a long, then a string, the exact order writeToParcel writes them, so both
     * methods must change together.
     */
    protected SelfRank(Parcel in) {
        rank = in.readInt();
        totalValue = in.readLong();
        title = in.readString();
    }

    public static final Creator<SelfRank> CREATOR = new Creator<SelfRank>() {
        @Override
        public SelfRank createFromParcel(Parcel in) {
            return new SelfRank(in);
        }

        @Override
        public SelfRank[] newArray(int size) {
            return new SelfRank[size];
        }
    };

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalValue() {
        return totalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeLong(totalValue);
        dest.writeString(title);
    }
}
