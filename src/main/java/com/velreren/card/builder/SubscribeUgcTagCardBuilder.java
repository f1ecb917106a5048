/*
 * Maps a Card's bItems to SubscribeUgcWithTagCardModel instances with a count of 1 through the
 * AbstractOriginalCardBuilder hooks; nothing beyond those hooks is overridden.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeUgcWithTagCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SubscribeUgcTagCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new SubscribeUgcTagCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        // true reuses the shared builder, false returns a new instance.
        return isSingleton ? instance : new SubscribeUgcTagCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> list,
            int line, int index, int total) {
        // Passes the card's statistics and the given list straight through, with no copy.
        return new SubscribeUgcWithTagCardModel(card.statistics, list, holder);
    }
}
