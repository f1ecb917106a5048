/*
 * Holds one server reply as decoded by Gson: the code, message and payload fields are filled from
 * the JSON keys named in the annotations, and are read back through the IResponseT getters.
 */
package com.iqiyi.danmaku.zloader;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> implements IResponseT<T> {

    @SerializedName("code")
    private String  mResponseCode;
    @SerializedName("msg")
    private String  mMsg;
    /**
     * Because this is a generic T, Gson can fill it only when given the full parameterized type.
     */
    @SerializedName("data")
    private T       mData;

    @Override
    public T getData() {
        return mData;
    }

    @Override
    public String getMsg() {
        return mMsg;
    }

    @Override
    public String getResponseCode() {
        return mResponseCode;
    }

    @Override
    public void setData(T data) {
        this.mData = data;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public void setResponseCode(String code) {
        this.mResponseCode = code;
    }

}
