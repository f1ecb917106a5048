/*
 * Callbacks the recommend presenter drives on its page: latest read history (null when there is
 * none), the floating ad (null when unavailable), cached cards one at a time followed by either a
 * complete or an error signal, and like or unlike totals keyed by entity id.
 */
package com.iqiyi.acg.comichome.fragment;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.presenter.RecommendPagePresenter;
import com.iqiyi.acg.componentmodel.ad.IACGFloatADView;

public interface RecommendFragmentPageView extends BaseHomeFragmentPageView<RecommendPagePresenter> {

    void onShowHistory(ComicHistoryOperationDBean history);

    void onShowFloatAd(IACGFloatADView floatADView);
    void onShowCacheCards(CHCardBean card);
    void onShowCacheCardsComplete();
    void onShowCacheCardsError();

    void onLikeSuccess(String entityId, long total);
    void onDisLikeSuccess(String entityId, long total);
}
