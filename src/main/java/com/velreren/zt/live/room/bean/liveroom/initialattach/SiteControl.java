/*
 * Holds a start time in milliseconds and a list of items, each with a colour string and two
 * millisecond values; the data is read by Gson and passed as a Parcelable. The outer object writes
 * its start time and then its items list, and each Items element parcels itself, writing colour,
 * lightMs and darkMs in that order. In both classes, the CREATOR-backed constructors and
 * readFromParcel must follow the same order as writeToParcel.
 */
package com.velreren.zt.live.room.bean.liveroom.initialattach;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SiteControl implements Parcelable {

    @SerializedName("startMs")
    public long startMs;

    @SerializedName("items")
    public List<Items> items;

    public static class Items implements Parcelable {

        @SerializedName("color")
        public String color;

        @SerializedName("lightMs")
        public long lightMs;

        @SerializedName("darkMs")
        public long darkMs;

        public static final Creator<Items> CREATOR = new Creator<Items>() {
            @Override
            public Items createFromParcel(Parcel source) {
                return new Items(source);
            }

            @Override
            public Items[] newArray(int size) {
                return new Items[size];
            }
        };

        public Items() {
        }

        public void readFromParcel(Parcel source) {
            color = source.readString();
            lightMs = source.readLong();
            darkMs = source.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(color);
            dest.writeLong(lightMs);
            dest.writeLong(darkMs);
        }

        protected Items(Parcel in) {
            color = in.readString();
            lightMs = in.readLong();
            darkMs = in.readLong();
        }
    }

    public static final Creator<SiteControl> CREATOR = new Creator<SiteControl>() {
        @Override
        public SiteControl createFromParcel(Parcel source) {
            return new SiteControl(source);
        }

        @Override
        public SiteControl[] newArray(int size) {
            return new SiteControl[size];
        }
    };

    public SiteControl() {
    }

    /**
     * The items list is replaced by a new ArrayList before reading, so earlier content is
     * discarded. The Items class loader lets the Parcel find the Items CREATOR for each element.
     */
    public void readFromParcel(Parcel source) {
        startMs = source.readLong();
        items = new ArrayList();
        source.readList(items, Items.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startMs);
        // Because Items is Parcelable, writeList writes each one through its own writeToParcel, so
        // changing the field order in Items changes this format too.
        dest.writeList(items);
    }

    protected SiteControl(Parcel in) {
        startMs = in.readLong();
        items = new ArrayList();
        in.readList(items, Items.class.getClassLoader());
    }
}
