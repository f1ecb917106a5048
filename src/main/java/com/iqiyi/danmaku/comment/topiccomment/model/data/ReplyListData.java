package com.iqiyi.danmaku.comment.topiccomment.model.data;

import java.util.List;

/**
 * One page of a comment's replies; hasNext is 1 when another page follows.
 */
public class ReplyListData {
    private List<TopicReply> replies;
    private int hasNext;

    public List<TopicReply> getReplies() {
        return replies;
    }

    public int getHasNext() {
        return hasNext;
    }
}
