/*
 * Wraps a card's bItems in a StarListOtherCardModel with the card's statistics and holder, and
 * reports one cell.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarListOtherCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Extends the base class as a raw type, so getItems and newModel work on a plain List with no
 * element type checked.
 */
public class StarListOtherCardBuilder extends AbstractOriginalCardBuilder {

    private static final IOptCardBuilder instance=new StarListOtherCardBuilder();
    public static IOptCardBuilder getInstance(boolean canUseInstance){
        // canUseInstance true yields the static builder created at class load; false builds a new
        // one each time.
        return canUseInstance?instance:new StarListOtherCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List itemList, int textBlockWrapType, int index, int itemSize) {
        return new StarListOtherCardModel(card.statistics,itemList,holder);
    }
}
