/*
 * Serializable record of one comic comment, holding its id, author, time, like count, reply paging
 * and display flags. createBean builds a new instance for the signed-in user by reading
 * UserInfoModule. It stamps the current time and copies the profile into a nested
 * FlatCommentUserBean. Most fields are private and use getters and setters. comments, sticky,
 * stickyMode and picture are public and can be read or written directly. getContent never returns
 * null.
 */
package com.iqiyi.dataloader.beans.comment.comic;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.PictureBean;

import java.io.Serializable;
import java.util.List;

public class FlatCommentBean implements Serializable {
    /**
     * Constants 0 and 1 for stickyMode; a new bean's stickyMode defaults to 0, which equals
     * STICKY_MODE_USER.
     */
    public static int STICKY_MODE_USER = 0;
    public static int STICKY_MODE_SUPER = 1;

    private String id;
    private long ctime;
    private long likes;
    private String uid;
    private String parentId;
    private String content;
    private int commentTotal;
    private int childPageNum;
    private int displayName;
    private String episodeName;
    private boolean isAwesomeComment;
    private boolean isChildEnd;
    private FlatCommentUserBean user;
    /**
     * Public, and also reachable through getComments and setComments, so both routes read and
     * write the same list.
     */
    public List<CommentDetailModel.ContentListBean> comments;
    public boolean sticky;
    public int stickyMode;
    public PictureBean picture;
    private String location;
    private int isLike;
    private int status;
    /**
     * Location is stored only when non-empty, so null or "" leaves location null rather than
     * empty.
     */
    public static FlatCommentBean createBean(String parentId, String id, String content, String location) {
        FlatCommentBean flatCommentBean = new FlatCommentBean();
        // Device clock in milliseconds since the epoch.
        flatCommentBean.setCtime(System.currentTimeMillis());
        flatCommentBean.setContent(content);
        if(!TextUtils.isEmpty(location)){
            flatCommentBean.setLocation(location);
        }
        flatCommentBean.setId(id);
        // The same user id is kept twice: as text here, and as a long on the nested user bean
        // below.
        flatCommentBean.setUid(UserInfoModule.getUserId());
        flatCommentBean.setParentId(parentId);
        FlatCommentUserBean userBean = new FlatCommentUserBean();
        userBean.setLevel(UserInfoModule.getLevel());
        userBean.setIcon(UserInfoModule.getUserIcon());
        userBean.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
        userBean.setIconFrameId(UserInfoModule.getIconFrameId());
        // Long.parseLong throws NumberFormatException if getUserId returns null or non-numeric
        // text, so the whole createBean call fails in that case.
        userBean.setUid(Long.parseLong(UserInfoModule.getUserId()));
        userBean.setNickName(UserInfoModule.getUserName());
        userBean.setVip(UserInfoModule.hasMonthlyMemberLegacy());
        userBean.setCommentBgInfo(UserInfoModule.getDressInfo());
        flatCommentBean.setUser(userBean);
        return flatCommentBean;
    }
    public static FlatCommentBean createBean(String parentId, String id, String content) {
        // Passing "" makes the four-argument version skip setLocation, so location stays null.
        return createBean(parentId,id,content,"");
    }

    public int getChildPageNum() {
        return childPageNum;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public List<CommentDetailModel.ContentListBean> getComments() {
        return comments;
    }

    /**
     * Maps a null content to "", so callers can use the result without a null check.
     */
    public String getContent() {
        return content == null?"":content;
    }

    public long getCtime() {
        return ctime;
    }

    public int getDisplayName() {
        return displayName;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public String getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public long getLikes() {
        return likes;
    }

    public String getLocation() {
        return location;
    }

    public String getParentId() {
        return parentId;
    }

    public int getStatus() {
        return status;
    }

    public int getStickyMode() {
        return stickyMode;
    }

    public String getUid() {
        return uid;
    }

    public FlatCommentUserBean getUser() {
        return user;
    }

    public boolean isAwesomeComment() {
        return isAwesomeComment;
    }

    public boolean isChildEnd() {
        return isChildEnd;
    }

    public void setAwesomeComment(boolean awesomeComment) {
        isAwesomeComment = awesomeComment;
    }

    public void setChildEnd(boolean childEnd) {
        isChildEnd = childEnd;
    }

    public void setChildPageNum(int childPageNum) {
        this.childPageNum = childPageNum;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setComments(List<CommentDetailModel.ContentListBean> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDisplayName(int displayName) {
        this.displayName = displayName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStickyMode(int stickyMode) {
        this.stickyMode = stickyMode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(FlatCommentUserBean user) {
        this.user = user;
    }
}
