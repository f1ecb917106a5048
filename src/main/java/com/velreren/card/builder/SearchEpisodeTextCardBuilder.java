/*
 * Builds a SearchEpisodeTextCardModel from the card's bItems, its statistics and the holder. The
 * base builder calls getItems, getCellCount and newModel, and getInstance chooses a shared or new
 * builder.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchEpisodeTextCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchEpisodeTextCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new SearchEpisodeTextCardBuilder();

    public static IOptCardBuilder getInstance(boolean isShared) {
        // Returns the shared static builder when isShared is true; otherwise it returns a new one.
        return isShared ? INSTANCE : new SearchEpisodeTextCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int os,  int count, int optionNum) {
        return new SearchEpisodeTextCardModel(card.statistics, items, holder);
    }
}
