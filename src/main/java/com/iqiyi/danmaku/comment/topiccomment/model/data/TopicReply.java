package com.iqiyi.danmaku.comment.topiccomment.model.data;

/**
 * One comment or reply of a topic as the server sends it; addTime is in milliseconds.
 */
public class TopicReply {
    private long id;
    private String content;
    private long addTime;
    private int likes;
    private boolean liked;
    private int replyCount;
    private int businessType;
    private long mainContentId;
    private String uid;
    private String userName;
    private String userIcon;
    private String replyUserName;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getBusinessType() {
        return businessType;
    }

    public long getMainContentId() {
        return mainContentId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getReplyUserName() {
        return replyUserName;
    }
}
