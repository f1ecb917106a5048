package com.iqiyi.qyplayercardview.request.agree.bean;

/**
 * The like service's answer to an agree request: its code and message.
 */
public class AgreeResponse {
    public final String code;
    public final String msg;

    public AgreeResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
