/*
 * Supplies the builder for StarRankEntranceCardModel views from a card's _B items. getItems reads
 * card.bItems, getCellCount reports 1, and newModel wraps each sublist it receives with the card's
 * statistics and the holder. getInstance gives either the shared INSTANCE or a fresh builder,
 * depending on isPrototype.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarRankEntranceCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class StarRankEntranceCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Created once when the class loads and shared by all getInstance(true) callers.
     */
    private static final IOptCardBuilder INSTANCE = new StarRankEntranceCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarRankEntranceCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos, int cardState) {
        // The position arguments and cardState are not used; only card.statistics is taken from
        // the card.
        return new StarRankEntranceCardModel(card.statistics, subItemList, holder);
    }

}
