package com.iqiyi.acg.communitycomponent.topic.list;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.TopicListData;

/**
 * A topic tab as its presenter sees it: the first page, a further page, and their failures.
 */
public interface TopicListView extends IAcgView {
    void showTopics(TopicListData topicsData);

    void showError(Throwable throwable);

    void appendTopics(TopicListData topicsData);

    void showLoadMoreError(Throwable throwable);

    void onLoadComplete();
}
