/*
 * Backs a ListView with card view models by forwarding nearly every call to a CardAdapterInternal,
 * which owns the data source, event wiring, pingback, video and session state. The constructor
 * creates that internal object and gives it a CardV3Ajax, and both hold a reference back to this
 * adapter. getView asks each model to create or reuse its view and holder, links the model to its
 * neighbours, and rebinds only when needed; in release builds a failed bind becomes an empty
 * placeholder. Data mutators forward to the internal object and then call notifyMe when their flag
 * is set, which refreshes both the ListView and the internal object. Most forwarding methods
 * return null, zero, false or an empty list when the internal object is absent.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecard.common.objpools.ObjTracker;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.event.IEventListenerFetcher;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ListViewCardAdapter extends BaseAdapter implements ICardAdapter {
    private static final String TAG = "ListViewCardAdapter";
    /**
     * Set in the constructor and replaceable only with a non-null value, so the null checks
     * throughout act as a guard rather than a normal state.
     */
    private CardAdapterInternal mInternal;

    /**
     * Passes this adapter into both the internal object and the ajax helper; initAjax has to run
     * after mInternal is assigned because it is called on it.
     */
    public ListViewCardAdapter(Context context, ICardHelper cardHelper) {
        mInternal = new CardAdapterInternal(context, this, cardHelper);
        mInternal.initAjax(new CardV3Ajax(context, this));
    }

    /**
     * A null argument is ignored and the current internal object stays. Unlike the constructor,
     * this does not call initAjax on the replacement.
     */
    protected void setInternalAdapter(CardAdapterInternal internal) {
        if (internal != null) {
            mInternal = internal;
        }
    }

    @Override
    public void setCardMode(ICardMode mode) {
        if (mInternal != null) {
            mInternal.setCardMode(mode);
        }
    }

    @Override
    public ICardMode getCardMode() {
        return mInternal != null ? mInternal.getCardMode() : null;
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int firstVisibleItem, int visibleItemCount) {
        // Returns null rather than an empty list when there is no internal object, unlike
        // getPingbackList and getVisibleModelList.
        return mInternal != null ? mInternal.getVisibleCardHolders(firstVisibleItem, visibleItemCount) : null;
    }

    @Override
    public int getCount() {
        // The count is the size of the internal data source, and getView uses it to decide which
        // positions are first and last.
        return mInternal == null ? 0 : CollectionUtils.size(mInternal.getDataSource());
    }

    @Override
    public IViewModel getItem(int position) {
        // Reads the same model as getItemModel, so both names return the same object for a
        // position.
        return mInternal == null ? null : mInternal.getItemModel(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot and not the model when items are
        // inserted or removed.
        return position;
    }

    @Override
    public int indexOf(IViewModel viewModel) {
        // Returns -1 when the model is absent, and also when getModelList throws, because the
        // exception is swallowed and callers only ever see -1.
        int index = -1;
        try {
            index = getModelList().indexOf(viewModel);
        }catch (Exception e){
            // no-op
        }
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View result;
        try {
            // Any Throwable raised while creating or binding the row is caught here and reported
            // together with the model at that position.
            result = getViewInternal(position, convertView, parent);
        } catch (Throwable error) {
            CardV3ExceptionHandler.onBindFailed(error, getItem(position));

            // 插入异常数据检测
            if (CardContext.isDebug()) {
                IViewModel item = getItem(position);
                CardLog.ed(CardAdapterInternal.TAG, "card exception:  ", String.valueOf(item));
                throw error;
            }

            // Gives the ListView a non-null, empty row in place of the one that failed to bind.
            result = createEmptyItemView(parent.getContext());
        }
        return result;
    }

    @Nullable
    private View getViewInternal(final int position, View convertView, ViewGroup parent) {
        // With no internal object or no model at this position, null is returned as is and nothing
        // is bound.
        if (mInternal == null) {
            return null;
        }
        IViewModel itemModel = getItem(position);
        if (itemModel == null) {
            return null;
        }

        // The model gets its current index before binding, so code that runs during binding sees
        // the up-to-date position.
        itemModel.setPosition(position);
        // The parent is handed to the internal object on every call, so it always holds the
        // ListView currently asking for rows.
        mInternal.setPtrViewGroup(parent);
        View view;
        BaseViewHolder holder;
        // A fresh view and holder come from the model. A recycled view's holder is read from its
        // tag, and the cast expects that tag to be an AbsViewHolder.
        if (convertView == null) {
            view = itemModel.createView(parent);
            holder = itemModel.createViewHolder(this, view);
        } else {
            view = convertView;
            holder = (AbsViewHolder) view.getTag();
        }
        // A null holder, for example from a recycled view with no tag, means the view is returned
        // without being bound.
        if (holder != null) {
            holder.setListPosition(position);
            int count = getCount();
            // Neighbour links: a middle row gets both neighbours, the first row's previous link is
            // cleared and the last row's next link is cleared. With a count of 3, position 0 gets
            // next = item 1 and previous = null, and position 2 gets previous = item 1 and next =
            // null. With a count of 1 both links are cleared. Clearing them explicitly removes
            // links that may be left over from an earlier position.
            if (position + 1 < count) {
                itemModel.setNextViewModel(getItem(position + 1));
            }
            if (position - 1 >= 0) {
                itemModel.setPreViewModel(getItem(position - 1));
            }
            if (position == 0) {
                itemModel.setPreViewModel(null);
            }
            if (position == count - 1) {
                itemModel.setNextViewModel(null);
            }

            // Binding is skipped when the same model is shown again, unless the model is marked
            // changed, the recycled holder shows a different model (compared with equals), or the
            // app is in multi-window mode, where it always rebinds.
            if (itemModel.isModelDataChanged()
                    || !itemModel.equals(holder.getViewModel())
                    || CardContext.isInMultiWindowMode()) {
                holder.setViewModel(itemModel);
                itemModel.bindViewData(this, holder, mInternal.getCardHelper());
                // The flag is reset after binding, so later getView calls skip the bind until
                // notifyDataChanged(IViewModel) marks the model again.
                itemModel.setModelDataChanged(false);
            }
        }

        return view;
    }

    /**
     * Builds the placeholder row returned after a failed bind; it is protected so a subclass can
     * supply a different one.
     */
    protected View createEmptyItemView(Context context) {
        return new FrameLayout(context);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 matches AdapterView.ITEM_VIEW_TYPE_IGNORE, so the ListView does not recycle rows
        // returned while there is no internal object.
        return mInternal == null ? -1 : mInternal.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // The type count comes from the shared ViewTypeContainer and not from this adapter's data.
        // ListView requires every type from getItemViewType to lie between 0 and this count minus
        // one.
        return ViewTypeContainer.getTypeCount();
    }

    @Override
    public List<CardModelHolder> getPingbackList(int firstVisibleItem, int visibleItemCount) {
        return mInternal == null ? Collections.<CardModelHolder>emptyList()
                : mInternal.getPingbackList(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister cardEventBusManager) {
        if (mInternal != null) {
            mInternal.setCardEventBusManager(cardEventBusManager);
        }
    }

    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        return mInternal != null ? mInternal.getCardEventBusRegister() : null;
    }

    @Override
    public void unregisterCardEventBus() {
        if (mInternal != null) {
            mInternal.unregisterCardEventBus();
        }
    }

    @Override
    public void registerAll() {
        if (mInternal != null) {
            mInternal.registerAll();
        }
    }

    @Override
    public void clearCardActions() {
        if (mInternal != null) {
            mInternal.clearCardActions();
        }
    }

    @Override
    public void setEventListenerFetcher(IEventListenerFetcher fetcher) {
        if (mInternal != null) {
            mInternal.setEventListenerFetcher(fetcher);
        }
    }

    @Override
    public void setEventInterceptFetcher(IEventListenerFetcher interceptFetcher) {
        if (mInternal != null) {
            mInternal.setEventInterceptFetcher(interceptFetcher);
        }
    }

    @Override
    public IEventListenerFetcher getEventListenerFetcher() {
        return mInternal != null ? mInternal.getEventListenerFetcher() : null;
    }

    @Override
    public IEventListenerFetcher getEventInterceptFetcher() {
        return mInternal != null ? mInternal.getEventInterceptFetcher() : null;
    }

    @Override
    public IEventBinder getEventBinder() {
        return mInternal != null ? mInternal.getEventBinder() : null;
    }

    @Override
    public void setCardData(List<IViewModel> models, boolean isRefresh) {
        if (mInternal != null) {
            mInternal.setCardData(models, isRefresh);
            if (isRefresh) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCardData(List<IViewModel> models, boolean notify) {
        if (mInternal != null) {
            mInternal.addCardData(models, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

   @Override
    public void addCardData(IViewModel item, boolean notify) {
        if (mInternal != null) {
            mInternal.addCardData(item, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public IViewModel getItemModel(int position) {
        return mInternal != null ? mInternal.getItemModel(position) : null;
    }

    @Override
    public List<IViewModel> getModelList() {
        return mInternal != null ? mInternal.getModelList() : Collections.<IViewModel>emptyList();
    }

    @Override
    public List<AbsRowModel> getVisibleModelList(int firstVisibleItem, int visibleItemCount) {
        return mInternal != null ? mInternal.getVisibleModelList(firstVisibleItem, visibleItemCount) :
                Collections.<AbsRowModel>emptyList();
    }

    @Override
    public void setCards(List<? extends IViewModelHolder> dataList, boolean isRefresh) {
        if (mInternal != null) {
            mInternal.setCards(dataList, isRefresh);
            if (isRefresh) {
                notifyMe();
            }
        }
    }

    @Override
    public void setModels(List<? extends IViewModel> viewModels, boolean isRefresh) {
        if (mInternal != null) {
            mInternal.setModels(viewModels, isRefresh);
            if (isRefresh) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCards(List<? extends IViewModelHolder> list, boolean notify) {
        if (mInternal != null) {
            mInternal.addCards(list, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCards(int start, List<? extends IViewModelHolder> cardDatas, boolean notify) {
        if (mInternal != null) {
            mInternal.addCards(start, cardDatas, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCard(int index, IViewModelHolder cardData, boolean notify) {
        if (mInternal != null) {
            mInternal.addCard(index, cardData, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCard(int index, ViewModelHolder holder, boolean notifyDataChanged) {
        // The cast picks the IViewModelHolder overload at compile time; without it the call would
        // resolve to this same method and recurse.
        addCard(index,(IViewModelHolder)holder, notifyDataChanged);
    }

    @Override
    public void addCard(IViewModelHolder cardData, boolean notify) {
        if (mInternal != null) {
            mInternal.addCard(cardData, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(int index, List<? extends IViewModel> modelList, boolean notify) {
        if (mInternal != null) {
            mInternal.addModels(index, modelList, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(List<? extends IViewModel> modelList, boolean notify) {
        if (mInternal != null) {
            mInternal.addModels(modelList, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModel(int index, IViewModel model, boolean notify) {
        if (mInternal != null) {
            mInternal.addModel(index, model, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModel(IViewModel model, boolean notify) {
        if (mInternal != null) {
            mInternal.addModel(model, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public boolean removeModel(int position) {
        // Removal methods only forward; this adapter calls no notifyMe for them, so any refresh
        // depends on the internal object.
        return mInternal != null ? mInternal.removeModel(position) : false;
    }

    @Override
    public boolean removeModel(IViewModel model) {
        return mInternal != null ? mInternal.removeModel(model) : false;
    }

    @Override
    public List<String> getNoPvCardFeedId(Page page) {
        return mInternal != null ? mInternal.getNoPvCardFeedId(page) : null;
    }

    @Override
    public boolean removeModel(int position, boolean notify) {
        // Even with notify true, the ListView refresh, if any, happens inside the internal object
        // and not through notifyMe.
        return mInternal != null ? mInternal.removeModel(position, notify) : false;
    }

    @Override
    public boolean removeModel(IViewModel model, boolean notify) {
        return mInternal != null ? mInternal.removeModel(model, notify) : false;
    }

    @Override
    public boolean removeCard(ICard card) {
        return mInternal != null ? mInternal.removeCard(card) : false;
    }

    @Override
    public boolean removeCard(String eventData) {
        return mInternal != null ? mInternal.removeCard(eventData) : false;
    }

    @Override
    public boolean removeCard(IViewModelHolder cardData) {
        return mInternal != null ? mInternal.removeCard(cardData) : false;
    }

    @Override
    public void switchCardData(CardModelHolder newCardData, int position) {
        if (mInternal != null) {
            mInternal.switchCardData(newCardData, position);
        }
    }

    @Override
    public void reset() {
        if (mInternal != null) {
            mInternal.reset();
        }
    }

    @Override
    public CardCache getCardCache() {
        return mInternal != null ? mInternal.getCardCache() : null;
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        return mInternal != null ? mInternal.getCardVideoManager() : null;
    }

    @Override
    public IHandler getWorkerHandler() {
        return mInternal != null ? mInternal.getWorkerHandler() : null;
    }

    @Override
    public Handler getUIHandler() {
        return mInternal != null ? mInternal.getUIHandler() : null;
    }

    @Override
    public void setPageVideoManager(ICardVideoManager manager) {
        if (mInternal != null) {
            mInternal.setPageVideoManager(manager);
        }
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return mInternal != null ? mInternal.getCardBroadcastManager() : null;
    }

    @Override
    public ICardHelper getCardHelper() {
        return mInternal != null ? mInternal.getCardHelper() : null;
    }

    @Override
    public void setOutEventListener(IEventListener eventListener) {
        if (mInternal != null) {
            mInternal.setOutEventListener(eventListener);
        }
    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher fetcher) {
        if (mInternal != null) {
            mInternal.setActionListenerFetcher(fetcher);
        }
    }

    @Override
    public IEventListener getOutEventListener() {
        return mInternal == null ? null : mInternal.getOutEventListener();
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mInternal == null ? null : mInternal.getActionListenerFetcher();
    }

    /**
     * Refreshes the ListView first and then the internal object. Only Exception is caught, so an
     * Error still propagates.
     */
    protected void notifyMe() {
        try {
            super.notifyDataSetChanged();
            if (mInternal != null) {
                mInternal.notifyDataChanged();
            }
        } catch (Exception e) {
            // rethrow in debug builds, otherwise hand the failure to the internal adapter
            if (CardContext.isDebug()) {
                //noinspection ConstantConditions
                throw e;
            } else if (mInternal != null) {
                mInternal.onNotifyException(e);
            }
		}
    }

    @Override
    public void notifyDataChanged() {
        // Routes through notifyMe so that external refresh requests get the same debug rethrow and
        // release reporting.
        notifyMe();
    }

    /**
     * 局部刷新
     */
    @Override
    public void notifyDataChanged(IViewModel viewModel) {
        // Marking the model changed makes getView rebind it even when its holder already shows it.
        // The whole list is still refreshed, and a null model just triggers a plain refresh.
        if (viewModel != null) {
            viewModel.setModelDataChanged(true);
        }
        notifyMe();

    }

    /**
     * 局部刷新
     */
    @Override
    public void notifyDataChanged(AbsBlockModel blockModel) {
        if (blockModel != null) {
            // The block's row model is the list item that gets rebound. A null block refreshes
            // nothing at all.
            notifyDataChanged(blockModel.getRowModel());
        }

    }

    @Override
    public boolean hasVideoCard() {
        return mInternal != null ? mInternal.hasVideoCard() : false;
    }

    @Override
    public int getDataCount() {
        return mInternal != null ? mInternal.getDataCount() : 0;
    }

    @Override
    public IViewModel getItemAt(int position) {
        return mInternal != null ? mInternal.getItemAt(position) : null;
    }

    @Override
    public IAdsClientV3 getAdsClient() {
        return mInternal == null ? null : mInternal.getAdsClient();
    }

    @Override
    public void setAdsClient(IAdsClientV3 adsClient) {
        if (mInternal != null) {
            mInternal.setAdsClient(adsClient);
        }
    }

    /**
     * Same order as notifyMe but without its exception handling. notifyMe calls super directly,
     * not this override, so the internal object is notified only once per notifyMe call.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    /**
     * The order is reversed here: the internal object is notified first with the async flag, then
     * the ListView, with no exception handling.
     */
    @Override
    public void notifyDataChanged(boolean asyc) {
        if (mInternal != null) {
            mInternal.notifyDataChanged(asyc);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isMultiWindowMode) {
        if (mInternal != null) {
            mInternal.onMultiWindowModeChanged(isMultiWindowMode);
        }
    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant assistant) {
        if (mInternal != null) {
            mInternal.setBlockPingbackAssistant(assistant);
        }
    }

    @Nullable
    @Override
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        return mInternal != null ? mInternal.getBlockPingbackAssistant() : null;
    }

    @Override
    public ObjTracker getObjTracker() {
        return mInternal != null ? mInternal.getObjTracker() : null;
    }

    @Override
    public void release() {
        if (mInternal != null) {
            mInternal.release();
        }
    }

    @Nullable
    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        return mInternal != null ? mInternal.getRowBlockRangeUpdateListener() : null;
    }
    
    @Override
    public void attachTransmitter(IAnalyticsEventTransmitter transmitter) {
        if (mInternal != null) {
            mInternal.attachTransmitter(transmitter);
        }
    }

    @Override
    public IAnalyticsEventTransmitter getTransmitter() {
        return mInternal != null ? mInternal.getTransmitter() : null;
    }

    @Override
    public void updatePingbackSwitch(boolean classicPingbackEnabled, boolean newPingbackEnabled) {
        if (mInternal != null) {
            mInternal.updatePingbackSwitch(classicPingbackEnabled, newPingbackEnabled);
        }
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        // Without an internal object, classic pingback counts as enabled while new pingback
        // (below) counts as disabled.
        return mInternal == null || mInternal.isClassicPingbackEnabled();
    }

    @Override
    public boolean isNewPingbackEnabled() {
        return mInternal != null && mInternal.isNewPingbackEnabled();
    }
    
    @Override
    public boolean hasVideo() {
        return mInternal != null && mInternal.hasVideo();
    }

    @Override
    public String toString() {
        return "ListViewCardAdapter{" +
                "mInternal=" + mInternal +
                '}';
    }

    @Override
    public String getPageSessionId() {
        // The session id is exposed only while the feature is enabled; otherwise null is returned
        // even if the internal object holds an id.
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.getPageSessionId() : null;
    }
    
    @Override
    public String updatePageSessionId() {
        // Same gate as getPageSessionId; when the feature is disabled, no new id is generated and
        // null is returned.
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.updatePageSessionId() : null;
    }

    @Override
    public void setPageSessionIdEnabled(boolean enabled) {
        if (mInternal != null) {
            mInternal.setPageSessionIdEnabled(enabled);
        }
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mInternal != null && mInternal.isPageSessionIdEnabled();
    }

    @Override
    public void putPingbackExtra(String key, String data) {
        if (mInternal != null) {
            mInternal.putPingbackExtra(key, data);
        }
    }

    @Override
    public void removePingbackExtra(String key) {
        if (mInternal != null) {
            mInternal.removePingbackExtra(key);
        }
    }

    @Nullable
    @Override
    public PingbackExtra getPingbackExtras() {
        return mInternal != null ? mInternal.getPingbackExtras() : null;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ListViewCardAdapter that = (ListViewCardAdapter) o;

        // Two adapters of the same class are equal when they share an equal internal object;
        // hashCode below uses the same field, so the two stay consistent.
        return mInternal != null ? mInternal.equals(that.mInternal) : that.mInternal == null;
    }

    @Override
    public int hashCode() {
        return mInternal != null ? mInternal.hashCode() : 0;
    }

    @Override
    public void onItemClick(View v) {
        if (mInternal != null) {
            mInternal.onItemClick(v);
        }
    }

    @Override
    public ICardVideoManager getCardPageVideoManager() {
        // Gives the same manager as getCardVideoManager.
        return getCardVideoManager();
    }

    @Override
    public ResourcesToolForPlugin getResourcesUtils() {
        // Always null; this adapter supplies no plugin resource tool.
        return null;
    }

    @Override
    public boolean removePage(IPage page) {
        // Returns false when there is no internal object, as the other removal methods do.
        return mInternal != null && mInternal.removePage(page);
    }

    @Override
    public IAjax ajax() {
        return mInternal != null ? mInternal.ajax() : null;
    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory fragmentFactory) {
        if (mInternal != null) {
            mInternal.setFragmentFactory(fragmentFactory);
        }
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        return mInternal != null ? mInternal.getFragmentFactory() : null;
    }

    @Override
    public void setPageLifeCycleObservable(IPageLifeCycleObservable observable) {
        if (mInternal != null) {
            mInternal.setPageLifeCycleObservable(observable);
        }
    }

    @Override
    public IPageLifeCycleObservable getPageLifeCycleObservable() {
        return mInternal != null ? mInternal.getPageLifeCycleObservable() : null;
    }
}
