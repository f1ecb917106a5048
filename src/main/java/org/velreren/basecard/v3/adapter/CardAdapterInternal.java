/*
 * Keeps the ordered list of view models that a card list renders, plus maps that link each model,
 * each card and each card alias back to the holder that owns it. Every insert path first calls
 * checkList, then writes the list and the maps through addDataToSource. Removal goes through
 * removeByPosition and remove, which keep the list and the model map in step. Adds and removes
 * also schedule LinkCardVideoDataTask on the main-thread handler, which chains the video data of
 * the models in list order and triggers a preload of the first video. Visible-range queries pass
 * row models to the block pingback assistant and then signal that collection is done.
 */
package org.velreren.basecard.v3.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.velreren.android.analytics.card.v3.CardShowEventData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.android.analytics.utils.AnalyticsExceptionTools;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.objpools.ObjTracker;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.EventDataTracker;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.event.IEventListenerFetcher;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.AbsViewModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.ICustomViewModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Implements the row block range listener itself, so getRowBlockRangeUpdateListener returns this
 * instance and range updates flow back into onRangeUpdated.
 */
public class CardAdapterInternal implements ICardAdapter, IRowBlockRangeUpdateListener {

    /**
     * Sentinel meaning "append at the end". addDataToSource treats any negative position as an
     * append, and every add method turns an out-of-range position into this value.
     */
    private static final int LIST_TAIL_POSITION = -1;
    public static final String TAG = CardAdapterInternal.class.getName();
    /**
     * Maps each model in mDataSource to its holder. Entries are put in addDataToSource, dropped
     * one by one in remove, and cleared in reset.
     */
    protected HashMap<IViewModel, IViewModelHolder> mModelHolderMap;

    /**
     * Built as a LinkedHashMap in checkList, so reset unregisters cards in insertion order. When a
     * Card with a non-empty msg_key is put, its holder is also registered with the card event bus.
     */
    protected HashMap<ICard, IViewModelHolder> mCardHolderMap; //Each Card is unique;

    /**
     * Read by removeCard(String). The entry is dropped when removeCard(IViewModelHolder) removes a
     * card that has this alias.
     */
    protected HashMap<String, IViewModelHolder> mAliasNameCardMap; //alias name map, even alias name is redundant, last one is got; used for show card as could as possible;

    /**
     * The flat, ordered list of all rendered models. It stays null until the first add calls
     * checkList, and every position argument in this class indexes into it.
     */
    protected List<IViewModel> mDataSource;

    protected ICardHelper mCardHelper;

    protected IEventListenerFetcher mDefaultListenerFetcher;
    protected IActionListenerFetcher mIActionListenerFetcher;
    protected IEventListenerFetcher mInterceptFetcher;

    /**
     * An InternallUIHandler bound to the main looper. It runs the relink and preload runnables and
     * the delayed multi-window messages.
     */
    protected Handler mUIHandler;

    protected CardCache mCardCache;
    protected IHandler mWorkerHandler;


    protected ICardVideoManager mCardVideoManager;
    protected ICardEventBusRegister mCardEventBusRegister;


    protected IEventListener mOuterListener;
    protected ICardMode mCardMode;
    protected Context mContext;

    protected CardBroadcastManager mCardBroadcastManager;
    private EventBinder eventBinder;

    protected IAnalyticsEventTransmitter mTransmitter; //全埋点
    /**
     * 旧的打点和CUpid打点能力的开关
     */
    private boolean isClassicPingbackEnabled = true; //旧的打点逻辑开关
    /**
     * 新的全埋点的能力开关
     */
    private boolean isNewPingbackEnabled = false; //新的埋点逻辑开关

    /**
     * Created lazily by putPingbackExtra or removePingbackExtra. Its values bundle is read again
     * on every pingback collection call, and null is passed while it does not exist.
     */
    private PingbackExtra mPingbackExtra; //打点入参

    /**
     * The first model's video data in list order that has video data, as found by the last
     * LinkCardVideoDataTask run. hasVideo and both preload paths read it.
     */
    private CardVideoData mFirstVideoData = null;

    /**
     * A single shared instance, so removeCallbacks can drop a pending preload before the next
     * post. This keeps at most one queued preload, and that one uses the current first video.
     */
    private Runnable mPreloadVideoRunnable = new Runnable() {
        @Override
        public void run() {
            ICardVideoManager videoManager = getCardVideoManager();
            if (videoManager != null) {
                videoManager.preLoadVideo(mFirstVideoData);
            }
        }
    };

    protected ViewGroup mPtr;


    protected ICardAdapter mHostAdapter;

    /**
     * Created eagerly, so linkedCardVideoData works with this instance and reschedules it each
     * time it is called.
     */
    private LinkCardVideoDataTask linkCardVideoDataTask = new LinkCardVideoDataTask();
    /**
     * Keeps preCreatePlayer from posting its player-creation runnable more than once. The runnable
     * sets it back to false when no video manager exists yet, so a later call can retry.
     */
    private boolean mHasPreCreatePlayer;
    private String mSessionId;
    private boolean mPageSessionIdEnabled = false; //默认禁止生成sessionID
    protected BlockPingbackAssistant mBlockPingbackAssistant;
    private IPageLifeCycleObservable mPageLifeCycleObservable;
    /**
     * Caches the identity hash code. Zero means it has not been computed yet.
     */
    private int mHashCode;

    protected IAdsClientV3 mAdsClient;
    private IAjax mAjax;
    private IPageFragmentFactory mFragmentFactory;


    /**
     * Fills the cache, the broadcast manager, both handlers and the event binder before any data
     * arrives. When the context is an Activity, it seeds CardContext with the activity's current
     * multi-window state.
     */
    public CardAdapterInternal(Context context, ICardAdapter adapter, ICardHelper helper) {
        mContext = context;
        mHostAdapter = adapter;
        mCardHelper = helper;

        mCardCache = new CardCache();

        mCardBroadcastManager = CardBroadcastManager.getInstance();

        initHandler();
        eventBinder = new EventBinder();
        if(context instanceof Activity){
            CardContext.onMultiWindowModeChanged(CardVideoUtils.isInMultiWindowMode((Activity) context));
        }
        objTracker = new EventDataTracker(32);
    }

    protected final ObjTracker<EventData> objTracker;

    @Override
    public ObjTracker getObjTracker() {
        return objTracker != null ? objTracker : null;
    }

    /**
     * Recycles the tracked event data and then empties the tracker. The data source and the maps
     * are left untouched.
     */
    @Override
    public void release() {
        if (objTracker != null) {
            objTracker.recycleTrackList();
            objTracker.clear();
        }
    }

    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        return this;
    }


    /**
     * Creates only the handlers that are still missing, so a repeated call keeps the existing
     * instances. An exception leaves the field null and is logged only in debug builds.
     */
    protected void initHandler() {
        try {
            if (mUIHandler == null) {
                mUIHandler = new InternallUIHandler(this);
            }
            if (mWorkerHandler == null) {
                mWorkerHandler = CardWorkerThreadManager.getCardWorkHandler();
            }
        } catch (Exception e) {
            if (CardContext.isDebug())
                CardLog.e(TAG, e);
        }
    }

    @Override
    @Deprecated
    public void addCardData(List<IViewModel> modelList, boolean isLoadMore) {
        addModels(modelList, isLoadMore);
    }

    @Override
    public void addCardData(IViewModel model, boolean isLoadMore) {
        addModel(model, isLoadMore);
    }

    @Override
    public void setCardData(List<IViewModel> modelList, boolean isLoadMore) {
        setModels(modelList, isLoadMore);
    }

    /**
     * reset runs first, so the old models, map entries and event bus registrations are gone before
     * the new cards are appended.
     */
    @Override
    public void setCards(List<? extends IViewModelHolder> cardList, boolean isLoadMore) {
        reset();
        addCards(cardList, isLoadMore);

    }

    @Override
    public void setModels(List<? extends IViewModel> modelList, boolean isLoadMore) {
        reset();
        addModels(modelList, isLoadMore);
    }

    @Override
    public void addCards(List<? extends IViewModelHolder> cardList, boolean isLoadmore) {
        addCards(LIST_TAIL_POSITION, cardList, isLoadmore);
    }


    /**
     * Position rule: an empty list, a negative position or one past the size turns into an append.
     * Example: with 5 models, position 2, and holders of 3 and then 2 models, the first holder
     * fills 2..4, position moves to 5, and the second fills 5..6, so input order is kept. Video
     * relinking happens inside addDataToSource for each holder.
     */
    @Override
    public void addCards(int position, List<? extends IViewModelHolder> cardList, boolean isLoadmore) {
        if (CollectionUtils.isNullOrEmpty(cardList)) {
            return;
        }

        int size = mDataSource == null ? 0 : mDataSource.size();

        if (size <= 0 || position < 0 || position > size) {
            position = LIST_TAIL_POSITION;
        }

        checkList();
        for (IViewModelHolder holder : cardList) {
            int n = addDataToSource(position, holder);
            if (position != LIST_TAIL_POSITION) {
                position += n;
            }
        }
    }


    /**
     * Uses the same position rule as addCards. A null holder or one without models adds nothing,
     * because addDataToSource returns 0 for it.
     */
    @Override
    public void addCard(int position, IViewModelHolder cardModel, boolean isLoadmore) {
        int size = mDataSource == null ? 0 : mDataSource.size();

        if (size <= 0 || position < 0 || position > size) {
            position = LIST_TAIL_POSITION;
        }

        checkList();
        addDataToSource(position, cardModel);
    }


    @Override
    public void addCard(int position, ViewModelHolder cardHolder, boolean isLoadmore) {
        // The cast picks the IViewModelHolder overload. Without it, the call would resolve to this
        // same method and recurse until the stack overflows.
        addCard(position, (IViewModelHolder) cardHolder, isLoadmore);
    }


    @Override
    public void addCard(IViewModelHolder cardModel, boolean isLoadmore) {
        addCard(LIST_TAIL_POSITION, cardModel, isLoadmore);
    }


    /**
     * Null entries are skipped and do not advance the position, so the remaining models stay
     * contiguous. The single-model addDataToSource does not relink, so this method relinks once
     * after the loop.
     */
    @Override
    public void addModels(int position, List<? extends IViewModel> modellist, boolean isLoadmore) {
        if (CollectionUtils.isNullOrEmpty(modellist)) {
            return;
        }

        int size = mDataSource == null ? 0 : mDataSource.size();

        if (size <= 0 || position < 0 || position > size) {
            position = LIST_TAIL_POSITION;
        }
        checkList();
        for (IViewModel viewModel : modellist) {
            if (viewModel == null) {
                continue;
            }
            addDataToSource(position, viewModel);

            if (position != LIST_TAIL_POSITION)
                position++;
        }
        linkedCardVideoData();
    }

    @Override
    public void addModels(List<? extends IViewModel> modellist, boolean isLoadmore) {
        addModels(LIST_TAIL_POSITION, modellist, isLoadmore);
    }


    @Override
    public void addModel(int position, IViewModel model, boolean isLoadmore) {
        if (model == null) {
            return;
        }
        int size = mDataSource == null ? 0 : mDataSource.size();

        if (size <= 0 || position < 0 || position > size) {
            position = LIST_TAIL_POSITION;
        }

        checkList();
        addDataToSource(position, model);
        linkedCardVideoData();
    }

    @Override
    public void addModel(IViewModel model, boolean isLoadmore) {
        addModel(LIST_TAIL_POSITION, model, isLoadmore);
    }


    @Override
    public boolean removeModel(int position) {
        return removeByPosition(position, false);
    }

    /**
     * Finds the list range of a page. startIndex is the first model of the first card's holder,
     * and endIndex is the last model of the last card's holder. A lookup returns -1 when the card
     * or its models are missing. It then scans forward from the hint to extend or cut the range at
     * the first model not on this page. The cards are unmapped first, and then every model in the
     * range is removed.
     */
    @Override
    public boolean removePage(IPage page) {
        boolean result;
        if (isEmpty()) {
            result = false;
        } else {
            final List<ICard> cardList = page.getCards();
            if (!CollectionUtils.isNullOrEmpty(cardList)) {
                int startIndex = -1;
                ICard startCard = cardList.get(0);
                if (startCard != null) {
                    IViewModelHolder startCardHolder = mCardHolderMap.get(startCard);
                    if (startCardHolder != null) {
                        List<IViewModel> startCardViewModelList = startCardHolder.getModelList();
                        if (!CollectionUtils.isNullOrEmpty(startCardViewModelList)) {
                            startIndex = mDataSource.indexOf(startCardViewModelList.get(0));
                        }
                    }
                }
                int endIndex = -1;
                ICard endCard = CollectionUtils.get(cardList, cardList.size() - 1);
                if (endCard != null) {
                    IViewModelHolder endCardHolder = mCardHolderMap.get(endCard);
                    if (endCardHolder != null) {
                        List<IViewModel> endCardViewModelList = endCardHolder.getModelList();
                        if (!CollectionUtils.isNullOrEmpty(endCardViewModelList)) {
                            endIndex = mDataSource.indexOf(endCardViewModelList.get(endCardViewModelList.size() - 1));
                        }
                    }
                }
                // endIndex must be above 0 to serve as the hint; otherwise a found startIndex is
                // used. Example: page cards fill 3..6 and model 7 belongs to another page, so the
                // scan stops at i=7 and endIndex stays 6.
                if (endIndex > 0 || startIndex >= 0) {
                    int hintIndex = endIndex > 0 ? endIndex : startIndex;
                    for (int i = hintIndex + 1; i < mDataSource.size(); i++) {
                        IViewModel viewModel = mDataSource.get(i);
                        Card card = CardDataUtils.getCard(viewModel);
                        if (card == null || !page.equals(card.page)) {
                            endIndex = i - 1;
                            break;
                        }
                    }
                    // The range is copied before any removal, because removing models shifts the
                    // indices in mDataSource. endIndex is made exclusive here, so [3, 7) covers
                    // models 3..6 in the example.
                    if (startIndex < endIndex && startIndex >= 0) {
                        List<IViewModel> removeList = new ArrayList<>(CollectionUtils.subListSafe(mDataSource, startIndex, ++endIndex));
                        // Drops the card map, alias map and event bus entries for the page's cards,
                        // together with their models, while the adapter still holds them.
                        for (ICard card : cardList) {
                            removeCard(card);
                        }
                        // A model already removed with its card or together with an earlier one,
                        // such as a trailing divider, is no longer found, and its removeModel call
                        // returns false.
                        for (IViewModel viewModel : removeList) {
                            removeModel(viewModel);
                        }
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;

    }

    /**
     * Returns null when the adapter is empty. Otherwise it collects, in page order, the feed_id of
     * each page card that this adapter still maps, whose show pingback has not been sent, that has
     * a feed_id entry, and that hasCupidCard reports false for.
     */
    @Override
    public List<String> getNoPvCardFeedId(Page page) {
        List<String> unPvIds;
        if (isEmpty()) {
            unPvIds = null;
        } else {

            unPvIds = new ArrayList<>();
            if (page != null && !CollectionUtils.isNullOrEmpty(page.getCards())) {
                for (Card card : page.getCards()) {
                    IViewModelHolder holder = mCardHolderMap.get(card);
                    if (holder != null && !card.isShowPingbackSent()) {
                        if (card.kvPair != null && card.kvPair.get("feed_id") != null) {
                            if (!CupidDataUtils.hasCupidCard(card)) {
                                unPvIds.add(card.kvPair.get("feed_id"));
                            }
                        }
                    }
                }


            }
        }
        return unPvIds;
    }

    @Override
    public boolean removeModel(IViewModel model) {
        return removeByModel(model, false);
    }

    @Override
    public boolean removeModel(int position, boolean removeAll) {
        return removeByPosition(position, removeAll);
    }

    @Override
    public boolean removeModel(IViewModel model, boolean removeAll) {
        return removeByModel(model, removeAll);
    }

    /**
     * A card unknown to the map yields a null holder, and the holder overload then returns false.
     */
    @Override
    public boolean removeCard(ICard card) {
        boolean result;

        if (isEmpty() || card == null || CollectionUtils.isNullOrEmpty(mCardHolderMap)) {
            result = false;
        } else {
            IViewModelHolder cardHolder = mCardHolderMap.get(card);
            result = removeCard(cardHolder);
        }
        return result;
    }

    /**
     * Resolves the alias to the last holder registered under it, then removes that holder's card.
     */
    @Override
    public boolean removeCard(String aliasName) {
        boolean result;
        if (isEmpty() || StringUtils.isEmpty(aliasName) || CollectionUtils.isNullOrEmpty(mAliasNameCardMap)) {
            result = false;
        } else {
            result = removeCard(mAliasNameCardMap.get(aliasName));
        }
        return result;
    }

    /**
     * Removes each of the holder's models at its current index. An index of -1 from a model not in
     * the list makes remove return early. The holder's own model list is not changed. It then
     * drops the card map entry, unregistering from the event bus, and the alias entry. The result
     * is true even when none of the models were found.
     */
    @Override
    public boolean removeCard(IViewModelHolder holder) {
        boolean result;

        if (isEmpty() || holder == null || CollectionUtils.isNullOrEmpty(holder.getModelList())) {
            result = false;
        } else {
            List<IViewModel> viewModels = holder.getModelList();
            for (IViewModel viewModel : viewModels) {
                int index = mDataSource.indexOf(viewModel);
                remove(index, viewModel, null, false);
            }

            ICard card = holder.getCard();
            removeHolderFormMap(card);

            if (card != null && !StringUtils.isEmpty(card.getAliasName())) {
                if (null != mAliasNameCardMap) {
                    mAliasNameCardMap.remove(card.getAliasName());
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void setPageLifeCycleObservable(IPageLifeCycleObservable pageLifeCycleObservable) {
        mPageLifeCycleObservable = pageLifeCycleObservable;
    }

    @Override
    public IPageLifeCycleObservable getPageLifeCycleObservable() {
        return mPageLifeCycleObservable;
    }


    /**
     * Unregisters the holder that was actually mapped to the card, which is the value the map
     * removal returns. That value is null when the card was not mapped.
     */
    private void removeHolderFormMap(ICard card) {
        if (card != null && mCardHolderMap != null) {
            unRegister(card, mCardHolderMap.remove(card));
        }
    }

    /**
     * Uses the same Card and non-empty msg_key test as addCardModelHolderToMap, so only holders
     * that were registered get unregistered.
     */
    private void unRegister(ICard card, IViewModelHolder holder) {
        if (card instanceof Card && !TextUtils.isEmpty(((Card) card).msg_key)) {
            getCardEventBusRegister().unRegister(holder);
        }
    }


    /**
     * put replaces any earlier holder for the same card, and the new holder is the one registered
     * with the event bus.
     */
    private void addCardModelHolderToMap(ICard card, IViewModelHolder holder) {
        if (card != null && mCardHolderMap != null) {
            mCardHolderMap.put(card, holder);
            if (card instanceof Card && !TextUtils.isEmpty(((Card) card).msg_key)) {
                getCardEventBusRegister().register(holder);
            }
        }
    }

    /**
     * Must run before any addDataToSource call, because those write to the list and the maps
     * without null checks. Once mDataSource is non-empty, all four containers exist. The remove
     * and lookup paths rely on this after their isEmpty checks.
     */
    protected void checkList() {
        if (mDataSource == null) {
            mDataSource = new ArrayList<>();
        }

        if (mModelHolderMap == null) {
            mModelHolderMap = new HashMap<>();
        }
        if (mCardHolderMap == null) {
            mCardHolderMap = new LinkedHashMap<>();
        }
        if (mAliasNameCardMap == null) {
            mAliasNameCardMap = new HashMap<>();
        }
    }

    /**
     * After the holder switches its data, a CardShowEventData for the holder is sent, but only
     * when new pingbacks are enabled and a transmitter is attached.
     */
    @Override
    public void switchCardData(CardModelHolder holder, int type) {
        if (holder != null) {
            holder.switchCardData(type);
            if (isNewPingbackEnabled() && null != mTransmitter) {
                mTransmitter.triggerEvent(200, new CardShowEventData(holder));
            }
        }
    }

    /**
     * Empties the containers but keeps the same instances. Each mapped holder is unregistered from
     * the event bus before the card map is cleared, because afterwards nothing points to those
     * holders.
     */
    @Override
    public void reset() {
        if (!CollectionUtils.isNullOrEmpty(mDataSource)) {
            mDataSource.clear();
        }
        if (!CollectionUtils.isNullOrEmpty(mModelHolderMap)) {
            mModelHolderMap.clear();
        }
        if (!CollectionUtils.isNullOrEmpty(mCardHolderMap)) {
            Iterator<Map.Entry<ICard, IViewModelHolder>> iterator = mCardHolderMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ICard, IViewModelHolder> entry = iterator.next();
                unRegister(entry.getKey(), entry.getValue());
            }
            mCardHolderMap.clear();
        }
        if (!CollectionUtils.isNullOrEmpty(mAliasNameCardMap)) {
            mAliasNameCardMap.clear();
        }
    }

    @Override
    public void notifyDataChanged() {
        // An empty implementation.
    }

    @Override
    public void notifyDataChanged(IViewModel viewModel) {
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged(AbsBlockModel blockModel) {
        notifyDataChanged();
    }

    @Override
    public void setCardMode(ICardMode cardMode) {
        mCardMode = cardMode;
    }

    @Override
    public ICardMode getCardMode() {
        return mCardMode;
    }

    @Override
    public void setEventListenerFetcher(IEventListenerFetcher fetcher) {
        mDefaultListenerFetcher = fetcher;

    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher fetcher) {
        mIActionListenerFetcher = fetcher;

    }

    @Override
    public void setEventInterceptFetcher(IEventListenerFetcher fetcher) {
        mInterceptFetcher = fetcher;
    }

    @Override
    public IEventListenerFetcher getEventListenerFetcher() {
        return mDefaultListenerFetcher;
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mIActionListenerFetcher;
    }

    @Override
    public IEventListenerFetcher getEventInterceptFetcher() {
        return mInterceptFetcher;
    }

    @Override
    public IEventBinder getEventBinder() {
        return eventBinder;
    }

    /**
     * Returns the live list, which may be null before the first add.
     */
    protected List<IViewModel> getDataSource() {
        return mDataSource;
    }

    /**
     * Returns null for a position that moreThanSize rejects, including negative ones, instead of
     * throwing.
     */
    @Override
    public IViewModel getItemModel(int position) {
        final IViewModel itemModel;
        if (CollectionUtils.moreThanSize(mDataSource, position)) {
            itemModel = mDataSource.get(position);
        } else {
            itemModel = null;
        }
        return itemModel;
    }

    @Override
    public int indexOf(IViewModel model) {
        int index = -1;
        try {
            index = getModelList().indexOf(model);
        } catch (Exception e) {
            // ignore
        }
        return index;
    }


    @Override
    public List<IViewModel> getModelList() {
        return CollectionUtils.valid(mDataSource) ? mDataSource : Collections.<IViewModel>emptyList();
    }

    /**
     * The range is inclusive on both ends. Example: from 2 to 4, where model 3 is not an
     * AbsRowModel, returns rows 2 and 4. Each returned row is passed to the pingback assistant,
     * followed by one done signal. A negative or out-of-range bound returns an empty list, but the
     * assistant still receives the done signal. A failure is rethrown in debug builds and yields
     * an immutable empty list otherwise.
     */
    @Override
    public List<AbsRowModel> getVisibleModelList(int fromPosition, int toPosition) {
        List<AbsRowModel> rowModelList = new ArrayList<>();
        if (fromPosition >= 0 && toPosition >= 0) {
            if (!CollectionUtils.moreThanSize(mDataSource, fromPosition)) {
                doCollectBlocksFromRows(rowModelList);
            } else if (!CollectionUtils.moreThanSize(mDataSource, toPosition)) {
                doCollectBlocksFromRows(rowModelList);
            } else {
                try {
                    for (; fromPosition <= toPosition; fromPosition++) {
                        IViewModel viewModel = mDataSource.get(fromPosition);
                        if (viewModel instanceof AbsRowModel) {
                            AbsRowModel rowModel = (AbsRowModel) viewModel;
                            doCollectBlocks(rowModel);
                            rowModelList.add(rowModel);
                        }
                    }
                    doneCollectPingbacks();
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw new CardRuntimeException(e);
                    } else {
                        rowModelList = Collections.emptyList();
                    }
                }
            }
        } else {
            doCollectBlocksFromRows(rowModelList);
        }
        return rowModelList;
    }

    /**
     * Does nothing unless an assistant is set and started. On the empty lists its callers pass, it
     * only sends the done signal.
     */
    private void doCollectBlocksFromRows(List<AbsRowModel> rowModelList) {
        if (null != rowModelList && null != mBlockPingbackAssistant && mBlockPingbackAssistant.isStarted()) {
            Bundle args = mPingbackExtra != null ? mPingbackExtra.getValues() : null;
            for (AbsRowModel model : rowModelList) {
                mBlockPingbackAssistant.collectBlocks(model, args);
            }
            doneCollectPingbacks();
        }
    }

    /**
     * Passes every row of every holder, then sends one done signal.
     */
    private void doCollectBlocksFromCardModelHolder(List<CardModelHolder> holderList) {
        if (null != holderList && null != mBlockPingbackAssistant && mBlockPingbackAssistant.isStarted()) {
            Bundle args = mPingbackExtra != null ? mPingbackExtra.getValues() : null;
            List<AbsRowModel> rowModelList;
            for (CardModelHolder model : holderList) {
                rowModelList = model.getModelList();
                for (AbsRowModel rowModel : rowModelList) {
                    mBlockPingbackAssistant.collectBlocks(rowModel, args);
                }
            }
            doneCollectPingbacks();
        }
    }

    /**
     * Collects a single row without the done signal. Callers must follow with doneCollectPingbacks
     * so that the assistant finishes the batch.
     */
    private void doCollectBlocks(@NonNull AbsRowModel rowModel) {
        if (null != mBlockPingbackAssistant && mBlockPingbackAssistant.isStarted()) {
            Bundle args = mPingbackExtra != null ? mPingbackExtra.getValues() : null;
            mBlockPingbackAssistant.collectBlocks(rowModel, args);
        }
    }

    private void doneCollectPingbacks() {
        if (null != mBlockPingbackAssistant && mBlockPingbackAssistant.isStarted()) {
            Bundle args = mPingbackExtra != null ? mPingbackExtra.getValues() : null;
            mBlockPingbackAssistant.onCardCollectionDone(args);
        }
    }

    /**
     * Returns the distinct card holders of the rows in the inclusive range, in order of first
     * appearance. Example: rows 0..2 owned by A and row 3 by B give [A, B]. Every row is still
     * collected for pingbacks. Invalid bounds and failures are handled as in getVisibleModelList.
     */
    @Override
    public List<CardModelHolder> getVisibleCardHolders(int fromPosition, int toPosition) {
        List<CardModelHolder> holderList = new ArrayList<>();
        if (fromPosition >= 0 && toPosition >= 0) {
            if (!CollectionUtils.moreThanSize(mDataSource, toPosition)) {
                doCollectBlocksFromCardModelHolder(holderList);
            } else if (!CollectionUtils.moreThanSize(mDataSource, fromPosition)) {
                doCollectBlocksFromCardModelHolder(holderList);
            } else {
                try {
                    for (; fromPosition <= toPosition; fromPosition++) {
                        IViewModel viewModel = mDataSource.get(fromPosition);
                        if (viewModel instanceof AbsRowModel) {
                            AbsRowModel rowModel = (AbsRowModel) viewModel;
                            doCollectBlocks(rowModel);
                            CardModelHolder cardModelHolder = rowModel.getCardHolder();
                            if (cardModelHolder != null && !holderList.contains(cardModelHolder)) {
                                holderList.add(cardModelHolder);
                            }
                        }
                    }
                    doneCollectPingbacks();
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        holderList = Collections.emptyList();
                    }
                }
            }
        } else {
            doCollectBlocksFromCardModelHolder(holderList);
        }
        return holderList;
    }


    @Override
    public CardCache getCardCache() {
        return mCardCache;
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        return mCardVideoManager;
    }

    @Override
    public IHandler getWorkerHandler() {
        return mWorkerHandler;
    }

    @Override
    public Handler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public void setPageVideoManager(ICardVideoManager cardVideoManager) {
        mCardVideoManager = cardVideoManager;
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return mCardBroadcastManager;
    }

    @Override
    public ICardHelper getCardHelper() {
        return mCardHelper;
    }

    @Override
    public void setOutEventListener(IEventListener listener) {
        mOuterListener = listener;
    }

    @Override
    public boolean hasVideoCard() {
        return false;
    }

    @Override
    public IEventListener getOutEventListener() {
        return mOuterListener;
    }


    @Override
    public int getDataCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public IViewModel getItemAt(int position) {

        return getItemModel(position);
    }

    @Override
    public IAdsClientV3 getAdsClient() {
        return mAdsClient;
    }

    /**
     * setBlockPingbackAssistant also pushes a stored client to the assistant, so the two setters
     * can be called in either order.
     */
    @Override
    public void setAdsClient(IAdsClientV3 client) {
        this.mAdsClient = client;
        if (mBlockPingbackAssistant != null) {
            mBlockPingbackAssistant.setAdsClient(client);
        }
    }


    /**
     * Returns -1 for a position outside the list, otherwise the model's own type.
     */
    public int getItemViewType(int position) {
        int itemViewype;

        if (!CollectionUtils.moreThanSize(mDataSource, position)) {
            itemViewype = -1;
        } else {
            itemViewype = mDataSource.get(position).getModelType();
        }
        return itemViewype;
    }

    /**
     * 将holder的所有model插入到pos处（pos小于0时追加到末尾），返回插入的model数量
     */
    protected int addDataToSource(int pos, IViewModelHolder holder) {
        int modelCounts;
        if (holder == null || holder.getModelSize() == 0) {
            modelCounts = 0;
        } else {
            List<IViewModel> viewModels = holder.getModelList();
            if (pos >= 0) {
                mDataSource.addAll(pos, viewModels);
            } else {
                mDataSource.addAll(viewModels);
            }

            for (IViewModel viewModel : viewModels) {
                mModelHolderMap.put(viewModel, holder);
            }
            ICard card = holder.getCard();
            if (card != null) {
                addCardModelHolderToMap(card, holder);
                if (!StringUtils.isEmpty(card.getAliasName())) {
                    mAliasNameCardMap.put(card.getAliasName(), holder);
                }
            }

            linkedCardVideoData();
            modelCounts = holder.getModelSize();

        }
        return modelCounts;
    }

    /**
     * Debounces relinking. While the task field is set, each call cancels the pending run on the
     * UI handler and reschedules it 500 ms out, so a burst of adds or removes ends in a single
     * relink. Only when the field is null is a fresh task created. It then runs at once on the
     * main thread, or is posted to the UI handler from any other thread.
     */
    private void linkedCardVideoData() {
        if (linkCardVideoDataTask == null) {
            linkCardVideoDataTask = new LinkCardVideoDataTask();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                linkCardVideoDataTask.run();
            } else {
                getUIHandler().post(linkCardVideoDataTask);
            }
        } else {
            getUIHandler().removeCallbacks(linkCardVideoDataTask);
            getUIHandler().postDelayed(linkCardVideoDataTask, 500L);
        }
    }

    /**
     * Walks the whole list and links each model's video data into a doubly linked chain in list
     * order, storing each entry's list position. Example: video at positions 1, 4 and 6 gives
     * 1↔4↔6 with the ends' outer links null, and mFirstVideoData set to the data at 1. A model
     * that reports video but has no data is skipped without breaking the chain.
     */
    class LinkCardVideoDataTask implements Runnable {

        @Override
        public void run() {
            mFirstVideoData = null;
            CardVideoData cardVideoData = null;
            IViewModel viewModel;
            int pos = 0;
            int size = CollectionUtils.size(mDataSource);
            for (; pos < size; pos++) {
                viewModel = mDataSource.get(pos);

                if (!viewModel.hasVideo()) {
                    continue;
                }
                CardVideoData _cardVideoData = viewModel.getVideoData();
                if (_cardVideoData == null) {
                    continue;
                } else {
                    if (mFirstVideoData == null) {
                        mFirstVideoData = _cardVideoData;
                    }
                }

                _cardVideoData.postion = pos;

                if (cardVideoData == null) {
                    _cardVideoData.setPreCardVideoData(null);
                    _cardVideoData.setNextCardVideoData(null);
                } else {
                    cardVideoData.setNextCardVideoData(_cardVideoData);
                    _cardVideoData.setPreCardVideoData(cardVideoData);
                    _cardVideoData.setNextCardVideoData(null);
                }
                cardVideoData = _cardVideoData;

            }
            CardLog.d(TAG,"CardWorkHandler   ",this," ",Thread.currentThread());
            // Drops any queued preload before posting a new one, so only one preload runs after a
            // burst of relinks and it uses the newest first video.
            mUIHandler.removeCallbacks(mPreloadVideoRunnable);
            mUIHandler.post(mPreloadVideoRunnable);
        }
    }

    /**
     * Synchronized so that two callers cannot both see the flag as false. The first call while a
     * first video exists posts a one-time runnable that creates the player and then preloads.
     * Later calls only queue another preload. Without a first video it does nothing.
     */
    private synchronized void preCreatePlayer() {
        if (null != mFirstVideoData) {
            if (!mHasPreCreatePlayer) {
                mHasPreCreatePlayer = true;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mFirstVideoData) {
                            ICardVideoManager cardVideoManager = getCardVideoManager();
                            if (cardVideoManager != null) {
                                cardVideoManager.preCreatePlayer(mFirstVideoData);
                                mUIHandler.removeCallbacks(mPreloadVideoRunnable);
                                mUIHandler.post(mPreloadVideoRunnable);
                            } else {
                                mHasPreCreatePlayer = false;
                            }
                        }
                    }
                });
            } else {
                mUIHandler.removeCallbacks(mPreloadVideoRunnable);
                mUIHandler.post(mPreloadVideoRunnable);
            }
        }
    }

    /**
     * Inserts one model, at the end when pos is negative. Map entries are made only for an
     * AbsViewModel whose holder is non-null, and the holder's card is registered as in the holder
     * overload. It does not relink video data, so callers must.
     */
    protected void addDataToSource(int pos, IViewModel viewModel) {
        if (pos >= 0) {
            mDataSource.add(pos, viewModel);
        } else {
            mDataSource.add(viewModel);
        }

        if (viewModel instanceof AbsViewModel) {
            IViewModelHolder modelHolder = ((AbsViewModel) viewModel).getModelHolder();

            if (modelHolder != null) {
                mModelHolderMap.put(viewModel, modelHolder);
                ICard card = modelHolder.getCard();
                if (card != null) {
                    addCardModelHolderToMap(card, modelHolder);
                    if (!StringUtils.isEmpty(card.getAliasName())) {
                        mAliasNameCardMap.put(card.getAliasName(), modelHolder);
                    }
                }
            }
        }
    }

    //remove model and it's siblings
    protected boolean removeByModel(IViewModel viewModel, boolean removeAll) {
        // Looks up the first index equal to the model and defers to removeByPosition. A model not
        // in the list gives false.
        boolean result = false;

        if (!isEmpty() && viewModel != null) {
            int anchorPos = mDataSource.indexOf(viewModel);
            if (anchorPos >= 0) {
                result = removeByPosition(anchorPos, removeAll);
            }
        }
        return result;
    }

    /**
     * Works in three ways. A plain or custom model removes just that entry. removeAll removes
     * every model of the holder at its current index. Otherwise it removes the model plus a
     * directly following divider of the same holder. Returns false for an invalid position, a null
     * model, or a holder with no models.
     */
    protected boolean removeByPosition(int position, boolean removeAll) {

        boolean result;
        if (mDataSource == null || position < 0 || position >= mDataSource.size()) {
            return false;
        }

        IViewModel viewModel = mDataSource.get(position);

        if (viewModel == null) {
            result = false;
        } else {
            if (!(viewModel instanceof AbsViewModel) || viewModel instanceof ICustomViewModel) {
                remove(position, viewModel, null, false);
                result = true;

            } else {
                IViewModelHolder modelHolder = ((AbsViewModel) viewModel).getModelHolder();
                if (modelHolder == null || CollectionUtils.isNullOrEmpty(modelHolder.getModelList())) {
                    result = false;
                } else {

                    if (removeAll) {
                        List<IViewModel> viewModels = modelHolder.getModelList();

                        for (IViewModel viewModel2 : viewModels) {
                            int index = mDataSource.indexOf(viewModel2);
                            remove(index, viewModel2, null, false);
                        }
                    } else {

                        // The divider goes first because removing the entry at position first
                        // would shift the divider down to position and leave position+1 pointing
                        // at the wrong model.
                        if (position < (mDataSource.size() - 1)) { //后面可能跟着同一卡片的分割条，需要先删除分割条，再删除当前元素
                            IViewModel nextViewModel = mDataSource.get(position + 1);
                            if (nextViewModel instanceof DividerRowModel) {
                                if (modelHolder.equals(((DividerRowModel) nextViewModel).getModelHolder())) {
                                    remove(position + 1, nextViewModel, modelHolder, removeAll);
                                }
                            }
                        }
                        remove(position, viewModel, modelHolder, removeAll);
                    }
                    result = true;
                }

            }
        }

        return result;

    }

    /**
     * A position of -1, which is what indexOf returns for a missing model, is ignored, and
     * relinking is skipped too. The holder's own list is changed only when removeSelfHolder is
     * set, and it receives the same adapter position. Release builds swallow failures in each
     * block separately, so onRemove still runs after a failed list removal.
     */
    protected void remove(int position, IViewModel viewModel, IViewModelHolder modelHolder, boolean removeSelfHolder) {

        if (position == -1) {
            return;
        }
        try {
            mDataSource.remove(position);
            mModelHolderMap.remove(viewModel);
            if (modelHolder != null && removeSelfHolder)
                modelHolder.remove(position);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }

        try {
            if (viewModel instanceof AbsRowModel) {
                ((AbsRowModel) viewModel).onRemove();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }


        linkedCardVideoData();
    }


    /**
     * Returns each holder in the inclusive range whose pingback cache flag is false and for which
     * sendSecionShowByItem returns false, then sets that flag. A holder is therefore returned at
     * most once until the flag is cleared elsewhere. Every row in range is still collected for
     * block pingbacks. Invalid bounds and failures are handled as in getVisibleModelList.
     */
    @Override
    public List<CardModelHolder> getPingbackList(int fromPosition, int toPosition) {
        List<CardModelHolder> pingbackList = new ArrayList<>();


        if (fromPosition >= 0 && toPosition >= 0) {
            if (!CollectionUtils.moreThanSize(mDataSource, toPosition)) {
                doCollectBlocksFromCardModelHolder(pingbackList);
            } else if (!CollectionUtils.moreThanSize(mDataSource, fromPosition)) {
                doCollectBlocksFromCardModelHolder(pingbackList);
            } else {
                try {
                    for (; fromPosition <= toPosition; fromPosition++) {
                        IViewModel viewModel = mDataSource.get(fromPosition);
                        if (viewModel instanceof AbsRowModel) {
                            AbsRowModel rowModel = (AbsRowModel) viewModel;
                            CardModelHolder cardModelHolder = rowModel.getCardHolder();
                            doCollectBlocks(rowModel);

                            // 需要判断pingback是否已缓存，避免重复发送
                            if (cardModelHolder != null && !cardModelHolder.getPingbackCache()) {
                                // Fetches the same holder as above, so the null check here can
                                // never skip once the outer check has passed.
                                CardModelHolder cardModelHolder2 = ((AbsRowModel) viewModel).getCardHolder();
                                if (cardModelHolder2 == null) {
                                    continue;
                                }
                                boolean shouldsend = CardV3StatisticUtils.sendSecionShowByItem(cardModelHolder2.getCard());
                                if (!shouldsend) {
                                    pingbackList.add(cardModelHolder);
                                    cardModelHolder.setPingbackCache(true);
                                }
                            }
                        }
                    }

                    doneCollectPingbacks();
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw new CardRuntimeException(e);
                    } else {
                        pingbackList = Collections.emptyList();
                    }
                }
            }
        } else {
            doCollectBlocksFromCardModelHolder(pingbackList);
        }
        return pingbackList;
    }


    @Override
    public boolean isEmpty() {
        return mDataSource == null || mDataSource.isEmpty();
    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister cardEventBusManager) {
        this.mCardEventBusRegister = cardEventBusManager;
    }


    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        return mCardEventBusRegister;
    }

    /**
     * Both event bus calls do nothing when no register has been set.
     */
    @Override
    public void unregisterCardEventBus() {
        if (mCardEventBusRegister != null) {
            mCardEventBusRegister.unregisterAll();
        }
    }

    @Override
    public void registerAll() {
        if (mCardEventBusRegister != null) {
            mCardEventBusRegister.registerAll();
        }
    }

    /**
     * Clears the actions held by the fetcher's action finder. It does nothing when there is no
     * fetcher or the fetcher returns no finder.
     */
    @Override
    public void clearCardActions() {
        if (mIActionListenerFetcher != null) {
            IActionFinder finder = mIActionListenerFetcher.obtainActionFinder();
            if (finder != null) {
                finder.clearActions();
            }
        }
    }


    /**
     * The first non-null group wins; later calls are ignored.
     */
    public void setPtrViewGroup(ViewGroup ptr) {
        if (null == mPtr && null != ptr) {
            mPtr = ptr;
        }
    }

    public ViewGroup getPtrViewGroup() {
        return mPtr;
    }

    @Override
    public String toString() {
        return "CardAdapterInternal{" +
                "mContext=" + mContext +
                "mPtr=" + mPtr +
                '}';
    }


    /**
     * Entering multi-window mode takes effect at once. Leaving waits 500 ms, and each call first
     * removes a pending leave message, so quickly re-entering cancels it. Every call also queues,
     * 200 ms later, an invalidation of all models with relayout. Example: leave at t0 → relayout
     * at 200 ms, CardContext switches to false at 500 ms.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        ScreenUtils.onMultiWindowModeChanged();
        mUIHandler.removeMessages(InternallUIHandler.MSG_OUT_MULTIWINDOW);
        if (isInMultiWindowMode) {
            CardContext.onMultiWindowModeChanged(true);
        } else {
            mUIHandler.sendEmptyMessageDelayed(InternallUIHandler.MSG_OUT_MULTIWINDOW, 500);
        }
        mUIHandler.sendEmptyMessageDelayed(InternallUIHandler.MSG_MULTIWINDOW_CHANED, 200);
    }

    @Override
    public boolean hasVideo() {
        // Reflects the last relink run, so it can lag behind adds whose debounced relink has not
        // yet run.
        return null != mFirstVideoData;
    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant blockPingbackAssistant) {
        this.mBlockPingbackAssistant = blockPingbackAssistant;
        if (mAdsClient != null) {
            mBlockPingbackAssistant.setAdsClient(mAdsClient);
        }
    }

    @Override
    @Nullable
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        return mBlockPingbackAssistant;
    }

    /**
     * 通知数据集发生变化，将所有数据标记为已变化
     *
     * @param requestLayout 是否同时请求重新布局
     */
    @Override
    public void notifyDataChanged(boolean requestLayout) {
        invalidDataSource(requestLayout);
    }

    /**
     * Normalizes the range before marking models changed. A negative start becomes 0, an end of 0
     * or less means the last index, and the end is clamped to the last index. Example: size 10,
     * (-1, -1) → 0..9 and (3, 20) → 3..9. An empty list gives end -1, so nothing runs. It does
     * nothing unless a host adapter is set.
     */
    private void invalidDataSource(int startPosition, int endPosition, boolean requestLayout) {
        if (mHostAdapter != null) {
            int size = CollectionUtils.size(mDataSource);
            int startPos = startPosition < 0 ? 0 : startPosition;
            int endPos = endPosition <= 0 ? size - 1 : endPosition;
            endPos = Math.min(endPos, size - 1);
            if (startPos <= endPos) {
                for (int i = startPos; i <= endPos; i++) {
                    IViewModel viewModel = mDataSource.get(i);
                    if (requestLayout) {
                        viewModel.requestLayout();
                    }
                    viewModel.setModelDataChanged(true);

                }
            }
        }
    }

    /**
     * 刷新全部数据源
     */
    private void invalidDataSource(boolean requestLayout) {
        invalidDataSource(-1, -1, requestLayout);
    }


    @Override
    public void attachTransmitter(IAnalyticsEventTransmitter transmitter) {
        this.mTransmitter = transmitter;
    }

    @Override
    public IAnalyticsEventTransmitter getTransmitter() {
        return mTransmitter;
    }

    /**
     * In debug builds it shows a toast when both pingback modes are on or both are off, making
     * either mixed state visible during testing.
     */
    @Override
    public void updatePingbackSwitch(boolean classicPingbackSwitch, boolean newPingbackSwitch) {
        isClassicPingbackEnabled = classicPingbackSwitch;
        isNewPingbackEnabled = newPingbackSwitch;

        if (CardContext.isDebug()) {
            if (isClassicPingbackEnabled && isNewPingbackEnabled) {
                ToastUtils.defaultToast(mContext, "Classic and new Pingback are both ENABLED!", Toast.LENGTH_SHORT);
            } else if (!isClassicPingbackEnabled && !isNewPingbackEnabled) {
                ToastUtils.defaultToast(mContext, "Classic and new Pingback are both DISABLED!", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        return isClassicPingbackEnabled;
    }

    @Override
    public boolean isNewPingbackEnabled() {
        return isNewPingbackEnabled;
    }


    /**
     * Returns null while session ids are disabled. Otherwise it creates an id lazily on first use
     * and keeps it until updatePageSessionId replaces it.
     */
    @Override
    public String getPageSessionId() {
        if (!mPageSessionIdEnabled) {
            return null;
        }
        if (TextUtils.isEmpty(mSessionId)) {
            updatePageSessionId();
        }

        return mSessionId;
    }

    /**
     * Each enabled call stores a fresh random UUID string. If generation fails, the failure is
     * reported and the current time in milliseconds, as a string, is used instead.
     */
    @Override
    public String updatePageSessionId() {
        if (!mPageSessionIdEnabled) {
            return null;
        }
        try {
            mSessionId = UUID.randomUUID().toString();
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLog.e(TAG, e);
            }
            AnalyticsExceptionTools.reportUUIDGeneratingFailure(e);
            mSessionId = String.valueOf(System.currentTimeMillis());
        }
        return mSessionId;
    }

    /**
     * A new id is created only on a false-to-true change. Disabling keeps the stored id, but the
     * getters return null until ids are enabled again.
     */
    @Override
    public void setPageSessionIdEnabled(boolean enable) {
        boolean oldV = this.mPageSessionIdEnabled;
        this.mPageSessionIdEnabled = enable;
        if (!oldV && enable) {
            updatePageSessionId();
        }
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mPageSessionIdEnabled;
    }

    @Override
    public void putPingbackExtra(String key, String value) {
        if (mPingbackExtra == null) {
            mPingbackExtra = new PingbackExtra();
        }
        mPingbackExtra.set(key, value);
    }

    /**
     * Creates the extras even when only removing, so after either method getPingbackExtras is
     * non-null.
     */
    @Override
    public void removePingbackExtra(String key) {
        if (mPingbackExtra == null) {
            mPingbackExtra = new PingbackExtra();
        }
        mPingbackExtra.remove(key);
    }

    @Override
    @Nullable
    public PingbackExtra getPingbackExtras() {
        return mPingbackExtra;
    }

    @Override
    public int hashCode() {
        if (mHashCode == 0) {
            mHashCode = super.hashCode();
        }
        return mHashCode;
    }

    @Override
    public void onItemClick(View view) {
        if (null != mCardVideoManager) {
            mCardVideoManager.removeScrollInterruptRunnables();
        }
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public void onRangeUpdated(AbsRowModelBlock rowModel, List<Block> blocks, int from, int to) {
        doCollectBlocks(rowModel);
        doneCollectPingbacks();
    }

    /**
     * Reports the exception once, against the first block of the first CommonRowModel whose first
     * block model is non-null. It stops at that row even when its block is null. Errors while
     * reporting are only logged.
     */
    void onNotifyException(Exception e) {
        try {
            for (IViewModel viewModel : getModelList()) {
                if (viewModel instanceof CommonRowModel) {
                    List<AbsBlockModel> blockModels = ((CommonRowModel) viewModel).getBlockModelList();
                    if (blockModels != null) {
                        AbsBlockModel firstBlockModel = CollectionUtils.get(blockModels, 0);
                        if (firstBlockModel != null) {
                            Block block = firstBlockModel.getBlock();
                            if (block != null) {
                                CardV3ExceptionHandler.onBlockException(e, block, "page_notifyDataSetChanged", "", 100, 100);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception my) {
            CardLog.e(TAG, my);
        }
    }

    @Override
    public ICardVideoManager getCardPageVideoManager() {
        return getCardVideoManager();
    }

    @Override
    public ResourcesToolForPlugin getResourcesUtils() {
        // Always returns null here.
        return null;
    }

    @Override
    public IAjax ajax() {
        return mAjax;
    }

    /**
     * Package-private setter for the instance returned by ajax().
     */
    void initAjax(IAjax ajax) {
        mAjax = ajax;
    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory fragmentFactory) {
        mFragmentFactory = fragmentFactory;
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        return mFragmentFactory;
    }

    /**
     * Runs on the main looper and holds the adapter only through a weak reference, so delayed
     * messages do not keep the adapter reachable. The leave message needs no adapter because it
     * updates CardContext directly.
     */
    private static class InternallUIHandler extends Handler {
        private static final int MSG_OUT_MULTIWINDOW = 100001;
        private static final int MSG_MULTIWINDOW_CHANED = 100002;


        private WeakReference<CardAdapterInternal> mAdatperRefs;

        public InternallUIHandler(CardAdapterInternal adapter) {
            super(Looper.getMainLooper());
            mAdatperRefs = new WeakReference<>(adapter);
        }

        /**
         * The leave message switches CardContext out of multi-window mode. The change message
         * invalidates all models with relayout, if the adapter still exists.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (MSG_OUT_MULTIWINDOW == msg.what) {
                    CardContext.onMultiWindowModeChanged(false);
                } else if (MSG_MULTIWINDOW_CHANED == msg.what) {
                    CardAdapterInternal adapter = mAdatperRefs.get();
                    if (adapter != null) {
                        adapter.invalidDataSource(true);
                    }
                }

            }
        }
    }

}
