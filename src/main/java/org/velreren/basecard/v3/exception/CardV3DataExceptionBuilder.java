/*
 * Describes where in card v3 data a failure happened. Callers set the page, card, block, element,
 * event or layout through chained setters. buildDetail then turns the most specific location into
 * a CardV3ExceptionInfo, adds layout and network state, and may extend the tag with the info's
 * rpage.
 */
package org.velreren.basecard.v3.exception;

import android.text.TextUtils;

import org.velreren.basecard.common.exception.CardExceptionBuilder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.exception.detail.CardV3ExceptionInfo;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecore.exception.QYExceptionMessageBuilder;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
public class CardV3DataExceptionBuilder extends CardExceptionBuilder {

    protected Page page;
    protected Card card;
    protected CardLayout layout;
    protected CardLayout.CardRow row;
    protected Block block;
    protected Element element;
    protected Event event;
    /**
     * Defaults to true, so buildDetail appends the rpage to a non-empty tag unless it is switched
     * off.
     */
    protected boolean autoAppendTag = true;

    public CardV3DataExceptionBuilder() {
        super();
        mModule = "card_v3";
    }

    public CardV3DataExceptionBuilder(String module) {
        super();
        mModule = module;
    }

    @Override
    public QYExceptionMessageBuilder setTag(String tag) {
        return super.setTag(tag);
    }

    public CardV3DataExceptionBuilder setPage(Page page) {
        this.page = page;
        return this;
    }

    public CardV3DataExceptionBuilder setCard(Card card) {
        this.card = card;
        return this;
    }

    public CardV3DataExceptionBuilder setBlock(Block block) {
        this.block = block;
        return this;
    }

    public CardV3DataExceptionBuilder setElement(Element element) {
        this.element = element;
        return this;
    }

    public CardV3DataExceptionBuilder setEvent(Event event) {
        this.event = event;
        return this;
    }

    public CardV3DataExceptionBuilder setLayout(CardLayout layout, CardLayout.CardRow row) {
        this.layout = layout;
        this.row = row;
        return this;
    }

    public CardV3DataExceptionBuilder enableAutoAppendTag(boolean autoAppendTag) {
        this.autoAppendTag = autoAppendTag;
        return this;
    }

    @Override
    protected CardV3ExceptionInfo buildDetail() {
        // Starts from the base builder's description. An event, if set, is recorded whatever
        // location follows.
        CardV3ExceptionInfo exceptionInfo = new CardV3ExceptionInfo(mDesc);
        if (null != event) {
            exceptionInfo.atEvent(event);
        }

        // The card that owns the failing item, used below to label the layout with its card_Class.
        Card item = null;
        // Only the most specific location is recorded: element, then block, then card, then page.
        // For example, with both block and card set, only atBlock runs and item comes from
        // block.card.
        if (null != element) {
            exceptionInfo.atElement(element);
            // An element with no item leaves item null, so no layout is attached.
            if (null != element.item) {
                item = element.item.card;
            }
        } else if (null != block) {
            exceptionInfo.atBlock(block);
            item = block.card;
        } else if (null != card) {
            exceptionInfo.atCard(card);
            item = card;
        } else if (null != page) {
            // A page-only location never sets item, so layout data is dropped in this case.
            exceptionInfo.atPage(page);
        }

        // Layout is attached only when an owning card was found and at least one of layout or row
        // is set.
        if (null != item && (null != layout || null != row)) {
            exceptionInfo.atLayout(layout, row, item.card_Class);
        }

        // The tag is changed in place. For example, tag "x" with rpage "home" becomes "x_home". An
        // empty tag or empty rpage leaves it unchanged.
        if (autoAppendTag) {
            String rpage = exceptionInfo.getRpage();
            if (!TextUtils.isEmpty(rpage)) {
                if (!TextUtils.isEmpty(mTag)) {
                    mTag = mTag + '_' + rpage;
                }
            }
        }


        NetworkStatus networkStatus = CardContext.currentNetwork();
        if (null != networkStatus) {
            // Stores the enum ordinal, not the name, and only when a current network status is
            // available.
            exceptionInfo.setNetwork(networkStatus.ordinal());
        }
        return exceptionInfo;
    }

    public Element getElement() {
        return element;
    }

    public Page getPage() {
        return page;
    }

    public Card getCard() {
        return card;
    }

    public Block getBlock() {
        return block;
    }

    public CardLayout.CardRow getRow() {
        return row;
    }
}
