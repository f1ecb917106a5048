/*
 * Holds a rich text message body as a list of jump entries, each marking a span of the text and
 * what a tap on it opens. The codec fills the list when parsing and writes it under the paramArray
 * key. The Parcel methods carry the whole list as one value.
 */
package com.velreren.imsdk.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 富文本消息体,其中包括的内容可以是图片、文本、超链接文字等
 *
 */
public class RichTxtModel extends BaseModel implements Serializable, Parcelable {
    public static final String PARAM_KEY_LOCATION = "location"; // 从哪里开始
    public static final String PARAM_KEY_LENGTH = "length"; // 长度
    public static final String PARAM_KEY_BIZ_ID = "biz_id"; // 点击后跳转业务类型ID
    public static final String PARAM_KEY_JUMP_PARAMS = "jump"; // 点击跳转的参数内容
    /**
     * ModelJsonCodec writes this key as a literal string rather than through this constant, so the
     * two must change together.
     */
    public static final String BODY_KEY_PARAM_ARRAY = "paramArray";

    private List<RichTxtMsgJump> paramArray; // 跳转参数列表

    public RichTxtModel() {

    }

    @Override
    public String getUrl() {
        return null;
    }

    public List<RichTxtMsgJump> getParamArray() {
        return paramArray;
    }

    public void setParamArray(List<RichTxtMsgJump> paramArray) {
        this.paramArray = paramArray;
    }

    @Override
    public String toString() {
        return "RichTxtModel{" +
                ", paramArray=" + paramArray +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with its class name. A null list is written as a marker
        // that reads back as null.
        dest.writeList(this.paramArray);
    }

    public RichTxtModel(Parcel in) {
        // The RichTxtMsgJump class loader lets readArrayList find that class's CREATOR for each
        // stored element.
        this.paramArray = in.readArrayList(RichTxtMsgJump.class.getClassLoader());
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
}
