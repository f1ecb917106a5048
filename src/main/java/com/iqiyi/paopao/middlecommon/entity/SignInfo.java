/*
 * Holds sign-in data: start and end times, a duration, a consecutive day count, a maximum
 * duration, a flag and a full-attendance status. It does no computation or checks; every field
 * starts at 0 and changes only through its setter. It is carried through Java serialization.
 */
package com.iqiyi.paopao.middlecommon.entity;

import java.io.Serializable;

/**
 * 签到信息
 */
public class SignInfo implements Serializable {
    public long getSignBeginTime() {
        return signBeginTime;
    }

    public void setSignBeginTime(long signBeganTime) {
        this.signBeginTime = signBeganTime;
    }

    public long getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(long signEndTime) {
        this.signEndTime = signEndTime;
    }

    /**
     * Stored on its own through setDuration, not computed from the end time minus the begin time.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSignDurableDayCount() {
        return signDurableDayCount;
    }

    public void setSignDurableDayCount(int signDurableDayCount) {
        this.signDurableDayCount = signDurableDayCount;
    }

    /**
     * An int, unlike the long duration, so it cannot hold values above Integer.MAX_VALUE.
     */
    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getFullSignStatus() {
        return fullSignStatus;
    }

    public void setFullSignStatus(int fullSignStatus) {
        this.fullSignStatus = fullSignStatus;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(int signFlag) {
        this.signFlag = signFlag;
    }

    /**
     * 签到开始时间
     */
    private long signBeginTime;


    /**
     * 签到结束时间
     */
    private long signEndTime;

    /**
     * 签到时长
     */
    private long duration;

    /**
     * 连续签到天数
     */
    private int signDurableDayCount;

    /**
     * 最大签到时长
     */
    private int maxDuration;

    /**
     * 签到标志
     */
    private int signFlag;

    /**
     * 全勤状态
     */
    private int fullSignStatus;

}
