/*
 * Callback contract for the suggestion screen: the presenter delivers each built SearchModel or a
 * pipeline error, and a separate method reports recent-read history.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.searchcomponent.SearchModel;

public interface SearchSuggestView extends IAcgView<SearchSuggestPresenter> {

    void onFetchedReadHistory(String rpage, ComicHistoryOperationDBean recentRead, boolean hasHistory, boolean isLocal);

    void onUpdateResultFailed(Throwable e);

    void onUpdateSearchResult(SearchModel model);

}
