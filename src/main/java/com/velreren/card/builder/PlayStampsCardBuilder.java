/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * PlayStampsCardModel. The cell count reported to the base builder is zero, and getInstance
 * returns either a shared or a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.PlayStampsCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class PlayStampsCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private static final IOptCardBuilder INSTANCE = new PlayStampsCardBuilder();

    /**
     * When shared is true, the single INSTANCE made at class load is returned; otherwise a
     * separate builder is created on each call.
     */
    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return INSTANCE;
        }
        return new PlayStampsCardBuilder();
    }


    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column, int posInData) {
        return new PlayStampsCardModel(card.statistics, data, holder);
    }
}
