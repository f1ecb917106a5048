/*
 * Wraps a piece of JSON kept as text, so a message's extension can be stored and parcelled as one
 * string and parsed later. MsgJsonStrDeserializer fills it, and MsgInfo reads it through getJson.
 */
package com.velreren.zt.live.room.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * json数据类
 *
 */
public class MsgJsonStr implements Parcelable {
    private String json;

    public MsgJsonStr() {

    }

    public String getJson() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this string, which the Parcel constructor reads back.
        dest.writeString(this.json);
    }

    public void setJson(String json) {
        this.json = json;
    }

    protected MsgJsonStr(Parcel in) {
        this.json = in.readString();
    }

    public static final Parcelable.Creator<MsgJsonStr> CREATOR = new Parcelable.Creator<MsgJsonStr>() {
        @Override
        public MsgJsonStr createFromParcel(Parcel source) {
            return new MsgJsonStr(source);
        }

        @Override
        public MsgJsonStr[] newArray(int size) {
            return new MsgJsonStr[size];
        }
    };
}
