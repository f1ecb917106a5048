/*
 * View contract for the card page driven by CardPagePresenter: whole-page refresh and action-bar
 * updates from a card bean, smart-card refresh or update, and toggling load-more.
 */
package com.iqiyi.acg.comichome.fragment;

import com.iqiyi.acg.comichome.presenter.CardPagePresenter;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public interface ICardPageView extends BaseHomeFragmentPageView<CardPagePresenter> {
     void refreshComicHome(CHCardBean chCardBean);
     void updateActionBarStatus(CHCardBean chCardBean);
     void refreshSmart(CHCardBean chCardBean, SmartCardResult result);
     void updataSmart(SmartCardResult result);
     void setEnableLoadMore(boolean enable);
}
