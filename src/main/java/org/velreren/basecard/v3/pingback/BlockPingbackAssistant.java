/*
 * Turns the first sighting of each block in a visible card row into block-show pingbacks and ad
 * show callbacks. collectBlocks marks each unseen visible block as seen, and doPingback then
 * routes it by its card's statistics control. A block is either sent at once through
 * CardV3PingbackHelper, held in a per-card set that onCardCollectionDone flushes, or held in a
 * page-wide set that send flushes. Both sets are LinkedHashSets locked on themselves, so insertion
 * order is kept and an equal block is held only once until the set is cleared. The started flag
 * only records that start was called.
 */
package org.velreren.basecard.v3.pingback;

import android.os.Bundle;
import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.StatisticsControl;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class BlockPingbackAssistant {
    private static final String TAG = "BlockPingbackAssistant";
    /**
     * Page-wide buffer for blocks whose control matches neither immediate rule. It is flushed by
     * send for EXIT, SWITCH or UNKNOWN, and emptied by clear.
     */
    private final LinkedHashSet<Block> mSeenBlocksAll = new LinkedHashSet<>();
    /**
     * Buffer for merged per-card sends. Only onCardCollectionDone sends and empties it; clear does
     * not touch it.
     */
    private final LinkedHashSet<Block> mSeenBlocksInCard = new LinkedHashSet<>();
    private boolean isStarted = false;
    private IAdsClientV3 mAdsClient;

    /**
     * In send, EXIT, SWITCH and UNKNOWN flush and clear mSeenBlocksAll, while STOP and REAL_TIME
     * leave it untouched.
     */
    public enum SendReason {
        EXIT,//consume all seenBlocks
        STOP,
        SWITCH,//consume all seenBlocks
        REAL_TIME,
        UNKNOWN,
    }

    public void start() {
        DebugLog.i(TAG, "Started");
        this.isStarted = true;
    }

    public void setAdsClient(IAdsClientV3 adsClient) {
        this.mAdsClient = adsClient;
    }

    /**
     * Rejects only null cards; subclasses may override to add checks.
     */
    protected boolean validateCard(Card card) {
        if (card == null) {
            return false;
        }
        return true;
    }

    /**
     * Skips rows that are not block rows or that send their own card show pingback. It goes on
     * when the card allows block show or holds an ad block, so ad callbacks still fire when the
     * block pingback is off.
     */
    public void collectBlocks(AbsRowModel rowModel,
                              Bundle extra) {
        if (!(rowModel instanceof AbsRowModelBlock) || rowModel.manualCardShowPingback()) {
            return;
        }
        CardModelHolder modelHolder = rowModel.getCardHolder();
        if (modelHolder == null) {
            return;
        }
        Card card = modelHolder.getCard();
        if (!validateCard(card)) {
            return;
        }
        boolean shouldSend = CardV3StatisticUtils.shouldSendBlockShow(card);
        if (!shouldSend && !CupidDataUtils.hasCupidBlock(card)) {
            return;
        }
        AbsRowModelBlock<?> rowModelBlock = (AbsRowModelBlock<?>) rowModel;

        List<Block> visibleBlocks = rowModelBlock.getVisibleBlocks();
        for (Block block : visibleBlocks) {
            // The seen flag lives on the block itself, so a block already handled by either
            // overload, or scrolled back into view, is not reported twice.
            if (!block.isSeen()) {
                handleBlockPingback(block, shouldSend, extra);
                block.setSeen(true);
            }
        }
    }

    /**
     * Two independent outputs. The statistics pingback needs both card and block permission, and
     * the ad callback fires for any ad block once setAdsClient has supplied a client.
     */
    private void handleBlockPingback(@NonNull Block block, boolean shouldSendBlockShow, Bundle extra) {
        if (shouldSendBlockShow && CardV3StatisticUtils.shouldSendShowPingback(block)) {
            doPingback(block, extra);
        }
        if (mAdsClient != null) {
            if (CupidDataUtils.isCupidAd(block)) {
                mAdsClient.onBlockShow(block);
            }
        }
    }

    /**
     * Unlike the row overload, this checks each block's own card and sends no ad callbacks, so one
     * list may span several cards.
     */
    public void collectBlocks(Collection<Block> blockList, Bundle extra) {
        if (blockList == null || blockList.isEmpty()) {
            return;
        }
        for (Block block : blockList) {
            if (CardV3StatisticUtils.shouldSendBlockShow(block.card)
                    && CardV3StatisticUtils.shouldSendShowPingback(block)
                    && !block.isSeen()) {
                doPingback(block, extra);
                block.setSeen(true);
            }
        }
    }

    /**
     * Example: block_show_pingback 2 sends at once. A value of 1 with send time 1 sends at once
     * when merge is 0, or buffers per card when merge is 1. A value of 1 with send time 0 falls to
     * the page-wide buffer.
     */
    private void doPingback(Block block, Bundle bundle) {
        if (block == null //
                || block.card == null //
                || block.card.cardStatistics == null //
                || block.card.cardStatistics.statistics_control == null) {
            return;
        }
        StatisticsControl control = block.card.cardStatistics.statistics_control;
        if (control.block_show_pingback == 2) {
            CardV3PingbackHelper.sendBlockSectionShowPingback(block, bundle);
        } else if (control.block_show_pingback == 1 && control.block_send_time == 1) {
            if (control.block_merge_send == 1) {
                // merged blocks are sent together in onCardCollectionDone
                synchronized (mSeenBlocksInCard) {
                    mSeenBlocksInCard.add(block);
                }
            } else {
                CardV3PingbackHelper.sendBlockSectionShowPingback(block, bundle);
            }
        } else {
            synchronized (mSeenBlocksAll) {
                mSeenBlocksAll.add(block);
            }
        }
    }

    /**
     * The set is copied into a list by sendBlockShowPingback before the job is posted. Clearing it
     * under the same lock therefore does not affect the queued send.
     */
    public void onCardCollectionDone(Bundle bundle) {
        synchronized (mSeenBlocksInCard) {
            if (!mSeenBlocksInCard.isEmpty()) {
                CardV3PingbackHelper.sendBlockShowPingback(mSeenBlocksInCard, bundle);
                mSeenBlocksInCard.clear();
            }
        }
    }

    public void clear() {
        synchronized (mSeenBlocksAll) {
            clearSet(mSeenBlocksAll);
        }
    }

    private void clearSet(Collection<?> set) {
        if (set != null && !set.isEmpty()) {
            set.clear();
        }
    }

    public void send(SendReason reason) {
        boolean shouldSend = true;
        boolean shouldClear = true;
        switch (reason) {
            case UNKNOWN:
            case EXIT:
            case SWITCH: {
                shouldSend = true;
                shouldClear = true;
                break;
            }
            case STOP: {
                shouldSend = false;
                shouldClear = false;
                break;
            }
            case REAL_TIME: {
                shouldSend = false;
                shouldClear = false;
                break;
            }
            default: {
                return;
            }
        }
        if (shouldSend) {
            synchronized (mSeenBlocksAll) {
                // The page-wide flush passes no extras bundle.
                CardV3PingbackHelper.sendBlockShowPingback(mSeenBlocksAll, null);
            }
        }
        if (shouldClear) {
            clear();
        }
    }

    public boolean isStarted() {
        return isStarted;
    }
}
