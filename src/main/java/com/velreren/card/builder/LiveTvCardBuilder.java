/*
 * Builds a SearchLiveTvCardModel from a card's bItems with a cell count of 1 and no custom
 * dividers. getInstance returns the builder made at class load or a new one, depending on
 * isStatic.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchLiveTvCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class LiveTvCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new LiveTvCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return instance;
        } else {
            return new LiveTvCardBuilder();
        }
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
        return new SearchLiveTvCardModel(card.statistics, extraData, holder);
    }
}
