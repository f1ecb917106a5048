/*
 * Holds a live activity's id, countdown, start and end times, icon, subscriber count and an int
 * flag, and can be passed as a Parcelable or a Serializable. It is filled through the no-argument
 * constructor and the setters. The Parcel writer and the Parcel constructor copy all seven fields
 * in one fixed order and must stay in step.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveEventEntity implements Parcelable, Serializable {
    private long id;
    /**
     * 活动倒计时(毫秒时差)
     */
    private long currentDiffTime;
    /**
     * 活动开始时间(毫秒)
     */
    private long startTime;
    /**
     * 活动结束时间(毫秒)
     */
    private long endTime;
    /**
     * 活动图标
     */
    private String icon;
    /**
     * 预约人数
     */
    private long subscribeCount;
    private int flag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCurrentDiffTime() {
        return currentDiffTime;
    }

    public void setCurrentDiffTime(long currentDiffTime) {
        this.currentDiffTime = currentDiffTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Leaves every numeric field at 0 and icon null until the setters run.
     */
    public LiveEventEntity() {

    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as id, currentDiffTime, startTime, endTime, icon, subscribeCount, flag.
        // LiveEventEntity(Parcel) reads them back by position, so adding or moving a field needs
        // the same change on both sides.
        dest.writeLong(this.id);
        dest.writeLong(this.currentDiffTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.icon);
        dest.writeLong(this.subscribeCount);
        dest.writeInt(this.flag);
    }

    protected LiveEventEntity(Parcel in) {
        this.id = in.readLong();
        this.currentDiffTime = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.icon = in.readString();
        this.subscribeCount = in.readLong();
        this.flag = in.readInt();
    }

    /**
     * Parcel.readParcelable in LiveInfoEntity uses this to rebuild the nested liveEventEntity.
     */
    public static final Creator<LiveEventEntity> CREATOR = new Creator<LiveEventEntity>() {
        @Override
        public LiveEventEntity createFromParcel(Parcel source) {
            return new LiveEventEntity(source);
        }

        @Override
        public LiveEventEntity[] newArray(int size) {
            return new LiveEventEntity[size];
        }
    };
}
