package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

/**
 * One entry of the user's reply history: a reply to the user's comment (type 0) or likes of it (type 1);
 * -1 is the list's "new since last time" divider, made by the list itself.
 */
public class ReplyHistoryItem {
    private int type;
    private String historyId;
    private String seqNo;
    /** Who replied or liked (the first ones). */
    private List<Operators> operators;
    private int operCount;
    private long likes;
    /** The reply's text and the user's comment it answers or that was liked. */
    private String content;
    private String replyContent;
    /** When (seconds). */
    private long opTime;
    /** The host message's comment the thread hangs on, and the user's comment the entry is about. */
    private long rootCommentId;
    private String contentId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHistoryId() {
        return historyId;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public List<Operators> getOperators() {
        return operators;
    }

    public int getOperCount() {
        return operCount;
    }

    public long getLikes() {
        return likes;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public long getOpTime() {
        return opTime;
    }

    public long getRootCommentId() {
        return rootCommentId;
    }

    public String getContentId() {
        return contentId;
    }

    /** A user who replied or liked. */
    public static class Operators {
        private String icon;
        private String nickName;

        public String getIcon() {
            return icon;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
