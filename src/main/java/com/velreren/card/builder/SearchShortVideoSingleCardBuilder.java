/*
 * Builds a single short-video model from the card's bItems. When a modelCreater is present, the
 * builder delegates model creation to it; otherwise it constructs a
 * SearchShortVideoSingleCardModle. getItems and getCellCount supply bItems and a cell count of 1.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchShortVideoSingleCardModle;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchShortVideoSingleCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new SearchShortVideoSingleCardBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        // Returns the shared static builder when isShared is true; otherwise it returns a new one.
        return isShared ? instance : new SearchShortVideoSingleCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int position,  int count) {
        // If modelCreater is set, it builds the model, receiving the type code 5 and every
        // argument unchanged; its result is returned as is.
        if (modelCreater != null) {
            return modelCreater.createModel(5, holder,
            		card, items, from, position, count);
        }
        // Without a modelCreater, the default model is built from statistics, the items and the
        // holder.
        return new SearchShortVideoSingleCardModle(card.statistics, items, holder);
    }
}
