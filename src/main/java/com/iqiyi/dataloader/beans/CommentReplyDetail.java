package com.iqiyi.dataloader.beans;

/**
 * A reply under a comment: who wrote it, when (addTime in seconds), its floor, its likes and
 * whether the user agrees with it, and the reply it answers (replySource). isAdministrator is 1
 * for an administrator's reply.
 */
public class CommentReplyDetail {
    private String id;
    private String content;
    private long addTime;
    private int floor;
    private int likes;
    private boolean agree;
    private boolean member;
    private int isAdministrator;
    private ReplierInfo userInfo;
    private CommentReplyDetail replySource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getFloor() {
        return floor;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public int getIsAdministrator() {
        return isAdministrator;
    }

    public ReplierInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ReplierInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CommentReplyDetail getReplySource() {
        return replySource;
    }

    public void setReplySource(CommentReplyDetail replySource) {
        this.replySource = replySource;
    }

    /**
     * The writer of a reply: an official account or the work's author is marked as such.
     */
    public static class ReplierInfo {
        private String uid;
        private String uname;
        private String icon;
        private int userlevel;
        private boolean official;
        private boolean author;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getUserlevel() {
            return userlevel;
        }

        public void setUserlevel(int userlevel) {
            this.userlevel = userlevel;
        }

        public boolean isOfficial() {
            return official;
        }

        public boolean isAuthor() {
            return author;
        }
    }
}
