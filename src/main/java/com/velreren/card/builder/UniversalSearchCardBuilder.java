/*
 * Builds a UniversalSearchTabCardModel from the card's statistics and bItems each time newModel is
 * called. The class is final and its constructor private, so instances come only from INSTANCE or
 * getInstance. Passing reuse as true returns INSTANCE; false makes a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.UniversalSearchTabCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public final class UniversalSearchCardBuilder extends AbstractOriginalCardBuilder<_B> {
    public static final UniversalSearchCardBuilder INSTANCE = new UniversalSearchCardBuilder();
    private UniversalSearchCardBuilder() {
    }
    public static IOptCardBuilder getInstance(boolean reuse){
        return reuse ? INSTANCE : new UniversalSearchCardBuilder();
    }

    /**
     * Reads bItems without a null check, so card must be non-null.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Returns 0, where several other builders here return 1.
     */
    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new UniversalSearchTabCardModel(card.statistics,items,holder);
    }
}
