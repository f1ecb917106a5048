/*
 * Callbacks that the HotPagePresenter-driven hot page receives for delivered cards, the end of
 * delivery, and failure.
 */
package com.iqiyi.acg.comichome.fragment;

import com.iqiyi.acg.comichome.presenter.HotPagePresenter;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public interface HotFragmentPageView extends BaseHomeFragmentPageView<HotPagePresenter> {
    void onShowCards(CHCardBean chCardBean);
    void onShowCardsComplete();
    void onShowCardError();
}
