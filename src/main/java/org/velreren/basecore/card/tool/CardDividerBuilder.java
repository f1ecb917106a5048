/*
 * Creates the divider view model for a card's top or bottom edge. createDivider is the shared
 * path: it returns null for certain page types or when the divider is absent or switched off, and
 * otherwise picks the model class from divider_type. The top and bottom helpers only choose which
 * divider field of the card to pass in.
 */
package org.velreren.basecore.card.tool;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.divider.BannerDividerCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class CardDividerBuilder {

    /**
     * 根据卡片数据创建分割卡.
     */
    public static AbstractCardDivider createDivider(Divider divider, CardModelHolder cardModelHolder) {
        // cardModelHolder must be non-null. Pages whose page_t is prevue_info, star_info or
        // play_list, or whose page_st is vip_period, get no dividers, whatever the divider data
        // says.
        if (cardModelHolder.mCard != null && cardModelHolder.mCard.page != null && (
                "prevue_info".equals(cardModelHolder.mCard.page.page_t)
                        || "star_info".equals(cardModelHolder.mCard.page.page_t) || "play_list".equals
                        (cardModelHolder.mCard.page.page_t) || "vip_period".equals(cardModelHolder.mCard.page
                        .page_st))) {
            return null;
        }

        if (divider != null && divider.has_divider) {
            // divider_type 1 gives a LineDividerCardModel; any other value, such as 0 or 2, gives
            // a BannerDividerCardModel.
            return (divider.divider_type == 1) ? new LineDividerCardModel
                    (divider, cardModelHolder) : new BannerDividerCardModel(divider, cardModelHolder);
        }

        return null;
    }

    /**
     * 获取顶部分割卡片.
     */
    public static AbstractCardDivider createTopDivider(BaseCard showItem, CardModelHolder
            cardModelHolder) {
        if (showItem != null && showItem.top_divider != null) {
            return createDivider(showItem.top_divider, cardModelHolder);
        }
        return null;
    }

    /**
     * 获取底部分割卡片.
     */
    public static AbstractCardDivider createBottomDivider(BaseCard showItem, CardModelHolder
            cardModelHolder) {
        if (showItem != null && showItem.bottom_divider != null) {
            return createDivider(showItem.bottom_divider, cardModelHolder);
        }
        return null;
    }
}
