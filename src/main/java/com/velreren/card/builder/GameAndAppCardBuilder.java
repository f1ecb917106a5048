/*
 * Feeds a card's adItems, rather than its bItems, to the base builder's per-cell hooks with a cell
 * count of 4. newModel wraps each list it receives in a FourRoundedRectangleImagesCardModel.
 * getInstance returns the shared builder when bmultiple is true and a new one otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.FourRoundedRectangleImagesCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.view.AbstractCardModel;

public class GameAndAppCardBuilder extends
        AbstractOriginalCardBuilder<_AD> {
    private static final IOptCardBuilder instance = new GameAndAppCardBuilder();

    public static IOptCardBuilder getInstance(boolean bmultiple) {
        return bmultiple ? instance : new GameAndAppCardBuilder();
    }
    @Override
    protected List<_AD> getItems(Card paramCard) {
        //返回_AD对象
        return paramCard.adItems;
    }

    @Override
    protected int getCellCount() {
        // 4 is the cell count reported to the base builder; newModel itself does not read start or
        // end.
        return 4;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card parentCard, List<_AD> items, int start,
            int end, int cellType) {
        // The model takes the items list exactly as passed, along with the parent card's
        // statistics.
        return new FourRoundedRectangleImagesCardModel(parentCard.statistics, items,holder);
    }
}
