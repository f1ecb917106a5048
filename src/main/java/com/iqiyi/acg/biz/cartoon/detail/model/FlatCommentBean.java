/*
 * Holds one comment as a serializable record: its ids, text, author uid, creation and update times
 * in milliseconds, an embedded CommentUser profile, a like count, a like flag and a few display
 * flags. FlatComicCommentItem reads it to draw a row. That widget writes the like fields and the
 * expand flag back onto the same object when the user acts on the row. createBean builds a new
 * comment stamped with the signed-in user's identity and profile, read from UserInfoManager.
 */
package com.iqiyi.acg.biz.cartoon.detail.model;

import com.iqiyi.acg.runtime.user.UserInfoManager;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FlatCommentBean extends AcgSerializeBean {
    private String id;
    private String parentId;
    private String content;
    private String uid;
    private long utime;
    private long ctime;
    private CommentUser user;
    private int likes;
    /**
     * Like state kept as an int. The comment row treats 1 as liked and any other value as not
     * liked, and it flips the state by storing 1 minus the value.
     */
    private int isLike;
    /**
     * Only written in this class. The comment row sets it to true when its full-content action
     * opens the whole text.
     */
    private boolean contentExpand;
    private String business;
    private boolean isAwesomeComment;//是否是优质的热评

    public void setContentExpand(boolean contentExpand) {
        this.contentExpand = contentExpand;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isAwesomeComment() {
        return isAwesomeComment;
    }

    public void setAwesomeComment(boolean awesomeComment) {
        isAwesomeComment = awesomeComment;
    }

    /**
     * Fills every field except likes, isLike, contentExpand and isAwesomeComment, which keep their
     * defaults of 0 and false. utime and ctime come from two separate clock reads, so they can
     * differ by a millisecond. The uid is read from UserInfoManager twice: once for the comment
     * and once for the embedded author.
     */
    public static FlatCommentBean createBean(String parentId, String commentId, String content) {
        FlatCommentBean commentBean = new FlatCommentBean();
        commentBean.setBusiness("COMIC");
        commentBean.setUtime(System.currentTimeMillis());
        commentBean.setCtime(System.currentTimeMillis());
        commentBean.setContent(content);
        commentBean.setId(commentId);
        commentBean.setUid(UserInfoManager.getUserId());
        commentBean.setParentId(parentId);
        CommentUser commenter = new CommentUser();
        commenter.setLevel(UserInfoManager.getLevel());
        commenter.setIcon(UserInfoManager.getUserIcon());
        commenter.setUid(UserInfoManager.getUserId());
        commenter.setNickName(UserInfoManager.getUserName());
        commenter.setVip(UserInfoManager.isVip());
        commentBean.setUser(commenter);

        return commentBean;
    }
}
