/*
 * Creates a VipTransactionRecordCardModel from the card's statistics and bItems through the
 * newModel hook. getInstance returns the concrete VipTransactionRecordCardBuilder type: the static
 * instance when shared is true, or a new builder otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipTransactionRecordCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipTransactionRecordCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final VipTransactionRecordCardBuilder instance = new VipTransactionRecordCardBuilder();
    public static VipTransactionRecordCardBuilder getInstance(boolean shared){
        return shared?instance:new VipTransactionRecordCardBuilder();
    }

    /**
     * Needs a non-null card, since bItems is read directly.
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
     * Each call builds a new model and ignores the position arguments.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipTransactionRecordCardModel(card.statistics,items,holder);
    }
}
