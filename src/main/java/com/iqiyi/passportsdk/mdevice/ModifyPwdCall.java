/*
 * Parcelable holder for a single int type, so the value can travel through a Parcel. withType is a
 * shortcut that creates the object and sets type in one call.
 */
package com.iqiyi.passportsdk.mdevice;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPwdCall implements Parcelable {
    public int type;

    public ModifyPwdCall() {

    }

    public static ModifyPwdCall withType(int type) {
        ModifyPwdCall modifyPwdCall = new ModifyPwdCall();
        modifyPwdCall.type = type;
        return modifyPwdCall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    /**
     * Reads exactly what writeToParcel writes, in the same order; a new field must be added to
     * both.
     */
    protected ModifyPwdCall(Parcel in) {
        this.type = in.readInt();
    }

    public static final Creator<ModifyPwdCall> CREATOR = new Creator<ModifyPwdCall>() {
        @Override
        public ModifyPwdCall createFromParcel(Parcel source) {
            return new ModifyPwdCall(source);
        }

        @Override
        public ModifyPwdCall[] newArray(int size) {
            return new ModifyPwdCall[size];
        }
    };
}
