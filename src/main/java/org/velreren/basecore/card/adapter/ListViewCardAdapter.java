/*
 * Feeds card models to a ListView, building and binding one row per model and forwarding data and
 * configuration calls to a CardAdapterInternal delegate made in the constructor. Data enters
 * through addCardData, setCardData, addModelList and similar calls on the delegate. getView
 * fetches each row's model with getItem, reuses or creates its view, sets up a new ViewHolder with
 * broadcast receivers, handlers and listener factories, links the model to its neighbours and
 * binds data only when needed. Errors while creating or binding a row are rethrown in debug builds
 * and otherwise replaced by an empty row or logged.
 */
package org.velreren.basecore.card.adapter;

import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velreren.card.common.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.libs.IAdsClient;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.statics.CardResourcesTool;
import org.velreren.basecard.common.utils.CardLog;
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
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ListViewCardAdapter extends BaseAdapter implements ICardAdapter {

    protected Context mContext;
    protected CardResourcesTool mResourceTool;
    /**
     * Holds the card data and shared services; most public methods forward here and return null, 0
     * or false when it is null.
     */
    protected CardAdapterInternal mInternal;
    /**
     * Returned as getViewTypeCount, so every type getItemViewType reports must be below this
     * value, as ListView requires.
     */
    protected int mModelCount;

    /**
     * Context resolved through ContextUtils from the given one; it is the context used when
     * binding row data.
     */
    private Context originalContext;
    /**
     * Reused across getView calls to learn whether createViewWithNoException produced a real row
     * view or the empty fallback.
     */
    private AtomicBoolean normalInflated = new AtomicBoolean(true);

    public ListViewCardAdapter(Context context, CardListEventListenerFetcher defaultListenerFactory,
            IDependenceHandler cardDependence, int modelCount) {
        mContext = context;
        mResourceTool = new CardResourcesTool(context);
        // The delegate is given this adapter so it can reach back to it.
        mInternal = new CardAdapterInternal(context, defaultListenerFactory, cardDependence, this);
        mModelCount = modelCount;
        originalContext = ContextUtils.getOriginalContext(context);
    }

    public int getCount() {
        return mInternal == null ? 0 : mInternal.getCount();
    }

    @Override
    public AbstractCardModel getItem(int position) {
        return mInternal == null ? null : mInternal.getItem(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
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

    /**
     * Inserts cards at index; here the reSort flag alone decides whether the list is refreshed.
     */
    public void addCardData(int index, List<CardModelHolder> cacheMapHolderList, boolean reSort) {
        if (mInternal != null) {
            mInternal.addCardData(index, cacheMapHolderList, reSort);
            if (reSort) {
                notifyDataChanged();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return mModelCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mInternal == null ? 0 : mInternal.getItemViewType(position);
    }

    @Override
    public void addCardData(List<CardModelHolder> cacheMapHolderList, int cacheStrategy, boolean isFireEvent) {
        if (mInternal != null) {
            mInternal.addCardData(cacheMapHolderList, cacheStrategy, isFireEvent);
            if (isFireEvent) {
                notifyDataChanged();
            }
        }
    }

    @Override
    public void addCardData(List<CardModelHolder> cacheMapHolderList, boolean isFireEvent) {
        if (mInternal != null) {
            mInternal.addCardData(cacheMapHolderList, isFireEvent);
            if (isFireEvent) {
                notifyDataChanged();
            }
        }
    }

    @Override
    public void setCardData(List<CardModelHolder> cacheMapHolderList, boolean isFireEvent) {
        if (mInternal != null) {
            mInternal.setCardData(cacheMapHolderList, isFireEvent);
            if (isFireEvent) {
                notifyDataChanged();
            }
        }
    }

    @Override
    public void setCardMode(CardMode cardMode) {
        if (mInternal != null) {
            mInternal.setCardMode(cardMode);
        }
    }

    @Override
    public void switchCardData(String channelId) {
        if (mInternal != null) {
            mInternal.switchCardData(channelId);
            // Switching channel always refreshes the list, unlike the flagged add calls.
            notifyDataChanged();
        }
    }

    @Override
    public void addDataToCard(List<CardModelHolder> cacheMapHolderList) {
        if (mInternal != null) {
            mInternal.addDataToCard(cacheMapHolderList);
            // Always refreshes after appending.
            notifyDataChanged();
        }

    }

    @Override
    public final int getAdapterType() {
        return 1;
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
    public boolean addItem(int index, AbstractCardModel item, boolean fireEvent) {
        boolean flag = false;
        if (mInternal != null) {
            // The list is refreshed only when the insert succeeded and fireEvent is set;
            // notifyDataChanged(item) also flags item so its row is bound again.
            flag = mInternal.addItem(index, item, fireEvent);
            if (flag && fireEvent) {
                notifyDataChanged(item);
            }
        }
        return flag;
    }

    @Override
    public boolean removeItem(int index) {
        // The removal methods call no notify in this class; they only return the delegate's
        // result.
        return mInternal == null ? false : mInternal.removeItem(index);
    }

    @Override
    public boolean removeItem(AbstractCardModel item) {
        return mInternal == null ? false : mInternal.removeItem(item);
    }

    @Override
    public boolean removeItem(int index, boolean fireEvent) {
        return mInternal == null ? false : mInternal.removeItem(index, fireEvent);
    }

    @Override
    public boolean removeItem(AbstractCardModel item, boolean fireEvent) {
        return mInternal == null ? false : mInternal.removeItem(item, fireEvent);
    }

    @Override
    public boolean removeCard(Card card) {
        return mInternal == null ? false : mInternal.removeCard(card);
    }

    @Override
    public boolean removeCard(CardModelHolder card) {
        return mInternal == null ? false : mInternal.removeCard(card);
    }

    @Override
    public void reset() {
        if (mInternal != null) {
            mInternal.reset();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractCardModel item = getItem(position);

        // A null model gets the empty row, and a recycled view is returned as it is.
        if (item == null) {
            if (convertView == null) {
                convertView = createEmptyItemView(parent.getContext(), mResourceTool);
            }
        } else {
            // The model learns its position before its view is created or bound.
            item.setPosition(position);
            AbstractCardModel.ViewHolder holder = null;
            if (convertView == null) {
                // On a new view, a creation failure yields the empty row and clears
                // normalInflated; such a row gets no holder and is returned at once.
                convertView = createViewWithNoException(parent, item, normalInflated);
                if (!normalInflated.get()) {
                    return convertView;
                }
                // A holder made for a new view is set up once here, with the adapter, receivers,
                // dependence, handlers and listener factories, then stored as the view's tag so
                // recycled views skip this step.
                holder = item.onCreateViewHolder(convertView, mResourceTool);
                if (holder != null) {
                    holder.setCardAdapter(this);
                    convertView.setTag(holder);
                    // Receivers are registered only when a broadcast manager exists; a null filter
                    // array means the holder wants no receiver of that kind.
                    if (mInternal.getCardBroadcastManager() != null) {
                        IntentFilter[] localIntentFilter = holder.createLocalBroadcastFilters();
                        if (localIntentFilter != null) {
                            mInternal.getCardBroadcastManager().registerLocalReceiver(holder, localIntentFilter);
                        }
                        IntentFilter[] intentFilters = holder.createSystemBroadcastFilters();
                        if (intentFilters != null) {
                            mInternal.getCardBroadcastManager().registerSystemReceiver(holder, intentFilters);
                        }
                    }
                    if (mInternal.getCardDependence() != null) {
                        holder.setDependence(mInternal.getCardDependence());
                    }
                    holder.setHandler(mInternal.getUIHandler(), mInternal.getWorkerHandler());
                    holder.setCustomEventListenerFetcher(mInternal.getCustomListenerFactory());
                    holder.setDefaultEventListenerFetcher(mInternal.getDefaultListenerFactory());
                }
            } else {
                // A recycled view on a phone client must carry a ViewHolder tag; any other view,
                // such as the empty row, is returned without binding.
                if (QYProperties.isClientNotPad()) {
                    if (convertView.getTag() instanceof AbstractCardModel.ViewHolder)
                        holder = (AbstractCardModel.ViewHolder) convertView.getTag();
                    else
                        return convertView;
                } else {
                    //适配pad版本
                    //pad版本避免Android版本 即便id相同，但value之间的差别可以引起异常问题，此处直接重写一份key，跟Android版本无关
                    final Object tag = convertView.getTag();
                    if (tag != null && tag.getClass() == String.class) { //pad版本的tag设置为String，在 gpad_card_model_key 中设置实际的值
                        holder = (AbstractCardModel.ViewHolder) convertView.getTag(R.id.gpad_card_model_key);
                    } else {
                        // A null tag gives a null holder, so the row is returned without binding.
                        holder = (AbstractCardModel.ViewHolder) convertView.getTag();
                    }
                }
            }

            // Video rows register their model with the delegate on every call, not only when the
            // view is created.
            if (holder instanceof ICardVideoViewHolder) {
                mInternal.putVideoModel(item);
            }

            if (holder != null) {
                holder.position = position;
                // Neighbour links: with 3 items, position 0 gets next item 1 and precede null, and
                // position 2 gets precede item 1 and next null, so links left from an earlier
                // position are cleared at both ends.
                if (position + 1 < getCount()) {
                    item.setNextModel(getItem(position + 1));
                }
                if (position - 1 >= 0) {
                    item.setPrecedeModel(getItem(position - 1));
                }
                if (position == 0) {
                    item.setPrecedeModel(null);
                }
                if (position == getCount() - 1) {
                    item.setNextModel(null);
                }
                // Binding is skipped when the holder already shows an equal model that is not
                // flagged as changed; notifyDataChanged(model) sets that flag to force a new bind.
                if (item.getIsModeDataChanged() || !item.equals(holder.mCardModel))
                    try {
                        item.bindViewData(originalContext, holder, mResourceTool,
                                mInternal.getCardDependence());
                    }catch (Exception e) {
                        // In debug builds the bind error is rethrown; otherwise only its message
                        // is logged and the view is returned as far as it was bound.
                        if(CardContext.isDebug()) {
                            throw e;
                        }
                        CardLog.e("ListViewCardAdapter", e.getMessage());
                    }
            }
        }

        return convertView;
    }

    private View createViewWithNoException(ViewGroup parent, AbstractCardModel model,
            AtomicBoolean normalInflated) {
        View view;
        // The flag is reset first so a failure in an earlier call does not carry over to this one.
        normalInflated.set(true);
        try {
            view = model.createView(parent, mResourceTool);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            normalInflated.set(false);
            view = createEmptyItemView(parent.getContext(), mResourceTool);
        }
        return view;
    }

    @Override
    public void setCardDependenceHandler(IDependenceHandler cardDependence) {
        if (mInternal != null) {
            mInternal.setCardDependenceHandler(cardDependence);
        }
    }

    @Override
    public void setDefaultListenerFactory(CardListEventListenerFetcher defaultListenerFactory) {
        if (mInternal != null) {
            mInternal.setDefaultListenerFactory(defaultListenerFactory);
        }
    }

    @Override
    public void setCustomListenerFactory(CardListEventListenerFetcher customListenerFactory) {
        if (mInternal != null) {
            mInternal.setCustomListenerFactory(customListenerFactory);
        }
    }

    @Override
    public IDependenceHandler getCardDependence() {
        return mInternal == null ? null : mInternal.getCardDependence();
    }

    @Override
    public ResourcesToolForPlugin getResourceTool() {
        return mResourceTool;
    }

    public List<CardModelHolder> getPingbackList(ListView list) {
        if (mInternal != null) {
            // 得到可视区域内第一个和最后一个POSITION信息
            int begin = list.getFirstVisiblePosition();
            int end = list.getLastVisiblePosition();
            // Ids are adapter positions, as set by getItemId, so the loops below step inward past
            // header and footer rows until each end reaches a card row.
            long beginHead = list.getItemIdAtPosition(begin);
            long endFoot = list.getItemIdAtPosition(end);
            int positionSum = list.getCount() + list.getHeaderViewsCount() + list.getFooterViewsCount();
            // Example: with one header and first visible position 0, position 0 has id -1, so
            // begin moves to 1, whose id is 0, the first card.
            while (beginHead == -1) {
                beginHead = list.getItemIdAtPosition(++begin);
                // The forward scan stops once begin reaches the last position of the bound above,
                // even if it found no card.
                if (begin >= positionSum - 1) {
                    break;
                }
            }
            while (endFoot == -1) {
                endFoot = list.getItemIdAtPosition(--end);
                // The backward scan stops at position 0.
                if (end <= 0) {
                    break;
                }
            }

            // The first and last visible card positions go to the delegate, which picks the cards
            // to report.
            return mInternal.getPingbackList((int) beginHead, (int) endFoot);
        }
        return Collections.emptyList();
    }

    /**
     * 添加modelList
     * 
     * @param index
     * @param objectList
     */
    public void addModelList(int index, List<AbstractCardModel> objectList) {
        if (mInternal != null) {
            mInternal.addModelList(index, objectList);
            notifyDataChanged();
        }
    }

    /**
     * 根据item来获得CardModelHolder
     * 
     * @param obj
     */
    @Override
    public CardModelHolder getCardByModel(AbstractCardModel obj) {
        // Calls the delegate without a null check, so the delegate must exist here.
        return mInternal.getCardByModel(obj);
    }

    public CardModelHolder getPingbackData(String key, boolean needSelf) {
        return mInternal == null ? null : mInternal.getPingbackData(key, needSelf);
    }

    @Override
    public void notifyDataChanged() {
        // Tells the ListView first and then the delegate; the model overload below flags the model
        // and does it in the other order.
        super.notifyDataSetChanged();
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    @Override
    public void notifyDataChanged(AbstractCardModel model) {
        if (model != null) {
            // The flag makes getView bind this model's row again even when the holder already
            // shows it.
            model.setIsModelDataChanged(true);
        }
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
        notifyDataSetChanged();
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

    @Override
    public void release() {
        if (mInternal != null) {
            mInternal.release();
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
    public void setOutClickListener(IOutClickListener outClickListener) {
        if (mInternal != null) {
            mInternal.setOutClickListener(outClickListener);
        }
    }

    @Override
    public IOutClickListener getOutClickListener() {
        return mInternal != null ? mInternal.getOutClickListener() : null;
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        return mInternal != null ? mInternal.getCardVideoManager() : null;
    }

    @Override
    public void setPageVideoManager(ICardVideoManager videoManager) {
        if (mInternal != null) {
            mInternal.setPageVideoManager(videoManager);
        }
    }

    @Override
    public boolean hasVideoCard() {
        return mInternal != null ? mInternal.hasVideoCard() : false;
    }

    @Override
    public boolean hasVideo() {
        // Answers IVideoDataContainer with the same value as hasVideoCard.
        return hasVideoCard();
    }

    @Override
    public int getDataCount() {
        return mInternal == null ? 0 : mInternal.getDataCount();
    }

    protected View createEmptyItemView(Context context, ResourcesToolForPlugin resourceTool) {
        // Used for null models and for rows whose creation failed; subclasses may override it, and
        // it returns null when there is no delegate.
        return mInternal != null ? mInternal.createEmptyItemView(context, resourceTool) : null;
    }

    public void setModelList(List<AbstractCardModel> modelList) {
        if (mInternal != null) {
            mInternal.setModelList(modelList);
            // Replaces the models directly and notifies only the ListView, not the delegate as
            // notifyDataChanged does.
            notifyDataSetChanged();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter, whose observable
        // throws on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
