/*
 * Supplies the builder that creates StarType3CardModel views from a card's _B items. getItems
 * returns card.bItems, getCellCount reports 1, and newModel pairs each given sublist with the
 * card's statistics and the holder. getInstance returns the shared INSTANCE or a new builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarType3CardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/** 名人type3排行卡
 *
 */
public class StarType3CardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Single shared builder, created at class initialization.
     */
    private static final IOptCardBuilder INSTANCE = new StarType3CardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarType3CardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // The positions and cardState are unused; each model depends only on the sublist,
        // card.statistics and the holder.
        return new StarType3CardModel(card.statistics, subItemList, holder);
    }
}
