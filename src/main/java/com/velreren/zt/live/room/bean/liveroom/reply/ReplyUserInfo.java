package com.velreren.zt.live.room.bean.liveroom.reply;

/** The author of a reply. */
public class ReplyUserInfo {
    public String uid;
    public String uname;
    public String icon;
}
