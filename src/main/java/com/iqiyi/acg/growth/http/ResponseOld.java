package com.iqiyi.acg.growth.http;

import com.google.gson.annotations.SerializedName;

/**
 * The rule engine's reply (and the data of the new engine's envelope, ResponseNew): its own
 * result code and message, and the payload.
 */
public class ResponseOld<T> {
    @SerializedName("code")
    private String resultCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
