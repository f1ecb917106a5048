/*
 * Holds a list of community channels as one object; the list is stored and returned by reference.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class CacheChannelBean {

    private List<CommunityChannelBean> mChannelBeanList;

    public List<CommunityChannelBean> getChannelBeanList() {
        return mChannelBeanList;
    }

    public void setChannelBeanList(List<CommunityChannelBean> channelBeanList) {
        mChannelBeanList = channelBeanList;
    }
}
