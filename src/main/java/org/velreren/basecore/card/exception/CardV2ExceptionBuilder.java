/*
 * Extends the generic card exception builder with page, card, item and event context, and turns
 * that context into a CardV2ExceptionInfo when buildDetail is called. Setters return the builder
 * so calls chain. Only the most specific of item, card or page is attached to the detail,
 * alongside the event and the current network state.
 */
package org.velreren.basecore.card.exception;

import android.text.TextUtils;

import org.velreren.basecard.common.exception.CardExceptionBuilder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.card.exception.detail.CardV2ExceptionInfo;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.exception.QYExceptionMessageBuilder;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

/**
 * To build the exception info of card v2
 */
public class CardV2ExceptionBuilder extends CardExceptionBuilder {
    protected Page page;
    protected Card card;
    protected _ITEM item;
    protected EVENT event;
    /**
     * No setter for this flag appears here. It stays false unless a subclass or same-package code
     * changes it.
     */
    protected boolean autoAppendTag = false; //默认不加

    public CardV2ExceptionBuilder() {
        mModule = "card_v2";
    }

    public CardV2ExceptionBuilder(String module) {
        mModule = module;
    }

    /**
     * Returns QYExceptionMessageBuilder, so card-specific setters such as setCard or setItem must
     * come before setTag in a chain.
     */
    @Override
    public QYExceptionMessageBuilder setTag(String tag) {
        return super.setTag(tag);
    }

    public CardV2ExceptionBuilder setPage(Page page) {
        this.page = page;
        return this;
    }

    public CardV2ExceptionBuilder setCard(Card card) {
        this.card = card;
        return this;
    }

    public CardV2ExceptionBuilder setItem(_ITEM item) {
        this.item = item;
        return this;
    }

    public CardV2ExceptionBuilder setEvent(EVENT event) {
        this.event = event;
        return this;
    }


    @Override
    protected CardV2ExceptionInfo buildDetail() {
        CardV2ExceptionInfo detail = new CardV2ExceptionInfo(mDesc);
        if (event != null) {
            detail.atEvent(event);
        }
        // Item outranks card, and card outranks page. When several are set, only the first
        // non-null one is attached.
        if (item != null) {
            detail.atItem(item);
        } else if (card != null) {
            detail.atCard(card);
        } else if (page != null) {
            detail.atPage(page);
        }

        if (autoAppendTag) {
            String rpage = detail.getRpage();
            // Example: tag card_event_exception with rpage home gives card_event_exception_home.
            // mTag is changed in place, so later getTag calls also see the suffix.
            if (!TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(mTag)) {
                mTag = mTag + "_" + rpage;
            }
        }

        NetworkStatus nwStatus = CardContext.currentNetwork();
        if (nwStatus != null) {
            // The network is recorded as its enum ordinal, not its name.
            detail.setNetwork(nwStatus.ordinal());
        }

        return detail;
    }
}
