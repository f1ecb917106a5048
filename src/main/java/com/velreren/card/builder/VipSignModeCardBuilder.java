/*
 * Wraps the card's bItems and statistics in a VipSignContinueModel through the newModel hook of
 * AbstractOriginalCardBuilder. getInstance returns the static instance when shared is true, and a
 * new builder otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipSignContinueModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipSignModeCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new VipSignModeCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared){
        return shared?instance:new VipSignModeCardBuilder();
    }
    /**
     * card must be non-null; bItems is read directly.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    /**
     * Builds a new model each call; the position arguments take no part.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipSignContinueModel(card.statistics,items,holder);
    }
}
