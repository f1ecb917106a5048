/*
 * Keeps the flat list of view models that an adapter shows, built from a list of card holders, and
 * maps each model back to the holder that produced it. Holders arrive through setData, swapData or
 * addData. generateAdapterDataSource first rebuilds any holder whose mode differs from the page
 * mode, using the builder factory. It then appends each holder's models in order to mDataSource
 * and records every model in mDataMap. Pingback queries use that map, or a card id search over
 * mCardExtList, and mark holders as sent so later queries skip them. The factory and page mode
 * need to be set before data arrives for rebuilding to take place.
 */
package org.velreren.basecore.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.tool.CardListParser;
import org.velreren.basecore.card.tool.ICardBuilder;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;

public class CardAdapterDataHelper {

     public static final String TAG = "CardAdapterDataHelper";

     public static final String TAG2 = "CommonCardPageFragment";

    /**
     * Card holders in display order. addDataToCard relies on this order matching mDataSource,
     * since it adds up holder model counts to find where a card's rows end.
     */
    public List<CardModelHolder> mCardExtList = new ArrayList<>();
    /**
     * Flattened models, one per adapter position; getCount, getItem and getItemViewType index it
     * directly.
     */
    public List<AbstractCardModel> mDataSource = new ArrayList<>();
    /**
     * Reverse lookup from a model to its owning holder, using the models' equals and hashCode as a
     * HashMap does. It is filled alongside mDataSource and read by getPingbackList.
     */
    private Map<AbstractCardModel, CardModelHolder> mDataMap = new HashMap<>();

     private CardListParser.CardBuilderFactory mBuilderFactory;
    // 用以记录整个页面的模式

    private  CardMode mCardMode;

    int getCount() {
        return mDataSource.size();
    }

    public AbstractCardModel getItem(int position) {
        return mDataSource.get(position);
    }

    int getItemViewType(int position) {
        return mDataSource.get(position).mModelType;
    }

    public List<AbstractCardModel> getDataSource() {
        return mDataSource;
    }


    boolean hasTopDivider() {
        // When CollectionUtils.valid rejects the list the answer is false; otherwise only the
        // first holder's has_top_bg flag decides.
        return CollectionUtils.valid(mCardExtList) ? mCardExtList.get(0).mCard.has_top_bg : false;
    }

    /**
     * 获取可见View对应的、尚未发送pingback的 {@link CardModelHolder} 列表
     *
     * @param firstVisibleItem 第一条可见View对应{@link CardAdapterDataHelper#mDataSource}中的位置
     * @param lastVisibleItem  最后一条可见View对应{@link CardAdapterDataHelper#mDataSource}中的位置
     */
    public List<CardModelHolder> getPingbackList(int firstVisibleItem, int lastVisibleItem) {

        List<CardModelHolder> list;

        if (null == mDataSource) {
            // The empty results are immutable lists, so callers must not add to what this method
            // returns.
            list = Collections.emptyList();
        } else {
            // The range is inclusive: first 3 and last 5 give 3 visible items. A last smaller than
            // first gives zero or less and an empty result.
            int visibleItemCount = lastVisibleItem - firstVisibleItem + 1;
            if (visibleItemCount <= 0) {
                list = Collections.emptyList();
            } else {
                CardLog.d(TAG, "getPingbackList(), " +
                        "firstVisibleItem = ", Integer.valueOf(firstVisibleItem), ", lastVisibleItem = ", Integer.valueOf(lastVisibleItem),
                        ", visibleItemCount = ", Integer.valueOf(visibleItemCount));

                list = new ArrayList<CardModelHolder>();
                for (int i = 0; i < visibleItemCount; i++) {
                    int position = firstVisibleItem + i;
                    // Positions outside mDataSource are skipped rather than failing, so a visible
                    // range that has gone stale still works.
                    if (position >= 0 && position < mDataSource.size()) {
                        AbstractCardModel data = mDataSource.get(position);
                        CardModelHolder cardModelHolder = mDataMap.get(data);
                        // Several visible models can share one holder. Marking it here keeps it
                        // from being added twice in this call, and from being returned by later
                        // calls while its current page stays marked.
                        if (null != cardModelHolder && !cardModelHolder.getPingbackCache()) {
                            cardModelHolder.setPingbackCache(true);
                            list.add(cardModelHolder);
                        }

                    }
                }
            }

        }

        return list;
    }

    /**
     * 获取卡片ID对应的 {@link CardModelHolder}
     *
     * @param cardId 卡片ID
     * @param checkCache 为false时，已发送过pingback则返回null，否则标记为已发送
     */

    public CardModelHolder getPingbackData(String cardId, boolean checkCache) {

        // A null or empty id gives null at once.
        if (null == cardId || cardId.equals("")) {
            return null;
        }

        CardModelHolder data = null;
        // Linear search by card id; the first holder with a matching id wins.
        Iterator<CardModelHolder> iterator = mCardExtList.iterator();
        while (iterator.hasNext()) {
            CardModelHolder one = iterator.next();
            if (one.mCard.id.equals(cardId)) {
                data = one;
                break;
            }

        }

        // With checkCache false the lookup also claims the pingback: a holder already marked for
        // its current page yields null, otherwise it is marked and returned. With checkCache true
        // the holder, or null if none matches, is returned and its mark is left as it was.
        if(!checkCache) {
            if (null == data)
                return null;

            if (data.getPingbackCache())
                return null;

            data.setPingbackCache(true);
        }
        return data;
    }

    /**
     * Replaces every holder and rebuilds mDataSource and mDataMap from scratch. A null list throws
     * CardException, while an empty list just empties the adapter data.
     */
    void swapData(List<CardModelHolder> data) {
        if (data == null) {
            throw new CardException("Can't set null data to CardAdapter.");
        }

        mCardExtList.clear();
        mCardExtList.addAll(data);

        generateAdapterDataSource(true,data);
    }

    /**
     * Appends holders and their models after the existing ones without clearing; a null or empty
     * list does nothing.
     */
    void addData(List<CardModelHolder> data) {
        if(!CollectionUtils.isNullOrEmpty(data)) {
            mCardExtList.addAll(data);

            generateAdapterDataSource(false,data);
        }
    }
    /**
     * Merges new models into holders already present with the same card id instead of adding new
     * cards. Incoming holders whose id matches no existing card are ignored.
     */
    void addDataToCard(List<CardModelHolder> data) {
        if (CollectionUtils.isNullOrEmpty(data)) {
            CardLog.d(TAG2, "new data is null");
            return;
        }

        CardLog.d(TAG2, "new data size:", data.size());

        for (int i = 0; i < data.size(); i++) {
            // 被看成一个整体，"CardModelHolder"内部的"mModelList"集合添加数据
            String newCardId = data.get(i).mCard.id;
            CardLog.d(TAG2, "cardId:", newCardId);
            CardModelHolder cardModel = null;
            CardLog.d(TAG2, "mCardExtList size:", mCardExtList.size());
            // cardPosition ends as the offset in mDataSource just past the matched holder's
            // models. With earlier holders of 3 and 4 models and a match holding 5, it becomes 12.
            // If no id matches it becomes the total, but cardModel stays null and nothing changes.
            int cardPosition = 0;
            for (CardModelHolder one : mCardExtList) {
                CardLog.d(TAG2, "mCardExtList card id:", one.mCard.id);
                if (one.mCard.id.equals(newCardId)) {
                    cardModel = one;
                    CardLog.d(TAG2, "in yes for:",one.mModelList.size());
                    cardPosition += one.mModelList.size();
                    break;
                } else {
                    CardLog.d(TAG2, "in no for:", one.mModelList.size());
                    cardPosition += one.mModelList.size();
                }

            }
            CardLog.d(TAG2, "startModelPosition:", cardPosition);
            if (cardModel != null) {

                List<AbstractCardModel> items = data.get(i).mModelList; // 子项

                if (CollectionUtils.isNullOrEmpty(items)){
                    continue;
                }

                // 去掉非首content的其他content
                if (items.get(0) instanceof AbstractCardDivider){
                    // The new page's leading divider and then its leading header are dropped so
                    // only content rows are merged. This changes the incoming holder's own list in
                    // place.
                    items.remove(0);
                }
                if (items.get(0) instanceof AbstractCardHeader){
                    items.remove(0);
                }
                int modelCount = items.size();
                CardLog.d(TAG2, "newModelCount:",modelCount);
                // A count of zero, as when the new page held only a divider and a header, leaves
                // everything unchanged.
                if (modelCount > 0) {

                    // 去掉原来holder的footer
                    if ( cardModel.mModelList.get(cardModel.mModelList.size() - 1) instanceof AbstractCardFooter)
                    cardModel.mModelList.remove(cardModel.mModelList.size() - 1);

                    // holder添加data,子项
                    cardModel.mModelList.addAll(items);
                    // Every model of the holder, old and new, is mapped to it; putting an existing
                    // key again just writes the same holder.
                    for (AbstractCardModel model : cardModel.mModelList){
                        mDataMap.put(model,cardModel);
                    }

                    // 去掉原来mDataSource的footer
                    if (mDataSource.get(cardPosition -1) instanceof AbstractCardFooter)
                    mDataSource.remove(cardPosition -1);

                    // cardPosition - 1 is the card's old last row. When that row was a footer it
                    // was removed, and the new items take its slot at the card's end. Otherwise
                    // they are inserted before that last row. The footer is removed from both the
                    // holder and mDataSource and is not added back.
                    mDataSource.addAll(cardPosition -1, items);

                }

            }

        }

    }

    /**
     * Same effect as swapData: replaces every holder and regenerates the flat list and the map.
     */
    void setData(List<CardModelHolder> data) {
        if (data == null) {
            throw new CardException("Can't set null data to CardAdapter.");
        }

        mCardExtList.clear();
        mCardExtList.addAll(data);

        generateAdapterDataSource(true,data);
    }

    /**
     * Accepts positions from 0 to size inclusive, where size means append, and ignores any other.
     * The model is not put into mDataMap, so getPingbackList finds no holder for it.
     */
    void addModel(int position, AbstractCardModel model) {
        if (position < 0 || position > mDataSource.size()) {
            return;
        }

        mDataSource.add(position, model);
    }


    /**
     * 切换子卡数据
     * @param cardId 需要切换子卡数据的卡ID
     */
     public void switchCardData(String cardId) {
        CardModelHolder holder;

        // Finds the first holder whose card id equals cardId and lets it move to its next page of
        // data; an unknown id does nothing. mDataSource is not touched here.
        Iterator<CardModelHolder> iterator = mCardExtList.iterator();
        holder = null;
        while (iterator.hasNext()) {
            CardModelHolder one = iterator.next();
            if (one.mCard.id.equals(cardId)) {
                holder = one;
                break;
            }
        }
        // 切换子卡
        if (holder != null) {
            holder.switchCardData();
        }
    }

    /**
     * With isClearAll the flat list and the map are emptied first; otherwise the new models go
     * after the existing ones. Models are gathered into a temporary list and added in one call
     * after every holder has been checked for rebuilding. Null holders and holders with a null
     * model list are skipped.
     */
    public void  generateAdapterDataSource(boolean isClearAll, List<CardModelHolder> data) {
        List<AbstractCardModel> models = new ArrayList<>();

        if (isClearAll) {
            mDataSource.clear();
            mDataMap.clear();
        }

        for (CardModelHolder cardExt : data) {
            // 修改mode后，如果Holder对应的card的mode在修改后的mode无法去正确去匹配的话，
            // 就无法确定是否应该替换，对这种情况，重新用相应的builder进行数据构造
            tryReBuildCardExt(cardExt);

            if(null != cardExt && cardExt.mModelList != null) {
                models.addAll(cardExt.mModelList);
                for (AbstractCardModel model : cardExt.mModelList){
                    mDataMap.put(model,cardExt);
                }
            }
        }
        mDataSource.addAll(models);
    }

    /**
     * Uses the builder the factory returns for the card's show_type, subshow_type and the page
     * mode. It returns early for a null holder, equal modes, no factory or no card. It leaves the
     * holder as it was when the factory has no builder.
     */
    private   void tryReBuildCardExt(CardModelHolder cardExt) {
        if (cardExt == null) {
            return;
        }

        if (cardExt.getCardMode().equals(mCardMode)) {
            // 无需处理
            return;
        }

        if (mBuilderFactory == null) {
            return;
        }
        if (cardExt.mCard == null) {
            return;
        }

        ICardBuilder replaced = mBuilderFactory.getBuilder(cardExt.mCard.show_type, cardExt.mCard.subshow_type, mCardMode);

        if (replaced != null) {
            replaced.setCardMode(mCardMode);
            cardExt.reBuild(replaced);
        }
    }

    /**
     * Empties all three collections but keeps the builder factory and the page mode.
     */
    public void reset() {
        this.mDataSource.clear();
        this.mCardExtList.clear();
        this.mDataMap.clear();
    }

    public void setmBuilderFactory(CardListParser.CardBuilderFactory mBuilderFactory) {
        this.mBuilderFactory = mBuilderFactory;
    }

    /**
     * The given object is stored, not copied, so later changes to it change the page mode. Holders
     * already built are only checked against it the next time data is generated.
     */
    public void setCardMode(CardMode cardMode) {
        if (!cardMode.equals(mCardMode)) {
            mCardMode = cardMode;
        }
    }

    /**
     * Drops one row from mDataSource and its map entry. The owning holder's mModelList and
     * mCardExtList stay as they were, and out-of-range positions return false.
     */
    public boolean remove(int position) {
        if (null == mDataSource || position < 0 || position >= mDataSource.size()) {
            return false;
        }
        AbstractCardModel data = mDataSource.get(position);
        if (mDataMap.containsKey(data)){
            mDataMap.remove(data);
        }
        mDataSource.remove(position);
        return true;
    }
}
