/*
 * Base for builders that turn one Card into the ordered list of view models the card shows. The
 * caller sets the card and its manager, and optionally a mode; the no-argument constructor uses
 * CardMode.DEFAULT(). It then calls build(), which wraps the card in a CardModelHolder and fills
 * the holder's model list. The list runs top divider, header, items, footer, bottom divider, and
 * subclasses supply the header, items and footer.
 */
package org.velreren.basecore.card.tool;

import java.util.LinkedList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 卡片转换.
 */
public abstract class CardBuilder implements ICardBuilder {

    /**
     * Set only by setCardData, which ignores any BaseCard that is not a Card. build and the
     * divider checks read it, so it must be set before build is called.
     */
    protected Card mCard;

    protected Card mCardDepended;

    protected CardMode mCardMode;

    protected AbsCardDataMgr mCardMgr;

    @Override
    public void setCardData(BaseCard cardData) {
        if (cardData instanceof Card) {
            mCard = (Card) cardData;

        }
    }

    public void setCardDepended(Card cardDepended) {
        mCardDepended = cardDepended;
    }

    public void setCardMgr(AbsCardDataMgr cardMgr) {
        mCardMgr = cardMgr;
    }

    @Override
    public CardModelHolder build() {
        CardModelHolder holder = new CardModelHolder(mCard);
        holder.setCardMode(mCardMode);
        holder.setCardMgr(mCardMgr);
        // mModelList ends up null when the card yields no items, and callers of build must handle
        // that.
        holder.mModelList = build(holder, mCard);
        return holder;
    }

    /**
     * 根据数据构建并返回卡片 Item 列表.
     */
    public LinkedList<AbstractCardModel> build(CardModelHolder holder, Card showItem) {
        if (showItem == null) {
            return null;
        }
        LinkedList<AbstractCardModel> list = new LinkedList<AbstractCardModel>();
        if (hasTopDivider()) {
            AbstractCardDivider divider = CardDividerBuilder.createDivider(showItem.top_divider, holder);
            if (divider != null) {
                list.add(divider);
            }
        }

        // The header and footer are added only when the banner exists and is marked effective; a
        // null from the subclass is skipped.
        if (showItem.top_banner != null && showItem.top_banner.effective) {
            AbstractCardModel header = createCardHeader(holder);
            if (header != null) {
                list.add(header);
            }
        }

        // An empty or invalid item list drops the whole card, header and dividers included, by
        // returning null.
        List<AbstractCardModel> items = createCardItems(holder);
        if (CollectionUtils.valid(items)) {
            list.addAll(items);
        } else {
            return null;
        }

        if (showItem.bottom_banner != null && showItem.bottom_banner.effective) {
            AbstractCardModel footer = createCardFooter(holder);
            if (footer != null) {
                list.add(footer);
            }
        }
        if (hasBottomDivider()) {
            AbstractCardDivider divider = CardDividerBuilder.createDivider(showItem.bottom_divider, holder);
            if (divider != null) {
                list.add(divider);
            }
        }

        return list;
    }

    /**
     * True only when the card has a top divider object with has_divider set; CardDividerBuilder
     * checks the same flag again.
     */
    protected boolean hasTopDivider() {
        return mCard.top_divider != null && mCard.top_divider.has_divider;
    }

    protected boolean hasBottomDivider() {
        return mCard.bottom_divider != null && mCard.bottom_divider.has_divider;
    }

    public CardBuilder() {
        mCardMode = CardMode.DEFAULT();
    }

    public CardBuilder(CardMode mode) {
        mCardMode = mode;
    }

    @Override
    public void setCardMode(CardMode cardMode) {
        mCardMode = cardMode;
    }

    /**
     * 获取 CardMode.
     */
    public int getMode() {
        // Returns -1 when no mode is set, for example after setCardMode(null).
        return mCardMode != null ? mCardMode.getMode() : -1;
    }

    /**
     * 创建卡片头部.
     */
    protected abstract AbstractCardModel createCardHeader(CardModelHolder holder);

    /**
     * 创建卡片 Items.
     */
    protected abstract List<AbstractCardModel> createCardItems(CardModelHolder holder);

    /**
     * 创建卡片尾部.
     */
    protected abstract AbstractCardModel createCardFooter(CardModelHolder holder);
}
