/*
 * Builds SubscribeUgcCardModel instances from the Card's userItems rather than bItems, and pairs
 * items with a line divider. hasCustomDividerBelowCardItem and createCustomDividerBelowCardItem
 * work together: the first says a divider is wanted, the second builds it.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeUgcCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class SubscribeUgcCardBuilder extends AbstractOriginalCardBuilder<User> {
    private final static IOptCardBuilder instance = new SubscribeUgcCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingleton) {
        // true gives the static builder made at class load; false gives a new one each call.
        return isSingleton ? instance : new SubscribeUgcCardBuilder();
    }

    @Override
    protected List<User> getItems(Card card) {
        // Reads userItems, which matches the User type parameter of this builder.
        return card.userItems;
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<User> list,
            int line, int index, int total) {
        return new SubscribeUgcCardModel<SubscribeUgcCardModel.ViewHolder>(card.statistics, list, holder);
    }

    @Override
    protected boolean hasCustomDividerBelowCardItem(Card card, AbstractCardModel model,
            int index, int total) {
        // Returns true for every index and total, so no position, the last included, is left
        // without a custom divider.
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowCardItem(CardModelHolder holder, Card card,
            AbstractCardModel model, int index, int total) {
        // Each call builds a new Divider from the card and a new LineDividerCardModel, so no
        // divider model is shared between items.
        return new LineDividerCardModel(new Divider(card), holder);
    }
}
