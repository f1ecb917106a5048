/*
 * Builds a RunManPKCardModel from the card's bItems, statistics and the holder. The base builder
 * calls getItems for the items, getCellCount for the cell count and newModel to create each model.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.RunManPKCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class RunManPKCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new RunManPKCardBuilder();

    /**
     * Shared callers all get the same static builder; a false flag gives a fresh one.
     */
    public static IOptCardBuilder getInstance(boolean isShared) {
        return isShared ? instance : new RunManPKCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // This builder reports 2 cells, unlike the 0 or 1 used by its sibling builders; newModel
        // still builds from the list it is handed.
        return 2;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int count, int option) {
        return new RunManPKCardModel(card.statistics, items, holder);
    }
}
