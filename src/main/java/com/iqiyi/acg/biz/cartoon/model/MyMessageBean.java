/*
 * Holds one page of message data as plain public fields with no logic: totals, an end flag and a
 * list of entries, each entry nesting its own user and feed info. Three inner classes hold nothing
 * but named int constants.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class MyMessageBean {
    public long total;
    public long likes;
    public boolean isEnd;
    /**
     * Each entry nests its own userInfo and feedInfo objects, which stay null unless they are
     * filled.
     */
    public List<ContentListBean> contentList;

    public static class ContentListBean {

        public String id;
        public int level;
        public long ctime;
        public String uid;
        public int likes;
        public int status;
        public int isLike;
        public String toUid;
        public String feedId;
        public String content;
        public String entityId;
        public UserInfoBean userInfo;
        public FeedInfoBean feedInfo;


        public static class UserInfoBean {
            public String uid;
            public String icon;
            public String nickName;
            public int userComicType;
            public int userLevel;
            public boolean monthlyMember;
        }
        public static class FeedInfoBean {

            public String uid;
            public String feedId;
            public int feedStatus;
            public int sourceType;
            public String nickName;
            public String thumbnail;
            public String description;
        }
    }

    /**
     * These inner classes are non-static, but Java allows a static final int constant in them, so
     * MessageStatus.DELETE can be read without any MyMessageBean instance.
     */
    public class MessageStatus {
        public static final int DELETE = 1;
    }

    public class ReplyLevel {
        public static final int COMMENT = 1;
    }

    public class MessageSourceType {
        public static final int COMMUNITY = 1;
    }
}
