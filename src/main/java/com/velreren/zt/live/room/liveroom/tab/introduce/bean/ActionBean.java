/*
 * Carries a live-room programme action request and its reply between Android components as a
 * Parcelable. Callers fill the request fields with chained setters, and the reply fields msg,
 * success and targetUid are set later. Only the five request fields go through writeToParcel and
 * the Parcel constructor, so a copy rebuilt from a Parcel has null msg and targetUid and false
 * success.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionBean implements Parcelable{

    /**
     * These are the values compared against action; isPositive recognises only TYPE_POSITIVE, so
     * "0", null or any other string all count as not positive.
     */
    public static final String TYPE_NEGATIVE = "0";
    public static final String TYPE_POSITIVE = "1";
    /**
     * Android needs this static field, named CREATOR, to unmarshal the class; it rebuilds
     * instances through the protected Parcel constructor.
     */
    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel in) {
            return new ActionBean(in);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };
    /**
     * 参数传递
     */
    private String liveStudioId;
    private String liveTrackId;
    private String programName;
    private long startTime;
    private String action;
    /**
     * 返回结果
     */
    private String msg;
    private boolean success;
    private String targetUid;
    public ActionBean()
    {}
    public String getAction() {
        return action;
    }
    public String getLiveStudioId() {
        return liveStudioId;
    }
    public String getLiveTrackId() {
        return liveTrackId;
    }
    public String getMsg() {
        return msg;
    }
    public String getProgramName() {
        return programName;
    }
    public long getStartTime() {
        return startTime;
    }
    public String getTargetUid() {
        return targetUid;
    }

    public boolean isPositive(){
        // Calling equals on the constant rather than on action means a null action returns false
        // instead of throwing.
        return TYPE_POSITIVE.equals(action);
    }
    /**
     * Each setter returns this, so a request can be built in one chained expression.
     */
    public ActionBean setAction(String action) {
        this.action = action;
        return this;
    }
    public ActionBean setLiveStudioId(String liveStudioId) {
        this.liveStudioId = liveStudioId;
        return this;
    }

    public ActionBean setLiveTrackId(String liveTrackId) {
        this.liveTrackId = liveTrackId;
        return this;
    }

    public ActionBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public ActionBean setProgramName(String programName) {
        this.programName = programName;
        return this;
    }
    public ActionBean setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }
    public ActionBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public ActionBean setTargetUid(String targetUid) {
        this.targetUid = targetUid;
        return this;
    }
    /**
     * This is false until setSuccess is called, and it is never restored from a Parcel.
     */
    public boolean success() {
        return success;
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read by position, so this write order must match the read order in the
        // Parcel constructor exactly.
        dest.writeString(this.liveStudioId);
        dest.writeString(this.liveTrackId);
        dest.writeString(this.programName);
        dest.writeLong(this.startTime);
        dest.writeString(this.action);
    }

    /**
     * Reads fields in the same order that writeToParcel wrote them; a new field must be added at
     * the same position in both methods.
     */
    protected ActionBean(Parcel in) {
        this.liveStudioId = in.readString();
        this.liveTrackId = in.readString();
        this.programName = in.readString();
        this.startTime = in.readLong();
        this.action = in.readString();
    }
}
