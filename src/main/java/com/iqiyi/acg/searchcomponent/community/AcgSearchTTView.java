/*
 * Callbacks the presenter uses to hand results to the search screen. Nullable parameters receive
 * null on a failed or offline request.
 */
package com.iqiyi.acg.searchcomponent.community;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.List;

public interface AcgSearchTTView extends IAcgView<AcgSearchTTPresenter> {
    void onUpdateHistoryTags(List<FeedTagBean> historyTags);
    /**
     * originTag is the tag that was searched, passed back unchanged.
     */
    void onUpdateRecommendTags(String originTag, @Nullable List<FeedTagBean> recommendTags);
    void onUpdateRecommendTopics(List<TopicBean> recommendTopics);
    void onUpdateHotTags(@Nullable List<FeedTagBean> hotTags);
    void onUpdateSearchTT(@Nullable SearchResultTTData resultTTBeans);
    void onShowRecommendTopicsLoading();
}
