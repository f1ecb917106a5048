/*
 * Builds SubscribeTopEntryCardModel instances from a Card's bItems through the
 * AbstractOriginalCardBuilder hooks, with a shared instance or a fresh one available through
 * getInstance.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeTopEntryCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SubscribeTopEntryCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new SubscribeTopEntryCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        // true returns the static instance created at class load; false builds a new builder on
        // every call.
        return isSingleton ? instance : new SubscribeTopEntryCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Returns 0, not a positive count as the one-cell and three-cell builders do.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> list,
            int line, int index, int total) {
        // The list is passed on without copying, so the model keeps the very list object it was
        // given.
        return new SubscribeTopEntryCardModel(card.statistics, list, holder);
    }
}
