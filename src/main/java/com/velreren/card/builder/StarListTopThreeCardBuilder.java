/*
 * Builds a StarListTopThreeCardModel from a card's bItems with the card's statistics and holder,
 * typed on _B and reporting one cell; getInstance returns the shared static builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarListTopThreeCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class StarListTopThreeCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance=new StarListTopThreeCardBuilder();
    public static IOptCardBuilder getInstance(boolean canUseInstance){
        // canUseInstance picks the one static builder made at class load; otherwise each call
        // allocates a new one.
        return canUseInstance?instance:new StarListTopThreeCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> itemList, int textBlockWrapType, int index, int itemSize) {
        // The whole item list is passed on; textBlockWrapType, index and itemSize are not used.
        return new StarListTopThreeCardModel(card.statistics,itemList,holder);
    }

}
