package com.iqiyi.lightning.detail;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;

import java.util.List;

/**
 * View side of the book detail screen, bound to LDetailPresenter; each callback reports one load
 * or toggle outcome.
 */
public interface ILDetailView extends IAcgView<LDetailPresenter> {
    void onGetData(BookDetailBean bean);
    void onInitDataFail();
    void onGetDataFail(String errorMsg);

    void onUpdateCollectStatus(boolean isCollect);
    void onUpdateHistoryStatus(AcgHistoryItemData historyItem);
    /**
     * Carries both the requested collect state and whether the request succeeded.
     */
    void onToggleCollectStatusResult(boolean mToBeCollected, boolean isSuccess);

    void onInitDate(BookDetailBean bean);
    void onGetRecommend(List<RelatedRecommendBean> beans);

    void onLoadCatalogSuccess(CatalogBean catalog);
    void onLoadCatalogFailed();
}
