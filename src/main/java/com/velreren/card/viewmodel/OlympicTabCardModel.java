/*
 * Builds the child card models shown inside a tab pager and sends a click pingback when a tab is
 * tapped. createCardItems turns each _B of a block into its own single-item card, chosen by
 * block.showType, and puts a line divider after each one. bindViewData turns off scrolling and
 * installs a tab listener that maps the tapped tab's block to its first id, finds the matching _B,
 * and sends a pingback with that item's EventData. The EventData cache is created in initEventData
 * and filled on demand by findClickData.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.CardPingBackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 滑动TAB切换卡片
 */

public class OlympicTabCardModel extends BlockScrollTabViewPagerCardModel {

    /**
     * Click EventData per _B, so repeated taps on the same tab reuse one object; created in
     * initEventData and filled by findClickData.
     */
    private Map<_B, EventData> mPosterClickData;

    public OlympicTabCardModel(CardStatistics staticstics, List<_B> BList, CardModelHolder cardModeHolder) {
        super(staticstics, BList, cardModeHolder);
    }

    @Override
    protected List<AbstractCardModel> createCardItems(Block block, List<_B> blocks) {
        List<AbstractCardModel> result = new ArrayList<>();
        if (!StringUtils.isEmpty(blocks))
            for (int i = 0; i < blocks.size(); i++) {
                AbstractCardModel model;
                // Each _B is wrapped in a one-element list so each child model binds exactly one
                // item; for example, three items with showType "2" yield six models, alternating a
                // schedule card and a divider.
                List<_B> mList = new ArrayList<>(1);
                mList.add(blocks.get(i));
                // Any showType other than "1", "2" or "3" adds nothing for that item, so the
                // result can be empty even when blocks are not.
                switch (block.showType) {
                    case "1":
                        model = new OlympicOneMetaCardModel(block.card.statistics, mList, getCardModeHolder());
                        result.add(model);
                        result.add(new LineDividerCardModel(null, getCardModeHolder()));
                        break;
                    case "2":
                        model = new OlympicScheduleCardModel(block.card.statistics, mList, getCardModeHolder());
                        result.add(model);
                        result.add(new LineDividerCardModel(null, getCardModeHolder()));
                        break;
                    case "3":
                        OlympicMoreMetaCardModel blockCardModel = new OlympicMoreMetaCardModel(block.card.statistics, mList, getCardModeHolder());
                        // Only the first item of a showType "3" block is marked as the title row.
                        blockCardModel.setIsTitle(i == 0);
                        result.add(blockCardModel);
                        result.add(new LineDividerCardModel(null, getCardModeHolder()));
                        break;
                }
            }
        return result;
    }

    @Override
    protected void initEventData() {
        mPosterClickData = new HashMap<>();
    }

    @Override
    public int getModelType() {
        return 132;
    }

    private EventData findClickData(_B item) {
        // Lazily creates an EventData tied to this model, the item and the card statistics; later
        // calls for the same item return the cached instance.
        EventData eventData = mPosterClickData.get(item);
        if (eventData == null) {
            eventData = new EventData(this, item);
            eventData.setCardStatistics(mCard.statistics);
            mPosterClickData.put(item, eventData);
        }
        return eventData;

    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourceTool, dependenceHandler);
        viewHolder.setScrollble(false);

        setOnItemClickListener(viewHolder, new ITabIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(ITabIndicator.TabView view, int position) {
                if (mBlocks != null) {
                    // The tab position is used directly as an index into mBlocks, so tab order has
                    // to match block order.
                    Block block = mBlocks.get(position);
                    if (block != null) {
                        Bundle bundle = null;
                        // The ptype bundle is attached only on the search page; elsewhere null is
                        // passed to the pingback helper.
                        if (isInSearchPage) {
                            bundle = new Bundle();
                            bundle.putString("CLICK_PTYPE", "0-24-3");
                            bundle.putString("s_ptype", "0-" + ptype + "-3");
                        }
                        // Only the block's first id is used to find the _B; when no item matches,
                        // findBObject returns null and findClickData caches an EventData under the
                        // null key.
                        CardPingBackHelper.getInstance().sendClickCardPingBack(view.getContext(), findClickData(findBObject(block.ids.get(0))), 1, bundle, 10026);
                    }
                }
            }
        });

    }

    /**
     * Linear scan of mBList that returns the first _B whose _id equals the given id, or null when
     * none does.
     */
    private _B findBObject(String _id) {
        _B r = null;
        for (_B b : mBList) {
            if (b._id.equals(_id)) {
                r = b;
                break;
            }
        }
        return r;
    }
}
