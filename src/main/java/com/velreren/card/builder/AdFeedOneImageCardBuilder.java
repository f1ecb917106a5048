/*
 * Builds the one-image promoted video card: a card's bItems and statistics go into a single
 * AdFeedOneImageCardModel with a cell count of 1. getInstance returns the shared static builder
 * for true and a new builder for false.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.AdFeedOneImageCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 推广视频卡（1张图）
 */
public class AdFeedOneImageCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new AdFeedOneImageCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        return isSingleton ? INSTANCE : new AdFeedOneImageCardBuilder();
    }
    @Override
    protected List<_B> getItems(Card card) {
        // bItems is read directly, so card must not be null.
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(final CardModelHolder cardModelHolder, final Card card, final List<_B> list, final int position, final int row, final int rowCount) {
        // The three trailing ints are not used, and the item list reaches the model uncopied.
        return new AdFeedOneImageCardModel(card.statistics, list, cardModelHolder);
    }
}
