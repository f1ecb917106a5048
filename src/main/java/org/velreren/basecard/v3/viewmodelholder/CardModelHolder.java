/*
 * Wraps one card and its row view models, and lets a card with more blocks than it shows page
 * through them in batches. switchCardData advances mBatchIndex and hands the next blocks of
 * mCard.blockList to the body rows. getShowSectionRows then returns those rows, or all rows before
 * any switch. The batch index also picks a bit in a bitmask of per-batch pingback flags. Row
 * message events on the main thread are routed by msg_key to the rows and to a handler chosen by
 * msg_type, and onVisible and onInvisible time how long the card was shown.
 */
package org.velreren.basecard.v3.viewmodelholder;

import android.os.Bundle;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.handler.CardMessageEventHandleManager;
import org.velreren.basecard.v3.eventbus.handler.ICardMessageEventHandler;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecore.utils.StringUtils;

public class CardModelHolder extends ViewModelHolder<AbsRowModel> implements IPingbackable {
    protected Card mCard;
    protected PageBase mPageBase;
    /**
     * Zero-based index of the batch on screen; the pingback bitmask and switchCardData both read
     * it.
     */
    protected int mBatchIndex = 0;
    /**
     * Defaults to one batch; the constructor and switchCardData each derive it with a different
     * formula.
     */
    protected int mBatchCount = 1;
    /**
     * One bit per batch index: bit 1 << i is set once batch i's pingback is cached, e.g. index 2
     * uses value 4.
     */
    private int mPingbackCache;
    private Bundle bizBundle;

    /**
     * Start time of the current visible span; zero or below means no span is being timed.
     */
    private long mVisibleStart = 0L;
    /**
     * Stays -1 until onInvisible closes a span that onVisible opened.
     */
    private long mVisibleDuration = -1L;

    /**
     * Rows shown for the current batch, filled by switchCardData().
     */
    private List<AbsRowModel> mBatchRowList;

    public CardModelHolder(Card card, PageBase pageBase) {
        super(card);
        mCard = card;
        mPageBase = pageBase;
        // 除以零问题
        if (mCard.total_num != 0 && mCard.show_control != null &&
            mCard.show_control.show_num > 0) {
            // Integer division truncates: total_num 10 with show_num 4 gives 2 batches.
            mBatchCount = mCard.total_num / mCard.show_control.show_num;
        }
    }

    public boolean isBlockShowPingback() {
        return CardV3StatisticUtils.shouldSendBlockShow(mCard);
    }

    public Bundle getBizBundle() {
        // When unset, a new empty Bundle is returned on each call and is not stored, so writes to
        // it are not kept.
        return bizBundle == null ? new Bundle() : bizBundle;
    }

    /**
     * 需要主动调用 EventBus.getDefault().register(this)，或者EventBus.getDefault().unregister(this)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleCardRowMessageEvent(CardRowModelMessageEvent event) {
        // not for me, just return.
        if (event == null || !StringUtils.equals(mCard.msg_key, event.getAction())) {
            return;
        }

        // decode data
        HashMap<String, String> msgData = StringUtils.getQueryParams(event.getMsgData());

        // Every row gets the before hook, then the handler chosen by msg_type runs, then every row
        // gets the after hook, all with the same decoded query map.
        int size = CollectionUtils.size(mModelList);
        for (int i = 0; i < size; i++) {
            mModelList.get(i).beforeHandleMassage(this, event, msgData);
        }

        ICardMessageEventHandler handler = CardMessageEventHandleManager.getInstance()
            .getHandler(msgData.get("msg_type"));
        // If no handler is registered for this msg_type, only the row hooks run.
        if (handler != null) {
            handler.handleMessage(this, event, msgData);
        }

        // Size is read again because the handler may have added or removed rows.
        size = CollectionUtils.size(mModelList);
        for (int i = 0; i < size; i++) {
            mModelList.get(i).afterHandleMassage(this, event, msgData);
        }
    }

    @Override
    public void addViewModel(AbsRowModel model) {
        // Null models are ignored, and the list is created on the first add.
        if (model != null) {
            if (mModelList == null) {
                mModelList = new LinkedList<>();
            }
            mModelList.add(model);
        }
    }

    @Override
    public void addViewModel(AbsRowModel model, int index) {
        if (model != null) {
            if (mModelList == null) {
                mModelList = new LinkedList<>();
            }
            // index must be within 0..size or LinkedList.add throws IndexOutOfBoundsException.
            mModelList.add(index, model);
        }
    }

    @Override
    public void addViewModels(List<AbsRowModel> list) {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            if (mModelList == null) {
                mModelList = new LinkedList<>();
            }
            for (AbsRowModel row : list) {
                mModelList.add(row);
                // Unlike the single-model adds, each row added here is bound back to this holder.
                row.setCardHolder(this);
            }
        }
    }

    @Override
    public void setViewModels(List<AbsRowModel> list) {
        // Clears in place so the same list instance is reused; a null or empty list leaves no
        // rows.
        if (mModelList != null) {
            mModelList.clear();
        }
        addViewModels(list);
    }

    @Override
    public void addSubViewModels(List<AbsRowModel> list) {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            if (mSubModelList == null) {
                mSubModelList = new LinkedList<>();
            }
            for (AbsRowModel row : list) {
                mSubModelList.add(row);
                row.setCardHolder(this);
            }
        }
    }

    @Override
    public void setSubViewModels(List<AbsRowModel> subViewModels) {
        if (mSubModelList != null) {
            mSubModelList.clear();
        }
        addSubViewModels(subViewModels);
    }

    @Override
    public boolean getPingbackCache() {
        // Reads only the current batch's bit, so the same holder reports a separate flag for each
        // batch.
        return (mPingbackCache & (1 << mBatchIndex)) != 0;
    }

    @Override
    public void setPingbackCache(boolean cache) {
        if (cache) {
            mPingbackCache |= (1 << mBatchIndex);
        } else {
            mPingbackCache &= ~(1 << mBatchIndex);
        }
    }

    @Override
    public Card getCard() {
        return mCard;
    }

    public void setCard(Card card) {
        // Only mCard changes; the base class field mAbsCard keeps the card given to the
        // constructor.
        mCard = card;
    }

    public PageBase getPageBase() {
        return mPageBase;
    }

    /**
     * Moves to the next batch and fills the body rows with its blocks.
     *
     * @param batchNum number of blocks shown per batch.
     **/
    public List<AbsRowModel> switchCardData(int batchNum) {
        if (mCard == null) {
            return Collections.emptyList();
        }

        // Example: 10 blocks, show_num 4 and batchNum 3 give (10 - 4) / 3 + 1 = 3 batches, indexes
        // 0 to 2.
        mBatchCount = (mCard.blockList.size() - mCard.show_control.show_num) / batchNum + 1;

        // The index wraps from the last batch back to 0, so calls cycle 0, 1, 2, 0 in the example.
        if (mBatchIndex == mBatchCount - 1) {
            setBatchIndex(0);
        } else {
            setBatchIndex(mBatchIndex + 1);
        }

        List<AbsRowModelBlock> absModelList = new ArrayList<AbsRowModelBlock>();
        // Only body rows that are block rows take part; other rows keep their data.
        for (AbsRowModel row : mModelList) {
            if (row.getRowType() == RowModelType.BODY && row instanceof AbsRowModelBlock) {
                absModelList.add((AbsRowModelBlock) row);
            }
        }

        if (mBatchRowList == null) {
            mBatchRowList = new ArrayList<>(3);
        } else {
            mBatchRowList.clear();
        }

        int batchBlock = 0; // 控次显示计数器

        // The batch index has already advanced here, so a card with no body rows still moves to
        // the next batch and returns the cleared list.
        if (CollectionUtils.size(absModelList) == 0) {
            CardV3ExceptionHandler.onDataMissing(mCard, "card_data_missing",
                    "itemList is empty on [switchCardData]");
            return mBatchRowList;
        }

        // End position in blockList for this batch: with batchNum 3, show_num 4 and index 1, the
        // blocks end at 7.
        int batchInitShowNum = batchNum * mBatchIndex + mCard.show_control.show_num;
        int before = batchInitShowNum;

        // rows are filled from the last one backwards, each taking the blocks just before the current end
        for (int i = absModelList.size() - 1; i >= 0; i--) {
            AbsRowModelBlock row = absModelList.get(i);
            List allBlocks = row.getBlockData();
            // Rows stop taking blocks once batchNum blocks are assigned; the last row filled can
            // push the count past batchNum.
            if (allBlocks != null && batchBlock < batchNum) {
                int blockShowSize = allBlocks.size();
                // Continuing the example, a last row holding 2 blocks gets blockList[5, 7), the
                // row before it gets [3, 5), and then a count of 4 reaches 3 and ends the fill.
                List showList = CollectionUtils.subListSafe(mCard.blockList, before - blockShowSize, before);
                row.switchData(showList);
                before = before - blockShowSize;
                batchBlock = batchBlock + blockShowSize;

                // Rows are collected last to first, so mBatchRowList is in reverse screen order.
                mBatchRowList.add(row);
            }
        }
        return mBatchRowList;
    }

    /**
     * return used AbsRowModels, it was filtered after switchData() action.
     **/
    public List<AbsRowModel> getShowSectionRows() {
        // Before any switch, or when the last switch filled no rows, all rows are returned.
        return CollectionUtils.isNullOrEmpty(mBatchRowList) ? getModelList() : mBatchRowList;
    }

    public int getBatchIndex() {
        return mBatchIndex;
    }

    public void setBatchIndex(int mBatchIndex) {
        this.mBatchIndex = mBatchIndex;
    }

    @Override
    public String toString() {
        return "CardModelHolder{" +
                "mCard=" + mCard +
                ", mPageBase=" + mPageBase +
                ", mBatchIndex=" + mBatchIndex +
                ", mBatchCount=" + mBatchCount +
                ", mPingbackCache=" + mPingbackCache +
                '}';
    }

    @Override
    public void attach(PingbackAttachInfo attachInfo) {
        // Pingback attach data is kept on the card, not on the holder.
        mCard.attach(attachInfo);
    }

    @Nullable
    @Override
    public PingbackAttachInfo getAttach() {
        return mCard.getAttach();
    }

    /**
     * 卡片显示的开始
     */
    public void onVisible() {
        // Repeated onVisible calls keep the first start time until onInvisible resets it.
        if (mVisibleStart <= 0) {
            mVisibleStart = System.currentTimeMillis();
        }
    }

    /**
     * 卡片隐藏，记录显示时长
     */
    public void onInvisible() {
        // A hide without a prior show keeps the last duration; resetting to -1 lets the next
        // onVisible start a new span.
        if (mVisibleStart > 0) {
            mVisibleDuration = System.currentTimeMillis() - mVisibleStart;
        }
        mVisibleStart = -1;
    }

    /**
     * 获取卡片显示的时间间隔
     */
    public long getVisibleDuration() {
        return mVisibleDuration;
    }

    @Override
    public int getPingbackBatchIndex() {
        // Pingbacks are keyed by the batch currently shown.
        return getBatchIndex();
    }

    public boolean isShowPingbackSent() {
        // False when no card is set.
        return mCard != null && mCard.isShowPingbackSent();
    }
}
