package com.velreren.zt.live.room.bean.liveroom;

/** A room's anchor: id, nickname, avatar, followers and whether the user follows them. */
public class AnchorInfo {
    private String anchorId;
    private String nickName;
    private String icon;
    private int followerNum;
    private boolean isFollow;

    public String getAnchorId() {
        return anchorId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public boolean isFollowed() {
        return isFollow;
    }

    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }
}
