/*
 * Builds one SearchGameFeedCardModel per call from bItems, the card statistics and the holder, and
 * stores a position on it. It also asks the base class for a custom divider above every card item
 * except the one at position 0.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchGameFeedCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchGameFeedCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new SearchGameFeedCardBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        // Shared callers get the static builder; otherwise a new builder is constructed.
        return isShared ? INSTANCE : new SearchGameFeedCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Reports a cell count of 1 to the base class.
        return 1;
    }

    @Override
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel currentModel, int position, int cellCount) {
        // True for every position except 0, so the first item gets no custom divider, while items
        // at positions 1 and 2 each get one.
        return position != 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from, int position,  int count) {
        SearchGameFeedCardModel model = new SearchGameFeedCardModel(card.statistics, items, holder);
        // The position argument is stored on the model after construction, not passed to its
        // constructor.
        model.position = position;
        return model;
    }
}
