/*
 * Adapts card models held by a CardAdapterInternal delegate to a RecyclerView, with an optional
 * header view at adapter position 0 that shifts every data position down by one. getItemViewType
 * records the first model seen for each model type, and onCreateViewHolder later uses that model
 * to build and wire the holder for that type. Mutating calls with notify set run, together with a
 * full refresh, through the delegate's UI handler when it has one, and otherwise on the caller's
 * thread. Most other ICardAdapter methods forward to the delegate and return null, false or 0 when
 * it is null.
 */
package org.velreren.basecore.card.adapter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.libs.IAdsClient;
import org.velreren.basecard.common.statics.CardResourcesTool;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListenerFetcher;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.InteractTool;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RecyclerViewCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ICardAdapter {

    /**
     * Recyclerview 添加view的item类型
     */
    public static final int TYPE_HEADER = -1;

    /**
     * Passed to InteractTool.randomReportException with the exception text whenever a full refresh
     * throws.
     */
    private static final int RECYCLEVIEW_EXCEPTION_REPORT_PRECENT = 10;
    protected Context mContext;
    /**
     * Maps each view type to the first model seen with that type in getItemViewType, so
     * onCreateViewHolder can ask that model to create views; later models of the same type never
     * replace it.
     */
    protected HashMap<Integer, AbstractCardModel> mItemViewTypeMap;
    protected View mHeaderView;
    protected CardResourcesTool mResourceTool;
    protected CardAdapterInternal mInternal;

    public RecyclerViewCardAdapter(Context mContext, CardListEventListenerFetcher defalutEventLisenerFactory, IDependenceHandler handler) {
        this.mContext = mContext;
        this.mResourceTool = new CardResourcesTool(mContext);
        // The delegate owns the card data, handlers, broadcast manager and listener factories, and
        // gets this adapter back so it can call it.
        mInternal = new CardAdapterInternal(mContext, defalutEventLisenerFactory, handler, this);
        mItemViewTypeMap = new HashMap<>(3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractCardModel.ViewHolder viewHolder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeadViewHolder(mHeaderView);
        }
        if (mInternal == null) return viewHolder;
        // Relies on getItemViewType having run for a position of this type first, which
        // RecyclerView does before it asks for a holder.
        AbstractCardModel model = mItemViewTypeMap.get(viewType);
        if (model != null) {
            View view = model.createView(parent, mResourceTool);
            if (view != null) {
                viewHolder = model.onCreateViewHolder(view, mResourceTool);
                if (viewHolder != null) {
                    // Receivers are registered only when a broadcast manager exists, and each kind
                    // only when the holder returns non-null filters.
                    if (mInternal.getCardBroadcastManager() != null) { // 设置广播
                        IntentFilter[] localFilters = viewHolder.createLocalBroadcastFilters();
                        if (localFilters != null) {
                            mInternal.getCardBroadcastManager().registerLocalReceiver(viewHolder, localFilters);
                        }
                        final IntentFilter[] systemBroadcastFilters = viewHolder.createSystemBroadcastFilters();
                        if (systemBroadcastFilters != null) {
                            mInternal.getCardBroadcastManager().registerSystemReceiver(viewHolder, systemBroadcastFilters);
                        }
                    }
                    if (mInternal.getCardDependence() != null) {
                        viewHolder.setDependence(mInternal.getCardDependence());
                    }
                    // Gives the holder the adapter, both handlers and both listener fetchers, so
                    // its views can post work and dispatch events without reaching back through
                    // the model.
                    viewHolder.setCardAdapter(this);
                    viewHolder.setHandler(mInternal.getUIHandler(), mInternal.getWorkerHandler());
                    viewHolder.setCustomEventListenerFetcher(mInternal.getCustomListenerFactory());
                    viewHolder.setDefaultEventListenerFetcher(mInternal.getDefaultListenerFactory());
                }
            }
        }
        return viewHolder;
    }

    public int getCount() {
        return getItemCount();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (mInternal == null) return;
        // With a header, adapter position 3 maps to data position 2; without one the two are
        // equal.
        int dataPosition = position;
        if (null != mHeaderView) {
            dataPosition -= 1;
        }
        AbstractCardModel model = mInternal.getItem(dataPosition);
        if (model == null || !(holder instanceof AbstractCardModel.ViewHolder)) return;
        AbstractCardModel.ViewHolder viewHolder = (AbstractCardModel.ViewHolder) holder;
        viewHolder.position = dataPosition;
        // Links the model to its neighbours by data index; with 5 models, index 4 gets no next
        // model and index 0 gets no preceding one.
        if (dataPosition + 1 < mInternal.getCount()) {
            model.setNextModel(getItem(dataPosition + 1));
        }
        if (dataPosition - 1 >= 0) {
            model.setPrecedeModel(getItem(dataPosition - 1));
        }
        // Binds against the context ContextUtils.getOriginalContext returns for the holder's root
        // view, together with the delegate's current dependence handler.
        model.bindViewData(ContextUtils
                        .getOriginalContext(viewHolder.mRootView.getContext()), viewHolder, mResourceTool,
                mInternal.getCardDependence());
        // Models bound into video holders are handed to the delegate so it can track video cards.
        if (holder instanceof ICardVideoViewHolder) {
            mInternal.putVideoModel(model);
        }
    }

    @Override
    public int getItemCount() {
        // Counts one extra row for the header: 10 models plus a header give 11, and a header with
        // no delegate gives 1.
        return mInternal != null ? (mHeaderView == null ? mInternal.getCount() : mInternal.getCount() + 1) : (mHeaderView == null ? 0 : 1);
    }

    /**
     * Reports an insertion at position 0, so every existing row moves down one position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void addCardData(final List<CardModelHolder> cardList, final boolean notify) {
        if (mInternal == null) {
            return;
        }
        if (notify) {
            if (mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.addCardData(cardList, notify);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.addCardData(cardList, notify);
                internalNotifyDataSetChanged();
            }

        } else {
            mInternal.addCardData(cardList, notify);
        }
    }

    /**
     * Catches exceptions from notifyDataSetChanged, such as one thrown while RecyclerView is
     * computing a layout, and reports them instead of rethrowing; the delegate is told of the
     * change even when the refresh failed.
     */
    private void internalNotifyDataSetChanged() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            InteractTool.randomReportException(e.toString(), RECYCLEVIEW_EXCEPTION_REPORT_PRECENT);
        }
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    @Override
    public void setCardData(final List<CardModelHolder> cardList, final boolean notify) {
        if (null == mInternal) {
            return;
        }
        if (notify) {
            if (mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.setCardData(cardList, notify);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.setCardData(cardList, notify);
                internalNotifyDataSetChanged();
            }
        } else {
            mInternal.setCardData(cardList, notify);
        }
    }

    @Override
    public void addCardData(final List<CardModelHolder> cardList, final int position, final boolean notify) {
        if (mInternal == null) {
            return;
        }
        if (notify) {
            if (mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.addCardData(cardList, position, notify);
                        notifyDataChanged();
                    }
                });
            } else {
                mInternal.addCardData(cardList, position, notify);
                notifyDataChanged();
            }
        } else {
            mInternal.addCardData(cardList, position, notify);
        }
    }

    @Override
    public void setCardMode(CardMode mCardMode) {
        if (mInternal != null) {
            mInternal.setCardMode(mCardMode);
        }
    }

    @Override
    public void switchCardData(final String uri) {
        if (mInternal == null) {
            return;
        }
        if (mInternal.getUIHandler() != null) {
            mInternal.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    mInternal.switchCardData(uri);
                    internalNotifyDataSetChanged();
                }
            });
        } else {
            mInternal.switchCardData(uri);
            internalNotifyDataSetChanged();
        }
    }

    @Override
    public void addDataToCard(final List<CardModelHolder> cardList) {
        if (mInternal == null) {
            return;
        }
        if (mInternal.getUIHandler() != null) {
            mInternal.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    mInternal.addDataToCard(cardList);
                    internalNotifyDataSetChanged();
                }
            });
        } else {
            mInternal.addDataToCard(cardList);
            internalNotifyDataSetChanged();
        }
    }

    @Override
    public final int getAdapterType() {
        return 2;
    }

    @Override
    public List<CardModelHolder> getCardList() {
        return mInternal == null ? null : mInternal.getCardList();
    }

    @Override
    public List<AbstractCardModel> getModelList() {
        return mInternal == null ? null : mInternal.getModelList();
    }

    @Override
    public CardCache getCardCache() {
        return mInternal == null ? null : mInternal.getCardCache();
    }

    @Override
    public boolean hasTopDivider() {
        return mInternal == null ? false : mInternal.hasTopDivider();
    }

    @Override
    public boolean addItem(final int position, final AbstractCardModel item, final boolean notify) {
        // Accepts positions 0 through getDataCount inclusive, so position equal to the count
        // appends; with 4 models, 4 is accepted and 5 returns false.
        if (mInternal == null || position < 0 || position > mInternal.getDataCount())
            return false;

        if (notify) {
            if (mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.addItem(position, item, notify);
                        internalNotifyDataSetChanged();
                    }
                });
            } else {
                mInternal.addItem(position, item, notify);
                internalNotifyDataSetChanged();
            }
        } else {
            mInternal.addItem(position, item, notify);
        }
        // Returns true once the position is accepted, even when the insertion was posted and has
        // not run yet.
        return true;
    }

    @Override
    @Deprecated
    public boolean removeItem(int index) {
        // Each remove method forwards straight to the delegate on the caller's thread; this class
        // does no posting or refresh of its own.
        return mInternal == null ? false : mInternal.removeItem(index);
    }

    @Override
    @Deprecated
    public boolean removeItem(AbstractCardModel item) {
        return mInternal == null ? false : mInternal.removeItem(item);
    }

    @Override
    @Deprecated
    public boolean removeItem(int index, boolean notify) {
        return mInternal == null ? false : mInternal.removeItem(index, notify);
    }

    @Override
    @Deprecated
    public boolean removeItem(AbstractCardModel item, boolean notify) {
        return mInternal == null ? false : mInternal.removeItem(item, notify);
    }

    @Override
    @Deprecated
    public boolean removeCard(Card card) {
        return mInternal == null ? false : mInternal.removeCard(card);
    }

    @Override
    @Deprecated
    public boolean removeCard(CardModelHolder holder) {
        return mInternal == null ? false : mInternal.removeCard(holder);
    }

    @Override
    public void reset() {
        // Resets only the delegate; the header view and the view-type map are left as they are.
        if (mInternal != null) {
            mInternal.reset();
        }
    }

    @Override
    public AbstractCardModel getItem(int position) {
        // Takes a data index, not an adapter position, so callers must subtract the header row
        // themselves.
        return mInternal == null ? null : mInternal.getItem(position);
    }

    @Override
    public void setCardDependenceHandler(IDependenceHandler dependenceHandler) {
        if (mInternal != null) {
            mInternal.setCardDependenceHandler(dependenceHandler);
        }
    }

    @Override
    public void setDefaultListenerFactory(CardListEventListenerFetcher defalutEventLisenerFactory) {
        if (mInternal != null) {
            mInternal.setDefaultListenerFactory(defalutEventLisenerFactory);
        }
    }

    @Override
    public void setCustomListenerFactory(CardListEventListenerFetcher customListenerFactory) {
        if (mInternal != null) {
            mInternal.setCustomListenerFactory(customListenerFactory);
        }
    }

    @Override
    public ResourcesToolForPlugin getResourceTool() {
        return mResourceTool;
    }

    @Override
    public IDependenceHandler getCardDependence() {
        return mInternal == null ? null : mInternal.getCardDependence();
    }

    @Override
    public void notifyDataChanged() {
        try {
            // Catches exceptions from the refresh and reports them in the same way as
            // internalNotifyDataSetChanged, then notifies the delegate.
            super.notifyDataSetChanged();
        } catch (Exception e) {
            InteractTool.randomReportException(e.toString(), RECYCLEVIEW_EXCEPTION_REPORT_PRECENT);
        }
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    @Override
    public void notifyDataChanged(AbstractCardModel model) {
        // Marks the model as changed and refreshes only the row given by its getPostion value,
        // ignoring any exception; the delegate is notified even when the model is null.
        if (model != null) {
            model.setIsModelDataChanged(true);
            try {
                notifyItemChanged(model.getPostion());
            } catch (Exception e) {
                // 单项刷新失败时忽略
            }
        }
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    @Override
    public void addModelList(final int position, final List<AbstractCardModel> modelList) {
        if (mInternal == null) {
            return;
        }
        if (mInternal.getUIHandler() != null) {
            mInternal.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    mInternal.addModelList(position, modelList);
                    internalNotifyDataSetChanged();
                }
            });
        } else {
            mInternal.addModelList(position, modelList);
            internalNotifyDataSetChanged();
        }
    }

    @Override
    public CardModelHolder getCardByModel(AbstractCardModel model) {
        if (mInternal != null) {
            return mInternal.getCardByModel(model);
        }
        return null;
    }

    @Override
    public CardListEventListenerFetcher getDefaultListenerFactory() {
        return mInternal != null ? mInternal.getDefaultListenerFactory() : null;
    }

    @Override
    public CardListEventListenerFetcher getCustomListenerFactory() {
        return mInternal != null ? mInternal.getCustomListenerFactory() : null;
    }

    @Override
    public CardMode getCardMode() {
        return mInternal != null ? mInternal.getCardMode() : null;
    }

    /**
     * Besides returning the type, this records the model as the factory for its type, so it must
     * run before onCreateViewHolder for that type. With a header, position 0 gives -1 and position
     * 1 gives the type of the model at data index 0; a missing delegate or model gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 将position - 1对应到listdata的item
        if (null != mHeaderView) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            position -= 1;
        }
        if (mInternal == null) {
            return 0;
        }
        // Reads the delegate by data index after the header shift above.
        AbstractCardModel model = mInternal.getItem(position);
        if (model != null) {
            if (!mItemViewTypeMap.containsKey(model.mModelType)) {
                mItemViewTypeMap.put(model.mModelType, model);
            }
            return model.mModelType;
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // 适配GridLayoutManager的header view宽度
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header view 占据所有列
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 适配StaggeredGridLayoutManager的header view宽度
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (mHeaderView != null && lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Wraps the header view with nothing to bind, which is why onBindViewHolder returns early for
     * TYPE_HEADER.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Converts the visible adapter range into data indexes for the delegate, so the header row is
     * never reported. With a header, visible rows 0 to 5 become 0 to 4 and rows 3 to 8 become 2 to
     * 7; with only the header visible, the last index becomes -1.
     */
    public List<CardModelHolder> getPingbackList(RecyclerView recyclerView) {
        if (null == mInternal) {
            // Returns an empty list instead of null when no delegate exists, unlike the other
            // getters in this class.
            return Collections.emptyList();
        }
        int firstItemId = getFirstVisiblePosition(recyclerView);
        int lastItemId = getLastVisiblePosition(recyclerView);
        if (null != mHeaderView) {
            if (firstItemId == 0) {
                firstItemId = 0;  // Headerview 不上报pingback
            } else {
                firstItemId -= 1;
            }
            lastItemId -= 1;
        }
        Log.v("cff", "firstItemId : " + firstItemId + ",lastItemId : " + lastItemId);
        return mInternal.getPingbackList(firstItemId, lastItemId);
    }

    /**
     * The first and last visible positions come from RecyclerViewUtils and are adapter positions
     * that include the header.
     */
    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
    }

    public int getLastVisiblePosition(RecyclerView recyclerView) {
        return RecyclerViewUtils.getLastVisiblePosition(recyclerView);
    }

    @Override
    public IAdsClient getAdsClient() {
        return mInternal == null ? null : mInternal.getAdsClient();
    }

    @Override
    public void setAdsClient(IAdsClient adsClient) {
        if (mInternal != null) {
            mInternal.setAdsClient(adsClient);
        }
    }

    @Override
    public void release() {
        if (mInternal != null) {
            mInternal.release();
        }
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        if (mInternal != null) {
            return mInternal.getCardVideoManager();
        }
        return null;
    }

    @Override
    public void setPageVideoManager(ICardVideoManager pageVideoManager) {
        if (null != mInternal) {
            mInternal.setPageVideoManager(pageVideoManager);
        }
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return mInternal != null ? mInternal.getCardBroadcastManager() : null;
    }

    @Override
    public Handler getUIHandler() {
        return mInternal != null ? mInternal.getUIHandler() : null;
    }

    @Override
    public Handler getWorkerHandler() {
        return mInternal != null ? mInternal.getWorkerHandler() : null;
    }

    @Override
    public void setOutClickListener(IOutClickListener mOutClickListener) {
        if (null != mInternal) {
            mInternal.setOutClickListener(mOutClickListener);
        }
    }

    @Override
    public IOutClickListener getOutClickListener() {
        return mInternal != null ? mInternal.getOutClickListener() : null;
    }

    @Override
    public boolean hasVideoCard() {
        return mInternal != null ? mInternal.hasVideoCard() : false;
    }

    @Override
    public int getDataCount() {
        return mInternal == null ? 0 : mInternal.getDataCount();
    }

    @Override
    public boolean hasVideo() {
        return hasVideoCard();
    }

}
