/*
 * Wraps a list of RichTxtMsgJump entries for a BaseModel and parcels the whole list in one call,
 * rebuilding it with RichTxtMsgJump's class loader. The string constants give key names for the
 * list and for each entry's location, length, jump and biz_id values. getUrl always returns null.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import com.velreren.imsdk.entity.model.BaseModel;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class RichTxtModel extends BaseModel implements Parcelable, Serializable {
    public RichTxtModel() {
    }

    /**
     * PARAM_KEY_JUMP_PARAMS is "jump", while the matching field in RichTxtMsgJump is named
     * jump_params.
     */
    public final static String BODY_KEY_PARAM_ARRAY = "paramArray";
    public final static String PARAM_KEY_LOCATION = "location";
    public final static String PARAM_KEY_LENGTH = "length";
    public final static String PARAM_KEY_JUMP_PARAMS = "jump";
    public final static String PARAM_KEY_BIZ_ID = "biz_id";

    /**
     * Null until set; Parcel.writeList writes a null list as a marker, and readArrayList then
     * returns null, so null round-trips.
     */
    private List<RichTxtMsgJump> paramArray;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RichTxtModel> CREATOR = new Creator<RichTxtModel>() {
        @Override
        public RichTxtModel createFromParcel(Parcel source) {
            return new RichTxtModel(source);
        }

        @Override
        public RichTxtModel[] newArray(int size) {
            return new RichTxtModel[size];
        }
    };

    public RichTxtModel(Parcel in) {
        // The class loader lets each Parcelable entry be found by the class name writeList stored
        // and rebuilt through RichTxtMsgJump.CREATOR; the result is an ArrayList.
        this.paramArray = in.readArrayList(RichTxtMsgJump.class.getClassLoader());

    }


    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element goes through Parcel.writeValue, which for a Parcelable writes its class
        // name and then calls its own writeToParcel.
        dest.writeList(this.paramArray);
    }

    public List<RichTxtMsgJump> getParamArray() {
        return paramArray;
    }

    public void setParamArray(List<RichTxtMsgJump> paramArray) {
        this.paramArray = paramArray;
    }

    @Override
    public String toString() {
        // RichTxtMsgJump has no toString, so entries print as default object strings, e.g.
        // "RichTxtModel{, paramArray=[...@1a2b]}".
        final StringBuilder sb = new StringBuilder("RichTxtModel{");
        sb.append(", paramArray=").append(paramArray);
        sb.append('}');
        return sb.toString();
    }
}
