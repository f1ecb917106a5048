package com.velreren.zt.live.room.bean.liveroom;

/** A room's anchor: id, nickname, followers and whether the user follows them. */
public class AnchorInfo {
    private String anchorId;
    private String nickName;
    private int followerNum;
    private boolean isFollow;

    public String getAnchorId() {
        return anchorId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }
}
