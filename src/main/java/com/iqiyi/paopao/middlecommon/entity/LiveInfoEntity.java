/*
 * Describes a live post: its entity id, picture, status, a registration parameter string, play,
 * album and bullet counts, an activity, related walls, a tv id and a mutable status. Besides its
 * accessors, it only does Parcel transfer. Nested MediaEntity and LiveEventEntity objects go
 * through their own CREATORs, and the WallEntity list is written as a generic list. Writing and
 * reading share one order of eleven values, so a new field must sit at the same position in
 * writeToParcel and in LiveInfoEntity(Parcel).
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveInfoEntity implements Parcelable, Serializable{
    /**
     * Fixes the serialization id so the JVM does not compute one from the shape of the class.
     */
    private static final long serialVersionUID = -5054237509846263107L;

    /**
     * Several fields are package-private, so code in this package can reach them without the
     * accessors.
     */
    long entityId;
    MediaEntity picture;
    int status;
    String baseRegisParam;
    /**
     * 直播贴播放次数
     */
    long playCount;
    /**
     * 直播贴albumid
     */
    long albumid;
    /**
     * 直播贴弹幕数
     */
    long bulletCount;
    /**
     * 活动直播贴信息
     */
    LiveEventEntity liveEventEntity;
    /**
     * 相关泡泡墙列表
     */
    private ArrayList<WallEntity> relativeCircles;
    long tvId;
    int mMutableStatus;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public MediaEntity getPicture() {
        return picture;
    }

    public void setPicture(MediaEntity picture) {
        this.picture = picture;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns 0 because no file descriptors are parcelled.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every value after
     * it.
     */
    protected LiveInfoEntity(Parcel in) {
        this.entityId = in.readLong();
        // Passes the nested type's class loader so its CREATOR can be found. A picture written as
        // null comes back as null.
        this.picture = in.readParcelable(MediaEntity.class.getClassLoader());
        this.status = in.readInt();
        this.baseRegisParam=in.readString();
        this.playCount = in.readLong();
        this.albumid = in.readLong();
        this.bulletCount = in.readLong();
        this.liveEventEntity = in.readParcelable(LiveEventEntity.class.getClassLoader());
        // The list is created here before readList fills it, so a parcelled entity always has a
        // non-null relativeCircles. One made by the no-argument constructor starts with null.
        relativeCircles = new ArrayList<>();
        in.readList(relativeCircles,WallEntity.class.getClassLoader());
        this.tvId = in.readLong();
        this.mMutableStatus = in.readInt();
    }

    public int getMutableStatus()
    {
        return mMutableStatus;
    }

    public String getBaseRegisParam() {
        return baseRegisParam;
    }

    public void setBaseRegisParam(String baseRegisParam) {
        this.baseRegisParam = baseRegisParam;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getAlbumid() {
        return albumid;
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public long getBulletCount() {
        return bulletCount;
    }

    public void setBulletCount(long bulletCount) {
        this.bulletCount = bulletCount;
    }

    public LiveEventEntity getLiveEventEntity() {
        return liveEventEntity;
    }

    public void setLiveEventEntity(LiveEventEntity liveEventEntity) {
        this.liveEventEntity = liveEventEntity;
    }

    public void setMutableStatus(int mMutableStatus) {
        this.mMutableStatus = mMutableStatus;
    }

    public long getTvId() {
        return tvId;
    }

    /**
     * Leaves picture, liveEventEntity and relativeCircles null and the numbers at 0.
     */
    public LiveInfoEntity(){

    }

    public ArrayList<WallEntity> getRelativeCircles() {
        return relativeCircles;
    }

    public void setRelativeCircles(ArrayList<WallEntity> relativeCircles) {
        this.relativeCircles = relativeCircles;
    }


    public void setTvId(long tvId) {
        this.tvId = tvId;
    }
    /**
     * Must write the same eleven values in the same order that LiveInfoEntity(Parcel) reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.entityId);
        dest.writeParcelable(this.picture, flags);
        dest.writeInt(this.status);
        dest.writeString(this.baseRegisParam);
        dest.writeLong(this.playCount);
        dest.writeLong(this.albumid);
        dest.writeLong(this.bulletCount);
        dest.writeParcelable(this.liveEventEntity, flags);
        // writeList tags each WallEntity with its value type, and readList in the Parcel
        // constructor decodes the tags using WallEntity's class loader.
        dest.writeList(this.relativeCircles);
        dest.writeLong(this.tvId);
        dest.writeInt(this.mMutableStatus);
    }

    public static final Creator<LiveInfoEntity> CREATOR = new Creator<LiveInfoEntity>() {
        @Override
        public LiveInfoEntity createFromParcel(Parcel source) {
            return new LiveInfoEntity(source);
        }

        @Override
        public LiveInfoEntity[] newArray(int size) {
            return new LiveInfoEntity[size];
        }
    };
}
