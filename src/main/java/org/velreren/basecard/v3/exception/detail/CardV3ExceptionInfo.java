/*
 * Collects report details for a card data error through chained at* calls. Each at* call also
 * fills every ancestor it can reach: an element fills its block or card, a block fills its card,
 * and a card fills its page. So atElement alone can fill the element, block, card and page
 * snapshots. Null arguments are ignored and keep earlier values, while a later non-null call at
 * the same level replaces them.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecore.exception.biz.QYExceptionBizMessageDetail;

public class CardV3ExceptionInfo extends QYExceptionBizMessageDetail {
    protected PageInfo page;
    protected CardInfo card;
    protected BlockInfo block;
    protected ElementInfo element;
    protected EventInfo event;
    protected LayoutInfo layout;

    public CardV3ExceptionInfo(String message) {
        super(message);
    }

    public CardV3ExceptionInfo atPage(Page page) {
        if (page != null) {
            this.page = new PageInfo(page);
        }

        return this;
    }

    public CardV3ExceptionInfo atCard(Card card) {
        if (card != null) {
            this.card = new CardInfo(card);
            atPage(card.page);
        }

        return this;
    }

    public CardV3ExceptionInfo atBlock(Block block) {
        if (block != null) {
            this.block = new BlockInfo(block);
            atCard(block.card);
        }

        return this;
    }

    public CardV3ExceptionInfo atElement(Element element) {
        // createElementInfo returns null for element kinds other than image, button, meta or
        // video. In that case element is set to null here, but the parents are still recorded.
        if (element != null) {
            this.element = createElementInfo(element);
            // A Block item goes through atBlock so the block snapshot is kept too; any other item
            // adds only its card.
            if (element.item instanceof Block) {
                atBlock((Block) element.item);
            } else if (element.item != null) {
                atCard(element.item.card);
            }
        }

        return this;
    }

    public CardV3ExceptionInfo atEvent(Event event) {
        if (event != null) {
            this.event = new EventInfo(event);
        }

        return this;
    }

    public CardV3ExceptionInfo atLayout(CardLayout layout, CardLayout.CardRow row, String layoutName) {
        // The layout is recorded only when the name is non-empty. layout and row may still be
        // null; setCardLayout checks both.
        if (!TextUtils.isEmpty(layoutName)) {
            this.layout = new LayoutInfo(layoutName);
            this.layout.setCardLayout(layout, row);
        }

        return this;
    }

    protected ElementInfo createElementInfo(Element element) {
        ElementInfo info = null;
        // Button is tested before Meta; because Button satisfies MetaInfo's Meta bound, testing
        // Meta first would lose the button-specific fields.
        if (element instanceof Image) {
            info = new ImageInfo((Image) element);
        } else if (element instanceof Button) {
            info = new ButtonInfo((Button) element);
        } else if (element instanceof Meta) {
            info = new MetaInfo((Meta) element);
        } else if (element instanceof Video) {
            info = new VideoInfo((Video) element);
        }

        return info;
    }

    /**
     * Returns rpage from the page snapshot, or null when no page was attached, either directly or
     * through a parent.
     */
    public String getRpage() {
        if (page != null) {
            return page.rpage;
        }
        return null;
    }
}
