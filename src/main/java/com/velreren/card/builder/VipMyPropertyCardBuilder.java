/*
 * Creates a VipMyPropertyCardModel from the card's statistics and bItems through the newModel
 * hook. getInstance returns the concrete VipMyPropertyCardBuilder type: the static sInstance when
 * shared is true, or a new builder otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipMyPropertyCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipMyPropertyCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final VipMyPropertyCardBuilder sInstance=new VipMyPropertyCardBuilder();
    public static VipMyPropertyCardBuilder getInstance(boolean shared){
        return shared?sInstance:new VipMyPropertyCardBuilder();
    }

    /**
     * Needs a non-null card, since bItems is read without a check.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    /**
     * Builds a new model each call and ignores the position arguments.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipMyPropertyCardModel(card.statistics,items,holder);
    }

}
