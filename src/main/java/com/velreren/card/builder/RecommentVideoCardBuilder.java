/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * RecommendVideoCardModel, with a cell count of one. getInstance returns either the shared builder
 * or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.RecommendVideoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class RecommentVideoCardBuilder extends AbstractOriginalCardBuilder<_B> {


    private static final IOptCardBuilder instance = new RecommentVideoCardBuilder();

    /**
     * When shared is true, the static instance created at class load is returned; when it is
     * false, each call gets a separate builder.
     */
    public static IOptCardBuilder getInstance(boolean shared) {
        if (shared) {
            return instance;
        }
        return new RecommentVideoCardBuilder();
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
        return new RecommendVideoCardModel(card.statistics, data, holder);
    }
}
