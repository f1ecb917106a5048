/*
 * Static entry points that build pingback models for clicks, page, card and block shows, and page
 * or feed durations, then send them off the calling thread. Most methods check their inputs and
 * post a Runnable through JobManagerUtils under one tag. Inside that job,
 * CardV3StatisticsAssembler builds a PingbackModel, and send converts it with StatisticsConverter
 * and sends it. The React Native show path posts with postRunnable instead of postSerial. Ad show
 * events go to the adapter's IAdsClientV3 rather than through send. Failures in the ad and
 * grouping paths are reported with their page, card and block context through reportException.
 */
package org.velreren.basecard.v3.pingback;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IBlockStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.ICardStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IEventStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IPageStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Tools for CardV3 to send pingback.
 */

public class CardV3PingbackHelper {
    private static final String TAG = "CardV3Pingback";
    private static final String TAG_PERF = "CardV3Pingback.Performance";

    /**
     * Private constructor, because the class is only used through its static methods.
     */
    private CardV3PingbackHelper() {
    }

    /**
     * Send click pingback for card v3, using the batch index of the event's card holder
     * and the extras of the event.
     *
     * @param type  the button_type of click event
     * @param click current {@link EventData} data
     */
    public static void sendClickPingback(@Nullable Context context, String type, EventData click) {
        // The batch index falls back to 0 when no card holder can be found for the event,
        // including a null event.
        CardModelHolder holder = CardDataUtils.getCardModelHolder(click);
        int batch = (holder != null) ? holder.getBatchIndex() : 0;
        Bundle ext = (click == null) ? null : click.getOther();
        sendBatchClickPingback(context, batch, type, click, ext);
    }


    /**
     * The page is taken from the block's card. A null block or card yields null getters, which the
     * seven-argument overload accepts.
     */
    public static void sendClickPingback(Context context, int pos, Block block, Event event, Bundle extra) {
        Card card = block != null ? block.card : null;
        sendClickPingback(context, pos, card != null ? card.page : null, card, block, event, extra);
    }

    /**
     * Build pingback for batched card data. The given bundle is ignored, the extras of the event are used instead.
     *
     * @param pos  The batch index.
     * @param type button_type of click event
     * @param data current {@link EventData} data
     */
    @Deprecated
    public static void sendBatchPingback(@Nullable Context context, int pos, String type, EventData data, Bundle other) {
        sendBatchClickPingback(context, pos, type, data, data == null ? null : data.getOther());
    }

    public static void sendBatchClickPingback(@Nullable Context context, int pos, String type, EventData data, Bundle other) {
        Page pageModel = null;
        Card cardModel = null;
        Block blockModel = null;
        // Resolution order: an element whose item is cast to Block, otherwise the event's block,
        // otherwise the card holder's card. The method returns without sending when a card cannot
        // be found. When an element exists but its item is null, all three models stay null and
        // the event is still sent.
        if (data != null) {

            Element element = CardDataUtils.getElement(data);
            if (element == null) {
                blockModel = CardDataUtils.getBlock(data);
                if (blockModel == null) {
                    CardModelHolder holder = CardDataUtils.getCardModelHolder(data);
                    cardModel = (holder != null) ? holder.getCard() : null;
                } else {
                    cardModel = blockModel.card;
                }
                if (cardModel == null) {
                    return;
                }
                pageModel = cardModel.page;
            } else if (element.item != null) {
                blockModel = (Block) element.item;
                cardModel = blockModel.card;
                if (cardModel == null) {
                    return;
                }
                pageModel = cardModel.page;
            }
        }
        // Only the event is required here; page, card and block may each be null.
        if (data != null) {
            sendClickPingback(context, pos, pageModel, cardModel, blockModel, data.getEvent(), other);
        }
    }

    public static void sendClickPingback(@Nullable Context context,
                                         int pos,
                                         @Nullable IPageStatisticsGetter pageGetter,
                                         @Nullable ICardStatisticsGetter cardGetter,
                                         @Nullable IBlockStatisticsGetter blockGetter,
                                         @Nullable IEventStatisticsGetter eventGetter,
                                         @Nullable final Bundle ext) {
        // Values are copied into finals for the anonymous Runnable. Assembly happens inside the
        // posted job, so the getters are read when the job runs rather than at call time.
        final int batch = pos;
        final IPageStatisticsGetter pgetter = pageGetter;
        final ICardStatisticsGetter cgetter = cardGetter;
        final IBlockStatisticsGetter bgetter = blockGetter;
        final IEventStatisticsGetter ogetter = eventGetter;
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                send(CardV3StatisticsAssembler.buildEventStatistics(batch, pgetter, cgetter, bgetter, ogetter, ext));
            }
        }, TAG);
    }

    public static void sendShowPingbackFromGetters(Context context, int pos,
                                                   final IPageStatisticsGetter pageGetter,
                                                   final ICardStatisticsGetter cardGetter,
                                                   final IBlockStatisticsGetter blockGetter,
                                                   final IEventStatisticsGetter eventGetter,
                                                   final Bundle extra) {
        // Like the click path, but it builds a section show from the raw statistics of the
        // getters.
        final int batch = pos;
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                send(CardV3StatisticsAssembler.buildSectionShowWithRawStatistics(batch, pageGetter, cardGetter, blockGetter, eventGetter, extra));
            }
        }, TAG);
    }

    /**
     * Build and send pingback for card section show.{@see PingbackModel}.
     *
     * @param pos         the batch index
     * @param cardModel   current paring card model.
     * @param start       start pos
     * @param end         end pos
     * @param extendParam extend param
     */
    public static void sendShowSectionPingback(Context context, int pos, final Card cardModel, final int start, final int end, @Nullable final Bundle extendParam) {
        // A null card sends nothing. The batch, start and end values are captured now and handed
        // to the assembler when the job runs.
        if (cardModel != null) {
            final int batch = pos;
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    send(CardV3StatisticsAssembler.buildSectionShowFromCard(cardModel, batch, start, end, extendParam));
                }
            }, TAG);
        }
    }

    public static void sendBlockSectionShowPingback(final Block block, final Bundle extendParam) {
        // A null block is dropped before posting, and building happens on the job thread.
        if (block != null) {
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    sendBlockShowSectionPingbackInternal(block, extendParam);
                }
            }, TAG);
        }
    }

    private static void sendBlockShowSectionPingbackInternal(@NonNull final Block block, @Nullable final Bundle extendParam) {
        // Needs both a card and its page. The block is sent with batch index 0.
        Card cardModel = block.card;
        if (cardModel == null || cardModel.page == null) {
            return;
        }
        send(CardV3StatisticsAssembler.buildSectionShowFromBlock(block, 0, extendParam));
    }

    /**
     * For each non-null holder, this queues a card section show over start 0 and end -1, then an
     * ad show for the card. The timing logged covers only posting, because both kinds of work run
     * later in posted jobs. Exceptions thrown while posting are logged rather than rethrown.
     */
    @SuppressWarnings("deprecation")
    public static void sendShowSectionPingback(@Nullable Context context, ICardAdapter cardAdapter, @NonNull List<CardModelHolder> list, @Nullable final Bundle extendParam) {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            try {
                long start = System.currentTimeMillis();
                for (CardModelHolder cardModel : list) {
                    if (cardModel != null) {
                        sendCardShowSection(context, cardAdapter, cardModel, 0, -1, extendParam);
                        sendCardCupidShowSection(context, cardAdapter, cardModel.getCard(), extendParam);
                    }
                }
                CardLog.i(TAG_PERF, "Card list show assemble costs ", (System.currentTimeMillis() - start));
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
    }

    public static void sendBlockShowSectionAsCard(@Nullable Context context, int batch, final List<Block> list, @Nullable final Bundle extendParam, final boolean isBlockStandardFive) {
        // A null or empty list sends nothing. The standard-five flag is passed through unchanged
        // to the assembler.
        if (list == null || list.isEmpty()) {
            return;
        }
        final int pos = batch;
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                sendBlockShowSectionAsCardInternal(list, pos, extendParam, isBlockStandardFive);
            }
        }, TAG);
    }

    private static void sendBlockShowSectionAsCardInternal(@NonNull final List<Block> list, int batch, @Nullable final Bundle extendParam, boolean isBlockStandardFive) {
        send(CardV3StatisticsAssembler.buildSectionShowFromBlockList(list, batch, extendParam, isBlockStandardFive));
    }

    /**
     * Build and send pingback for each item(includes bannerCard, imageCard list) in current card.
     * {@see PingbackModel}.
     *
     * @param cardAdapter current card adapter
     * @param cardModel   current CardModelHolder
     * @param start       start pos
     * @param end         end pos
     * @param extendParam extend param
     */
    public static void sendCardShowSection(@Nullable Context context, @Nullable final ICardAdapter cardAdapter, @Nullable final CardModelHolder cardModel, final int start, final int end, @Nullable final Bundle extendParam) {
        // Requires a holder that carries a card. The range and extras are captured for the job.
        if (cardModel != null && cardModel.getCard() != null) {
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    send(CardV3StatisticsAssembler.buildSectionShowFromHolder(cardModel, start, end, extendParam));
                }
            }, TAG);
        }
    }

    /**
     * Build and send pingback for card section show from React Native render.
     *
     * @param cardArray current paring card model array.
     */
    public static void sendShowSectionPingback(@Nullable Context context, final ICardAdapter cardAdapter, final Page page, @NonNull final Card[] cardArray, @Nullable final Bundle extendParam) {
        // cardArray must not be null, because its length is read directly. This path posts with
        // postRunnable rather than postSerial.
        if (cardArray.length > 0) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendShowSectionRNInternal(cardAdapter, page, cardArray, extendParam);
                }
            }, TAG);
        }
    }

    private static void sendShowSectionRNInternal(ICardAdapter cardAdapter, final Page page, @NonNull final Card[] cardArray, @Nullable final Bundle extendParam) {
        for (Card cardModel : cardArray) {
            if (cardModel != null) {
                long start = System.currentTimeMillis();
                // This call sits outside the try block. An exception from building or sending
                // therefore escapes run and skips the remaining cards.
                send(CardV3StatisticsAssembler.buildSectionShowFromCard(cardModel, page, 0, -1, -1, extendParam));
                try {
                    if (CupidDataUtils.entireCupidCard(cardModel)) {
                        // A null cardAdapter throws here; the exception is caught and reported
                        // below with the page and card.
                        IAdsClientV3 adsClient = cardAdapter.getAdsClient();
                        if (adsClient != null) {
                            adsClient.onCardShow(cardModel);
                        }
                    }
                    CardLog.i(TAG_PERF, "RN_sendShowSectionPingback costs ", (System.currentTimeMillis() - start), " entireCupidCard  ", CupidDataUtils.entireCupidCard(cardModel));
                } catch (Exception e) {
                    reportException(e, "send_show_section_rn", page, cardModel, null, null, extendParam);
                }
            }
        }
    }

    public static void sendFocusCardCupidShowSection(final ICardAdapter cardAdapter, final Card card) {
        // Runs only for cards with an ad focus card. The ads client is fetched on the calling
        // thread, and without one nothing is posted.
        if (cardAdapter != null && CupidDataUtils.hasCupidFocusCard(card)) {
            final IAdsClientV3 adsClientV3 = cardAdapter.getAdsClient();
            if (adsClientV3 == null) {
                return;
            }
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        adsClientV3.onCardShow(card);
                        CardLog.i(TAG_PERF, "Focus card cupid show costs ", System.currentTimeMillis() - start + " entireCupidCard ", CupidDataUtils.entireCupidCard(card));
                    } catch (Exception e) {
                        reportException(e, "send_focus_card_cupid_show_section", card.page, card, null, null, null);
                    }
                }
            }, TAG);
        }
    }

    /**
     * add showSection Pingback for cupid card
     */
    public static void sendCardCupidShowSection(Context context, final ICardAdapter cardAdapter, final Card card, final Bundle extendParam) {
        // A null adapter does nothing; otherwise the adapter's client, which may be null, is
        // passed on.
        if (cardAdapter != null) {
            IAdsClientV3 iadsClientV3 = cardAdapter.getAdsClient();
            sendCardCupidShowSection(iadsClientV3, card);
        }
    }

    public static void sendCardCupidShowSection(final IAdsClientV3 adsClientV3, final Card card) {
        // Only whole-card ads go to onCardShow; per-block ads go through
        // sendBlockCupidShowSection.
        if (card != null && adsClientV3 != null && CupidDataUtils.entireCupidCard(card)) {
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = System.currentTimeMillis();
                        adsClientV3.onCardShow(card);
                        CardLog.i(TAG_PERF, "Card cupid show costs ", System.currentTimeMillis() - start + " entireCupidCard ", CupidDataUtils.entireCupidCard(card));
                    } catch (Exception e) {
                        reportException(e, "send_card_cupid_show_section", card.page, card, null, null, null);
                    }
                }
            }, TAG);
        }
    }

    public static void sendBlockCupidShowSection(Context context, final ICardAdapter cardAdapter, final Block block, final Bundle extendParam) {
        // Requires a block, an adapter, an ad block and a client before posting. A failure is
        // reported with the block as a one-element list.
        if (block != null && cardAdapter != null && CupidDataUtils.isCupidAd(block)) {
            final IAdsClientV3 adsClientV3 = cardAdapter.getAdsClient();
            if (adsClientV3 != null) {
                JobManagerUtils.postSerial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long start = System.currentTimeMillis();
                            adsClientV3.onBlockShow(block);
                            CardLog.i(TAG_PERF, "Block cupid show costs ", (System.currentTimeMillis() - start), " isCupidAd(Block) ", CupidDataUtils.isCupidAd(block));
                        } catch (Exception e) {
                            Card card = block.card;
                            reportException(e, "send_card_cupid_show_section", (card != null) ? card.page : null, card, Collections.singletonList(block), null, extendParam);
                        }
                    }
                }, TAG);
            }
        }
    }

    public static void sendShowPagePingBack(@Nullable Context context,
                                            @Nullable final IPageStatisticsGetter pageGetter,
                                            @Nullable final Bundle ext) {
        // Nothing is posted unless the page's statistics allow a show pingback.
        if (pageGetter != null && CardV3StatisticUtils.shouldSendShowPingback(pageGetter)) {
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    send(CardV3StatisticsAssembler.buildPageShowFromPage(pageGetter, ext));
                }
            }, TAG);
        }
    }

    /**
     * Package-private entry used by BlockPingbackAssistant. The collection is copied before
     * posting so the caller can clear its set right away.
     */
    static void sendBlockShowPingback(Collection<Block> blockList, @Nullable Bundle bundle) {
        if (CollectionUtils.isNullOrEmpty(blockList)) {
            return;
        }
        final List<Block> tobeSend = new ArrayList<>(blockList);
        final Bundle extendParam = bundle;
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                sendBlockShowPingbackInternal(tobeSend, extendParam);
            }
        }, TAG);

    }

    private static void sendBlockShowPingbackInternal(List<Block> blockList, Bundle extendBundle) {
        // group is null only when grouping threw, and in that case nothing is sent.
        Map<Card, ArrayList<Block>> group = groupBlocksByCard(blockList);
        if (group == null || group.isEmpty()) {
            return;
        }
        for (Map.Entry<Card, ArrayList<Block>> entry : group.entrySet()) {
            send(CardV3StatisticsAssembler.buildBlockGroupShow(entry.getValue(), entry.getKey(), extendBundle));
        }
    }

    @SuppressWarnings("deprecation")
    private static Map<Card, ArrayList<Block>> groupBlocksByCard(@NonNull List<Block> blockList) {
        Map<Card, ArrayList<Block>> group = null;
        Map<Card, ArrayList<Block>> grouping = new HashMap<>(4);
        try {
            for (Block block : blockList) {
                Card card = block.card;
                if (CardV3StatisticUtils.shouldSendShowPingback(block) && CardV3StatisticUtils.shouldSendBlockShow(card)) {
                    ArrayList<Block> blocks = grouping.get(card);
                    if (blocks == null) {
                        blocks = new ArrayList<>();
                        grouping.put(card, blocks);
                    }
                    blocks.add(block);
                }
            }
            group = grouping;
        } catch (Exception e) {
            reportException(e, "group_blocks", null, null, blockList, null, null);
        }
        return group;
    }

    public static void sendPageDurationPingbackBaseLine(final long durationValue, final Page pageModel, final Bundle extendParam) {
        // A null page or a duration of zero or less is dropped. The job passes a fixed type code
        // and no card.
        if (pageModel == null || durationValue <= 0) {
            return;
        }
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                send(CardV3StatisticsAssembler.buildPageDuration("30", durationValue, pageModel, null, extendParam));
            }
        }, TAG);
    }

    public static void sendPageDurationPingback(final long durationValue, final Page pageModel, @Nullable final Card card, final Bundle extendParam) {
        // Same guard as the baseline variant, but it sends a different fixed type code and
        // includes the optional card's information.
        if (pageModel == null || durationValue <= 0) {
            return;
        }
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                send(CardV3StatisticsAssembler.buildPageDurationWithCardInfo("23", durationValue, pageModel, card, extendParam));
            }
        }, TAG);

    }

    /**
     * sendFeedDurationPingback
     *
     * @param ffvCards the card holders to send duration pingbacks for
     * @param sendFc   whether the pingbacks are sent with the POST method
     */
    public static void sendFeedDurationPingback(List<CardModelHolder> ffvCards, final Bundle extendParam, boolean sendFc) {
        if (ffvCards != null && !ffvCards.isEmpty()) {
            // The list is copied so later changes to the caller's list do not affect the queued
            // job. One pingback is sent per holder.
            final List<CardModelHolder> listCopy = new ArrayList<>(ffvCards);
            final boolean sendPost = sendFc;
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    for (CardModelHolder holder : listCopy) {
                        sendDurationPingbackInternal(holder, extendParam, sendPost);
                    }
                }
            }, TAG);
        }
    }

    private static void sendDurationPingbackInternal(@NonNull final CardModelHolder cardModel, final Bundle extendParam, boolean fc) {
        // The fc flag is forwarded to choose the POST method for this pingback.
        send(CardV3StatisticsAssembler.buildFeedDurationFromCardHolder(cardModel, extendParam), fc);
    }

    private static void send(@Nullable PingbackModel model) {
        send(model, false);
    }

    /**
     * A null model, or a model that converts to null, sends nothing. When fc is true,
     * usePostMethod is applied before sending.
     */
    private static void send(@Nullable PingbackModel model, boolean fc) {
        if (model == null) {
            return;
        }
        Pingback pingback = StatisticsConverter.fromStatistics(model);
        if (pingback != null) {
            if (fc) {
                pingback.usePostMethod();
            }
            pingback.send();
        }
    }

    private static void reportException(Exception e, String extra, IPageStatisticsGetter pageGetter, ICardStatisticsGetter cardGetter, List<? extends IBlockStatisticsGetter> blockGetterList, List<? extends IEventStatisticsGetter> eventGetterList, Bundle extendParam) {
        // Prefixes each call site's tag with cardv3pingback_ so reports from this class can be
        // told apart.
        CardV3StatisticsAssembler.reportCardV3StatisticsAssembleException(e, "cardv3pingback_" + extra, pageGetter, cardGetter, blockGetterList, eventGetterList, extendParam);
    }
}
