/*
 * Builds card views one at a time for a layout that stacks them in a line, and forwards nearly all
 * data, event, video, ad, analytics and lifecycle work to a CardAdapterInternal created in the
 * constructor. getView looks up the model at a position, creates its view (falling back to an
 * empty FrameLayout on failure), links the model to its neighbours and binds data only when
 * needed. Mutations go to the internal object first and, when the notify-style flag is true,
 * notifyMe tells registered DataSetObservers and then the internal object. The shared
 * normalInflated flag carries the result of each view creation back into getView.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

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
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.widget.LinearCardLayout;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * ICardAdapter实现类, 这个adapter中的view都是线性摆放的。<br/>
 * 负责创建view并绑定数据
 */
public class LinearCardAdapter implements ICardAdapter {

    /**
     * 内部实现，大部分调用都委托给它
     */
    protected CardAdapterInternal mInternal;
    /**
     * 卡片布局
     */
    public LinearCardLayout mLayout;
    protected ViewTypeContainer mViewContainer;

    /**
     * Holds observers added through registerDataSetObserver; it fires on notifyMe and on
     * notifyDataSetInvalidated.
     */
    private final DataSetObservable mDataSetObservable;
    /**
     * 视图是否正常创建的标志
     */
    private AtomicBoolean normalInflated = new AtomicBoolean(true);


    /**
     * The constructor always assigns mInternal, so the null branches in the other methods apply
     * only if the protected field is later set to null. The layout must be non-null because
     * setmAdapter is called on it, and the internal object exists before the ajax helper receives
     * this adapter.
     */
    public LinearCardAdapter(Context context, ICardHelper cardHelper, LinearCardLayout layout) {
        mInternal = new CardAdapterInternal(context, this, cardHelper);
        mDataSetObservable = new DataSetObservable();
        mLayout = layout;
        mLayout.setmAdapter(this);
        mInternal.initAjax(new CardV3Ajax(context, this));
    }

    @Override
    public void setCardMode(ICardMode cardMode) {
        if (mInternal != null) {
            mInternal.setCardMode(cardMode);
        }
    }

    @Override
    public ICardMode getCardMode() {
        if (mInternal != null) {
            return mInternal.getCardMode();
        }
        return null;
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int start, int end) {
        // Returns null when there is no internal object, whereas getPingbackList and getModelList
        // return empty lists in that case.
        return mInternal != null ? mInternal.getVisibleCardHolders(start, end) : null;
    }

    /**
     * Returns zero when there is no internal object or its data source is null or empty; otherwise
     * it returns the data source size.
     */
    public int getCount() {
        return mInternal != null && !CollectionUtils.isNullOrEmpty(mInternal.getDataSource()) ?
                mInternal.getDataSource().size() : 0;
    }

    public IViewModel getItem(int position) {
        return mInternal == null ? null : mInternal.getItemModel(position);
    }

    /**
     * The id is just the position, so an item's id changes when items before it are inserted or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the view for the next slot after the views already in the layout. For example, three
     * children give position 3, and a null layout gives position 0.
     */
    public View getView(ViewGroup parent) {
        return getView(mLayout != null ? mLayout.getChildCount() : 0, parent);
    }

    /**
     * Returns null when no model exists at the position or when there is no internal object;
     * otherwise it returns the created view, which may be the empty fallback.
     */
    public View getView(int position, ViewGroup parent) {
        View convertView = null;
        if (mInternal != null) {
            IViewModel viewModel = getItem(position);
            if (viewModel == null) {
                return convertView;
            }
            // The position is stored on the model before view creation, and the parent is handed
            // to the internal object before any view is built.
            viewModel.setPosition(position);
            mInternal.setPtrViewGroup(parent);
            convertView = createViewWithNoException(parent, viewModel, normalInflated);
            // When creation failed, the empty placeholder is returned without a view holder,
            // neighbour links or binding.
            if (normalInflated.get()) {
                BaseViewHolder viewHolder = viewModel.createViewHolder(this, convertView);
                viewHolder.setListPosition(position);
                int count = getCount();
                // With count 5, position 0 gets item 1 as next and null as previous, and position
                // 4 gets item 3 as previous and null as next. The explicit nulls for the first and
                // last positions clear links a model may keep from an earlier position.
                if (position + 1 < count) {
                    viewModel.setNextViewModel(getItem(position + 1));
                }
                if (position - 1 >= 0) {
                    viewModel.setPreViewModel(getItem(position - 1));
                }
                if (position == 0) {
                    viewModel.setPreViewModel(null);
                }
                if (position == count - 1) {
                    viewModel.setNextViewModel(null);
                }
                // A model flagged as changed is always bound. Otherwise binding happens only when
                // the holder does not already carry an equal model, which avoids rebinding
                // unchanged data into the same holder.
                boolean bind = true;
                if (!viewModel.isModelDataChanged()) {
                    bind = !viewModel.equals(viewHolder.getViewModel());
                }
                if (bind) {
                    viewHolder.setViewModel(viewModel);
                    viewModel.bindViewData(this, viewHolder, mInternal.getCardHelper());
                    // Clearing the flag after binding means that notifyDataChanged(model) forces
                    // exactly one rebind.
                    viewModel.setModelDataChanged(false);
                }
            }
        }
        return convertView;
    }



    /**
     * 创建view，如果抛出错误则返回空布局
     * @param parent 父布局
     * @param viewModel 视图数据
     * @param inflated 是否inflate状态的标志
     * @return 创建的视图
     */
    private View createViewWithNoException(ViewGroup parent,
                                               IViewModel viewModel,
                                               AtomicBoolean inflated) {
        // In debug builds a creation exception is rethrown, so it surfaces immediately. In other
        // builds the flag is set to false and an empty view is returned in its place.
        View createdView = null;
        // The same AtomicBoolean is reused on every getView call, so it is reset to true here;
        // without the reset, one failed creation would suppress binding for all later views.
        inflated.set(true);
        try {
            createdView = viewModel.createView(parent);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            inflated.set(false);
            createdView = createEmptyItemView(parent.getContext());
        }
        return createdView;
    }

    /**
     * 创建空布局
     * @param context 环境变量
     * @return 一个空布局
     */
    protected View createEmptyItemView(Context context) {
        // Subclasses can override this to supply a different placeholder; the placeholder is never
        // bound to data.
        return new FrameLayout(context);
    }

    public int getItemViewType(int position) {
        // Returns -1 when there is no internal object.
        return mInternal == null ? -1 : mInternal.getItemViewType(position);
    }

    public int getViewTypeCount() {
        // The count comes from the static ViewTypeContainer, not from this adapter's current data.
        return ViewTypeContainer.getTypeCount();
    }

    @Override
    public List<CardModelHolder> getPingbackList(int start, int end) {
        return mInternal == null ? Collections.<CardModelHolder>emptyList() :
                mInternal.getPingbackList(start, end);
    }

    @Override
    public boolean isEmpty() {
        // The adapter counts as empty when there is no internal object.
        return mInternal == null || mInternal.isEmpty();
    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister cardEventBusRegister) {
        if (mInternal != null) {
            mInternal.setCardEventBusManager(cardEventBusRegister);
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
    public void setEventListenerFetcher(IEventListenerFetcher eventListenerFetcher) {
        if (mInternal != null) {
            mInternal.setEventListenerFetcher(eventListenerFetcher);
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
    public void setCardData(List<IViewModel> cardData, boolean resetStates) {
        if (mInternal != null) {
            // Only resetStates triggers notifyMe here; the same flag is also passed to the
            // internal object.
            mInternal.setCardData(cardData, resetStates);
            if (resetStates) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCardData(List<IViewModel> cardData, boolean notify) {
        if (mInternal != null) {
            // Each add and set method forwards its boolean to the internal object and uses the
            // same boolean to decide whether notifyMe runs. For example, passing false stores the
            // data but leaves observers unnotified until a later notifyDataChanged.
            mInternal.addCardData(cardData, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCardData(IViewModel cardData, boolean notify) {
        if (mInternal != null) {
            mInternal.addCardData(cardData, notify);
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
    public List<AbsRowModel> getVisibleModelList(int start, int end) {
        return mInternal != null ? mInternal.getVisibleModelList(start, end) :
                Collections.<AbsRowModel>emptyList();
    }

    @Override
    public void setCards(List<? extends IViewModelHolder> modelHolders, boolean resetStates) {
        if (mInternal != null) {
            mInternal.setCards(modelHolders, resetStates);
            if (resetStates) {
                notifyMe();
            }
        }
    }

    @Override
    public void setModels(List<? extends IViewModel> models, boolean notify) {
        if (mInternal != null) {
            mInternal.setModels(models, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCards(List<? extends IViewModelHolder> modelHolders, boolean add2Last) {
        if (mInternal != null) {
            mInternal.addCards(modelHolders, add2Last);
            // Here add2Last doubles as the notification trigger, so addCards(list, false) produces
            // no notification from this adapter.
            if (add2Last) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCards(int position, List<? extends IViewModelHolder> modelHolders, boolean notify) {
        if (mInternal != null) {
            mInternal.addCards(position, modelHolders, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCard(int position, IViewModelHolder modelHolder, boolean notify) {
        if (mInternal != null) {
            mInternal.addCard(position, modelHolder, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCard(int position, ViewModelHolder modelHolder, boolean notify) {
        // The cast selects the IViewModelHolder overload; without it, this call would resolve to
        // itself.
        addCard(position, (IViewModelHolder) modelHolder, notify);
    }

    @Override
    public void addCard(IViewModelHolder modelHolder, boolean notify) {
        if (mInternal != null) {
            mInternal.addCard(modelHolder, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(int position, List<? extends IViewModel> models, boolean notify) {
        if (mInternal != null) {
            mInternal.addModels(position, models, notify);
            if (notify) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(List<? extends IViewModel> models, boolean add2Last) {
        if (mInternal != null) {
            mInternal.addModels(models, add2Last);
            // As with addCards, add2Last set to false means notifyMe is skipped.
            if (add2Last) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModel(int position, IViewModel model, boolean notify) {
        if (mInternal != null) {
            mInternal.addModel(position, model, notify);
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
        // None of the remove methods call notifyMe here, and each returns false when there is no
        // internal object.
        return mInternal != null && mInternal.removeModel(position);
    }

    @Override
    public boolean removeModel(IViewModel model) {
        return mInternal != null && mInternal.removeModel(model);
    }

    @Override
    public List<String> getNoPvCardFeedId(Page curPageTop) {
        return mInternal != null ? mInternal.getNoPvCardFeedId(curPageTop) : null;
    }

    @Override
    public boolean removeModel(int position, boolean notify) {
        // The notify flag is only forwarded to the internal object; observers are not notified
        // from this adapter.
        return mInternal != null && mInternal.removeModel(position, notify);
    }

    @Override
    public boolean removeModel(IViewModel model, boolean notify) {
        return mInternal != null && mInternal.removeModel(model, notify);
    }

    @Override
    public boolean removeCard(ICard card) {
        return mInternal != null && mInternal.removeCard(card);
    }

    @Override
    public boolean removeCard(String cardId) {
        return mInternal != null && mInternal.removeCard(cardId);
    }

    @Override
    public boolean removeCard(IViewModelHolder cardModelHolder) {
        return mInternal != null && mInternal.removeCard(cardModelHolder);
    }


    @Override
    public void setPageLifeCycleObservable(IPageLifeCycleObservable pageLifeCycleObservable) {
        if (mInternal != null) {
            mInternal.setPageLifeCycleObservable(pageLifeCycleObservable);
        }
    }

    @Override
    public IPageLifeCycleObservable getPageLifeCycleObservable() {
        return mInternal != null ? mInternal.getPageLifeCycleObservable() : null;
    }

    @Override
    public void switchCardData(CardModelHolder cardModelHolder, int position) {
        if (mInternal != null) {
            mInternal.switchCardData(cardModelHolder, position);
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
    public void setPageVideoManager(ICardVideoManager pageVideoManager) {
        if (mInternal != null) {
            mInternal.setPageVideoManager(pageVideoManager);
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

    @Override
    public boolean hasVideoCard() {
        return mInternal != null && mInternal.hasVideoCard();
    }

    @Override
    public int getDataCount() {
        return mInternal != null ? mInternal.getDataCount() : 0;
    }

    @Override
    public IViewModel getItemAt(int position) {
        return mInternal != null ? mInternal.getItemAt(position) : null;
    }

    /**
     * 通知观察者及内部实现数据已变化
     */
    protected void notifyMe() {
        // Registered observers are told first, then the internal object.
        notifyDataSetChanged();
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    @Override
    public int indexOf(IViewModel model) {
        // Returns -1 when the model is not in the list or when the lookup throws, for example if
        // getModelList returns null.
        int index = -1;
        try {
            index = getModelList().indexOf(model);
        } catch (Exception e) {
        }
        return index;
    }

    @Override
    public void notifyDataChanged() {
        notifyMe();
    }

    @Override
    public void notifyDataChanged(IViewModel model) {
        if (model != null) {
            // Setting the changed flag makes getView rebind this model even when its holder
            // already holds an equal model. A null model still triggers notifyMe.
            model.setModelDataChanged(true);
        }
        notifyMe();
    }

    @Override
    public void notifyDataChanged(AbsBlockModel blockModel) {
        if (blockModel != null) {
            // A block change is reported as a change to the row model that owns it. A null block
            // produces no notification at all.
            notifyDataChanged(blockModel.getRowModel());
        }
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    private void notifyDataSetChanged() {
        // This is reachable only through notifyMe, so observers are always notified together with
        // the internal object.
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        // Invalidation goes only to the registered observers, not to the internal object.
        mDataSetObservable.notifyInvalidated();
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

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode) {
        if (mInternal != null) {
            mInternal.onMultiWindowModeChanged(inMultiWindowMode);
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
    public BlockPingbackAssistant  getBlockPingbackAssistant() {
        return mInternal != null ? mInternal.getBlockPingbackAssistant() : null;
    }

    @Override
    public void notifyDataChanged(boolean releaseCaches) {
        if (mInternal != null) {
            // Unlike the other notifyDataChanged overloads, this one skips notifyMe and reaches
            // only the internal object.
            mInternal.notifyDataChanged(releaseCaches);
        }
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
    public void updatePingbackSwitch(boolean classicEnabled, boolean newEnabled) {
        if (mInternal != null) {
            mInternal.updatePingbackSwitch(classicEnabled, newEnabled);
        }
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        // Without an internal object, classic pingback reports enabled and new pingback reports
        // disabled.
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
    public String getPageSessionId() {
        // The session id is returned only while the feature is enabled; otherwise the result is
        // null and the stored id is not read.
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.getPageSessionId() : null;
    }

    @Override
    public String updatePageSessionId() {
        // When the feature is disabled, nothing is regenerated and null is returned.
        return mInternal != null && mInternal.isPageSessionIdEnabled() ? mInternal.updatePageSessionId() : null;
    }

    @Override
    public void setPageSessionIdEnabled(boolean pageSessionIdEnabled) {
        if (mInternal != null) {
            mInternal.setPageSessionIdEnabled(pageSessionIdEnabled);
        }
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mInternal != null && mInternal.isPageSessionIdEnabled();
    }

    @Override
    public void putPingbackExtra(String key, String valueString) {
        if (mInternal != null) {
            mInternal.putPingbackExtra(key, valueString);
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
    public void onItemClick(View itemView) {
        if (mInternal != null) {
            mInternal.onItemClick(itemView);
        }
    }

    @Override
    public ICardVideoManager getCardPageVideoManager() {
        // Returns the same manager as getCardVideoManager.
        return getCardVideoManager();
    }

    @Override
    public ResourcesToolForPlugin getResourcesUtils() {
        // Always returns null in this adapter.
        return null;
    }

    @Override
    public boolean removePage(IPage page) {
        // Returns false when there is no internal object.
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
        // Returns null when there is no internal object; otherwise it returns whatever factory was
        // last set through setFragmentFactory on the internal object.
        return mInternal != null ? mInternal.getFragmentFactory() : null;
    }
}
