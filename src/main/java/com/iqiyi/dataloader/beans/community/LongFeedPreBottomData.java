/*
 * Holds the topic title, tag list and share content shown at the bottom of a long-image feed,
 * apart from the comment area. The constructor is the only place these are set, since there are no
 * setters, and the getters return the stored references as given.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import java.io.Serializable;
import java.util.List;

/**
 * 长图feed流底部除评论区以外的信息
 */
public class LongFeedPreBottomData implements Serializable {

    private String mTopicTitle;
    private List<FeedTagBean> mFeedTagBeans;
    private FeedShareContentBean mFeedShareContentBean;

    /**
     * No argument is checked or copied, so any may be null, and later changes to the caller's list
     * show through getFeedTagBeans.
     */
    public LongFeedPreBottomData(String topicTitle, List<FeedTagBean> feedTagBeans, FeedShareContentBean feedShareContentBean) {
        mTopicTitle = topicTitle;
        mFeedTagBeans = feedTagBeans;
        mFeedShareContentBean = feedShareContentBean;
    }

    public FeedShareContentBean getFeedShareContentBean() {
        return mFeedShareContentBean;
    }

    public List<FeedTagBean> getFeedTagBeans() {
        return mFeedTagBeans;
    }

    public String getTopicTitle() {
        return mTopicTitle;
    }
}
