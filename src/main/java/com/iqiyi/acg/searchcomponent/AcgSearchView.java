/*
 * Callbacks AcgSearchPresenter uses to hand results to the screen: the default word with its
 * title, and the keyword search arguments with the fetched result, or null on failure.
 */
package com.iqiyi.acg.searchcomponent;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

public interface AcgSearchView extends IAcgView<AcgSearchPresenter> {
    void onGetDefaultWord(String title, String searchWord);

    void searchWithKeyWord(String keyWord, String source, int hasMore, String reportToken, String secretToken, SearchResultData data);

    void onFragmentContentVisibilityChanged(String fragTag, boolean isContentVisible);
}
