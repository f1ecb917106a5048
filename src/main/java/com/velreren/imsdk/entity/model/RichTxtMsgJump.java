/*
 * Describes one clickable span inside a rich text body: where it starts, how long it is, a
 * business type ID for the jump and the jump parameters as JSON text. Setters return this, so an
 * entry can be built in one chained expression. The Parcel methods carry the four fields in a
 * fixed order.
 */
package com.velreren.imsdk.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RichTxtMsgJump implements Serializable, Parcelable {

    private int location;  // 从哪里开始
    private int length;   // 长度
    private int biz_id;   // 点击后跳转业务类型ID
    /**
     * Kept as text, but toRichTxtJson parses it into a nested JSON object. When the model is
     * serialized it must therefore hold object text such as {"uid":12}, or the whole array is
     * dropped.
     */
    private String jump_params; // 点击跳转的参数内容

    public RichTxtMsgJump() {

    }

    public int getBiz_id() {
        return biz_id;
    }

    public String getJump_params() {
        return jump_params;
    }

    public int getLength() {
        return length;
    }

    public int getLocation() {
        return location;
    }

    public RichTxtMsgJump setBiz_id(int biz_id) {
        this.biz_id = biz_id;
        return this;
    }

    public RichTxtMsgJump setJump_params(String jump_params) {
        this.jump_params = jump_params;
        return this;
    }

    public RichTxtMsgJump setLength(int length) {
        this.length = length;
        return this;
    }

    public RichTxtMsgJump setLocation(int location) {
        this.location = location;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads location, length, biz_id and jump_params in exactly this
        // order, so both sides must change together.
        dest.writeInt(this.location);
        dest.writeInt(this.length);
        dest.writeInt(this.biz_id);
        dest.writeString(this.jump_params);
    }

    public RichTxtMsgJump(Parcel in) {
        this.location = in.readInt();
        this.length = in.readInt();
        this.biz_id = in.readInt();
        this.jump_params = in.readString();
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
}
