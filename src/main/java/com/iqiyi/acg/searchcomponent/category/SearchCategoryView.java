/*
 * Declares the callbacks a search-result screen receives: a new search model or a load failure,
 * like and dislike outcomes per feed id, follow progress per id, read-history results, feed
 * deletion, and a request to send a result-page pingback. Through IAcgView the view is typed to
 * SearchResultPresenter.
 */
package com.iqiyi.acg.searchcomponent.category;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.SearchModel;

import java.util.List;

public interface SearchCategoryView extends IAcgView<SearchResultPresenter> {
    void onUpdateSearchResult(SearchModel result);

    void onUpdateResultFailed(Throwable e);

    void onStopView();

    /**
     * The extra data, the result list and the loadMore flag are passed together, so the pingback
     * can be built from one page of results.
     */
    void sendCloudSearchResultPagePingback(SearchResultData.SearchResultExtraData searchResultExtraData, List<SearchResultData.SearchResultBean> data, boolean loadMore);

    void onLikeSuccess(String feedId, long feedLikeCount);

    void onLikeFailed(String feedId, Throwable e);
    
    void onDisLikeSuccess(String feedId, long feedLikeCount);

    void onDisLikeFailed(String feedId, Throwable e);

    void onFetchedReadHistory(int type, String des, AcgHistoryItemData historyItemData, boolean isEditMode, boolean isLoadMore);

    /**
     * The three follow callbacks take the same id, so a single follow action can be matched from
     * start to outcome.
     */
    void onFollowing(String id);

    void onFollowSuccess(String id);

    void onFollowFailed(String id, Throwable e);

    void onDeleteFeedByIdSuccess(String feedId);
}
