/*
 * Builds a tabbed pager card for actor search results. The block items are cut into pages of four,
 * each shown by a FourRoundImagesCardModel, and each tab is a stroked oval text view labelled with
 * its block's name. Binding adds a tab click listener that takes the first item id of the clicked
 * block, finds the matching item in mBList and sends a click pingback with cached event data for
 * it. Event data objects are created on first use and kept per item in mPosterClickData, which
 * initEventData resets.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.StrokeOvalTextTabView;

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
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchActorTabCardModel extends BlockScrollTabViewPagerCardModel {
    public SearchActorTabCardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(statistics, list, cardModelHolder);
    }
    
    /**
     * Example: 10 items give totalItemCount 2 and pages over [0,4) and [4,8); because 10 % 4 is 2,
     * a last page covers [8,10), making three pages. Eight items give exactly two pages. When
     * StringUtils.isEmpty reports the list empty, no pages are made. The pages are subList views
     * of bList, so they share its elements.
     */
    @Override
    protected List<AbstractCardModel> createCardItems(Block block, List<_B> bList) {
        List<AbstractCardModel> cardModels = new ArrayList<>();
        
        if (!StringUtils.isEmpty(bList)) {
            int size = bList.size();
            int startIndex = 0;
            int totalItemCount = size / 4;
            for (int i = 0; i < totalItemCount; i++) {
                FourRoundImagesCardModel model = new FourRoundImagesCardModel(block.card.statistics, bList.subList(startIndex, startIndex + 4), getCardModeHolder());
                
                startIndex += 4;
                cardModels.add(model);
            }
            if (size % 4 > 0) {
                FourRoundImagesCardModel model = new FourRoundImagesCardModel(block.card.statistics, bList.subList(totalItemCount * 4, size), getCardModeHolder());
                cardModels.add(model);
            }
        }
        
        return cardModels;
    }
    
    @Override
    protected ITabIndicator.TabView createTabView(Context parent, Block block, ResourcesToolForPlugin mResourcesTool) {
        StrokeOvalTextTabView tabView = new StrokeOvalTextTabView(parent);
        // A null block gets an empty label.
        tabView.setText(block == null ? "" : block.block);
        return tabView;
    }
    
    /**
     * Keyed by block item, so repeated clicks on the same item reuse one EventData.
     */
    private Map<_B, EventData> mPosterClickData;
    
    @Override
    protected void initEventData() {
        
        mPosterClickData = new HashMap<>();
    }
    
    private EventData findClickData(_B blockItem) {
        // Builds the event data on the first lookup for an item, attaching the card's statistics;
        // later calls return that same object.
        EventData data = mPosterClickData.get(blockItem);
        if (data == null) {
            data = new EventData(this, blockItem);
            data.setCardStatistics(mCard.statistics);
            mPosterClickData.put(blockItem, data);
        }
        return data;
    }
    
    @Override
    public void bindViewData(Context context, BaseScrollTabViewPagerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourcesTool, dependence);
        setOnItemClickListener(holder, new ITabIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(ITabIndicator.TabView tabView, int pos) {
                // pos is used directly as an index into mBlocks, so tab order must match block
                // order.
                if (mBlocks != null) {
                    Block block = mBlocks.get(pos);
                    if (block != null) {
                        Bundle bundle = null;
                        // Extra pingback fields are added only on the search page; elsewhere the
                        // bundle stays null.
                        if (isInSearchPage) {
                            bundle = new Bundle();
                            // For example, a ptype of 5 gives an s_ptype of "0-5-3".
                            bundle.putString("s_ptype", "0-" + ptype + "-3");
                            bundle.putString("CLICK_PTYPE", "1-16-1");
                            bundle.putString("CLICK_CPOS", "3");
                        }
                        CardPingBackHelper.getInstance().sendClickCardPingBack(tabView.getContext(), findClickData(findBObject(block.ids.get(0))), 1, bundle, 10026);
                    }
                }
            }
        });
    }
    
    /**
     * Searches mBList in order by _id and returns the first match, or null when no item has that
     * id.
     */
    private _B findBObject(String block_id) {
        _B blockItem = null;
        for (_B item : mBList) {
            if (item._id.equals(block_id)) {
                blockItem = item;
                break;
            }
        }
        return blockItem;
    }
}
