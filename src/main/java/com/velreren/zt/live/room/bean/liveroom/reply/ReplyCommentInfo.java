package com.velreren.zt.live.room.bean.liveroom.reply;

/** One reply in a host message's thread: its text, time (seconds), author and the reply it answers. */
public class ReplyCommentInfo {
    public long id;
    public String content;
    public int addTime;
    public ReplyUserInfo userInfo;
    public ReplyCommentInfo replySource;
}
