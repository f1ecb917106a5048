/*
 * Supplies the builder that turns a card's _B items into StarRankRuleCardModel views. Its hooks
 * read card.bItems, report a cell count of 1, and create each model from the given sublist, the
 * card's statistics and the holder. getInstance returns either the shared INSTANCE or a newly
 * built one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarRankRuleCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/** 名人排行Tab 榜单规则Card
 */
public class StarRankRuleCardBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Single shared builder, created once at class initialization.
     */
    private static final IOptCardBuilder INSTANCE = new StarRankRuleCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarRankRuleCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // Uses only statistics from the card and ignores every position argument and cardState.
        return new StarRankRuleCardModel(card.statistics, subItemList, holder);
    }
}
