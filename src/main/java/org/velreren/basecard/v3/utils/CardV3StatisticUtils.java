package org.velreren.basecard.v3.utils;

import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * What the card v3 show pingbacks send, from the statistics the server gives: a page or block with
 * no_show_pingback "1" sends no show; a card whose statistics_control has block_show_pingback
 * (1 or 2) sends its blocks' shows, and then its section show goes by item, not by card.
 */
public class CardV3StatisticUtils {

    private static final String NO_SHOW_PINGBACK = "1";

    private CardV3StatisticUtils() {
    }

    public static boolean shouldSendShowPingback(Block block) {
        if (block == null) {
            return false;
        }
        BlockStatistics statistics = block.getStatistics();
        return statistics == null || !NO_SHOW_PINGBACK.equals(statistics.no_show_pingback);
    }

    public static boolean shouldSendShowPingback(IStatisticsGetter.IPageStatisticsGetter pageGetter) {
        if (pageGetter == null) {
            return false;
        }
        PageStatistics statistics = pageGetter.getStatistics();
        return statistics == null || !NO_SHOW_PINGBACK.equals(statistics.no_show_pingback);
    }

    public static boolean shouldSendBlockShow(Card card) {
        return card != null && card.cardStatistics != null && card.cardStatistics.statistics_control != null
                && card.cardStatistics.statistics_control.block_show_pingback != 0;
    }

    public static boolean sendSecionShowByItem(Card card) {
        return shouldSendBlockShow(card);
    }

    public static Page getPageFromViewModel(IViewModel viewModel) {
        if (viewModel instanceof AbsRowModel) {
            CardModelHolder holder = ((AbsRowModel) viewModel).getCardHolder();
            if (holder != null && holder.getCard() != null) {
                return holder.getCard().page;
            }
        }
        return null;
    }
}
