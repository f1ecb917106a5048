/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * OneHoriSmallImageVoteCardModel. getInstance returns either the shared builder or a separate one,
 * and the base builder calls the overrides.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneHoriSmallImageVoteCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class OneHoriSmallImageVoteCardModelBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new OneHoriSmallImageVoteCardModelBuilder();

    /**
     * When shared is true, the one static instance made at class load is returned; when it is
     * false, each call gets a new builder.
     */
    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return instance;
        }
        return new OneHoriSmallImageVoteCardModelBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data, int row, int column, int posInData) {
        return new OneHoriSmallImageVoteCardModel(card.statistics, data, holder);
    }

}
