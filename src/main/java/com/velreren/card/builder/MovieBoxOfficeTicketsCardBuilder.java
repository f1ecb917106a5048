/*
 * Builds a MovieBoxOfficeTicketsCardModel from a card's bItems, reporting a cell count of 0 and
 * adding no dividers. isStatic decides between the builder shared from class load and a newly made
 * one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MovieBoxOfficeTicketsCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class MovieBoxOfficeTicketsCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new MovieBoxOfficeTicketsCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return instance;
        } else {
            return new MovieBoxOfficeTicketsCardBuilder();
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
        return new MovieBoxOfficeTicketsCardModel(card.statistics, extraData, holder);
    }
}
