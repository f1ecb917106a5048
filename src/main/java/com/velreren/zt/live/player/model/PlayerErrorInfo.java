package com.velreren.zt.live.player.model;

/** An error of the live player, as its core reports it. */
public class PlayerErrorInfo {
    private String code;
    private String message;
    private String detail;
    private String extra;
    private int category;
    private String subCode;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
}
