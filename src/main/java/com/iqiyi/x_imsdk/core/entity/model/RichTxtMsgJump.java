/*
 * Describes one span of a rich-text message: a start location and length, an integer biz_id and a
 * jump_params string. It is parcelled as three ints followed by one string, and the Parcel
 * constructor reads them back in that order. Each setter returns this, so calls can be chained,
 * e.g. new RichTxtMsgJump().setLocation(4).setLength(3).
 */
package com.iqiyi.x_imsdk.core.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * All four fields are non-transient, so default Java serialization also carries every one of them.
 */
public class RichTxtMsgJump implements Parcelable, Serializable{
    private int location;
    private int length;
    private int biz_id;
    private String jump_params;

    public RichTxtMsgJump() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RichTxtMsgJump> CREATOR = new Creator<RichTxtMsgJump>() {
        @Override
        public RichTxtMsgJump createFromParcel(Parcel source) {
            return new RichTxtMsgJump(source);
        }

        @Override
        public RichTxtMsgJump[] newArray(int size) {
            return new RichTxtMsgJump[size];
        }
    };

    /**
     * location, length and biz_id are all ints, so swapping two of these reads would not fail but
     * would silently exchange their values.
     */
    public RichTxtMsgJump(Parcel in) {
        this.location = in.readInt();
        this.length = in.readInt();
        this.biz_id = in.readInt();
        this.jump_params = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.location);
        dest.writeInt(this.length);
        dest.writeInt(this.biz_id);
        dest.writeString(this.jump_params);
    }

    public int getLocation() {
        return location;
    }

    /**
     * No range check is made; negative or overlapping spans are stored as given.
     */
    public RichTxtMsgJump setLocation(int location) {
        this.location = location;
        return this;
    }

    public int getLength() {
        return length;
    }

    public RichTxtMsgJump setLength(int length) {
        this.length = length;
        return this;
    }

    public int getBiz_id() {
        return biz_id;
    }

    public RichTxtMsgJump setBiz_id(int biz_id) {
        this.biz_id = biz_id;
        return this;
    }

    public String getJump_params() {
        return jump_params;
    }

    /**
     * null is accepted; Parcel.writeString and readString carry a null string through unchanged.
     */
    public RichTxtMsgJump setJump_params(String jump_params) {
        this.jump_params = jump_params;
        return this;
    }
}
