/*
 * Supplies the base card builder with what one card type needs: the card's bItems list as the
 * items, a GameAndAppCardModel built from those items and the card's statistics, and a fixed cell
 * count of 4.
 */
package com.velreren.card.common.builder;

import com.velreren.card.common.viewmodel.GameAndAppCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class GameAndAppType2CardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new GameAndAppType2CardBuilder();

    /**
     * Returns the single static instance when isShare is true; otherwise it returns a new,
     * separate builder on every call.
     */
    public static IOptCardBuilder getInstance(boolean isShare) {
        return isShare ? instance : new GameAndAppType2CardBuilder();
    }

    /**
     * Uses only the card's statistics, the item list and the holder; r, column and rowSpan are
     * ignored.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder,
                                         Card card,
                                         List<_B> blockItems,
                                         int r,
                                         int column,
                                         int rowSpan) {
        return new GameAndAppCardModel(card.statistics, blockItems, cardModelHolder);
    }

    @Override
    protected int getCellCount() {
        return 4;
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }
}
