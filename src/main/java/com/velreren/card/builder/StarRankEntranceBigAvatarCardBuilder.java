/*
 * Supplies the builder that maps a card's _B items onto StarRankEntranceBigAvatarCardModel views.
 * It selects card.bItems and passes the card's statistics and the holder into each model. Unlike
 * StarRankEntranceCardBuilder and the small-avatar variant, it reports a cell count of 0.
 * getInstance returns the shared or a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarRankEntranceBigAvatarCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class StarRankEntranceBigAvatarCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Single shared builder, created at class initialization.
     */
    private static final IOptCardBuilder INSTANCE = new StarRankEntranceBigAvatarCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarRankEntranceBigAvatarCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Returns 0, where the other rank-entrance builders return 1.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos, int cardState) {
        return new StarRankEntranceBigAvatarCardModel(card.statistics, subItemList, holder);
    }
}
