/*
 * Builds hot live poster cards from bItems with a cell count of 1. It creates the same
 * HotLiveNewPosterCardModel for every card and varies only the final boolean argument.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.HotLiveNewPosterCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HotLiveNewPosterCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new HotLiveNewPosterCardBuilder();

    /**
     * Returns the shared instance when isSingle is true, and a new builder otherwise.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new HotLiveNewPosterCardBuilder();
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
        // The flag is true only for subshow_type 47; every other value, such as 46, passes false.
        if (card.subshow_type == 47) {
            return new HotLiveNewPosterCardModel(card.statistics, items, holder, true);
        }
        return new HotLiveNewPosterCardModel(card.statistics, items, holder, false);
    }

}
