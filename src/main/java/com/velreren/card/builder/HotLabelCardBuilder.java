/*
 * Builds hot label cards. newModel puts the items list it receives from bItems into a
 * HotLabelCardModel, together with the card's statistics and the holder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.HotLabelCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 热点标签，如热恋、亲爱的什么之类的
 */
public class HotLabelCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance = new HotLabelCardBuilder();

    /**
     * Returns the shared instance when isSingle is true, and a new builder otherwise.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? instance : new HotLabelCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Reports a cell count of 0 whatever the card holds, as HorizontalScrollCardBuilder and
     * ImageGalleryCardBuilder also do.
     */
    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int cellMode, int index, int total) {
        return new HotLabelCardModel<>(card.statistics, items, holder);
    }

}
