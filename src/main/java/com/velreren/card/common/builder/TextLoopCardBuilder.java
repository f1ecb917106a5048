/*
 * Supplies the base card builder with what the text loop card needs: the card's bItems as items, a
 * TextLoopCardModel wrapping them with the card's statistics, and a cell count of 0.
 */
package com.velreren.card.common.builder;

import com.velreren.card.common.viewmodel.TextLoopCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 文本轮播卡片
 */
public class TextLoopCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance = new TextLoopCardBuilder();

    /**
     * When isShare is true, every caller gets the same static instance; when false, each call
     * builds a new builder.
     */
    public static IOptCardBuilder getInstance(boolean isShare) {
        return isShare ? instance : new TextLoopCardBuilder();
    }

    /**
     * The position arguments r, column and rowSpan take no part in the result; only statistics,
     * items and holder reach the model.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder,
                                         Card card,
                                         List<_B> blockItems,
                                         int r,
                                         int column,
                                         int rowSpan) {
        return new TextLoopCardModel(card.statistics, blockItems, cardModelHolder);
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }
}
