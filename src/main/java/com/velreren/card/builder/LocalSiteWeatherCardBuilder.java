/*
 * Builds a LocalSiteWeatherCardModel from a card's bItems and reports a cell count of 2 to
 * AbstractOriginalCardBuilder. getInstance returns the builder shared from class load or a new
 * one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.LocalSiteWeatherCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Description: 当地卫视天气模板
 */
public class LocalSiteWeatherCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new LocalSiteWeatherCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return INSTANCE;
        } else {
            return new LocalSiteWeatherCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 2;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
        return new LocalSiteWeatherCardModel(card.statistics, extraData, holder);
    }
}
