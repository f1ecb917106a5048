/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * PaopaoSearchCardModel, with a cell count of one. getInstance is declared to return the concrete
 * builder type, unlike an interface type.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.PaopaoSearchCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class PaopaoSearchCardModelBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final PaopaoSearchCardModelBuilder instance = new PaopaoSearchCardModelBuilder();

    /**
     * When shared is true, the one static instance is returned to every caller; when it is false,
     * a separate builder is made on each call.
     */
    public static PaopaoSearchCardModelBuilder getInstance(boolean shared) {
        if (shared) {
            return instance;
        }
        return new PaopaoSearchCardModelBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column,int posInData) {
        return new PaopaoSearchCardModel(card.statistics, data, holder);
    }
}
