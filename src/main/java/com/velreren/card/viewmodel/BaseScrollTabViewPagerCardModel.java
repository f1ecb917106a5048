/*
 * Builds a card whose content is a swipeable pager with a tab strip above it, one page and one tab
 * per entry of mBlocks. Subclasses supply each page's child models (createModels) and each tab
 * view (createTabView), and may react to tab selection (onTabChanged). On the first bind every
 * page is built eagerly: child models get views, are wired to this card's adapter through
 * initViewHolder and bound, and only then are the tabs built. Later binds only reapply
 * scrollability and push the same page list to the pager adapter again. Swiping a page selects its
 * tab, and selecting a tab moves the pager.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.card.common.view.CardViewPager;

import java.util.LinkedList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.CardViewPagerAdapter;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.card.widget.IcsLinearLayout;
import org.velreren.basecore.card.widget.SimpleTabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Tabbed card whose pages live in a swipeable pager. Each entry of mBlocks becomes one tab and one
 * page.
 */
public abstract class BaseScrollTabViewPagerCardModel<T> extends AbstractCardItem<BaseScrollTabViewPagerCardModel.ViewHolder> {

    /**
     * While true, bindViewData builds the pages and the tabs; it is cleared at the end of that
     * first bind, so later binds reuse the pages in the holder. The same flag is passed to
     * onTabChanged, so a tab selection that happens while bindTabs runs during the first bind
     * reports true.
     */
    protected boolean        mFirstInit        = true;
    /**
     * Tab passed to setSelectedTab when the tabs are built; it has to be a valid index into
     * mBlocks.
     */
    protected int            mDefaultTabIndex  = 0;
    /**
     * Entry i is the source of both page i and tab i, and the tab listener reads
     * mBlocks.get(position), so the order of pages and tabs must stay the same as this list.
     */
    protected List<T>        mBlocks;
    protected Card           mCard;

    /**
     * Read on every bind, so a subclass returning false locks swiping, and the tabs become the
     * only way to change pages.
     */
    protected boolean getViewPagerScrollable() {
        return true;
    }

    public BaseScrollTabViewPagerCardModel(CardStatistics mStatistics, List<_B> mBList, CardModelHolder mCardModelHolder) {
        super(mStatistics, mBList, mCardModelHolder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool) {
        // The inflated layout must contain the ids view_pager, tabs and divider, which the
        // ViewHolder looks up.
        return inflateView(parent, mResourcesTool, "card_scroll_tab");
    }

    @Override
    public BaseScrollTabViewPagerCardModel.ViewHolder onCreateViewHolder(View mRootView, ResourcesToolForPlugin mResourcesTool) {
        return new BaseScrollTabViewPagerCardModel.ViewHolder(mRootView, mResourcesTool);
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        CardViewPager viewPager;
        SimpleTabIndicator mTabs;
        View mDivider;
        CardViewPagerAdapter adapter;

        /**
         * Page views in tab order, filled by createPagerViews and handed to the adapter as the
         * page list.
         */
        LinkedList<View> mViews = new LinkedList<>();

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            viewPager = (CardViewPager) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("view_pager"));
            mTabs = (SimpleTabIndicator) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("tabs"));
            mDivider = mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("divider"));
            // One adapter per holder, attached right away; it gets its pages later through
            // setViews in bindViewData.
            adapter = new CardViewPagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab strip in step when the user swipes, since the pager does not
                    // go through the tab listener.
                    mTabs.setSelectedTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }

        public void setScrollble(boolean scrollble) {
            viewPager.setScrollble(scrollble);
        }
    }

    @Override
    public void bindViewData(Context context, BaseScrollTabViewPagerCardModel.ViewHolder mHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        super.bindViewData(context, mHolder, mResourcesTool, mDependence);
        // Order matters here: the pages must be in mViews before the adapter is notified, and the
        // tabs are bound last so that selecting the default tab moves the pager to a page that
        // already exists.
        if (mFirstInit) {
            createPagerViews(context, mHolder, mResourcesTool, mDependence);
            mHolder.adapter.setViews(mHolder.mViews);
            mHolder.adapter.notifyDataSetChanged();
            bindTabs(context, mHolder, mResourcesTool, mDependence);
            mFirstInit = false;
        }
        // This runs on every bind, so a changed getViewPagerScrollable result still takes effect
        // when the pages are not rebuilt.
        mHolder.setScrollble(getViewPagerScrollable());
        mHolder.adapter.setViews(mHolder.mViews);
        mHolder.adapter.notifyDataSetChanged();
    }

    /**
     * Builds one vertical container per block and fills it with the views of the models that block
     * yields. A block yielding no models adds an empty page. Existing pages are dropped first. A null or
     * empty mBlocks leaves the holder untouched.
     */
    protected void createPagerViews(final Context context, final BaseScrollTabViewPagerCardModel.ViewHolder holder, final ResourcesToolForPlugin resourceTool, final IDependenceHandler dependence) {
        if (CollectionUtils.valid(mBlocks)) {
            // Old page views are detached from the pager before the list is cleared, so no stale
            // container stays attached beside the new pages.
            holder.viewPager.removeAllViews();
            if (holder.mViews != null)
                holder.mViews.clear();
            for (int i = 0; i < mBlocks.size(); i++) {
                final List<AbstractCardModel> list = createModels(context, mBlocks.get(i));
                if (CollectionUtils.valid(list)) {
                    IcsLinearLayout container = new IcsLinearLayout(context);
                    container.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.setLayoutParams(params);
                    for (AbstractCardModel model : list) {
                        View cardView = model.createView(container, resourceTool);
                        AbstractCardModel.ViewHolder viewHolder = model.onCreateViewHolder(cardView, resourceTool);
                        // The child holder is wired to this card's adapter before it is bound, so
                        // its handlers, listener factories and dependence are already set during
                        // bindViewData.
                        initViewHolder(viewHolder, holder);
                        model.bindViewData(context, viewHolder, resourceTool, dependence);
                        container.addView(cardView);
                    }
                    holder.mViews.add(container);
                } else {
                    // An empty page keeps page indexes aligned with tab indexes. For example, with
                    // three blocks where the second yields no models, page 1 is an empty layout
                    // and tab 1 still opens it.
                    holder.mViews.add(new IcsLinearLayout(context));
                }
            }
        }
    }


    /**
     * Returns the child models for one block's page; a null or empty result gives that block an
     * empty page.
     */
    protected abstract List<AbstractCardModel> createModels(Context context, T b);

    /**
     * Not called in this class; subclasses use it to turn a block and its matched items into card
     * models.
     */
    protected abstract List<AbstractCardModel> createCardItems(T b, List<_B> items);

    protected void bindTabs(final Context context, final BaseScrollTabViewPagerCardModel.ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool, final IDependenceHandler dependence) {
        // The tabs are cleared even when mBlocks is null or empty, which leaves the strip with no
        // tabs.
        viewHolder.mTabs.clearAllTabs();
        if (CollectionUtils.valid(mBlocks)) {
            for (int i = 0; i < mBlocks.size(); i++) {
                viewHolder.mTabs.addTab(createTabView(context, mBlocks.get(i), resourcesTool));
            }
            viewHolder.mTabs.setOnTabSelectedListener(new ITabIndicator.OnTabSelectedListener() {

                @Override
                public void onTabSelected(ITabIndicator.TabView tab, int position) {
                    // The indicator, the pager and the hook must agree on position, which indexes
                    // mBlocks, so a position beyond mBlocks.size() would fail at the get.
                    viewHolder.mTabs.move(position);
                    viewHolder.viewPager.setCurrentItem(position);
                    viewHolder.viewPager.requestLayout();
                    onTabChanged(context, viewHolder, mBlocks.get(position), mFirstInit);
                }

                @Override
                public void onTabUnSelected(ITabIndicator.TabView tab) {

                }
            });
            // Selects the starting tab once all tabs exist.
            viewHolder.mTabs.setSelectedTab(mDefaultTabIndex);
        }

    }

    protected abstract ITabIndicator.TabView createTabView(final Context context, final T b, final ResourcesToolForPlugin resourceTool);

    /**
     * Empty hook called after each tab selection with that tab's block; subclasses override it to
     * react.
     */
    protected void onTabChanged(final Context context, final BaseScrollTabViewPagerCardModel.ViewHolder holder, final T b, boolean isFirst) {

    }

    /**
     * Gives a child holder the same card adapter context as the root holder. It returns without
     * changes when the root, the root's adapter or the child is null. Broadcast receivers are
     * registered only when a broadcast manager exists and the child returns non-null filters, and
     * the dependence is copied only when it is non-null. The handlers and the listener factories
     * are always copied once an adapter is present.
     */
    protected final void initViewHolder(AbstractCardModel.ViewHolder holder, BaseScrollTabViewPagerCardModel.ViewHolder root) {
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
     * The listener is set on the tab indicator of the given holder, not on this model, so it has
     * to be set again for each new holder.
     */
    public void setOnItemClickListener(BaseScrollTabViewPagerCardModel.ViewHolder holder, ITabIndicator.OnItemClickListener listener) {
        holder.mTabs.setOnItemClickListener(listener);
    }

}
