/*
 * Puts all of a card's blocks into one tab model. The overridden onCreateOriginalCardItems builds
 * that model itself, so newModel and getCellCount are not reached from within this builder's code.
 * A card that is null or has no blocks yields an empty list instead of null.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OlympicTabCardModel;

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

public class OlympicTabCardBuilder extends AbstractOriginalCardBuilder<_B> {
    /**
     * Shared builder for singleton requests; a false flag builds a new one.
     */
    private static final IOptCardBuilder INSTANCE = new OlympicTabCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton?INSTANCE:new OlympicTabCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder cardModelHolder, Card card, List<_B> list, int position, int position1, int position2) {
        // Builds the same kind of model as onCreateOriginalCardItems, but this builder's own list
        // creation does not call it.
        return new OlympicTabCardModel(card.statistics, list, cardModelHolder);
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder, Card card, CardMode cardMode, BuilderAttachment builderAttachment) {
        List<AbstractCardModel> cardModels;
        List<_B> allBlock;
        // Null card, null blocks and an empty block list all end up in the empty-list branch.
        if(card != null && card.bItems != null && !card.bItems.isEmpty()) {
            allBlock = card.bItems;
            int size = card.bItems.size();
            cardModels = new ArrayList<>();
            // subList(0, size) covers every block and is a view of card.bItems, so the tab model
            // sees the card's own list.
            cardModels.add(new OlympicTabCardModel(card.statistics, allBlock.subList(0, size), cardModelHolder));
        } else {
            // The returned empty list is immutable, so a caller that tries to add models to it
            // gets UnsupportedOperationException.
            cardModels = Collections.emptyList();
        }

        return cardModels;
    }
}
