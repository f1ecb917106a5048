/*
 * Builds a ranking card whose header depends on the card's subshow_type and whose body models wrap
 * the items the base class passes. When subshow_type is 2, both header overloads build a
 * RunManRankHeaderCardModel from the card's statistics and top_banner. Any other value falls back
 * to HeaderHelper. getItems supplies bItems and getCellCount reports 1.
 */
package com.velreren.card.builder;

import com.velreren.card.common.builder.helper.HeaderHelper;
import com.velreren.card.viewmodel.RunManRankCardModel;
import com.velreren.card.viewmodel.special.RunManRankHeaderCardModel;

import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class RunManRankCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new RunManRankCardBuilder();

    /**
     * True returns the shared static builder; false builds a new one for this caller.
     */
    public static IOptCardBuilder getInstance(boolean isShared) {
        return isShared ? INSTANCE : new RunManRankCardBuilder();
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder) {
        // This overload reads the builder's mCard field, so mCard must already be set when it
        // runs; the four-argument overload below reads the card it is given instead.
        if (mCard.subshow_type == 2) {
            return new RunManRankHeaderCardModel(mCard.statistics, mCard.top_banner, holder);
        }
        // Any subshow_type other than 2 gets the standard header from a HeaderHelper constructed
        // around mCard.
        return new HeaderHelper(mCard).createCardHeader(holder);
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder,
                                            Card card,
                                            CardMode cardMode,
                                            BuilderAttachment builderAttachment) {
        // Makes the same choice as the one-argument overload, but on the card argument, and falls
        // back to HeaderHelper's static method.
        if (card.subshow_type == 2) {
            return new RunManRankHeaderCardModel(card.statistics, card.top_banner, holder);
        } else {
            return HeaderHelper.createCardHeader(card, holder);
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // The base class receives 1 as this card's cell count.
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from,  int count, int option) {
        // from, count and option are not used; the model is built from statistics, the given items
        // and the holder.
        return new RunManRankCardModel(card.statistics, items, holder);
    }
}
