/*
 * Creates a VipLevelCardModel from the card's statistics and bItems through the newModel hook.
 * getInstance is typed to return VipLevelCardBuilder itself: the static instance when shared is
 * true, or a new builder otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipLevelCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipLevelCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final VipLevelCardBuilder instance = new VipLevelCardBuilder();
    public static VipLevelCardBuilder getInstance(boolean shared){
        return shared?instance:new VipLevelCardBuilder();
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
     * A new model per call; the position arguments are unused.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipLevelCardModel(card.statistics,items,holder);
    }
}
