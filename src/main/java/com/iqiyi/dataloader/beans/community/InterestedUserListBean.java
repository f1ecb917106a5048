package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * userInfos is null until set. showLocation defaults to 0.
 */
public class InterestedUserListBean {
    private int showLocation;
    private boolean isEnd;
    private List<InterestedUserInfo> userInfos;

    public int getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(int showLocation) {
        this.showLocation = showLocation;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * Setter named setEnd for the isEnd field, following boolean bean naming.
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    public List<InterestedUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<InterestedUserInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
