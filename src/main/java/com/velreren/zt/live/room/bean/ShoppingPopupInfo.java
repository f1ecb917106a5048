package com.velreren.zt.live.room.bean;

/**
 * A shopping room's coupon pop-up (chat type 1107): its picture, text and button (label, colour
 * "#RRGGBB" or without '#', a countdown in seconds after which it closes), and where the button
 * leads: the router's biz parameters, else a url that is called (needLogin 1: sign-in first).
 */
public class ShoppingPopupInfo {
    public String image;
    public String title;
    public String buttonLabel;
    public String buttonColor;
    public int countdown;
    public int needLogin;
    public String bizParams;
    public String url;
}
