/*
 * Declares the callbacks a book-detail screen implements so that LDetailPresenter can push results
 * back to it: loading and error states, two callbacks that deliver a BookDetailBean, the
 * collection state and the outcome of a collect request, read history, related recommendations,
 * the catalog and a notification bean.
 */
package com.iqiyi.lightning.detail;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;

import java.util.List;

public interface ILDetailView extends IAcgView<LDetailPresenter> {
    void onBookDetailRefreshed(BookDetailBean bean);
    void showLoading();
    void onLoadError(String errorMsg);

    void onCollectStateChanged(boolean isCollect);
    void showReadHistory(AcgHistoryItemData historyItem);
    void onCollectResult(boolean mToBeCollected, boolean isSuccess);

    void onBookDetailLoaded(BookDetailBean bean);
    void onRecommendLoaded(List<RelatedRecommendBean> beans);

    void onCatalogLoaded(CatalogBean catalog);

    void onFunNotifyLoaded(FunNotifyBean bean);
}
