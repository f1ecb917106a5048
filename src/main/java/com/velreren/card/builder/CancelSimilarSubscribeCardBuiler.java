/*
 * Builds cancel-similar-subscribe models from a card's bItems and asks for a line divider above
 * every card item. getItems returns bItems, getCellCount reports 0, and newModel wraps each item
 * list with card.statistics. The divider hooks answer yes for every position, and each divider is
 * a new LineDividerCardModel built from a Divider of the card.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.CancelSimilarSubscribeCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class CancelSimilarSubscribeCardBuiler extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder returned by getInstance(true).
     */
    private static final IOptCardBuilder INSTANCE = new CancelSimilarSubscribeCardBuiler();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? INSTANCE : new CancelSimilarSubscribeCardBuiler();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // The given items are wrapped as they are, with the card's statistics and the holder.
        return new CancelSimilarSubscribeCardModel(card.statistics, items, holder);
    }

    @Override
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel cardModel, int position, int viewTypeCount) {
        // Answers true whatever the card, model or position, so a divider is requested above every
        // item.
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerAboveCardItem(CardModelHolder holder, Card card, AbstractCardModel cardModel, int position, int viewTypeCount) {
        // A fresh Divider and divider model are made on each call, so dividers are not shared
        // between items.
        return new LineDividerCardModel(new Divider(card), holder);
    }

}
