package com.velreren.zt.live.room.apiservice.http;

/** The room server's answer: a code ("A00000" for success), a message and the data. */
public class ResponseT<T> {
    public static final String CODE_SUCCESS = "A00000";

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }
}
