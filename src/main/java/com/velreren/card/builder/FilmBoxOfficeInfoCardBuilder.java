/*
 * Builds film box-office models from a card's bItems. getItems returns bItems as is, getCellCount
 * reports one cell, and newModel wraps each item list it receives with card.statistics and the
 * holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.FilmBoxOfficeCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 电影票房信息
 */

public class FilmBoxOfficeInfoCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder returned by getInstance(true); passing false gives a new instance.
     */
    private final static IOptCardBuilder INSTANCE = new FilmBoxOfficeInfoCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? INSTANCE : new FilmBoxOfficeInfoCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // One cell reported to the base builder for this card type.
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // The given items are wrapped without copying; card.statistics is read, so card must not
        // be null.
        return new FilmBoxOfficeCardModel(card.statistics, items, holder);
    }

}
