/*
 * Builds a tabbed related-search card. The constructor takes the tab blocks from the first _B
 * entry's card index. Each tab gets a plain text label, and its content comes from resolving the
 * block's ids against the stored _B list and picking a card model by the block's showType. A
 * footer banner is appended when the block has its own item list. A tab change reported with
 * isSelected false sends a click pingback on the UI thread, and removal strips this card's blocks
 * out of the first card's tab index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.tool.TabContentCardBuilder;
import com.velreren.card.view.SimpleTextTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RelatedSearchTabCardModel extends BaseTabCardModel<Block> {


    /**
     * All _B entries given at construction; findB searches only this list, so tab content and
     * pingbacks can resolve only ids present here.
     */
    protected List<_B> mBList;

    /**
     * Only a non-empty list is kept. With a null or empty list, mBList stays null and mBlocks is
     * not assigned here, and mBlocks is also left unassigned when the first entry lacks a card or
     * index.
     */
    public RelatedSearchTabCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(statistics, cardModelHolder);
        if (CollectionUtils.valid(bList)) {
            mBList = bList;

            _B first = bList.get(0);
            if (first.card != null && first.card.index != null) {
                mBlocks = first.card.index.blocks;
            }
        }
    }

    @Override
    public void onRemove() {
        // Nothing is removed when no blocks were taken at construction. The blocks read from the
        // first card's index are removed by equality from that same card's tabIndex.tabs.
        if (CollectionUtils.isNullOrEmpty(mBlocks)) {
            return;
        }
        _B first = CollectionUtils.isNullOrEmpty(mBList) ? null : mBList.get(0);
        Card card = first == null ? null : first.card;
        if (card != null && card.tabIndex != null && !CollectionUtils.isNullOrEmpty(card.tabIndex.tabs)) {
            card.tabIndex.tabs.removeAll(mBlocks);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_tab_simple");
    }

    /**
     * Expects a non-empty blockItems, since get(0) is read whenever showType is set;
     * createTabContentModels calls it only with at least one resolved entry. Statistics come from
     * the first entry's card, or are null when it has none. showType "1" or "3" gives a V model
     * that is also passed the type, "2" gives an S model, and any other or empty type gives an
     * empty list.
     */
    @Override
    protected List<AbstractCardModel> createCardItems(Context context, Block block, List<_B> blockItems) {
        AbstractCardModel model = null;
        String showType = block.showType;
        CardStatistics statistics;
        if (!TextUtils.isEmpty(showType)) {
            Card first = blockItems.get(0).card;
            if ("1".equals(showType) || "3".equals(showType)) {
                statistics = first == null ? null : first.statistics;
                model = new RelatedSearchPluginVCardModel(statistics, blockItems, getCardModeHolder(), showType);
            } else if ("2".equals(showType)) {
                statistics = first == null ? null : first.statistics;
                model = new RelatedSearchPluginSCardModel(statistics, blockItems, getCardModeHolder());
            }
        }
        if (model != null) {
            List<AbstractCardModel> cardModels = new ArrayList<>();
            //only one
            cardModels.add(model);
            return cardModels;
        }
        return new ArrayList<>();
    }

    @Override
    protected void afterTabChanged(final Context context, ViewHolder viewHolder, final Block block, boolean isSelected) {
        // Returns early for a null block or when isSelected is true, so the pingback below is sent
        // only in the false case.
        if (block == null || isSelected) {
            return;
        }
        // The lookup and send run in a Runnable posted through the view holder, which is why
        // context and block are captured as final.
        viewHolder.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.valid(block.ids)) {
                    return;
                }
                String blockId = block.ids.get(0);
                _B b = findB(blockId);
                if (b == null) {
                    return;
                }
                String showType = block.showType;
                if (TextUtils.isEmpty(showType)) {
                    return;
                }
                // Maps showType to the click ptype: "1" to "2", "2" to "3", "3" to "4", and any
                // other non-empty value keeps "1"; for example, showType "2" sends CLICK_PTYPE
                // "0-19-3".
                String ptype = "1";
                if ("1".equals(showType)) {
                    ptype = "2";
                } else if ("2".equals(showType)) {
                    ptype = "3";
                } else if ("3".equals(showType)) {
                    ptype = "4";
                }
                Bundle bundle = new Bundle();
                bundle.putString("CLICK_PTYPE", "0-19-" + ptype);
                // The local ptype shadows the inherited field, so the outer instance is named
                // explicitly to read this card's own ptype for s_ptype.
                bundle.putString("s_ptype", "0-" + RelatedSearchTabCardModel.this.ptype + "-" + "3");
                CardPingBackHelper.getInstance().sendClickCardPingBack(context, findClickData(b),
                        1, bundle, 10026);
            }
        });
    }

    /**
     * Linear scan by _id that returns the first match, or null when none matches; with duplicate
     * ids the earliest entry wins.
     */
    protected _B findB(String id) {
        for (_B b : mBList) {
            if (b._id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context context, Block block) {
        SimpleTextTabView t = new SimpleTextTabView(context);
        t.setText(block.block);
        return t;
    }

    /**
     * Ids not found in mBList are skipped, and if none resolve, no content models are built.
     * Returns null when there are neither resolved entries nor an item list; otherwise it returns
     * the content model, if any, followed by a footer.
     */
    @Override
    protected List<AbstractCardModel> createTabContentModels(Context context, Block block) {
        List<AbstractCardModel> models = null;
        List<String> ids = block.ids;
        if (CollectionUtils.valid(ids)) {
            List<_B> bs = new ArrayList<>();
            for (String id : ids) {
                _B item = findB(id);
                if (item != null) {
                    bs.add(item);
                }
            }
            if (!bs.isEmpty()) {
                models = createCardItems(context, block, bs);
            }
        }
        // The footer banner takes its card from the first item but carries the whole itemList, and
        // is marked effective before it is passed to the builder.
        if (CollectionUtils.valid(block.itemList)) {
            _B item = block.itemList.get(0);
            CardBottomBanner banner = new CardBottomBanner();
            banner.card = item.card;
            banner.effective = true;
            banner.item_list = block.itemList;
            if (models == null) {
                models = new ArrayList<>();
            }
            AbstractCardModel cardModel = TabContentCardBuilder.createCardFooter(item.card, banner, null);
            models.add(cardModel);
        }
        return models;
    }

    /**
     * Pairs this model with the entry and attaches that entry's card statistics, which are null
     * when the entry has no card.
     */
    private EventData findClickData(_B b) {
        EventData data = new EventData(this, b);
        data.setCardStatistics(b.card == null ? null : b.card.statistics);
        return data;
    }

    @Override
    public int getModelType() {
        return 164;
    }
}
