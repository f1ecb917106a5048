/*
 * Holds a custom message body as an integer subtype plus a parameter string. The Parcel methods
 * move it between components, writing subType first and then param.
 */
package com.velreren.imsdk.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 自定义消息体
 *
 */
public class CustomModel extends BaseModel implements Serializable, Parcelable {
    private int subType;// 子类型
    private String param; // 子类型对应的参数

    public CustomModel() {

    }

    public String getParam() {
        return param;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public String getUrl() {
        // Returns null because a custom body stores no URL field.
        return null;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "CustomModel{" +
                ", subType=" + subType +
                ", param=" + param +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order, the int first and then the string,
        // or the values are misread.
        dest.writeInt(this.subType);
        dest.writeString(this.param);
    }

    public CustomModel(Parcel in) {
        this.subType = in.readInt();
        this.param = in.readString();
    }

    /**
     * Android rebuilds instances through this field when unmarshalling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<CustomModel> CREATOR = new Parcelable.Creator<CustomModel>() {
        @Override
        public CustomModel createFromParcel(Parcel source) {
            return new CustomModel(source);
        }

        @Override
        public CustomModel[] newArray(int size) {
            return new CustomModel[size];
        }
    };
}
