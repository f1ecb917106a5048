/*
 * Turns a card's bItems into VerticalTimeAxisCardModel instances through the
 * AbstractOriginalCardBuilder hooks. It sets the isLastB flag on each model to record whether it
 * was built at the final index. getInstance returns the static shared builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VerticalTimeAxisCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VerticalTimeAxisCardBuilder extends AbstractOriginalCardBuilder<_B>{
    private static final IOptCardBuilder instance= new VerticalTimeAxisCardBuilder();
    public static IOptCardBuilder getInstance(boolean shared){
        return shared?instance:new VerticalTimeAxisCardBuilder();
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

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        VerticalTimeAxisCardModel verticalTimeAxisCardModel=new VerticalTimeAxisCardModel(card.statistics,items,holder);
        // isLastB is true only when i equals totalCellCount - 1. With totalCellCount 3, i = 2
        // gives true, and i = 0 or 1 gives false. Both branches assign the flag explicitly.
        if (i==(totalCellCount-1)){
            verticalTimeAxisCardModel.isLastB = true;
        }else {
            verticalTimeAxisCardModel.isLastB = false;
        }
        return verticalTimeAxisCardModel;
    }
}
