/*
 * Renders a card whose first item carries a nested card with an index of tabs, shown as a tab
 * strip above a horizontal RecyclerView. bindTabs builds one tab per index block and, for each
 * tab, filters the nested card's items down to those whose id the block lists, then builds one
 * model holder for them through the sub-builder factory; both are cached in the view holder's
 * sparse arrays keyed by tab position. Selecting a tab hands that position's holders to the
 * recycler's adapter, writes the tab's name back into index.block_now so a later bind reselects
 * it, and sends a click pingback for the tab's first item. The listener is attached only after the
 * initial selection, so that selection sends no pingback.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.card.SubBuilderFactory;
import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.UniversalSearchTabView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.block.Index;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.ISubCardBuilder;
import org.velreren.basecore.card.tool.ISubCardBuilderFactory;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.card.widget.SimpleTabIndicator;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class UniversalSearchTabCardModel extends AbstractCardItem<UniversalSearchTabCardModel.ViewHolder> {

    private static final ISubCardBuilderFactory SUB_BUILDER_FACTORY = SubBuilderFactory.INSTANCE;
    private Bundle mBundle = new Bundle();

    public UniversalSearchTabCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder cardModelHolder) {
        super(statistics, blocks, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 166;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // The layout named here must contain views with ids "tabs" and "container", which
        // ViewHolder looks up and casts.
        return inflateView(parent, resourceTool, "card_tab_item_scroll");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceTool,
                             IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        // Only the first item is used; binding is skipped when the list is empty or that item has
        // no nested card.
        if (!StringUtils.isEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            if (blockItem.card != null) {
                bindTabs(context, viewHolder, blockItem.card);
            }
        }
    }

    private void bindTabs(final Context context, final ViewHolder viewHolder, final Card card) {
        if (card.index == null || card.bItems == null) {
            return;
        }
        // The adapter is created once per view holder; it stays null while the holder has no
        // parent adapter, and then nothing is bound.
        viewHolder.initAdapter(context);
        if (viewHolder.mCardAdapter == null) {
            return;
        }
        final Index index = card.index;
        final List<Block> blocks = index.blocks;
        String blockNow = index.block_now;
        // Both the current block name and at least one block are needed; otherwise the tabs from
        // an earlier bind stay as they were.
        if (StringUtils.isEmpty(blockNow) || StringUtils.isEmpty(blocks)) {
            return;
        }
        // Stays 0, the first tab, when no block name equals block_now.
        int selectIndex = 0;
        // The listener from an earlier bind is removed before the tabs are rebuilt and selected,
        // so none of these changes reach it.
        viewHolder.mTabs.setOnTabSelectedListener(null);
        viewHolder.mTabs.clearAllTabs();
        viewHolder.mPositionMap.clear();

        List<_B> blockItems = card.bItems;
        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i);
            viewHolder.mTabs.addTab(createTabView(context, block));
            viewHolder.mPositionMap.put(i, block);

            // items belonging to this tab
            List<_B> blockItemList = new ArrayList<>();
            // An item joins the tab when its _id appears in block.ids: with ids [a, b] and items a
            // and c, the tab gets only a. An item listed by two blocks appears in both; one listed
            // by none appears in no tab.
            for (_B short_item : blockItems) {
                if (block.ids.contains(short_item._id)) {
                    blockItemList.add(short_item);
                }
            }

            List<CardModelHolder> modelHolders = new ArrayList<>();
            if (SUB_BUILDER_FACTORY != null) {
                // The builder is chosen by the nested card's show_type and subshow_type and the
                // holder's card mode, or CardMode.DEFAULT() without a holder; only the item list
                // differs between tabs, so each tab's list holds at most one holder.
                ISubCardBuilder builder = SUB_BUILDER_FACTORY.getBuilder(card.show_type, card.subshow_type, mCardModelHolder != null ? mCardModelHolder.getCardMode(): CardMode.DEFAULT());
                if (builder != null) {
                    modelHolders.add(builder.build(card, blockItemList, mCardModelHolder != null ? mCardModelHolder.getCardMode(): CardMode.DEFAULT()));
                }
            }

            // The filtered items are kept so that the tab listener can find the first item for its
            // pingback.
            viewHolder.mBListMap.put(i, blockItemList);
            viewHolder.mModelHolderMap.put(i, modelHolders);

            // If several blocks share the current name, the last of them is selected.
            if (blockNow.equals(block.block)) {
                selectIndex = i;
            }
        }
        viewHolder.mTabs.setSelectedTab(selectIndex);
        // Filled directly here because the listener that would otherwise do it is not attached
        // yet.
        refreshData(viewHolder, selectIndex, index);
        viewHolder.mTabs.setOnTabSelectedListener(new ITabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ITabIndicator.TabView mTabView, int position) {
                refreshData(viewHolder, position, index);
                Block block = viewHolder.mPositionMap.get(position);
                if (block != null) {
                    String ptype = block.pType;
                    // The bundle is a field shared by every selection on this model; each
                    // selection overwrites both keys with fixed prefixes joined to the block's
                    // pType.
                    mBundle.putString("CLICK_PTYPE", "0-19-" + ptype);
                    mBundle.putString("s_ptype", "0-9-2-" + ptype);

                    List<_B> blockItems1 = viewHolder.mBListMap.get(position);
                    // A tab with no items sends no pingback.
                    if (!StringUtils.isEmpty(blockItems1)) {
                        CardPingBackHelper.getInstance().sendClickCardPingBack(context, new EventData(viewHolder.mCardModel, blockItems1.get(0)), 1, mBundle);
                    }
                }
            }

            @Override
            public void onTabUnSelected(ITabIndicator.TabView mTabView) {

            }
        });
    }

    /**
     * Returns without change when the position has no block or no holders, for example when no
     * builder was found; the recycler then keeps the previous tab's cards and block_now keeps its
     * old value.
     */
    private void refreshData(ViewHolder viewHolder, int position, Index index) {
        Block block = viewHolder.mPositionMap.get(position);
        List<CardModelHolder> cardModelHolders = viewHolder.mModelHolderMap.get(position);
        if (block == null || StringUtils.isEmpty(cardModelHolders)) {
            return;
        }
        viewHolder.mCardAdapter.setCardData(cardModelHolders, false);
        viewHolder.mCardAdapter.notifyDataSetChanged();
        // Writing into the shared index is what makes the next bindTabs select this same tab.
        index.block_now = block.block;
    }

    private ITabIndicator.TabView createTabView(Context context, Block block) {
        UniversalSearchTabView tabView = new UniversalSearchTabView(context);
        tabView.setText(block.block);
        return tabView;
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        private final SimpleTabIndicator mTabs;
        private final RecyclerView mRecyclerView;
        private RecyclerViewCardAdapter mCardAdapter;

        /**
         * All three arrays are keyed by tab position; only the block map is cleared on rebind,
         * while the other two are overwritten for each current position.
         */
        private final SparseArray<Block> mPositionMap;
        private final SparseArray<List<CardModelHolder>> mModelHolderMap;
        private final SparseArray<List<_B>> mBListMap;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mPositionMap = new SparseArray<>();
            mModelHolderMap = new SparseArray<>();
            mBListMap = new SparseArray<>();

            mTabs = (SimpleTabIndicator) findViewById("tabs");
            mRecyclerView = (RecyclerView) findViewById("container");
            // The selected tab's cards scroll horizontally.
            LinearLayoutManager manager =new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);
        }

        /**
         * Builds the adapter only on the first call that finds a parent adapter, reusing that
         * adapter's default listener factory, card mode and mDependence; its custom listener
         * factory is copied only when one is set.
         */
        private void initAdapter(Context context) {
            if (mCardAdapter == null) {
                if (mAdapter != null) {
                    mCardAdapter = new RecyclerViewCardAdapter(ContextUtils.getOriginalContext
                            (context), mAdapter.getDefaultListenerFactory(), mDependence);
                    mCardAdapter.setCardMode(mAdapter.getCardMode());

                    if (mAdapter.getCustomListenerFactory() != null) {
                        mCardAdapter.setCustomListenerFactory(mAdapter.getCustomListenerFactory());
                    }
                } else {
                    mCardAdapter = null;
                }
                if (mCardAdapter != null) {
                    mRecyclerView.setAdapter(mCardAdapter);
                }
            }
        }
    }
}
