package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.http.ResponseParser;

import org.json.JSONObject;

/**
 * An IM server's answer: its code ("A00000" is success), message, the raw data text and, on
 * success, the data as the request's parser reads it (the body). A request that never reached the
 * server has no code and the failure's text as its message.
 */
public class HttpResult<T> {
    public static final String CODE_SUCCESS = "A00000";

    private String code;
    private String msg;
    private String data;
    private T body;

    public static <T> HttpResult<T> fill(JSONObject json, ResponseParser<T> parser) {
        HttpResult<T> result = new HttpResult<>();
        if (json == null) {
            return result.setMsg("no response");
        }
        result.code = json.optString("code", null);
        result.msg = json.optString("msg", json.optString("message", null));
        result.data = json.optString("data", null);
        if (result.isSuccess() && parser != null) {
            result.body = parser.parse(result.data);
        }
        return result;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public HttpResult<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getData() {
        return data;
    }

    public T getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", msg=" + msg + ", data=" + data + '}';
    }
}
