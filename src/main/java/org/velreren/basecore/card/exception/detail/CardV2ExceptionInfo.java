/*
 * Collects page, card, item and event snapshots into the business detail of a card exception,
 * through chainable at methods that each return this. atItem also records the item's card, and
 * atCard records that card's page, so one atItem call fills three levels. Null arguments are
 * ignored and keep any earlier value. getRpage reads rpage from the page snapshot.
 */
package org.velreren.basecore.card.exception.detail;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.exception.biz.QYExceptionBizMessageDetail;

public class CardV2ExceptionInfo extends QYExceptionBizMessageDetail {

    PageInfo page;
    CardInfo card;
    EventInfo event;
    ItemInfo item;

    public CardV2ExceptionInfo(String page_t) {
        super(page_t);
    }

    /**
     * A later call replaces the page recorded by an earlier atCard or atItem.
     */
    public CardV2ExceptionInfo atPage(Page page) {
        if (page != null) {
            this.page = new PageInfo(page);
        }
        return this;
    }

    public CardV2ExceptionInfo atCard(Card card) {
        if (card != null) {
            this.card = new CardInfo(card);
            atPage(card.page);
        }
        return this;
    }

    public CardV2ExceptionInfo atItem(_ITEM item) {
        if (item != null) {
            // Ad and block items get their richer snapshots; any other item keeps only its two
            // meta texts.
            if (item instanceof _B) {
                this.item = new ItemB((_B) item);
            } else if (item instanceof _AD) {
                this.item = new ItemAD((_AD) item);
            } else {
                this.item = new ItemInfo<>(item);
            }

            atCard(item.card);
        }
        return this;
    }

    public CardV2ExceptionInfo atEvent(EVENT event) {
        if (event != null) {
            this.event = new EventInfo(event);
        }
        return this;
    }

    public String getRpage() {
        return page != null ? page.rpage : null;
    }

}
