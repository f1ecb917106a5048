/*
 * Parses a server reply with code, data and msg keys; missing keys become empty strings, and a
 * parse failure leaves code and data null and puts the exception message in msg. isSuccess is true
 * only for code A00000.
 */
package com.iqiyi.sdk.cloud.upload.http.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResult {

    private String code;
    private String data;
    private String msg;

    public NetResult(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            code = jsonObject.optString("code");
            data = jsonObject.optString("data");
            msg = jsonObject.optString("msg");
        }catch (JSONException e) {
            e.printStackTrace();
            msg = e.getMessage();
        }
    }

    public boolean isSuccess(){
        if ("A00000".equals(code)){
            return true;
        }
        return false;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
