/*
 * Turns card data (pages, cards, blocks, events and extra bundles) into PingbackModel analytics
 * records for clicks, section shows, block-group shows and page or feed durations. Each public
 * builder checks its inputs, gathers the matching statistics objects and feeds them in a fixed
 * order into a builder obtained with acquire(). On success it calls build() and then
 * release(false). On an exception it calls release(true), reports a JSON description of the inputs
 * through the card exception handler, and returns null. Section shows from holders, cards, block
 * lists and block groups all go through one shared internal method, and the page-duration,
 * feed-duration and block-group variants overwrite the model's t field afterwards.
 */
package org.velreren.android.analytics.card.v3;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;
import org.velreren.android.analytics.card.v3.statistics.DurationStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.EventStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.PageStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.SectionBlockStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.SectionStatisticsModelBuilder;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IBlockStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.ICardStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IEventStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter.IPageStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Static-only utility whose only fields are two constants, so every method works from its
 * arguments.
 */
public class CardV3StatisticsAssembler {
    private static final String BIZ_EXCEPTION_TAG_PREFIX = "cardv3pingback_assembler_";
    private static final String TAG = "CardV3StatisticsAssembler";

    /**
     * Private so the class cannot be instantiated.
     */
    private CardV3StatisticsAssembler(){

    }

    /**
     * Resolves page, card and block for a click from the EventData. When no element is found, it
     * uses the block found directly and requires that block and its card. When an element has an
     * item, that item is cast to Block and its card is required. If the element exists but has no
     * item, page, card and block all stay null, and only the event and arguments feed the model.
     * Returns null for a null eventData or a missing block or card.
     */
    @Nullable
    public static PingbackModel buildEventStatisticsFromEventData(int position, @Nullable EventData eventData, @Nullable Bundle eventArgs){
        PingbackModel result = null;

        if (eventData!= null ) {
            Element element = CardDataUtils.getElement(eventData);

            Page page = null;
            Card card = null;
            Block block = null;

            if (element == null) {
                block = CardDataUtils.getBlock(eventData);
                if (block == null) {
                    return result;
                }
                card = block.card;
                if (card == null) {
                    return result;
                }
                page = card.page;
            } else if (element.item != null) {
                block = (Block) element.item;
                card = block.card;
                if (card == null) {
                    return result;
                }
                page = card.page;
            }

            result = buildEventStatistics(position, page, card, block, eventData.getEvent(), eventArgs);
        }

        return result;
    }

    /**
     * Builds a click pingback from any mix of getters and runs as long as at least one of the five
     * inputs is non-null. Only the non-null inputs are fed, in the order page, card (with
     * batchIndex), block (as a one-item list), event, then bundle. Returns null when every input
     * is null or when building throws.
     */
    @Nullable
    public static PingbackModel buildEventStatistics(int batchIndex, @Nullable IPageStatisticsGetter page, @Nullable ICardStatisticsGetter card, @Nullable IBlockStatisticsGetter block, IEventStatisticsGetter event, @Nullable Bundle eventArgs) {
        PingbackModel result = null;

        if (page != null || card != null || block != null || event != null || eventArgs != null) {
            EventStatisticsModelBuilder builder = null;

            try {
                builder = EventStatisticsModelBuilder.acquire();

                if (page != null) {
                    builder.initWith(page.getStatistics());
                }
                if (card != null) {
                    builder.initWith(batchIndex, card.getStatistics());
                }
                if (block != null) {
                    builder.initWith(Collections.singletonList(block.getStatistics()));
                }
                if (event != null) {
                    builder.initWith(event.getStatistics());
                }
                if (eventArgs != null) {
                    builder.initWith(eventArgs);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to build event pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                reportAssembleException(e, "event-statistics", page, card, block == null ? null: Collections.singletonList(block), event == null ? null: Collections.singletonList(event), eventArgs);
                return result;
            }

            // The model is built first, and only then is the builder released with false, the
            // counterpart of release(true) on the failure path.
            result = builder.build();
            builder.release(false);
        }

        return result;
    }

    /**
     * Builds a duration pingback and requires a page with non-null statistics, otherwise returns
     * null. The card is fed with index 0, and block and event statistics go in as one-item lists.
     * The bundle is passed even when null, unlike the click builder, which skips a null bundle.
     */
    @Nullable
    public static PingbackModel buildDurationStatistics(@Nullable Page page, @Nullable Card card, @Nullable Block block, @Nullable Event event, @Nullable Bundle eventArgs) {
        PingbackModel result = null;

        if (page != null && page.getStatistics() != null) {
            DurationStatisticsModelBuilder builder = null;

            try {
                builder = DurationStatisticsModelBuilder.acquire();
                builder.initWith(page.getStatistics());

                if (card != null) {
                    builder.initWith(0, card.getStatistics());
                }
                if (block != null) {
                    builder.initWith(Collections.singletonList(block.getStatistics()));
                }
                if (event != null) {
                    builder.initWith(Collections.singletonList(event.getStatistics()));
                }
                builder.initWith(eventArgs);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to send Page Duration pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                reportAssembleException(e, "page_duration", page, card, block == null ? null: Collections.singletonList(block), event == null ? null: Collections.singletonList(event), eventArgs);
                return result;
            }

            result = builder.build();
            builder.release(false);
        }

        return result;
    }


    /**
     * Page-show pingback from the page statistics plus the bundle, which is chained in even when
     * null. Returns null if the page or its statistics are missing or if building fails.
     */
    @Nullable
    public static PingbackModel buildPageShowFromPage(@Nullable IPageStatisticsGetter page, @Nullable Bundle eventArgs){
        PingbackModel result = null;

        if (page != null && page.getStatistics() != null) {
            PageStatisticsModelBuilder builder = null;

            try {
                builder = PageStatisticsModelBuilder.acquire();
                builder.initWith(page.getStatistics())
                        .initWith(eventArgs);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to send Page show pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                reportAssembleException(e, "page_show", page, null, null, null, eventArgs);
                return result;
            }

            result = builder.build();
            builder.release(false);
        }

        return result;
    }

    /**
     * Section show for a single block at the given card index. It requires the block, its card,
     * the card's page and both their statistics. It feeds page, card, the block's click-event
     * statistics, the block's own statistics, then extras. On failure the report carries the
     * block's click event itself rather than its statistics.
     */
    public static PingbackModel buildSectionShowFromBlock(Block block, int cardIndex, Bundle extras) {
        PingbackModel result = null;

        if (block != null && block.card != null && block.card.page != null) {
            Card card = block.card;
            CardStatistics cardStatistics = card.getStatistics();

            if (cardStatistics != null) {
                PageStatistics pageStatistics = card.page.getStatistics();

                if (pageStatistics != null) {

                    EventStatistics clickEventStatistics = block.getClickEventStatistics();

                    SectionBlockStatisticsModelBuilder builder = null;

                    try {
                        builder = SectionBlockStatisticsModelBuilder.acquire();
                        builder.initWith(pageStatistics)
                                .initWith(cardIndex, cardStatistics)
                                .initWith(clickEventStatistics)
                                .initWith(Collections.singletonList(block.getStatistics()))
                                .initWith(extras);
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "Failed to send Card show pingback.", e);
                        }
                        if (builder != null) {
                            builder.release(true);
                        }

                        reportAssembleException(e, "section_show_from_block", block.card.page, block.card, Collections.singletonList(block), Collections.singletonList(block.getClickEvent()), extras);
                        return result;
                    }

                    result = builder.build();
                    builder.release(false);
                }
            }
        }

        return result;
    }


    /**
     * Delegates with -1 for both batch values, which fails the startPos >= 0 && batchSize > 0 test
     * in getBlockList, so every block of the holder is used.
     */
    @Nullable
    public static PingbackModel buildSectionShowFromHolder(CardModelHolder holder, Bundle extras) {
        return buildSectionShowFromHolder(holder, -1, -1, extras);
    }

    /**
     * Collects blocks from the holder's show-section rows, sliced with batchIndex as the start
     * position and batchSize as the length. It then builds through buildSectionShowInternal, using
     * the holder's own batch index for the card statistics. Returns null for a null holder or
     * card, or for the excluded card shape below.
     */
    @Nullable
    public static PingbackModel buildSectionShowFromHolder(CardModelHolder holder, int batchIndex, int batchSize, Bundle extras) {
        PingbackModel result = null;

        if (holder != null && holder.getCard() != null) {
            List<Block> blockList = getBlockList(holder, batchIndex, batchSize);

            // a type-29 card holding only a single type-223 block sends no section show
            if (29 != holder.getCard()
                    .card_Type || blockList.size() != 1
                    || blockList.get(0).block_type != 223) {
                result = buildSectionShowInternal(
                        blockList,
                        holder.getCard(),
                        holder.getPageBase(),
                        holder.getBatchIndex(),
                        extras,
                        "holder",
                        false
                );
            }
        }

        return result;
    }


    /**
     * Page-less overload; the null page makes the next overload fall back to card.page.
     */
    @Nullable
    public static PingbackModel buildSectionShowFromCard(@NonNull Card card, int batchIndex, int startPos, int batchSize, Bundle extras) {

        return buildSectionShowFromCard(card, null, batchIndex, startPos, batchSize, extras);
    }

    /**
     * Takes batchSize blocks of card.blockList starting at startPos and builds a section show. An
     * explicit page overrides card.page, and batchIndex is passed through for the card statistics.
     */
    @Nullable
    public static PingbackModel buildSectionShowFromCard(@NonNull Card card, @Nullable Page page, int batchIndex, int startPos, int batchSize, Bundle extras) {
        List<Block> blockList = getBlockList(card, startPos, batchSize);

        return buildSectionShowInternal(
                blockList,
                card,
                ((page == null) ? card.page : page),
                batchIndex,
                extras,
                "card",
                false
        );
    }

    /**
     * Uses the card of the first non-null block for the whole list, and returns null if the list
     * has no non-null block. includeEmptyItem is forwarded so that null entries can be kept as
     * placeholders.
     */
    @Nullable
    public static PingbackModel buildSectionShowFromBlockList(@NonNull List<Block> blocks, int batchIndex, Bundle extras, boolean includeEmptyItem) {
        Card card = null;
        for (Block block : blocks) {
            if (block != null) {
                card = block.card;
                break;
            }
        }
        if (card == null) {
            return null;
        } else {
            return buildSectionShowInternal(
                    blocks,
                    card,
                    card.page,
                    batchIndex,
                    extras,
                    "blocklist",
                    includeEmptyItem
            );
        }
    }

    /**
     * Works like buildEventStatistics but with a section builder, and feeds the event before the
     * block, both as one-item lists. Runs when any input is non-null, and returns null otherwise
     * or on failure. Failures are reported under the "card-statistics" tag.
     */
    @Nullable
    public static PingbackModel buildSectionShowWithRawStatistics(
            int batchIndex,
            @Nullable IPageStatisticsGetter page,
            @Nullable ICardStatisticsGetter card,
            @Nullable IBlockStatisticsGetter block,
            @Nullable IEventStatisticsGetter event,
            @Nullable Bundle eventArgs){
        PingbackModel result = null;

        if (page != null || card != null || block != null || event != null || eventArgs != null) {
            SectionStatisticsModelBuilder builder = null;

            try {
                builder = SectionStatisticsModelBuilder.acquire();

                if (page != null) {
                    builder.initWith(page.getStatistics());
                }
                if (card != null) {
                    builder.initWith(batchIndex, card.getStatistics());
                }
                if (event != null) {
                    builder.initWith(Collections.singletonList(event.getStatistics()));
                }
                if (block != null) {
                    builder.initWith(Collections.singletonList(block.getStatistics()));
                }
                if (eventArgs != null) {
                    builder.initWith(eventArgs);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to build section show pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                reportAssembleException(e, "card-statistics", page, card, block == null ? null: Collections.singletonList(block), event == null ? null: Collections.singletonList(event), eventArgs);
                return result;
            }

            result = builder.build();
            builder.release(false);
        }

        return result;
    }

    /**
     * Shared section-show path that needs both card statistics and page statistics, taking the
     * page from the argument or else from card.page. Blocks that pass shouldSendShowPingback
     * contribute their statistics and, when present, their click-event statistics, so blockEvents
     * can be shorter than blocksStatistics.
     */
    @Nullable
    private static PingbackModel buildSectionShowInternal(@NonNull List<Block> blocks,
                                                         @NonNull Card card, @Nullable IPageStatisticsGetter page, int batchIndex, @Nullable Bundle extras, String tag, boolean includeEmptyItem) {
        PingbackModel result = null;

        CardStatistics cardStatistics = card.getStatistics();
        if (cardStatistics != null) {
            // actualPage tracks which page supplied the statistics, so the failure report
            // describes that same page.
            IPageStatisticsGetter actualPage = page;
            PageStatistics pageStatistics = null;
            if (page != null) {
                pageStatistics = page.getStatistics();
            } else if (card.page != null) {
                actualPage = card.page;
                pageStatistics = card.page.getStatistics();
            }

            if (pageStatistics != null) {

                // A negative index is clamped, for example -1 becomes 0 while 3 stays 3.
                int actualBatchIndex = (batchIndex < 0) ? 0 : batchIndex;
                SectionStatisticsModelBuilder builder = null;

                List blocksStatistics = new ArrayList<>();
                List blockEvents = new ArrayList<>();

                for (Block block: blocks) {
                    // A null block adds null to both lists, so each list keeps one slot per input
                    // position.
                    if (includeEmptyItem && block == null){
                        blocksStatistics.add(null);
                        blockEvents.add(null);
                        continue;
                    }
                    if (CardV3StatisticUtils.shouldSendShowPingback(block)) {
                        blocksStatistics.add(block.getStatistics());
                        // Blocks without click-event statistics add nothing to blockEvents, so
                        // positions in the two lists can stop matching.
                        if (block.getClickEventStatistics() != null) {
                            blockEvents.add(block.getClickEventStatistics());
                        }
                    }
                }

                try {
                    builder = SectionStatisticsModelBuilder.acquire();
                    builder.initWith(pageStatistics)
                            .initWith(actualBatchIndex, cardStatistics)
                            .initWith(blockEvents)
                            .initWith(blocksStatistics)
                            .initWith(extras);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        DebugLog.e(TAG, "Failed to send Card show pingback.", e);
                    }
                    if (builder != null) {
                        builder.release(true);
                    }

                    // The report lists every input block, including those filtered out above, and
                    // no events.
                    reportAssembleException(e, "section_show_from_" + tag, actualPage, card, blocks, null, extras);
                    return result;
                }

                result = builder.build();
                builder.release(false);
            }
        }

        return result;
    }

    /**
     * Flattens the holder's show-section rows into blocks, dropping null block models and null
     * blocks, then slices when startPos >= 0 and batchSize > 0. For example, with 5 blocks,
     * startPos 3 and batchSize 4, endPos 7 is clamped to 5, so subList(3, 5) returns the last two.
     * A null or empty row list gives an immutable empty list.
     */
    @NonNull
    private static List<Block> getBlockList(@NonNull CardModelHolder holder, int startPos, int batchSize) {
        List<AbsRowModel> rows = holder.getShowSectionRows();
        List<Block> blockList;
        if (CollectionUtils.isNullOrEmpty(rows)) {
            blockList = Collections.emptyList();
        } else {
            blockList = new ArrayList<>();
            List<AbsBlockModel> blockModels;
            for (AbsRowModel modelRow : rows) {
                blockModels = getBlockModels(modelRow);
                if (!CollectionUtils.isNullOrEmpty(blockModels)) {
                    for (AbsBlockModel b : blockModels) {
                        if (b != null) {
                            Block block = b.getBlock();
                            if (block != null) {
                                blockList.add(block);
                            }
                        }
                    }
                }
            }

            if (startPos >= 0 && batchSize > 0) {
                int endPos = startPos + batchSize;
                int size = blockList.size();
                if (endPos > size) {
                    endPos = size;
                }
                blockList = blockList.subList(startPos, endPos);
            }
        }

        return blockList;
    }

    /**
     * Extracts block models from a row: block rows give their own list, combined rows recurse into
     * their children, and other row types give an empty list. A combined row with exactly one
     * child delegates to that child directly, so manualCardShowPingback is checked only when there
     * are two or more children; children for which it returns true are skipped.
     */
    private static List<AbsBlockModel> getBlockModels(AbsRowModel modelRow) {
        List<AbsBlockModel> blockModels;
        if (modelRow instanceof AbsRowModelBlock) {
            blockModels = ((AbsRowModelBlock) modelRow).getBlockModelList();
        } else if (modelRow instanceof CombinedRowModel) {
            List<AbsRowModel> rows = ((CombinedRowModel) modelRow).getRowList();
            if (!CollectionUtils.isNullOrEmpty(rows)) {
                if (rows.size() == 1) {
                    return getBlockModels(rows.get(0));
                } else {
                    blockModels = new ArrayList<>();
                    List<AbsBlockModel> tempList;
                    for (AbsRowModel row : rows) {
                        if (!row.manualCardShowPingback()) {
                            tempList = getBlockModels(row);
                            blockModels.addAll(tempList);
                        }
                    }
                }
            } else {
                blockModels = Collections.emptyList();
            }
        } else {
            blockModels = Collections.emptyList();
        }

        return blockModels;
    }

    /**
     * Same slicing as the holder variant but over card.blockList. When unsliced, the result is the
     * card's own list, and when sliced it is a subList view backed by that list, not a copy.
     */
    @NonNull
    private static List<Block> getBlockList(@NonNull Card card, int startPos, int batchSize) {
        List<Block> blockList;
        if (card.blockList == null || card.blockList.isEmpty()) {
            blockList = Collections.emptyList();
        } else {
            blockList = card.blockList;
            if (startPos >= 0 && batchSize > 0) {
                int endPos = startPos + batchSize;
                int size = blockList.size();
                if (endPos > size) {
                    endPos = size;
                }
                blockList = blockList.subList(startPos, endPos);
            }
        }

        return blockList;
    }

    /**
     * Section show for an explicit group of blocks with batch index 0, using the given card or,
     * when it is null, the first block's card. Returns null for a null or empty group or when no
     * card is found. A built model gets t set to "29".
     */
    @Nullable
    public static PingbackModel buildBlockGroupShow(List<Block> blockGroup, @Nullable Card card, Bundle extras) {
        PingbackModel result;
        if (CollectionUtils.isNullOrEmpty(blockGroup)) {
            result = null;
        } else {
            Card groupCard = (card == null) ? blockGroup.get(0).card : card;
            if (groupCard == null) {
                result = null;
            } else {
                result = buildSectionShowInternal(
                        blockGroup,
                        groupCard,
                        groupCard.page,
                        0,
                        extras,
                        "block_show",
                        false
                );

                if (result != null) {
                    result.t = "29";
                }
            }
        }

        return result;
    }

    /**
     * Feed-duration pingback: when the holder's visible duration is 0 or negative, it logs and
     * returns null. Otherwise it builds the holder's section show over the whole block list, then
     * sets t to "30" and btime to the duration as text, so 1500 becomes "1500".
     */
    @Nullable
    public static PingbackModel buildFeedDurationFromCardHolder(@NonNull CardModelHolder holder, @Nullable Bundle extras){
        PingbackModel result;
        if (holder.getVisibleDuration() <= 0){
            DebugLog.i(TAG, new Object[]{"buildFeedDurationFromCardHolder:  ", String.valueOf(holder.getVisibleDuration())});
            result = null;
        } else {
            result = buildSectionShowFromHolder(holder, extras);
            if (result != null) {
                result.t = "30";
                result.btime = String.valueOf(holder.getVisibleDuration());
            }
        }

        return result;
    }

    /**
     * Uses attachedCard when given; otherwise it falls back to the page's first card, or to null
     * if the page has no cards.
     */
    public static PingbackModel buildPageDurationWithCardInfo(String pingbackT, long duration, @NonNull Page page, Card attachedCard, Bundle eventArgs){
        Card card = null;
        if (attachedCard == null && page.cardList != null && !page.cardList .isEmpty()){
            card = page.cardList.get(0);
        } else {
            card = attachedCard;
        }

        return buildPageDuration(pingbackT, duration, page, card, eventArgs);
    }

    /**
     * Writes the duration as "rtime" into the bundle, creating one if null, so a caller's bundle
     * is changed in place. Then it builds a duration pingback and sets t to pingbackT. Returns
     * null when the page has no statistics or building fails.
     */
    public static PingbackModel buildPageDuration(String pingbackT, long duration, @NonNull Page page, @Nullable Card card, Bundle extra){
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putString("rtime", String.valueOf(duration));
        PingbackModel result = buildDurationStatistics(page, card, null, null, extra);
        if(result!=null){
            result.t = pingbackT;
        }

        return result;
    }

    /**
     * Prefixes the short tag, so "page_show" is reported as "cardv3pingback_assembler_page_show".
     */
    private static void reportAssembleException(Throwable th, String tag,
            @Nullable IStatisticsGetter.IPageStatisticsGetter page,
            @Nullable IStatisticsGetter.ICardStatisticsGetter card,
            @Nullable List<? extends IStatisticsGetter.IBlockStatisticsGetter> blocks,
            @Nullable List<? extends IStatisticsGetter.IEventStatisticsGetter> events,
            @Nullable Bundle extras) {
        reportCardV3StatisticsAssembleException(th, BIZ_EXCEPTION_TAG_PREFIX + tag, page, card, blocks, events, extras);
    }

    /**
     * Logs the throwable in debug builds, replaces an empty tag with "unknown_tag" and lowercases
     * it. It then reports a level-1 "analytics" exception whose description is the JSON from
     * assembleExceptionDetailString. Exceptions from building or sending the report are caught and
     * logged at info level.
     */
    public static void reportCardV3StatisticsAssembleException(Throwable th, String tag,
            @Nullable IStatisticsGetter.IPageStatisticsGetter page,
            @Nullable IStatisticsGetter.ICardStatisticsGetter card,
            @Nullable List<? extends IStatisticsGetter.IBlockStatisticsGetter> blocks,
            @Nullable List<? extends IStatisticsGetter.IEventStatisticsGetter> events,
            @Nullable Bundle extras) {
        if (CardContext.isDebug()) {
            CardLog.e(TAG, th);
        }

        if (TextUtils.isEmpty(tag)) {
            tag = "unknown_tag";
        }
        String detail = assembleExceptionDetailString(page, card, blocks, events, extras);

        try {
            CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder("analytics");
            // setThrowable's second argument is true only when a throwable was supplied.
            builder.enableAutoAppendTag(false)
                    .setLevel(1)
                    .setDesc(detail)
                    .setTag(tag.toLowerCase())
                    .setThrowable(th, th != null)
                    .setProportion(50, 100);
            CardV3ExceptionHandler.report(builder);
        } catch (Exception e) {
            CardLog.i(TAG, e);
        }
    }

    /**
     * Describes the inputs as one JSON object. If no card is given and the first block is a Block,
     * that block's card is used. Whenever the resulting card is a Card, its page replaces the page
     * argument, even if that page is null. An example shape is
     * {"page":"…","card":"…","events":{"size":1,"array":["…"]},"bundle":{"k":"v"}}, and keys with
     * nothing to show are left out. On a JSONException it logs and still returns
     * builder.toString().
     */
    static String assembleExceptionDetailString(@Nullable IStatisticsGetter.IPageStatisticsGetter page,
            @Nullable IStatisticsGetter.ICardStatisticsGetter card,
            @Nullable List<? extends IStatisticsGetter.IBlockStatisticsGetter> blocks,
            @Nullable List<? extends IStatisticsGetter.IEventStatisticsGetter> events,
            @Nullable Bundle extras) {
        IStatisticsGetter.ICardStatisticsGetter usableCard = card;
        if (card == null && blocks != null && !blocks.isEmpty()) {
            IStatisticsGetter.IBlockStatisticsGetter block = blocks.get(0);
            if (block instanceof Block) {
                usableCard = ((Block) block).card;
            }
        }
        IStatisticsGetter.IPageStatisticsGetter usablePage = page;
        if (usableCard instanceof Card) {
            usablePage = ((Card) usableCard).page;
        }

        JSONStringer builder = new JSONStringer();
        try {
            builder.object();
            if (usablePage != null) {
                builder.key("page")
                        .value(usablePage.toString());
            }

            if (usableCard != null) {
                builder.key("card")
                        .value(usableCard.toString());
            }

            appendCollection(builder, "events", events);
            appendCollection(builder, "blocks", blocks);

            if (extras != null) {
                builder.key("bundle")
                        .object();
                // Values are stringified with String.valueOf, so a null value is written as
                // "null".
                for (String k : extras.keySet()) {
                    builder.key(k)
                            .value(String.valueOf(extras.get(k)));
                }
                builder.endObject();
            }

            builder.endObject();
        } catch (JSONException e) {
            CardLog.i(TAG, e);
        }

        return builder.toString();
    }

    /**
     * Writes key → {"size": n, "array": [...]} and skips a null or empty collection. The size
     * counts null elements but the array omits them, so [a, null] gives size 2 with one array
     * entry.
     */
    private static void appendCollection(@NonNull JSONStringer builder, String key, @Nullable Collection c) throws JSONException {
        if (c != null && !c.isEmpty()) {
            builder.key(key).object().key("size").value(c.size()).key("array").array();
            for (Object o : c) {
                if (o != null) {
                    builder.value(o.toString());
                }
            }
            builder.endArray().endObject();
        }
    }
}
