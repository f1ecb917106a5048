/*
 * Builds the billboard ad card by passing a card's bItems and statistics into one
 * AdBillboardCardModel through the hooks of AbstractOriginalCardBuilder. It reports a cell count
 * of 0 rather than 1; getInstance returns the shared builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.AdBillboardCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 影投发行广告-布告栏卡
 */
public class AdBillboardCardBuiler extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new AdBillboardCardBuiler();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton ? INSTANCE : new AdBillboardCardBuiler();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Returns 0, as AdOneImageMoreTitleCardBuilder and BigImageWithHoriImagesCardBuilder do,
        // whereas the other single-model builders here return 1.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(final CardModelHolder cardModelHolder, final Card card, final List<_B> blockItems, final int start, final int count, final int cellIndex) {
        // start, count and cellIndex are ignored, and the list reaches the model without being
        // copied.
        return new AdBillboardCardModel(card.statistics, blockItems, cardModelHolder);
    }
}
