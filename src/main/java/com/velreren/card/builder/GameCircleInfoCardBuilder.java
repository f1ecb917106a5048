/*
 * Supplies a card's bItems to the base builder's per-cell hooks with a cell count of 0 and builds
 * each model in newModel. A GameCircleInfoCardModel is the default, but a modelCreater, when one
 * is set, takes over model creation. getInstance returns the shared builder when bmultiple is true
 * and a new one otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.GameCircleInfoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class GameCircleInfoCardBuilder extends
        AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new GameCircleInfoCardBuilder();

    public static IOptCardBuilder getInstance(boolean bmultiple) {
        return bmultiple ? instance : new GameCircleInfoCardBuilder();
    }
    @Override
    protected List<_B> getItems(Card paramCard) {

        return paramCard.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card parentCard, List<_B> items, int start,
            int end, int cellType)
    {
        // With no modelCreater the default model is made. Otherwise creation is handed to
        // modelCreater with every argument passed through, plus a leading 1.
        if(modelCreater == null) {
            return new GameCircleInfoCardModel(parentCard.statistics, items, holder);
        } else {
            return modelCreater.createModel(1,holder,parentCard,items,start,end,cellType);
        }
    }
}
