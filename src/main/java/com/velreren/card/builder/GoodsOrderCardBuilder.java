/*
 * Builds the goods order card: newModel turns the items it receives into a GoodsOrderCardModel,
 * and createCardFooter adds an OrderCardFooterModel. Both models get the card's statistics and the
 * holder, and the footer also gets the card's bottom banner. AbstractOrderCardBuilder decides
 * which items reach newModel and when each hook runs.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.GoodsOrderCardModel;
import com.velreren.card.viewmodel.OrderCardFooterModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 商品卡片
 */
public class GoodsOrderCardBuilder extends AbstractOrderCardBuilder {

    private static final IOptCardBuilder INSTANCE = new GoodsOrderCardBuilder();

    /**
     * Returns the one shared builder when isSingle is true, and a new builder on every other call.
     */
    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? INSTANCE : new GoodsOrderCardBuilder();
    }
    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int cellMode, int index, int total) {
        return new GoodsOrderCardModel(card.statistics, items, holder);
    }

    @Override
    protected AbstractCardModel createCardFooter(CardModelHolder holder, Card card, CardMode mode, BuilderAttachment attachment) {
        return new OrderCardFooterModel<>(card.statistics, card.bottom_banner, holder);
    }
}
