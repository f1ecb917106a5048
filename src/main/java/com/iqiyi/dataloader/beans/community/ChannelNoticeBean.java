/*
 * Wraps a topic notice list, stored as given, which BaseFeedDataBean carries as a
 * TYPE_CHANNEL_NOTICES row.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class ChannelNoticeBean {

    private List<TopicNoticeBean> mTopicNoticeBeanList;

    public ChannelNoticeBean(List<TopicNoticeBean> list) {
        mTopicNoticeBeanList = list;
    }

    public List<TopicNoticeBean> getTopicNoticeBeanList() {
        return mTopicNoticeBeanList;
    }
}
