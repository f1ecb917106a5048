/*
 * Holds the flat list of card models that a card list displays, the cards (CardModelHolder) they
 * came from, and a map from each model back to its holder. Cards are appended, inserted, merged or
 * removed through methods that keep mDataSource, mCardList and mCardMap in step, rebuilding a card
 * first when its mode differs from the adapter's CardMode. Position-based reads (getItem,
 * getItemViewType, getCount) serve the host adapter, while getPingbackList and getPingbackData
 * flag cards as reported so each is handed out once. Handlers, listeners, ads client and video
 * manager are only stored here for callers.
 */
package org.velreren.basecore.card.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.libs.IAdsClient;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListenerFetcher;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.tool.CardListParser;
import org.velreren.basecore.card.tool.CardWorkHandlerHolder;
import org.velreren.basecore.card.tool.ICardBuilder;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CardAdapterInternal implements ICardAdapter {
    private static final String TAG = "CardAdapterInternal";
    protected IAdsClient mAdsClient;
    protected CardListParser.CardBuilderFactory mBuilderFactory;
    /**
     * Cards in display order; each holder's models occupy a contiguous slice of mDataSource.
     */
    protected List<CardModelHolder> mCardList;
    /**
     * Maps every displayed model to the holder it belongs to; filled whenever models are added to
     * mDataSource.
     */
    protected HashMap<AbstractCardModel, CardModelHolder> mCardMap;
    protected CardMode mCardMode;
    protected ICardVideoManager mCardVideoManager;
    protected CardListEventListenerFetcher mCustomListenerFactory;
    /**
     * The flat model list read by position.
     */
    protected List<AbstractCardModel> mDataSource;
    protected IOutClickListener mOutClickListener;
    protected Handler mUIHandler;
    protected Handler mWorkerHandler;
    /**
     * Used as a set of models that carry video; hasVideoCard is true while it is non-empty.
     */
    protected HashMap<AbstractCardModel, AbstractCardModel> mVideoItemMap = new HashMap();
    private ICardAdapter mHostAdapter;
    protected Context mContext;
    protected CardBroadcastManager mCardBroadcastManager;

    protected CardListEventListenerFetcher mDefaultListenerFactory;

    protected IDependenceHandler mDependence;
    protected CardCache mCardCache;

    /**
     * The lists are created here by initData, so every add method can assume mDataSource,
     * mCardList and mCardMap are non-null.
     */
    public CardAdapterInternal(Context context, CardListEventListenerFetcher defaultListener, IDependenceHandler dependence, ICardAdapter adapter) {
        mHostAdapter = adapter;
        mContext = context;

        initHandler();
        initData();

        mCardBroadcastManager = CardBroadcastManager.getInstance();

        mDefaultListenerFactory = defaultListener;
        mDependence = dependence;

        mCardCache = new CardCache();
    }

    protected void initData() {
        mCardList = new ArrayList<>();
        mDataSource = new ArrayList<>();
        mCardMap = new HashMap<>();
    }

    /**
     * The UI handler runs on the main looper; the worker handler comes from the shared card work
     * handler and stays null if none exists. Failures are logged, not thrown.
     */
    protected void initHandler() {
        try {
            if (mUIHandler == null) {
                mUIHandler = new Handler(Looper.getMainLooper());
            }
            if (mWorkerHandler == null) {
                WorkHandler workHandler = CardWorkHandlerHolder.getCardWorkHandler();
                if (workHandler != null)
                    mWorkerHandler = workHandler.getWorkHandler();
            }
        } catch(Exception e) {
            CardLog.e(TAG, e);
        }
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public Handler getWorkerHandler() {
        return mWorkerHandler;
    }

    public CardListEventListenerFetcher getDefaultListenerFactory() {
        return mDefaultListenerFactory;
    }

    public CardListEventListenerFetcher getCustomListenerFactory() {
        return mCustomListenerFactory;
    }

    public final void setCustomListenerFactory(CardListEventListenerFetcher customListener) {
        mCustomListenerFactory = customListener;
    }

    public final void setDefaultListenerFactory(CardListEventListenerFetcher defaultListener) {
        mDefaultListenerFactory = defaultListener;
    }

    public final void setCardDependenceHandler(IDependenceHandler dependence) {
        mDependence = dependence;
    }

    public IDependenceHandler getCardDependence() {
        return mDependence;
    }

    public CardBroadcastManager getCardBroadcastManager() {
        return mCardBroadcastManager;
    }

    /**
     * Inserts the cards' models at index in mDataSource, last card first so they end up in list
     * order, and the cards at the same index in mCardList; isDelayLoad is not read.
     */
    public void addCardData(int index, List<CardModelHolder> cardList, boolean isDelayLoad) {
        if (!CollectionUtils.isNullOrEmpty(cardList)) {
            addToDataSource(index, cardList, false);
            mCardList.addAll(index, cardList);
        }
    }

    /**
     * Appends without clearing existing data; null or empty input changes nothing.
     */
    public void addCardData(List<CardModelHolder> cardList, boolean isDelayLoad) {
        if ((cardList != null) && !cardList.isEmpty()) {
            addToDataSource(cardList, false);
            mCardList.addAll(cardList);
        }
    }

    /**
     * On non-pad clients an empty list leaves the old data untouched, while a non-empty one
     * replaces everything through reset. On pad clients data is replaced whenever either the new
     * or the current list is non-empty, so a null or empty list clears the adapter.
     */
    public void setCardData(List<CardModelHolder> cardList, boolean isDelayLoad) {
        if (QYProperties.isClientNotPad()) {
            if (!CollectionUtils.isNullOrEmpty(cardList)) {
                addToDataSource(cardList, true);
                mCardList.addAll(cardList);
            }
        } else {
            if (!(cardList != null && !cardList.isEmpty() || mCardList != null && !mCardList.isEmpty())) {
                return;
            }
            mCardList.clear();
            addToDataSource(cardList, true);
            if (cardList != null) {
                mCardList.addAll(cardList);
            }
        }

    }

    /**
     * For each incoming holder with models, finds the existing card with the same id and sums the
     * model counts of all cards before it, giving that card's start offset in mDataSource; e.g.
     * preceding cards with 4 and 3 models give index 7. If no card matches, addToCard receives
     * null and does nothing.
     */
    public void addDataToCard(List<CardModelHolder> booking) {
        if ((booking != null) && !booking.isEmpty()) {
            for (int i = 0, count = booking.size(); i < count; i++) {
                CardModelHolder temp = booking.get(i);
                if (null == temp.getModelList() || temp.getModelList().isEmpty())
                    continue;
                String bookId = temp.mCard.id;

                int index = 0;
                CardModelHolder cardModelHolder = null;
                for (CardModelHolder cardModel : mCardList) {
                    if (!cardModel.mCard.id.equals(bookId)) {
                        index += (cardModel.getModelList() == null ? 0 : cardModel.getModelList().size());
                    } else {
                        cardModelHolder = cardModel;
                        break;
                    }
                }
                addToCard(temp, cardModelHolder, index);
            }
        }
    }

    protected void addToCard(CardModelHolder temp, CardModelHolder cardModelHolder, int index) {
        if (cardModelHolder == null || temp == null || temp.getModelList() == null) {
            return;
        }
        List<AbstractCardModel> toList = temp.getModelList();
        if ((toList == null) || toList.isEmpty()) {
            return;
        }
        // A leading divider, and a header with the divider after it, are dropped from the incoming
        // holder's own list, so only body items are merged into the existing card.
        if ((toList.get(0) instanceof AbstractCardDivider)) {
            toList.remove(0);
        }
        if (!toList.isEmpty() && (toList.get(0) instanceof AbstractCardHeader)) {
            toList.remove(0);
            if ((!toList.isEmpty()) && ((toList.get(0) instanceof AbstractCardDivider)))
                toList.remove(0);
        }
        if (toList.isEmpty()) {
            return;
        }
        // If the target card ends in a footer, or in a divider right after a footer, those
        // trailing items are removed from the card and from mDataSource at offset + size - 1; e.g.
        // a card at offset 7 with 5 models ending in a footer loses entry 11.
        int indexOfData = cardModelHolder.getModelList().size();
        // The target card must hold at least one model here, since its last element is read.
        AbstractCardModel lastModule = cardModelHolder.getModelList().get(indexOfData - 1);

        if ((lastModule instanceof AbstractCardFooter)) {
            cardModelHolder.getModelList().remove(indexOfData - 1);
            mDataSource.remove(indexOfData + index - 1);
        } else if ((lastModule instanceof AbstractCardDivider)) {
            if ((indexOfData > 1) && (cardModelHolder.getModelList().get(indexOfData - 2) instanceof AbstractCardFooter)) {
                cardModelHolder.getModelList().remove(indexOfData - 1);
                mDataSource.remove(indexOfData + index - 1);
                indexOfData = cardModelHolder.getModelList().size();
                cardModelHolder.getModelList().remove(indexOfData - 1);
                mDataSource.remove(indexOfData + index - 1);
            }
        }
        // Recomputed after the removals so the insert point in mDataSource is right after the
        // card's remaining models.
        indexOfData = cardModelHolder.getModelList().size();
        cardModelHolder.getModelList().addAll(toList);
        for (AbstractCardModel model : cardModelHolder.getModelList()) {
            mCardMap.put(model, cardModelHolder);
        }
        mDataSource.addAll(indexOfData + index, toList);
    }

    /**
     * Lookup by model key in mCardMap; null for null or unknown models.
     */
    public CardModelHolder getCardByModel(AbstractCardModel abstractCardModule) {
        if (null != abstractCardModule)
            return mCardMap.get(abstractCardModule);
        return null;
    }

    /**
     * Inserts raw models without touching mCardList or mCardMap; an out-of-range index or empty
     * list is ignored.
     */
    public void addModelList(int index, List<AbstractCardModel> abstractCardModuls) {
        if ((abstractCardModuls != null) && !abstractCardModuls.isEmpty() && (index >= 0) && (index <= mDataSource.size()))
            mDataSource.addAll(index, abstractCardModuls);
    }

    /**
     * Iterating backwards while always inserting at index keeps the cards in their given order:
     * with cards A and B, B's models go in first and A's are then placed before them.
     */
    protected void addToDataSource(int index, List<CardModelHolder> cardList, boolean needClearCard) {
        if (needClearCard) {
            reset();
        }
        for (int i = cardList.size() - 1; i >= 0; i--) {
            CardModelHolder cardModelHolder = cardList.get(i);
            tryRebuildCardModel(cardModelHolder);
            if (cardModelHolder.mModelList != null) {
                mDataSource.addAll(index, cardModelHolder.mModelList);
                for (AbstractCardModel absCardModel : cardModelHolder.mModelList) {
                    mCardMap.put(absCardModel, cardModelHolder);
                }
            }
        }
    }

    protected void addToDataSource(List<CardModelHolder> cardList, boolean needClearCard) {
        if (needClearCard) {
            reset();
        }
        if (cardList != null) {
            for (CardModelHolder cardModelHolder : cardList) {
                tryRebuildCardModel(cardModelHolder);
                if (cardModelHolder.mModelList != null) {
                    mDataSource.addAll(cardModelHolder.mModelList);
                    for (AbstractCardModel absCardModel : cardModelHolder.mModelList) {
                        mCardMap.put(absCardModel, cardModelHolder);
                    }
                }
            }
        }
    }

    /**
     * 根据卡片的新旧模式尝试重新生成卡片
     *
     * @param cardModelHolder
     */
    protected void tryRebuildCardModel(CardModelHolder cardModelHolder) {
        // Rebuilds only when the holder's mode differs from mCardMode and the factory has a
        // builder for its show_type and subshow_type; the builder is set to the adapter's mode
        // before reBuild.
        if (cardModelHolder != null
                && !cardModelHolder.getCardMode().equals(mCardMode)
                && mBuilderFactory != null
                && cardModelHolder.mCard != null) {
            ICardBuilder bo = mBuilderFactory.getBuilder(
                    cardModelHolder.mCard.show_type, cardModelHolder.mCard.subshow_type,
                    mCardMode);
            if (bo != null) {
                bo.setCardMode(mCardMode);
                cardModelHolder.reBuild(bo);
            }
        }
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public AbstractCardModel getItem(int position) {
        if (position < 0 || position >= mDataSource.size()) {
            return null;
        }
        return mDataSource.get(position);
    }

    /**
     * Inserts into the display list only; mCardMap and mCardList are not updated and scroll is not
     * read. Returns false for an index outside 0..size.
     */
    public boolean addItem(int index, AbstractCardModel item, boolean scroll) {
        if (index >= 0 && index <= mDataSource.size()) {
            mDataSource.add(index, item);
            return true;

        } else {
            return false;
        }
    }

    /**
     * Clears all three collections together; mVideoItemMap is kept.
     */
    public void reset() {
        mDataSource.clear();
        mCardList.clear();
        mCardMap.clear();
    }

    public void setCardMode(CardMode cardMode) {
        mCardMode = cardMode;
    }

    /**
     * Only the first card with a matching id is switched; nothing happens if none matches.
     */
    public void switchCardData(String cardId) {
        if (null == mCardList)
            return;
        CardModelHolder cardModelHolder = null;
        for (CardModelHolder cardModel : mCardList) {
            if (cardModel.mCard.id.equals(cardId)) {
                cardModelHolder = cardModel;
                break;
            }
        }
        if (null != cardModelHolder) {
            cardModelHolder.switchCardData();
        }

    }

    /**
     * Positions past the end yield view type 0.
     */
    public int getItemViewType(int position) {
        if (mDataSource == null || mDataSource.size() <= position)
            return 0;
        return ((AbstractCardModel) mDataSource.get(position)).mModelType;
    }

    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public boolean hasTopDivider() {
        // Based only on the first card's top_divider flag.
        if ((mCardList == null) || (mCardList.isEmpty()))
            return false;
        Divider div = ((CardModelHolder) mCardList.get(0)).mCard.top_divider;
        if ((div != null) && (div.has_divider))
            return true;
        return false;
    }

    @Override
    public List<CardModelHolder> getCardList() {
        return mCardList;
    }

    @Override
    public List<AbstractCardModel> getModelList() {
        return mDataSource;
    }

    public Map<AbstractCardModel, CardModelHolder> getCardMap() {
        return mCardMap;
    }

    @Override
    public final int getAdapterType() {
        return 0;
    }

    @Override
    public ResourcesToolForPlugin getResourceTool() {
        return null;
    }

    /**
     * Walks positions begin..end inclusive, e.g. 3..5 checks three models, skipping positions
     * outside the list. The first model of a card sets the card's pingback flag, so the card is
     * returned once and its other models and later calls skip it. The adapter's ads client is
     * attached first to cards that have an ad string but no client.
     */
    List<CardModelHolder> getPingbackList(int begin, int end) {
        if (mDataSource == null)
            return Collections.emptyList();
        int size = end - begin + 1;
        if (size <= 0) {
            return Collections.emptyList();
        } else {
            List<CardModelHolder> ret = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                int pos = begin + i;
                if (pos >= 0 && pos < mDataSource.size()) {
                    AbstractCardModel model = mDataSource.get(pos);
                    CardModelHolder holder = mCardMap.get(model);
                    if (holder != null) {
                        if (!holder.getPingbackCache()) {
                            if (null == holder.getAdsClient() && holder.mCard != null && !TextUtils.isEmpty(holder.mCard.getAdStr()) && null != mAdsClient) {
                                holder.setAdsClient(mAdsClient);
                                CardLog.d("adPingback", "setAdsClient");
                            }
                            holder.setPingbackCache(true);
                            ret.add(holder);
                            CardLog.i("pingback", "show card : ", holder);
                        }
                    }
                }
            }

            return ret;
        }
    }

    /**
     * With showsNotRecordedOnly true the matching card is returned without checking or setting its
     * flag; otherwise it is returned only the first time and then flagged. A null or empty id, or
     * no match, gives null.
     */
    CardModelHolder getPingbackData(String cardId, boolean showsNotRecordedOnly) {
        if (null != cardId && !cardId.equals("")) {
            CardModelHolder cardModelHolder = null;
            for (CardModelHolder cardModel : mCardList) {
                if (cardModel.mCard.id.equals(cardId)) {
                    cardModelHolder = cardModel;
                    break;
                }
            }
            if (null == cardModelHolder) {
                return null;
            }
            if (showsNotRecordedOnly) {
                return cardModelHolder;
            }
            if (cardModelHolder.getPingbackCache()) {
                return null;
            } else {
                cardModelHolder.setPingbackCache(true);
                return cardModelHolder;
            }
        } else {
            return null;
        }
    }

    /**
     * Clamps index into 0..size of mDataSource, e.g. -2 becomes 0 and 50 becomes 10 for ten
     * models, then inserts each card's models right after the previous card's, advancing by its
     * model count. Cards without models are skipped and mCardList is not changed.
     */
    @Override
    public void addCardData(List<CardModelHolder> cardList, int index, boolean load) {
        if (!CollectionUtils.isNullOrEmpty(cardList)) {
            int startIndex = index < 0 ? 0 : index;
            if (CollectionUtils.isNullOrEmpty(mDataSource)) {
                startIndex = 0;
            } else if (startIndex > mDataSource.size()) {
                startIndex = mDataSource.size();
            }
            for (CardModelHolder cardModelHolder : cardList) {
                if (!CollectionUtils.isNullOrEmpty(cardModelHolder.getModelList())) {
                    tryRebuildCardModel(cardModelHolder);
                    List<AbstractCardModel> abstractCardModels = cardModelHolder.getModelList();
                    int addCount = abstractCardModels.size();
                    mDataSource.addAll(startIndex, abstractCardModels);
                    for (AbstractCardModel abstractCardModel : abstractCardModels) {
                        mCardMap.put(abstractCardModel, cardModelHolder);
                    }
                    startIndex += addCount;
                }
            }
        }
    }

    /**
     * Empty here; notifyDataChanged(model) delegates to it, so an override of this method serves
     * both.
     */
    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void notifyDataChanged(AbstractCardModel cardModel) {
        notifyDataChanged();
    }

    @Override
    public CardMode getCardMode() {
        return mCardMode;
    }

    @Override
    public void release() {

    }

    @Override
    public void setOutClickListener(IOutClickListener outListener) {
        mOutClickListener = outListener;
    }

    @Override
    public IOutClickListener getOutClickListener() {
        return mOutClickListener;
    }

    @Override
    public IAdsClient getAdsClient() {
        return mAdsClient;
    }

    @Override
    public void setAdsClient(IAdsClient client) {
        mAdsClient = client;
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        return mCardVideoManager;
    }

    @Override
    public void setPageVideoManager(ICardVideoManager videoManager) {
        mCardVideoManager = videoManager;
    }

    @Override
    public boolean hasVideo() {
        return hasVideoCard();
    }

    @Override
    public CardCache getCardCache() {
        return mCardCache;
    }

    @Override
    public boolean removeItem(int position) {
        return removeByPosition(position, false);
    }

    @Override
    public boolean removeItem(AbstractCardModel model) {
        return removeByModel(model, false);
    }

    public boolean removeItem(int position, boolean removeAll) {
        return removeByPosition(position, removeAll);
    }

    @Override
    public boolean removeItem(AbstractCardModel model, boolean removeAll) {
        return removeByModel(model, removeAll);
    }

    /**
     * Matches by Card.equals and delegates; with no match removeCard(null) returns false.
     */
    @Override
    public boolean removeCard(Card card) {
        if (null == card || CollectionUtils.isNullOrEmpty(mCardList)) {
            return false;
        }
        CardModelHolder cardModelHolder = null;
        for (CardModelHolder cardModel : mCardList) {
            if (card.equals(cardModel.mCard)) {
                cardModelHolder = cardModel;
                break;
            }
        }
        return removeCard(cardModelHolder);
    }

    /**
     * Removes each model from mDataSource, mCardMap and mVideoItemMap and empties the holder's
     * list before dropping the holder from mCardList. A holder with no models stays in mCardList
     * and false is returned.
     */
    @Override
    public boolean removeCard(CardModelHolder card) {
        if (card != null && !CollectionUtils.isNullOrEmpty(card.getModelList())) {
            Iterator<AbstractCardModel> iterator = card.getModelList().iterator();
            while (iterator.hasNext()) {
                AbstractCardModel cardModel = iterator.next();
                remove(cardModel);
                iterator.remove();
            }
            mCardList.remove(card);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasVideoCard() {
        return !CollectionUtils.isNullOrEmpty(mVideoItemMap);
    }

    /**
     * Keyed by the model itself, so adding the same model twice has no effect.
     */
    public void putVideoModel(AbstractCardModel absCardModel) {
        if (!mVideoItemMap.containsKey(absCardModel)) {
            mVideoItemMap.put(absCardModel, absCardModel);
        }
    }

    @Override
    public int getDataCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    /**
     * Finds the model's first position by equals and removes from there; models not in the list
     * return false.
     */
    private boolean removeByModel(AbstractCardModel cardModel, boolean removeAll) {
        boolean result = false;
        if (null != cardModel) {
            int index = mDataSource.indexOf(cardModel);
            if (0 <= index) {
                result = removeByPosition(index, removeAll);
            }
        }
        return result;
    }

    /**
     * Nothing is removed unless the model has a holder with a non-empty model list. A single
     * removal first deletes a directly following divider of the same card, at the higher index, so
     * position still points at the model afterwards. removeAll removes every model of the card
     * from the lists and empties the holder, but the holder stays in mCardList.
     */
    private boolean removeByPosition(int position, boolean removeAll) {
        boolean result = false;
        if (0 <= position && position < mDataSource.size()) {
            AbstractCardModel cardModel = mDataSource.get(position);
            if (null != cardModel) {
                CardModelHolder holder = cardModel.getCardModeHolder();
                if (holder != null && !CollectionUtils.isNullOrEmpty(holder.getModelList())) {
                    if (!removeAll) {
                        if (position < mDataSource.size() - 1) {
                            AbstractCardModel nextCardModel = mDataSource.get(position + 1);
                            if (nextCardModel instanceof AbstractCardDivider) {
                                // 紧跟其后的同一卡片分割条一并删除
                                if (holder.equals(nextCardModel.getCardModeHolder())) {
                                    remove(position + 1, nextCardModel, holder);
                                }
                            }
                        }
                        remove(position, cardModel, holder);
                    } else {
                        Iterator<AbstractCardModel> iterator = holder.getModelList().iterator();
                        while (iterator.hasNext()) {
                            AbstractCardModel mCardModel = iterator.next();
                            remove(mCardModel);
                            iterator.remove();
                        }
                    }
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Exceptions from the collection updates are swallowed, and onRemove runs in its own try so
     * the model is notified even if those updates fail.
     */
    private void remove(int position, AbstractCardModel cardModel, CardModelHolder holder) {
        try {
            mDataSource.remove(position);
            mCardMap.remove(cardModel);
            mVideoItemMap.remove(cardModel);
            if (holder != null) {
                holder.removeItem(position);
            }
        } catch (Exception e) {

        }
        try {
            cardModel.onRemove();
        } catch (Exception e) {

        }
    }

    /**
     * Removes by equals rather than by position, with the same exception handling as the
     * positional version.
     */
    private void remove(AbstractCardModel cardModel) {
        try {
            mDataSource.remove(cardModel);
            mCardMap.remove(cardModel);
            mVideoItemMap.remove(cardModel);
        } catch (Exception e) {

        }
        try {
            cardModel.onRemove();
        } catch (Exception e) {

        }
    }

    /**
     * Returns a plain FrameLayout; mResourceTool is not read.
     */
    protected View createEmptyItemView(Context context, ResourcesToolForPlugin mResourceTool) {
        return new FrameLayout(context);
    }

    /**
     * Replaces only the flat model list; a null or empty argument leaves it untouched, and
     * mCardMap and mCardList are not updated.
     */
    public void setModelList(List<AbstractCardModel> absCardModels) {
        if (!CollectionUtils.isNullOrEmpty(absCardModels)) {
            mDataSource.clear();
            mDataSource.addAll(absCardModels);
        }
    }
}
