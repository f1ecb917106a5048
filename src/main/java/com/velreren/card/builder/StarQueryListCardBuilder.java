/*
 * Supplies the builder for StarQueryListCardModel views from a card's _B items, with a cell count
 * of 1. It also adds a line divider under each item model except the last position, and indents
 * that divider on both sides. getInstance returns the shared INSTANCE when isPrototype is true and
 * a new builder otherwise.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.StarQueryListCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.uiutils.UIUtils;
public class StarQueryListCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Created once at class initialization and returned for every getInstance(true) call.
     */
    private static final IOptCardBuilder INSTANCE = new StarQueryListCardBuilder();

    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? INSTANCE : new StarQueryListCardBuilder();
    }

    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    protected int getCellCount() {
        return 1;
    }

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> subItemList, int modelPos, int cardPos, int cardState) {
        return new StarQueryListCardModel(card.statistics, subItemList, holder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardModel, int modelPos, int cardPos) {
        // True for every modelPos except cardPos-1. With cardPos 3, positions 0 and 1 get a
        // divider and position 2 does not. With cardPos 0 the comparison is against -1, so every
        // position gets one.
        return modelPos != cardPos-1;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card, AbstractCardModel cardModel, int modelPos, int cardPos) {
        // Builds a fresh divider model on each call, from a Divider wrapping this card. Both
        // padding arguments come from the same dip2px(12.0F) call, so the two sides always match.
        return new LineDividerCardModel(new Divider(card),holder)
                .setPadding(UIUtils.dip2px(12.0F), UIUtils.dip2px(12.0F));//设置分割线缩进
    }
}
