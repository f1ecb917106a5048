/*
 * Builds a SearchLiveCardModel from the card's bItems, statistics and the holder. The base class
 * calls getItems, getCellCount and newModel, and getInstance returns a shared or new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchLiveCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchLiveCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new SearchLiveCardBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        // True gives the static instance; false creates a new builder on each call.
        return isShared ? INSTANCE : new SearchLiveCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Reports 1 cell; newModel ignores from, position and count.
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int position,  int count) {
        return new SearchLiveCardModel(card.statistics, items, holder);
    }
}
