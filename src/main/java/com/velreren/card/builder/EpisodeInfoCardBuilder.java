/*
 * Builds episode-info models from a card's bItems with one cell reported by getCellCount. newModel
 * uses the inherited modelCreater when one is set and otherwise builds a default
 * EpisodeInfoCardModel with card.statistics, so the model type can be swapped without changing
 * this builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.EpisodeInfoCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 选集信息区
 */

public class EpisodeInfoCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder returned by getInstance(true).
     */
    private final static IOptCardBuilder instance = new EpisodeInfoCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new EpisodeInfoCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // With no modelCreater the default model is built; otherwise creation is handed to
        // modelCreater with 1 as its first argument and the rest of this method's arguments passed
        // through.
        return modelCreater == null ? new EpisodeInfoCardModel(card.statistics, items, holder) :
                modelCreater.createModel(1, holder, card, items, template, position, viewTypeCount);
    }
}
