/*
 * Wraps a card's bItems in a ForeshowTitleCardModel through the base builder's per-cell hooks:
 * getItems supplies the list, getCellCount reports 1, and newModel builds the model from whatever
 * item list it receives. getInstance returns the shared builder when bmultiple is true and a new
 * one otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ForeshowTitleCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class ForeshowTitleCardBuilder extends
        AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new ForeshowTitleCardBuilder();

    public static IOptCardBuilder getInstance(boolean bmultiple) {
        return bmultiple ? instance : new ForeshowTitleCardBuilder();
    }
    @Override
    protected List<_B> getItems(Card paramCard) {

        return paramCard.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card parentCard, List<_B> items, int start,
                                         int end, int cellType) {
        // The start, end and cellType arguments are ignored; the model is built from the given
        // items list and the parent card's statistics.
        return new ForeshowTitleCardModel(parentCard.statistics, items,holder);

    }
}
