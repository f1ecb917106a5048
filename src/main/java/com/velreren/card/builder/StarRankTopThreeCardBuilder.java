/*
 * Supplies the builder for StarRankTopThreeCardModel views from a card's _B items. It is the only
 * builder here whose getCellCount reports 3. getItems reads card.bItems, and newModel wraps each
 * sublist it receives with the card's statistics and the holder. getInstance returns the shared or
 * a fresh builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarRankTopThreeCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/** 名人排行Tab 前三名Card
 */
public class StarRankTopThreeCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Created once at class initialization and shared by every getInstance(true) call.
     */
    private static final IOptCardBuilder INSTANCE = new StarRankTopThreeCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarRankTopThreeCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    /**
     * Returns 3, where the neighbouring builders report 0 or 1.
     */
    protected int getCellCount() {return 3;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        return new StarRankTopThreeCardModel(card.statistics, subItemList, holder);
    }
}
