/*
 * Builds timeline-style search card models from a card's bItems, one SearchTimelineCardModel per
 * newModel call, and marks each model with where it sits in the run of generated models.
 * getInstance makes the same shared-or-new choice as the other builders in this package.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchTimelineCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchTimelineCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE=new SearchTimelineCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSharedInstance){
        if(isSharedInstance){
            return INSTANCE;
        }else {
            return new SearchTimelineCardBuilder();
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
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> itemList, int type, int position, int maxSpawnSize) {
        SearchTimelineCardModel searchTimelineCardModel = new SearchTimelineCardModel(card.statistics, itemList, holder);
        // mFirst and mLast come from position and maxSpawnSize: with maxSpawnSize 3, position 0
        // sets mFirst, position 2 sets mLast and position 1 sets neither; with maxSpawnSize 1, the
        // single model is both first and last.
        searchTimelineCardModel.mFirst = position == 0;
        searchTimelineCardModel.mLast = position == maxSpawnSize - 1;
        // The raw position is stored as well, beside the two flags.
        searchTimelineCardModel.mPosition = position;
        return searchTimelineCardModel;
    }
}
