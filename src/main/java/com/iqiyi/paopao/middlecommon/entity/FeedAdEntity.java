/*
 * Links a feed id to an ad slot through a zone id, a result id and a time slice, and also holds
 * the ad object itself. The ad object is set and read through its accessors, while the Parcel form
 * carries only the four plain fields, in a fixed order.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvabex.ads.CupidAd;

import java.io.Serializable;

public class FeedAdEntity implements Parcelable,
        Serializable {
    private static final long serialVersionUID = 1L;

    private long feedId;
    private String zoneId;
    private int resultId;
    private String timeSlice;

    /**
     * writeToParcel leaves this out, so a copy rebuilt from a Parcel has it as null until
     * setCupidAd is called.
     */
    private CupidAd cupidAd;

    public FeedAdEntity() {
    }

    /**
     * Reads long, string, int, string, matching writeToParcel.
     */
    protected FeedAdEntity(Parcel in) {
        feedId = in.readLong();
        zoneId = in.readString();
        resultId = in.readInt();
        timeSlice = in.readString();
    }

    public static final Creator<FeedAdEntity> CREATOR = new Creator<FeedAdEntity>() {
        @Override
        public FeedAdEntity createFromParcel(Parcel in) {
            return new FeedAdEntity(in);
        }

        @Override
        public FeedAdEntity[] newArray(int size) {
            return new FeedAdEntity[size];
        }
    };

    public String getTimeSlice() {
        return timeSlice;
    }

    public void setTimeSlice(String timeSlice) {
        this.timeSlice = timeSlice;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public CupidAd getCupidAd() {
        return cupidAd;
    }

    public void setCupidAd(CupidAd cupidAd) {
        this.cupidAd = cupidAd;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four fields in the order the Parcel constructor expects: feedId, zoneId, resultId,
     * timeSlice.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(feedId);
        parcel.writeString(zoneId);
        parcel.writeInt(resultId);
        parcel.writeString(timeSlice);
    }
}
