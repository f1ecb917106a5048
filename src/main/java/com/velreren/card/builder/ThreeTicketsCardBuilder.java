/*
 * Builds ThreeTicketsCardModel instances from a Card's adItems, not bItems, through the
 * AbstractOriginalCardBuilder hooks, with a count of 3.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ThreeTicketsCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.view.AbstractCardModel;

public class ThreeTicketsCardBuilder extends AbstractOriginalCardBuilder<_AD> {

    private final static IOptCardBuilder instance = new ThreeTicketsCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        // true shares the static builder; false builds another.
        return isSingleton ? instance : new ThreeTicketsCardBuilder();
    }

    @Override
    protected List<_AD> getItems(Card card) {
        // The class is typed on _AD, so the source must be adItems; returning bItems, a List<_B>,
        // would not compile here.
        return card.adItems;
    }

    @Override
    protected int getCellCount() {
        return 3;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_AD> list,
            int line, int index, int total) {
        // Receives _AD items, matching getItems and the class's type parameter.
        return new ThreeTicketsCardModel(card.statistics, list, holder);
    }
}
