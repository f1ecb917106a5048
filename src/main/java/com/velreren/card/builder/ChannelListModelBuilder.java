/*
 * Builds channel-list models from a card's bItems, one cell per model as reported by getCellCount,
 * and asks for a line divider below every card item. newModel wraps each item list with
 * card.statistics. The divider hooks answer yes for every position and build a new
 * LineDividerCardModel from a Divider of the card each time.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.ChannelListCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class ChannelListModelBuilder extends AbstractOriginalCardBuilder<_B> {

    /**
     * Shared builder returned when getInstance is called with true.
     */
    private final static IOptCardBuilder instance = new ChannelListModelBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new ChannelListModelBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        // The given items are wrapped as they are, with the card's statistics and the holder.
        return new ChannelListCardModel(card.statistics, items, holder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel cardModel, int position, int viewTypeCount) {
        // True for every card, model and position, so each item gets a divider below it.
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder mCardModelHolder, Card card, AbstractCardModel cardModel, int position, int viewTypeCount) {
        // Each call makes a new Divider and divider model, so no divider instance is shared
        // between items.
        return new LineDividerCardModel(new Divider(card), mCardModelHolder);
    }
}
