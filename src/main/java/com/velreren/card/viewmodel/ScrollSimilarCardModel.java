/*
 * Shows a chain of card models as pages of a view pager, so that a newly added card can slide in
 * over the one it replaces. addModel keeps the list to the newest two models. bindViewData builds
 * one page per model, each wrapped in its own vertical LinearLayout, and wires each child holder
 * to the parent holder's adapter before binding it. With two models the pager starts on the older
 * page, then half a second later animates to the newer one and drops the older model from the
 * list. clearModel empties both the model list and the page views.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.card.common.view.CardViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.CardViewPagerAdapter;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ScrollSimilarCardModel extends AbstractCardItem<ScrollSimilarCardModel.ViewHolder> {
    
    /**
     * Non-static, so each holder belongs to one card model instance; it owns the pager, its
     * adapter and the list of page views that is handed to that adapter.
     */
    public class ViewHolder extends AbstractCardModel.ViewHolder {
        private CardViewPager mViewPager;
        private CardViewPagerAdapter viewPagerAdapter = new CardViewPagerAdapter();
        /**
         * Holds one wrapper layout per entry of mCardModels, in the same order; the list is
         * rebuilt on every bind.
         */
        public LinkedList<View> mViews = new LinkedList<>();
        
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mViewPager = (CardViewPager) mRootView.findViewById(resourceTool.getResourceIdForID("view_pager"));
        }
    }
    
    public String sub_uid;
    
    /**
     * Ordered oldest first. When it is changed only through addModel, deleteModel and the delayed
     * step in bindViewData, it holds at most two entries.
     */
    public ArrayList<AbstractCardModel> mCardModels = new ArrayList<>();
    
    public ScrollSimilarCardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(statistics, list, cardModelHolder);
    }
    
    @Override
    public int getModelType() {
        return 190;
    }
    
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesToolForPlugin) {
        return inflateView(parent, mResourcesToolForPlugin, "card_change_similar_subscribe");
    }
    
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourcesToolForPlugin,IDependenceHandler dependence) {
        super.bindViewData(context, holder, mResourcesToolForPlugin,dependence);
        // The pages must exist before setViews hands the list to the adapter, and the adapter is
        // only set on the pager after that.
        createPagerViews(context, holder, mResourcesToolForPlugin,dependence);
        holder.viewPagerAdapter.setViews(holder.mViews);
        holder.mViewPager.setAdapter(holder.viewPagerAdapter);
        // Example: after adding A and then B, page 0 shows A and page 1 shows B. After 500 ms the
        // pager scrolls to B and deleteModel removes A, leaving a single model for the next bind.
        // Swiping is turned off here and is not turned back on anywhere in this class.
        if(mCardModels.size()>1){
            holder.mViewPager.setCurrentItem(0);
            holder.mViewPager.setScrollble(false);
            holder.mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.mViewPager.setCurrentItem(1,true);
                    deleteModel();
                }
            }, 500);
        }
        // Tells the adapter to redraw from the view list that was just set.
        holder.viewPagerAdapter.notifyDataSetChanged();
    }
    
    private void createPagerViews(Context context, ViewHolder holder, ResourcesToolForPlugin mResourcesToolForPlugin, IDependenceHandler dependence) {
        // Clearing first stops old pages from piling up, because each bind builds fresh views for
        // every model.
        holder.mViews.clear();
        for (AbstractCardModel model : mCardModels) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The wrapper is passed as the parent to createView, but the view is only added to it
            // after binding.
            View view = model.createView(layout, mResourcesToolForPlugin);
            AbstractCardModel.ViewHolder viewHolder = model.onCreateViewHolder(view, mResourcesToolForPlugin);
            // The child holder gets its adapter, broadcast receivers, dependence and handlers
            // before bindViewData runs on it.
            initViewHolder(viewHolder,holder);
            model.bindViewData(context,viewHolder, mResourcesToolForPlugin,dependence);
            layout.addView(view);
            holder.mViews.add(layout);
        }
    }
    
    
    /**
     * Removes the oldest model first when two are present and then appends, so the list keeps only
     * the previous newest model and the new one. The log call runs only when the added card has a
     * first item with at least one meta entry, and it logs that entry's text.
     */
    public void addModel(AbstractCardModel cardModel) {
        deleteModel();
        //保证最多两个model
        mCardModels.add(cardModel);
        if (cardModel.getCardModeHolder().mCard.bItems != null && !cardModel.getCardModeHolder().mCard.bItems.isEmpty()
                && cardModel.getCardModeHolder().mCard.bItems.get(0).meta != null
                && !cardModel.getCardModeHolder().mCard.bItems.get(0).meta.isEmpty()) {
            CardLog.v("cff", "add model",cardModel.getCardModeHolder().mCard.bItems.get(0).meta.get(0).text);
        }
    }
    
    /**
     * Drops only the oldest entry and only when more than one exists, so it never empties the
     * list; with one model or none it does nothing.
     */
    public void deleteModel() {
        if (mCardModels.size() >1) {
            mCardModels.remove(0);
        }
    }
    
    /**
     * Unlike deleteModel, removes every model and every page view, then notifies the adapter so
     * the pager shows no pages.
     */
    public void clearModel(ViewHolder holder) {
        if (!mCardModels.isEmpty()) {
            mCardModels.clear();
        }
        if (!holder.mViews.isEmpty()) {
            holder.mViews.clear();
        }
        holder.viewPagerAdapter.notifyDataSetChanged();
    }
    
    /**
     * View holder 初始化。
     */
    protected final void initViewHolder(AbstractCardModel.ViewHolder currentViewHolder, ViewHolder parentViewHolder) {
        // Makes no change when either holder is null or the parent has no adapter. Local and
        // system receivers are registered only for the filter arrays the child returns. Dependence
        // is copied only when present, while the handlers and listener fetchers are always copied
        // from the adapter.
        if (parentViewHolder != null) {
            // viewHolder基本信息属性传递
            ICardAdapter adapter = parentViewHolder.getCardAdapter();
            if (adapter != null && currentViewHolder != null) {
                currentViewHolder.setCardAdapter(adapter);
                if (adapter.getCardBroadcastManager() != null) {
                    IntentFilter[] local_filters = currentViewHolder.createLocalBroadcastFilters();
                    if (local_filters != null) {
                        adapter.getCardBroadcastManager().registerLocalReceiver(
                                currentViewHolder, local_filters);
                    }
                    IntentFilter[] system_filters = currentViewHolder.createSystemBroadcastFilters();
                    if (system_filters != null) {
                        adapter.getCardBroadcastManager().registerSystemReceiver(
                                currentViewHolder, system_filters);
                    }
                }
                if (adapter.getCardDependence() != null) {
                    currentViewHolder.setDependence(adapter.getCardDependence());
                }
                currentViewHolder.setHandler(adapter.getUIHandler(), adapter.getWorkerHandler());
                currentViewHolder.setCustomEventListenerFetcher(adapter.getCustomListenerFactory());
                currentViewHolder.setDefaultEventListenerFetcher(adapter.getDefaultListenerFactory());
            }
        }
    }
    
    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }
    
    
}
