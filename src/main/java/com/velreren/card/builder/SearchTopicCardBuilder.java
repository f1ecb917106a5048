/*
 * Turns a card's bItems into SearchTopicCardModel instances, recording each model's index, and
 * asks for a custom divider above every cell except the first. getInstance returns the shared
 * static builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SearchTopicCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class SearchTopicCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE=new SearchTopicCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSharedInstance){
        if(isSharedInstance){
            return INSTANCE;
        }else {
            return new SearchTopicCardBuilder();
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
    protected boolean hasCustomDividerAboveCardItem(Card card, AbstractCardModel cardModel, int cellIndex, int cardItemPosition) {
        // Returns false only for cellIndex 0, so the first cell gets no divider above it and cells
        // 1, 2 and onward each get one; this class does not override how that divider is built.
        return cellIndex!=0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> itemList, int textBlockWrapType, int index, int itemSize) {
        SearchTopicCardModel searchTopicCardModel=new SearchTopicCardModel(card.statistics,itemList,holder);
        // The index argument is copied into the model's position field with no offset, so the
        // stored position equals the index the model was built with.
        searchTopicCardModel.position=index;
        return searchTopicCardModel;
    }
}
