/*
 * Wraps the card's bItems and statistics in a VipClubMessageCardModel through the newModel hook of
 * AbstractOriginalCardBuilder. getInstance chooses between the static shared builder and a new
 * one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipClubMessageCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class VipClubMessageCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder instance= new VipClubMessageCardBuilder();
    public static IOptCardBuilder getInstance(boolean shared){
        return shared?instance:new VipClubMessageCardBuilder();
    }

    /**
     * Requires a non-null card, since bItems is read without a check.
     */
    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Returns 0, as VipActivityCardBuilder and VipTaskCardBuilder also do.
     */
    @Override
    protected int getCellCount() {
        return 0;
    }

    /**
     * Builds a new model each call; modelIndex, i and totalCellCount play no part.
     */
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int modelIndex, int i, int totalCellCount) {
        return new VipClubMessageCardModel(card.statistics,items,holder);
    }
}
