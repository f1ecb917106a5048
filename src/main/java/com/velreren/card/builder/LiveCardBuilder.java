/*
 * Turns a card's bItems into a LiveCardModel and asks for a line divider above the card's items.
 * getInstance returns either the builder shared from class load or a new one. The five overrides
 * feed items, a cell count of 1, the model and the divider into AbstractOriginalCardBuilder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.LiveCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class LiveCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private final static IOptCardBuilder instance = new LiveCardBuilder();

    public static IOptCardBuilder getInstance(boolean isStatic) {
        if (isStatic) {
            return instance;
        } else {
            return new LiveCardBuilder();
        }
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> extraData, int columnNum, int start, int end) {
        return new LiveCardModel(card.statistics, extraData, holder);
    }

    @Override
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel modelForCard, int columnNum, int position) {
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerAboveCardItem(CardModelHolder holder, Card card, AbstractCardModel modelForCard, int columnNum, int position) {
        return new LineDividerCardModel(new Divider(card), holder);
    }
}
