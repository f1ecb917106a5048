/*
 * Wraps one card, or a custom card, together with the linked list of view models built for it. It
 * also pages through the card's bItems when the card has more items than it shows at once. mIndex
 * is the current page and mDataSetCount the page count. switchCardData advances mIndex in a cycle
 * and hands each item model its slice of bItems, with a separate path for pad clients that keeps
 * banner header entries on every page. The pingback flag is one bit per page in mPingbackCache, so
 * each page of a card reports its display once.
 */
package org.velreren.basecore.card;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.libs.IAdsClient;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.tool.CardBuilder;
import org.velreren.basecore.card.tool.IAdResultIdManager;
import org.velreren.basecore.card.tool.ICardBuilder;
import org.velreren.basecore.card.view.AbstractCardFooter;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;

public class CardModelHolder implements IAdResultIdManager{

    public int mPlayerPosition = 0;

    /**
     *  卡片页码
     */
    public int mIndex = 0;

    public AbsCardDataMgr mCardMgr;

    protected CardMode mCardMode;

    /**
     * Held weakly so the holder does not keep the ads client alive; getAdsClient returns null once
     * the client is collected.
     */
    private WeakReference<IAdsClient> adsClient;


    public Card mCard;

    public CustomCard mCustomCard;

    /**
     * Null after the single-argument constructors; reBuild assigns the builder's result.
     */
    public LinkedList<AbstractCardModel> mModelList;


    /**
     * 按页码逐位记录卡片是否已发送展示pingback，第mIndex位对应当前页。
     */
    private int mPingbackCache;

    /**
     * 卡片页数
     */
    private int mDataSetCount;



    public void removeItem(int index) {
        if (CollectionUtils.equalOrMoreThanSize(mModelList, index + 1 )) {
            mModelList.remove(index);
        }
    }



    public void removeItem(AbstractCardModel model) {
        if (null == model) {
            return;
        }
        mModelList.remove(model);
    }

    public boolean getPingbackCache(){
        // Reads the bit for the current page: with mIndex 2 it tests mask 4, so switching pages
        // gives each page its own flag. Java reduces an int shift count mod 32, so one int holds
        // 32 page flags.
        return (mPingbackCache & (1 << mIndex)) != 0;
    }

    public void setPingbackCache(boolean isPingbackSended){
        if (isPingbackSended) {
            mPingbackCache |= 1 << mIndex;
        } else {
            mPingbackCache &= ~(1 << mIndex);
        }
    }

    /**
     * 初始为-1
     */
    private int resultId = -1;

    @Override
    public void setResultId(int id) {
        resultId = id;
    }

    @Override
    public int getResultId() {
        return resultId;
    }

    /**
     * Does nothing in this class; it is protected so a subclass can supply the sending step.
     */
    protected void handleSendPingback(String rpage) {
    }

    /**
     * 发送卡片展示日志
     */
    public final void sendCardShowPingBack() {
            // Without an rpage nothing is sent and the page is not marked, so a later call can
            // still report once the card has page statistics.
            String rpage = getRpage();
            if (rpage == null) {
                return;
            }
            if (!getPingbackCache()) {
                handleSendPingback(rpage);
                setPingbackCache(true);
            }
    }

    /**
     * Returns null when the card, its page or the page statistics are missing.
     */
    protected String getRpage(){
        if (mCard != null) {
            Page page = mCard.page;
            if (page != null && page.statistics != null) {
                String rpage = page.statistics.rpage;
                return rpage;
            }
        }
        return null;
    }

    public CardModelHolder(Card card) {
        this(card,(LinkedList<AbstractCardModel>)null);
    }


    public CardModelHolder(CustomCard card) {
        this(card,(LinkedList<AbstractCardModel>)null);
    }

    /**
     * card is dereferenced at once, so it must not be null. Paging starts only when total_num
     * exceeds card_shownum: 10 total with 4 shown gives mDataSetCount 10 / 4 = 2, and the
     * remainder is dropped. Otherwise mDataSetCount stays 0.
     */
    public CardModelHolder(Card card, LinkedList<AbstractCardModel> modelList) {
        mCard = card;
        mModelList = modelList;
        //子卡数据顺序  第一页取bItems的0-card_shownum   第二页取card_shownum-card_shownum*2
        if (mCard.total_num > mCard.card_shownum) {
            mIndex = 0;
            if (mCard.card_shownum > 0){
                mDataSetCount = mCard.total_num / mCard.card_shownum;
            }
        }
    }

    /**
     * Custom cards have no paging: mIndex and mDataSetCount stay 0, and switchCardData returns at
     * once because mCard is null.
     */
    public CardModelHolder(CustomCard customCard, LinkedList<AbstractCardModel> modelList) {
        mCustomCard = customCard;
        mModelList = modelList;
    }

    // 初始化pad上子卡的页数
    private void iniDataSetCount(int position) {
        if (mCard.total_num > mCard.card_shownum) {
            mIndex = 0;
            if (mCard.card_shownum > 0) {

                int totalItemCount = mCard.total_num;
                int spanCount = mCard.card_shownum;

                if (mCard.has_banner && CollectionUtils.moreThanSize(mModelList, position)) {
                    int headerCount = mModelList.get(position).getSwitchOffset(mCard.show_type, mCard.subshow_type);
                    spanCount -= headerCount;
                    totalItemCount -= headerCount;
                }
                mDataSetCount = totalItemCount / spanCount;
                if (mDataSetCount == 0) {
                    mDataSetCount = -1;
                }
            }
        }
    }

    public void setAdsClient(IAdsClient adsClient) {
        if (adsClient == null) {
            return;
        }
        // A new reference is made only when no client is held yet or the given one differs from
        // the held one; a null argument is ignored.
        if (this.adsClient == null || !adsClient.equals(this.adsClient.get()))
        this.adsClient = new WeakReference<>(adsClient);
    }

    public IAdsClient getAdsClient() {
        return adsClient == null ? null : adsClient.get();
    }

    public void initialized() {

    }

    /**
     * 卡片刷新数据接口
     */
    public void switchCardData() {
        // 检查卡片集合
        if (mCard == null) {
            return;
        }
        // Pad clients take switchDataByPad; other clients page through bItems here.
        if (QYProperties.isClientPad()) {
            switchDataByPad();
        } else {
            // Cycles: with mDataSetCount 3, mIndex goes 0, 1, 2, 0. With mDataSetCount 0 it never
            // equals -1 and keeps rising, and the bounds check below then leaves the items
            // unchanged.
            if (mIndex == mDataSetCount - 1) {
                mIndex = 0;
            } else {
                mIndex++;
            }
            //遍历modelList，构造Item集合
            List<AbstractCardItem> items = new ArrayList<>();
            for (AbstractCardModel model : mModelList) {
                if (model instanceof AbstractCardItem) {
                    items.add((AbstractCardItem)model);
                }
            }
            //给子Item切换数据
            int itemSwitchCount = mCard.card_shownum / items.size();
            for (int index = 0; index < items.size(); index++) {
                AbstractCardItem item = items.get(index);
                int startIndex = mIndex * mCard.card_shownum + index * itemSwitchCount;
                int endIndex = startIndex + itemSwitchCount;
                // A slice that does not lie fully inside bItems is skipped, and that item keeps
                // its previous data.
                if (startIndex >= 0 && startIndex <= mCard.bItems.size() - 1 && endIndex >= 0 && endIndex <= mCard.bItems.size()) {
                    item.switchData(mCard.bItems.subList(startIndex,endIndex));
                }
            }
        }
    }

    @Override
    public String toString() {
        return mCard!=null? mCard.toString():"";
    }

    public List<AbstractCardModel> getModelList() {
        return mModelList;
    }

    public void setCardMode(CardMode cardMode) {
        this.mCardMode = cardMode;
    }

    public void setCardMgr(AbsCardDataMgr mCardMgr) {
        this.mCardMgr = mCardMgr;
    }

    public CardMode getCardMode() {
        return mCardMode;
    }

    public int getMode() {
        return mCardMode != null ? mCardMode.getMode() : CardMode.MODE_INVALID;
    }

      /**
       * Clears the current list first, so with a builder that is not a CardBuilder, or with no
       * card, the holder keeps an empty list, or null if it had none. Otherwise the builder gets
       * the card and the card's own data manager, and the list it builds replaces mModelList.
       */
      public void reBuild(ICardBuilder builder) {
        if (mModelList != null) {
            mModelList.clear();
        }
        if (builder instanceof CardBuilder && mCard != null) {
            builder.setCardData(mCard);
            ((CardBuilder) builder).setCardMgr(mCard.getCardDataMgr());
            mModelList = ((CardBuilder) builder).build(this, mCard);
        }
    }

    /**
     * pad上卡片数据切换
     */
    private void switchDataByPad() {
        // 查找第一个item的索引
        int firstItemIndex = 0;
        // firstItemIndex counts the leading models that are not items, such as headers; if there
        // are no items it ends at the list size.
        Iterator<AbstractCardModel> iterator = mModelList.iterator();
        while (iterator.hasNext() && !(iterator.next() instanceof AbstractCardItem)) {
            firstItemIndex++;
        }
        // 设置数据集页数
        if (mDataSetCount == 0){
            // On pad the page count is computed on the first switch, from the first item's switch
            // offset.
            iniDataSetCount(firstItemIndex);
        }
        if (mIndex == mDataSetCount - 1) {
            mIndex = 0;
        } else {
            mIndex++;
        }
        //卡片顶部多余的View数
        int headerCount = 0;
        int switchItemCount = 0;
        // The item range runs from the first item up to, but not including, a trailing footer.
        int endItemIndex = mModelList.get(mModelList.size() - 1) instanceof AbstractCardFooter ? mModelList.size() - 1 : mModelList.size();
        List<AbstractCardModel> cardModelItems = mModelList.subList(firstItemIndex, endItemIndex);
        if (mCard.has_banner && CollectionUtils.valid(cardModelItems)) {
            // With a banner, the first model's switch offset gives how many entries at the start
            // of bItems are kept as headers on every page.
            headerCount = cardModelItems.get(0).getSwitchOffset(mCard.show_type,mCard.subshow_type);
        }
        //获取当前页起始数据索引
        int cardSaveStartIndex = mIndex * (mCard.card_shownum - headerCount) + headerCount;
        //遍历modelList，构造Item集合
        for (int index = 0; index < cardModelItems.size(); index++) {
            AbstractCardModel model = cardModelItems.get(index);
            if (model instanceof AbstractCardItem) {
                AbstractCardItem item = (AbstractCardItem) model;
                // Each page skips the header entries: with shownum 6 and 1 header, page 2 starts
                // at 2*5 + 1 = 11. Model i then starts i times its switch count further on. i
                // counts every model in the range, not only items.
                switchItemCount = item.getSwitchItemCount(mCard);
                //当前item起始数据索引
                int itemSaveStartIndex = index * switchItemCount + cardSaveStartIndex;
                //当前item 数据的尾索引
                int itemSaveEndIndex = itemSaveStartIndex + switchItemCount;
                if (itemSaveStartIndex >= 0 && itemSaveStartIndex <= mCard.bItems.size() - 1 && itemSaveEndIndex >= 0 && itemSaveEndIndex <= mCard.bItems.size()) {
                    LinkedList switchData = new LinkedList();
                    switchData.addAll(mCard.bItems.subList(itemSaveStartIndex,itemSaveEndIndex));
                    //将卡片的headerItem插入到switchData中
                    if (headerCount > 0) {
                        // Header entries are handed out from the end of the header block
                        // backwards. With headerCount 2, the first item in range gets bItems 1 at
                        // its front and the next gets bItems 0.
                        headerCount--;
                        switchData.addFirst(mCard.bItems.get(headerCount));
                    }
                    item.switchData(switchData);
                }
            }
        }
    }

}
