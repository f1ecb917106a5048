/*
 * Supplies the base card builder with what the three square images card needs: the card's bItems
 * list, a ThreeSquareImagesCardModel built from those items and the card's statistics, and a fixed
 * cell count of 3.
 */
package com.velreren.card.common.builder;

import com.velreren.card.common.viewmodel.ThreeSquareImagesCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 三方图卡片
 */
public class ThreeSquareImagesCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new ThreeSquareImagesCardBuilder();

    /**
     * A true isShare yields the one shared INSTANCE; a false one yields a fresh builder, so
     * callers do not share a builder object.
     */
    public static IOptCardBuilder getInstance(boolean isShare) {
        return isShare ? INSTANCE : new ThreeSquareImagesCardBuilder();
    }

    /**
     * The row and column arguments are ignored; the model depends only on the card's statistics,
     * the items and the holder.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder,
                                         Card card,
                                         List<_B> blockItems,
                                         int r,
                                         int column,
                                         int rowSpan) {
        return new ThreeSquareImagesCardModel(card.statistics, blockItems, cardModelHolder);
    }

    @Override
    protected int getCellCount() {
        return 3;
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }
}
