/*
 * Builds a tabbed card that shows one tab's content at a time in a single container, building that
 * content lazily the first time its tab is selected. Every bind rebuilds the tabs and clears the
 * holder's cached views and child holders, while mTabContentModelMap keeps each tab's models on
 * the model across binds. Selecting a tab fetches or creates its models, fetches or builds their
 * views, swaps that view into mContainer, binds the models that are new or report changed data,
 * and then calls afterTabChanged.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.card.widget.IcsLinearLayout;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class BaseTabCardModel<T> extends AbstractCardModel<BaseTabCardModel.ViewHolder> {

    protected List<T> mBlocks;
    /**
     * Selected when the tabs are built, and also the reference for mInitTabChanged.
     */
    protected int mDefaultTabIndex = 0;
    /**
     * Set true by each bindTabs and set false once a tab other than the default is selected. For
     * example, with default 0, selecting 0 keeps it true, selecting 2 makes it false, and going
     * back to 0 keeps it false until the next bind. It reaches afterTabChanged as isFirst.
     */
    protected boolean mInitTabChanged = true;

    /**
     * Keyed by tab position and never cleared here, so models survive rebinds. Only non-empty
     * results are stored, so a tab whose creator returns null or empty is asked again on each
     * selection.
     */
    protected HashMap<Integer,List<AbstractCardModel>> mTabContentModelMap = new HashMap<>();

    public BaseTabCardModel(CardStatistics mStatistics, CardModelHolder mCardModelHolder) {
        super(mStatistics, mCardModelHolder);
    }

    @Override
    public BaseTabCardModel.ViewHolder onCreateViewHolder(View mRootView, ResourcesToolForPlugin mResourcesTool) {
        return new BaseTabCardModel.ViewHolder(mRootView, mResourcesTool);
    }

    @Override
    protected void initEventData() {}

    @Override
    protected void initEventExtra() {}

    @Override
    public void bindViewData(Context context, BaseTabCardModel.ViewHolder mHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        super.bindViewData(context, mHolder, mResourcesTool, mDependence);
        // The tabs and all cached content views are rebuilt on every bind, not only the first.
        bindTabs(context, mHolder, mResourcesTool, mDependence);
    }

    protected void bindTabs(final Context context, final BaseTabCardModel.ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, final IDependenceHandler dependence) {
        // The reset comes before the tabs are rebuilt, so the selection made in bindTabs counts as
        // the initial one.
        mInitTabChanged = true;
        viewHolder.mTabs.clearAllTabs();
        // The view caches are per holder and are dropped here, so a selection after this point
        // builds fresh views even when the models come from mTabContentModelMap.
        viewHolder.mTabContentViewMap.clear();
        viewHolder.mTabContentViewHolderMap.clear();
        viewHolder.mContainer.removeAllViews();
        if (CollectionUtils.valid(mBlocks)) {
            for (int i = 0; i < mBlocks.size(); i++) {
                viewHolder.mTabs.addTab(createTabView(context, mBlocks.get(i)));
            }
            viewHolder.mTabs.setOnTabSelectedListener(new ITabIndicator.OnTabSelectedListener() {

                @Override
                public void onTabSelected(ITabIndicator.TabView tab, int position) {
                    // Only a move to a tab other than the default clears the flag; nothing sets it
                    // back until the next bindTabs.
                    if (position != mDefaultTabIndex){
                        mInitTabChanged = false;
                    }
                    onTabChanged(context, viewHolder, resourcesTool, dependence, position);
                }

                @Override
                public void onTabUnSelected(ITabIndicator.TabView tab) {

                }
            });
            // Selects the starting tab, which goes through onTabSelected and onTabChanged once the
            // listener is set.
            viewHolder.mTabs.setSelectedTab(mDefaultTabIndex);
        }

    }

    protected void onTabChanged(final Context context, final BaseTabCardModel.ViewHolder holder, final ResourcesToolForPlugin resourceTool, final IDependenceHandler dependence, int position) {
        // The position has to index mBlocks, because the get on the next line has no bounds check.
        List<AbstractCardModel> list = mTabContentModelMap.get(position);
        T b = mBlocks.get(position);
        if (list == null){
            List<AbstractCardModel> temp = createTabContentModels(context, b);
            if (CollectionUtils.valid(temp)) {
                list = temp;
                mTabContentModelMap.put(position,list);
            }
        }

        // A tab with no models leaves the shown content unchanged and does not call
        // afterTabChanged.
        if (list != null) {
            boolean isTabFirstInit = false;
            View container = holder.mTabContentViewMap.get(position);
            // The views are built once per holder and position, and each child holder is wired to
            // this card's adapter before it is cached.
            if (container == null) {
                IcsLinearLayout icsLinearLayout = new IcsLinearLayout(context);
                icsLinearLayout.setOrientation(LinearLayout.VERTICAL);
                icsLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (AbstractCardModel model : list) {
                    View cardView = model.createView(icsLinearLayout, resourceTool);
                    AbstractCardModel.ViewHolder viewHolder = model.onCreateViewHolder(cardView, resourceTool);
                    initViewHolder(viewHolder,holder);
                    // The child holders are keyed by model instance, which is why the bind loop
                    // below can find each model's holder.
                    holder.mTabContentViewHolderMap.put(model,viewHolder);
                    icsLinearLayout.addView(cardView);
                }
                holder.mTabContentViewMap.put(position, icsLinearLayout);
                container = icsLinearLayout;
                isTabFirstInit = true;
            }
            // Only the selected tab's view stays in the container, while the other tabs' views
            // remain in mTabContentViewMap.
            holder.mContainer.removeAllViews();
            holder.mContainer.addView(container);

            for (AbstractCardModel model : list) {
                // A freshly built view binds every model. A reused view rebinds only models whose
                // getIsModeDataChanged is true, which avoids rebinding content that has not
                // changed.
                if (isTabFirstInit || model.getIsModeDataChanged()){
                    AbstractCardModel.ViewHolder viewHolder = holder.mTabContentViewHolderMap.get(model);
                    if (viewHolder != null) {
                        model.bindViewData(context, viewHolder, resourceTool, dependence);
                    }
                }
            }

            afterTabChanged(context, holder, b, mInitTabChanged);
        }

    }

    /**
     * Same wiring as in the pager card: the child holder gets the root's card adapter, receivers
     * for non-null filters when a broadcast manager exists, a non-null dependence, and the
     * handlers and listener factories. It returns unchanged when the root, the adapter or the
     * child is null.
     */
    protected final void initViewHolder(AbstractCardModel.ViewHolder holder, BaseTabCardModel.ViewHolder root) {
        if (root == null) {
            return;
        }
        ICardAdapter cardAdapter = root.getCardAdapter();
        if (cardAdapter == null || holder == null) {
            return;
        }
        holder.setCardAdapter(cardAdapter);
        if (cardAdapter.getCardBroadcastManager() != null) {
            IntentFilter[] localFilters = holder.createLocalBroadcastFilters();
            if (localFilters != null) {
                cardAdapter.getCardBroadcastManager().registerLocalReceiver(holder, localFilters);
            }
            IntentFilter[] systemFilters = holder.createSystemBroadcastFilters();
            if (systemFilters != null) {
                cardAdapter.getCardBroadcastManager().registerSystemReceiver(holder, systemFilters);
            }
        }
        if (cardAdapter.getCardDependence() != null) {
            holder.setDependence(cardAdapter.getCardDependence());
        }
        holder.setHandler(cardAdapter.getUIHandler(), cardAdapter.getWorkerHandler());
        holder.setCustomEventListenerFetcher(cardAdapter.getCustomListenerFactory());
        holder.setDefaultEventListenerFetcher(cardAdapter.getDefaultListenerFactory());
    }

    /**
     * TAB内容改变后需要额外处理的东西
     */
    protected void afterTabChanged(final Context context, final BaseTabCardModel.ViewHolder viewHolder, final T b, boolean isFirst){

    }

    /**
     * Called only on a tab's first selection, or again while it keeps returning null or empty.
     */
    protected abstract List<AbstractCardModel> createTabContentModels(Context context, T b);

    /**
     * Not called in this class; it is left for subclasses building content from matched items.
     */
    protected abstract List<AbstractCardModel> createCardItems(Context context, T b, List<_B> items);

    protected abstract ITabIndicator.TabView createTabView(final Context context, final T b);

    public static class ViewHolder extends AbstractCardModel.ViewHolder{

        public ITabIndicator mTabs;
        public LinearLayout mContainer;

        /**
         * Child holder per content model, filled when a tab's view is built and cleared on every
         * bindTabs.
         */
        protected HashMap<AbstractCardModel,AbstractCardModel.ViewHolder> mTabContentViewHolderMap;
        /**
         * Built content view per tab position; it is cleared with the other caches so views are
         * not reused across binds.
         */
        protected HashMap<Integer,LinearLayout> mTabContentViewMap;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView,resourceToolForPlugin);
            mTabs = (ITabIndicator) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tabs"));
            mContainer = (LinearLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("container"));
            mTabContentViewHolderMap = new HashMap<>();
            mTabContentViewMap = new HashMap<>();
        }
    }

}
