/*
 * Creates a VipHierarchyCardModel from the card's statistics and bItems through the newModel hook.
 * Unlike the builders whose getInstance returns IOptCardBuilder, this one returns the concrete
 * VipHierarchyCardBuilder type. It returns either the static shared builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipHierarchyCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipHierarchyCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final VipHierarchyCardBuilder instance= new VipHierarchyCardBuilder();
    public static VipHierarchyCardBuilder getInstance(boolean shared){
        return shared?instance:new VipHierarchyCardBuilder();
    }

    /**
     * card must be non-null; bItems is read directly.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    /**
     * A new model per call; the position arguments are unused.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipHierarchyCardModel(card.statistics,items,holder);
    }

}
