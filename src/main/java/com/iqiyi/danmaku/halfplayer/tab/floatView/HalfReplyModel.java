/*
 * Data for one reply shown in the float. The text fields start with placeholder text, and the type
 * is fixed by the constructor with no setter.
 */
package com.iqiyi.danmaku.halfplayer.tab.floatView;

public class HalfReplyModel {
    private String name = "默认姓名";
    private String content = "默认内容...";
    private String time = "hh:mm:ss";
    /**
     * The model does not enforce a lower bound; HalfFloatView.updateCount keeps these counts at
     * zero or above.
     */
    private int likeCount;
    private int dissCount;
    private String replyId;
    private String avatarUrl;
    /**
     * Read at bind time; HalfFloatView never writes toggles back into these flags.
     */
    private boolean liked;
    private boolean dissed;
    private String userId;
    private HalfTypeEnum type;

    /**
     * Type decides the star style in bindData and whether the topic icon is prepended to the
     * content.
     */
    public HalfReplyModel(HalfTypeEnum type) {
        this.type = type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getDissCount() {
        return dissCount;
    }

    public String getTime() {
        return time;
    }

    public HalfTypeEnum getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isDissed() {
        return dissed;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDissed(boolean dissed) {
        this.dissed = dissed;
    }

    public void setDissCount(int dissCount) {
        this.dissCount = dissCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
