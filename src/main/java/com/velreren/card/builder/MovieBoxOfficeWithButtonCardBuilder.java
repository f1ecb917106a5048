/*
 * Builds a MovieBoxOfficeWithButtonCardModel from a card's bItems with a cell count of 0 and no
 * custom dividers. getInstance returns the builder shared from class load or a new builder, chosen
 * by isStatic.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.MovieBoxOfficeWithButtonCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class MovieBoxOfficeWithButtonCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new MovieBoxOfficeWithButtonCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return instance;
        } else {
            return new MovieBoxOfficeWithButtonCardBuilder();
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
        return new MovieBoxOfficeWithButtonCardModel(card.statistics, extraData, holder);
    }
}
