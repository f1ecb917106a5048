package com.velreren.zt.live.player.model;

/** An error of the live player, as its core reports it. */
public class PlayerErrorInfo {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
