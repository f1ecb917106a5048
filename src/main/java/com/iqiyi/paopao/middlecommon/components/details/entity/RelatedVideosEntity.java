/*
 * Describes one related video: thumbnail, duration, tvid, title, wall id, name and type, feed id,
 * a VIP flag, a recommendation pingback object, a PGC uid and a hot degree. It can travel through
 * Android parcels and Java serialization. writeToParcel and the Parcel constructor share one fixed
 * sequence that differs from the field declaration order, and the pingback is nested with
 * writeParcelable. CREATOR routes reconstruction through its helper methods to the Parcel
 * constructor.
 */
package com.iqiyi.paopao.middlecommon.components.details.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.library.statistics.RecommdPingback;

import java.io.Serializable;

public class RelatedVideosEntity implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting earlier streams only
     * because the class changed in compatible ways.
     */
    private static final long serialVersionUID = 1130094634249474171L;

    /**
     * A new instance starts with a non-null thumbnail string, but the setter and the Parcel
     * constructor can still store null.
     */
    private String thumbnailUrl = "";

    private long duration;

    /**
     * Starts at -1 on a new instance, and the Parcel constructor replaces it with whatever value
     * was written.
     */
    private long tvId = -1;

    private String tvTitle;

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    private boolean isVip;

    private long wallId;

    private String wallName;

    private long feedId;

    private int wallType;

    /**
     * Nested in the parcel with writeParcelable, which records the concrete class so the reader
     * can rebuild it. A null here is written as null and read back as null.
     */
    private RecommdPingback recommdPingback;

    private long mPgcUid;

    private long hotDegree;

    public RecommdPingback getRecommdPingback() {
        return recommdPingback;
    }

    public void setRecommdPingback(RecommdPingback recommdPingback) {
        this.recommdPingback = recommdPingback;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTvId() {
        return tvId;
    }

    public void setTvId(long tvId) {
        this.tvId = tvId;
    }

    public String getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(String tvTitle) {
        this.tvTitle = tvTitle;
    }

    public long getWallId() {
        return wallId;
    }

    public void setWallId(long wallId) {
        this.wallId = wallId;
    }

    public String getWallName() {
        return wallName;
    }

    public void setWallName(String wallName) {
        this.wallName = wallName;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getWallType() {
        return wallType;
    }

    public void setWallType(int wallType) {
        this.wallType = wallType;
    }

    public long getPgcUid() {
        return mPgcUid;
    }

    public void setPgcUid(long mPgcUid) {
        this.mPgcUid = mPgcUid;
    }

    public long getHotDegree() {
        return hotDegree;
    }

    public void setHotDegree(long hotDegree) {
        this.hotDegree = hotDegree;
    }

    public RelatedVideosEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbnailUrl);
        dest.writeLong(this.duration);
        dest.writeLong(this.tvId);
        dest.writeString(this.tvTitle);
        dest.writeLong(this.wallId);
        dest.writeString(this.wallName);
        dest.writeLong(this.feedId);
        dest.writeInt(this.wallType);
        // isVip is written after wallType and before the pingback, even though it is declared
        // elsewhere, and the constructor reads it at that same position.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.recommdPingback, flags);
        dest.writeLong(this.mPgcUid);
        dest.writeLong(this.hotDegree);
    }

    protected RelatedVideosEntity(Parcel in) {
        this.thumbnailUrl = in.readString();
        this.duration = in.readLong();
        this.tvId = in.readLong();
        this.tvTitle = in.readString();
        this.wallId = in.readLong();
        this.wallName = in.readString();
        this.feedId = in.readLong();
        this.wallType = in.readInt();
        this.isVip = in.readByte() != 0;
        // Uses the RecommdPingback class loader so the nested class can be resolved while reading.
        // A null written here comes back as null.
        this.recommdPingback = in.readParcelable(RecommdPingback.class.getClassLoader());
        this.mPgcUid = in.readLong();
        this.hotDegree = in.readLong();
    }

    public static final Parcelable.Creator<RelatedVideosEntity> CREATOR = new Parcelable.Creator<RelatedVideosEntity>() {
        public RelatedVideosEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        public RelatedVideosEntity[] newArray(int size) {
            return createEntityArray(size);
        }

        public RelatedVideosEntity createEntity(Parcel in) {
            return new RelatedVideosEntity(in);
        }

        public RelatedVideosEntity[] createEntityArray(int size) {
            // The new array has size slots, all null.
            return new RelatedVideosEntity[size];
        }
    };
}
