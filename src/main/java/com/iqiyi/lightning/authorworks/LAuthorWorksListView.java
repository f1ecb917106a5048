/*
 * Callbacks a LAuthorWorksListPresenter uses to deliver first-page and next-page results, or
 * failures with connectivity state.
 */
package com.iqiyi.lightning.authorworks;

import com.iqiyi.lightning.model.LRankListBean;

public interface LAuthorWorksListView {
    void onRefresh(LRankListBean response);

    void onRefreshFailed(boolean isConnect);

    void onLoadMore(LRankListBean response);

    void onLoadMoreFailed(boolean isConnect);
}
