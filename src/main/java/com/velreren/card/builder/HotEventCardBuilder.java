/*
 * Builds hot event cards from bItems with a cell count of 1, but only when subshow_type is 21. In
 * that case the items, statistics, holder and index go to a HotEventCardModel.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.HotEventCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HotEventCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new HotEventCardBuilder();

    /**
     * Returns the shared instance when isSingle is true, and a new builder otherwise.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new HotEventCardBuilder();
    }

    @Override
    protected List getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List items, int cellMode, int index, int total) {
        // Any other subshow_type returns null instead of a model.
        if (card.subshow_type == 21) {
            return new HotEventCardModel(card.statistics, items, holder, index);
        }
        return null;
    }
}
