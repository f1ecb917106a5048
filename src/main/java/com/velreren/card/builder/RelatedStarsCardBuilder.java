/*
 * Builds a related-stars card model that wraps the card's bItems, its statistics and the holder.
 * The base class drives the build through getItems, getCellCount and newModel, and getInstance
 * returns a shared or new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.RelatedStarsCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class RelatedStarsCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new RelatedStarsCardBuilder();

    /**
     * A true flag reuses the one static instance, and false creates a new builder each time.
     */
    public static IOptCardBuilder getInstance(boolean isShared) {
        return isShared ? instance : new RelatedStarsCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Reports 0 cells to the base class; newModel does not read from, count or option.
        return 0;
    }


    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int count, int option) {
        return new RelatedStarsCardModel(card.statistics, items, holder);
    }

}
