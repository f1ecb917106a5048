package com.iqiyi.acg.communitycomponent.topic.detail;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.TopicDetailData;

import java.util.List;

/**
 * The topic page as its presenter drives it: the topic's detail or why it failed, and how
 * following / unfollowing the topic went.
 */
public interface ITopicDetailView extends IAcgView<TopicDetailPresenter> {
    void updateTopicDetail(List<TopicDetailData> detailData);

    void getTopicDetailFail(String msg, String code);

    void followTopicSuccess();

    void followTopicFailed(Throwable e);

    void disFollowTopicSuccess();

    void disFollowTopicFailed(Throwable e);
}
