/*
 * Builds horizontally scrolling cards from bItems. newModel picks the model class from the card's
 * show_type, its subshow_type and the item count. The builder also reports that no custom divider
 * goes above any of the card's items.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.HorizontalScrollCardModel;
import com.velreren.card.viewmodel.HorizontalScrollNoPaddingCardModel;
import com.velreren.card.viewmodel.sub.HorizontalImageTopTwoMetaBottomModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;

public class HorizontalScrollCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new HorizontalScrollCardBuilder();

    /**
     * Returns the shared instance when isSingle is true, and a new builder otherwise.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new HorizontalScrollCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    /**
     * With non-empty items and show_type 115, a single item gives the top-image model, which also
     * receives index and total. Otherwise subshow_type 10 gives the no-padding model. For example,
     * two items with show_type 115 and subshow_type 3 fall through to the default scroll model, as
     * do empty items and any other show_type.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int cellMode, int index, int total) {
        if (!StringUtils.isEmpty(items)) {
            if (items.size() == 1 && card.show_type == 115) {
                return new HorizontalImageTopTwoMetaBottomModel(card.statistics, items, holder, index, total);
            } else if (card.show_type == 115 && card.subshow_type == 10) {
                return new HorizontalScrollNoPaddingCardModel(card.statistics, card, items, holder);
            }
        }
        return new HorizontalScrollCardModel(card.statistics, card, items, holder);
    }

    @Override
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel item, int index, int total) {
        return false;
    }

}
