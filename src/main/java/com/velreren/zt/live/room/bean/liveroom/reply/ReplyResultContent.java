package com.velreren.zt.live.room.bean.liveroom.reply;

import com.velreren.zt.live.room.chat.ExtraInfo;

import java.util.List;

/**
 * The host message's comment a reply thread hangs on: its author, time (seconds), kind (1 text, 2 a
 * picture, 3 a GIF), text and pictures, the user's like and the likes and replies counted.
 */
public class ReplyResultContent {
    public long id;
    public int addTime;
    public ReplyUserInfo userInfo;
    public int contentType;
    public String content;
    public List<ExtraInfo.ContentExt> contentExt;
    public boolean agree;
    public long likes;
    public int replyTotalCount;
}
