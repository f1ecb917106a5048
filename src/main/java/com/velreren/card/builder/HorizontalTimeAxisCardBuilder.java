/*
 * Wraps the card's bItems in HorizontalTimeAxisCardModel instances and reports a cell count of 3
 * to the base builder. Each model receives the items list the base builder passes in, plus the
 * card's statistics and the holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.HorizontalTimeAxisCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Builder for create a wrapper to wrap the horizontal layout items.
 */
public class HorizontalTimeAxisCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new HorizontalTimeAxisCardBuilder();

    /**
     * Returns the shared instance when isSingle is true, and a new builder otherwise.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new HorizontalTimeAxisCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Returns the constant 3, whatever the card or its item count.
     */
    @Override
    protected int getCellCount() {
        return 3;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int cellMode, int index, int total) {
        return new HorizontalTimeAxisCardModel(card.statistics, items, holder);
    }

}
