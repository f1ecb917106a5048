/*
 * Builds a single SearchActorTabCardModel that holds every item in the card's bItems list.
 * onCreateOriginalCardItems returns that one model in a list, or an empty list when there is
 * nothing to show. getItems, getCellCount and newModel give the base class the same item source
 * and model type.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchActorTabCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchActorTabCardBuilder  extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new SearchActorTabCardBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        // The shared flag selects the static builder; otherwise a new one is made.
        return isShared ? INSTANCE : new SearchActorTabCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        // Reports 0 cells; onCreateOriginalCardItems below does not read this value.
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int from,  int count, int option) {
        // Builds the same model type as the override below, from whatever item list the base class
        // passes.
        return new SearchActorTabCardModel(card.statistics, items, holder);
    }


    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder,
                                                                Card card,
                                                                CardMode cardMode,
                                                                BuilderAttachment builderAttachment) {
        // A null card, or a null or empty bItems list, returns an immutable empty list rather than
        // null.
        if (card == null || card.bItems == null || card.bItems.isEmpty()) {
            return Collections.emptyList();
        }
        List<_B> totalItems = card.bItems;
        // The size of the full list is used, so the tab model is never capped to a shown count.
        int size = card.bItems.size();
        List<AbstractCardModel> list = new ArrayList<>();
        // subList(0, size) spans every item, so one model covers all actors; the list is a view
        // backed by bItems, not a copy.
        list.add(new SearchActorTabCardModel(card.statistics,
                totalItems.subList(0, size), cardModelHolder));
        return list;
    }
}
