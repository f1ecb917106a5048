/*
 * Feeds the scroll-tab pager with Block entries taken from the first item's card index. Each
 * block's page is built from the items in mBList whose ids the block lists, in the block's order,
 * with a footer added when the block has its own item list. Each tab is a padded text view showing
 * the block's title.
 */
package com.velreren.card.viewmodel;

import android.content.Context;

import com.velreren.card.tool.TabContentCardBuilder;
import com.velreren.card.view.SimpleTextTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class BlockScrollTabViewPagerCardModel extends BaseScrollTabViewPagerCardModel<Block> {


    public BlockScrollTabViewPagerCardModel(CardStatistics mStatistics, List<_B> mBList, CardModelHolder mCardModelHolder) {
        super(mStatistics, mBList, mCardModelHolder);
        // When mBList is empty or the card or its index is null, mBlocks stays null and the base
        // class builds no pages and no tabs.
        if (CollectionUtils.valid(mBList)) {
            _B blockItem = mBList.get(0);
            mCard = blockItem.card;
            if (mCard != null && mCard.index != null) {
                mBlocks = blockItem.card.index.blocks;
            }
        }
    }

    @Override
    protected List<AbstractCardModel> createModels(Context context, Block b) {
        // Stays null when no listed id matches and there is no item list; the base class then adds
        // an empty page.
        List<AbstractCardModel> models = null;
        if (b != null) {
            if (CollectionUtils.valid(b.ids)) {
                List<_B> bList = new ArrayList<>();
                // Ids with no matching item are skipped, and matches keep the block's id order.
                for (String id : b.ids) {
                    _B blockItem = findB(id);
                    if (blockItem != null) {
                        bList.add(blockItem);
                    }
                }
                if (CollectionUtils.valid(bList)) {
                    models = createCardItems(b, bList);
                }
            }
            // The footer is added after the item models and uses the first entry's card for both
            // the banner and the builder.
            if (CollectionUtils.valid(b.itemList)) {
                _B blockItem = b.itemList.get(0);
                CardBottomBanner banner = new CardBottomBanner();
                banner.card = blockItem.card;
                banner.effective = true;
                banner.item_list = b.itemList;
                if (models == null) {
                    models = new ArrayList<>();
                }
                models.add(TabContentCardBuilder.createCardFooter(blockItem.card, banner, getCardModeHolder(), b));
            }
        } else {
            // A null block gives an empty list, which also gives an empty page.
            models = Collections.emptyList();
        }
        return models;
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context context, Block b, ResourcesToolForPlugin resourceTool) {
        SimpleTextTabView simpleTextTabView = new SimpleTextTabView(context);
        // 15dp of horizontal padding on each side of the text, converted to pixels for this
        // device.
        int padding = UIUtils.dip2px(context, 15);
        simpleTextTabView.setTextPadding(padding, 0, padding, 0);
        simpleTextTabView.setText(b == null ? "" : b.block);
        return simpleTextTabView;
    }

    /**
     * Linear search returning the first item whose _id equals id, or null when none does.
     */
    private _B findB(String id) {
        _B bi = null;
        for (_B blockItem : mBList) {
            if (blockItem._id.equals(id)) {
                bi = blockItem;
                break;
            }
        }
        return bi;
    }
}
