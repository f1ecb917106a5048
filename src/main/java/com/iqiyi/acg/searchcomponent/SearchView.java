/*
 * Callbacks from AbsAcgSearchPresenter to the search result screen: result updates or failures,
 * read-history records with their index and an isLast flag, and the cloud result page pingback
 * with a card flag.
 */
package com.iqiyi.acg.searchcomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

import java.util.List;

public interface SearchView extends IAcgView<AbsAcgSearchPresenter> {
    void onUpdateResultFailed(Throwable throwable);

    void onUpdateSearchResult(SearchModel searchResultList);

    void onFetchedReadHistory(int index, String bookId, ComicHistoryOperationDBean operationDBean, boolean isLast);

    void sendCloudSearchResultPagePingback(List<SearchResultData.SearchResultBean> data, boolean isCard);
}
