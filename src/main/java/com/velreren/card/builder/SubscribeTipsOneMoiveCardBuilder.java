/*
 * Supplies the builder for SubscribeTipsOneMoiveCardModel views from a card's _B items. Its hooks
 * read card.bItems, report a cell count of 1, and build each model from the given sublist, the
 * card's statistics and the holder. getInstance returns either the shared INSTANCE or a newly
 * constructed builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeTipsOneMoiveCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 订阅电影页 子模块[推荐影票TipsCard]
 */
public class SubscribeTipsOneMoiveCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder, created when the class initializes.
     */
    private static final IOptCardBuilder INSTANCE = new SubscribeTipsOneMoiveCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new SubscribeTipsOneMoiveCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        // Accesses the field without a null check on the card.
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // A new model is built on each call; modelPos, cardPos and cardState are not consulted.
        return new SubscribeTipsOneMoiveCardModel(card.statistics, subItemList, holder);
    }
}
