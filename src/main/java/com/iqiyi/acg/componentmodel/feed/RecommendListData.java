/*
 * Pairs a list of recommended users with an end flag, both private and reached through plain
 * accessors. An unset list stays null and isEnd defaults to false.
 */
package com.iqiyi.acg.componentmodel.feed;

import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import java.util.List;

public class RecommendListData {
    private boolean isEnd;
    private List<RecommendUserInfo> userInfos;

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setUserInfos(List<RecommendUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public List<RecommendUserInfo> getUserInfos() {
        return userInfos;
    }
}
