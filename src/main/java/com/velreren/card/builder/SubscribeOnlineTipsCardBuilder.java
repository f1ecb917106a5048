/*
 * Supplies the builder for SubscribeOnlineTipsCardModel views from a card's _B items. getItems
 * returns card.bItems, getCellCount reports 1, and newModel pairs each sublist it is handed with
 * the card's statistics and the holder. getInstance returns the shared INSTANCE or a new builder,
 * depending on isPrototype.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeOnlineTipsCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 订阅电影页 子模块[即将开播剧集TipsCard]
 */
public class SubscribeOnlineTipsCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Created once at class initialization and returned by every getInstance(true) call.
     */
    private static final IOptCardBuilder INSTANCE = new SubscribeOnlineTipsCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new SubscribeOnlineTipsCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        // Reads the field directly, so a null card throws NullPointerException here.
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // Uses only the sublist, card.statistics and the holder; the positions and cardState are
        // ignored.
        return new SubscribeOnlineTipsCardModel(card.statistics, subItemList, holder);
    }
}
