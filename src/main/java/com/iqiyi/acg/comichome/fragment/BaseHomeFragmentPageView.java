/*
 * Callbacks a home page view implements so its presenter can deliver refreshed or additional
 * cards, refresh and load-more errors, end-of-loading and no-more states, subscription outcomes
 * and an interest page.
 */
package com.iqiyi.acg.comichome.fragment;

import com.iqiyi.acg.comichome.presenter.BasePagePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

/**
 * The type parameter binds the view, through IAcgView, to one BasePagePresenter subtype.
 */
public interface BaseHomeFragmentPageView<T extends BasePagePresenter> extends IAcgView<T> {


    void onRefreshCards(CHCardBean cardBean);

    void onLoadMoreCards(CHCardBean cardBean);

    void onRefreshError(boolean isRefresh);

    void onLoadMoreError();

    void onEndRefresh();

    void onEndLoadMoreCards();

    void onNoMore();

    void subscribeWorkSuccess(long workId);

    void unsubscribeWorkSuccess(long workId);

    void onShowInterestPage(CHCardBean cardBean);
}
