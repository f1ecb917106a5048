/*
 * Builds a one-box row model for each block list the base class passes to newModel. When a model
 * creator is set, it makes the model instead, with type 1 and all the row arguments; otherwise a
 * one-box info model is built from the card statistics. getInstance returns the shared builder or
 * a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneBoxInfoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class OneBoxCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder for singleton requests; a false flag builds a separate instance.
     */
    private static final IOptCardBuilder instance = new OneBoxCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?instance: new OneBoxCardBuilder();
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
        // When modelCreater is set it decides the model, receiving type 1 and all position
        // arguments unchanged. When it is null, the default one-box info model is built from the
        // card statistics.
        return ( this.modelCreater == null ? new OneBoxInfoCardModel(card.statistics, list, cardModelHolder):this.modelCreater.createModel(1, cardModelHolder, card, list, cardPosition, position, blockPosition));
    }
}
