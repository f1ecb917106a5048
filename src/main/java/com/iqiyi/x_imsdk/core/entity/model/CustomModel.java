/*
 * Holds an integer subtype and a string parameter for a BaseModel and moves them across Android
 * process boundaries as a Parcel. CREATOR rebuilds an instance through the Parcel constructor,
 * which reads the fields in the same order writeToParcel wrote them. getUrl always returns null
 * for this model.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import com.velreren.imsdk.entity.model.BaseModel;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CustomModel extends BaseModel implements Parcelable, Serializable {

    private int subType;
    private String param;

    public CustomModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomModel> CREATOR = new Creator<CustomModel>() {
        @Override
        public CustomModel createFromParcel(Parcel source) {
            return new CustomModel(source);
        }

        @Override
        public CustomModel[] newArray(int size) {
            return new CustomModel[size];
        }
    };

    /**
     * Reads subType, then param; this must mirror writeToParcel exactly, or the int and the string
     * would be read from the wrong positions in the parcel.
     */
    public CustomModel(Parcel in) {
        this.subType = in.readInt();
        this.param = in.readString();
    }


    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only subType and param are written here; nothing held by BaseModel is put into the
        // parcel by this method.
        dest.writeInt(this.subType);
        dest.writeString(this.param);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String toString() {
        // The output has a comma straight after the brace, e.g. subType 2 and param "x" give
        // "CustomModel{, subType=2, param=x}".
        final StringBuilder sb = new StringBuilder("CustomModel{");
        sb.append(", subType=").append(subType);
        sb.append(", param=").append(this.param);
        sb.append('}');
        return sb.toString();
    }
}
