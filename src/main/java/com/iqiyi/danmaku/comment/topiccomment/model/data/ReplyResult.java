package com.iqiyi.danmaku.comment.topiccomment.model.data;

/**
 * The server's answer to a sent reply: the new comment's id.
 */
public class ReplyResult {
    public long commentId;
}
