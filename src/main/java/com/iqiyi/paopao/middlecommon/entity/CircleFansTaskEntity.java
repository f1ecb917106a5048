/*
 * Describes one fan task with its id, type, completion flag, progress against a target, and
 * display text and icon, so that it can be handed across a Parcel. Every field is public and is
 * written and read in one fixed order.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleFansTaskEntity implements Parcelable{
    public long taskId;
    public int taskType;
    public boolean finished;
    public int progress;
    public int target;
    public String title;
    public String description;
    public String iconUrl;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel has no boolean writer here, so finished is stored as byte 1 or 0 between the two ints
     * on either side of it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(taskId);
        parcel.writeInt(taskType);
        parcel.writeByte((byte) (finished ? 1 : 0));
        parcel.writeInt(progress);
        parcel.writeInt(target);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(iconUrl);
    }

    public CircleFansTaskEntity(){

    }

    /**
     * Mirrors writeToParcel field by field: long, int, byte, int, int, then three strings. Any
     * nonzero byte reads back as finished.
     */
    protected CircleFansTaskEntity(Parcel in){
        taskId = in.readLong();
        taskType = in.readInt();
        finished = in.readByte() != 0;
        progress = in.readInt();
        target = in.readInt();
        title = in.readString();
        description = in.readString();
        iconUrl = in.readString();
    }

    /**
     * Android calls createFromParcel once per element when it rebuilds a single task or a list of
     * them.
     */
    public static final Creator<CircleFansTaskEntity> CREATOR = new Creator<CircleFansTaskEntity>() {
        @Override
        public CircleFansTaskEntity createFromParcel(Parcel in) {
            return new CircleFansTaskEntity(in);
        }

        @Override
        public CircleFansTaskEntity[] newArray(int size) {
            return new CircleFansTaskEntity[size];
        }
    };

}
