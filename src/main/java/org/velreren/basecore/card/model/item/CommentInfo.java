package org.velreren.basecore.card.model.item;

import java.io.Serializable;

/**
 * A comment on a card: its writer, text, time, counts, whether the viewer liked it, and the
 * comment it replies to.
 */
public class CommentInfo extends _ITEM {
    private static final long serialVersionUID = 1L;

    public String content;
    public long addTime;
    public boolean hasToped;
    public UserInfo mUserInfo;
    public CounterList mCounterList;
    public CommentInfo replySourceComment;

    public static class UserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String uid;
        public String uname;
        public String icon;
    }

    public static class CounterList implements Serializable {
        private static final long serialVersionUID = 1L;
        public int likes;
        public int replies;
    }

    /** A reply under a comment. */
    public static class replayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;
        public long addTime;
        public UserInfo mUserInfo;
    }
}
