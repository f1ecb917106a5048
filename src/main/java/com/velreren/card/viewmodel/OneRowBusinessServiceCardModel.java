/*
 * Shows a card's business service items in one horizontal RecyclerView and keeps every such list
 * on float_type 1 cards scrolled to the same spot through a shared static list of weak references.
 * createView builds the list and registers it. setViewData builds or reuses the adapter, works out
 * the margin and free width for HalfShowHelper, aligns the list to another registered list, and
 * installs a listener that pushes its position to the others when scrolling stops. The adapter
 * puts an empty spacer slot before each item and one at the end. While a stored flag is still
 * true, the holder listens for ACTION_SCROLL and plays a one-time scroll hint on the home page.
 */
package com.velreren.card.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.HalfShowHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 横滑轮播样式外露展示cardmodel(两边展示1/2个item)
 */
public class OneRowBusinessServiceCardModel extends BusinessServiceCardModel {

    /**
     * Preference key for the scroll-hint flag. It reads as true when absent and is set to false
     * the first time the hint runs on the home page.
     */
    private static final String SHARD_SHOW_SCROLL_BUSINESS_SERVICE = "show_scroll_business_service";
    private static final String TAG = OneRowBusinessServiceCardModel.class.getSimpleName();
    /**
     * Local broadcast action. ViewHolder registers a filter for it only while the scroll-hint flag
     * is still true.
     */
    public static final String ACTION_SCROLL = "com.velreren.video.customservice.scroll";

    /**
     * Shared by every instance. Views are added only for float_type 1 cards. Weak references let
     * recycled views be collected, and the sync loops drop cleared entries as they iterate.
     */
    protected static volatile List<WeakReference<RecyclerView>> averageHorizontalViews;    //recyclerview 列表,同步recyclerview滚动事件
    /**
     * Loaded lazily from the round_item_size dimension on the first bind; 0 means it has not been
     * read yet.
     */
    protected int itemWidth;  //每个item的宽度
    //绑定计数,大于0时检查小红点位置
    protected int bindCount = 1;

    /**
     * For float_type 1 cards the model type becomes 28 and reset() rewinds every registered list
     * and detaches its adapter, so a new float card starts from position 0.
     */
    public OneRowBusinessServiceCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(statistics, bList, cardModelHolder);
        if (cardModelHolder != null && cardModelHolder.mCard != null && cardModelHolder.mCard.float_type == 1) {
            this.mModelType = 28;
            reset();
        }
    }

    @Override
    public int getModelType() {
        return 51;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        // The sync and reset code casts the layout manager to LinearLayoutManager, so the
        // horizontal LinearLayoutManager set here must stay.
        View convertView = inflateView(viewGroup, resourceToolForPlugin, "card_round_images_plugin_services");
        RecyclerView rootView = (RecyclerView) convertView.findViewById(resourceToolForPlugin.getResourceIdForID("horizontal_view_skin"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewGroup.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rootView.setLayoutManager(layoutManager);
        // Only float cards join the shared scroll-sync list. bindCount is raised for each such
        // view so that one more bind runs the red-dot check.
        if (getCardModeHolder() != null && getCardModeHolder().mCard != null && getCardModeHolder().mCard.float_type == 1) {
            if (averageHorizontalViews == null) {
                averageHorizontalViews = new ArrayList<>();
            }
            averageHorizontalViews.add(new WeakReference<RecyclerView>(rootView));
            bindCount++;
        }
        return convertView;
    }

    @Override
    protected void setViewData(Context context, BusinessServiceCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        // Holders of any other type are ignored.
        if (holder instanceof OneRowBusinessServiceCardModel.ViewHolder) {
            final OneRowBusinessServiceCardModel.ViewHolder viewHolder = (OneRowBusinessServiceCardModel.ViewHolder) holder;
            setPadding(context, viewHolder.mRootView, 0, 5, 0, 5);
            // Padding has already been applied when this returns on an empty plain or ordered
            // list.
            if (StringUtils.isEmptyList(mBList) || StringUtils.isEmpty(mOrderedBList)) {
                return;
            }
            int size = mOrderedBList.size();


            if (itemWidth == 0) {
                itemWidth = (int) context.getResources().getDimension(resourceTool.getResourceForDimen("round_item_size"));
            }

            // A recycled view keeps its adapter. setViewModelData rebuilds its slots from this
            // model's ordered list, so the recycled view shows the current card.
            if (viewHolder.pluginServiceAdapter == null) {
                viewHolder.pluginServiceAdapter = getRecycleAdapter(this, viewHolder, resourceTool, dependenceHandler);
            } else {
                viewHolder.pluginServiceAdapter.setViewModelData(this, viewHolder);//更新为当前的model和viewHolder
            }
            // The adapter is set once, and set again after reset() has cleared it.
            if (viewHolder.rootView.getAdapter() == null) {
                viewHolder.rootView.setAdapter(viewHolder.pluginServiceAdapter);
            }


            // The margin depends on the item count: 3 or fewer items gets 35dp, exactly 4 gets
            // 15dp, and any other count gets 0.
            int margin = getMargin(context, size);
            int totalSpace = screenWidth;

            //如果固屏存在，需要减去
            if (fixServiceB != null) {
                // The pinned item takes one item width out of the scrolling area, e.g. 1080 screen
                // width minus a 180 item width leaves 900.
                totalSpace -= itemWidth;
                viewHolder.shadow.setVisibility(View.VISIBLE);
                viewHolder.fixItem.setVisibility(View.VISIBLE);
                setFixItemData(viewHolder, resourceTool, dependenceHandler, fixServiceB, viewHolder.fixSubViewHolder);
                // The click index is the position in mBList, not in the ordered list.
                int index = mBList.indexOf(fixServiceB);
                viewHolder.bindClickData(viewHolder.fixSubViewHolder.layout, getClickData(index));

            } else {
                viewHolder.fixItem.setVisibility(View.GONE);
                viewHolder.shadow.setVisibility(View.GONE);

            }

            // The helper is built from the real item count. setHalfShowHelper then replaces its
            // total with the padded slot count.
            HalfShowHelper halfShowHelper = getHalfShowHelper(viewHolder, size, margin, totalSpace);

            viewHolder.pluginServiceAdapter.setHalfShowHelper(halfShowHelper);

            // A full refresh is needed because setViewModelData may have rebuilt every slot.
            viewHolder.pluginServiceAdapter.notifyDataSetChanged();

            // Aligns this list to the last other live registered list before the user sees it, and
            // prunes cleared references.
            synchronizeScroll(averageHorizontalViews, viewHolder.rootView);

            // setOnScrollListener replaces the previous listener, so rebinding a recycled view
            // does not stack listeners.
            viewHolder.rootView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Work runs only on idle, so sync and pingback happen once per gesture rather
                    // than on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        synchronizeScroll(recyclerView, averageHorizontalViews);
                        scrollStatusPingback(recyclerView, viewHolder);
                    }
                }
            });

            // Starting at 1 plus one createView gives 2, so the first two binds check red dots.
            // Once the count reaches 0, later binds leave the scroll position alone.
            if (bindCount > 0) {
                checkRedDotVisibile(viewHolder);
            }
            bindCount--;
            ((RecyclerView) viewHolder.rootView).scrollBy(1, 0);
            // Queues the scroll hint with the dependence handler while the flag is still true. The
            // hint itself runs later when ACTION_SCROLL arrives.
            if (isShowUserScroll()) {
                viewHolder.addScrollHintPriorityQueue();
            }

        }
    }

    private static boolean isShowUserScroll() {
        return SharedPreferencesFactory.get(QyContext.sAppContext,
                SHARD_SHOW_SCROLL_BUSINESS_SERVICE, true);
    }

    /**
     * Runs when ACTION_SCROLL is received. The flag is cleared before scrolling so the hint plays
     * once. Two runnables follow: at 300ms it scrolls forward and finishes the queue, and at
     * 1000ms it scrolls back by the same amount.
     */
    private static void showUserCanScroll(ViewHolder mHolder) {
        if (!isShowUserScroll() || mHolder.mCardModel == null || mHolder.rootView == null) {
            return;
        }
        Card card = mHolder.mCardModel.getCard();
        if (card != null && card.page != null && "qy_home".equals(card.page.page_t)) {
            SharedPreferencesFactory.set(QyContext.sAppContext,
                    SHARD_SHOW_SCROLL_BUSINESS_SERVICE, false);
            // Posting needs an Activity context to reach the decor view. Without one the flag is
            // still cleared but nothing scrolls.
            if (mHolder.rootView.getContext() instanceof Activity) {
                ((Activity) mHolder.rootView.getContext()).getWindow().getDecorView()
                        .postDelayed(new ExecuteAction(mHolder, false), 300);
                ((Activity) mHolder.rootView.getContext()).getWindow().getDecorView()
                        .postDelayed(new ExecuteAction(mHolder, true), 1000);
            }

        }
    }

    /**
     * Subclasses can override this to build a different helper; holder is not used here.
     */
    @NonNull
    protected HalfShowHelper getHalfShowHelper(ViewHolder holder, int size, int margin, int totalSpace) {
        return new HalfShowHelper(size, itemWidth, totalSpace, margin, ViewHolder.defaultItem);
    }

    /**
     * Example: 3 items gives 35dp, 4 items gives 15dp, 6 items gives 0.
     */
    protected int getMargin(Context context, int size) {
        int margin = 0;
        if (size <= 3) {
            margin = UIUtils.dip2px(context, 35);
        } else if (size == ViewHolder.defaultItem) {
            margin = UIUtils.dip2px(context, 15);
        }
        return margin;
    }

    /**
     * 当第一次加载完后检查后面的item是否有显示”小红点“的，如有则切换到小红点item
     */
    protected void checkRedDotVisibile(final ViewHolder holder) {
        // Runs only when mBList has at least 4 items.
        if (CollectionUtils.equalOrMoreThanSize(mBList, ViewHolder.defaultItem)) {
            int redPosition = 0;
            boolean isNeedScroll = false;
            boolean hasRedDot = false;
            // redPosition ends at the last red-dot item. Any red-dot item among the first four
            // sets isNeedScroll, and then no scroll is done.
            for (int i = 0; i < mBList.size(); i++) {
                _B item = mBList.get(i);
                if (item.other != null) {
                    if ("1".equals(item.other.get("show_red_point"))) {
                        if (i >= ViewHolder.defaultItem) {
                            redPosition = i;
                            hasRedDot = true;
                        } else {
                            redPosition = i;
                            isNeedScroll = true;
                            hasRedDot = true;
                        }
                    }
                }
            }

            if (hasRedDot && !isNeedScroll) {
                // Adapter slots put a spacer before each item, so ordered index k sits at slot
                // 2k+1, e.g. k=5 gives 11. Posting waits until the list has been laid out.
                final int position = mOrderedBList.indexOf(mBList.get(redPosition)) * 2 + 1;
                holder.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.LayoutManager manager = holder.rootView.getLayoutManager();
                        if (manager instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
                        }
                    }
                });


            }
        }
    }

    /**
     * Subclasses can override this to supply another adapter.
     */
    protected PluginServiceAdapter getRecycleAdapter(OneRowBusinessServiceCardModel model, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        return new PluginServiceAdapter(this, viewHolder, resourceTool, dependenceHandler);
    }


    @Override
    public void setMeta(_B blockItem, ResourcesToolForPlugin resoureTool, TextView... metaViews) {
        super.setMeta(blockItem, resoureTool, metaViews);
    }

    @Override
    protected void setMarks(AbstractCardModel favModel, AbstractCardModel.ViewHolder holder, _B blockItem, RelativeLayout parentView, View coverView, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.setMarks(favModel, holder, blockItem, parentView, coverView, resourceTool, dependenceHandler);
    }


    /**
     * 单个recyclerview,推动后,同步另个recyclerview的位置
     *
     * @param sourceView 当前通过推动正在加载的recyclerview
     * @param targetView 需要同步位置的recyclerview
     */
    private void synchronizeScroll(RecyclerView sourceView, RecyclerView targetView) {
        // These defaults snap the target to the start when the source has no children.
        int position = 0;
        int offset = 0;
        if (sourceView != null && sourceView.getChildAt(0) != null) {
            // The cast relies on the LinearLayoutManager set in createView.
            LinearLayoutManager manager = (LinearLayoutManager) sourceView.getLayoutManager();
            position = manager.findFirstVisibleItemPosition();
            // The first child's left edge is negative when it is partly scrolled off. For example,
            // -40 places the target's first visible slot 40px left of its edge.
            offset = sourceView.getChildAt(0).getLeft();
        }
        if (targetView != null) {
            CardLog.e(TAG, offset + "   offset");
            LinearLayoutManager targetManager = (LinearLayoutManager) targetView.getLayoutManager();
            targetManager.scrollToPositionWithOffset(position, offset);
        }
    }


    /**
     * 同步整个集合数组中的recyclerView
     *
     * @param sourceView 当前通过推动正在加载的recyclerview
     * @param views      整个集合数组
     */
    private void synchronizeScroll(RecyclerView sourceView, List<WeakReference<RecyclerView>> views) {
        // iterator.remove drops collected views without a ConcurrentModificationException. The
        // source itself is skipped.
        if (views != null) {
            Iterator<WeakReference<RecyclerView>> iterator = views.iterator();
            while (iterator.hasNext()) {
                WeakReference<RecyclerView> weakReference = iterator.next();
                RecyclerView recyclerView = weakReference.get();
                if (recyclerView != null) {
                    if (recyclerView != sourceView) {
                        synchronizeScroll(sourceView, recyclerView);
                    }
                } else {
                    iterator.remove();//引用已被回收,移除
                }

            }
        }
    }

    /**
     * 以集合中除当前recyclerview以外的最后一个recyclerview为源
     * 同步当前recyclerView的位置
     *
     * @param views      整个集合数组
     * @param sourceView 当前通过推动正在加载的recyclerview
     */
    private void synchronizeScroll(List<WeakReference<RecyclerView>> views, RecyclerView sourceView) {
        // If the source is the only live view, nothing moves.
        if (views != null) {
            Iterator<WeakReference<RecyclerView>> iterator = views.iterator();
            RecyclerView firstRecyclerView = null;
            while (iterator.hasNext()) {
                WeakReference<RecyclerView> weakReference = iterator.next();
                RecyclerView recyclerView = weakReference.get();
                if (recyclerView != null) {
                    if (recyclerView != sourceView) {
                        firstRecyclerView = recyclerView;
                    }
                } else {
                    iterator.remove();
                }
            }
            if (firstRecyclerView != null) {//集合中,除当前recyclerview以外,存在其他recyclerview
                synchronizeScroll(firstRecyclerView, sourceView);
            }
        }

    }


    @Override
    public EventData getClickData(int position) {
        return super.getClickData(position);
    }

    /**
     * Reads the first item of getBList, so the list must not be empty and its card must not be
     * null.
     */
    protected void scrollStatusPingback(RecyclerView view, ViewHolder viewHolder) {
        Bundle bundle = new Bundle();
        _B blockItem = (_B) getBList().get(0);
        if (blockItem.card.page != null && "qy_home".equals(blockItem.card.page.page_t)) {
            bundle.putString("rseat", "rec_service_slide");
        } else {
            bundle.putString("rseat", "FXY_DB_huadong");//默认发送卡片服务横滑
        }
        // Binds click event 21 with the chosen rseat, then calls onClick directly so the event is
        // sent without a tap.
        viewHolder.bindClickData(view, getClickData(0), 21, bundle);
        viewHolder.onClick(view);
    }

    /**
     * Binds the pinned item the same way the adapter binds content slots, but without the red-dot
     * handling.
     */
    private void setFixItemData(ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler, _B item, SubViewHolder fixSubViewHolder) {
        if (item != null) {
            int index = mBList.indexOf(item);
            ImageView image = fixSubViewHolder.mImage;
            image.setTag(item.img);
            ImageLoader.loadImage(image);
            holder.bindClickData(fixSubViewHolder.layout, getClickData(index));
            setMeta(item, resourceTool, fixSubViewHolder.mMeta);
            setMarks(this, holder, item, fixSubViewHolder.layout, fixSubViewHolder.mImage, resourceTool, dependenceHandler);
        }
    }

    /**
     * Binds the padded slot list. Content slots get the item layout, spacer slots get a bare View,
     * and HalfShowHelper sets each slot's size and position.
     */
    protected static class PluginServiceAdapter extends RecyclerView.Adapter {

        /**
         * Layout is null, item0, null, item1, …, null, giving 2n+1 slots, e.g. 7 slots for 3
         * items.
         */
        protected ArrayList source;
        protected ResourcesToolForPlugin resourcesTool;
        protected OneRowBusinessServiceCardModel model;
        protected OneRowBusinessServiceCardModel.ViewHolder viewHolder;
        /**
         * View types: spacer slots use TYPEEMPTY and content slots use TYPECONTENT.
         */
        protected static final int TYPEEMPTY = 1;
        protected static final int TYPECONTENT = 2;
        private ArrayList<_B> mOrderedBList;
        private IDependenceHandler dependence;
        private HalfShowHelper halfShowHelper;


        protected PluginServiceAdapter(OneRowBusinessServiceCardModel model, OneRowBusinessServiceCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
            resourcesTool = resourceTool;
            this.dependence = dependenceHandler;
            this.viewHolder = viewHolder;
            this.model = model;
            this.mOrderedBList = model.mOrderedBList;
            initSource();
        }


        private void initSource() {
            // With an empty ordered list, source is left as it was, which is null on first build
            // and gives 0 items.
            if (!StringUtils.isEmpty(mOrderedBList)) {
                source = new ArrayList(mOrderedBList.size() * 2 + 1);
                for (int i = 0; i < mOrderedBList.size(); i++) {
                    source.add(null);
                    source.add(mOrderedBList.get(i));
                }
                source.add(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            // Only TYPECONTENT slots are cast to SubViewHolder in onBindViewHolder, so the two
            // holder kinds never get mixed.
            if (viewType == TYPECONTENT) {
                RelativeLayout subView = (RelativeLayout) inflateView(parent, resourcesTool,
                        "card_round_image_item_homepage");
                holder = new OneRowBusinessServiceCardModel.SubViewHolder(subView, resourcesTool);
            } else {
                View subView = new View(parent.getContext());
                holder = new OneRowBusinessServiceCardModel.SubEmptyViewHolder(subView);

            }
            return holder;
        }

        /**
         * The helper's total is overwritten with the padded slot count, so setAverage works on
         * 2n+1 positions rather than n.
         */
        public void setHalfShowHelper(HalfShowHelper halfShowHelper) {
            this.halfShowHelper = halfShowHelper;
            if (halfShowHelper.getTotalCount() != getItemCount()) {
                halfShowHelper.setTotalCount(getItemCount());
                halfShowHelper.setTotalCount(getItemCount());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object data = source.get(position);
            if (data instanceof _B) {
                OneRowBusinessServiceCardModel.SubViewHolder subHolder = ((OneRowBusinessServiceCardModel.SubViewHolder) holder);
                _B item = (_B) data;
                ImageView image = subHolder.mImage;
                image.setTag(item.img);
                ImageLoader.loadImage(image);
                // Clicks use the item's index in mBList, matching the pinned item.
                int index = model.mBList.indexOf(item);
                viewHolder.bindClickData(subHolder.layout, model.getClickData(index));
                model.setMeta(item, resourcesTool, subHolder.mMeta);
                model.setMarks(model, viewHolder, item, subHolder.layout, subHolder.mImage, resourcesTool, dependence);
                // Holders are recycled, so the dot is hidden first and shown only when
                // show_red_point is "1". A layout without a dot view leaves mDot null.
                if (subHolder.mDot != null) {
                    subHolder.mDot.setVisibility(View.GONE);
                    if (item.other != null) {
                        if ("1".equals(item.other.get("show_red_point"))) {
                            subHolder.mDot.setVisibility(View.VISIBLE);
                        }
                    }

                }
            } else {
                // Spacers stay INVISIBLE so they keep their space. Their view type differs, so a
                // hidden holder is never reused for content.
                holder.itemView.setVisibility(View.INVISIBLE);

            }
            // Exceptions from setAverage are ignored so that a sizing failure does not stop
            // binding.
            if (halfShowHelper != null) {
                try {
                    halfShowHelper.setAverage(holder.itemView, position);
                } catch (Exception e) {
                    // 忽略
                }

            }
        }

        @Override
        public int getItemCount() {
            return source == null ? 0 : source.size();
        }

        /**
         * setViewData calls this before notifyDataSetChanged so the adapter reads the current
         * model's slots.
         */
        public void setViewModelData(OneRowBusinessServiceCardModel model, OneRowBusinessServiceCardModel.ViewHolder viewHolder) {
            this.model = model;
            this.mOrderedBList = model.mOrderedBList;
            initSource();
            this.viewHolder = viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return source.get(position) instanceof _B ? TYPECONTENT : TYPEEMPTY;
        }
    }

    /**
     * Holds the list, the pinned item with its shadow, and the adapter, and handles the
     * ACTION_SCROLL broadcast.
     */
    public static class ViewHolder extends com.velreren.card.viewmodel.BusinessServiceCardModel.ViewHolder {

        /**
         * The value 4 is used for the margin rule, the red-dot threshold, HalfShowHelper and the
         * scroll-hint limits.
         */
        public static final int defaultItem = 4;
        RecyclerView rootView;
        RelativeLayout fixItem;
        OneRowBusinessServiceCardModel.SubViewHolder fixSubViewHolder;
        ImageView shadow;
        OneRowBusinessServiceCardModel.PluginServiceAdapter pluginServiceAdapter;

        ViewHolder(View convertView, ResourcesToolForPlugin resourcesTool) {
            super(convertView, resourcesTool);
            rootView = (RecyclerView) convertView.findViewById(resourcesTool.getResourceIdForID("horizontal_view_skin"));
            fixItem = (RelativeLayout) convertView.findViewById(resourcesTool.getResourceIdForID("rl_fix_item"));
            shadow = (ImageView) convertView.findViewById(resourcesTool.getResourceIdForID("iv_shadow"));
            // The pinned item is bound through the same image, meta and dot ids as list items.
            fixSubViewHolder = new OneRowBusinessServiceCardModel.SubViewHolder(fixItem, resourcesTool);

        }


        /**
         * Sends SHOW_PLUGIN_CARD_SCROLL with addQueue true; finishScrollHintPriorityQueue sends
         * false. Both do nothing without a dependence handler.
         */
        public void addScrollHintPriorityQueue() {
            if (mDependence != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("addQueue", true);
                mDependence.pull("SHOW_PLUGIN_CARD_SCROLL", bundle);
            }
        }

        public void finishScrollHintPriorityQueue() {

            if (mDependence != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("addQueue", false);
                mDependence.pull("SHOW_PLUGIN_CARD_SCROLL", bundle);
            }
        }

        @Override
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
            super.onReceive(context, cardModel, action, intent, resourceTool, dependenceHandler);

            if (ACTION_SCROLL.equals(action)) {
                showUserCanScroll(this);
            }
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // Appends the ACTION_SCROLL filter after the superclass filters. Two existing filters
            // give an array of 3 with the new one at index 2; null gives an array of 1.
            IntentFilter[] filters = super.createLocalBroadcastFilters();
            if (isShowUserScroll()) {//需要提示用户可滚动时监听滚动广播
                int length = 1;
                if (filters != null) {
                    length = filters.length + 1;
                }
                IntentFilter[] localBroadcastFilters = new IntentFilter[length];
                if (length > 1) {
                    System.arraycopy(filters, 0, localBroadcastFilters, 0, length - 1);
                }
                IntentFilter filter = new IntentFilter(ACTION_SCROLL);
                localBroadcastFilters[length - 1] = filter;
                filters = localBroadcastFilters;
            }


            return filters;
        }
    }

    /**
     * 重置静态列表中的recyclerview,回到起始位置并清空adapter
     */
    public static void reset() {
        // Cleared references are not pruned here. Rewound views stay registered, and setViewData
        // reattaches an adapter when it finds none.
        if (averageHorizontalViews != null) {
            Iterator<WeakReference<RecyclerView>> iterator = averageHorizontalViews.iterator();
            while (iterator.hasNext()) {
                RecyclerView recyclerView = iterator.next().get();
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    recyclerView.setAdapter(null);
                    recyclerView.removeAllViews();
                }
            }
        }
    }

    /**
     * Plays one leg of the scroll hint. start false scrolls forward and finishes the queue; start
     * true scrolls back.
     */
    private static class ExecuteAction implements Runnable {

        /**
         * A weak reference keeps the delayed runnable from holding the holder alive.
         */
        private WeakReference<ViewHolder> holderRef;
        private boolean start;

        public ExecuteAction(ViewHolder holder, boolean start) {
            this.holderRef = new WeakReference<>(holder);
            this.start = start;
        }

        @Override
        public void run() {
            ViewHolder holder = holderRef.get();
            // More than 6 slots are needed, i.e. at least 3 items, since 2n+1 > 6 means n ≥ 3.
            if (holder == null || holder.mRootView == null || holder.pluginServiceAdapter == null || holder.pluginServiceAdapter.getItemCount() <= ViewHolder.defaultItem + 2) {
                return;
            }
            // One step is the width divided by 4.5, e.g. 1080 gives 240. With 9 slots, maxScroll
            // is 9-4-1=4, capped to 3, giving a 720px scroll.
            int scrollPx = (int) (holder.mRootView.getWidth() / 4.5f);
            int maxScroll = holder.pluginServiceAdapter.getItemCount() - ViewHolder.defaultItem - 1;
            if (maxScroll > 3) {
                maxScroll = 3;
            }
            int scroll = scrollPx * maxScroll;
            if (start) {
                scroll = -scroll;
            }
            holder.rootView.smoothScrollBy(scroll, 0);
            // The queue is finished only on the forward pass, which is posted at 300ms.
            if (!start) {
                holder.finishScrollHintPriorityQueue();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(convertView, resourcesTool);
    }

    /**
     * Looks up image, meta and dot views by id. mDot is null when the layout has no dot view.
     */
    public static final class SubViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView mImage;
        TextView mMeta;
        View mDot;

        public SubViewHolder(View itemView, ResourcesToolForPlugin resoucetool) {
            super(itemView);
            layout = (RelativeLayout) itemView;
            mImage = (ImageView) itemView.findViewById(resoucetool.getResourceIdForID("image"));
            mMeta = (TextView) itemView.findViewById(resoucetool.getResourceIdForID("meta"));
            mDot = itemView.findViewById(resoucetool.getResourceIdForID("dot"));
        }
    }


    /**
     * Holder for spacer slots, which hold a bare View.
     */
    public static final class SubEmptyViewHolder extends RecyclerView.ViewHolder {

        public SubEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }


}
