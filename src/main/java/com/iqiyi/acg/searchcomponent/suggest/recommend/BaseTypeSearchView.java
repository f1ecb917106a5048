/*
 * Callbacks through which the presenter hands refresh and load-more outcomes to the view, plus a
 * page pingback trigger.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import com.iqiyi.acg.runtime.base.IAcgView;

public interface BaseTypeSearchView<T> extends IAcgView<BaseTypeSearchPresenter> {

    void onLoadMoreFail();

    void onLoadMoreUpdateData(T result);

    void onRefreshFail();


    void onRefreshUpdateData(T result);

    void sendPagePingBack();
}
