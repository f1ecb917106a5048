/*
 * Supplies the builder for StarSkinCardModel views from a card's _B items, with a cell count of 1.
 * Like StarQueryListCardBuilder, it places a line divider under every item model except the one at
 * position cardPos-1. Unlike that builder, it sets no padding, so the divider keeps whatever
 * padding LineDividerCardModel starts with.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarSkinCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

/** 名人皮肤卡
 */
public class StarSkinCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Built at class initialization and shared across getInstance(true) calls.
     */
    private static final IOptCardBuilder instance = new StarSkinCardBuilder();
    /**
     * @param isPrototype 若为true返回共享的单一实例；否则新建一个实例
     */
    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? instance :new StarSkinCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos,int cardState) {
        // Only card.statistics is read from the card; the position arguments and cardState are
        // ignored.
        return new StarSkinCardModel(card.statistics, subItemList, holder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardModel, int modelPos, int cardPos) {
        // False only when modelPos equals cardPos-1. For cardPos 2, position 0 gets a divider and
        // position 1 does not.
        return modelPos != cardPos-1;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card, AbstractCardModel cardModel, int modelPos, int cardPos) {
        // A new divider model is created for each position that passed the check above, with no
        // setPadding call.
        return new LineDividerCardModel(new Divider(card),holder);
    }
}
