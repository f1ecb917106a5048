/*
 * Exposes home head and tab items by position, plus per-tab alpha and color mode that pages can
 * read and update; HomePageAdapter hands one instance to the card, fun and PGC recommend pages it
 * builds.
 */
package com.iqiyi.acg.comichome;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import java.util.List;

public interface HomeDataSource {
    float getCurrentTabAlpha(int position);

    void refreshItemAlpha(int position, float alpha);
    boolean refreshItemColorMode(int position, int statusBarDarkMode);
    List<HomeOperationBean.HeadItem> getHeadItems();
    int getColorMode(int position);
    int headSize();
    List<HomeOperationBean.TabItem> getTabItems();
    HomeOperationBean.TabItem getTabItem(int position);
    int tabSize();
    ClickEventBean getTabDefaultSearchWorkClickEvent(int position);
}
