/*
 * Turns a card's bItems into HotspotCardModel instances through newModel, which passes the items
 * it receives, the card's statistics and the holder. getCellCount reports 1.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.HotspotCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class HotspotCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new HotspotCardBuilder();

    /**
     * isSingle selects the one shared static builder; otherwise a separate builder is created on
     * each call.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new HotspotCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int cellMode, int index, int total) {
        return new HotspotCardModel(card.statistics, items, holder);
    }

}
