package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

/** A page of a host comment's replies: the comment itself, its replies counted and the page's replies. */
public class ReplyResultInfo {
    public ReplyResultContent content;
    public int totalCount;
    public List<ReplyCommentInfo> comments;
}
