/*
 * Wraps a card's bItems and statistics in a VipActivityCardModel through the newModel hook of
 * AbstractOriginalCardBuilder. getInstance returns one static builder when shared is true, and a
 * new builder otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipActivityCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipActivityCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new VipActivityCardBuilder();

    public static IOptCardBuilder getInstance(boolean shared) {
        return shared ? INSTANCE : new VipActivityCardBuilder();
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
        return 0;
    }

    /**
     * Each call creates a new model and ignores modelIndex, i and totalCellCount.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipActivityCardModel(card.statistics, items, holder);
    }
}
