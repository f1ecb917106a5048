package com.iqiyi.danmaku.comment.topiccomment.model.data;

import java.util.List;

/**
 * One page of a topic's comments, and whether another page follows.
 */
public class CommentsPage {
    private List<TopicReply> comments;
    private boolean hasMore;

    public List<TopicReply> getComments() {
        return comments;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
