/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * PaopaoTopDateListCardModel, with a cell count of one. getInstance returns either the shared
 * builder or a fresh one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.PaopaoTopDateListCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class PaopaoDateListCardModelBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new PaopaoDateListCardModelBuilder();

    /**
     * When shared is true, every caller receives the same static instance; when it is false, each
     * call gets its own new builder.
     */
    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return instance;
        }
        return new PaopaoDateListCardModelBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column, int posInData) {
        return new PaopaoTopDateListCardModel(card.statistics, data, holder);
    }
}
