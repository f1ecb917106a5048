package com.velreren.zt.live.room.bean.liveroom;

/** A room's anchor: id, nickname, avatar, followers and whether the user follows them. */
public class AnchorInfo {
    private String anchorId;
    private String nickName;
    private String icon;
    private int followerNum;
    private boolean isFollow;
    /** Seconds before the follow guide shows; -1 turns it off. */
    private long followTipWaitTime;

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

    public long getFollowTipWaitTime() {
        return followTipWaitTime;
    }

    public boolean isFollowed() {
        return isFollow;
    }

    public void setIsFollow(boolean follow) {
        isFollow = follow;
    }
}
