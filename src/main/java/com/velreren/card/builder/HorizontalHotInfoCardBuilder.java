/*
 * Builds a card whose body is a single AdOneImageCardModel covering all of the card's bItems.
 * newModel returns null here, and onCreateOriginalCardItems is overridden so that it assembles the
 * model list itself without calling newModel.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.AdOneImageCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HorizontalHotInfoCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new HorizontalHotInfoCardBuilder();

    /**
     * Returns the shared instance when isSingle is true, and a new builder otherwise.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new HorizontalHotInfoCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int cellMode, int index, int total) {
        return null;
    }

    /**
     * Returns null for a null card. Otherwise it returns a new one-element list holding one model,
     * which receives the whole bItems list, whatever its size, plus the card's statistics and the
     * holder.
     */
    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder,
                                                                Card card, CardMode mode, BuilderAttachment attachment) {
        if (card == null) return null;
        List<AbstractCardModel> models = new ArrayList<>();
        models.add(new AdOneImageCardModel(card.statistics, card.bItems, holder));
        return models;
    }
}
