package org.velreren.basecard.v3.adapter;

import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.View;

import java.util.List;

import org.velreren.android.analytics.card.v3.ICardPingbackAdapter;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecard.common.objpools.ObjTracker;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.video.ICardVideoManagerGetter;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.IVideoDataContainer;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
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
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAdapter;

/**
 * TO record total data structure
 */
public interface ICardAdapter extends ICardPingbackAdapter, ICardVideoManagerGetter, IVideoDataContainer, PtrAdapter {

    /**
     * 刷新数据，但保留现有动画
     */
    void notifyDataChanged(boolean keepAnimation);

    /**
     * This form names no target; the other overloads take a block model or a single view model.
     */
    void notifyDataChanged();

    void notifyDataChanged(AbsBlockModel blockModel);

    /**
     * 刷新某一条数据
     */
    void notifyDataChanged(IViewModel viewModel);

    void reset();

    IViewModel getItemAt(int pos);

    /***
     * @deprecated please use {@link #getItemAt(int)}
     */
    @Deprecated
    IViewModel getItemModel(int position);

    /**
     * Returns the model list held by the adapter.
     */
    List<IViewModel> getModelList();

    /***
     * Returns the row models in the given range.
     */
    List<AbsRowModel> getVisibleModelList(int binCode, int inCode);

    /***
     * Returns the card holders in the given range. Do NOT change anything by external.
     *
     * @return card holder list
     */
    List<CardModelHolder> getVisibleCardHolders(int startPos, int stopPos);

    /***
     * Use block model to find actual index, do not use this model as datas for ui.
     */
    int indexOf(IViewModel viewModel);

    int getDataCount();

    void setBlockPingbackAssistant(BlockPingbackAssistant assistant);

    /**
     * Marked nullable, so callers must check for null before using the assistant.
     */
    @Nullable
    BlockPingbackAssistant getBlockPingbackAssistant();

    boolean isEmpty();

    void release();

    List<String> getNoPvCardFeedId(Page page);

    @Deprecated
    ResourcesToolForPlugin getResourcesUtils();

    /**
     * 多窗口模式变化时通知
     */
    void onMultiWindowModeChanged(boolean isInMulitiWindow);

    /*******************************
     * LOAD MODEL API START.
     ********************************/

    void setModels(List<? extends IViewModel> models, boolean isReset);

    void addModels(List<? extends IViewModel> models, boolean isheader);

    void addModels(int index, List<? extends IViewModel> models, boolean isheader);

    void addCard(IViewModelHolder cardHolder, boolean isHeader);

    void addCard(int cardIndex, IViewModelHolder cardHolder, boolean isHeader);

    /**
     * Java picks an overload by the argument's declared type, so a reference typed as
     * ViewModelHolder lands here rather than in the IViewModelHolder form.
     */
    void addCard(int cardIndex, ViewModelHolder cardHolder, boolean isHeader);

    void setCards(List<? extends IViewModelHolder> cardHolders, boolean isReset);

    void addCards(List<? extends IViewModelHolder> cardHolders, boolean isHeader);

    void addCards(int cardIndex, List<? extends IViewModelHolder> cardHolders, boolean isHeader);

    void addModel(IViewModel model, boolean isHeader);

    void addModel(int cardIndex, IViewModel model, boolean isHeader);

    boolean removeModel(int modelIndex, boolean isNotify);

    /**
     * Same as the two-argument form but without the isNotify choice; which value applies is up to
     * the implementation.
     */
    boolean removeModel(int modelIndex);

    boolean removeModel(IViewModel model, boolean isNotify);

    boolean removeModel(IViewModel model);

    /**
     * @param cardId ICard id, different from app id.
     *               It can be looked up from the card data source, e.g. `"card": {"id" : "5489"}`
     */
    boolean removeCard(String cardId);

    boolean removeCard(IViewModelHolder cardHolder);

    boolean removeCard(ICard card);

    boolean removePage(IPage page);

    /**
     * 替换单条数据
     *
     * @param newCardHolder new cardHolder value changed {@code IViewModelHolder}
     * @param modelIndex cardHolder will be replace into index model position
     */
    void switchCardData(final CardModelHolder newCardHolder, int modelIndex);

    /**
     * Get range of card holder.
     *
     * @param start start in model list index.
     * @param stop stop in model list index
     */
    List<CardModelHolder> getPingbackList(int start, int stop);

    /**
     * May return null, so check the result before reading any extras.
     */
    @Nullable
    PingbackExtra getPingbackExtras();

    void putPingbackExtra(String key, String value);

    void removePingbackExtra(String key);
    /*******************************
     * LOAD MODEL API END.
     ********************************/

    /*******************************
     * OTHER API
     ********************************/

    /**
     * @param view pass in view for adapter, to do some general action related actions, for example, to replace image.
     */
    void onItemClick(View view);

    void setCardMode(ICardMode cardMode);

    ICardMode getCardMode();

    void registerAll();

    void setCardEventBusManager(ICardEventBusRegister cardEventBusRegister);

    ICardEventBusRegister getCardEventBusRegister();

    void unregisterCardEventBus();

    /*******************************
     * INNER SHARED INFO.
     ********************************/

    void clearCardActions();

    void setEventListenerFetcher(IEventListenerFetcher iEventListenerFetcher);

    IEventListenerFetcher getEventListenerFetcher();

    /**
     * Takes the same IEventListenerFetcher type as setEventListenerFetcher; each one is read back
     * through its own getter.
     */
    void setEventInterceptFetcher(IEventListenerFetcher cardOptionEventSetter);

    IEventListenerFetcher getEventInterceptFetcher();

    IEventBinder getEventBinder();

    @Deprecated
    ICardVideoManager getCardPageVideoManager();

    @Deprecated
    boolean hasVideoCard();

    /**
     * UI work uses the Android Handler type, while the worker getter returns the card-level
     * IHandler type instead.
     */
    Handler getUIHandler();

    IHandler getWorkerHandler();

    CardBroadcastManager getCardBroadcastManager();

    CardCache getCardCache();

    void setOutEventListener(IEventListener outEventListener);

    IEventListener getOutEventListener();

    /**
     * Nullable, so callers must check the result before forwarding range updates.
     */
    @Nullable
    IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener();

    /**
     * The deprecated addCardData and setCardData forms take List<IViewModel>, while addModels and
     * setModels accept List<? extends IViewModel>.
     */
    @Deprecated
    void addCardData(IViewModel viewModel, boolean isHeader);

    @Deprecated
    void addCardData(List<IViewModel> viewModels, boolean isHeader);

    @Deprecated
    void setCardData(List<IViewModel> viewModels, boolean isFirst);

    void setAdsClient(IAdsClientV3 adsClient);

    IAdsClientV3 getAdsClient();

    IAjax ajax();

    /***
     * Mark to enable session id in pingback.
     */
    void setPageSessionIdEnabled(boolean enabled);

    /**
     * Reads back the flag given to setPageSessionIdEnabled.
     */
    boolean isPageSessionIdEnabled();

    /***
     * Update page session id.
     */
    String updatePageSessionId();

    /***
     * Get current page session id.
     */
    String getPageSessionId();

    IPageFragmentFactory getFragmentFactory();

    void setFragmentFactory(IPageFragmentFactory fragmentFactory);

    ICardHelper getCardHelper();

    void setActionListenerFetcher(IActionListenerFetcher actionListenerFetcher);

    IActionListenerFetcher getActionListenerFetcher();

    void setPageVideoManager(ICardVideoManager cardVideoManager);

    IPageLifeCycleObservable getPageLifeCycleObservable();

    void setPageLifeCycleObservable(IPageLifeCycleObservable pageLifeCycleObservable);

    ObjTracker getObjTracker();
}
