/*
 * Builds a popup-activity model for each block list the base class passes to newModel. The blocks
 * come from the card's block list, and each model gets the card statistics and the model holder.
 * getInstance returns the shared builder or a fresh one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OlympicPopupActivityCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class OlympicPopupActivityCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder for singleton requests; a false flag builds a separate instance.
     */
    private static final IOptCardBuilder instance = new OlympicPopupActivityCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?instance: new OlympicPopupActivityCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int cardPosition, int position, int blockPosition) {
        // One model for each block list, holding the card statistics and the model holder.
        return new OlympicPopupActivityCardModel(card.statistics, list, cardModelHolder);
    }
}
