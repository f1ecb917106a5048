/*
 * Lists the callbacks that SearchComicPresenter uses to push search results, failures, follow,
 * like and delete outcomes, and read-history lookups back to its view. AcgSearchComicFragment
 * implements them. Like and dislike successes carry the new count.
 */
package com.iqiyi.acg.searchcomponent.comic;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

import java.util.List;

public interface ISearchComicView extends IAcgView<SearchComicPresenter> {
    void onStopView();

    void onUpdateResultFailed(Throwable e);

    void onFollowFailed(String userId, Throwable e);

    void onFollowing(String userId);

    void onFollowSuccess(String userId);

    void onLikeFailed(String feedId, Throwable e);

    void onDisLikeFailed(String feedId, Throwable e);

    void onDeleteFeedByIdSuccess(String feedId);

    void onLikeSuccess(String feedId, long newNum);

    void onDisLikeSuccess(String feedId, long newNum);

    void sendCloudSearchResultPagePingback(SearchResultData.SearchResultExtraData data, List<SearchResultData
            .SearchResultBean> bookList, boolean mIsClickMore);

    void onUpdateSearchResult(SearchModel model);

    /**
     * The last flag is named dataAlbum here. The fragment receives it as isAutoPlay and turns it
     * into VIDEO_TYPE.
     */
    void onFetchedReadHistory(int resultType, String qipuId, AcgHistoryItemData item, boolean queryHistory,
                              boolean dataAlbum);
}
