/*
 * Fills a PingbackSource from a card block: the page's rpage, the card's id, and a seat taken from
 * an event or from the block's own statistics.
 */
package org.velreren.android.card.v3;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class PingbackSourceBuilder {
    /**
     * 构造pingback来源参数.
     *
     * @param event 生成pingback来源参数指定的event.如果存在则用，不存在
     *              则用block当中存在的event
     */
    public static PingbackSource initWith(Block block, Event event) {
        PingbackSource pingbackSource = new PingbackSource();
        // Without a block or its card, the result keeps all three fields as empty strings.
        if (null == block || null == block.card) {
            return pingbackSource;
        }

        if (null != block.card.page && null != block.card.page.pageBase && null != block.card.page.getStatistics()) {
            pingbackSource.from_rpage = block.card.page.getStatistics().rpage;
        }

        // The card id is copied as it is, so a null id replaces the empty default.
        pingbackSource.from_block = block.card.id;

        if (event == null || event.eventStatistics == null) {
            event = block.getClickEvent();
        }

        // The seat comes from the chosen event's statistics, or else from the block's statistics.
        // When neither exists, from_rseat stays empty.
        if (event != null && event.eventStatistics != null) {
            pingbackSource.from_rseat = event.eventStatistics.rseat;
        } else if (block.blockStatistics != null) {
            pingbackSource.from_rseat = block.blockStatistics.rseat;
        }
        return pingbackSource;
    }
}
