/*
 * Supplies the builder that turns a card's _B items into StarListTopThreeVoteCardModel views by
 * overriding three AbstractOriginalCardBuilder hooks. getItems selects card.bItems, getCellCount
 * reports 1, and newModel wraps each sublist it is handed together with the card's statistics and
 * the holder. getInstance returns either the shared builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarListTopThreeVoteCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/** 名人总榜前三排行卡
 */
public class StarListTopThreeVoteCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Built once when the class initializes, so every getInstance(true) call returns this same
     * object.
     */
    private static final IOptCardBuilder instance = new StarListTopThreeVoteCardBuilder();
    /**
     * @param isPrototype 若为true返回共享的单一实例；否则新建一个实例
     */
    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? instance :new StarListTopThreeVoteCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        // Reads the field directly, so a null card throws NullPointerException here.
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // Builds a new model on each call, taking only statistics from the card; the positions and
        // cardState are ignored.
        return new StarListTopThreeVoteCardModel(card.statistics, subItemList, holder);
    }
}
