/*
 * Builds a tabbed view-pager card from a TabIndex. The constructor copies the card, the default
 * tab index and the tab list into base fields. createModels turns a tab's items into card models,
 * and createTabView makes a padded text label for each tab. The class is abstract, so a subclass
 * supplies the parts the base class still needs.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.card.view.SimpleTextTabView;

import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 栏目单击Tab滑动
 */
public abstract class TabScrollTabViewPagerCardModel extends BaseScrollTabViewPagerCardModel<Tab> {

    public TabScrollTabViewPagerCardModel(CardStatistics statistics, TabIndex top_banner, CardModelHolder holder) {
        // The base receives a null list; the tabs are assigned to mBlocks afterwards. With a null
        // TabIndex, mCard, mDefaultTabIndex and mBlocks keep the base's values.
        super(statistics, null, holder);
        if (top_banner != null) {
            mCard = top_banner.card;
            mDefaultTabIndex = top_banner.current_tab;
            if (CollectionUtils.valid(top_banner.tabs)) {
                // An empty or null tab list is not copied, so mBlocks keeps the value the base
                // constructor left.
                mBlocks = top_banner.tabs;
            }
        }
    }

    /**
     * @param context    环境
     * @param pageModel  当前tab
     */
    @Override
    protected List<AbstractCardModel> createModels(Context context, Tab pageModel) {
        // A null tab gives an empty list, but a tab with no valid items gives null. Callers see
        // two different empty results.
        if (pageModel != null) {
            List<_B> items = pageModel.items;
            if (CollectionUtils.valid(items)) {
                return createCardItems(pageModel, items);
            }
        } else {
            return Collections.emptyList();
        }
        return null;
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context context, Tab tab, ResourcesToolForPlugin plugin) {
        SimpleTextTabView tabV = new SimpleTextTabView(context);
        // The 15dp padding is converted to pixels once and used for the left and right sides, with
        // zero on top and bottom.
        int dp15 = UIUtils.dip2px(context, 15);
        tabV.setTextPadding(dp15, 0, dp15, 0);
        if (tab != null && tab.tabItem != null
                && tab.tabItem.click_event != null
                && !TextUtils.isEmpty(tab.tabItem.click_event.txt)) {
            tabV.setText(tab.tabItem.click_event.txt);
        } else {
            // The text is set to "" explicitly, so a tab without a click_event label shows a blank
            // label.
            tabV.setText("");
        }
        return tabV;
    }
}
