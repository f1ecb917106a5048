/*
 * Builds a MovieBoxOfficeCardModel from a card's bItems with a cell count of 0 and no custom
 * dividers. getInstance returns the builder created at class load when isStatic is true, or a new
 * one otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MovieBoxOfficeCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class MovieBoxOfficeCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new MovieBoxOfficeCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return instance;
        } else {
            return new MovieBoxOfficeCardBuilder();
        }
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
        return new MovieBoxOfficeCardModel(card.statistics, extraData, holder);
    }
}
