/*
 * Holds circle data (counts, description, type, joined flag, id, name and icon) and implements
 * Android Parcelable, so instances can be written to a Parcel and rebuilt from one.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Title: RelateCirclesBean
 * @Package: com.iqiyi.acg.biz.cartoon.model
 * @Description:
 */

public class RelateCirclesBean implements Parcelable {
    public int circleUserCount;
    public String circleDesc;
    public int circleType;
    public boolean joinCircle;
    public int circleTotalCount;
    public int circleId;
    public String circleName;
    public String circleIcon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the read order in the Parcel constructor exactly,
        // because a mismatch shifts every later value into the wrong field.
        dest.writeInt(this.circleUserCount);
        dest.writeString(this.circleDesc);
        dest.writeInt(this.circleType);
        // joinCircle is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.joinCircle ? (byte) 1 : (byte) 0);
        dest.writeInt(this.circleTotalCount);
        dest.writeInt(this.circleId);
        dest.writeString(this.circleName);
        dest.writeString(this.circleIcon);
    }

    public RelateCirclesBean() {
    }

    protected RelateCirclesBean(Parcel in) {
        this.circleUserCount = in.readInt();
        this.circleDesc = in.readString();
        this.circleType = in.readInt();
        // Any nonzero byte reads back as true.
        this.joinCircle = in.readByte() != 0;
        this.circleTotalCount = in.readInt();
        this.circleId = in.readInt();
        this.circleName = in.readString();
        this.circleIcon = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<RelateCirclesBean> CREATOR = new Parcelable.Creator<RelateCirclesBean>() {
        @Override
        public RelateCirclesBean createFromParcel(Parcel source) {
            return new RelateCirclesBean(source);
        }

        @Override
        public RelateCirclesBean[] newArray(int size) {
            return new RelateCirclesBean[size];
        }
    };
}
