package com.iqiyi.danmaku.comment.topiccomment.model.data;

/**
 * The topic comments' switches as the server gives them: whether the comment list shows, whether
 * replies may be sent, and whether a sent reply shows at once (before review).
 */
public class TopicDetail {
    public boolean commentListEnabled;
    public boolean commentEnabled;
    public boolean directPublish;
}
