/*
 * Supplies the builder that produces StarRankEntranceSmallAvatarCardModel views from a card's _B
 * items. It reads card.bItems, reports a cell count of 1, unlike the big-avatar variant's 0, and
 * gives each model the card's statistics and the holder. getInstance chooses between the shared
 * INSTANCE and a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarRankEntranceSmallAvatarCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class StarRankEntranceSmallAvatarCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder, created once at class initialization.
     */
    private static final IOptCardBuilder INSTANCE = new StarRankEntranceSmallAvatarCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarRankEntranceSmallAvatarCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos, int cardState) {
        // Ignores modelPos, cardPos and cardState; every model gets the same card statistics.
        return new StarRankEntranceSmallAvatarCardModel(card.statistics, subItemList, holder);
    }
}
