/*
 * Wraps the card's bItems and statistics in a VipPromotionCardModel through the newModel hook of
 * AbstractOriginalCardBuilder. getInstance returns the static shared builder when asked for it,
 * and otherwise creates a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipPromotionCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipPromotionCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new VipPromotionCardBuilder();
    public static IOptCardBuilder getInstance(boolean shared){
        return shared?instance:new VipPromotionCardBuilder();
    }
    /**
     * Reads bItems without a null check, so card must be non-null.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    /**
     * A new model per call; modelIndex, i and totalCellCount are ignored.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipPromotionCardModel(card.statistics,items,holder);
    }
}
