package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * resList stays null until set, which is not the same as empty.
 */
public class CommunityBannerListBean {
    private List<CommunityBannerItemBean> resList;

    public List<CommunityBannerItemBean> getResList() {
        return resList;
    }

    public void setResList(List<CommunityBannerItemBean> resList) {
        this.resList = resList;
    }
}
