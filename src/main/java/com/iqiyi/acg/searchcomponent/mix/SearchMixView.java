/*
 * Callbacks the mix presenter uses to hand the screen search results, read history, pingback data
 * and the outcome of feed delete, like, unlike and follow requests.
 */
package com.iqiyi.acg.searchcomponent.mix;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

import java.util.List;

public interface SearchMixView extends IAcgView<AbsSearchMixPresenter> {
    void onUpdateResultFailed(Throwable e);

    void onUpdateSearchResult(SearchModel model);

    //历史记录
    void onFetchedReadHistory(int page, String keyword, AcgHistoryItemData AcgHistoryItemData, boolean isFirst, boolean hasMore);

    void sendCloudSearchResultPagePingback(SearchResultData.SearchResultExtraData extra,
                                           List<SearchResultData.SearchResultBean> searchResultBeans, boolean isRefreshData);

    void onDeleteFeedByIdSuccess(String feedId);

    void onDisLikeSuccess(String feedId, long total);

    void onDisLikeFailed(String feedId, Throwable e);

    /**
     * Called when the follow request is subscribed, before the response; onFollowSuccess or
     * onFollowFailed follows once the response or error arrives.
     */
    void onFollowing(String toUserId);

    void onFollowSuccess(String toUserId);

    void onFollowFailed(String toUserId, Throwable e);

    void onLikeSuccess(String feedId, long total);

    void onLikeFailed(String feedId, Throwable e);
}
